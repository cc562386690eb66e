/*
 * Declares gateway event callbacks, a query for connected clients, and closing all sockets or one
 * socket by its control token.
 */
package com.evvato.duet.webservices.server.listener;

import java.util.List;

public interface IWebUIServerGatewayListener
{
    void handleGatewayListenerAdded();

    void handleGatewayReinitialize();

    void handleGatewayDataInitialized();

    void closeAllSockets(String message);

    List<String> getConnectedClientList(); 

    void closeSocket(String controlToken, String message);
}
