package com.evvato.itgCommon.moduleCommon.networkUtils.subNetUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Commons Net SubnetUtils, plus the subnet of the system this program runs on.
 */
public class SubnetUtils extends org.apache.commons.net.util.SubnetUtils {

	public SubnetUtils(String cidrNotation) {
		// The Commons Net constructor throws IllegalArgumentException for text that is not
		// a.b.c.d/n.
		super(cidrNotation);
	}

	/**
	 * The subnet of the system's IPv4 address (the local host's, else the first one of a network
	 * port that is up and not loopback); 127.0.0.1/8 if there is none.
	 */
	public static SubnetInfo getInfoCurrentSystem() {
		String cidr = "127.0.0.1/8";
		try {
			InetAddress local = InetAddress.getLocalHost();
			InterfaceAddress found = null;
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InterfaceAddress ia : ni.getInterfaceAddresses()) {
					if (!(ia.getAddress() instanceof Inet4Address)) {
						continue;
					}
					// An address equal to the local host's wins and ends the inner loop.
					if (ia.getAddress().equals(local)) {
						found = ia;
						break;
					}
					// Otherwise the first IPv4 address of a port that is up and not loopback is
					// kept as a fallback.
					if (found == null && ni.isUp() && !ni.isLoopback()) {
						found = ia;
					}
				}
				// Leaves the outer loop as well once the local host's own address was found.
				if (found != null && found.getAddress().equals(local)) {
					break;
				}
			}
			if (found != null) {
				cidr = found.getAddress().getHostAddress() + "/" + found.getNetworkPrefixLength();
			}
		} catch (Exception e) {
			// no address found: the loopback subnet
		}
		return new SubnetUtils(cidr).getInfo();
	}
}
