/*
 * Wraps one module and answers type questions about it. Each isX method tests the module with
 * instanceof against one device interface, and the matching getX casts it to that interface.
 * Callers are expected to ask isX before getX, since the getters do not check. A module
 * implementing several of these interfaces answers true to each of them.
 */
package com.evvato.itgCommon.moduleCommon.runtimeDataGenerator.propProcess;

import com.evvato.duet.devicesdk.AudioMixer;
import com.evvato.duet.devicesdk.AudioTunerDevice;
import com.evvato.duet.devicesdk.Camera;
import com.evvato.duet.devicesdk.DigitalSatelliteSystem;
import com.evvato.duet.devicesdk.DigitalVideoRecorder;
import com.evvato.duet.devicesdk.Display;
import com.evvato.duet.devicesdk.DocumentCamera;
import com.evvato.duet.devicesdk.Monitor;
import com.evvato.duet.devicesdk.Receiver;
import com.evvato.duet.devicesdk.SettopBox;
import com.evvato.duet.devicesdk.Switcher;
import com.evvato.duet.devicesdk.TV;
import com.evvato.duet.devicesdk.VCR;
import com.evvato.duet.devicesdk.VideoConferencer;
import com.evvato.duet.devicesdk.VideoProjector;
import com.evvato.itgCommon.moduleCommon.IITG_Module;

/**
 * Tells which kind of controller device a module is, and gives the module as that device.
 */
public class DeviceTypeProcess {
	/**
	 * Set once by the constructor; all the tests and casts read it.
	 */
	private final IITG_Module _device;

	public DeviceTypeProcess(IITG_Module abstraction) {
		// A null module is accepted: every isX then returns false and every getX returns null,
		// since a cast of null succeeds.
		_device = abstraction;
	}

	protected boolean isAudioMixer() {
		return _device instanceof AudioMixer;
	}

	/**
	 * Throws ClassCastException when isAudioMixer is false for a non-null module; the other
	 * getters behave the same way.
	 */
	protected AudioMixer getAudioMixer() {
		return (AudioMixer) _device;
	}

	protected boolean isAudioTunerDevice() {
		return _device instanceof AudioTunerDevice;
	}

	protected AudioTunerDevice getAudioTunerDevice() {
		return (AudioTunerDevice) _device;
	}

	protected boolean isCamera() {
		return _device instanceof Camera;
	}

	protected Camera getCamera() {
		return (Camera) _device;
	}

	protected boolean isDigitalSatelliteSystem() {
		return _device instanceof DigitalSatelliteSystem;
	}

	protected DigitalSatelliteSystem getDigitalSatelliteSystem() {
		return (DigitalSatelliteSystem) _device;
	}

	protected boolean isDigitalVideoRecorder() {
		return _device instanceof DigitalVideoRecorder;
	}

	protected DigitalVideoRecorder getDigitalVideoRecorder() {
		return (DigitalVideoRecorder) _device;
	}

	/**
	 * The tests are independent of each other, so when more than one is true, the order in which a
	 * caller asks decides which kind wins.
	 */
	protected boolean isDisplay() {
		return _device instanceof Display;
	}

	protected Display getDisplay() {
		return (Display) _device;
	}

	protected boolean isDocumentCamera() {
		return _device instanceof DocumentCamera;
	}

	protected DocumentCamera getDocumentCamera() {
		return (DocumentCamera) _device;
	}

	protected boolean isMonitor() {
		return _device instanceof Monitor;
	}

	protected Monitor getMonitor() {
		return (Monitor) _device;
	}

	protected boolean isReceiver() {
		return _device instanceof Receiver;
	}

	protected Receiver getReceiver() {
		return (Receiver) _device;
	}

	protected boolean isSettopBox() {
		return _device instanceof SettopBox;
	}

	protected SettopBox getSettopBox() {
		return (SettopBox) _device;
	}

	protected boolean isSwitcher() {
		return _device instanceof Switcher;
	}

	protected Switcher getSwitcher() {
		return (Switcher) _device;
	}

	protected boolean isTV() {
		return _device instanceof TV;
	}

	protected TV getTV() {
		return (TV) _device;
	}

	protected boolean isVCR() {
		return _device instanceof VCR;
	}

	protected VCR getVCR() {
		return (VCR) _device;
	}

	protected boolean isVideoConferencer() {
		return _device instanceof VideoConferencer;
	}

	protected VideoConferencer getVideoConferencer() {
		return (VideoConferencer) _device;
	}

	protected boolean isVideoProjector() {
		return _device instanceof VideoProjector;
	}

	/**
	 * Like every getter here, returns the same module object, only typed as the interface.
	 */
	protected VideoProjector getVideoProjector() {
		return (VideoProjector) _device;
	}
}
