/*
 * Declares what the server-control web page asks of the server: the public key and its timestamp,
 * key regeneration, connected clients, closing sessions, reinitializing and preauthorized client
 * data.
 */
package com.evvato.duet.webservices.server.interfaces;

import java.util.List;

public interface IWebServerControlComponent {

    String getServerPublicKey();

    List<String> getConnectedClientList();

    boolean regenerateKeyPair();

    void closeAllWebSocketSessions(String message);

    String getKeyGenTimestamp();

    void reinitialize();

    boolean isPreAuthClientEnabled();

    boolean handlePreAuthClientData(String data);
}
