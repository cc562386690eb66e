package com.evvato.itgCommon.lang.callableInterfaces;

/**
 * A call with no argument and no result, e.g. what a timer runs on each event.
 */
public interface VoidVoid {
	/**
	 * Declares no exception, so checked failures must be handled inside.
	 */
	void invoke();
}
