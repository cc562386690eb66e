/*
 * Shared keys and selectors: the property keys DvxSwitcherDashboardUtil reads through getProperty,
 * where the three counts are parsed as numbers and Has-microphones as a boolean, and the channel
 * and level selectors it switches on when building JSON values.
 */
package com.evvato.dvxswitcherdashboard.dr1_0_0;

public interface IDvxSwitcherDashboardConstants 
{
	public final static int    MAX_INPUTS = 14;
	public final static int    MAX_OUTPUTS = 4;
	public final static int    MAX_MICS = 2;
	
	public final static String PROPERTY_INPUTS = "INPUT.COUNT";
	public final static String PROPERTY_OUTPUTS = "OUTPUT.COUNT";
	public final static String PROPERTY_VIDEO_INPUTS = "VIDEO.INPUT.COUNT";
	public final static String PROPERTY_HAS_MICROPHONES = "Has-microphones";
	
	/**
	 * Channel values used as case labels in getChannelJson must stay distinct, as must the level
	 * values in getLevelJson, or the switch will not compile.
	 */
	public final static int    CHANNEL_MIC_ENABLE		 = 71;
	public final static int    CHANNEL_STANDBY		 = 100;
	public final static int    CHANNEL_AUDIOOUT_MUTE 	 = 199;
	public final static int    CHANNEL_VIDEOOUT_MUTE 	 = 210;
	public final static int    CHANNEL_ALARM_FAN 		 = 216;
	public final static int    CHANNEL_ALARM_TEMPERATURE = 217;  
	public final static int    CHANNEL_MIC_PHANTOM 		 = 301;  

	public final static int	   LEVEL_AUDIOOUT	 	 = 1;
	public final static int	   LEVEL_AUDIOIN	 	 = 5;
	public final static int	   LEVEL_TEMPERATURE	 = 8;
	public final static int	   LEVEL_MIXINPUT_OUT	 = 41;
	public final static int	   LEVEL_MIXMIC1_OUT	 = 42;
	public final static int	   LEVEL_MIXMIC2_OUT	 = 43;
	public final static int	   LEVEL_MIC_PREAMP	 	 = 52;
	public final static int	   LEVEL_MIC_GAIN	 	 = 53;	
}
