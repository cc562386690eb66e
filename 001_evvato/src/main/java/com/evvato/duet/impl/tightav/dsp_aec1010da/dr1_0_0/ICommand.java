package com.evvato.duet.impl.tightav.dsp_aec1010da.dr1_0_0;

import com.evvato.itgCommon.moduleCommon.commManager.Interface.IMessage;

import java.util.Map;

//--------------------------------------------
public interface ICommand {

	// refresh
	void refresh();

	// passthru
	void sendPassthru(byte[] bytes);
	
	// get messages 
	Map<String,IMessage> getGetMessages();

	// mixer - input mute 
	public void setInputMute(int input, boolean on);
	/**
	 * Getters return nothing; they only query the device, and the reply is expected to arrive
	 * through response parsing.
	 */
	public void getInputMute(int input);

	// mixer - output mute 
	public void setOutputMute(int output, boolean on);
	public void getOutputMute(int output);

	// mixer - input level
	public void setInputLevel(int input, int level);
	public void getInputLevel(int input);

	// mixer - output level
	public void setOutputLevel(int output, int level);
	public void getOutputLevel(int output);

	// recall preset 
	public void recallPreset(int inx);
	
	// mixer - crosspoint switch 
	public void setMixerSwitch(int input, int output, boolean on);
	
	// mixer - crosspoint gain 
	public void setMixerSwitchGain(int input, int output, int gain);
	
	// mixer - getters 
	public void getMixerSwitch(int input, int output);
	/**
	 * Reads the gain of one input-to-output crosspoint; the switch state is read separately.
	 */
	public void getMixerSwitchGain(int input, int output);
	
	// automixer - gain 
	public void setAutoMixerGain(int mixer, int gain);
	public void getAutoMixerGain(int mixer);
	
	// automixer - switch 
	public void getAutoMixerSwitch(int mixer);
	public void setAutoMixerSwitch(int mixer, boolean on);
	
	// automixer - mute 
	public void setAutoMixerMute(int mixer, boolean on); 
	public void getAutoMixerMute(int mixer);
	
	// automixer - priority 
	public void setAutoMixerPriority(int mixer, int priority);
	public void getAutoMixerPriority(int mixer);
	
	// system - noise cancellation
	public void setNoiseCancellation(boolean on);
	/**
	 * System-wide settings take no channel or mixer argument.
	 */
	public void getNoiseCancellation();
	
	// system- master gain
	public void setSystemGain(int level);
	public void getSystemGain();
	
	// system- master mute 
	public void setSystemMute(boolean on);
	public void getSystemMute();
	
	} // end of ICommand
