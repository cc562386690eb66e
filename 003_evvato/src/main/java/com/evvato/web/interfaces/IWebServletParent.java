/*
 * Declares the module the web servlet calls back into, extending IITG_Module.
 * processServletRequest takes a request and response and returns a boolean. The other methods read
 * or change switcher state: routing, audio levels and mutes, and video input and output settings.
 * They also cover standby, alarms, temperature, fan speeds and the mic and output mix. Inputs and
 * outputs are passed as int indices, and the interface fixes no range or starting number for them.
 */
package com.evvato.web.interfaces;

import com.evvato.itgCommon.moduleCommon.IITG_Module;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface IWebServletParent extends IITG_Module
{
	public String getAlias();
	
	public boolean processServletRequest(final HttpServletRequest request, final HttpServletResponse httpResponse);

	/**
	 * Method switches video on output to an audio, video source
	 * @param input
	 */
	public void doSwitch(final String input);

	/**
	 * Levels are plain ints with no declared range, so any limits or clamping are left to the
	 * implementation.
	 */
	public void setAudioOutLevel(final int output, final int level);
	public void setAudioInLevel(final int input, final int level);
	
	/**
	 * Method allows switching on or off an audio output
	 * @param output
	 */
	public void toggleAudioMute(final int output);
	public boolean getAudioOutMuteStatus(final int output);
	/**
	 * Although declared without public, interface methods are implicitly public, so this one is as
	 * visible as its neighbours.
	 */
	int getAudioOutLevelValue(int output);
	int getAudioInLevelValue(int input);
	
	public int getAudioOutputInput(final int output);
	
	public int getVideoOutputInput(final int output);
	
	/**
	 * Method allows switching on or off a video output
	 * @param video_out
	 */
	public void toggleVideoMute(final int video_out);
	public boolean getVideoOutMuteStatus(final int video_out);
	/**
	 * These boundary getters, together with getLastHdmiOutput, getFirstDxInput and
	 * getFirstHdmiInput, return port indices that callers can use to split the numbered ports into
	 * groups.
	 */
	int getFirstDxOutput();
	
	public int getLastHdmiOutput();
	public int getFirstDxInput();
	int getFirstHdmiInput();
	public String getVideoInStatus(final int input);
	/**
	 * Unlike the other setters, this one returns a String, and the interface does not say what it
	 * holds.
	 */
	public String setVideoOutAspect(final int video_out, final String aspect);
	public String getVideoOutAspect(final int video_out);
	public void setVideoInHDCP(final int videoInput, final boolean value);
	public void toggleVideoInHDCP(final int videoInput);
	public boolean getVideoInHDCP(final int videoInput);
	
	public void setVideoInDxEnet(final int input, final boolean value);
	public void setVideoInEdidPreferred(final int input, final String resolution);
	public String getVideoInEdidPreferred(final int input);
	public void setVideoInFormatSelect(final int input, final String format);
	public String getVideoInFormatSelect(final int input);
	public boolean getVideoInDxEnet(final int input);
	
	public void setVideoOutDxEnet(final int output, final boolean value);
	public boolean getVideoOutDxEnet(final int output);
	public void setVideoOutResolution(final int output, final String resolution);
	public String getVideoOutResolution(final int output);
	public void setVideoOutScale(final int output, final String scale);
	public String getVideoOutScale(final int output);
	
	/**
	 * Standby
	 */
	public void toggleStandby();
	public boolean getStandyMode();
	
	/**
	 * Alarms inquiry
	 */
	public boolean getAlarm(final String name);
	
	/**
	 * Temperature
	 */
	public int getTemperatureValue();
	/**
	 * Returns an array of strings, so more than one speed value can be reported.
	 */
	public String[] getFanSpeed();
	
	/**
	 * Mic / output mix
	 */
	public void setOutputMix(int output, int input, int level);
	public int getMicPreampValue(int input);
	public int getMicGainValue(int input);
	public boolean getMicEnable(int input);
	public void toggleMicEnable(final int input);
	public void setMicPreampLevel(int input, int level);
	public void setMicGainLevel(int input, int level);
	
	/**
	 * Uses the same output-and-input pair as setOutputMix, so each mix level is keyed by both
	 * ports.
	 */
	public int getOutMixLevelValue(final int output, final int input);
	public void setInputLabel(final int input, final String label);
	
}
