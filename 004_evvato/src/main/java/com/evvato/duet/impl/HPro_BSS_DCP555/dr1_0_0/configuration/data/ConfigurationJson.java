/*
 * Holds one configuration entry that links a device path and id to a channel, level or command,
 * with channel and value ranges, a format and subscribe and press-release flags. The raw command
 * value is stored unchanged in netLinxCommandValue. The constructors then split it by command type
 * into netLinxCommandInt (a channel or level number) or netLinxCommandString (command text), and
 * the typed getters read these derived fields. Integer.MIN_VALUE and null mean "not this kind".
 * Only setNetLinxCommand updates a derived field; every other setter changes just its own field.
 */
package com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.configuration.data;

import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.Types.NetLinxCommandType;
import com.evvato.itgCommon.lang.text.ObjectUtils;

public class ConfigurationJson {

    /*
    * Config file info
    * */
    private String docReference;
    private String id;
    private String path;

    private int minChannelNumber;
    private int maxChannelNumber;
    private int minValue;
    private int maxValue;
    private String format;
    private NetLinxCommandType commandType;
    /**
     * Raw command value as passed to the constructor; it can be an Integer, a String or any other
     * object, depending on which overload built the entry.
     */
    private Object netLinxCommandValue;
    private boolean subscribe;
    /**
     * Channel or level number taken from the raw value, or Integer.MIN_VALUE when the command type
     * is neither CHANNEL nor LEVEL.
     */
    private int netLinxCommandInt;
    /**
     * Command text, set only for the COMMAND type or by setNetLinxCommand, otherwise null.
     */
    private String netLinxCommandString;
    private boolean pressRelease;



    /*default constructor*/
    public ConfigurationJson()
    {
    }

    /* copy constructor */
    public ConfigurationJson(ConfigurationJson config) {
        // getNetLinxCommandObject returns Object, so this call goes to the Object overload. The
        // derived int and string are rebuilt from the source's raw value and command type rather
        // than copied, so the source needs a non-null command type.
        this(config.getId(), config.getPath(), config.getMinChannelNumber(), config.getMaxChannelNumber(),
                config.getMinValue(), config.getMaxValue(), config.getFormat(), config.getCommandType(),
                config.getNetLinxCommandObject(), config.isSubscribe(),config.isPressRelease(),config.getDocReference());

    }

    /*loading constructor*/
    public ConfigurationJson(String id, String path, int minChannelNumber, int maxChannelNumber, int minValue, int maxValue, String format,
                             NetLinxCommandType commandType, int netLinxCommandValue, boolean subscribe,boolean pressRelease, String docReference)
    {
        this.id                 = id;
        this.path               = path;
        this.minChannelNumber   = minChannelNumber;
        this.maxChannelNumber   = maxChannelNumber;
        this.minValue           = minValue;
        this.maxValue           = maxValue;
        this.format             = format;
        this.commandType        = commandType;
        // The int is autoboxed to an Integer, so a later copy of a CHANNEL or LEVEL entry passes
        // the Integer cast in the Object overload.
        this.netLinxCommandValue = netLinxCommandValue;
        this.docReference       = docReference;

        // Starts from the "not set" markers. An int can only fill the number field, so the COMMAND
        // and DEFAULT types keep both markers.
        netLinxCommandInt = Integer.MIN_VALUE;
        netLinxCommandString = null;

        // A null command type throws NullPointerException here. Example: CHANNEL with 12 gives
        // netLinxCommandInt 12, and getNetLinxChannel then returns 12.
        if(getCommandType().equals(NetLinxCommandType.CHANNEL))
            netLinxCommandInt = netLinxCommandValue;
        else if(getCommandType().equals(NetLinxCommandType.LEVEL))
            netLinxCommandInt = netLinxCommandValue;

        this.subscribe          = subscribe;
        this.pressRelease       = pressRelease;
    }

    public ConfigurationJson(String id, String path, int minChannelNumber, int maxChannelNumber, int minValue, int maxValue, String format,
                             NetLinxCommandType commandType, Object netLinxCommandValue, boolean subscribe,boolean pressRelease, String docReference)
    {

        this.id                 = id;
        this.path               = path;
        this.minChannelNumber   = minChannelNumber;
        this.maxChannelNumber   = maxChannelNumber;
        this.minValue           = minValue;
        this.maxValue           = maxValue;
        this.format             = format;
        this.commandType        = commandType;
        this.netLinxCommandValue = netLinxCommandValue;
        this.docReference       = docReference;

        // A null command type throws NullPointerException in the switch. For CHANNEL and LEVEL the
        // raw value must be a non-null Integer: any other type throws ClassCastException, and null
        // fails on unboxing. For COMMAND any object is turned into text with ObjectUtils.toString.
        switch(getCommandType())
        {
            case CHANNEL:
                netLinxCommandInt = (Integer) getNetLinxCommandObject();
                netLinxCommandString = null;
                break;
            case COMMAND:
                netLinxCommandInt = Integer.MIN_VALUE;
                netLinxCommandString = ObjectUtils.toString(getNetLinxCommandObject());
                break;
            case LEVEL:
                netLinxCommandInt = (Integer) getNetLinxCommandObject();
                netLinxCommandString = null;
                break;

            case DEFAULT:
                netLinxCommandInt = Integer.MIN_VALUE;
                netLinxCommandString = null;
                break;
        }

        this.subscribe          = subscribe;
        this.pressRelease       = pressRelease;
    }

