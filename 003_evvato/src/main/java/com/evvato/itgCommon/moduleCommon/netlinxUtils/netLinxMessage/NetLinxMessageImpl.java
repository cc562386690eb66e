/*
 * Wraps a NetLinx command taken from an Event's byte payload, a command builder, plain text, or a
 * header plus parameter. CommandParser splits it into a header and a parameter list. Every
 * constructor runs the same steps: parse, copy the header and parameters, then call
 * parametersToKVP. That call fills the key list, the value list and the sorted map once, before
 * any getter can run. getParameterKvpToString caches its formatted text on first use, while the
 * payload and struct checks recompute from the original command on each call.
 */
package com.evvato.itgCommon.moduleCommon.netlinxUtils.netLinxMessage;

import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.moduleCommon.commandUtils.CommandBuilder;
import com.evvato.itgCommon.moduleCommon.commandUtils.CommandParser;
import com.evvato.itgCommon.moduleCommon.commandUtils.ICommandBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * <pre>
 *  NetLinxMessageImpl message = new NetLinxMessageImpl(command);
 *  message.getCommand();
 *  message.getParameters();
 *  message.getParsedCommand();
 * </pre>
 */
public class NetLinxMessageImpl implements INetLinxMessage, Cloneable {

	/**
	 * A TreeMap, so keys iterate in sorted order, which fixes the order of getParameterKvpToString
	 * output.
	 */
	private final Map _parameterKVP = new TreeMap();
	private final String _command;
	private final CommandParser _commandParser;
	private final Event _event;
	private final NetLinxMesssageEventTypes _eventType;
	private final List _parameters;
	private final List _parametersKeys = new ArrayList();
	/**
	 * Null means the formatted text has not been built yet; getParameterKvpToString fills it once.
	 */
	private String _parametersKVPFormatted = null;
	private final List _parametersValues = new ArrayList();

	public NetLinxMessageImpl(Event evt) {
		// Messages built from an Event alone default to the EVENT_COMMAND type.
		this(evt, NetLinxMesssageEventTypes.EVENT_COMMAND);
	}

	public NetLinxMessageImpl(Event evt, NetLinxMesssageEventTypes eventType) {

		_event = evt;
		_eventType = eventType;
		_commandParser = parseCommand(evt);
		_command = _commandParser.getHeader();
		_parameters = _commandParser.getParameters();
		parametersToKVP();
	}

	public NetLinxMessageImpl(ICommandBuilder command) {

		// No source event exists for builder input, so an empty Event is stored.
		_event = new Event();
		_eventType = NetLinxMesssageEventTypes.EVENT_COMMAND;
		_commandParser = parseCommand(command.toString());
		_command = _commandParser.getHeader();
		_parameters = _commandParser.getParameters();
		parametersToKVP();
	}

	public NetLinxMessageImpl(String command) {

		_event = new Event();
		_eventType = NetLinxMesssageEventTypes.EVENT_COMMAND;
		_commandParser = parseCommand(command);
		_command = _commandParser.getHeader();
		_parameters = _commandParser.getParameters();
		parametersToKVP();
	}

	public NetLinxMessageImpl(String command, String parameter) {

		_event = new Event();
		_eventType = NetLinxMesssageEventTypes.EVENT_COMMAND;
		_commandParser = parseCommand(buildCommand(command, parameter));
		_command = _commandParser.getHeader();
		_parameters = _commandParser.getParameters();
		parametersToKVP();
	}

	private String buildCommand(String header, String parameter) {
		// The header and parameter are joined by CommandBuilder and then reparsed, so the result
		// matches parsing that combined text.
		return new CommandBuilder(header, parameter).toString();
	}

