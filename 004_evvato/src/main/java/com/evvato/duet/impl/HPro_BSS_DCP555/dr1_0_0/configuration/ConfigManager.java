/*
 * Defines a fixed table that maps indexed device parameter paths, each with a `%d` placeholder, to
 * a NetLinx channel, level or command, along with index and value ranges. Static methods expose
 * this table. The lookup map and the id lists are built lazily from the table the first time they
 * are requested. They are cached in static collections shared by every caller and instance, and
 * the getters return those cached collections themselves rather than copies. `reportConfiguration`
 * renders every row as one sorted line of text and also fills the lookup map.
 */
package com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.configuration;

import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.Types.NetLinxCommandType;
import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.commands.ICommand;
import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.configuration.data.ConfigurationJson;
import com.evvato.itgCommon.lang.text.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the static table of device parameter paths and their NetLinx mappings.
 */
public class ConfigManager implements ICommand {

    //@formatter:off
    private static final List<ConfigurationJson> configDataList = new ArrayList<ConfigurationJson>(Arrays.asList(
        
       new ConfigurationJson("CHANNEL_N_INPUTGAIN"        , "/Config/AnalogSettings/Channel_%d_InputGain"   , 1,  16,    0,  30, "Number", NetLinxCommandType.LEVEL   ,    50, true , false, "2.3"),
       new ConfigurationJson("CHANNEL_N_PHANTOMPOWER"     , "/Config/AnalogSettings/Channel_%d_PhantomPower", 1,  16,    0,   1, "Norm"  , NetLinxCommandType.CHANNEL ,   401, true , false, "2.4"),
       new ConfigurationJson("AEC_ENABLE_DISABLE"         , "/Config/MatrixRouter/Channel_%d_AECEnable"     , 1,  12,    0,   1, "Norm"  , NetLinxCommandType.CHANNEL ,   402, true , false, "4.1"),
       new ConfigurationJson("AGC_ENABLE_DISABLE"         , "/Config/MatrixRouter/Channel_%d_AGCEnable"     , 1,  12,    0,   1, "Norm"  , NetLinxCommandType.CHANNEL ,   403, true , false, "4.2"),
       
       new ConfigurationJson("SET_MASTER_GAIN"            , "/Config/MatrixRouter/AutoMixer_%d_MasterGain"  , 1,   4,    0,   1, "Norm"  , NetLinxCommandType.LEVEL   ,    41, true , false, "5.1"),
       new ConfigurationJson("MASTER_MUTE"                , "/Config/MatrixRouter/AutoMixer_%d_MasterMute"  , 1,   4,    0,   1, "Norm"  , NetLinxCommandType.CHANNEL ,   404, true , false, "5.3"),
       new ConfigurationJson("AUTOMIXER_GAIN_1"           , "/Config/MatrixRouter/Input_%d_AutoMixer_1_Gain", 1,  12,    0,   1, "Norm"  , NetLinxCommandType.LEVEL   ,    42, true , false, "5.6"),
       new ConfigurationJson("AUTOMIXER_GAIN_2"           , "/Config/MatrixRouter/Input_%d_AutoMixer_2_Gain", 1,  12,    0,   1, "Norm"  , NetLinxCommandType.LEVEL   ,    43, true , false, "5.6"),
       new ConfigurationJson("AUTOMIXER_GAIN_3"           , "/Config/MatrixRouter/Input_%d_AutoMixer_3_Gain", 1,  12,    0,   1, "Norm"  , NetLinxCommandType.LEVEL   ,    44, true , false, "5.6"),
       new ConfigurationJson("AUTOMIXER_GAIN_4"           , "/Config/MatrixRouter/Input_%d_AutoMixer_4_Gain", 1,  12,    0,   1, "Norm"  , NetLinxCommandType.LEVEL   ,    45, true , false, "5.6"),

       new ConfigurationJson("AUTOMIXER_MUTE_1"           , "/Config/MatrixRouter/Input_%d_AutoMixer_1_Mute", 1,  12,    0,   1, "Norm"  , NetLinxCommandType.CHANNEL ,   405, true , false, "5.7"),
       new ConfigurationJson("AUTOMIXER_MUTE_2"           , "/Config/MatrixRouter/Input_%d_AutoMixer_2_Mute", 1,  12,    0,   1, "Norm"  , NetLinxCommandType.CHANNEL ,   406, true , false, "5.7"),
       new ConfigurationJson("AUTOMIXER_MUTE_3"           , "/Config/MatrixRouter/Input_%d_AutoMixer_3_Mute", 1,  12,    0,   1, "Norm"  , NetLinxCommandType.CHANNEL ,   407, true , false, "5.7"),
       new ConfigurationJson("AUTOMIXER_MUTE_4"           , "/Config/MatrixRouter/Input_%d_AutoMixer_4_Mute", 1,  12,    0,   1, "Norm"  , NetLinxCommandType.CHANNEL ,   408, true , false, "5.7"),

       new ConfigurationJson("INPUT_CHANNEL_MUTE"         , "/Config/Channel%dLevel/Mute"                   , 1,  28,    0,   1, "Norm"  , NetLinxCommandType.CHANNEL ,   409, true , false, "9.3"),
       new ConfigurationJson("INPUT_CHANNEL_GAIN"         , "/Config/Channel%dLevel/Level"                  , 1,  28,  -80,  20, "Number", NetLinxCommandType.LEVEL   ,    46, true , false, "9.4"),
       new ConfigurationJson("OUTPUT_CHANNEL_MUTE"        , "/Config/Output%dLevel/Mute"                    , 1,  12,    0,   1, "Norm"  , NetLinxCommandType.CHANNEL ,   410, true , false, "9.9"),
       new ConfigurationJson("OUTPUT_CHANNEL_GAIN"        , "/Config/Output%dLevel/Gain"                    , 1,  12,  -80,  20, "Number", NetLinxCommandType.LEVEL   ,    47, true , false, "9.10"),

       new ConfigurationJson("AUTOMIXER_INPUT_ASSIGN_1"   , "/Config/MatrixRouter/Automixer_1_Input_%d_Connection" , 1,  12,  0,   1, "Norm"  , NetLinxCommandType.COMMAND,  "DCP.INPUT-%d", true , false, "11.3"),
       new ConfigurationJson("AUTOMIXER_INPUT_ASSIGN_2"   , "/Config/MatrixRouter/Automixer_2_Input_%d_Connection" , 1,  12,  0,   1, "Norm"  , NetLinxCommandType.COMMAND,  "DCP.INPUT-%d", true , false, "11.3"),
       new ConfigurationJson("AUTOMIXER_INPUT_ASSIGN_3"   , "/Config/MatrixRouter/Automixer_3_Input_%d_Connection" , 1,  12,  0,   1, "Norm"  , NetLinxCommandType.COMMAND,  "DCP.INPUT-%d", true , false, "11.3"),
       new ConfigurationJson("AUTOMIXER_INPUT_ASSIGN_4"   , "/Config/MatrixRouter/Automixer_4_Input_%d_Connection" , 1,  12,  0,   1, "Norm"  , NetLinxCommandType.COMMAND,  "DCP.INPUT-%d", true , false, "11.3"),

       new ConfigurationJson("AUTOMIXER_OUTPUT_ASSIGN_1"  , "/Config/MatrixRouter/Automixer_1_Output_%d_Connection", 1,  12,  0,   1, "Norm"  , NetLinxCommandType.COMMAND, "DCP.OUTPUT-%d", true , false, "11.4"),
       new ConfigurationJson("AUTOMIXER_OUTPUT_ASSIGN_2"  , "/Config/MatrixRouter/Automixer_2_Output_%d_Connection", 1,  12,  0,   1, "Norm"  , NetLinxCommandType.COMMAND, "DCP.OUTPUT-%d", true , false, "11.4"),
       new ConfigurationJson("AUTOMIXER_OUTPUT_ASSIGN_3"  , "/Config/MatrixRouter/Automixer_3_Output_%d_Connection", 1,  12,  0,   1, "Norm"  , NetLinxCommandType.COMMAND, "DCP.OUTPUT-%d", true , false, "11.4"),
       new ConfigurationJson("AUTOMIXER_OUTPUT_ASSIGN_4"  , "/Config/MatrixRouter/Automixer_4_Output_%d_Connection", 1,  12,  0,   1, "Norm"  , NetLinxCommandType.COMMAND, "DCP.OUTPUT-%d", true , false, "11.4"),
       
       // Dialer
       new ConfigurationJson("DIALER_AUTOANSWER"          , "/Config/VoIP/Channel_%d_AutoAnswer"   , 1,  4,  0,    1, "Norm"   , NetLinxCommandType.CHANNEL, 239, true , false, "16.29"),
       new ConfigurationJson("DIALER_AUTOANSWER_AFTER"    , "/Config/VoIP/Channel_%d_AutoAnswerAfter" ,1, 4,  0,    0, "Default", NetLinxCommandType.COMMAND, "DCP.AUTOANSWERAFTER"    , true , false, "16.18"),
       new ConfigurationJson("DIALER_DND"                 , "/Config/VoIP/Channel_%d_DND"          , 1,  4,  0,    1, "Norm"   , NetLinxCommandType.CHANNEL, 303, true , false, "16.30"),
            
       new ConfigurationJson("DIALER_RXGAIN"              , "/Config/VoIP/Channel_%d_RXGain"       , 1,  4, -12,   12, "Number" , NetLinxCommandType.LEVEL  ,  1, true , false, "16.31"),
       new ConfigurationJson("DIALER_TXGAIN"              , "/Config/VoIP/Channel_%d_TXGain"       , 1,  4, -12,   12, "Number" , NetLinxCommandType.LEVEL  ,  5, true , false, "16.32"),
            
       new ConfigurationJson("DIALER_PRIVACY"             , "/Config/VoIP/Channel_%d_TxMute"       , 1,  4,   0,    1, "Norm"   , NetLinxCommandType.CHANNEL, 146, true , false, "16.33"),
       new ConfigurationJson("DIALER_RING_VOLUME"         , "/Config/VoIP/Channel_%d_RingVolume"   , 1,  4, -12,   12, "Number" , NetLinxCommandType.LEVEL  , 48, true , false, "16.34"),
       new ConfigurationJson("DIALER_DTMF_VOLUME"         , "/Config/VoIP/Channel_%d_DTMFVolume"   , 1,  4, -12,   12, "Number" , NetLinxCommandType.LEVEL  , 49, true , false, "16.35"),
            
       new ConfigurationJson("DIALER_LINE_STATUS"         , "/Config/VoIP/Channel_%d_LineStatus"   , 1,  4,   0,    1, "Norm"   , NetLinxCommandType.CHANNEL, 390, true , false, "16.36"),
       new ConfigurationJson("DIALER_CALLERID"            , "/Config/VoIP/Channel_%d_CallerId"     , 1,  4,   0,    0, "Default", NetLinxCommandType.COMMAND, "DCP.CALLERID"     , true , false, "16.37"),
       new ConfigurationJson("DIALER_GET_DIAL_NUMBER"     , "/Config/VoIP/Channel_%d_DialNum"      , 1,  4,   0,    0, "Number" , NetLinxCommandType.COMMAND, "DIALNUMBER"       , true , false, "16.38"),
       new ConfigurationJson("DIALER_CALL_STATUS"         , "/Config/VoIP/Channel_%d_CallStatus"   , 1,  4,   0,    0, "Number" , NetLinxCommandType.COMMAND, "DIALERSTATUS"     , true , false, "16.39"),
       new ConfigurationJson("DIALER_KEYPRESS"            , "/Config/VoIP/Channel_%d_keyPress"     , 1,  4,   0,    1, "Default", NetLinxCommandType.COMMAND, "DCP.DIALKEYPRESS" , true , false, "16.42"),
            
       new ConfigurationJson("DIALER_DIAL"                , "/Config/VoIP/Channel_%d_Dial"         , 1,  4,   0,    1, "Norm"   , NetLinxCommandType.CHANNEL,  95, true , true , "16.43"),
       new ConfigurationJson("DIALER_HANGUP"              , "/Config/VoIP/Channel_%d_Hangup"       , 1,  4,   0,    1, "Norm"   , NetLinxCommandType.CHANNEL,  61, true , true , "16.44"),
       new ConfigurationJson("DIALER_HOLD_CALL"           , "/Config/VoIP/Channel_%d_Hold"         , 1,  4,   0,    1, "Norm"   , NetLinxCommandType.COMMAND, "DCP.HOLD"         , true , true , "16.45"),
       new ConfigurationJson("DIALER_REDIAL"              , "/Config/VoIP/Channel_%d_Redial"       , 1,  4,   0,    1, "Norm"   , NetLinxCommandType.CHANNEL, 201, true ,  true , "16.46"),
       new ConfigurationJson("DIALER_RESUME_CALL"         , "/Config/VoIP/Channel_%d_Resume"       , 1,  4,   0,    1, "Norm"   , NetLinxCommandType.COMMAND, "DCP.RESUME"       , true , true , "16.47"),
            
       new ConfigurationJson("DIALER_ANSWER_CALL"         , "/Config/VoIP/Channel_%d_Answer"       , 1,  4,   0,    1, "Norm"   , NetLinxCommandType.CHANNEL, 60, true  , true , "16.48"),
            
       new ConfigurationJson("DIALER_RESET_DIAL_NUMBER"   , "/Config/VoIP/Channel_%d_Delete"       , 1,  4,   0,    1, "Norm"   , NetLinxCommandType.CHANNEL, 81, true  , true , "16.49")));
    //@formatter:on

