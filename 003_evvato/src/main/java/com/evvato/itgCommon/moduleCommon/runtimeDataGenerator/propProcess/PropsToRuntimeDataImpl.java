/*
 * Fills runtime data at construction by taking the first matching branch of a fixed device-type
 * chain and reading counts or value lists from component number 1 of that device. Every process
 * method follows one pattern. A null component is logged and skipped. Otherwise one inherited
 * propsToRuntimeData call adds a property under a fixed name, and any exception is caught and
 * logged. Because of that, the remaining steps in a branch still run after one of them fails.
 */
package com.evvato.itgCommon.moduleCommon.runtimeDataGenerator.propProcess;

import com.evvato.duet.devicesdk.IReceiver;
import com.evvato.duet.devicesdk.component.IAudioMixerComponent;
import com.evvato.duet.devicesdk.component.ICameraComponent;
import com.evvato.duet.devicesdk.component.IDisplayComponent2;
import com.evvato.duet.devicesdk.component.IReceiverComponent2;
import com.evvato.duet.devicesdk.component.ISourceSelectComponent;
import com.evvato.duet.devicesdk.component.ISourceSelectComponent3;
import com.evvato.duet.devicesdk.component.ISwitcherComponent;
import com.evvato.duet.devicesdk.component.ITunerStationComponent;
import com.evvato.duet.devicesdk.component.ITunerStationComponent3;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.lang.time.DateFunctions;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.logger.bannerLogger.BannerLogger;

public class PropsToRuntimeDataImpl extends PropsToRuntime {

	public PropsToRuntimeDataImpl(IITG_Module abstraction) {
		super(abstraction);
		// Runs after super, so the shared Runtimedata already exists before any property is added
		// to it.
		process();
	}

