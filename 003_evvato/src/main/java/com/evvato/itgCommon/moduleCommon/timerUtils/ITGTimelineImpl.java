package com.evvato.itgCommon.moduleCommon.timerUtils;

import com.evvato.duet.util.Timeline;
import com.evvato.duet.util.TimelineListener;
import com.evvato.itgCommon.lang.callableInterfaces.VoidVoid;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.timerUtils.interfaces.ITimelineImpl;

import java.util.Date;

/**
 * Implementation of a timeline object for in-code usage
 *
 * implements {@link TimelineListener}, {@link ITimelineImpl}
 */
public
class ITGTimelineImpl
	implements TimelineListener, ITimelineImpl
{
	/**
	 * member function to call on timeline event
	 */
	private VoidVoid _methodToCallOnEvent;
	/**
	 * contained {@link Timeline} object
	 */
	private Timeline _timeline;
	
	/**
	 * Constructor for one interval defined
	 * @param abstraction
	 * @param logIdentifier
	 * @param interval
	 * @param methodToCallOnEvent
	 * @param autostart
	 */
	public
	ITGTimelineImpl(
		final IITG_Module abstraction, final String logIdentifier,
		final long interval, final VoidVoid methodToCallOnEvent,
		final boolean autostart
	)
	{
		// Repeat is passed as -1 and relative as true; what -1 means is decided by Timeline, not
		// here.
		this(
			abstraction, logIdentifier, methodToCallOnEvent,
			new long[]{interval}, true, -1, autostart
		);
	}
	
	/**
	 * Constructor for one interval defined and repeatability
	 * @param abstraction
	 * @param logIdentifier
	 * @param interval
	 * @param methodToCallOnEvent
	 * @param repeat
	 * @param autostart
	 */
	public
	ITGTimelineImpl(
		final IITG_Module abstraction, final String logIdentifier,
		final long interval, final VoidVoid methodToCallOnEvent,
		final int repeat,
		final boolean autostart
	)
	{
		this(
			abstraction, logIdentifier, methodToCallOnEvent,
			new long[]{interval}, true, repeat, autostart
		);
	}
	
	/**
	 * Constructor for different intervals defined
	 * @param abstraction
	 * @param logIdentifier
	 * @param interval
	 * @param methodToCallOnEvent
	 * @param autostart
	 */
	public
	ITGTimelineImpl(
		final IITG_Module abstraction, final String logIdentifier,
		final long[] interval, final VoidVoid methodToCallOnEvent,
		final boolean autostart
	)
	{
		this(
			abstraction, logIdentifier, methodToCallOnEvent,
			interval, true, -1, autostart
		);
	}
	
	/**
	 * Constructor for different intervals defined and repeatability
	 * @param abstraction
	 * @param logIdentifier
	 * @param methodToCallOnEvent
	 * @param intervals
	 * @param relative
	 * @param repeat
	 * @param autostart
	 */
	public
	ITGTimelineImpl(
		final IITG_Module abstraction, final String logIdentifier,
		final VoidVoid methodToCallOnEvent,
		final long[] intervals, final boolean relative, final int repeat,
		final boolean autostart
	)
	{
		// The callback is stored before the Timeline is built because an autostarted timeline may
		// fire into handleTimelineEvent right away.
		_methodToCallOnEvent = methodToCallOnEvent;
		// This object is registered as the listener, so every timeline event lands in
		// handleTimelineEvent.
		_timeline = new Timeline( this, intervals, relative, repeat );
		if( autostart ) _timeline.start();
	}
		
	/**
	 * Returns the contained timeline
	 */
	private
	Timeline
	getTimeline()
	{ return _timeline; }
	
	@Override
	public
	void
	finalize()
		throws Throwable
	{
		// The timeline is killed before the references are dropped; clearing _timeline first would
		// make kill() throw a NullPointerException.
		this.kill();
		_methodToCallOnEvent = null;
		_timeline = null;
		super.finalize();
	}

	@Override
	public
	long
	getElapsedTime()
	{ return this.getTimeline().getElapsedTime(); }
	
	@Override
	public
	boolean
	getRelative()
	{ return this.getTimeline().getRelative(); }
	
	@Override
	public
	int
	getRepetition()
	{ return this.getTimeline().getRepetition(); }
	
	@Override
	public
	int
	getSequence()
	{ return this.getTimeline().getSequence(); }
	
	@Override
	public
	Date
	getTime()
	{ return this.getTimeline().getTime(); }
	
	@Override
	public
	void
	handleTimelineEvent(Timeline timeline)
	{
		// Any exception from the callback is swallowed, so a failing callback never stops the
		// timeline or reaches the caller.
		try {
			_methodToCallOnEvent.invoke();
		} catch (Exception e) { /* safely ignored */ }
	}
	
	@Override
	public
	boolean
	isPaused()
	{ return this.getTimeline().isPaused(); }

	@Override
	public
	boolean
	isRunning()
	{ return this.getTimeline().isRunning(); }
	
	@Override
	public
	void
	kill()
	{ this.getTimeline().kill(); }
	
	@Override
	public
	boolean
	notPaused()
	{ return !isPaused(); }

	@Override
	public
	boolean
	notRunning()
	{ return !isRunning(); }
	
	@Override
	public
	void
	pause()
	{ this.getTimeline().pause(); }
	
	@Override
	public
	void
	reload( long interval )
	{ this.reload(new long[]{ interval }); }
	
	@Override
	public
	void
	reload( long[] intervals )
	{ this.getTimeline().reload( intervals ); }

	@Override
	public
	void
	restart()
	{
		// A stopped timeline is started, and a paused one is restarted; a timeline that is running
		// and not paused is left alone.
		if( this.notRunning() ) 
			this.getTimeline().start();
		if( this.getTimeline().isPaused() )
			this.getTimeline().restart();
	}
	
	@Override
	public
	void
	start()
	{
		// Same checks as restart(); for a paused timeline this calls this.restart(), which ends in
		// Timeline.restart().
		if( this.notRunning() ) 
			this.getTimeline().start();
		if( this.getTimeline().isPaused() )
			this.restart();
	}

}
