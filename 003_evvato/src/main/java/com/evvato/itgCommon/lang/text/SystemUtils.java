package com.evvato.itgCommon.lang.text;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Commons Lang 2.6 SystemUtils, plus the facts of the system this program runs on.
 */
public class SystemUtils extends org.apache.commons.lang.SystemUtils {

	/**
	 * Always "\n", whatever the platform's line separator.
	 */
	public static final String NEWLINE = "\n";

	public static String getSystemHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			// Any failure to resolve the local host gives this name instead of an exception.
			return "localhost";
		}
	}

	public static String getSystemIPAddress() {
		try {
			return InetAddress.getLocalHost().getHostAddress();
		} catch (Exception e) {
			return "127.0.0.1";
		}
	}

	/**
	 * The MAC address of the system's network port: "00:60:9F:01:02:03", or with noFormatting
	 * "00609F010203". Empty if the system shows none.
	 */
	public static String getSystemMac(boolean noFormatting) {
		byte[] mac = null;
		try {
			NetworkInterface ni = NetworkInterface.getByInetAddress(InetAddress.getLocalHost());
			mac = ni == null ? null : ni.getHardwareAddress();
			if (mac == null) {
				// Used when the local host address has no interface, or its interface has no
				// hardware address. The first non-loopback interface with one wins, in the order
				// the platform lists them.
				for (NetworkInterface each : Collections.list(NetworkInterface.getNetworkInterfaces())) {
					if (!each.isLoopback() && each.getHardwareAddress() != null) {
						mac = each.getHardwareAddress();
						break;
					}
				}
			}
		} catch (Exception e) {
			mac = null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; mac != null && i < mac.length; i++) {
			if (i > 0 && !noFormatting) {
				sb.append(':');
			}
			sb.append(HexUtil.getAsHex(mac[i]));
		}
		return sb.toString();
	}

	/** The system's serial number: the unformatted MAC address of its network port. */
	public static String getSerialNumber() {
		// Empty when no MAC is found. It changes if a different interface is picked.
		return getSystemMac(true);
	}
}
