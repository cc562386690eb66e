package com.evvato.itgCommon.moduleCommon.commManager.Interface;

/**
 * Implemented by a module whose CommManager hands it connection events and received data.
 */
public interface ICommListener {

	/**
	 * A connection error, with the socket status or error code.
	 */
	void handleErrorEvent(int error);

	/**
	 * A reply as a whole object: text, an HTTP reply or an ISNMPMIBMessage.
	 */
	void handleIncomingData(Object data);

	/**
	 * An HTTP reply together with the request it answers.
	 */
	void handleIncomingData(Object request, Object response);

	/**
	 * Bytes received on the socket; only the first bytesReceived bytes of data are valid.
	 */
	void handleIncomingData(int bytesReceived, byte[] data);

	/**
	 * Paired with handleOfflineEvent: one is called when the connection comes up, the other when
	 * it goes down.
	 */
	void handleOnlineEvent();

	void handleOfflineEvent();

	void heartbeatEvent();

	void pollEvent();

	/**
	 * Sets up the serial port of the physical device.
	 */
	void setCommPort();
}
