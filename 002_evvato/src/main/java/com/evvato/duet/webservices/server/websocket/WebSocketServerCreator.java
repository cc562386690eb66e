/*
 * Jetty calls createWebSocket once per upgrade request, and each new session handler is given the
 * same controller, so all sessions share one member list.
 */
package com.evvato.duet.webservices.server.websocket;

import org.eclipse.jetty.websocket.servlet.ServletUpgradeRequest;
import org.eclipse.jetty.websocket.servlet.ServletUpgradeResponse;
import org.eclipse.jetty.websocket.servlet.WebSocketCreator;

public class WebSocketServerCreator implements WebSocketCreator {
	private WebSocketServerController ctrl;
	public WebSocketServerCreator(WebSocketServerController ctrl){
		super();
		this.ctrl = ctrl;
	}
	@Override
	public Object createWebSocket(ServletUpgradeRequest req, ServletUpgradeResponse resp) {
		return new WebSocketServerEvents(this.ctrl);
	}
}
