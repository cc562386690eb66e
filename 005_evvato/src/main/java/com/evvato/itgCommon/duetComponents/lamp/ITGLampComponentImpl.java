/*
 * Drives lamp power changes through a timed warm-up or cool-down phase. setLampPower sends the
 * power command, stopping polling and heartbeat and clearing the queue first when turning off,
 * then starts the base counters, reports WARMING_UP or COOLING_DOWN and arms a one-shot watchdog
 * timer. When the timer fires, onTimerExpired settles the state to ON or OFF and, after a warm-up,
 * asks the module to poll and send a heartbeat. "Warming or cooling" means the watchdog is active,
 * and power requests are ignored while it runs. updateWarmingUpCoolingDown handles transitions
 * reported from outside; phase lengths are read lazily from module properties.
 */
package com.evvato.itgCommon.duetComponents.lamp;

import com.evvato.duet.devicesdk.type.LampPowerStatus;
import com.evvato.duet.devicesdk.type.PowerState;
import com.evvato.itgCommon.duetComponents.command.IITGCommand;
import com.evvato.itgCommon.lang.callableInterfaces.VoidVoid;
import com.evvato.itgCommon.lang.text.NumericUtil;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;
import com.evvato.itgCommon.moduleCommon.timerUtils.ITGTimerImpl;
import com.evvato.itgCommon.moduleCommon.timerUtils.interfaces.IITGTimerImpl;

/**
 * Implements functionality to make this unique lamp component template work.
 */
public class ITGLampComponentImpl extends ITGLampComponentBase implements IITGLampComponent {


	
	/**
	 * Seconds; these defaults are passed as fallbacks to the "Cooldown_Time" and "Warmup_Time"
	 * property lookups.
	 */
	private static int DEFAULT_COOLDOWN_TIME = 3;
	private static int DEFAULT_WARMUP_TIME = 30;

	private final IITGCommand _command;
	private final ITGLogger logger;
	private final IITG_Module _module;

	public ITGLampComponentImpl(IITG_Module abstraction, IITGCommand command) {
		this(abstraction, command, 1);
	}
	
	public ITGLampComponentImpl(IITG_Module abstraction, IITGCommand command, int index) {
		super(abstraction, index);
		_module = abstraction;
		_command = command;
		logger = new ITGLogger(getModule(), this);
	}
	
	private IITGCommand getCommand() {
		return _command;
	}
	
	private IITG_Module getModule() {
		return _module;
	}

	private void updateWarmingCoolingNotifications(boolean warmingcooling) {
		// Returns early when the requested state equals whether the watchdog is active, so false
		// only acts while the watchdog still runs and true only when it does not.
		if (isWarmingUpOrCoolingDown() == warmingcooling) return;
		logger.debug("updateWarmingCoolingNotifications(", NumericUtil.btoa(warmingcooling), ") called...");

		try {
			//Stops the queue where it is, sets allowSend to false and doesn't let anything send out
			if (warmingcooling) {
				// While sending is disabled, the queue holds its jobs and nothing is sent to the
				// device.
				getModule().getCommManager().getQueue().setAllowSend(false);
				
			} else {
				//Starts the queue back up.
				getModule().getCommManager().getQueue().setAllowSend(true);
				// Resuming also stops the response timer, zeroes the timeout count and unlocks the
				// queue before traffic restarts.
				getModule().getCommManager().killResponseTimer();
				getModule().getCommManager().setTimeoutCount(0);
				getModule().getCommManager().lockQueue(false);

			}

		} catch (Exception e) {
			// Failures are logged and swallowed; the stack trace is printed only when debug output
			// is on.
			logger.error("Exception in updateWarmingCoolingNotifications: ", e.toString());
			if (logger.doDebug())
				e.printStackTrace();
		}
	}
	
	@Override
	public void cancelWarmingUpOrCoolingDown() {
		logger.debug("cancelWarmingUpOrCoolingDown() called...");
		super.cancelWarmingUpOrCoolingDown();
		updateWarmingCoolingNotifications(false);
	}
	@Override
	public void initComponent() {
		// Calls the base reinitialize directly rather than this class's reinitialize, which itself
		// calls initComponent and would otherwise recurse.
		super.reinitialize();
	}

	@Override
	public int getWarmUpTime() {
		// Integer.MIN_VALUE marks "not loaded": the first read fetches the property and stores it,
		// and later reads use the stored value.
		if (super.getWarmUpTime() == Integer.MIN_VALUE) {
			updateWarmUpTime(getModule().getPropertyManager().getProperty("Warmup_Time", DEFAULT_WARMUP_TIME));
		}
		return super.getWarmUpTime();
	}

	@Override
	public int getCoolDownTime() {
		if (super.getCoolDownTime() == Integer.MIN_VALUE) {
			updateCoolDownTime(getModule().getPropertyManager().getProperty("Cooldown_Time", DEFAULT_COOLDOWN_TIME));
		}
		return super.getCoolDownTime();
	}
	
	@Override
	public boolean isWarmingUpOrCoolingDown() {
		// The phase is defined by the watchdog timer alone, not by the base class counters.
		return isWatchDogTimerActive();
	}

