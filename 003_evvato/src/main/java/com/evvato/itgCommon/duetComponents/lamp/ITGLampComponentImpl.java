/*
 * Drives lamp power changes for a module. setLampPower sends the power command and starts a
 * countdown, and the watchdog's expiry sets the final ON or OFF state. The warming or cooling
 * state is taken only from that watchdog, and new power requests are refused while it runs.
 * Warm-up and cool-down times are loaded lazily from the module's property manager, with fallback
 * defaults. Device-reported transitions go through updateWarmingUpCoolingDown, which moves the
 * status without creating a watchdog.
 */
package com.evvato.itgCommon.duetComponents.lamp;

import com.evvato.duet.devicesdk.type.LampPowerStatus;
import com.evvato.duet.devicesdk.type.PowerState;
import com.evvato.itgCommon.duetComponents.command.IITGCommand;
import com.evvato.itgCommon.lang.callableInterfaces.VoidVoid;
import com.evvato.itgCommon.lang.text.NumericUtil;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;
import com.evvato.itgCommon.moduleCommon.timerUtils.ITGTimerImpl;
import com.evvato.itgCommon.moduleCommon.timerUtils.interfaces.IITGTimerImpl;

/**
 * Lamp component that tracks warm-up and cool-down with a countdown watchdog timer and suspends
 * sending on the communication queue while the lamp is warming or cooling.
 */
public class ITGLampComponentImpl extends ITGLampComponentBase implements IITGLampComponent {

  /**
   * Fallback seconds used when the module has no Cooldown_Time or Warmup_Time property.
   */
  private static int DEFAULT_COOLDOWN_TIME = 3;

  private static int DEFAULT_WARMUP_TIME = 30;

  private final IITGCommand _command;

  private final IITG_Module _module;

  private final IITGLogger logger;

  /**
   * Null until a countdown starts and after an active one is cancelled; its activity alone defines
   * isWarmingUpOrCoolingDown.
   */
  private IITGTimerImpl _countDownWatchDogTimer = null;

  public ITGLampComponentImpl(IITG_Module caller, IITGCommand command) {
    this(caller, command, 1);
  }

  public ITGLampComponentImpl(IITG_Module caller, IITGCommand command, int index) {
    super(caller, index);
    _module = caller;
    _command = command;
    logger = new ITGLogger(caller.rootlogger(), this);
  }

  /**
   * Cancels and drops the timer only while it is still active; otherwise the reference is kept as
   * it is.
   */
  private void cancelCountDownWatchDogTimer() {

    if ((_countDownWatchDogTimer != null) && (!_countDownWatchDogTimer.notActive())) {

      _countDownWatchDogTimer.cancel();
      _countDownWatchDogTimer = null;
    }
  }

  /**
   * Cancels any running countdown first, so at most one watchdog exists. For a 30-second warm-up
   * the delay is 30 * 1000 + 500 = 30500 ms, after which onTimerExpired receives the same cooldown
   * flag.
   */
  private void createCountDownWatchDogTimer(final boolean cooldown, int secondsToRun) {

    cancelCountDownWatchDogTimer();

    logger.debug(new StringBuffer()
      .append("createCountDownWatchDogTimer(")
      .append(secondsToRun)
      .append(")")
      .toString());

    // one-shot timer, half a second longer than the countdown
    _countDownWatchDogTimer =
      new ITGTimerImpl(getModule(), "Countdown Watch Dog Timer", new VoidVoid() {

        public void invoke() {
          onTimerExpired(cooldown);
        }
      },
        (secondsToRun * 1000) + 500, 0, true);
  }

  private IITGCommand getCommand() {
    return _command;
  }

  private IITG_Module getModule() {
    return _module;
  }

  private boolean isWatchDogTimerActive() {

    if (_countDownWatchDogTimer == null || !_countDownWatchDogTimer.isActive()) {
      return false;
    }

    return true;
  }

  private boolean notCounterNotification() {
    return !isCounterNotificationOn();
  }

  private boolean notWatchDogTimerActive() {
    return !isWatchDogTimerActive();
  }

