/*
 * Lists what the DSP module offers its helpers: a root logger, command and channel feedback
 * output, the value cache and command set, and indexed gain, volume, mixer and switcher
 * components. It also provides a message queue with optional delay, and level and panel-value
 * conversion.
 */
package com.evvato.duet.impl.tightav.dsp_aec1010da.dr1_0_0;

import com.evvato.duet.devicesdk.base.AdvancedEvent;
import com.evvato.duet.devicesdk.component.IAudioMixerComponent;
import com.evvato.duet.devicesdk.component.IGainComponent;
import com.evvato.duet.devicesdk.component.ISwitcherComponent;
import com.evvato.duet.devicesdk.component.IVolumeComponent;
import com.evvato.itgCommon.duetComponents.range.Range;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.commManager.Interface.IMessage;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;

public interface ITightAVDSP extends IITG_Module{
	IITGLogger rootlogger();
	/**
	 * DeviceValuesUpdate calls this with index 1, and calls sendChannelFeedback with its own
	 * constructor index.
	 */
	void sendCommandFeedback(String name, AdvancedEvent data, int index);
	void sendChannelFeedback(int channel, boolean value, AdvancedEvent data, int index);
	double adjustLevel(int chan, double value, double adjust, double min, int max);
	IDeviceValuesUpdate getDeviceValuesUpdateComponent();
	ICommand getCommand();
	Range getPanelRange();
	IGainComponent getGainComponent(int index);
	IVolumeComponent getVolumeComponent(int index);
	IAudioMixerComponent getAudioMixerComponent(int index);
	ISwitcherComponent getSwitcherComponent(int index);
	void enQueue(IMessage msg);
	void enQueue(IMessage msg, int delay);
	int getGainComponentCount();
	int getVolumeComponentCount();

	void setDequeOnReply(boolean b);
	double getPanelValue(double value, double min, double max, double maxLevel);

}