	private void process() {
	
		// Only one branch ever runs; if a device passed more than one of these tests, the earliest
		// test in this order wins.
		if(isAudioMixer())
			processAudioMixerPresetCount(this.getAudioMixer().getAudioMixerComponent(1));
		else if(isAudioTunerDevice())
			processStationPresetCount(this.getAudioTunerDevice().getTunerStationComponent(1));
		else if(isCamera())
			processCameraPresetCount(this.getCamera().getCameraComponent(1));
		else if(isDigitalSatelliteSystem())
			processStationPresetCount(this.getDigitalSatelliteSystem().getTunerStationComponent(1));
		else if(isDigitalVideoRecorder()) {
			// A video recorder adds its input list first, then its station preset count.
			processInputSelectProperties(this.getDigitalVideoRecorder().getSourceSelectComponent(1));
			processStationPresetCount(this.getDigitalVideoRecorder().getTunerStationComponent(1));
		} else if(isDisplay()) {
			// Display, monitor, TV and projector all add aspect ratio and input list; of these,
			// only display and TV also add the station preset count.
			processAspectRatioProperties((IDisplayComponent2)this.getDisplay().getDisplayComponent(1));
			processInputSelectProperties(this.getDisplay().getSourceSelectComponent(1));
			processStationPresetCount(this.getDisplay().getTunerStationComponent(1));
		} else if(isDocumentCamera())
			processInputSelectProperties(this.getDocumentCamera().getSourceSelectComponent(1));
		else if(isMonitor()) {
			processAspectRatioProperties((IDisplayComponent2)this.getMonitor().getDisplayComponent(1));
			processInputSelectProperties(this.getMonitor().getSourceSelectComponent(1));
		} else if(isReceiver()) {
			// A receiver adds four properties in this order: band values, input list, station
			// preset count and surround modes, all from component 1.
			processStationPresetProperties(this.getReceiver().getTunerStationComponent(1));
			processInputSelectProperties(this.getReceiver().getSourceSelectComponent(1));
			processStationPresetCount(this.getReceiver().getTunerStationComponent(1));
			processSurroundModeValues(this.getReceiver().getReceiverComponent(1));
		}else if(isSettopBox())
			processStationPresetCount(this.getSettopBox().getTunerStationComponent(1));
		else if(isSwitcher())
			processSwitcherPresetCount(this.getSwitcher().getSwitcherComponent(1));
		else if(isTV())	 {
			processAspectRatioProperties((IDisplayComponent2)this.getTV().getDisplayComponent(1));
			processInputSelectProperties(this.getTV().getSourceSelectComponent(1));
			processStationPresetCount(this.getTV().getTunerStationComponent(1));
		} else if(isVCR())
			processStationPresetCount(this.getVCR().getTunerStationComponent(1));
		else if(isVideoConferencer())
			processCameraPresetCount(this.getVideoConferencer().getCameraComponent(1));
		else if(isVideoProjector()) {
			processAspectRatioProperties((IDisplayComponent2)this.getVideoProjector().getDisplayComponent(1));
			processInputSelectProperties(this.getVideoProjector().getSourceSelectComponent(1));
		}
		
	}


	
	private void processAspectRatioProperties(IDisplayComponent2 component) {
		logger.debug("processDisplay() called...");
		// A null component means nothing is added for this step; the log line records which step
		// was skipped.
		if (component == null) {
			BannerLogger.logit(
					new StringBuffer(String.valueOf(DateFunctions.currentFormattedTimeAndMSecs()))
					.append(" -->-->-->-->--> PropsToRuntimeDataImpl.java processAspectRatioProperties(component) is NULL")
					.toString()
			);
			return;
		}

		try {
			// The aspect ratio array goes through the array overload and becomes one
			// "setAspectRatio" property.
			propsToRuntimeData("setAspectRatio", component.getAspectRatioProperties());

		} catch (Exception e) {
			BannerLogger.logit(new StringBuffer(String.valueOf(DateFunctions.currentFormattedTimeAndMSecs()))
					.append(" -->-->-->-->--> PropsToRuntimeDataImpl processAspectRatioProperties(component) exception: ").append(e.getMessage())
					.toString()
			);
		}
	}
	
	
	private void processAudioMixerPresetCount(IAudioMixerComponent component) {
		logger.debug("processAudioMixerPresetCount() called...");
		if (component == null) {
			BannerLogger.logit(
					new StringBuffer(String.valueOf(DateFunctions.currentFormattedTimeAndMSecs()))
					.append(" -->-->-->-->--> PropsToRuntimeDataImpl.java processAudioMixerPresetCount(component) is NULL")
					.toString()
			);
			return;
		}

		try {
			// The int count goes through the int overload, so a count of 8 is stored as the single
			// value "8".
			propsToRuntimeData("setSwitcherPreset", component.getAudioMixerPresetCount());

		} catch (Exception e) {
			BannerLogger.logit(new StringBuffer(String.valueOf(DateFunctions.currentFormattedTimeAndMSecs()))
					.append(" -->-->-->-->--> PropsToRuntimeDataImpl processAudioMixerPresetCount(component) exception: ").append(e.getMessage())
					.toString()
			);
		}
	}

	
	private void processCameraPresetCount(ICameraComponent component) {
		logger.debug("processCameraPresetCount() called...");
		if (component == null) {
			BannerLogger.logit(
					new StringBuffer(String.valueOf(DateFunctions.currentFormattedTimeAndMSecs()))
					.append(" -->-->-->-->--> PropsToRuntimeDataImpl.java processCameraPresetCount(component) is NULL")
					.toString()
			);
			return;
		}

		try {
			// Same int path as the other counts: the camera preset count becomes one text value.
			propsToRuntimeData("setCameraPreset", component.getCameraPresetCount());
		} catch (Exception e) {
			BannerLogger.logit(new StringBuffer(String.valueOf(DateFunctions.currentFormattedTimeAndMSecs()))
					.append(" -->-->-->-->--> PropsToRuntimeDataImpl processCameraPresetCount(component) exception: ").append(e.getMessage())
					.toString()
			);
		}
	}

	
	private void processInputSelectProperties(ISourceSelectComponent component) {
		logger.debug("processInputSelectProperties() called...");
		if (component == null) {
			BannerLogger.logit(
					new StringBuffer(String.valueOf(DateFunctions.currentFormattedTimeAndMSecs()))
					.append(" -->-->-->-->--> PropsToRuntimeDataImpl.java processInputSelectProperties(component) is NULL")
					.toString()
			);
			return;
		}

		try {
			// The input list needs ISourceSelectComponent3; if the component is not one, the cast
			// throws ClassCastException, the catch logs it, and no "setInputSelect" property is
			// added.
			propsToRuntimeData("setInputSelect", ((ISourceSelectComponent3)component).getInputProperties());
		} catch (Exception e) {
			BannerLogger.logit(new StringBuffer(String.valueOf(DateFunctions.currentFormattedTimeAndMSecs()))
					.append(" -->-->-->-->--> PropsToRuntimeDataImpl processInputSelectProperties(component) exception: ").append(e.getMessage())
					.toString()
			);
		}
	}


