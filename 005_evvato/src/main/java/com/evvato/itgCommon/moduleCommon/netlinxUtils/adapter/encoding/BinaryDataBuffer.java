/*
 * Builds a NetLinx binary payload. Each put method passes the current byte array and a value to
 * BinaryDataEncoder and keeps the array it returns as the new _buffer, so values accumulate in
 * call order. Boxed overloads write zero for null so the field still takes its place. Subclasses
 * define encode(), which wraps the accumulated bytes into their final form. appendEncode,
 * putBinaryDataBuffer and the array helpers use that wrapped form when one buffer is embedded in
 * another, and reset() starts a new, empty payload.
 */
package com.evvato.itgCommon.moduleCommon.netlinxUtils.adapter.encoding;

import org.apache.commons.lang.ArrayUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

abstract public class BinaryDataBuffer {

	/**
	 * Holds the fields appended so far; it starts empty and is reassigned by each put and by
	 * reset.
	 */
	protected byte[] _buffer = new byte[0];

	public void reset() {
		_buffer = new byte[0];
	}

	public void putByte(byte value) {
		_buffer = BinaryDataEncoder.appendEncodeByte(_buffer, value);
	}
	public void putByteArray(byte[] value) {
		_buffer = BinaryDataEncoder.appendEncodeByteArray(_buffer, value);
	}

	public void putBoolean(boolean value) {
		_buffer = BinaryDataEncoder.appendEncodeBoolean(_buffer, value);
	}
	public void putBooleanArray(boolean[] value) {
		_buffer = BinaryDataEncoder.appendEncodeBooleanArray(_buffer, value);
	}

	public void putChar(char value) {
		_buffer = BinaryDataEncoder.appendEncodeChar(_buffer, value);
	}
	public void putCharArray(char[] value) {
		_buffer = BinaryDataEncoder.appendEncodeCharArray(_buffer, value);
	}

	public void putWideChar(char value) {
		_buffer = BinaryDataEncoder.appendEncodeWideChar(_buffer, value);
	}
	public void putWideCharArray(char[] value) {
		_buffer = BinaryDataEncoder.appendEncodeWideCharArray(_buffer, value);
	}

	// Signed, 2 byte integer means Java 16 bit short.
	public void putSignedInteger(short value) {
		_buffer = BinaryDataEncoder.appendEncodeSignedInteger(_buffer, value);
	}
	public void putSignedInteger(Short value) {
		if(value != null) {
			putSignedInteger(value.shortValue());
		} else {
			// The literal 0 is an int, so this call resolves to the putSignedInteger(int)
			// overload, not the short one.
			putSignedInteger(0);
		}
	}
	public void putSignedIntegerArray(short[] value) {
		_buffer = BinaryDataEncoder.appendEncodeSignedIntegerArray(_buffer, value);
	}

	public void putSignedInteger(int value) {
		_buffer = BinaryDataEncoder.appendEncodeSignedInteger(_buffer, value);
	}
	public void putSignedInteger(Integer value) {
		if(value != null) {
			putSignedInteger(value.intValue());
		} else {
			putSignedInteger(0);
		}
	}
	public void putSignedIntegerArray(int[] value) {
		_buffer = BinaryDataEncoder.appendEncodeSignedIntegerArray(_buffer, value);
	}

	// Unsigned, 2 byte integer held in a Java int.
	public void putInteger(int value) {
		_buffer = BinaryDataEncoder.appendEncodeInteger(_buffer, value);
	}
	public void putInteger(Integer value) {
		if(value != null) {
			putInteger(value.intValue());
		} else {
			putInteger(0);
		}
	}
	public void putIntegerArray(int[] value) {
		_buffer = BinaryDataEncoder.appendEncodeIntegerArray(_buffer, value);
	}

	// Signed, 4 byte integer held in a Java long.
	public void putSignedLong(long value) {
		_buffer = BinaryDataEncoder.appendEncodeSignedLong(_buffer, value);
	}
	public void putSignedLong(Long value) {
		if(value != null) {
			putSignedLong(value.longValue());
		} else {
			putSignedLong(0);
		}
	}
	public void putSignedLongArray(long[] value) {
		_buffer = BinaryDataEncoder.appendEncodeSignedLongArray(_buffer, value);
	}

	// Unsigned, 4 byte integers are held in a 64 bit primitive long.
	public void putLong(long value) {
		_buffer = BinaryDataEncoder.appendEncodeLong(_buffer, value);
	}
	public void putLong(Long value) {
		if(value != null) {
			putLong(value.longValue());
		} else {
			putLong(0L);
		}
	}
	public void putLongArray(long[] value) {
		_buffer = BinaryDataEncoder.appendEncodeLongArray(_buffer, value);
	}

	// NetLinx float is 4 bytes.
	public void putFloat(float value) {
		_buffer = BinaryDataEncoder.appendEncodeFloat(_buffer, value);
	}
	public void putFloat(Float value) {
		if(value != null) {
			putFloat(value.floatValue());
		} else {
			// The int literal 0 widens to float, so putFloat(float) handles it.
			putFloat(0);
		}
	}
	public void putFloatArray(float[] value) {
		_buffer = BinaryDataEncoder.appendEncodeFloatArray(_buffer, value);
	}

