package com.evvato.itgCommon.lang.text;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A growable buffer of bytes, used like a StringBuffer. Text goes in and out as ISO-8859-1, one
 * char per byte, so bytes survive a toString() round trip unchanged.
 */
public class ITGByteBuffer {

	/**
	 * Capacity starts at 16 bytes and grows on demand. Only the first _length bytes are content.
	 */
	private byte[] _bytes = new byte[16];
	private int _length = 0;

	public ITGByteBuffer() {
	}

	public ITGByteBuffer(byte[] bytes) {
		append(bytes);
	}

	public ITGByteBuffer(byte[] bytes, int offset, int length) {
		// substring relies on this copy from the backing array; its own bounds check keeps end
		// within the written bytes.
		append(Arrays.copyOfRange(bytes, offset, offset + length));
	}

	/** A buffer holding the one byte b, e.g. new ITGByteBuffer(0xb3) holds 0xB3. */
	public ITGByteBuffer(int b) {
		append(b);
	}

	/** Appends the low byte of b (a byte, char or int). */
	public ITGByteBuffer append(int b) {
		ensure(1);
		// The cast keeps the low 8 bits, e.g. 0x1B3 stores 0xB3.
		_bytes[_length++] = (byte) b;
		return this;
	}

	public ITGByteBuffer append(byte[] bytes) {
		if (bytes != null) {
			ensure(bytes.length);
			System.arraycopy(bytes, 0, _bytes, _length, bytes.length);
			_length += bytes.length;
		}
		return this;
	}

	public ITGByteBuffer append(String str) {
		// Characters above 0xFF cannot be encoded in ISO-8859-1 and become '?'.
		return str == null ? this : append(str.getBytes(StandardCharsets.ISO_8859_1));
	}

	public ITGByteBuffer append(ITGByteBuffer buffer) {
		// The buffer's bytes are copied first, so appending a buffer to itself works.
		return buffer == null ? this : append(buffer.toByteArray());
	}

	public byte byteAt(int index) {
		if (index < 0 || index >= _length) {
			throw new IndexOutOfBoundsException("index " + index + ", length " + _length);
		}
		return _bytes[index];
	}

	/**
	 * Capacity is kept and the old bytes are not zeroed; only the length resets.
	 */
	public void clear() {
		_length = 0;
	}

	/** Removes the first count bytes. */
	public ITGByteBuffer delete(int count) {
		return delete(0, count);
	}

	/** Removes the bytes from start up to (not including) end; end past the length stops at it. */
	public ITGByteBuffer delete(int start, int end) {
		// For example, with length 5, delete(2, 10) removes bytes 2 to 4.
		end = Math.min(end, _length);
		if (start < 0 || start > end) {
			throw new IndexOutOfBoundsException("delete(" + start + ", " + end + "), length " + _length);
		}
		// The tail shifts left over the removed range; arraycopy handles the overlap.
		System.arraycopy(_bytes, end, _bytes, start, _length - end);
		_length -= end - start;
		return this;
	}

	/** Index of the first occurrence of the bytes, -1 if absent; an empty pattern gives 0. */
	public int indexof(byte[] bytes) {
		// The bound keeps i + j inside the content, so a pattern longer than the buffer gives -1.
		// The pattern must not be null.
		for (int i = 0; i <= _length - bytes.length; i++) {
			int j = 0;
			while (j < bytes.length && _bytes[i + j] == bytes[j]) {
				j++;
			}
			if (j == bytes.length) {
				return i;
			}
		}
		return -1;
	}

	public int indexof(String str) {
		return indexof(str.getBytes(StandardCharsets.ISO_8859_1));
	}

	public int length() {
		return _length;
	}

	public ITGByteBuffer substring(int start) {
		return substring(start, _length);
	}

	/** A new buffer with the bytes from start up to (not including) end. */
	public ITGByteBuffer substring(int start, int end) {
		if (start < 0 || end > _length || start > end) {
			throw new IndexOutOfBoundsException("substring(" + start + ", " + end + "), length " + _length);
		}
		// The new buffer has its own copy, so changing one does not affect the other.
		return new ITGByteBuffer(_bytes, start, end - start);
	}

	public byte[] toByteArray() {
		// The array is a copy that the caller may change freely.
		return Arrays.copyOf(_bytes, _length);
	}

	/** The bytes as hex pairs separated by spaces, e.g. "01 30 0D". */
	public String toHex() {
		return logHex(toByteArray());
	}

	public String toString() {
		// ISO-8859-1 maps each byte to one char from 0 to 255, so append(toString()) gives back
		// the same bytes.
		return new String(_bytes, 0, _length, StandardCharsets.ISO_8859_1);
	}

	/** The bytes as hex pairs separated by spaces, e.g. "01 30 0D". */
	public static String logHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; bytes != null && i < bytes.length; i++) {
			if (i > 0) {
				sb.append(' ');
			}
			sb.append(HexUtil.getAsHex(bytes[i]));
		}
		return sb.toString();
	}

	private void ensure(int more) {
		if (_length + more > _bytes.length) {
			// Capacity doubles, or grows to the exact need if that is more: 16 capacity with 10
			// used, plus 40 more, gives 50.
			_bytes = Arrays.copyOf(_bytes, Math.max(_bytes.length * 2, _length + more));
		}
	}
}
