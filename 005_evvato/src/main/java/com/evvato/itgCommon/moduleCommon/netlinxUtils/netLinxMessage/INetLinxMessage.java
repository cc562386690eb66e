package com.evvato.itgCommon.moduleCommon.netlinxUtils.netLinxMessage;

import com.evvato.itgCommon.moduleCommon.commandUtils.CommandParser;

import java.util.List;
import java.util.Map;

/**
 * Read-only view of a parsed NetLinx command: its header, raw parameters and the parameters split
 * into keys, values and a key-to-value map.
 */
public interface INetLinxMessage {

    /**
     * @return the command
     */
    public abstract String getCommand();

    /**
     * @return the eventType
     */
    public abstract NetLinxMesssageEventTypes getEventType();

    /**
     * @return the original command
     */
    public abstract String getOriginalCommand();

    /**
     * @return the _parametersKeys
     */
    public abstract List getParameterKeys();

    /**
     * @return the _parameterKVP
     */
    public abstract Map getParameterKVP();

    /**
     * @return the _parameterKVP collection as a delimited string of "key=value" and "key" entries,
     * where any key without a value only displays the "key" portion and not an key="" pair. If the key/value
     * pair follow the expected COMMAND=VALUE then the key portion of the pair is upper cased prior to being
     * added to the KVP collection. The result is trimmed.
     */
    public abstract String getParameterKvpToString();

    /**
     * @return the _parameters
     */
    public abstract List getParameters();

    /**
     * @return the _parametersValues
     */
    public abstract List getParameterValues();

    /**
     * @return the parsed command
     */
    public abstract CommandParser getParsedCommand();

    public abstract String toString();

}