    private static final List<String> HCOMMANDS_LIST = new ArrayList<String>();
    // map of Command to Configuration
    private static final Map<String, ConfigurationJson> HCOMMANDS_MAP = new HashMap<String, ConfigurationJson>();
    /**
     * Cached ids of rows whose `isSubscribe()` holds, in table order; filled by
     * `getSubribeCommandsList` on its first non-empty scan.
     */
    private static final List<String> SUBSCRIBECOMMANDS_LIST = new ArrayList<String>();

    /**
     * Cached fixed ids to poll; filled once by `getPollCommandsList`.
     */
    private static final List<String> POLLCOMMANDS_LIST = new ArrayList<String>();

    /**
     * Holds no state; every table is static, so all instances and static callers see the same
     * data.
     */
    public ConfigManager() {
    }

    /**
     * Returns the row for an exact, case-sensitive id, or null when no row has that id. For
     * example, "DIALER_DIAL" yields the channel 95 row, while "dialer_dial" yields null. Going
     * through `getCommandsMap` ensures the map is built before the lookup.
     */
    public static ConfigurationJson getCommand(String id) {
        ConfigurationJson result = null;

        // Every value stored in the map is a constructed row, so get alone would give the same
        // result; the containsKey check only makes the null case explicit.
        if (getCommandsMap().containsKey(id)) {
            result = getCommandsMap().get(id);
        }
        return result;
    }

