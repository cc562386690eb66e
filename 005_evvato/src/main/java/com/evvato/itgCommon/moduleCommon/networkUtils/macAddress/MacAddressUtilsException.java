package com.evvato.itgCommon.moduleCommon.networkUtils.macAddress;

/**
 * A text that is not a MAC address.
 */
public class MacAddressUtilsException extends Exception {

	public MacAddressUtilsException(String message) {
		// getMacBytes puts the rejected text, null included, into the message.
		super(message);
	}
}