  /**
   * Pushes the resolved time into the base before starting the base countdown and then sets the
   * WARMING_UP or COOLING_DOWN status. The watchdog is created last, so isWarmingUpOrCoolingDown
   * turns true only after the status has been set.
   */
  private void startWarmingUpOrCoolingDownImpl(boolean cooldown) {

    logger
      .info("startWarmingUpOrCoolingDown(): cooldown == ",
        NumericUtil.btoa(cooldown),
        " warmingCooling == ",
        NumericUtil.btoa(isWarmingUpOrCoolingDown()),
        " called...");

    logger.debug(new StringBuffer()
      .append("startWarmingUpOrCoolingDown(): cooldown == ")
      .append(NumericUtil.btoa(cooldown))
      .append(" warmingCooling == ")
      .append(NumericUtil.btoa(isWarmingUpOrCoolingDown()))
      .append(" called...")
      .toString());

    if (cooldown) {
      super.updateCoolDownTime(getCoolDownTime());
    }
    else {
      super.updateWarmUpTime(getWarmUpTime());
    }
    super.startWarmingUpOrCoolingDown(cooldown);
    updatePowerState((cooldown) ? LampPowerStatus.COOLING_DOWN : LampPowerStatus.WARMING_UP);
    createCountDownWatchDogTimer(cooldown, (cooldown) ? getCoolDownTime() : getWarmUpTime());
  }

  /**
   * Returns without touching the queue when the watchdog's activity already equals the argument.
   * Otherwise true suspends sending, while false re-enables sending, stops the response timer,
   * zeroes the timeout count and unlocks the queue. Failures are logged, with a stack trace in
   * debug mode.
   */
  private void updateWarmingCoolingNotifications(boolean warmingcooling) {

    if (isWarmingUpOrCoolingDown() == warmingcooling)
      return;

    logger.debug("updateWarmingCoolingNotifications(", NumericUtil.btoa(warmingcooling), ") called...");

    try {
      if (warmingcooling) {
        // turn the interface queue off
        getModule().getCommManager().getQueue().setAllowSend(false);
      }
      else {
        getModule().getCommManager().getQueue().setAllowSend(true);
        getModule().getCommManager().killResponseTimer();
        getModule().getCommManager().setTimeoutCount(0);
        getModule().getCommManager().lockQueue(false);

      }
    }
    catch (Exception e) {

      logger.error("Exception in updateWarmingCoolingNotifications: ", e.toString());

      if (logger.doDebug()) {
        e.printStackTrace();
      }
    }
  }

  public void cancelWarmingUpOrCoolingDown() {
    logger.debug("cancelWarmingUpOrCoolingDown() called...");
    super.cancelWarmingUpOrCoolingDown();
    updateWarmingCoolingNotifications(false);
  }

  /**
   * Integer.MIN_VALUE in the base means the value is not loaded yet. The first call reads
   * Cooldown_Time, with a default of 3, and stores it, so later calls skip the lookup.
   */
  public int getCoolDownTime() {

    if (super.getCoolDownTime() == Integer.MIN_VALUE) {
      updateCoolDownTime(getModule().getPropertyManager().getProperty("Cooldown_Time",
        DEFAULT_COOLDOWN_TIME));
    }
    return super.getCoolDownTime();
  }

  public int getWarmUpTime() {

    // Uses the same lazy load as getCoolDownTime, reading Warmup_Time with a default of 30.
    if (super.getWarmUpTime() == Integer.MIN_VALUE) {
      updateWarmUpTime(getModule().getPropertyManager().getProperty("Warmup_Time",
        DEFAULT_WARMUP_TIME));
    }
    return super.getWarmUpTime();
  }

  public void initComponent() {
    super.reinitialize();
  }

  public boolean isWarmingUpOrCoolingDown() {
    return isWatchDogTimerActive();
  }

  public boolean notWarmingUpOrCoolingDown() {
    return !isWarmingUpOrCoolingDown();
  }

  /**
   * Cancels the watchdog before setting the final state; after a warm-up it also triggers a poll
   * and a heartbeat on the module.
   */
  public void onTimerExpired(boolean cooldown) {

    logger.info("onTimerExpired: current: ",
      getLampPower().getName(),
      " isWarmingUpOrCoolingDown() == ",
      NumericUtil.btoa(isWarmingUpOrCoolingDown()),
      " called...");

    cancelCountDownWatchDogTimer();

    if (cooldown) {
      updatePowerState(PowerState.OFF);
    }
    else {
      updatePowerState(PowerState.ON);
      getModule().pollEvent();
      getModule().heartbeatEvent();
    }
  }

  public void reinitialize() {
    logger.debug("reinitialize called...");
    initComponent();
    updateWarmingCoolingNotifications(false);
  }

  /**
   * The equality check may run the lazy property load first. Accepted values are 0 to 300
   * inclusive; for example, 301 or -1 is logged and ignored.
   */
  public void setCoolDownTime(int time) {

    if (getCoolDownTime() == time) {
      return;
    }

    logger.debug("setCoolDownTime(", NumericUtil.itoa(time), ") called...");

    if ((time < 0) || (time > 300)) {

      logger.error("setCoolDownTime: time value [", NumericUtil.itoa(time), "] out of range.");
      return;
    }

    try {
      updateCoolDownTime(time);
    }
    catch (Exception e) {
      logger.error("Exception in setCoolDownTime: ", e.toString());

      if (logger.doDebug()) {
        e.printStackTrace();
      }
    }
  }

