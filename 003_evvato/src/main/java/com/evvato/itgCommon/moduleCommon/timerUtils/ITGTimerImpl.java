/*
 * Runs a callback on a single-interval timer. The timing itself is delegated to an
 * ITGTimelineImpl, and the interval is also kept locally so getTimeout answers without asking the
 * timeline.
 */
package com.evvato.itgCommon.moduleCommon.timerUtils;

import com.evvato.duet.util.Timer;
import com.evvato.duet.util.TimerListener;
import com.evvato.itgCommon.lang.callableInterfaces.VoidVoid;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.timerUtils.interfaces.IITGTimerImpl;
import com.evvato.itgCommon.moduleCommon.timerUtils.interfaces.ITimelineImpl;

public
class ITGTimerImpl
	implements TimerListener, IITGTimerImpl
{
	private VoidVoid _methodToCallInEvent;
	private ITimelineImpl _timer;
	private long _interval;
	
	public
	ITGTimerImpl(
		final IITG_Module abstraction, final String logIdentifier,
		final VoidVoid methodToCallOnEvent, final long timeout,
		final boolean autostart
	)
	{
		this( abstraction, logIdentifier, methodToCallOnEvent, timeout, -1, autostart );
	}
	
	public
	ITGTimerImpl(
		final IITG_Module abstraction, final String logIdentifier,
		final VoidVoid methodToCallOnEvent, final long timeout, final int repeat,
		final boolean autostart
	)
	{
		_methodToCallInEvent = methodToCallOnEvent;
		_interval = timeout;
		// With autostart the timeline is started by its own constructor, then killed and started
		// again by start.
		_timer = new ITGTimelineImpl( abstraction, logIdentifier, timeout, methodToCallOnEvent, repeat, autostart );
		if( autostart ) this.start();
	}
	
	private
	ITimelineImpl
	getTimer()
	{ return _timer; }
	
	@Override
	public
	void
	cancel()
	{ this.getTimer().kill(); }
	
	@Override
	public
	void
	finalize()
		throws Throwable
	{
		this.cancel();
		_methodToCallInEvent = null;
		_timer = null;
	}

	@Override
	public
	long
	getTimeout()
	{ return _interval; }
	
	@Override
	public
	void
	handleTimerEvent( Timer timer )
	{
		try {
			_methodToCallInEvent.invoke();
		} catch (Exception e) { /* safely ignored */ }
	}
	
	@Override
	public
	boolean
	isActive()
	{ return _timer.isRunning(); }

	@Override
	public
	boolean
	notActive()
	{ return !this.isActive(); }

	@Override
	public
	void
	setTimeout( long timeout )
	{
		// Because of the cancel here and the start afterwards, the timer runs with the new timeout
		// even if it was stopped before.
		this.cancel();
		_interval = timeout;
		this.getTimer().reload( new long[]{ timeout } );
		this.start();
	}
	
	@Override
	public
	void
	start()
	{
		// Without the kill, ITGTimelineImpl.start would leave an already running timeline as it
		// is; killing first makes every call begin a fresh run.
		this.getTimer().kill();
		this.getTimer().start();
	}
	
}
