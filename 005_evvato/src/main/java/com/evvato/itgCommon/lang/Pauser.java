package com.evvato.itgCommon.lang;

public class Pauser {

	/** Sleeps the calling thread for ms milliseconds; an interrupt ends the pause early. */
	public static void pauseFor(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so callers further up still see the interrupt.
			Thread.currentThread().interrupt();
		}
	}
}
