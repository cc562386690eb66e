package com.evvato.itgCommon.moduleCommon.networkUtils.socket;

/**
 * Gets the data and connection events of a socket connection.
 */
public interface SocketConnectionListener {

	/**
	 * Bytes read from the socket; only the first bytesReceived bytes of data are valid.
	 */
	void handleReceive(int bytesReceived, byte[] data);

	/**
	 * Connection state: 1 connected, -1 timed out, -2 closed, -4 connect failed.
	 */
	void handleSocketStatus(int status);

	/**
	 * A valid response to the last message sent was received.
	 */
	void validResponseReceived();
}
