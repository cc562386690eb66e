package com.evvato.itgCommon.moduleCommon.commandUtils;

import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.NetLinxUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>A java representation of NetLinx's MESSAGE command  An instance of
 * the object with building a command to send to  through NetLinx's send_command command</p>
 *
 *handles setting parm=value pairs as well
 *as checking min/max number of arguments
 */
public class CommandParser {
	public static final String HEADER_DELIMITER = "-";
	public static final char COMMAND_QUERY_CHARACTER = '?';
	//
	private String header = "";
	private List parameters = new ArrayList();
	private final String _command;
	//
	//*******  Constructors ********
	/**
	 * constructor parsing the data of a NetLinx event
	 *
	 * @param evt
	 */
	public CommandParser(Event evt) {
		this(StringUtils.byteArrayToString((Object) evt.dataValue)); // get the event bytes as String
	}

	/**
	 * @param command
	 *          string command (either a header only, or header-command)
	 */
	public CommandParser(String command) {
		_command = command;
		// Blank input leaves header as "" and parameters empty, never null, so accessors stay
		// usable.
		if (StringUtils.isBlank(command)) {
			return;
		}
		int delimiterIndex = command.indexOf(HEADER_DELIMITER);
		// Index must be above zero: a leading "-" (index 0) or no "-" at all treats the whole
		// trimmed command as header with no parameters. Only the first "-" splits, so "VOL-5-2"
		// has header "VOL".
		if (delimiterIndex > 0) {
			// The header is upper-cased here but not in the else branch, so getHeader may return
			// mixed case for header-only commands; the isHeader checks ignore case either way.
			header = StringUtils.substring(command, 0, delimiterIndex).toUpperCase().trim();
			parameters = NetLinxUtil.unescapeParameters(StringUtils.substring(command, delimiterIndex + 1));
		} else {
			header = StringUtils.trim(command);
		}
	}
	//
	//**************   Properties   ***************
	/**
	 * gets the header
	 */
	public String getHeader() {
		return this.header;
	}

	//*******  Header Accessors  *************
	/***
	 * case insensitive look for header starting with string
	 * @param startswithIgnoreCase prefix
	 * @return true if it does
	 */
	public boolean headerStartsWith(String startswithIgnoreCase) {
		return StringUtils.startsWithIgnoreCase(header, startswithIgnoreCase);
	}
	/***
	 * case insensitive look for header that DOES NOT start with string
	 * @param startswithIgnoreCase
	 * @return true if it does not
	 */
	public boolean notHeaderStartsWith(String startswithIgnoreCase) {
		return ! headerStartsWith(startswithIgnoreCase);
	}
	/**
	 * <p>is this specified header? case insensitive search</p>
	 *
	 * @param header string value to search for that will be the header</p>
	 *
	 * @return boolean
	 */
	public boolean isHeader(String header) {
		return this.header.equalsIgnoreCase(header);
	}
	/**
	 * <p>is this NOT the specified header? case insensitive search</p>
	 *
	 * @param header string value to search for that will be the header</p>
	 *
	 * @return boolean
	 */
	public boolean notHeader(String header) {
		return ! isHeader(header);
	}
	/**
	 * is this command a query command: '?header-'
	 *
	 * @return true/false
	 */
	public boolean isQueryCommand() {
		// The header is trimmed, so " ?VOL-" still counts as a query.
		if (header.length() > 0 && header.charAt(0) == COMMAND_QUERY_CHARACTER) {
			return true;
		}
		return false;
	}
	/**
	 * INVERSE: is this command NOT a query command:  ie: '?header-'

	 *
	 * @return true/false
	 */
	public boolean notQueryCommand() {
		return !isQueryCommand();
	}

	//******   Parameter Accessors   *********
	/**
	 * @return ArrayList of parameters after the header
	 */
	public List getParameters() {
		return parameters;
	}
	/**
	 * @return number of parameters after the header
	 */
	public int getParameterCount() {
		// Guards against unescapeParameters returning null, which would replace the empty list.
		if(parameters == null)return 0;
		return parameters.size();
	}
	/**
	 * @return true if param count is greater than zero
	 */
	public boolean hasParameters() {
		if (getParameterCount() > 0) {
			return true;
		}
		return false;
	}
	/**
	 * @return !hasParameters();
	 */
	public boolean notHasParameters() {
		return ! hasParameters();
	}
	/**

	 * <p>validate has exactly (color) # of arguments </p>
	 * <pre><code> 		 *friendlyNameStr = friendlyName.comm_cmd.getParameter(0)# </p>
	 * </code></pre>
	 * @param count of parameters to check for
	 *
	 * @exception com.evvato.itgCommon.moduleCommon.commandUtils.InvalidNumberOfArgumentsException bad parm count Exception
	 */
	public void validateParameterCount(int count) throws InvalidNumberOfArgumentsException {
		if (!hasParameterCount(count)) {
			throw (new InvalidNumberOfArgumentsException(new StringBuffer("must include exactly ").
					append(count).append(" arguments.").toString()));
		}
	}

