/*
 * Adapts a duet Timeline to the ITimelineImpl interface and turns each timeline event into one
 * call of a stored VoidVoid callback. The instance registers itself as the Timeline's listener, so
 * handleTimelineEvent runs on each event. It logs any Exception from the callback instead of
 * rethrowing it. The three shorter constructors funnel into the full one: they fix relative to
 * true, wrap a single interval in a one-element array and, where no repeat is given, pass -1. The
 * remaining ITimelineImpl methods forward to the wrapped Timeline.
 */
package com.evvato.itgCommon.moduleCommon.timerUtils;

import com.evvato.duet.util.Timeline;
import com.evvato.duet.util.TimelineListener;
import com.evvato.itgCommon.lang.callableInterfaces.VoidVoid;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;
import com.evvato.itgCommon.moduleCommon.timerUtils.interfaces.ITimelineImpl;

import java.util.Date;

public class ITGTimelineImpl implements TimelineListener, ITimelineImpl {

	private VoidVoid _methodToCallOnEvent;

	private Timeline _timeline;

	private final IITGLogger _logger;

	public ITGTimelineImpl(
			final IITG_Module abstraction,
			final String logIdentifier,
			final long interval,
			final VoidVoid methodToCallOnEvent, final boolean autostart) {
		this(abstraction, logIdentifier, methodToCallOnEvent, new long[] {interval},
				true, -1, autostart);
	}

	public ITGTimelineImpl(
			final IITG_Module abstraction,
			final String logIdentifier,
			final long interval,
			final VoidVoid methodToCallOnEvent, final int repeat, final boolean autostart) {
		this(abstraction, logIdentifier, methodToCallOnEvent, new long[] {interval},
				true, repeat, autostart);
	}

	public ITGTimelineImpl(
      final IITG_Module abstraction,
      final String logIdentifier,
      final long[] interval,
      final VoidVoid methodToCallOnEvent, final boolean autostart) {
		this(abstraction, logIdentifier, methodToCallOnEvent, interval, true, -1, autostart);
	}

	@SuppressWarnings("hiding")
  public ITGTimelineImpl(
      final IITG_Module abstraction,
      final String logIdentifier,
			final VoidVoid methodToCallOnEvent,
			final long[] interval,
			final boolean relative,
			final int repeat,
			final boolean autostart) {
		super();
    // A null module is allowed; the logger is then built with a null parent logger.
    _logger = new ITGLogger(abstraction == null ? null : abstraction.rootlogger(), this, logIdentifier);
		// Assigned before the Timeline is created and possibly started below, so the callback is
		// in place before the first event can arrive.
		_methodToCallOnEvent = methodToCallOnEvent;
		// Passing this as listener routes the Timeline's events to handleTimelineEvent.
		_timeline = new Timeline(this, interval, relative, repeat);
		if (autostart) _timeline.start();
	}

	private Timeline getTimeline() {
		return _timeline;
	}

	private IITGLogger logger() {
		return _logger;
	}

	@Override
	public void finalize() throws Throwable {
		// Stops the timeline before its reference and the callback reference are dropped.
		kill();
		_methodToCallOnEvent = null;
		_timeline = null;
		super.finalize();
	}

	@Override
	public long getElapsedTime() {
		return getTimeline().getElapsedTime();
	}

	@Override
	public boolean getRelative() {
		return getTimeline().getRelative();
	}

	@Override
	public int getRepetition() {
		return getTimeline().getRepetition();
	}

	@Override
	public int getSequence() {
		return getTimeline().getSequence();
	}

	@Override
	public Date getTime() {
		return getTimeline().getTime();
	}

	@Override
	public void handleTimelineEvent(final Timeline timeline) {
		try {
			// A null callback throws NullPointerException here, which the catch below logs like
			// any other Exception.
			_methodToCallOnEvent.invoke();
		} catch (final Exception e) {
			// Only Exception is caught; an Error still propagates out of this method.
			logger().itgLog(new StringBuffer("handleTimelineEvent error ").append(e.getMessage()).toString(), e);
		}
	}

	@Override
	public boolean isPaused() {
		return getTimeline().isPaused();
	}

	@Override
	public boolean isRunning() {
		return getTimeline().isRunning();
	}

	@Override
	public void kill() {
		getTimeline().kill();
	}

	public boolean notPaused() {
    // Plain negations of isPaused and isRunning, for callers that want the opposite test.
    return !isPaused();
  }

  public boolean notRunning() {
    return !isRunning();
  }

  @Override
	public void pause() {
		getTimeline().pause();
	}

	@Override
	public void reload(final long[] interval) {
		getTimeline().reload(interval);
	}

	@Override
	public void restart() {
		getTimeline().restart();
	}

	@Override
	public void start() {
		getTimeline().start();
	}

}