	// NetLinx double is 8 bytes.
	public void putDouble(double value) {
		_buffer = BinaryDataEncoder.appendEncodeDouble(_buffer, value);
	}
	public void putDouble(Double value) {
		if(value != null) {
			putDouble(value.doubleValue());
		} else {
			putDouble(0);
		}
	}
	public void putDoubleArray(double[] value) {
		_buffer = BinaryDataEncoder.appendEncodeDoubleArray(_buffer, value);
	}

	/**
	 * Defaults to US-ASCII, which putString(String, String) encodes as a plain string, not a wide
	 * one.
	 */
	public void putString(String value)
		throws UnsupportedEncodingException {
			putString(value, "US-ASCII");
	}

	public void putStringArray(String[] value)
		throws UnsupportedEncodingException {
			putStringArray(value, "US-ASCII");
	}
	public void putStringArray(String[] value, String charset)
		throws UnsupportedEncodingException {
			_buffer = BinaryDataEncoder.appendEncodeStringArray(_buffer, value, charset);
	}

	// Single byte charsets are encoded as plain strings, all others as wide strings.
	public void putString(String value, String charset)
		throws UnsupportedEncodingException {

			// The match is exact and case-sensitive, so "UTF-8" and also "iso-8859-1" in lower
			// case both go to the wide-string encoder.
			if("US-ASCII".equals(charset) ||
					"ISO-8859-1".equals(charset)) {
				_buffer = BinaryDataEncoder.appendEncodeString(_buffer, value, charset);
			} else {
				_buffer = BinaryDataEncoder.appendEncodeWideString(_buffer, value, charset);
			}
	}


	public void putWideString(String value)
		throws UnsupportedEncodingException {
			_buffer = BinaryDataEncoder.appendEncodeWideString(_buffer, value);
	}
	public void putWideString(String value, String charset)
		throws UnsupportedEncodingException {
			_buffer = BinaryDataEncoder.appendEncodeWideString(_buffer, value, charset);
	}

	public void putWideStringArray(String[] value)
		throws UnsupportedEncodingException {
			_buffer = BinaryDataEncoder.appendEncodeWideStringArray(_buffer, value);
	}
	public void putWideStringArray(String[] value, String charset)
		throws UnsupportedEncodingException {
			_buffer = BinaryDataEncoder.appendEncodeWideStringArray(_buffer, value, charset);
	}

	// Appends a list of values encoded as the given NetLinx data type.
	public void putArray(ArrayList value, int netlinxDataType) 
		throws UnsupportedEncodingException { 
			_buffer = BinaryDataEncoder.appendEncodeArray(_buffer, value, netlinxDataType);
	}

	// Appends an array of BinaryDataBuffer derived class objects.	
	public void putArray(BinaryDataBuffer[] values) { 
		// Each element contributes its encode() output, not its raw buffer; see encodeArray for
		// the count and payload.
		_buffer = appendEncodeArray(_buffer, values);
	}

	public void putStructure(byte[] data) { 
		_buffer = BinaryDataEncoder.appendEncodeStructure(_buffer, data);
	}
	/**
	 * Embeds another buffer by its wrapped encode() output; a null argument leaves this buffer
	 * unchanged.
	 */
	public void putBinaryDataBuffer(BinaryDataBuffer data) {
		if(data != null) {
			_buffer = data.appendEncode(_buffer);
		}
	}

	/**
	 * Returns the field itself, without the wrapping applied by encode(); the caller holds that
	 * same array until the next put or reset reassigns _buffer.
	 */
	public byte[] getRawDataBuffer() {
		return _buffer;
	}
	public int getRawDataBufferLength() {
		return _buffer.length;
	}

	/**
	 * Subclasses turn _buffer into their finished byte form; BinaryDataStructure, for example,
	 * passes it to the encoder's structure encoding.
	 */
	abstract public byte[] encode();

	/**
	 * ArrayUtils.addAll builds a new array of source followed by this buffer's encoded bytes,
	 * leaving source unchanged.
	 */
	public byte[] appendEncode(byte[] source) {
		return ArrayUtils.addAll(source, encode());
	}

	/**
	 * Concatenates each element's encode() output and passes the element count with that payload
	 * to BinaryDataEncoder.encodeArray. For example, two buffers encoding to 5 and 7 bytes give
	 * count 2 and a 12-byte payload. A null array encodes as count 0 with an empty payload, while
	 * a null element throws NullPointerException.
	 */
	public static byte[] encodeArray(BinaryDataBuffer[] data) {
		byte[] payload = new byte[0];
		if(data != null) {
			for(int index = 0;index < data.length;index++) {
				payload = ArrayUtils.addAll(payload, data[index].encode());
			}

			return BinaryDataEncoder.encodeArray(data.length, payload);
		}
		return BinaryDataEncoder.encodeArray(0, payload);
	}

	public static byte[] appendEncodeArray(byte[] source, BinaryDataBuffer[] data) {
		return ArrayUtils.addAll(source, encodeArray(data));
	}
}
