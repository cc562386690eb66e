/*
 * Assembles an outgoing command string from a header and an ordered list of parameter strings.
 * Parameters gather into one list through the constructors, the add methods or the chaining
 * header, param and params methods. toString renders the header, a "-" and the parameters as
 * passed through NetLinxUtil.escapeParameters, and toBytes encodes that string.
 */
package com.evvato.itgCommon.moduleCommon.commandUtils;

import com.evvato.itgCommon.moduleCommon.netlinxUtils.NetLinxUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class CommandBuilder implements ICommandBuilder {
	
	private static final String PARAMETER_DELIMITER = "=";
	private static final String HEADER_DELIMITER = "-";

	/*
	 * Joins a command and its data with the header delimiter.
	 */
	public static String toString(String cmd, String data) {
		StringBuffer returnValue = new StringBuffer();
		returnValue.append(cmd);
		returnValue.append(HEADER_DELIMITER);
		returnValue.append(data);
		return returnValue.toString();
	}

	private String _header;

	/**
	 * Insertion order is kept and is the order handed to escaping; duplicates are allowed.
	 */
	private final List _parameters = new ArrayList();

	private boolean _includeHeaderDelimiter = false;

	public CommandBuilder(String header){
		_header = header;
	}

	public CommandBuilder(String header, Collection parameters){
		_header = header;
		// A null or empty collection is skipped, whereas the single-String constructor adds its
		// argument even when it is null.
		if (parameters != null && parameters.size() > 0) addParameters(parameters);
	}

	public CommandBuilder(String header, String parameter){
		_header = header;
		addParameter(parameter);
	}

	public CommandBuilder(String header, String[] parameter){
		_header = header;
		if (parameter != null && parameter.length > 0) addParameters(parameter);
	}

	public void addParameter(String parameter) {
		_parameters.add(parameter);
	}

	public void addParameter(String parameterKey, String parameter) {
		addParameter(parameterKey, parameter, PARAMETER_DELIMITER);
	}

	public void addParameter(String parameterKey, String parameter, String delimiter) {
		// Builds key, delimiter and value into one entry, so ("LEVEL", "3") becomes "LEVEL=3";
		// String.concat throws on a null argument.
		_parameters.add(parameterKey.concat(delimiter).concat(parameter));
	}

	public void addParameters(Collection parameters) {
		_parameters.addAll(parameters);
	}

	public void addParameters(String[] parameters) {
		_parameters.addAll(Arrays.asList(parameters));
	}

	public String getHeader() {
		return _header;
	}

	public boolean getIncludeHeaderDelimiter() {
		return _includeHeaderDelimiter;
	}

	/**
	 * Returns the internal list itself, so changes made through it alter later output.
	 */
	public List getParameters() {
		return _parameters;
	}

	public ICommandBuilder header(String header) {
		_header = header;
		return this;
	}

	public ICommandBuilder param(String parameter) {
		_parameters.add(parameter);
		return this;
	}

	public ICommandBuilder params(Collection parameters) {
		_parameters.addAll(parameters);
		return this;
	}

	public ICommandBuilder params(String[] parameters) {
		_parameters.addAll(Arrays.asList(parameters));
		return this;
	}

	public void setIncludeHeaderDelimiter(boolean value) {
		_includeHeaderDelimiter = value;
	}

	public byte[] toBytes() {
		// Encodes with the platform default charset.
		return toString().getBytes();
	}

	public String toString() {
		// With no parameters the bare header is returned unless the delimiter was forced on. In
		// that case the output is the header and "-" followed by whatever escaping yields for an
		// empty list.
		if (_parameters.size() > 0 || _includeHeaderDelimiter) {
			StringBuffer returnValue = new StringBuffer();
			returnValue.append(_header);
			returnValue.append(HEADER_DELIMITER);
			returnValue.append(NetLinxUtil.escapeParameters(_parameters)); 
			return returnValue.toString();
		} else {
			return _header;
		}
	}
}
