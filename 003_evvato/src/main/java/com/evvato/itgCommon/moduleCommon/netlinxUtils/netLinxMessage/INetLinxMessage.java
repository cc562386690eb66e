/*
 * Declares the accessors of a parsed NetLinx command message: the header, the original text, the
 * parameter list with its keys, values and key-to-value map, the payload after the header, the
 * parsed command, the event type, and a struct check with its negation.
 */
package com.evvato.itgCommon.moduleCommon.netlinxUtils.netLinxMessage;

import com.evvato.itgCommon.moduleCommon.commandUtils.CommandParser;

import java.util.List;
import java.util.Map;

public interface INetLinxMessage {

	public abstract String getCommand();

	public abstract NetLinxMesssageEventTypes getEventType();

	public abstract String getOriginalCommand();

	public abstract List getParameterKeys();

	public abstract Map getParameterKVP();

	public abstract String getParameterKvpToString();

	public abstract String getParameterPayload();

	/**
	 * @return the _parameters
	 */
	public abstract List getParameters();

	public abstract List getParameterValues();

	public abstract CommandParser getParsedCommand();

	/**
	 * @return the isStructMessage
	 */
	public abstract boolean isStructMessage();

	public abstract boolean notStructMessage();

	public abstract String toString();

}
