package com.evvato.duet.webservices.server.listener;

/**
 * A gateway listener registered with the server, under the device id it serves.
 */
public class ServerListener {
    /**
     * The id can be reassigned later, but the listener is fixed for the object's life.
     */
    private String id;
    private final IWebUIServerGatewayListener listener;

    public ServerListener(String id, IWebUIServerGatewayListener listener) {
        this.id = id;
        this.listener = listener;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public IWebUIServerGatewayListener getListener() {
        return listener;
    }
}
