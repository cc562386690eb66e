/*
 * Declares the projector module's control surface, grouped by the SDK receiver or component each
 * block mirrors, as the section comments name them: aspect ratio, picture levels, color, freeze,
 * lamp, picture mute, presets, warm-up and cool-down counters, volume and input selection.
 */
package com.evvato.duet.impl.EIKI.EK402U.dr1_0_0;

import com.evvato.duet.devicesdk.type.AspectRatio;
import com.evvato.duet.devicesdk.type.InputSourceSelect;
import com.evvato.duet.devicesdk.type.InputSourceSelectInfo;
import com.evvato.duet.devicesdk.type.LevelRamp;
import com.evvato.duet.devicesdk.type.PowerState;

import java.util.List;

public interface IEIKIVideoProjector
{
//component
	void reinitialize();
	
//	IAspectReceiver
	AspectRatio getAspectRatio();
	/**
	 * Aspect ratio can be handled as an AspectRatio value or through a numeric select with a count
	 * and per-entry properties.
	 */
	int getAspectRatioCount();
	String getAspectRatioDisplayText(AspectRatio aspectRatio1);
	String[] getAspectRatioProperties();
	String getAspectRatioProperty(int offset);
	int getAspectRatioSelect();
	List getAspectRatioValues();
	void setAspectRatio(AspectRatio aspectRatio1);
	void setAspectRatioSelect(int offset);
	
//	IBrightnessReceiver
	int getContrast();
	int getBrightness();
	int getSharpness();
	void adjustBrightness(int adjustBrightness);
	void adjustContrast(int adjustContrast);
	void adjustSharpness(int adjustSharpness);
	
//	IColorReceiver
	int getColor();
	int getTint();
	void adjustColor(int adjustColor);
	void adjustTint(int adjustTint);
	
//	IFreezeReceiver
	boolean isFreezeOn();
	void cycleFreeze();
	void setFreezeOn(boolean freezeOn);
	
//	ILampComponent
	PowerState getLampPower();
	void cycleLampPower();
	void setLampPower(PowerState lampPower);
	
//	IMutePictureReceiver
	boolean isPictureMuteOn();
	void cyclePictureMute();
	void setPictureMuteOn(boolean pictureMuteOn);
	
//	IProjectorComponent
	void setProjectorPreset(int projectorPresetNumber);
	int getProjectorPresetCount();
	/**
	 * Presets are chosen by number, and the count gives how many exist.
	 */
	int getProjectorPreset();
	
//	ISMNotifications
	boolean isCounterNotificationOn();
	/**
	 * The explicit public changes nothing, since interface members are public anyway.
	 */
	public void setCounterNotificationOn(boolean counterNotificationOn);
	int getLampTime();
	int getWarmUpTime();
	int getCoolDownTime();
	void setWarmUpTime(int warmUpTime);
	void setCoolDownTime(int coolDownTime);
	int getWarmUpCounter();
	int getCoolDownCounter(); 
	
//	IVolumeComponent
	int getVolume();
	void adjustVolume(int adjustVolume);
	LevelRamp getVolumeRamp();
	boolean isVolumeMuteOn();
	void cycleVolumeMute();
	void setVolumeMuteOn(boolean volumeMuteOn);
	/**
	 * These volume members match those that EIKIVolumeComponentImpl implements or inherits,
	 * including the ramp entry point.
	 */
	void setVolumeRamp(LevelRamp volumeRamp);
	
//	IInputSourceComponent
	void cycleInputSource();
	void cycleInputSelect();
	InputSourceSelectInfo getInputSource();
	int getInputCount();
	String[] getInputProperties();
	String getInputProperty(int index);
	int getInputSelect();
	void setInputSource(InputSourceSelectInfo inputSourceSelectInfo1);
	/**
	 * One overload takes a whole InputSourceSelectInfo; the other takes a source type and an input
	 * number.
	 */
	void setInputSource(InputSourceSelect inputSourceSelect, int input);
	void setInputSelect(int inputNumber);
    /**
     * Takes a raw byte array, separate from all the typed setters above.
     */
    void passThru(byte[] passThru);

}
