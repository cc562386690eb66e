package com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.dcpImpl.Utils;

/**
 * Util class to scale values
 *
 */
public class DCPScaleUtil
{
	/**
	 * scaleValue from range to another range
	 *
	 * @param valueIn value to convert
	 * @param baseMin minimum of base range
	 * @param baseMax maximum of base range
	 * @param limitMin minimum of desired range
	 * @param limitMax maximum of desired range
	 * @return value converted to new range
	 */
	public static double scaleValue(final double valueIn, final int baseMin, final int baseMax, final int limitMin, final int limitMax)
	{
		// A target span wider than 1 gives a whole-number result; a span of 1 or less keeps two
		// decimals. Example: span 0..100 goes to the int path, span 0..1 to the double path.
		if (limitMax - limitMin > 1)
			return scaleValueInt(valueIn, baseMin, baseMax, limitMin, limitMax);
		else
			return scaleValueDouble(valueIn, baseMin, baseMax, limitMin, limitMax);
	}

	/**
	 * scaleValueDouble from range to another range
	 *
	 * @param valueIn value to convert
	 * @param baseMin minimum of base range
	 * @param baseMax maximum of base range
	 * @param limitMin minimum of desired range
	 * @param limitMax maximum of desired range
	 * @return value converted to new range
	 */
	private static double scaleValueDouble(final double valueIn, final int baseMin, final int baseMax, final int limitMin, final int limitMax)
	{
		// baseMax equal to baseMin divides by zero and yields Infinity or NaN, not an exception.
		final double val = (((valueIn - baseMin) / (baseMax - baseMin)) * (limitMax - limitMin)) + limitMin;
		// Truncates toward zero to two decimals, so 0.4567 becomes 0.45 and -0.4567 becomes -0.45.
		return ((int) (val * 100) / 100.0);
	}

	/**
	 * scaleValueInt from range to another range
	 *
	 * @param valueIn value to convert
	 * @param baseMin minimum of base range
	 * @param baseMax maximum of base range
	 * @param limitMin minimum of desired range
	 * @param limitMax maximum of desired range
	 * @return value converted to new range
	 */
	private static int scaleValueInt(final double valueIn, final int baseMin, final int baseMax, final int limitMin, final int limitMax)
	{
		// Example: valueIn 50 on base 0..100 scaled to 0..255 gives 127.5.
		final double val = (((valueIn - baseMin) / (baseMax - baseMin)) * (limitMax - limitMin)) + limitMin;
		// Truncation to two decimals happens before rounding, so 127.5 rounds to 128 but 127.499
		// becomes 127.49 and rounds to 127.
		return (int) Math.round((int) (val * 100) / 100.0);
	}
}