  public void setCounterNotificationOn(boolean state) {

    if (isCounterNotificationOn() == state) {
      return;
    }

    logger.debug("setCounterNotificationOn(", NumericUtil.btoa(state), ") called...");

    try {
      updateCounterNotification(state);
    }
    catch (Exception e) {

      logger.error("Exception in setCounterNotificationOn: ", e.toString());

      if (logger.doDebug()) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Refused while a countdown runs or when the lamp already reports the requested state. For OFF,
   * polling and the heartbeat stop and the queue is cleared before the command, so pending
   * commands are not sent. OFF then starts a cool-down, and any other state starts a warm-up.
   */
  public void setLampPower(PowerState ps) {

    logger.debug("setLampPower(", ps, ") called...");
    if (isWarmingUpOrCoolingDown()) {
      logger.debug(new StringBuffer()
        .append("setLampPower(")
        .append(ps.getName())
        .append(") exiting since warming or cooling")
        .toString());
      return;
    }
    if (ps.equals(getLampPower())) {
      logger.debug(new StringBuffer()
        .append("setLampPower(")
        .append(ps.getName())
        .append(") exiting since powerstate equal")
        .toString());
      return;
    }
    if (ps.equals(PowerState.OFF)) {
      getModule().getCommManager().stopPolling();
      getModule().getCommManager().killHeartbeatTimeline();
      getModule().getCommManager().getQueue().clearQueue();
    }
    getCommand().SET_POWER(ps);
    startWarmingUpOrCoolingDownImpl(ps.equals(PowerState.OFF));
  }

  /**
   * Follows the same range rule as setCoolDownTime: 0 to 300 seconds inclusive.
   */
  public void setWarmUpTime(int time) {

    if (getWarmUpTime() == time) {
      return;
    }

    logger.debug("setWarmUpTime(", NumericUtil.itoa(time), ") called...");

    if ((time < 0) || (time > 300)) {

      logger.error("setWarmUpTime: time value [", NumericUtil.itoa(time), "] out of range.");
      return;
    }

    try {
      updateWarmUpTime(time);
    }
    catch (Exception e) {

      logger.error("Exception in setWarmUpTime: ", e.toString());

      if (logger.doDebug()) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Applies device-reported power; isWarming true means the device reports on or warming. From OFF
   * it starts a warm-up, or goes straight to ON when the warm-up time is 0 or less. During a
   * countdown it finishes only once the counter has reached zero, and any other state is set
   * directly. False mirrors this towards OFF.
   */
  public void updateWarmingUpCoolingDown(boolean isWarming) {

    logger.debug("updateWarmingUpCoolingDown(", NumericUtil.btoa(isWarming), ") called...");

    PowerState ps = getLampPower();

    if (isWarming) {

      if (ps == PowerState.OFF) {
        // start warming up
        if (getWarmUpTime() > 0) {
          // Starts only the base countdown; no watchdog timer is created on this path, so it does
          // not block setLampPower.
          startWarmingUpOrCoolingDown(false);
          updatePowerState(LampPowerStatus.WARMING_UP);
        }
        else {
          updatePowerState(PowerState.ON);
        }
      }
      else if (ps == LampPowerStatus.WARMING_UP) {

        if (getWarmUpCounter() <= 0) {
          cancelWarmingUpOrCoolingDown();
          updatePowerState(PowerState.ON);
        }
      }
      else if (ps == LampPowerStatus.COOLING_DOWN) {

        if (getCoolDownCounter() <= 0) {
          cancelWarmingUpOrCoolingDown();
          updatePowerState(PowerState.OFF);
        }
      }
      else {
        updatePowerState(PowerState.ON);
      }
    }
    else {

      if (ps == PowerState.ON) {

        // start cooling down
        if (getCoolDownTime() > 0) {
          startWarmingUpOrCoolingDown(true);
          updatePowerState(LampPowerStatus.COOLING_DOWN);
        }
        else {
          updatePowerState(PowerState.OFF);
        }
      }
      else if (ps == LampPowerStatus.COOLING_DOWN) {

        if (getCoolDownCounter() <= 0) {
          cancelWarmingUpOrCoolingDown();
          updatePowerState(PowerState.OFF);
        }
      }
      else if (ps == LampPowerStatus.WARMING_UP) {

        if (getWarmUpCounter() <= 0) {
          cancelWarmingUpOrCoolingDown();
          updatePowerState(PowerState.ON);
        }
      }
      else {
        // PowerState.OFF or UNKNOWN
        updatePowerState(PowerState.OFF);
      }
    }
  }
}
