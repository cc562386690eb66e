package com.evvato.itgCommon.moduleCommon.commandUtils;

import com.evvato.itgCommon.moduleCommon.netlinxUtils.NetLinxUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 *
 *<p>A java representation of NetLinx's MESSAGE command  An instance of
 * the object with building a command to send to  through NetLinx's send_command command</p>
 *
 *handles setting parm=value pairs as well
 *as checking min/max number of arguments
 **/
public class CommandBuilder
    implements ICommandBuilder {
  private static final String PARAMETER_DELIMITER = "=";
  private static final String HEADER_DELIMITER = "-";

  private String _header;
  /**
   * Raw list holding parameter strings in insertion order, which is the order they are sent.
   */
  private final List _parameters = new ArrayList();
  private boolean _includeHeaderDelimiter = false;
  //
  //*******  Constructors ********
  /**
   * Constructor sets header only
   * @param header header
   * */
  public CommandBuilder(String header) {
    _header = header;
  }

  /***
   * Constructor sets header and subsequently adds a parameter
   * @param header header
   * @param parameter parameter to add
   */
  public CommandBuilder(String header, String parameter) {
    _header = header;
    addParameter(parameter);
  }

  /***
   * Constructor sets header and subsequently adds a parameters
   * @param header header
   * @param parameters parameters collection to add
   */
  public CommandBuilder(String header, Collection parameters) {
    _header = header;
    // Null or empty collections are skipped because addAll on null would throw.
    if ( (parameters != null) && (parameters.size() > 0)) {
      addParameters(parameters);
    }
  }

  /***
   * Constructor sets header and subsequently adds a parameters
   * @param header header
   * @param parameter parameters array to add
   */
  public CommandBuilder(String header, String[] parameter) {
    _header = header;
    if ( (parameter != null) && (parameter.length > 0)) {
      addParameters(parameter);
    }
  }

  //
  //**************   Properties   ***************
  /**
   * gets the header
   */

  public String getHeader() {
    return _header;
  }

  /**
   * return header delimiter
   *
   * @return value of header delimiter
   */
  public boolean getIncludeHeaderDelimiter() {
    return _includeHeaderDelimiter;
  }

  /**
   * sets whether to add the header delimiter
   *
   * @param value true/false - include it?
   */
  public void setIncludeHeaderDelimiter(boolean value) {
    _includeHeaderDelimiter = value;
  }
  //
  //******   methods ******
  /**
   * adds a parameter to the parameters collection
   *
   * @param parameter string to add
   */
  public void addParameter(String parameter) {
    _parameters.add(parameter);
  }

  /**
   * this modifies this Class to dynamically handles setting parm=value pairs
   *
   * @param parameterKey string - the name
   * @param parameter string the value
   * @param delimiter string the delimeter Between name and value
   */
  public void addParameter(String parameterKey, String parameter,
                           String delimiter) {
    _parameters.add(parameterKey.concat(delimiter).concat(parameter));
  }

  /**
   * this modifies this Class to dynamically handles setting parm=value pairs with the default
   * delimiter of '='
   *
   * @param parameterKey string - the name
   * @param parameter string the value
   */
  public void addParameter(String parameterKey, String parameter) {
    addParameter(parameterKey, parameter, PARAMETER_DELIMITER);
  }

  /**
   * adds a list of params to the parameters collection
   *
   * @param parameter list of string parms to add
   */
  public void addParameters(Collection parameter) {
    _parameters.addAll(parameter);
  }

  /**
   * adds an array of params to the parameters collection
   *
   * @param parameter array of string parms to add
   */
  public void addParameters(String[] parameter) {
    _parameters.addAll(Arrays.asList(parameter));
  }

  /**
   * sets the header and then returns this object
   *
   * @return returns this (CommandBuilder) object
   * @param header
   */
  public ICommandBuilder header(String header) {
    _header = header;
    return this;
  }

  /**
   * adds paramater and then returns this (CommandBuilderl) object
   *
   * @return ICommandBuilder
   * @param parameter
   */
  public ICommandBuilder param(String parameter) {
    _parameters.add(parameter);
    return this;
  }

  /**
   * adds paramaters and then returns this (CommandBuilderl) object
   *
   * @param parameter
   * @return returns ICommandBuilder
   */
  public ICommandBuilder params(String[] parameter) {
    _parameters.addAll(Arrays.asList(parameter));
    return this;
  }

  /**
   * adds paramaters and then returns this (CommandBuilderl) object
   *
   * @param parameters
   * @return returns ICommandBuilder
   */
  public ICommandBuilder params(Collection parameters) {
    _parameters.addAll(parameters);
    return this;
  }

  /**
   * converts this object to a string
   *
   * @return returns this object as a string
   **/
  public String toString() {
    // With no parameters and no forced delimiter the header is returned bare, e.g. "PING";
    // otherwise "-" is always appended, giving "PING-" even when the list is empty.
    if ( (_parameters.size() <= 0) && (!_includeHeaderDelimiter)) {
      return _header;
    }
    StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append(_header);
    stringBuffer.append(HEADER_DELIMITER);
    // Parameters are escaped and joined by NetLinxUtil, so commas or quotes inside a value do not
    // split it on the receiving side.
    stringBuffer.append(NetLinxUtil.escapeParameters(this._parameters));
    return stringBuffer.toString();
  }

  /**
   * joins a command and its data with the header delimiter (data is not escaped)
   *
   * @param cmd command
   * @param data String appended after the delimiter
   * @return returns the command as a string
   **/
  public static String toString(String cmd, String data) {
    // Unlike the instance toString, data is appended verbatim, so the caller must escape it; "VOL"
    // and "5" give "VOL-5".
    StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append(cmd);
    stringBuffer.append(HEADER_DELIMITER);
    stringBuffer.append(data);
    return stringBuffer.toString();
  }

  /**
   * returns an array list of parameters
   *
   * @return returns an array list of parameters
   */
  public List getParameters() {
    // The live list is returned, not a copy, so callers that modify it change what toString will
    // emit.
    return _parameters;
  }

  /**
   * converts this command to a byte array
   *
   * @return returns this object as a byte array
   */
  public byte[] toBytes() {
    // Uses the platform default charset, so non-ASCII header or parameter text may encode
    // differently per JVM.
    return toString().getBytes();
  }
}
