package com.evvato.itgCommon.moduleCommon.networkUtils;

import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.networkUtils.macAddress.MacAddressUtils;
import com.evvato.itgCommon.moduleCommon.networkUtils.macAddress.MacAddressUtilsException;
import com.evvato.itgCommon.moduleCommon.networkUtils.subNetUtils.SubnetUtils;
import com.evvato.itgCommon.moduleCommon.threadPool.ITGExecuteTaskWithTimeout;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Sends a Wake-on-LAN magic packet over UDP broadcast. The public entry point runs it on a task
 * with a timeout and only logs failures.
 */
public class WakeOnLan {
	
	/**
	 * WakeOnLan Port
	 */
	private static final int PORT = 9; 
	
	/**
	 * Get Broadcast IP
	 * 
	 * @return broadcast address of the current system
	 */
	private static String getBroadcastIP() {
		return SubnetUtils.getInfoCurrentSystem().getBroadcastAddress();
	}
	
	/** 
	 * Wake On Lan for macAdresse
	 * 
	 * @param macAdresse
	 * @throws java.io.IOException
	 */
	private static void wakeOnLanImpl(String macAdresse) throws IllegalArgumentException, MacAddressUtilsException, IOException {
		
		// MAC Adresse in Byte Array umwandeln
		byte[] macBytes = MacAddressUtils.getMacBytes(macAdresse); 
		// Magic Packet bauen, der an IP geschickt wird und somit den Slave aufweckt
		byte[] bytes = new byte[6 + 16 * macBytes.length]; 
		// The magic packet starts with six 0xFF bytes, followed by the MAC repeated 16 times. A
		// 6-byte MAC gives 6 + 16 * 6 = 102 bytes.
		for (int i = 0; i < 6; i++) {
			bytes[i] = (byte) 0xff; 
		}
		// Steps by the MAC length, so exactly 16 copies fill the rest of the array with no gap.
		for (int i = 6; i < bytes.length; i += macBytes.length) { 
			System.arraycopy(macBytes, 0, bytes, i, macBytes.length); 
		}
		
		DatagramSocket socket = null;
		try {
			// Magic Packet an Broadcast senden 
			socket = new java.net.DatagramSocket(); 
			// Sent to the broadcast address of the local subnet on port 9, not to the target's own
			// IP.
			DatagramPacket packet = new DatagramPacket(bytes, bytes.length, InetAddress.getByName(getBroadcastIP()), PORT); 
			socket.send(packet); 
			
		} finally {
			// Nothing to close when the socket was never created.
			if (socket==null) return;
			try {
				socket.close();
			} catch (Exception e1) {
				// ignore
			}
		}
	}
	
	/**
	 * Asynchroner Aufruf fuer wakeOnLanImpl
	 * 
	 * @param logger
	 * @param macAddress
	 */
	public static void wakeOnLan(final IITGLogger logger, final String macAddress) {
		try {
			// Runs with a 10000 ms timeout. Every error is logged here, so the caller never learns
			// whether the packet went out.
			ITGExecuteTaskWithTimeout.execute(new Runnable() {
				public void run() {
					try {
						String macAddressFormated = MacAddressUtils.normalizeMacAddress(macAddress);
						wakeOnLanImpl(macAddressFormated);
					} catch (IllegalArgumentException ex) {
						logger.exception(ex, new StringBuffer("wakeOnLan Error: ").append(ex.getMessage()).toString());
					} catch (MacAddressUtilsException ex) {
						logger.exception(ex, new StringBuffer("wakeOnLan Error: ").append(ex.getMessage()).toString());
					} catch (IOException ex) {
						logger.exception(ex, new StringBuffer("wakeOnLan Error: ").append(ex.getMessage()).toString());
					}
				}
			}, 10000L);
		} catch (ITGExecuteTaskWithTimeout.TimeoutException ex) {
			logger.exception(ex, new StringBuffer("wakeOnLan Error: ").append(ex.getMessage()).toString());
		}		
	}

}
