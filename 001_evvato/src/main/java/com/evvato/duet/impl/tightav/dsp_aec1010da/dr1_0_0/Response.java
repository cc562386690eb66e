/*
 * Decodes reply frames from the DSP and pushes the values they carry either into the module's
 * gain, volume and audio-mixer components or into its device-values map. parseResponse turns the
 * buffer into ISO-8859-1 text and reads a control type and four numeric fields from fixed offsets.
 * It then branches on control type, module id and parameter type. Channel, preset and crosspoint
 * indices arrive zero-based and are shifted up by one before use. The first system-gain reply also
 * triggers a single refresh of the module.
 */
package com.evvato.duet.impl.tightav.dsp_aec1010da.dr1_0_0;

import static com.evvato.duet.impl.tightav.dsp_aec1010da.dr1_0_0.CommandConstants.*;

import com.evvato.duet.devicesdk.base.AdvancedEvent;
import com.evvato.duet.devicesdk.base.TypeSafeEnumBase;
import com.evvato.itgCommon.lang.text.HexUtil;
import com.evvato.itgCommon.lang.text.ITGByteBuffer;
import com.evvato.itgCommon.lang.text.ObjectUtils;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;

import java.nio.charset.StandardCharsets;

public class Response implements IResponse {
	
	/**
	 * Every component lookup, value scaling and map update goes through this module reference.
	 */
	private final ITightAVDSP module;
	
	private final IITGLogger logger;
	
	public Response(TightAVDSP module) {
		this.module = module;
		this.logger = getModule().rootlogger();
	}
	
	private ITightAVDSP getModule(){
		return module;
	}

