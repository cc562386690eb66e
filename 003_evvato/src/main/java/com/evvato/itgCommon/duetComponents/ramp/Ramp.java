/*
 * Steps a device level held in a Range along a ramp driven by a repeating Timeline. rampUp or
 * rampDown starts the timeline and applies one step at once. Each tick then either goes to the
 * RampListener or, when there is no listener, moves the position by the ramp offset. The offset is
 * derived at each start from the range's step count, so a full sweep takes about the overall time
 * of 12000 ms. A lazily created 0..255 panel range lets callers read and write the device value in
 * panel terms.
 */
package com.evvato.itgCommon.duetComponents.ramp;

import com.evvato.duet.devicesdk.type.LevelRamp;
import com.evvato.duet.util.Timeline;
import com.evvato.duet.util.TimelineListener;
import com.evvato.itgCommon.duetComponents.range.Range;
import com.evvato.itgCommon.lang.text.NumericUtil;
import com.evvato.itgCommon.lang.time.ITimeConstants;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;

public class Ramp implements TimelineListener, IRamp, ITimeConstants {

    private static final int MAX_TIME = 12000;             // The maximum time allowed for a ramp, in milliseconds

    /**
     * Lower bound and default for the tick interval; with MAX_TIME it caps getNumberOfCommands at
     * 12000 / 200 = 60.
     */
    private static final int MIN_TIME = 200;               // The minimum speed allowed for a ramp

	//################################################////
	//----		   				   Fields				----////
	//################################################////

	private final RampListener _listener;
	private final IITGLogger _logger;

	/**
	 * Steps per tick; stays Integer.MIN_VALUE until setRampOffset runs, either directly or when a
	 * ramp starts with a range.
	 */
	private int _offset = Integer.MIN_VALUE;
    private Range _panelRange = null;                    // Range for the Panel part of the ramp
	private int _rampSpeed = MIN_TIME;                  // The speed of the ramp - defaults 200 milliseconds
    /**
     * setRampStatus never stores INVALID, so once a ramp has started the status is only UP, DOWN
     * or STOP.
     */
    private LevelRamp _rampStatus = LevelRamp.INVALID;    // Indicates whether the ramp is up / down / stop / unknown
	private Range _range = null;                     // The current range of the device value
	private final int _time = MAX_TIME;                    // The overall time allotted for a complete ramp
    /**
     * Initialized after _rampSpeed has its default, so the first interval is 200 ms; the
     * constructor's setRampSpeed reloads it for any other requested speed.
     */
    private final Timeline _timelineRamp = new Timeline(this, new long[]{getRampSpeed()}, true, -1);



	//################################################////
	//----		   			 Constructor		    	----////
	//################################################////

	public Ramp (RampListener listener, double minLevel, double maxLevel, double itemIncrement, double currentLevel, IITGLogger logger) {
		this(listener, minLevel, maxLevel, itemIncrement, MIN_TIME, currentLevel, logger);
	}
	public Ramp (RampListener listener, double minLevel, double maxLevel, double itemIncrement, IITGLogger logger) {
		this(listener, minLevel, maxLevel, itemIncrement, MIN_TIME, minLevel, logger);
	}
	public Ramp (RampListener listener, double minLevel, double maxLevel, double itemIncrement, int rampSpeed, double initialLevel, IITGLogger logger) {
		this(listener, new Range(minLevel, maxLevel, itemIncrement, initialLevel, logger), rampSpeed, logger);
	}
	public Ramp (RampListener listener, double minLevel, double maxLevel, double itemIncrement, int rampSpeed, IITGLogger logger) {
		this(listener, minLevel, maxLevel, itemIncrement, rampSpeed, minLevel, logger);
	}
	public Ramp (RampListener listener, int rampSpeed, IITGLogger logger) {
		this(listener, null, rampSpeed, logger);
	}
	public Ramp (RampListener listener, Range initialRampRange, int rampSpeed, IITGLogger logger) {
		// _logger comes first because setRampSpeed logs through it when the requested speed is out
		// of range; a null range is accepted.
		_logger = logger;
		setRange(initialRampRange);
		_listener = listener;
		setRampSpeed(rampSpeed);
	}



	//################################################////
	//----		   Private -- Get/Set Methods 			----////
	//################################################////

	private void adjustRange() {
		// Moves the value one offset along the ramp direction through getValue, which clamps the
		// position: 0..100 at position 98 with offset 5 and UP gives position 100. STOP and
		// INVALID change nothing.
		if (getRange() != null) {
            @SuppressWarnings("unused")
			double curValue = getRange().getCurrentValue();

			if (getRampStatus().equals(LevelRamp.UP)) {
				getRange().setCurrentValue(getRange().getValue(getCurrentPosition() + getRampOffset()));
			} else if (getRampStatus().equals(LevelRamp.DOWN)) {
				getRange().setCurrentValue(getRange().getValue(getCurrentPosition() - getRampOffset()));
			}
		}
	}

