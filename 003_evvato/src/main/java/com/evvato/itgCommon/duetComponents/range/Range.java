/*
 * Models a numeric span from a minimum to a maximum cut into equal increments, holding a single
 * current value and deriving its step position from that value when asked. Positions run from 0 to
 * numberOfSteps. getValue turns a position back into a value and clamps it, while setCurrentValue
 * stores values as given. scale and getScaledValue map one range's current value onto another by
 * its fraction of steps. adjustLevel uses them on copies of a panel range and a device range to
 * shift the panel level by an offset and find the matching device level.
 */
package com.evvato.itgCommon.duetComponents.range;

import com.evvato.itgCommon.lang.text.NumericUtil;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;

public class Range implements Cloneable {
	
	//################################################################################
    //---------		 		     Fields			   					------------------
	//################################################################################
	private double _increment = 1;
	private IITGLogger logger = null;
	
	private final double _maxValue;
	private final double _minValue;

	/**
	 * Trace buffer for adjustLevel, cleared at each call; clones share it because Object.clone
	 * copies the reference.
	 */
	private final StringBuilder _sb = new StringBuilder();
   

    /**
     * Not kept within min and max nor snapped to a step; only setPosition stores a value taken
     * from getValue.
     */
    private double currentValue = 0;


	//################################################################################
	//---------		 		    Constructors						------------------
	//################################################################################
	public Range(double minimumValue, double maximumValue, double increment, double seedValue, IITGLogger rootlogger) {
		// logger and _increment are set before setCurrentValue, which takes a remainder by
		// _increment and may log.
		logger = rootlogger;
		_minValue = minimumValue;
		_maxValue = maximumValue;
		_increment = increment;
		setCurrentValue(seedValue);		
	}
	public Range(double minimumValue, double maximumValue, double increment, IITGLogger rootlogger) {
		this(minimumValue, maximumValue, increment, minimumValue, rootlogger);
	}
	public Range(double minimumValue, double maximumValue, IITGLogger rootlogger) {
		// Uses the default increment of 1, so numberOfSteps and getPosition divide by a
		// non-zero value.
		this(minimumValue, maximumValue, 1, minimumValue, rootlogger);
	}
	
	public Range(IITGLogger rootlogger) {
		this(Double.MIN_VALUE, Double.MAX_VALUE, 1, 0, rootlogger);
	}
	
	//################################################################################
	//---------		 		 Methods						------------------
	//################################################################################
	
	//################################################################################
	//-- Private helper methods.			 									------
	//################################################################################
	

    
    private Range cloneRange(Range rangeToClone) throws CloneNotSupportedException {
        // Object.clone gives a field-by-field copy, so the copy's current value changes
        // independently of the original.
        return (Range)rangeToClone.clone();
    }

	
	private IITGLogger logger() {return logger;}

	//################################################################################
	//---------		 		 Public methods					------------------
	//################################################################################

