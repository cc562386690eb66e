/*
 * Holds the numeric limits, text command names and wire-protocol codes that Command reads through
 * a static import, so frame building and channel loops share one set of values. The class cannot
 * be instantiated.
 */
package com.evvato.duet.impl.tightav.dsp_aec1010da.dr1_0_0;

public class CommandConstants {
	// constants
	public final static int MAX_INPUTS = 8;
	public final static int MAX_OUTPUTS = 8;
	public final static int MAX_AUDIOMIXER_PRESETS = 16;
	/**
	 * refresh iterates over 14 mixer inputs by 10 outputs, so changing these values changes how
	 * many crosspoint queries a sweep sends.
	 */
	public final static int MAX_AUDIOMIXER_INPUTS = 14;
	public final static int MAX_AUDIOMIXER_OUTPUTS = 10;
	public final static int MAX_AUTOMIXER = 8;
	public final static int AUDIOMIXER_COMPONENT_COUNT = 1;
	public final static int SWICHER_COMPONENT_COUNT = 0;
	public final static int VOLUME_COMPONENT_COUNT = MAX_OUTPUTS;
	public final static int GAIN_COMPONENT_COUNT = MAX_INPUTS;
	public final static int PREAMP_COMPONENT_COUNT = 0;
	/**
	 * Levels in these ranges fit in 16 bits. The setters mask them with 0xffff, so -7200 goes out
	 * as 0xE3E0 and 1200 as 0x04B0.
	 */
	public final static int MIN_GAIN_VALUE = -7200;
	public final static int MAX_GAIN_VALUE = 1200;
	public final static int MIN_VOLUME_VALUE = -7200;
	public final static int MAX_VOLUME_VALUE = 1200;
	public final static int MIN_AUDIOMIXER_VALUE = -7200;
	public final static int MAX_AUDIOMIXER_VALUE = 1200;
	public final static int MIN_AUTOMIXER_VALUE = -7200;
	public final static int MAX_AUTOMIXER_VALUE = 1200;
	public final static int MIN_SYSTEM_GAIN_VALUE = -7200;
	public final static int MAX_SYSTEM_GAIN_VALUE = 1200;
	public final static int MIN_BASS_VALUE = 0;
	/**
	 * An equal minimum and maximum of 0 leaves bass, treble and balance with a single allowed
	 * value.
	 */
	public final static int MAX_BASS_VALUE = 0;
	public final static int MIN_TREBLE_VALUE = 0;
	public final static int MAX_TREBLE_VALUE = 0;
	public final static int MIN_BALANCE_VALUE = 0;
	public final static int MAX_BALANCE_VALUE = 0;
	public final static int MIN_AUTOMIX_PRIORITY = 0;
	public final static int MAX_AUTOMIX_PRIORITY = 10;

	// NetLinx command names
	public final static String NTLX_AUTO_MIXER_CH_LEVEL = "TIGHTAV.AUTOMIXER.CH.LEVEL";
	public final static String NTLX_AUTO_MIXER_CH_MUTE = "TIGHTAV.AUTOMIXER.CH.MUTE";
	public final static String NTLX_AUTO_MIXER_CH_SWITCH = "TIGHTAV.AUTOMIXER.CH.SWITCH";
	public final static String NTLX_AUTO_MIXER_CH_PRIORITY = "TIGHTAV.AUTOMIXER.CH.PRIORITY";

	public final static String NTLX_NOISE_CANCELLATION = "TIGHTAV.NOISE.CANCELLATION";
	public final static String NTLX_SYSTEM_MUTE = "TIGHTAV.SYSTEM.MUTE";
	public final static String NTLX_SYSTEM_GAIN = "TIGHTAV.SYSTEM.GAIN";

	public final static String NTLX_ARG_ON = "ON";
	public final static String NTLX_ARG_OFF = "OFF";
	public final static String SPACE = " ";

	// Protocol related constants
	public final static short HEADER = 0xB3;

	// Message types: control, query or switch
	public final static long MSG_TYPE_CONTROL = 0x21;
	/**
	 * Together with MSG_TYPE_CONTROL, these fill the second byte of every frame; prepareQuery and
	 * prepareSwitch choose the query and switch codes.
	 */
	public final static long MSG_TYPE_QUERY = 0x22;
	public final static long MSG_TYPE_SWITCH = 0x13;

	/**
	 * VERSION fills the fourth frame byte, after the fixed 0xab byte.
	 */
	public final static short VERSION = 0x00;
	/**
	 * ARG_ON and ARG_OFF are the p2 values that setInputMute and setOutputMute send for mute on
	 * and mute off.
	 */
	public final static long ARG_ON = 0x01;
	public final static long ARG_OFF = 0x00;

	// Moduleid tag
	public final static int MODULE_ID_INPUT_SOURCE = 0x12b;
	/**
	 * Module ids fill the first word after the four leading frame bytes and select which part of
	 * the device a parameter type refers to.
	 */
	public final static int MODULE_ID_OUTPUT = 0x127;
	public final static int MODULE_ID_MIXER = 0x00a6;
	public final static int MODULE_ID_AUTOMIXER = 0x00a1;
	public final static int MODULE_ID_ECHO_CANCELLATION = 0x00a3;
	public final static int MODULE_ID_SYSTEM_CONTROL = 0x128;

	// Parameter types per module
	public final static int PARAMETER_TYPE_IN_GAIN = 0x01;
	/**
	 * Parameter codes repeat across modules: 0x01 is input gain, output gain, mixer switch, echo
	 * switch and system mute. A code therefore only has meaning next to its module id.
	 */
	public final static int PARAMETER_TYPE_IN_MUTE = 0x02;
	public final static int PARAMETER_TYPE_IN_CH_NAME = 0x08;
	public final static int PARAMETER_TYPE_IN_PHANTOM_PWR = 0x04;

	public final static int PARAMETER_TYPE_OUT_GAIN = 0x01;
	public final static int PARAMETER_TYPE_OUT_MUTE = 0x02;
	public final static int PARAMETER_TYPE_OUT_CH_NAME = 0x03;

	public final static int PARAMETER_TYPE_MIXER_SWITCH = 0x01;
	public final static int PARAMETER_TYPE_MIXER_GAIN = 0x02;

	public final static int PARAMETER_TYPE_AUTOMIX_CH_MUTE = 0x06;
	public final static int PARAMETER_TYPE_AUTOMIX_CH_GAIN = 0x07;
	public final static int PARAMETER_TYPE_AUTOMIX_CH_AUTO_SWITCH = 0x05;
	public final static int PARAMETER_TYPE_AUTOMIX_CH_PRIORITY = 0x08;

	public final static int PARAMETER_TYPE_ECHO_CANCELLATION_SWITCH = 0x01;

	public final static int PARAMETER_TYPE_SYSTEM_MUTE = 0x01;
	public final static int PARAMETER_TYPE_SYSTEM_GAIN = 0x02;

	// private constructor to stop any instances
	private CommandConstants() {

	}
}
// End of file