	private void parametersToKVP() {
		Iterator iterator = _parameters.iterator();
		while (iterator.hasNext()) {

			String parameter = (String) iterator.next();

			// key value pair FORMAT SETUPPATH=192.168.1.1
			// normalize the KEY to UPPERCASE
			String[] kv = StringUtils.split(parameter, '=');
			// Only a parameter that splits into exactly two parts becomes a pair. For example,
			// "power=on" gives the key "POWER" and the value "on".
			if (kv.length == 2) {

				String key = kv[0].toString().toUpperCase();
				String value = kv[1].toString();

				_parametersKeys.add(key);
				_parametersValues.add(value);
				_parameterKVP.put(key, value);
			} else {
				// A parameter that is not a pair keeps its original case and appears only in the
				// map, with an empty value, not in the key or value lists. For a duplicate key,
				// the map keeps the last value while the lists keep every occurrence.
				_parameterKVP.put(parameter, "");
			}
		}

	}

	private CommandParser parseCommand(Event evt) {
		String msg = "";
		try {
			// Decodes with the platform default charset and then trims. Any failure, such as a
			// null or non-byte[] payload, leaves msg as "", so the parser receives an empty
			// command.
			msg = new String((byte[]) evt.dataValue).trim();
		} catch (Exception e) {
		}
		return parseCommand(msg);
	}

	private CommandParser parseCommand(String command) {
		return new CommandParser(command);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#clone()
	 */
	public Object clone() {
		try {
			// Object.clone makes a shallow copy, so the clone shares the parser, lists and map
			// with this object. On failure it prints and returns null.
			return super.clone();
		} catch (Exception e) {
			System.out.println("clone");
		}
		return null;
	}

	/**
	 * @return the _command
	 */
	public String getCommand() {
		return _command;
	}

	/**
	 * @return the _eventType
	 */
	public NetLinxMesssageEventTypes getEventType() {
		return _eventType;
	}

	public String getOriginalCommand() {
		return _commandParser.getOriginalCommand();
	}

	/**
	 * @return the _parametersKeys
	 */
	public List getParameterKeys() {
		return _parametersKeys;
	}

	public Map getParameterKVP() {
		return _parameterKVP;
	}

	/**
	 * @return the _parametersKVPFormatted
	 */
	public String getParameterKvpToString() {

		if (_parametersKVPFormatted == null) {

			List lst = new ArrayList();

			for (Iterator iter = _parameterKVP.entrySet().iterator(); iter.hasNext();) {
				Map.Entry item = (Map.Entry) iter.next();
				// A blank value outputs the bare key. For example, {MUTE:"", POWER:"ON"} becomes
				// the list [MUTE, POWER=ON] before joining.
				if (StringUtils.isBlank((String) item.getValue())) {
					// no value, so output the key
					lst.add(item.getKey());
				} else {
					lst.add(((String) item.getKey()).concat("=").concat(
							(String) item.getValue()));
				}
			}

			_parametersKVPFormatted = StringUtils.trim(StringUtils.listToDelminatedString(lst));
		}
		return _parametersKVPFormatted;
	}

	public String getParameterPayload() {
		// Not cached: it is rebuilt from the original command text with the header plus "-" on
		// every call.
		return StringUtils.removeStartEnd(getOriginalCommand(), _commandParser.getHeader() + "-");
	}

	/**
	 * @return the _parameters
	 */
	public List getParameters() {
		return _parameters;
	}

	/**
	 * @return the _parametersValues
	 */
	public List getParameterValues() {
		return _parametersValues;
	}

	/**
	 * @return the _commandParser
	 */
	public CommandParser getParsedCommand() {
		return _commandParser;
	}

	/**
	 * @return the isStructMessage
	 */
	public boolean isStructMessage() {
		// An empty payload is never a struct. Otherwise only a case-insensitive "<struct>" prefix
		// is checked, not the closing tag.
		if (StringUtils.isEmpty(getParameterPayload())) {
			return false;
		}
		return (StringUtils.startsWithIgnoreCase(getParameterPayload(), "<struct>")) ? true
				: false;
	}

	public boolean notStructMessage() {
		return isStructMessage() == false;
	}

	public String toString() {
		// Delegates to the parser's own text, not to a rebuild from the key/value map.
		return getParsedCommand().toString();
	}

}