	/**
	 * Returns an integer array with two values. The first value represents the device level after the ramp has been applied 
	 * to the panel level. The second value represents the panel level after the ramp.
	 * @param panelOffset
	 * @param panelRange
	 * @param deviceRange
	 * @return An integer array with two values. The first value represents the device level; the second, the panel level. 
	 * Integer.MIN_VALUE indicates an error.
	 */
	public final int[] adjustLevel (double panelOffset, Range panelRange, Range deviceRange) {
		_sb.setLength(0);
		_sb.append("\tadjustLevel: offset: ").append(panelOffset).append("\n");

		Range dr = null;
        Range pr = null;

        // Copies keep the callers' ranges unchanged; if either copy fails, both results are
        // Integer.MIN_VALUE.
        try {
            dr = cloneRange(deviceRange);
        }
        catch (CloneNotSupportedException cnse) {
            logger().itgLog("adjustLevel failed creating clone of DeviceRange, ", cnse);
            return new int[]{Integer.MIN_VALUE, Integer.MIN_VALUE};
        }

        try {
            pr = cloneRange(panelRange);
        }
        catch (CloneNotSupportedException cnse) {
            logger().itgLog("adjustLevel failed creating clone of PanelRange, ", cnse);
            return new int[]{Integer.MIN_VALUE, Integer.MIN_VALUE};

        }


        double panelCurrentValue = pr.getCurrentValue();									   // The current value from the panel

		int pcv = NumericUtil.doubleToInt(panelCurrentValue);
		_sb.append("\tadjustLevel: panelCurrentValue: ").append(pcv).append("\n");
        double devCurrentValue = dr.getCurrentValue();
        int dcv = NumericUtil.doubleToInt(devCurrentValue);
		_sb.append("\tadjustLevel: devCurrentValue: ").append(dcv).append("\n");
		
		double newPanelLevel = 0;
        double newDeviceLevel = devCurrentValue;

		
		// Both branches add the signed offset, e.g. 100 with -30 gives 70.
		if (panelOffset > 0) {
			newPanelLevel = panelCurrentValue + panelOffset;
		} else {
			newPanelLevel = panelCurrentValue - Math.abs(panelOffset);
		}

        int npl = NumericUtil.doubleToInt(newPanelLevel);
		_sb.append("\tadjustLevel: newPanelLevel: ").append(npl).append("\n");
		// The bounds are a fixed 0 and 255, checked on the converted level rather than the panel
		// range's own limits; within bounds the level keeps its fraction, because the equal-level
		// branch recomputes the same sum.
		if (npl < 0) {
			newPanelLevel = 0;
		} else if (npl > 255) {
			newPanelLevel = 255;
		} else if (npl == pcv) {
			if (panelOffset > 0) {
				newPanelLevel = panelCurrentValue + panelOffset;
			} else {
				newPanelLevel = panelCurrentValue - Math.abs(panelOffset);
			}
			if (npl < 0) {
				newPanelLevel = 0;
			} else if (npl > 255) {
				newPanelLevel = 255;
			}
		}	
		npl = NumericUtil.doubleToInt(newPanelLevel);
		_sb.append("\tadjustLevel: newPanelLevel after change verification: ").append(npl).append("\n");
		
		// E.g. panel 0..255 at 100 with offset 10 and device 0..100 in steps of 1: 110 / 255 * 100
		// = 43.1, so the result is {43, 110}.
		pr.setCurrentValue(newPanelLevel);
        newDeviceLevel = dr.getScaledValue(pr);
        int ndl = NumericUtil.doubleToInt(newDeviceLevel);

        if (panelOffset > 0.0 && (newPanelLevel + panelOffset) > pr.getMaxValue()) {
            newDeviceLevel = dr.getMaxValue();
        }
        else if (panelOffset < 0.0 && (newPanelLevel - panelOffset) > pr.getMinValue()) {
            newDeviceLevel = dr.getMinValue();
        }

		_sb.append("\tadjustLevel: return: ").append(ndl).append("\n");
		return new int[]{ndl, npl};
	}

    public double getCurrentValue() {
        return currentValue;
    }
	public double getDecrement() {
		return (_increment * -1);
	}
    public double getIncrement() {
        return _increment;
    }
 	
    public double getMaxValue() {
		return _maxValue;
	}
	public double getMinValue() {
		return _minValue;
	}
    public int getPosition() {
        return getPosition(currentValue);
    }
    
    /**
     * No clamping, so a value below the minimum gives a negative position; e.g. min 10, increment
     * 5 and value 27 give 17 / 5 = 3.4, converted to 3.
     */
    public int getPosition(double fromThisValue) {
        double workingValue = fromThisValue;
		workingValue = workingValue - _minValue;
		
		if ((workingValue % _increment != 0) && (logger().doDebug())) {
            logger().itgLog(4, new StringBuffer("incrementOfValue is working with an increment of ").append(_increment).append(" for a value of ").append(fromThisValue).append(".").toString());
		}
		
		return NumericUtil.doubleToInt((workingValue / _increment));
	}
    
    /**
     * The result is always a step value of this range, found by mapping the source's position
     * fraction.
     */
    public double getScaledValue(Range fromThisRange) {
        return getValue(scale(fromThisRange));
    }

    /**
     * The cast truncates toward zero, e.g. 42.5 gives 42.
     */
    public int getScaledValueAsInt(Range fromThisRange) {
        return (int)getValue(scale(fromThisRange));
    }    
    
