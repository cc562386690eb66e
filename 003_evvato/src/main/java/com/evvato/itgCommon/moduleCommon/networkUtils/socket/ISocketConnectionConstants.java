/*
 * Integer codes for socket connection status, a lookup from those codes to readable text, and
 * defaults for buffer size and connection type.
 */
package com.evvato.itgCommon.moduleCommon.networkUtils.socket;

import com.evvato.itgCommon.lang.collections.IntHashMap;

public interface ISocketConnectionConstants {
	public static final int
		CLOSED = -2,
		CONNECTED = 1,
		FAILED_CONNECT = -4,
		INFINITE = 0,
		INVALID_HOST = -3,
		TIMEOUT = -1;

	/**
	 * An anonymous subclass fills the map once in its instance initializer; INFINITE gets no
	 * entry.
	 */
	public static final IntHashMap SocketConnectionErrorToText = new IntHashMap() {
		{
			this.put(CLOSED, "Closed");
			this.put(CONNECTED, "Connected");
			this.put(FAILED_CONNECT, "Failed connect");
			this.put(INVALID_HOST, "Invalid host");
			this.put(TIMEOUT, "Timeout");
		}
	};

	public static final int
DEFAULT_BUFFER_SIZE = 1024,
TCP = 1;
}