	/**
	 * E.g. 255 steps over 60 commands gives 4.25 before conversion; without a range the result is
	 * 1.
	 */
	private int calculateIncrement () {
		int adjustedIncrement = 1;
		if (getRange() != null) {
			// The division is done in double before conversion. The result is at least one step.
			adjustedIncrement = Math.max(1, NumericUtil.doubleToInt((double) getRange().numberOfSteps() / getNumberOfCommands()));
		}
		return adjustedIncrement;
	}

	private int getOffset() {return _offset;}

	private RampListener getRampListener() {return _listener;}
	private Timeline getRampTimeline() {return _timelineRamp;}

	private Range getRange() {return _range;}

    private int getTime() {return _time;}

    private Range getTPanelRange() {return _panelRange;}

	private IITGLogger logger(){return _logger;}

    /**
     * Only getPanelValue(int) calls this; an unchanged position skips setPosition, so an off-step
     * value is not snapped.
     */
    private void setCurrentPosition(int newCurrentPosition) {
        if (getRange() != null) {
            // Clamp the position to the steps of the range
            if (newCurrentPosition > getRange().numberOfSteps()) {
                if (logger().doInfo()) {
                    logger().itgLog(3, new StringBuffer("Warning: Ramp position ").append(newCurrentPosition).append(" out of range.").toString());
                }
                newCurrentPosition = getRange().numberOfSteps();
            } else if (newCurrentPosition < 0) {
                if (logger().doInfo()) {
                    logger().itgLog(3, new StringBuffer("Warning: Ramp position ").append(newCurrentPosition).append(" out of range.").toString());
                }
                newCurrentPosition = 0;
            }
            if (newCurrentPosition != getCurrentPosition()) {
                getRange().setPosition(newCurrentPosition);
            }
        }
    }

	private void setOffset(int newOffset) {
		_offset = newOffset;
	}

	/**
	 * Ignoring INVALID and repeats means a second rampUp neither restarts the timeline nor adds a
	 * step; a switch from UP to DOWN goes through startTimeline and an immediate step again.
	 */
	private synchronized void setRampStatus(LevelRamp newStatus) {
		if (newStatus.equals(LevelRamp.INVALID)) {return;}
		if (getRampStatus().equals(newStatus)) {return;}
		_rampStatus = newStatus;
		if (getRampStatus().equals(LevelRamp.STOP)) {
			getRampTimeline().kill();
		} else if (getRampStatus().equals(LevelRamp.DOWN) || getRampStatus().equals(LevelRamp.UP)) {
			// One step is applied immediately, before the first tick. The first step uses the
			// offset that startTimeline has just recalculated.
			startTimeline();
			adjustRange();
		}
	}

    private void setRange(Range deviceRampRange) {
        _range = deviceRampRange;
    }

    private void setTPanelRange(Range panelRange) {
        _panelRange = panelRange;
    }

	private void startTimeline() {
		getRampTimeline().start();
		// Without a range the offset keeps its earlier value, which adjustRange cannot use because
		// it also needs a range.
		if (getRange() != null) {
			setRampOffset(calculateIncrement());
		}
	}


	//################################################////
	//----		   				Public Methods			----////
	//################################################////

    @Override
	public int getCurrentPosition() {
        int currentPosition = Integer.MIN_VALUE;
        if (getRange() != null) {
            currentPosition = getRange().getPosition();
        }
		return currentPosition;
	}

    @Override
	public int getNumberOfCommands() {
		// The int division drops the fraction before conversion, e.g. 12000 / 7000 gives 1; with
		// the speed kept in 200..12000 the result is 1..60, never zero, and calculateIncrement
		// divides by it.
		return NumericUtil.doubleToInt(getTime() / getRampSpeed());
	}

	@Override
    public int getOverallTime() {
		return getTime();
	}

    @Override
    public Range getPanelRange() {
        if (getTPanelRange() == null) {
            setTPanelRange(new Range(0, 255, 1, logger()));
        }
        return getTPanelRange();
    }

    @Override
    public double getPanelValue() {
        // Get the current value of the ramp range in panel range
        return getPanelRange().getScaledValue(getRampRange());
    }

    @Override
    public double getPanelValue(int step) {
        // E.g. device 0..100 at position 50 with step 10 moves to 60 and returns panel value 60 /
        // 100 * 255 = 153.
        setCurrentPosition(getCurrentPosition() + step);
        // Get the current value of the ramp range in panel range
        return getPanelRange().getScaledValue(getRampRange());
    }

