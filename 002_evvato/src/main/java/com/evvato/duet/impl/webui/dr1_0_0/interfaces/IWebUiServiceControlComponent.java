/*
 * Reports the server and socket contexts and the connected clients, closes every session with a
 * reason, and reinitializes the service.
 */
package com.evvato.duet.impl.webui.dr1_0_0.interfaces;

import java.util.List;

public interface IWebUiServiceControlComponent 
{
    String getWebServerContext();
    String getWebSocketContext();
    List<String> getConnectedClientList();
    
    void closeAllWebSocketSessions(String reason);

    void reinitialize();
}
