package com.evvato.itgCommon.lang;

import com.evvato.duet.core.master.netlinx.DPS;

public class ValidateUtil {

	/**
	 * A DPS names a real device port when its device and port are above 0; device 0 is the
	 * master itself (e.g. the IP sockets 0:3:0), so it is not a valid device.
	 */
	public static boolean isValidDPS(DPS dps) {
		return dps != null && dps.getDevice() > 0 && dps.getPort() > 0 && dps.getSystem() >= 0;
	}

	/** True if min <= value <= max. */
	public static boolean validateRangeValue(long value, long min, long max) {
		// Both bounds are inclusive; if min is above max, no value passes.
		return value >= min && value <= max;
	}

	/** True if value is a whole number with min <= value <= max. */
	public static boolean validateRangeValue(String value, long min, long max) {
		try {
			// Trims first. Null, empty or non-numeric text and numbers beyond the long range all
			// give false.
			return validateRangeValue(Long.parseLong(value.trim()), min, max);
		} catch (Exception e) {
			return false;
		}
	}
}