    public ConfigurationJson(String id, String path, int minChannelNumber, int maxChannelNumber, int minValue, int maxValue, String format,
                             NetLinxCommandType commandType, String netLinxCommandValue, boolean subscribe, boolean pressRelease, String docReference)
    {
        this.id                 = id;
        this.path               = path;
        this.minChannelNumber   = minChannelNumber;
        this.maxChannelNumber   = maxChannelNumber;
        this.minValue           = minValue;
        this.maxValue           = maxValue;
        this.format             = format;
        this.commandType        = commandType;
        this.netLinxCommandValue = netLinxCommandValue;
        this.docReference       = docReference;

        // Same markers as the int overload. A string can only fill the text field, so for CHANNEL
        // or LEVEL the typed number getters return Integer.MIN_VALUE.
        netLinxCommandInt = Integer.MIN_VALUE;
        netLinxCommandString = null;

        // Example: COMMAND with "MUTE" stores "MUTE" as the text and leaves the number at
        // Integer.MIN_VALUE.
        if(getCommandType().equals(NetLinxCommandType.COMMAND))
            netLinxCommandString = netLinxCommandValue;

        this.subscribe          = subscribe;
        this.pressRelease       = pressRelease;
    }

    private void setNetLinxCommandObject(Object netLinxCommandValue) {
        this.netLinxCommandValue = netLinxCommandValue;

    }

    public NetLinxCommandType getCommandType() {
        return commandType;
    }

    public String getFormat() {
        return format;
    }

    public String getId() {
        return id;
    }

    public int getMaxChannelNumber() {
        return maxChannelNumber;
    }

    public int getMaxValue() {
        return maxValue;
    }

    /**
     * True only for the exact range 0 to 1. A range of 0 to 100, or 1 to 1, gives false.
     */
    public boolean isLevelFraction()
    {
        if(this.minValue == 0 && this.maxValue == 1)
            return true;

        return false;
    }
    public int getMinChannelNumber() {
        return minChannelNumber;
    }

    public int getMinValue() {
        return minValue;
    }

    /**
     * Checks the current command type, not the type used at construction. An entry built as
     * CHANNEL 5 and then switched to LEVEL by setCommandType returns MIN_VALUE here, and 5 from
     * getNetLinxLevel.
     */
    public int getNetLinxChannel() {
        if(getCommandType().equals(NetLinxCommandType.CHANNEL))
            return netLinxCommandInt;
        else
            return Integer.MIN_VALUE;
    }

    /**
     * Null unless the entry was built with the COMMAND type or setNetLinxCommand was called.
     */
    public String getNetLinxCommand() {
        return netLinxCommandString;
    }
    public Object getNetLinxCommandObject() { return netLinxCommandValue; }

    /**
     * Mirrors getNetLinxChannel: the stored number is returned only while the current type is
     * LEVEL.
     */
    public int getNetLinxLevel() {
        if(getCommandType().equals(NetLinxCommandType.LEVEL))
            return netLinxCommandInt;
        else
            return Integer.MIN_VALUE;
    }

    public String getPath() {
        return path;
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    public boolean notSubscribe()
    {
        return !isSubscribe();
    }

    /**
     * Changes only the type. The derived number and text are not recomputed, so the typed getters
     * then filter the values set at construction by the new type.
     */
    public void setCommandType(NetLinxCommandType commandType) {
        this.commandType = commandType;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMaxChannelNumber(int maxChannelNumber) {
        this.maxChannelNumber = maxChannelNumber;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinChannelNumber(int minChannelNumber) {
        this.minChannelNumber = minChannelNumber;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    /**
     * Sets both the raw and the text form and leaves commandType and the number unchanged, so
     * getNetLinxCommand returns this text whatever the type.
     */
    public void setNetLinxCommand(String netLinxCommand) {
        this.netLinxCommandValue = netLinxCommand;
        this.netLinxCommandString = netLinxCommand;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }

    public boolean isPressRelease() {
        return pressRelease;
    }

    public void setPressRelease(boolean pressRelease) {
        this.pressRelease = pressRelease;
    }

    public String getDocReference() {
        return docReference;
    }

    public void setDocReference(String docReference) {
        this.docReference = docReference;
    }
}
