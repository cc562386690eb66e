/*
 * Ramps projector volume up and down while a button is held. setVolumeRamp stops any running ramp
 * and pauses comm polling through updateVolumeRamp. It then applies one step at once and starts
 * the Ramp, which calls handleRampEvent on each tick to apply further steps until STOP arrives or
 * the volume reaches 0 or 255. A step either sends a relative ADJUST_VOLUME command to the module
 * or, when the ramp has a range, sets an absolute volume from the ramp's scaled value. Once a ramp
 * exists, createVolumeRamp never replaces it, so only the first call's speed and range take
 * effect.
 */
package com.evvato.duet.impl.EIKI.EK402U.dr1_0_0;

import com.evvato.duet.devicesdk.component.IVolumeComponent;
import com.evvato.duet.devicesdk.component.VolumeComponentImpl;
import com.evvato.duet.devicesdk.type.LevelRamp;
import com.evvato.itgCommon.duetComponents.ramp.IRamp;
import com.evvato.itgCommon.duetComponents.ramp.Ramp;
import com.evvato.itgCommon.duetComponents.ramp.RampListener;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;

public class EIKIVolumeComponentImpl extends VolumeComponentImpl
    implements RampListener {

	static int MAX_VOLUME = 100;

	private EIKIVideoProjector module = null;

	private ITGLogger _logger = null;

	private IRamp volumeRamp = null;

	/**
	 * Step size sent to ADJUST_VOLUME on each non-range ramp tick; only the two-argument
	 * createVolumeRamp changes it, while the first step in setVolumeRamp always uses 1.
	 */
	private int VolumeLevelOffset = 1;

	private int m_nIndex = 1;

	/**
	 * The caller must be an EIKIVideoProjector or the cast throws ClassCastException; the logger
	 * is built before initComponent because createVolumeRamp logs through it.
	 */
	public EIKIVolumeComponentImpl(IVolumeComponent caller) {
		super(caller);
		this.module = ((EIKIVideoProjector) caller);
		this._logger = new ITGLogger(this.module, this);
		super.reinitialize();
		initComponent();
	}

	public EIKIVolumeComponentImpl(IVolumeComponent caller,
			int index) {
		super(caller, index);
		this.module = ((EIKIVideoProjector) caller);
		this.m_nIndex = index;
		this._logger = new ITGLogger(this.module, this);
		super.reinitialize();
		initComponent();
	}

	/**
	 * Builds the default ramp at speed 300, inside the accepted 200..12000 range.
	 */
	public void initComponent() {
		createVolumeRamp(300);
	}

	private IITGLogger logger() {
		return this._logger;
	}

	/**
	 * Speeds from 200 to 12000 inclusive are accepted; for example 150 logs an error and returns
	 * with no ramp created.
	 */
	protected final void createVolumeRamp(int rampSpeed) {
		if (this.module == null) {
			return;
		}

		if (logger().doInfo()) {
			logger().itgLog(3,
					"createVolumeRamp(" + rampSpeed + ") called");
		}

		if ((rampSpeed < 200) || (rampSpeed > 12000)) {
			logger().itgLog(
					1,
					"createVolumeRamp: rampSpeed value [" + rampSpeed
							+ "] out of range.");
			return;
		}

		if (this.volumeRamp == null) {
			this.volumeRamp = new Ramp(this, rampSpeed, logger());
		}
	}

	/**
	 * The offset is checked before the speed, and it is stored only when both pass; it is stored
	 * even if a ramp already exists, so it can change the step of a running ramp.
	 */
	protected final void createVolumeRamp(int offset, int rampSpeed) {
		if (this.module == null) {
			return;
		}

		if (logger().doInfo()) {
			logger().itgLog(3,
					"createVolumeRamp(" + offset + ","
							+ rampSpeed + ") called");
		}

		if ((offset < -255) || (offset > 255)) {
			logger().itgLog(
					1,
					"createVolumeRamp: offset value ["
							+ offset + "] out of range.");
			return;
		}

		if ((rampSpeed < 200) || (rampSpeed > 12000)) {
			logger().itgLog(
					1,
					"createVolumeRamp: rampSpeed value [" + rampSpeed
							+ "] out of range.");
			return;
		}

		this.VolumeLevelOffset = offset;
		if (this.volumeRamp == null) {
			this.volumeRamp = new Ramp(this, rampSpeed, logger());
		}
	}

	/**
	 * Only the speed is checked here; min, max and step go to the Ramp unchanged.
	 */
	protected final void createVolumeRamp(double min,
			double max, double step, int rampSpeed) {
		if (this.module == null) {
			return;
		}

		if (logger().doInfo()) {
			logger().itgLog(
					3,
					"createVolumeRamp(" + min + ","
							+ max + "," + step + ","
							+ rampSpeed + ") " + " called");
		}

		if ((rampSpeed < 200) || (rampSpeed > 12000)) {
			logger().itgLog(
					1,
					"createVolumeRamp: rampSpeed value [" + rampSpeed
							+ "] out of range.");
			return;
		}

		if (this.volumeRamp == null)
			this.volumeRamp = new Ramp(this, min, max,
					step, rampSpeed, logger());
	}

	/**
	 * Exceptions from the device command are caught and logged, so a failed step does not stop the
	 * ramp; the stack trace prints only when debug logging is on.
	 */
	public void adjustVolume(int offset) {
		if (this.module == null) {
			return;
		}

		if (logger().doInfo()) {
			logger().itgLog(3,
					"adjustVolume(" + offset + ") called");
		}
		try {
			this.module._command.ADJUST_VOLUME(offset);
		} catch (Exception ex) {
			logger().itgLog(1,
					"Exception in adjustVolume: " + ex.toString());
			if(logger().doDebug())
				ex.printStackTrace();
		}
	}

	/**
	 * Stopping the old ramp first keeps its timer from firing while polling and direction change;
	 * the immediate step makes a short press change the volume once even if no tick follows.
	 */
	public void setVolumeRamp(LevelRamp rampLevel) {
		if (this.module == null) {
			return;
		}

		if (logger().doInfo()) {
			logger().itgLog(3,
					"setVolumeRamp(" + rampLevel + ") called");
		}

		if (this.volumeRamp != null) {
			this.volumeRamp.rampStop();
		}

		// update the ramp poll
		updateVolumeRamp(rampLevel);

		if (rampLevel.equals(LevelRamp.UP)) {
			if (this.volumeRamp != null) {
				if (volumeRamp.getRampRange() != null) {
					// if using range ramp, get scaled value from duet comm
					// module for current volume level
					volumeRamp.setScaledRampValue((double) getVolume());
					this.setVolume((int) volumeRamp.getPanelValue(1));
				} else {
					adjustVolume(1);
				}
				this.volumeRamp.rampUp();
			}
		} else if (rampLevel.equals(LevelRamp.DOWN)) {
			// Ramping down clears volume mute first.
			if (this.isVolumeMuteOn()) {
				this.setVolumeMuteOn(false);
			}
			if (this.volumeRamp != null) {
				if (volumeRamp.getRampRange() != null) {
					// if using range ramp, get scaled value from duet comm
					// module for current volume level
					volumeRamp.setScaledRampValue((double) getVolume());
					this.setVolume((int) volumeRamp.getPanelValue(-1));
				} else {
					adjustVolume(-1);
				}
				this.volumeRamp.rampDown();
			}
		} else if (rampLevel.equals(LevelRamp.STOP)) {
		} else if (this.module != null) {
			logger().itgLog(
					1,
					"setVolumeRamp: Unexpected value ["
							+ rampLevel + "] in rl.");
		}
	}

	/**
	 * Called by the Ramp on each tick; events from any other ramp are ignored.
	 */
	public void handleRampEvent(IRamp ramp) {
		if (this.module == null) {
			return;
		}

		if (logger().doInfo()) {
			logger().itgLog(3,
					"handleRampEvent(" + ramp + ") called");
		}

		if (ramp == this.volumeRamp) {
			// No step is taken up at 255 or down at 0.
			if((ramp.getRampStatus() == LevelRamp.UP) && getVolume() != 255)
			{
				if (ramp.getRampRange() != null) {
					this.setVolume((int) this.volumeRamp.getPanelValue(1));
				} else {
					adjustVolume(VolumeLevelOffset);
				}
			}
			else if ( (ramp.getRampStatus() == LevelRamp.DOWN) && (getVolume() != 0))
			{
				if (ramp.getRampRange() != null) {
					this.setVolume((int) this.volumeRamp.getPanelValue(-1));
				} else {
					adjustVolume(-VolumeLevelOffset);
				}
			}
			// After the step, if getVolume now reports the limit, the ramp ends through
			// setVolumeRamp(STOP), which also restarts polling; for example, going up from 254
			// with offset 1 stops as soon as 255 is reported.
			if( ((ramp.getRampStatus() == LevelRamp.UP) && getVolume() == 255) || 
				((ramp.getRampStatus() == LevelRamp.DOWN) && getVolume() == 0))
			setVolumeRamp(LevelRamp.STOP);
		}
	}

	/**
	 * updates the polling for the new ramp direction and updates the volume ramp
	 * 
	 * @param neweRamp
	 *            the new volume ramp
	 */
	public void updateVolumeRamp(LevelRamp neweRamp) {
		// update the polling
		if (!neweRamp.equals(LevelRamp.UP)
				&& !neweRamp.equals(LevelRamp.DOWN)) {
			// Ramp has stopped, so resume polling
			if (!module.getCommManager().isPolling())
				module.getCommManager().startPolling();
		} else {
			// while ramping, polling is stopped
			if (module.getCommManager().isPolling())
				module.getCommManager().stopPolling();
		}
		// update the volume ramp
		super.updateVolumeRamp(neweRamp);
	}

	/**
	 * The ramp reference is dropped without calling rampStop, and the log runs only when a module
	 * is set.
	 */
	public void dispose() {
		if (this.module != null) {
			if (logger().doInfo()) {
				logger()
						.itgLog(3, "dispose() called");
			}

		}

		if (this.volumeRamp != null) {
			this.volumeRamp = null;
		}
	}
}
