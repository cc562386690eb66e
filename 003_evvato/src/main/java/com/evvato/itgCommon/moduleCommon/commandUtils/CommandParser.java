/*
 * Splits an incoming command at its first "-" into an upper-cased header and a parameter list,
 * handing the text after the "-" to NetLinxUtil.unescapeParameters. The original text is kept
 * unchanged. The query, header and count checks all read the parsed fields, and the validate
 * methods turn failed count checks into InvalidNumberOfArgumentsException.
 */
package com.evvato.itgCommon.moduleCommon.commandUtils;

import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.NetLinxUtil;

import java.util.ArrayList;
import java.util.List;

public class CommandParser {

	public static final String HEADER_DELIMITER = "-";

	public static final char COMMAND_QUERY_CHARACTER = '?';
	
	private String header = "";
	private List parameters = new ArrayList();
	private final String _command; // Use this to keep track of the original command message, since the others are formed from it.
	
	public CommandParser(Event evt) {
		// The event's data bytes are converted to text by StringUtils before the string
		// constructor parses them.
		this(StringUtils.byteArrayToString((Object) evt.dataValue));
	}

	public CommandParser(String command) {
		_command = command;
		// Blank input leaves the header empty and the parameters an empty list, so every count
		// check sees zero.
		if (StringUtils.isBlank(command)) return;
		int delimiterIndex = command.indexOf(HEADER_DELIMITER);
		// Index 0 is excluded, so input that starts with "-" gets no parameters and becomes the
		// header as a whole. For example, "volume-50" gives the header "VOLUME" and parameters
		// parsed from "50".
		if (delimiterIndex > 0) {
			header = StringUtils.substring(command, 0, delimiterIndex).toUpperCase().trim();
			parameters = NetLinxUtil.unescapeParameters(StringUtils.substring(command, delimiterIndex + 1));
		} else {
			// Without a delimiter the header is trimmed but not upper-cased; isHeader compares
			// ignoring case, so matching is unaffected.
			header = StringUtils.trim(command);
		}

	}
	
	public String getHeader() {
		return header;
	}
	
	public String getOriginalCommand() {
		return _command;
	}
	
	public String getParameter(int index) {
		// The index must be below getParameterCount, since List.get throws otherwise.
		Object param = parameters.get(index);
		if (param != null) return param.toString();
		return null;
	}
	
	public int getParameterCount() {
		if (parameters == null) return 0;
		return parameters.size();
	}

	public List getParameters() {
		return parameters;
	}
	
	public boolean hasParameterCount(int count) {
		if (getParameterCount() == count) return true;
		return false;
	}
	
	public boolean hasParameterCount(int min, int max) {
		if (getParameterCount() >= min && getParameterCount() <= max) return true;
		return false;
	}
	
	public boolean hasParameterCountMin(int count) {
		if (getParameterCount() >= count) return true;
		return false;
	}
	
	public boolean hasParameters() {
		if (getParameterCount() > 0) return true;
		return false;
	}
	
	public boolean hasParameterValueAt(int index) {
		// Index 1 needs at least two parameters, and the value found there must also be non-null
		// and non-empty.
		if (getParameterCount() >= index + 1) {
			String value = getParameter(index);
			if (value != null && !"".equals(value)) return true;
		}
		return false;
	}
	
	public boolean headerStartsWith(String prefix) {
		return StringUtils.startsWithIgnoreCase(header, prefix);
	}
	
	public boolean isHeader(String header) {
		return this.header.equalsIgnoreCase(header);
	}
	
	public boolean isQueryCommand() {
		// True for headers such as "?VOLUME"; the header is already trimmed, so leading spaces do
		// not count.
		if (header.length() > 0 && header.charAt(0) == COMMAND_QUERY_CHARACTER) return true;
		return false;
	}
	
	public boolean notHasParameters() {
		return !hasParameters();
	}
	
	public boolean notHeader(String header) {
		return !isHeader(header);
	}
	
	public boolean notHeaderStartsWith(String prefix) {
		return !headerStartsWith(prefix);
	}
	
	public boolean notQueryCommand() {
		return !isQueryCommand();
	}

	public String toString() {
		return new StringBuffer("Header: ")
			.append(getHeader())
			.append(" ")
			.append(isQueryCommand() ? "is query " : "")
			.append(getParameterCount() > 0 ? new StringBuffer("Parameters: ").append(StringUtils.listToDelminatedString(getParameters())).toString() : "")
			.toString();
	}
	
	public void validateParameterCount(int count) throws InvalidNumberOfArgumentsException {
		if (!hasParameterCount(count)) throw new InvalidNumberOfArgumentsException(new StringBuffer("must include exactly ").append(count).append(" arguments.").toString());
	}
	
	public void validateParameterCount(int min, int max) throws InvalidNumberOfArgumentsException {
		// For example, (1, 3) with four parameters throws with the message "must include between 1
		// and 3 arguments."
		if (!hasParameterCount(min, max)) throw new InvalidNumberOfArgumentsException(new StringBuffer("must include between ").append(min).append(" and ").append(max).append(" arguments.").toString());
	}
	
	public void validateParameterCountMin(int count) throws InvalidNumberOfArgumentsException {
		if (!hasParameterCountMin(count)) throw new InvalidNumberOfArgumentsException(new StringBuffer("must include at least ").append(count).append(" arguments.").toString());
	}
}