	/**
	 * <p>validate has (color) # or more of arguments </p>
	 * <pre><code> 		 *if(hasParameterCountMin(1)){		 *friendlyNameStr = friendlyName.comm_cmd.getParameter(0)# </p>
	 * </code></pre>
	 * @param count fo arguments to check for
	 * @exception com.evvato.itgCommon.moduleCommon.commandUtils.InvalidNumberOfArgumentsException bad parm count Exception

	 */
	public void validateParameterCountMin(int count) throws InvalidNumberOfArgumentsException {
		if (!hasParameterCountMin(count)) {
			throw (new InvalidNumberOfArgumentsException(new StringBuffer("must include at least ").
					append(count).append(" arguments.").toString()));
		}
	}

	/**
	 *
	 *<p>validate there are between (color) # and (color) # of arguments.<p/>
	 * <p><code>if(hasParameterCount(1,2)){ process args
	 * <br>validateParameterCount(1,2);</code>
	 *
	 * @param min fo arguments to check for
	 * @param max fo arguments to check for
	 * @throws InvalidNumberOfArgumentsException ParamCount
	 */
	public void validateParameterCount(int min, int max) throws
			InvalidNumberOfArgumentsException {
		if (!hasParameterCount(min, max)) {
			throw (new InvalidNumberOfArgumentsException(new StringBuffer("must include between ")
					.append(min).append(" and ").append(max).append(" arguments.").toString()));
		}
	}
//******   Boolean Tests   **********************
	/**

	 * <p>Is there at least (color) # of arguments?</p>
	 * <pre><code> 		 * if(hasParameterCountMin(1)){		 * friendlyNameStr = friendlyName.comm_cmd.getParameter(0)#
	 * </p>
	 * </code></pre>
	 * @param count int
	 *
	 * @return boolean (true if there are more or equal # of arguments than parameterCount
	 * <br>False in all other cases)
	 */
	public boolean hasParameterCountMin(int count) {
		if (getParameterCount()>=count) {
			return true;
		}
		return false;
	}

	/**

	 * <p>Are there exactly (color) # of arguments.</p>
	 * <pre><code> 		 * if(hasParameterCount(1){use parm}
	 * </code></pre>
	 *
	 * @param count int
	 *
	 * @return boolean
	 */
	public boolean hasParameterCount(int count) {
		if (getParameterCount() == count) {
			return true;
		}
		return false;
	}

	/**
	 *
	 *<p>Are there between (color) # and (color) # of arguments.
	 *<code> if(hasParameterCount(1,2)){ process args
	 **</code></p>
	 *
	 *
	 *
	 * @param min int
	 * @param max int
	 *
	 * @return boolean
	 */
	public boolean hasParameterCount(int min, int max) {
		// Bounds are inclusive: (1,2) accepts one or two parameters.
		if (getParameterCount() >= min && getParameterCount() <= max) {
			return true;
		}
		return false;
	}
	/**
	 *
	 * @param parIndex starts at 0
	 * @return TRUE if there is a parameter value that is not blank AND count() >= parmIndex+1
	 */
	public boolean hasParameterValueAt(int parIndex){
		// Index must be within range before get, otherwise get throws; "" counts as no value, but
		// whitespace does.
		if (getParameterCount() >= parIndex+1){
			String str = getParameter(parIndex);
			if (str != null && !"".equals(str)){
				return true;
			}
		}return false;
	}
	//******   Utility Methods   ***************
	/**
	 * <p>
	 *
	 * Gets the parameter from (color) position
	 * will return null if the parameter at that index is null</p>
	 * <pre><code> 		 * if(hasParameterCount(1,2)){		 * friendlyNameStr = friendlyName.comm_cmd.getParameter(0)
	 * </p>
	 * </code></pre>
	 * @param position int
	 *
	 * @return string
	 */

	public String getParameter(int position) {
		// No bounds check: an index outside 0..count-1 throws IndexOutOfBoundsException, so check
		// hasParameterCount first.
		Object param = parameters.get(position);
		if(param != null) return param.toString();
		return null;
	}

	/**
	 * String Rep of this command object
	 */
	public String toString() {
		return new StringBuffer("Header: ").append(getHeader()).append(" ").
				append((isQueryCommand()) ? "is query " : "").
				append(( (getParameterCount() > 0) ? new StringBuffer("Parameters: ").append(StringUtils.listToDelminatedString(getParameters())).toString() : "")).toString();
	}
	/**
	 * return a copy of the original command read in to java from netlinx
	 * @return String
	 */
	public String getOriginalCommand() {
		// Holds the raw text before trimming or unescaping; null when built from null.
		return _command;
	}

}