    /**
     * Emptiness is the only "built" flag, so once the map has been filled here or by
     * `reportConfiguration` it is never rebuilt. Callers receive the shared map itself, so putting
     * or removing entries through it changes what `getCommand` returns for everyone.
     */
    public static Map<String, ConfigurationJson> getCommandsMap() {
        if (HCOMMANDS_MAP.isEmpty()) {
            // The ids in the table are distinct, so the map ends with one entry per row; if an id
            // were repeated, the later row would replace the earlier one.
            for (ConfigurationJson ci : configDataList) {
                HCOMMANDS_MAP.put(ci.getId(), ci);
            }
        }
        return HCOMMANDS_MAP;
    }

    /**
     * Collects, in table order, the ids that start with "DIALER_" (compared ignoring case) and
     * whose `notSubscribe()` holds. Rows without that prefix, such as the channel gain rows, are
     * never included whatever their flags.
     */
    public static List<String> getDailerCommandsList() {
        // If no row matches, the list stays empty and the table is rescanned on every call.
        if (HCOMMANDS_LIST.isEmpty()) {
            for (ConfigurationJson cj : configDataList) {
                if (StringUtils.startsWithIgnoreCase(cj.getId(), "DIALER_") && cj.notSubscribe()) {
                    HCOMMANDS_LIST.add(cj.getId());
                }
            }
        }
        return HCOMMANDS_LIST;
    }