	@Override
	public boolean notWarmingUpOrCoolingDown() {
		return !isWarmingUpOrCoolingDown();
	}
		
	@Override
	public void onTimerExpired(boolean cooldown) {
		logger.info(
			"onTimerExpired: current: ", 
			getLampPower().getName(), 
			" isWarmingUpOrCoolingDown() == ", 
			NumericUtil.btoa(isWarmingUpOrCoolingDown()), 
			" called..."
		);
		// The timer is cleared before the state changes so isWarmingUpOrCoolingDown reports false
		// from here on.
		cancelCountDownWatchDogTimer();
		if (cooldown) {
			updatePowerState(PowerState.OFF);
		} else {
			updatePowerState(PowerState.ON);
			
			//re-enqueue polling and heartbeat
			getModule().pollEvent();
			getModule().heartbeatEvent();
		}
	}
	
	@Override
	public void reinitialize() {
		logger.debug("reinitialize called...");
		this.initComponent();
		updateWarmingCoolingNotifications(false);
	}

	@Override
	public void setCoolDownTime(int time) {
		// Reading getCoolDownTime may first load the property. Only 0..300 seconds inclusive are
		// accepted; 301 or -1 is logged and ignored.
		if (getCoolDownTime() == time) return;
		logger.debug("setCoolDownTime(", NumericUtil.itoa(time), ") called...");

		if (time < 0 || time > 300) { //Checks if this is a reasonable time
			logger.error("setCoolDownTime: time value [", NumericUtil.itoa(time), "] out of range.");
			return;
		}

		try {
			updateCoolDownTime(time);
		} catch (Exception e) {
			logger.error("Exception in setCoolDownTime: ", e.toString());
			if (logger.doDebug()) e.printStackTrace();
		}
	}
	
	@Override
	public void setCounterNotificationOn(boolean state) {
		// A state equal to the current one returns without logging or updating.
		if (isCounterNotificationOn() == state) return;
		logger.debug("setCounterNotificationOn(", NumericUtil.btoa(state), ") called...");

		try {
			updateCounterNotification(state);
		} catch (Exception e) {
			logger.error("Exception in setCounterNotificationOn: ", e.toString());
			if (logger.doDebug()) e.printStackTrace();
		}	
	}

	@Override
	public void setLampPower(PowerState ps) {
		logger.debug("setLampPower(", ps, ") called...");
		
		// Requests are dropped while the watchdog runs and when the lamp already reports the
		// requested state.
		if (isWarmingUpOrCoolingDown()) {
			logger.debug(new StringBuffer("setLampPower(").append(ps.getName()).append(") exiting since warming or cooling").toString());
			return;
		}
		if (ps.equals(getLampPower())) {
			logger.debug(new StringBuffer("setLampPower(").append(ps.getName()).append(") exiting since powerstate equal").toString());
			return;
		}
		
		// Going off stops polling and the heartbeat and drops queued jobs before SET_POWER is
		// called.
		if (ps.equals(PowerState.OFF)) {
			
			//pause polling
			getModule().getCommManager().stopPolling();
			getModule().getCommManager().killHeartbeatTimeline();
			
			//clear queue of jobs
			getModule().getCommManager().getQueue().clearQueue();
		}
		getCommand().SET_POWER(ps);
		
	    // Only OFF starts a cool-down; any other requested state starts a warm-up.
	    startWarmingUpOrCoolingDownImpl(ps.equals(PowerState.OFF));
	}
	
	@Override
	public void setWarmUpTime(int time) {
		// Same rules as setCoolDownTime: a repeat value returns early and only 0..300 seconds are
		// accepted.
		if (getWarmUpTime() == time) return;
		logger.debug("setWarmUpTime(", NumericUtil.itoa(time), ") called...");

		if (time < 0 || time > 300) { //Checks if this is a reasonable time
			logger.error("setWarmUpTime: time value [", NumericUtil.itoa(time), "] out of range.");
			return;
		}
		
		try {
			updateWarmUpTime(time);
		} catch (Exception e) {
			logger.error("Exception in setWarmUpTime: ", e.toString());
			if (logger.doDebug()) e.printStackTrace();
		}
	}
	
	
	
	/* **** **** **** ******************************** **** **** **** 
	 * **** **** **** * Private Methods              * **** **** ****
	 * **** **** **** ******************************** **** **** **** */
	
	private boolean notCounterNotification() {
		return !isCounterNotificationOn();
	}
		
	private IITGTimerImpl _countDownWatchDogTimer = null;

	private void createCountDownWatchDogTimer(final boolean cooldown, int secondsToRun) {
		// Any earlier watchdog is cancelled first, so only one is tracked at a time.
		cancelCountDownWatchDogTimer();
		
		logger.debug(new StringBuffer("createCountDownWatchDogTimer(").append(secondsToRun).append(")").toString());
		// Runs seconds times 1000 plus 500 milliseconds, e.g. a 30-second warm-up arms a 30500 ms
		// timer whose expiry calls onTimerExpired with the captured cooldown flag.
		_countDownWatchDogTimer = new ITGTimerImpl(getModule(), "Countdown Watch Dog Timer", new VoidVoid() {
			@Override
			public void invoke() {
				onTimerExpired(cooldown);
			}
			
		}, (secondsToRun * 1000) + 500, 0, true);
	}