	@Override
	public void parseResponse(ITGByteBuffer data) {
		String responseStr = data.toString();
		logger.debug("----->parseResponse " + HexUtil.getAsHex(data.toByteArray()));
		
		int controlType = (int)Utils.toLong_LSB(responseStr.substring(1, 2).getBytes(StandardCharsets.ISO_8859_1));
		int moduleId = (int)Utils.toLong_LSB(responseStr.substring(4, 6).getBytes(StandardCharsets.ISO_8859_1));
		int parameterType = (int)Utils.toLong_LSB(responseStr.substring(6, 8).getBytes(StandardCharsets.ISO_8859_1));
		int parameter1 = (int)Utils.toLong_LSB(responseStr.substring(8, 10).getBytes(StandardCharsets.ISO_8859_1));
		int parameter2 = (int)Utils.toLong_LSB(responseStr.substring(10, 12).getBytes(StandardCharsets.ISO_8859_1));
		
		logger.debug(String.format("controlType -> [%s], moduleId -> [%d], parameterType -> [%s]," +
				" parameter1 -> [%d], parameter2 -> [%d]" , 
				HexUtil.itohex(controlType), moduleId, HexUtil.itohex(parameterType), 
				parameter1, parameter2));
		try{
			switch (controlType) {
				// The preset number arrives in the moduleId field, zero-based: moduleId 0 becomes
				// preset 1. Results above MAX_AUDIOMIXER_PRESETS are dropped.
				case 0x13: // Recall Preset
					TightAVAudioMixerComponentImpl audioMixerComponent = (TightAVAudioMixerComponentImpl)
							getModule().getAudioMixerComponent(1);
					if(audioMixerComponent != null){
						int activePreset = moduleId+1;
						if(activePreset>0 && activePreset<=MAX_AUDIOMIXER_PRESETS){
							audioMixerComponent.updateAudioMixerPreset(activePreset);
						}
					}
					break;
				// Both control types share one handler, which dispatches on module id and then on
				// parameter type.
				case 0x21:
				case 0x22:
					if(moduleId == MODULE_ID_INPUT_SOURCE){ //Gain
						if(parameterType == PARAMETER_TYPE_IN_MUTE){ //Mute
							TightAVGainComponentImpl gainComponent = (TightAVGainComponentImpl)getModule().getGainComponent(parameter1+1);
							// Returning here is equivalent to breaking out, because nothing
							// follows the switch.
							if(gainComponent ==null) return;
							gainComponent.updateGainMute(parameter2 == 1);
						}else if(parameterType == PARAMETER_TYPE_IN_GAIN){ //Gain
							TightAVGainComponentImpl gainComponent = (TightAVGainComponentImpl)getModule().getGainComponent(parameter1+1);
							if(gainComponent ==null) return;
							// parameter2 is cast to short before scaling, so raw values above
							// 0x7FFF become negative: 0xFFFF is passed as -1.
							int gainValue = (int)getModule().getPanelValue((short) parameter2, 
									MIN_GAIN_VALUE, MAX_GAIN_VALUE, 1.0);
							gainComponent.updateGain(gainValue);
						}
					} else if(moduleId == MODULE_ID_OUTPUT){ //Volume
						if(parameterType == PARAMETER_TYPE_OUT_MUTE){ //Mute
							TightAVVolumeComponentImpl volumeComponent = (TightAVVolumeComponentImpl)getModule().getVolumeComponent(parameter1+1);
							if(volumeComponent ==null) return;
							volumeComponent.updateVolumeMute(parameter2 == 1);
						}else if(parameterType == PARAMETER_TYPE_OUT_GAIN){ //Volume
							TightAVVolumeComponentImpl volumeComponent = (TightAVVolumeComponentImpl)getModule().getVolumeComponent(parameter1+1);
							if(volumeComponent ==null) return;
							int volumeValue = (int)getModule().getPanelValue((short) parameter2, 
									MIN_VOLUME_VALUE, MAX_VOLUME_VALUE, 1.0);
							volumeComponent.updateVolume(volumeValue);
						}
					} else if(moduleId == MODULE_ID_MIXER){ //Audio Mixer Crosspoint
						if(parameterType == PARAMETER_TYPE_MIXER_SWITCH){ //Crosspoint Mute On
							TightAVAudioMixerComponentImpl audioMixerCrosspointComponent = (TightAVAudioMixerComponentImpl)getModule().getAudioMixerComponent(1);
							if(audioMixerCrosspointComponent ==null) return;
							// high byte selects the output, low byte the input
							int outputIndex = (parameter1>>8) + 1;
							// For example, parameter1 0x0203 gives output 3 and input 4.
							int inputIndex = (parameter1 & 0xFF) + 1;
							audioMixerCrosspointComponent.updateAudioMixerCrosspointMuteOn(inputIndex, outputIndex, parameter2 == 1);
						} else if(parameterType == PARAMETER_TYPE_MIXER_GAIN){ //Crosspoint Level
							TightAVAudioMixerComponentImpl audioMixerCrosspointComponent = (TightAVAudioMixerComponentImpl)getModule().getAudioMixerComponent(1);
							if(audioMixerCrosspointComponent ==null) return;
							int outputIndex = (parameter1>>8) + 1;
							int inputIndex = (parameter1 & 0xFF) + 1;
							int volumeValue = (int)getModule().getPanelValue((short) parameter2, 
									MIN_AUDIOMIXER_VALUE, MAX_AUDIOMIXER_VALUE, 1.0);
							audioMixerCrosspointComponent.updateAudioMixerCrosspoint(inputIndex, outputIndex, volumeValue);
						}
					} else if(moduleId == MODULE_ID_AUTOMIXER){ //Auto Mixer
						// Auto-mixer state has no component here, so it is stored as text under a
						// key ending in the one-based channel. For example, parameter1 2 writes to
						// the key ending in "-3".
						if(parameterType == PARAMETER_TYPE_AUTOMIX_CH_MUTE) updateMap("TIGHTAV.AUTOMIXER.CH.MUTE-"+(parameter1+1), parameter2==1);
						else if(parameterType == PARAMETER_TYPE_AUTOMIX_CH_GAIN) {
							int level = (int)getModule().getPanelValue((short) parameter2, 
									MIN_AUTOMIXER_VALUE, MAX_AUTOMIXER_VALUE, 1.0);
							updateMap("TIGHTAV.AUTOMIXER.CH.LEVEL-"+(parameter1+1), level);
						}
						else if(parameterType == PARAMETER_TYPE_AUTOMIX_CH_AUTO_SWITCH) updateMap("TIGHTAV.AUTOMIXER.CH.SWITCH-"+(parameter1+1),parameter2==1);
						else if(parameterType == PARAMETER_TYPE_AUTOMIX_CH_PRIORITY) updateMap("TIGHTAV.AUTOMIXER.CH.PRIORITY-"+(parameter1+1), parameter2);
					} else if(moduleId == MODULE_ID_ECHO_CANCELLATION){ //Noise Cancellation
						// The echo-cancellation switch, system mute and system gain take their
						// value from parameter1, not parameter2.
						if(parameterType == PARAMETER_TYPE_ECHO_CANCELLATION_SWITCH) updateMap("TIGHTAV.NOISE.CANCELLATION",parameter1 == 1);
					} else if(moduleId == MODULE_ID_SYSTEM_CONTROL){ //System Mute and System Gain
						if(parameterType == PARAMETER_TYPE_SYSTEM_MUTE) updateMap("TIGHTAV.SYSTEM.MUTE", parameter1 == 1);
						else if(parameterType == PARAMETER_TYPE_SYSTEM_GAIN){
							int gain= (int)getModule().getPanelValue((short) parameter1, 
									MIN_SYSTEM_GAIN_VALUE, MAX_SYSTEM_GAIN_VALUE, 1.0);
							updateMap("TIGHTAV.SYSTEM.GAIN", gain);
							// The flag is set only after refresh returns, so later system-gain
							// replies skip the refresh.
							if(!getModule().isDataInitialized()){
								getModule().refresh();
								getModule().setDataInitialized(true);
							}
						}
					}
					break;
			}
		}catch(Exception e){
			// Failed casts, null map components and errors thrown by updates are logged and
			// swallowed, so one bad frame does not stop later ones.
			logger.exception(e , "Exception in parseResponse:");
		}
	}
	
	/**
	 * ObjectUtils.toString stores booleans and ints as their text form in the map.
	 */
	private void updateMap(String key, Object value) {
		getModule().getDeviceValuesUpdateComponent().updateDeviceValuesMap(key, ObjectUtils.toString(value));
	}

	private void updateChannelMap(Integer channel, boolean value){
		// Uses the int-keyed overload, storing the boolean directly rather than as a string.
		getModule().getDeviceValuesUpdateComponent().updateDeviceValuesMap(channel.intValue(), value);
	}
	
	private void sendFeedback(String cmd, String value) {
		// The feedback text is the command and the value joined by a hyphen. It also serves as the
		// event name, which is sent with TypeSafeEnumBase.INVALID.
		String fCmd = cmd+"-"+value;
		getModule().sendCommandFeedback(fCmd, new AdvancedEvent(fCmd, TypeSafeEnumBase.INVALID), 1);
	}
}
