package com.evvato.itgCommon.moduleCommon.checkSum;

import com.evvato.itgCommon.lang.text.Bits;

/**
 *
 * Generic class that computes simple checksums that are commonly used
 *
 */
public class CheckSumMethods {

	/**
	 * 16 bit mask value
	 */
	private static final int _0X_FF00 = 65280;

	/**
	 * 8 bit mask value
	 */
	private static final int _0X_FF = 255;

	/**
	 *
	 * modulo 256 Checkusum
	 *
	 */
	public static byte[] checksum01(byte[] message) throws Exception {

		// The running sum is masked after every byte, so it stays within 0..255. Masking once at
		// the end would give the same result. An empty message yields a single 0x00 byte.
		int checksum = 0;

		for (int i = 0; i < message.length; i++) {
			// add all bytes together
			checksum = checksum + (message[i] & 0xFF);

			// apply modulo 256
			checksum = checksum & _0X_FF;
		}

		// return cheksum as an array of bytes
		return new byte[] { (byte) (checksum & _0X_FF) };
	}

	/**
	 * Returns a byte array with the 2's complement binary sum over the entire
	 * msg
	 *
	 *
	 */
	public static byte[] checksum02(byte[] message) throws Exception {
		int checksum = 0;

		// start with first byte
		for (int i = 0; i < message.length; i++) {
			// Bytes are added signed here, unlike checksum01. Only the low byte survives, so the
			// result matches an unsigned sum. For example, 0x80 + 0x90 gives -240, and the low
			// byte is 0x10.
			checksum += message[i];
		}

		// mask to get end byte
		checksum = checksum & _0X_FF;

		// return the 2's complement
		checksum = -checksum;

		// return Cheksum as an array of bytes
		return new byte[] { (byte) checksum };

	}

	/**
	 * Returns the low byte of the sum of all bytes of the msg
	 *
	 *
	 */
	public static byte[] checksum03(byte[] message) throws Exception {

		int checksum = 0;

		// start with first byte
		for (int i = 0; i < message.length; i++) {
			checksum += message[i];
		}

		// return Cheksum as an array of bytes
		return new byte[] { (byte) checksum };

	}

	/**
	 *
	 * returns the sum of the bytes across all fields with the most significant
	 * byte first The High byte is the most significant byte.
	 *
	 *
	 */
	public static byte[] checksum04(Object[] parameterList) {

		// The sum is of signed bytes, so it can go negative. The high byte is then taken from the
		// two's complement bits. For example, a single 0xFF field gives a sum of -1 and returns
		// {0xFF, 0xFF}.
		int checksum = 0;
		byte[] currentBytes = null;

		// loop through all length of all byte arrays
		for (int i = 0; i < parameterList.length; i++) {

			// get the current bytes
			currentBytes = (byte[]) parameterList[i];

			// loop through the length on the current byte array
			for (int j = 0; j < currentBytes.length; j++) {
				checksum += currentBytes[j];
			}
		}

		// Bits above 16 are dropped, so a sum of 0x1_0005 returns {0x00, 0x05}. Each element must
		// be a byte[], or the cast throws ClassCastException.
		return new byte[] { (byte) ((checksum & _0X_FF00) >> 8),
				(byte) (checksum & _0X_FF) };

	}

	/**
	 *
	 * Checksum XOR sum of all bytes except for the first (start of text) byte
	 *
	 */
	public static byte[] checksum05(byte[] message) throws Exception {

		// Index 0 is skipped, so a one-byte message gives 0x00. XOR of signed bytes keeps the low
		// 8 bits intact, so the cast to byte is exact.
		int checksum = 0;

		// NOTE start at element 1
		// STX is 0x02 therefore is 1 byte, would be considered odd
		for (int i = 1; i < message.length; i++) {
			checksum = checksum ^ message[i];
		}

		// NOTE Do not apply mask, this could throw off checksum by adding ETX
		// 0x03
		return new byte[] { (byte) checksum };
	}

	/**
	 *
	 * Computes binary sum of bytes and returns the low byte
	 *
	 */
	public static byte[] checksum06(byte[] message) throws Exception {

		int checksum = 0;

		// start with last byte
		for (int i = message.length - 1; i >= 0; i--) {
			checksum += message[i];

		}

		// get the low byte
		checksum = checksum & _0X_FF;

		return new byte[] { (byte) checksum };
	}

	/**
	 *
	 * Adds the bytes in every field and then returns LOW byte.
	 *
	 */
	public static byte[] checksum07(Object[] parameterList) {

		int checksum = 0;
		byte[] currentBytes = null;

		// loop through all length of all byte arrays
		for (int i = 0; i < parameterList.length; i++) {

			// get the current bytes
			currentBytes = (byte[]) parameterList[i];

			// loop through the length on the current byte array
			for (int j = 0; j < currentBytes.length; j++) {
				checksum += currentBytes[j];
			}
		}

		return new byte[] { (byte) checksum };
	}

	/**
	 *
	 * XOR checksum applied to every message byte following the first byte.
	 * Not limited to 256 bytes.
	 *
	 */
	public static byte[] checksum08(byte[] message) throws Exception {

		// This requires at least two bytes, or it throws ArrayIndexOutOfBoundsException. For any
		// message of two or more bytes, the result equals checksum05.
		int checksum = message[1];
		// NOTE start at element 1
		// STX is 0x02 therefore is 1 byte, would be considered odd
		for (int i = 2; i < message.length; i++) {
			checksum = checksum ^ message[i];
		}

		return new byte[] { (byte) checksum };
	}

	/**
	 *
	 * Two-s complement addition of all bytes in the message string. If carry
	 * occurs, handled on the receiving end.
	 *
	 */
	public static byte[] checksum09(byte[] message) throws Exception {

		int checksum = 0;
		// NOTE exclude STX 0X02 by starting at index 1
		for (int i = 1; i < message.length; i++) {
			checksum += message[i];
		}

		// The exact int compare matches only when the signed sum of bytes 1..n is -3 or -2, not
		// any value whose low byte is 0xFD or 0xFE. Only the -2 case appends a second byte, 0x01.
		if (checksum == 0xFFFFFFFD) {
			return new byte[] { (byte) checksum };
		} else if (checksum == 0xFFFFFFFE) {
			return new byte[] { (byte) checksum, 1 };
		} else {
			return new byte[] { (byte) checksum };
		}
	}

	/**
	 *
	 * 8 bit support 2 s complement
	 *
	 */
	public static byte[] checksum10(byte[] message) throws Exception {

		int checksum = 0;
		// NOTE exlude STX 0X02 by starting at index 1
		for (int i = 1; i < message.length; i++) {
			checksum += message[i];
		}

		// ~x + 1 is the negation -x, so the low byte is the two's complement of the sum. For
		// example, a sum of 0x05 returns 0xFB.
		checksum = (~checksum) + 1;

		return new byte[] { (byte) checksum };
	}

	/**
	 * XOR of all bytes
	 *
	 */
	public static byte[] checksumXOR(byte[] message) throws Exception {
		return new byte[] { Bits.xor(message) };
	}

	/**
	 * modulo 256 sum of all bytes after the first one
	 *
	 *
	 */
	public static byte[] checksumOR(byte[] message) throws Exception {
		int checksum = 0;

		// This starts at index 1, so the first byte is excluded. Despite the name, this is an
		// addition, not a bitwise OR.
		for (int i = 1; i < message.length; i++) {
			checksum += message[i];
		}

		// final mod 256
		checksum = checksum & _0X_FF;

		return new byte[] { (byte) checksum };
	}

}
