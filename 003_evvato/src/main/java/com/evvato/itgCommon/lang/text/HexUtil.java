package com.evvato.itgCommon.lang.text;

/**
 * Hex text of numbers and bytes, in upper case.
 */
public class HexUtil {

	/** Two hex digits, e.g. 0x0A gives "0A". */
	public static String getAsHex(byte b) {
		// Masking with 0xff maps negatives to 00..FF, e.g. (byte) -1 gives "FF", not "FFFFFFFF".
		return StringUtils.leftPad(Integer.toHexString(b & 0xff).toUpperCase(), 2, '0');
	}

	/** Two hex digits per byte, no separator. */
	public static String getAsHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; bytes != null && i < bytes.length; i++) {
			sb.append(getAsHex(bytes[i]));
		}
		return sb.toString();
	}

	/** "0x" and the hex digits, e.g. 62676 gives "0xF4D4". */
	public static String getAsHexFormatted(int i) {
		return "0x".concat(itohex(i));
	}

	/** The value of hex text; 0 if it is not hex. */
	public static int hextoi(String hex) {
		try {
			// A "0x" prefix is not accepted and gives 0. A sign is accepted, e.g. "-A" gives -10.
			// null gives 0.
			return Integer.parseInt(StringUtils.trim(hex), 16);
		} catch (Exception e) {
			return 0;
		}
	}

	/** Hex digits without leading zeros, e.g. 10 gives "A". */
	public static String itohex(int i) {
		// Negatives print in two's complement, e.g. -1 gives "FFFFFFFF".
		return Integer.toHexString(i).toUpperCase();
	}
}
