package com.evvato.itgCommon.moduleCommon.networkUtils.macAddress;

/**
 * Reads MAC addresses written as 12 hex digits, whole or in groups split by ':', '-', '.' or
 * spaces.
 */
public class MacAddressUtils {

	/**
	 * The six bytes of the address.
	 */
	public static byte[] getMacBytes(String macAddress) throws MacAddressUtilsException {
		// Separators are removed anywhere in the text, so "0011.2233.4455" gives the bytes 00 11
		// 22 33 44 55.
		String hex = (macAddress == null) ? "" : macAddress.trim().replaceAll("[:\\-. ]", "");
		if (!hex.matches("[0-9a-fA-F]{12}")) {
			throw new MacAddressUtilsException("invalid MAC address: " + macAddress);
		}
		byte[] bytes = new byte[6];
		for (int i = 0; i < bytes.length; i++) {
			// Two hex digits per byte; "FF" parses to 255, which the cast turns into -1.
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	/**
	 * The address as "AA:BB:CC:DD:EE:FF".
	 */
	public static String normalizeMacAddress(String macAddress) throws MacAddressUtilsException {
		byte[] bytes = getMacBytes(macAddress);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			if (i > 0) {
				sb.append(':');
			}
			// The mask undoes the sign, so -1 prints as "FF" and not "FFFFFFFF".
			sb.append(String.format("%02X", bytes[i] & 0xFF));
		}
		return sb.toString();
	}
}
