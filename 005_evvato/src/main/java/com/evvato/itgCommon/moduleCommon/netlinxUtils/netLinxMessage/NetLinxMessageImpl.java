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

public class NetLinxMessageImpl implements INetLinxMessage {

    private final String _command;
    private final CommandParser _commandParser;
    private final Event _event;
    private final NetLinxMesssageEventTypes _eventType;
    /**
     * TreeMap keeps keys sorted, so the formatted KVP string is ordered by key rather than by the
     * order parameters arrived in.
     */
    private final Map _parameterKVP = new TreeMap();
    private final List _parameters;
    /**
     * Holds only keys of "key=value" parameters, index-aligned with _parametersValues; bare
     * parameters never appear here.
     */
    private final List _parametersKeys = new ArrayList();

    private String _parametersKVPFormatted = null;

    private final List _parametersValues = new ArrayList();

    /**
     * netLinxMessageImpl [Constructor]
     * 
     * @param evt
     */
    public NetLinxMessageImpl(Event evt) {

        // Messages built from an Event alone are treated as command events.
        this(evt, NetLinxMesssageEventTypes.EVENT_COMMAND);

    }

    /**
     * netLinxMessageImpl [Constructor]
     * 
     * @param evt
     * @param eventType
     */
    public NetLinxMessageImpl(Event evt, NetLinxMesssageEventTypes eventType) {

        this._event = evt;
        this._eventType = eventType;
        this._commandParser = parseCommand(evt);
        this._command = this._commandParser.getHeader();
        this._parameters = this._commandParser.getParameters();
        // Must run after _parameters is set, since it iterates that list to fill the key, value
        // and KVP collections.
        parametersToKVP();

    }

    /**
     * netLinxMessageImpl [Constructor]
     * 
     * @param command
     */
    public NetLinxMessageImpl(ICommandBuilder command) {

        // No source event exists for a built command, so a blank Event fills the field and the
        // event type is fixed to command.
        this._event = new Event();
        this._eventType = NetLinxMesssageEventTypes.EVENT_COMMAND;
        this._commandParser = parseCommand(command.toString());
        this._command = this._commandParser.getHeader();
        this._parameters = this._commandParser.getParameters();
        parametersToKVP();

    }

    /**
     * netLinxMessageImpl [Constructor]
     * 
     * @param command
     */
    public NetLinxMessageImpl(String command) {

        this._event = new Event();
        this._eventType = NetLinxMesssageEventTypes.EVENT_COMMAND;
        this._commandParser = parseCommand(command);
        this._command = this._commandParser.getHeader();
        this._parameters = this._commandParser.getParameters();
        parametersToKVP();

    }

    /**
     * netLinxMessageImpl [Constructor]
     * 
     * @param header
     * @param parameter
     */
    public NetLinxMessageImpl(String header, String parameter) {

        this._event = new Event();
        this._eventType = NetLinxMesssageEventTypes.EVENT_COMMAND;
        // Header and parameter are joined by CommandBuilder and reparsed, so the stored parameters
        // follow the parser's split rules, not the raw parameter string.
        this._commandParser = parseCommand(buildCommand(header, parameter));
        this._command = this._commandParser.getHeader();
        this._parameters = this._commandParser.getParameters();
        parametersToKVP();

    }

    /**
     * buildCommand Builds a command string from the header and parameter.
     *
     * @param header
     * @param parameter
     * @return
     */
    private String buildCommand(String header, String parameter) {

        return new CommandBuilder(header, parameter).toString();

    }

    /**
     * parametersToKVP Splits each parameter on '=' into the key, value and KVP collections.
     */
    private void parametersToKVP() {

        for (final Iterator iter = this._parameters.iterator(); iter.hasNext();) {
            String line = ((String)iter.next());
            // Only a split yielding exactly two parts counts as a key/value pair; a bare word or a
            // parameter with more than one '=' is stored whole as a KVP key with an empty value
            // and is left out of the key and value lists.
            String[] kv = StringUtils.split(line, '=');

            // some commands like ON, OFF, ?, etc.
            // won't have a value after the = sign.
            //
            // "?PRE=1" = {"?PRE", "1"}
            // "INPUT=0" = {"INPUT", "0"}
            // "ON" = {"ON"}
            // "RESET=0" = {"RESET", "0"}
            if (kv.length == 2) {
                // Keys are upper cased, so "input=1" and "INPUT=1" land on the same map entry and
                // a later one overwrites the earlier value, while the key list keeps both.
                String key = kv[0].toString().toUpperCase();
                String value = kv[1].toString();
                this._parametersKeys.add(key);
                this._parametersValues.add(value);
                this._parameterKVP.put(key, value);
            } else {
                // The raw parameter is kept without upper casing, so "on" and "ON" stay as two
                // separate KVP entries.
                this._parameterKVP.put(line, "");
            }

        }

    }

    /**
     * parseCommand The Event is passed through the Command parsing.
     *
     * @param evt
     * @return
     */
    private CommandParser parseCommand(Event evt) {

        // Event data that is missing or not a byte array falls through to an empty string, so the
        // message still builds with whatever the parser gives for empty input.
        String msg = "";
        try {
            msg = new String((byte[])evt.dataValue).trim();
        } catch (final Exception e) {
            // no usable byte data; parse an empty command
        }

        return parseCommand(msg);
    }

    /**
     * parseCommand The String is passed through the Command Parsing.
     *
     * @param string
     * @return
     */
    private CommandParser parseCommand(String string) {

        return new CommandParser(string);

    }

    /**
     * @return the command
     */
    public String getCommand() {
        return this._command;
    }

    /**
     * @return the eventType
     */
    public NetLinxMesssageEventTypes getEventType() {
        return this._eventType;
    }

    /**
     * @return the original command
     */
    public String getOriginalCommand() {
        return this._commandParser.getOriginalCommand();
    }

    /**
     * @return the _parametersKeys
     */
    public List getParameterKeys() {
        return this._parametersKeys;
    }

    /**
     * @return the _parameterKVP
     */
    public Map getParameterKVP() {
        return this._parameterKVP;
    }

    /**
     * @return the _parameterKVP collection as a delimited string of "key=value" and "key" entries,
     * where any key without a value only displays the "key" portion and not an key="" pair. If the key/value
     * pair follow the expected COMMAND=VALUE then the key portion of the pair is upper cased prior to being
     * added to the KVP collection. The result is trimmed.
     */
    public String getParameterKvpToString() {
        // Formatted once on first call and cached; the map is returned to callers and changes made
        // through it later are not reflected in the cached string.
        if (this._parametersKVPFormatted == null) {
            List lst = new ArrayList();
            Iterator iter = this._parameterKVP.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry item = (Map.Entry)iter.next();
                // A blank value prints the key alone, e.g. {"ON"="", "INPUT"="1"} becomes entries
                // "INPUT=1" and "ON", in the TreeMap's sorted key order.
                if (StringUtils.isBlank(item.getValue())) {
                    lst.add(item.getKey());
                } else {
                    lst.add(((String)item.getKey()).concat("=").concat((String)item.getValue()));
                }
            }
            this._parametersKVPFormatted =
                StringUtils.trim(StringUtils.listToDelminatedString(lst));
        }

        return this._parametersKVPFormatted;

    }

    /**
     * @return the _parameters
     */
    public List getParameters() {
        return this._parameters;
    }

    /**
     * @return the _parametersValues
     */
    public List getParameterValues() {
        return this._parametersValues;
    }

    /**
     * @return the parsed command
     */
    public CommandParser getParsedCommand() {
        return this._commandParser;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return this.getParsedCommand().toString();
    }

}