    /**
     * Same lazy pattern as the dialer list, but selecting on `isSubscribe()` alone with no id
     * prefix; the ids keep table order.
     */
    public static List<String> getSubribeCommandsList() {
        if (SUBSCRIBECOMMANDS_LIST.isEmpty()) {
            for (ConfigurationJson cj : configDataList) {
                if (cj.isSubscribe()) {
                    SUBSCRIBECOMMANDS_LIST.add(cj.getId());
                }
            }
        }
        return SUBSCRIBECOMMANDS_LIST;
    }

    /**
     * Each of the four fixed ids names a row in the table, so `getCommand` resolves every one of
     * them. The list keeps the order in which they are added.
     */
    public static List<String> getPollCommandsList() {
        if (POLLCOMMANDS_LIST.isEmpty()) {
            POLLCOMMANDS_LIST.add("DIALER_LINE_STATUS");
            POLLCOMMANDS_LIST.add("DIALER_CALLERID");
            POLLCOMMANDS_LIST.add("DIALER_GET_DIAL_NUMBER");
            POLLCOMMANDS_LIST.add("DIALER_CALL_STATUS");
        }
        return POLLCOMMANDS_LIST;
    }

    /**
     * Builds one line per row, sorts the lines, and joins them with newlines. The result is a
     * readable dump of every mapping.
     */
    public static String reportConfiguration() {
        String           result = "";
        List<String> lst        = new ArrayList<>();

        for (ConfigurationJson cj : configDataList) {
            // Puts every row into the shared command map as a side effect, so after this call
            // `getCommandsMap` finds the map non-empty and does not rebuild it.
            HCOMMANDS_MAP.put(cj.getId(), cj);

            // The NetLinx identifier printed depends on the row type: a channel number, a command
            // string, or a level number.
            switch (cj.getCommandType()) {
                case CHANNEL:
                    // `%3d` right-aligns the channel number in three characters, e.g. 95 becomes "
                    // 95". Because of this, string sorting puts "CHANNEL  95" before "CHANNEL
                    // 146", matching numeric order for every channel in the table, all of which
                    // are at most 410.
                    lst.add(String.format("%s %3d %s %s", cj.getCommandType().name(), cj.getNetLinxChannel(), cj.getId(), cj.getPath()));
                    break;
                case COMMAND:
                    // Command strings are printed unpadded, so COMMAND lines sort alphabetically
                    // by command text, e.g. "DCP.CALLERID" before "DCP.HOLD".
                    lst.add(String.format("%s %s %s %s", cj.getCommandType().name(), cj.getNetLinxCommand(), cj.getId(), cj.getPath()));
                    break;
                case LEVEL:
                    // `%2d` pads levels to two characters, so levels 1 and 5 print as " 1" and "
                    // 5" and sort ahead of 41 through 50.
                    lst.add(String.format("%s %2d %s %s", cj.getCommandType().name(), cj.getNetLinxLevel(), cj.getId(), cj.getPath()));
                    break;
                default:
                    // Any other command type prints without an identifier; the table itself only
                    // uses the three types handled above.
                    lst.add(String.format("%s %s %s", cj.getCommandType().name(), cj.getId(), cj.getPath()));

            }
        }

        // Natural string order groups the lines by type name first, CHANNEL, then COMMAND, then
        // LEVEL, because 'H' sorts before 'O'. Within each group, lines are ordered by the padded
        // number or the command text.
        Collections.sort(lst);
        // Joins the sorted lines with "\n" as the separator, giving one mapping per line.
        result = StringUtils.listToDelminatedString(lst, "\n");

        return result;
    }

}
