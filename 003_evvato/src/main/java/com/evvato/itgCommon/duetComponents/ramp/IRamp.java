package com.evvato.itgCommon.duetComponents.ramp;

import com.evvato.duet.devicesdk.type.LevelRamp;
import com.evvato.itgCommon.duetComponents.range.Range;

/**
 * A level ramp over a device range, stepped on a timer while it ramps up or down; the panel
 * range (0..255 unless set) gives the same value as the panel sees it.
 */
public interface IRamp {

	int getCurrentPosition();

	/**
	 * Ticks in a full ramp: the overall time over the ramp speed.
	 */
	int getNumberOfCommands();

	int getOverallTime();

	/**
	 * This is 0..255 unless it has been set.
	 */
	Range getPanelRange();

	/**
	 * The ramp's current value scaled into the panel range.
	 */
	double getPanelValue();

	/**
	 * Moves the position by step, then gives the value scaled into the panel range.
	 */
	double getPanelValue(int step);

	int getRampOffset();

	Range getRampRange();

	int getRampSpeed();

	/**
	 * UP, DOWN, STOP, or INVALID before the first ramp.
	 */
	LevelRamp getRampStatus();

	double getRampValue();

	boolean isNotRamping();

	boolean isRamping();

	void rampDown();

	void rampStop();

	void rampUp();

	void setRampOffset(int newOffset);

	void setRampSpeed(int newRampSpeed);

	void setRampValue(double newScaledValue);

	/**
	 * Sets the ramp's value from a value in the panel range.
	 */
	void setScaledRampValue(double panelValue);
}