	private void processStationPresetCount(ITunerStationComponent component) {
		logger.debug("processStationPresetCount() called...");
		if (component == null) {
			BannerLogger.logit(
					new StringBuffer(String.valueOf(DateFunctions.currentFormattedTimeAndMSecs()))
					.append(" -->-->-->-->--> PropsToRuntimeDataImpl.java processStationPresetCount(component) is NULL")
					.toString()
			);
			return;
		}

		try {
			// Shared by most device branches; each call adds its own "setStationPreset" property
			// holding the count as text.
			propsToRuntimeData("setStationPreset", component.getStationPresetCount());
			
		} catch (Exception e) {
			BannerLogger.logit(new StringBuffer(String.valueOf(DateFunctions.currentFormattedTimeAndMSecs()))
					.append(" -->-->-->-->--> PropsToRuntimeDataImpl processStationPresetCount(component) exception: ").append(e.getMessage())
					.toString()
			);
		}
	}

	
	private void processStationPresetProperties(ITunerStationComponent component) {
		logger.debug("processStationPresetProperties() called...");
		if (component == null) {
			BannerLogger.logit(
					new StringBuffer(String.valueOf(DateFunctions.currentFormattedTimeAndMSecs()))
					.append(" -->-->-->-->--> PropsToRuntimeDataImpl.java processStationPresetProperties(component) is NULL")
					.toString()
			);
			return;
		}
		
		try {
			// Requires ITunerStationComponent3 for the preset properties; a failed cast is caught
			// and logged like any other exception, leaving "setBand" absent.
			propsToRuntimeData("setBand", ((ITunerStationComponent3)component).getStationPresetProperties());
		} catch (Exception e) {
			BannerLogger.logit(new StringBuffer(String.valueOf(DateFunctions.currentFormattedTimeAndMSecs()))
					.append(" -->-->-->-->--> PropsToRuntimeDataImpl processStationPresetProperties(component) exception: ").append(e.getMessage())
					.toString()
			);
		}
	}

	
	private void processSurroundModeValues(IReceiverComponent2 component) {
		logger.debug("processSurroundModeValues() called...");
		if (component == null) {
			BannerLogger.logit(
					new StringBuffer(String.valueOf(DateFunctions.currentFormattedTimeAndMSecs()))
					.append(" -->-->-->-->--> PropsToRuntimeDataImpl.java processSurroundModeValues(component) is NULL")
					.toString()
			);
			return;
		}

		try {
			// The surround mode list is converted with StringUtils.listToStringArray so the array
			// overload can store every mode under "setSurroundMode"; the component is read through
			// IReceiver.
			propsToRuntimeData("setSurroundMode", StringUtils.listToStringArray(((IReceiver)component).getSurroundModeValues()));

		} catch (Exception e) {
			BannerLogger.logit(new StringBuffer(String.valueOf(DateFunctions.currentFormattedTimeAndMSecs()))
					.append(" -->-->-->-->--> PropsToRuntimeDataImpl processSurroundModeValues(component) exception: ").append(e.getMessage())
					.toString()
			);
		}
	}


	private void processSwitcherPresetCount(ISwitcherComponent component) {
		logger.debug("processSwitcherPresetCount() called...");
		if (component == null) {
			BannerLogger.logit(
					new StringBuffer(String.valueOf(DateFunctions.currentFormattedTimeAndMSecs()))
					.append(" -->-->-->-->--> PropsToRuntimeDataImpl.java processSwitcherPresetCount(component) is NULL")
					.toString()
			);
			return;
		}

		try {
			// The switcher preset count is stored as one text value under "setSwitcherPreset".
			propsToRuntimeData("setSwitcherPreset", component.getSwitcherPresetCount());

		} catch (Exception e) {
			BannerLogger.logit(new StringBuffer(String.valueOf(DateFunctions.currentFormattedTimeAndMSecs()))
					.append(" -->-->-->-->--> PropsToRuntimeDataImpl processSwitcherPresetCount(component) exception: ").append(e.getMessage())
					.toString()
			);
		}
	}
}
