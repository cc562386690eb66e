package com.evvato.itgCommon.lang.text;

/**
 * Conversions between numbers, booleans and text. Text that holds no number gives 0.
 */
public class NumericUtil {

	/** Like C atoi: leading blanks, a sign and the digits that follow, e.g. " 12ab" gives 12. */
	public static int atoi(String str) {
		return (int) atol(str);
	}

	public static long atol(String str) {
		if (str == null) {
			return 0;
		}
		String s = str.trim();
		int i = 0;
		// Only one sign is skipped, so "+-5" gives 0.
		if (i < s.length() && (s.charAt(i) == '-' || s.charAt(i) == '+')) {
			i++;
		}
		// The sign comes from the first character; "-" alone gives 0.
		return parseDigits(s, i, s.length() > 0 && s.charAt(0) == '-');
	}

	/** Like NetLinx ATOI: the first whole number anywhere in the text, e.g. "/out/5" gives 5. */
	public static int ATOI(String str) {
		if (str == null) {
			return 0;
		}
		for (int i = 0; i < str.length(); i++) {
			if (Character.isDigit(str.charAt(i))) {
				// A '-' directly before the first digit makes it negative: "x-7" gives -7, but "-
				// 7" gives 7.
				return (int) parseDigits(str, i, i > 0 && str.charAt(i - 1) == '-');
			}
		}
		return 0;
	}

	private static long parseDigits(String s, int start, boolean negative) {
		long value = 0;
		// Parsing stops at the first non-digit.
		for (int i = start; i < s.length() && Character.isDigit(s.charAt(i)); i++) {
			value = value * 10 + (s.charAt(i) - '0');
		}
		return negative ? -value : value;
	}

	/** "true", "on", "yes" or a non-zero number (any case, blanks ignored) are true. */
	public static boolean atob(String str) {
		String s = StringUtils.trimToEmpty(str);
		// Text with no number gives 0 and so is false, e.g. "abc". "2" and "-1" are true.
		return s.equalsIgnoreCase("true") || s.equalsIgnoreCase("on") || s.equalsIgnoreCase("yes") || atol(s) != 0;
	}

	public static String itoa(int value) {
		return String.valueOf(value);
	}

	public static String ltoa(long value) {
		return String.valueOf(value);
	}

	public static String btoa(boolean value) {
		return String.valueOf(value);
	}

	public static boolean itob(int value) {
		return value != 0;
	}

	public static int btoi(boolean value) {
		return value ? 1 : 0;
	}

	/** The nearest int, e.g. 2.5 gives 3: a level scaled to a device range and back comes back unchanged. */
	public static int doubleToInt(double value) {
		// Same rounding as MathUtil.roundToInt: -2.5 gives -2.
		return (int) Math.round(value);
	}

	public static int otoi(Object obj) {
		// The cast truncates toward zero, e.g. "2.9" gives 2, unlike doubleToInt.
		return (int) otod(obj);
	}

	public static float otof(Object obj) {
		return (float) otod(obj);
	}

	/** A Number's value, a Boolean as 1 or 0, else the object's text as a number (0 if it is none). */
	public static double otod(Object obj) {
		if (obj instanceof Number) {
			return ((Number) obj).doubleValue();
		}
		if (obj instanceof Boolean) {
			return btoi(((Boolean) obj).booleanValue());
		}
		try {
			// Decimal and exponent forms parse, e.g. " 1e3" gives 1000.0. null fails inside the
			// try and gives 0.
			return Double.parseDouble(obj.toString().trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** True if value is below min or above max. */
	public static boolean notBetween(int value, int min, int max) {
		// Both bounds are inclusive, so min and max themselves count as between.
		return value < min || value > max;
	}

	/** A byte count as text, e.g. 1536 gives "1.50 KB". */
	public static String formatMemoryToStringRepresentation(long bytes) {
		// Math.abs covers negatives, e.g. -2048 gives "-2.00 KB".
		if (Math.abs(bytes) < 1024) {
			return bytes + " bytes";
		}
		if (Math.abs(bytes) < 1024 * 1024) {
			// String.format uses the default locale, so some locales print a comma as the decimal
			// separator.
			return String.format("%.2f KB", bytes / 1024.0);
		}
		return String.format("%.2f MB", bytes / (1024.0 * 1024.0));
	}
}
