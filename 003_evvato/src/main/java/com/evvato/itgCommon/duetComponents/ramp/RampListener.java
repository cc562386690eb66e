package com.evvato.itgCommon.duetComponents.ramp;

/**
 * Told on each tick of a ramp, to step the level itself.
 */
public interface RampListener {

	/**
	 * Called once per tick. The ramp is passed so that one listener can serve several ramps.
	 */
	void handleRampEvent(IRamp ramp);
}
