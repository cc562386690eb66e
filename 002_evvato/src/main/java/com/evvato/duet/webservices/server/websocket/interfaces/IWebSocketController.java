/*
 * Callbacks through which the socket controller reports client connects, disconnects and messages,
 * and reads preauthorization and ping settings.
 */
package com.evvato.duet.webservices.server.websocket.interfaces;

public interface IWebSocketController {
	public void logToWebConfig(int loglevel, String message);
	public void handleWsMessage(String message);
	public void handleWsConnect(String clientname, String authenticatedname);
	public void handleWsDisconnect(String clientname, int statusCode);
	public boolean isPreAuthClient(String client);
	public boolean isPingEnabled();
}
