/*
 * Callback contract for receiving UDP datagram bytes and socket status events.
 */
package com.evvato.itgCommon.moduleCommon.networkUtils.udp;

public interface IUDPSocketConnectionListener {
   	public void handleReceive(int length, byte[] data);
   	public void handleSocketStatus(int event);
}
