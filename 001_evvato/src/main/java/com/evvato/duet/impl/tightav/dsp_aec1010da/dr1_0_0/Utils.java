/*
 * Static helpers that pack numbers into little-endian byte arrays and read byte arrays back as
 * longs in either byte order, plus a main that prints masked sample values.
 */
package com.evvato.duet.impl.tightav.dsp_aec1010da.dr1_0_0;

import com.evvato.itgCommon.lang.text.HexUtil;

public class Utils {

	private Utils() {
		super();
	}
	
	public static long joinWords(int w1, int w2) {
		// The shift and OR happen in int before widening, so a negative w1 gives a negative long;
		// w2 keeps only its low 16 bits, e.g. (1, 2) gives 65538.
		return (((w1 << 16) | (w2 & 0xffff)));
	}
	
	public static byte[] toByte(long lng) {
		byte[] byt = new byte[1];
		byt[0] = (byte) lng;
		return byt;
	}

	/**
	 * Lowest byte first: 0x1234 gives {0x34, 0x12}.
	 */
	public static byte[] toWord(long lng) {
		byte[] byt = new byte[2];
		byt[0] = (byte) lng;
		byt[1] = (byte) (lng >> 8);
		return byt;
	}
	
	public static byte[] toDWord(long lng) {
		byte[] byt = new byte[4];
		byt[0] = (byte) lng;
		byt[1] = (byte) (lng >> 8);
		byt[2] = (byte) (lng >> 16);
		byt[3] = (byte) (lng >> 24);
		return byt;
	}

	public static long toLong_LSB(byte byt[]) {
		long value = 0;
		for (int i = 0; i < byt.length; i++) {
			// Masking stops sign extension, and byte i is weighted by 256 to the power i: {0x34,
			// 0x12} gives 4660.
			value += ((long) byt[i] & 0xffL) << (8 * i);
		}
		return value;
	}
	
	public static long toLong_HSB(byte byt[]) {
		long value = 0;
		for (int i = 0; i < byt.length; i++) {
			// The first byte is the most significant: {0x12, 0x34} gives 4660.
			value = (value << 8) + (byt[i] & 0xff); 
		}
		return value;
	}

	public static void main(String[] agrs) {
		int w = -2860; 	
		System.out.println("Utils.main()1: " + (w & 0xffff));
		System.out.println("Utils.main()2: " + HexUtil.getAsHexFormatted((w & 0xffff)));
		System.out.println("Utils.main()3: -2860");
		
		w = -64693;
		System.out.println("Utils.main()1: " + (w & 0xffff));
		System.out.println("Utils.main()2: " + HexUtil.getAsHexFormatted((w & 0xffff)));
		System.out.println("Utils.main()3: -7200");
		
		int b3 = 12;
		int c2 = 10;
		int c3 = (b3 << 8) + (c2 & 0xff);
		System.out.println("Utils.main(): c= " + c3);
		System.out.println("Utils.main() input: " + (c3 >> 8));
		System.out.println("Utils.main() output: " + (c3 & 255));

	}

}
