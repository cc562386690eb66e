package com.evvato.itgCommon.moduleCommon.commandUtils;

import java.util.Collection;
import java.util.List;

/**
 * <p>A java representation of NetLinx's MESSAGE command An instance of the object with building a
 * command to send to through NetLinx's send_command command</p>
 *
 * handles setting parm=value pairs as well as checking min/max number of arguments
 */
public interface ICommandBuilder {
  /**
   * gets the header
   */
  String getHeader();

  /**
   * return header delimiter
   *
   * @return value of header delimiter
   */
  boolean getIncludeHeaderDelimiter();

  /**
   * sets whether to add the header delimiter
   *
   * @param value true/false - include it?
   */
  void setIncludeHeaderDelimiter(boolean value);

  // ******* methods ******
  /**
   * adds a parameter to the parameters collection
   *
   * @param parameter string to add
   */
  void addParameter(String parameter);

  /**
   * this modifies this Class to dynamically handles setting parm=value pairs
   *
   * @param parameterKey string - the name
   * @param parameter string the value
   * @param delimiter string the delimiter Between name and value
   */
  void addParameter(String parameterKey, String parameter, String delimiter);

  /**
   * this modifies this Class to dynamically handles setting parm=value pairs with the default
   * delimiter of '='
   *
   * @param parameterKey string - the name
   * @param parameter string the value
   */
  void addParameter(String parameterKey, String parameter);

  /**
   * adds a list of params to the parameters collection
   *
   * @param parameter list of string parms to add
   */
  void addParameters(Collection parameter);

  /**
   * adds an array of params to the parameters collection
   *
   * @param parameter array of string parms to add
   */
  void addParameters(String[] parameter);

  /**
   * sets the header and then returns this object
   *
   * @return returns this (CommandBuilder) object
   * @param header
   */
  ICommandBuilder header(String header);

  /**
   * adds paramater and then returns this (CommandBuilderl) object
   *
   * @return ICommandBuilder
   * @param parameter
   */
  ICommandBuilder param(String parameter);

  /**
   * adds paramaters and then returns this (CommandBuilderl) object
   *
   * @param parameter
   * @return returns ICommandBuilder
   */
  ICommandBuilder params(String[] parameter);

  /**
   * adds paramaters and then returns this (CommandBuilderl) object
   *
   * @param paramaters
   * @return returns ICommandBuilder
   */
  ICommandBuilder params(Collection paramaters);

  /**
   * converts this object to a string
   *
   * @return returns this object as a string
   */
  String toString();

  /**
   * gets parameters collection
   *
   * @return collection of parameters
   */
  List getParameters();

  /**
   * converts this command to a byte array
   *
   * @return returns this object as a byte array
   */
  byte[] toBytes();
}