    @Override
    public int getRampOffset() {
		return getOffset();
	}

    @Override
    public Range getRampRange() {
		return getRange();
	}

    @Override
    public int getRampSpeed() {
		return _rampSpeed;
	}

    @Override
    public LevelRamp getRampStatus() {
		return _rampStatus;
	}

    @Override
    public double getRampValue() {
		// Long.MIN_VALUE as a double marks a missing range.
		double value = Long.MIN_VALUE;
		if (getRange() != null) {
			value = getRange().getCurrentValue();
        }
		return value;
	}
	


	//################################################////
	//----						Interface				----////	handleTimelineEvent
	//################################################////
	
	@Override
    public void handleTimelineEvent(Timeline timeline) {
		// With a listener the tick does not move the value; the listener receives the Ramp
		// instead, and only without one does each tick call adjustRange.
		if (getRampListener() != null) {
             getRampListener().handleRampEvent(this);
        } else {
             adjustRange();
        }
	}

    @Override
    public boolean isNotRamping() {return !isRamping();}
    
    @Override
    public boolean isRamping() {return getRampStatus().equals(LevelRamp.UP) || getRampStatus().equals(LevelRamp.DOWN);}
    
	//################################################////
	//----		   	  	 Range Manipulation				----////
	//################################################////
	@Override
	public void rampDown () {
        setRampStatus(LevelRamp.DOWN);
    }

    @Override
    public void rampStop () {
        // Stopping a ramp that is not UP or DOWN leaves the timeline and the status untouched.
        if (isRamping()) {
            setRampStatus(LevelRamp.STOP);
        }
    }

    @Override
    public void rampUp () {
        setRampStatus(LevelRamp.UP);
    }

    @Override
    public void setRampOffset(int newOffset) {
		// The raw offset is stored first, then replaced when out of range: with 255 steps, 300
		// becomes 255 and -4 becomes 1, not 0, while 0 itself is kept. Without a range nothing is
		// clamped.
		setOffset(newOffset);
        // Clamp the offset to the steps of the range
        if (getRange() != null) {
            if (newOffset > getRange().numberOfSteps()) {
                if (logger().doInfo()) {
                    logger().itgLog(3, new StringBuffer("Warning: Ramp increment ").append(newOffset).append(" out of range.").toString());
                }
                setOffset(getRange().numberOfSteps());
            } else if (newOffset < 0) {
                if (logger().doInfo()) {
                    logger().itgLog(3, new StringBuffer("Warning: Ramp increment ").append(newOffset).append(" out of range.").toString());
                }
                setOffset(1);
            }
        }
	}
	
    @Override
    public void setRampSpeed(int newRampSpeed) {
        // A request equal to the current speed does nothing; otherwise it is clamped to
        // 200..12000, e.g. 20000 gives 12000, and the timeline is reloaded. The offset is not
        // recomputed, so a running ramp keeps its step size until the next start.
        if (_rampSpeed != newRampSpeed) {
            if ((newRampSpeed < MIN_TIME) || (newRampSpeed > getTime())) {
                 if (newRampSpeed < MIN_TIME) {
                    if (logger().doInfo()) {
                        logger().itgLog(3, new StringBuffer("Warning: Ramp speed ").append(newRampSpeed).append(" is lower than ").append(MIN_TIME).append(" milliseconds.").toString());
                    }                 	
                	_rampSpeed = MIN_TIME;
                } else if (newRampSpeed > getTime()) {
                    if (logger().doInfo()) {
                        logger().itgLog(3, new StringBuffer("Warning: Ramp speed ").append(newRampSpeed).append(" is greater than ").append(getTime()).append(" milliseconds.").toString());
                    }                 	
                	_rampSpeed = getTime();
                }
            } else {
            	_rampSpeed = newRampSpeed;
            }
            // Reload the timeline with the new speed
            getRampTimeline().reload(new long[] {_rampSpeed});
        }
    }

	/// Set the ramp value in absolute terms
    @Override
    public void setRampValue(double newScaledValue) {
		// Stores the value unclamped and unsnapped; positions are later derived from it.
		if (getRange() != null) {
			getRange().setCurrentValue(newScaledValue);
		}
	}

    @Override
    public void setScaledRampValue(double panelValue) {
        // Overwrites the panel range's current value, then maps it by position: panel 255 gives
        // the device's last step and panel 0 its minimum.
        if (getRange() != null) {
            getPanelRange().setCurrentValue(panelValue);
        	getRange().setCurrentValue(getRange().getScaledValue(getPanelRange()));
        }
	}
}