	private void cancelCountDownWatchDogTimer() {
		// The field is cleared only when the timer was active and has been cancelled; an inactive
		// timer stays referenced.
		if (_countDownWatchDogTimer == null || _countDownWatchDogTimer.notActive()) return;
		_countDownWatchDogTimer.cancel();
		_countDownWatchDogTimer = null;
	}
	
	private void startWarmingUpOrCoolingDownImpl(boolean cooldown) {
		logger.info("startWarmingUpOrCoolingDown(): cooldown == ", NumericUtil.btoa(cooldown), " warmingCooling == ", NumericUtil.btoa(isWarmingUpOrCoolingDown()), " called...");
		logger.debug(
				new StringBuffer("startWarmingUpOrCoolingDown(): cooldown == ")
				.append(NumericUtil.btoa(cooldown))
				.append(" warmingCooling == ")
				.append(NumericUtil.btoa(isWarmingUpOrCoolingDown()))
				.append(" called...")
				.toString());

		
		// The current phase length, possibly just loaded from the property, is pushed to the base
		// class before its counters start.
		if (cooldown) {
			super.updateCoolDownTime(getCoolDownTime());
		} else {
			super.updateWarmUpTime(getWarmUpTime());
		}
		super.startWarmingUpOrCoolingDown(cooldown);
		
		// WARMING_UP or COOLING_DOWN is reported before the watchdog is armed; the timer length
		// comes from the same getter.
		updatePowerState(cooldown ? LampPowerStatus.COOLING_DOWN : LampPowerStatus.WARMING_UP);
			
		createCountDownWatchDogTimer(
			cooldown, 
			cooldown ? getCoolDownTime() : getWarmUpTime()
		);
	}
	
	private boolean isWatchDogTimerActive() {
		return (_countDownWatchDogTimer != null && _countDownWatchDogTimer.isActive()); 
	}
	
	private boolean notWatchDogTimerActive() {
		return !isWatchDogTimerActive();
	}
	

	
	@Override
	public void updateWarmingUpCoolingDown(boolean isWarming) {
		
		// Handles transitions reported from outside. It calls the inherited
		// startWarmingUpOrCoolingDown rather than startWarmingUpOrCoolingDownImpl, so no power
		// command is sent and no watchdog is armed here. Example: a warming report while OFF with
		// a 30-second warm-up gives WARMING_UP, while a warm-up time of 0 gives ON at once.
		logger.debug("updateWarmingUpCoolingDown(", NumericUtil.btoa(isWarming), ") called...");
		PowerState ps = getLampPower();
		if (isWarming) {
			if (ps == PowerState.OFF) {
				if (getWarmUpTime() > 0) {
					startWarmingUpOrCoolingDown(false); //power is moving to warming up
					updatePowerState(LampPowerStatus.WARMING_UP); 
				} else {
					updatePowerState(PowerState.ON);
				}
			} else if (ps == LampPowerStatus.WARMING_UP) {
				// A repeated warming report during warm-up settles to ON only once the base
				// counter has reached 0 or below; otherwise the state stays put.
				if (getWarmUpCounter() <= 0) {
					cancelWarmingUpOrCoolingDown();
					updatePowerState(PowerState.ON);
				}
			} else if (ps == LampPowerStatus.COOLING_DOWN) { //from cooldown
				// A warming report received mid cool-down still settles to OFF, not ON, once the
				// cool-down counter runs out.
				if (getCoolDownCounter() <= 0) {
					cancelWarmingUpOrCoolingDown();
					updatePowerState(PowerState.OFF);
				}
				
			} else {
				updatePowerState(PowerState.ON);
			}
			
			
		} else {	//isCooling
			// The mirror of the warming branch: from ON a positive cool-down time starts
			// COOLING_DOWN, otherwise the state goes straight to OFF.
			if (ps == PowerState.ON) {
				if (getCoolDownTime() > 0) {
					startWarmingUpOrCoolingDown(true); //power is moving to cooling down
					updatePowerState(LampPowerStatus.COOLING_DOWN); 
				} else {
					updatePowerState(PowerState.OFF);
				}
			} else if (ps == LampPowerStatus.COOLING_DOWN) {
				if (getCoolDownCounter() <= 0) {
					cancelWarmingUpOrCoolingDown();
					updatePowerState(PowerState.OFF);
				}
				
			} else if (ps == LampPowerStatus.WARMING_UP) {
				// A cooling report received mid warm-up settles to ON once the warm-up counter
				// runs out.
				if (getWarmUpCounter() <= 0) {
					cancelWarmingUpOrCoolingDown();
					updatePowerState(PowerState.ON);
				}
				
			} else {
				updatePowerState(PowerState.OFF);
			}
		}
	}
}
