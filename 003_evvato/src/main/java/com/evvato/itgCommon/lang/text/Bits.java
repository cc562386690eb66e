package com.evvato.itgCommon.lang.text;

public class Bits {

	/** All bytes XORed together (0 for none). */
	public static byte xor(byte[] bytes) {
		byte result = 0;
		for (int i = 0; bytes != null && i < bytes.length; i++) {
			// Order does not matter and equal bytes cancel, e.g. {0x01, 0x03} gives 0x02.
			result ^= bytes[i];
		}
		return result;
	}
}
