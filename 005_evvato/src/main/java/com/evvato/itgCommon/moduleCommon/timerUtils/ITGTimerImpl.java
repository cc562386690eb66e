/*
 * Provides a start, cancel and re-arm timer around an ITGTimelineImpl built with one interval. The
 * callback is handed to that timeline, which invokes it on each event. start kills the timeline
 * before starting it, so starting a running timer begins it again from scratch. setTimeout
 * cancels, reloads the new single interval and starts again, so it leaves the timer running.
 */
package com.evvato.itgCommon.moduleCommon.timerUtils;

import com.evvato.duet.util.Timer;
import com.evvato.duet.util.TimerListener;
import com.evvato.itgCommon.lang.callableInterfaces.VoidVoid;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;
import com.evvato.itgCommon.moduleCommon.timerUtils.interfaces.IITGTimerImpl;
import com.evvato.itgCommon.moduleCommon.timerUtils.interfaces.ITimelineImpl;

public class ITGTimerImpl implements TimerListener, IITGTimerImpl {

  private ITimelineImpl _timer;

  private VoidVoid _methodToCallInEvent;

  private final IITGLogger logger;

  public ITGTimerImpl(final IITG_Module abstraction,
      final String logIdentifier,
      final VoidVoid methodToCallOnEvent,
      final long interval, final boolean autostart) {
    // Without a repeat argument, -1 is passed on to the timeline.
    this(abstraction, logIdentifier, methodToCallOnEvent, interval, -1, autostart);
  }

  public ITGTimerImpl(final IITG_Module abstraction,
      final String logIdentifier,
      final VoidVoid methodToCallOnEvent, final long timeout, final int repeat, final boolean autostart) {
    logger = new ITGLogger(abstraction == null ? null : abstraction.rootlogger(), this, logIdentifier);
    _methodToCallInEvent = methodToCallOnEvent;
    // With autostart the timeline starts here, and the start() call below then kills and starts it
    // once more.
    _timer = new ITGTimelineImpl(abstraction, logIdentifier, timeout, methodToCallOnEvent, repeat, autostart);
    if (autostart) {
      start();
    }
  }

  private ITimelineImpl getTimer() {
    return _timer;
  }

  @Override
  public void cancel() {
    getTimer().kill();
  }

  @Override
  public void finalize() throws Throwable {
    // Stops the timeline before the references are cleared.
    cancel();
    _methodToCallInEvent = null;
    _timer = null;
  }

  @Override
  public void handleTimerEvent(final Timer timer) {
    try {
      _methodToCallInEvent.invoke();
    } catch (final Exception e) {
      // Only the exception message is logged, not the stack trace.
      logger.error("handleTimerEvent error ", e.getMessage());
    }

  }

  @Override
  public boolean isActive() {
    return _timer.isRunning();
  }

  public boolean notActive() {
    return !isActive();
  }

  @Override
  public void setTimeout(final long timeout) {
    cancel();
    // The reload happens while the timeline is killed, between cancel and start.
    getTimer().reload(new long[] {timeout});
    start();
  }

  @Override
  public void start() {
    getTimer().kill();
    getTimer().start();
  }

}