    public double getValue(int atThisPosition) {
		
		// Positions are clamped with a debug log: with min 0, increment 0.5 and 200 steps,
		// position 250 gives 100 and -3 gives 0.
		if (atThisPosition > numberOfSteps()) {
            if (logger().doDebug()) {
                logger().itgLog(4, new StringBuffer("valueOfIncrement: incrementPosition out of range for incrementPosition of ").append(atThisPosition).append(" with only ").append(numberOfSteps()).append(" increments.").toString());
			}
            atThisPosition = numberOfSteps();
            
		} else if (atThisPosition < 0) {
            if (logger().doDebug()) {
                logger().itgLog(4, new StringBuffer("valueOfIncrement: incrementPosition out of range for incrementPosition of ").append(atThisPosition).append(" with only ").append(numberOfSteps()).append(" increments.").toString());
			}
            atThisPosition = 0;
		}
		return _minValue + (_increment * atThisPosition);
	}

    /**
     * E.g. at position 10 of 20, offset 15 gives the value of step 20.
     */
    public double getValueForOffset(int offset) {
        return getValue(getPosition() + offset);
    }
    
    /**
     * E.g. 0..100 with increment 0.5 gives 200; an empty or inverted span gives 0.
     */
    public int numberOfSteps() {
		int result = 1;
		
		if ((range() % _increment != 0) && (logger().doDebug())) {
            logger().itgLog(4, new StringBuffer("increments() is working with an increment of ").append(_increment).append(" for a range of ").append(range()).append(".").toString());
		}

		result = NumericUtil.doubleToInt((range() / _increment));
		
		return result;
	}
	
    public double range() {
    	double result = 0;
        if (_maxValue > _minValue) {
            result = (_maxValue - _minValue);
        } else {
            result = 0;
        }

        if (result == 0) {
            if (logger().doDebug()) {
                logger().itgLog(4, "range() == 0");
            }
        }
        return result;
    }
	       
    /**
     * Returns this range's position for the source's current value. At or above the source maximum
     * it is the last step, and at or below the minimum it is 0. Otherwise it is the source
     * position's share of its steps times this range's steps, e.g. source 0..255 at 51 into 100
     * steps gives 51 / 255 * 100 = 20.
     */
    public int scale(Range sourceRange){
        int returnValue = -1;

        if ((sourceRange.numberOfSteps() > numberOfSteps()) && (logger().doDebug())) {
            logger().itgLog(4, "scaledIncrement: sourceRange has more increments than current range. Scaling will lose resolution.");

        }


        // A source whose maximum is at or below its minimum always meets one of these checks, so
        // it never reaches the division below.
        if (sourceRange.currentValue >= sourceRange._maxValue) {
        	returnValue = numberOfSteps();
        }
        else if (sourceRange.currentValue <= sourceRange._minValue) {
        	returnValue = 0;
        }
        else {
			int sourceIncrement = sourceRange.getPosition();
			double preciseValue = ((((sourceIncrement * 1.0) / (sourceRange.numberOfSteps() * 1.0)) * numberOfSteps()));
			returnValue = NumericUtil.doubleToInt(preciseValue);
        }

        return returnValue;
    }
    
	/**
	 * Directly assigns the current value of the ramp. This value must be between the min and max values of the Ramp.
	 * Implicitly adjusts the position of the ramp to the increment the value is found in.
     * @param newValue the new current value.
	 */
    public void setCurrentValue (double newValue) {
        // The remainder test only logs; off-step values and values beyond min..max are stored as
        // given.
        if (((newValue - _minValue) % _increment != 0) && (logger().doDebug())) {
            logger().itgLog(4, new StringBuffer("setCurrentValue is working with an increment of ").append(_increment).append(" for a value of ").append(newValue).append(".").toString());
		}
        currentValue = newValue;

	}
    
    /**
     * Assigns the value of increment.
     * @param newIncrement the new increment.
     */
    public void setIncrement (double newIncrement) {
        // Changes numberOfSteps and every derived position while currentValue stays put.
        _increment = newIncrement;
    }

    /**
	 * Directly assigns the position of the ramp. This value must be between 0 and the number of steps for the Ramp.
	 * The current value becomes the value at that position.
     * @param newPosition the new position.
	 */
    public void setPosition(int newPosition) {
        // getValue clamps the position and snaps the value, e.g. position 300 on 255 steps stores
        // the last step value.
        currentValue = getValue(newPosition);
    }  
}
