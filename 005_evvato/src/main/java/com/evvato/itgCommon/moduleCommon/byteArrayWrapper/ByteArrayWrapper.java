package com.evvato.itgCommon.moduleCommon.byteArrayWrapper;

import java.util.Arrays;

/**
 * A byte[] that compares and hashes by content, so it can key a map or set.
 */
public class ByteArrayWrapper {
	private final byte[] _data;

	public ByteArrayWrapper(byte[] data) {
		// The array is not copied: changing it later changes the hash and breaks map lookups.
		_data = data;
	}

	public boolean equals(Object other) {
		return (other instanceof ByteArrayWrapper) && Arrays.equals(_data, ((ByteArrayWrapper) other)._data);
	}

	public int hashCode() {
		return Arrays.hashCode(_data);
	}
}
