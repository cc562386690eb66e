/*
 * Declares the contract for a TCP client connection that runs on its own thread: callers set host,
 * port and read timeout, request or drop the connection, write bytes and stop the thread.
 */
package com.evvato.itgCommon.moduleCommon.networkUtils.socket;

import java.net.InetAddress;

/**
 * The interface <code>ISocketConnection</code>
 * describes a TCP socket connection.
 *
 */
public interface ISocketConnection {
	public boolean connect();

	public void disconnect();

	public void disconnect(boolean retainSocket);

	public boolean isConnected();

	public void run();

	public boolean setAddressAndPort(InetAddress addr, int port);

	public boolean setAddressAndPort(String addr, int port);

	public void setThreadName(String name);

	public void setTimeout(int timeout);

	public void stopThread();

	public boolean write(byte[] data);

	public boolean write(Object data);

}
