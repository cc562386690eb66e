package com.evvato.itgCommon.lang.text;

public class MathUtil {

	/** Rounds half up, e.g. 2.5 gives 3. */
	public static int roundToInt(double value) {
		// Math.round takes halves toward positive infinity, so -2.5 gives -2.
		return (int) Math.round(value);
	}
}
