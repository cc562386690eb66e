/*
 * Tracks the open, authenticated client sockets and passes their lifecycle events on to the owning
 * module. Socket handlers call handleSocketConnect, handleSocketClose, handleSocketMessage and
 * handleSocketError. Connect adds the socket to the shared members list and close removes it, and
 * each then notifies the parent IWebSocketController. Broadcasting, client listing and closing all
 * work from that list. log sends every entry both to the local logger and to the module's web
 * config log.
 */
package com.evvato.duet.webservices.server.websocket;

import com.evvato.duet.webservices.server.auth.util.AuthTool;
import com.evvato.duet.webservices.server.websocket.interfaces.IWebSocketController;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WebSocketServerController
{
	/**
	 * A copy-on-write list lets the broadcast and listing loops iterate without locking while
	 * sockets are added or removed.
	 */
	private final List<WebSocketServerEvents> members = new CopyOnWriteArrayList<WebSocketServerEvents>(); // sockets join and leave on server threads
	
	private final IWebSocketController parent;
	private final IITGLogger logger;

	@SuppressWarnings("unused")
	public void WebsocketServerController() {};
	public WebSocketServerController(IWebSocketController module)
	{
		this.parent = module;
		// The module must also implement IITG_Module, because its root logger is taken through
		// this cast; otherwise construction throws ClassCastException.
		this.logger = new ITGLogger(((IITG_Module)parent).rootlogger(), this);
	}
	private IWebSocketController getModule() { return this.parent; };
	private IITGLogger getLogger() { return this.logger; };

	private void join(WebSocketServerEvents socket) { members.add(socket); };
	private void remove(WebSocketServerEvents socket) { members.remove(socket); };
	
	public void writeAllMembers(String message)
	{
		// Iteration runs over the list as it stood when the loop began, so a socket that joins
		// mid-broadcast does not get this message.
		for(WebSocketServerEvents member : members)
			member.write(message);
	}
	
	public void writeSpecificMember(String memberName, String message)
	{
		WebSocketServerEvents member = findMemberByName(memberName);
		member.write(message);
	}
	
	private WebSocketServerEvents findMemberByName(String memberName)
	{
	 	return null;
	}
	protected void handleSocketMessage(WebSocketServerEvents socket, String message)
	{
		// Only the text reaches the module; which socket sent it is not passed on.
		getModule().handleWsMessage(message);
	}
	
	protected void handleSocketConnect(WebSocketServerEvents socket)
	{
		// The socket joins before the module is notified, so a client list requested from the
		// connect handler already includes it.
		join(socket);
		getModule().handleWsConnect(socket.getSessionHostName(), socket.getSessionUserName());
	}

	protected void handleSocketClose(WebSocketServerEvents socket, int statusCode, String reason)
	{
		remove(socket);
		getModule().handleWsDisconnect(socket.getSessionHostName(), statusCode);
	}

	protected void handleSocketError(WebSocketServerEvents socket, Throwable error)
	{
		// Routed through log, so the error also reaches the module's web config log.
		this.log(1, "WebSocket [" + socket.getSessionHostName() + "]: " + error.getLocalizedMessage());
	}
	
	public String getWebSocketSessionNonce(String client)
	{
		this.getLogger().debug("getWebSocketSessionNonce("+client+")");
		// Sixteen random bytes Base64-encode to a 24-character string ending in "==".
		byte[] nonce = new byte[16];
		SecureRandom rand;
		try {
			rand = SecureRandom.getInstance("SHA1PRNG");
			rand.nextBytes(nonce);
			return new String(Base64.getEncoder().encode(nonce));
		} catch (NoSuchAlgorithmException e) {
			this.getLogger().exception(e, " Exception at getWebSocketSessionNonce("+client+")");
			// An empty string signals failure, so callers must check for it.
			return "";
		}
	}
	
	public boolean validateNxUser(String username, String password)
	{
		return AuthTool.validateNxUser(username, password);
	}
	public List<String> getConnectedClientList()
	{
		List<String> clientlist = new ArrayList<String>();
		this.members.forEach((member)->{
			// Each entry reads host,user [authorization],uptime, for example "host1,alice
			// [JWT],<uptime>".
			clientlist.add(member.getSessionHostName() +","+ member.getSessionUserName() + String.format(" [%s]",member.getSessionAuthorization()) +","+ member.getSessionUpTime());
		});
		return clientlist;
	}
	public void closeAllSockets(String reason){
		// 1001 is the standard WebSocket "going away" close code.
		closeAllSockets(1001, reason);
	}
	public void closeAllSockets(int code, String reason){
		// Each closeSession ends in handleSocketClose removing that member, so the loop runs over
		// a separate copy of the list.
		List<WebSocketServerEvents> ml = new ArrayList<WebSocketServerEvents>(this.members);
		ml.forEach((member)->{
			member.closeSession(code, reason);
		});
	}
	public void closeSocket(String client, String reason){
		List<WebSocketServerEvents> ml = new ArrayList<WebSocketServerEvents>(this.members);
		ml.forEach((member)->{
			// Matching is on the resolved host name, so every session from that host is closed
			// with code 1001.
			if(member.getSessionHostName().equals(client))
				member.closeSession(1001, reason);
		});
	}
	public void log(int level, String string)
	{
		getLogger().itgLog(level, string);
		getModule().logToWebConfig(level, string);
	}
	public void reinitialize()
	{
		getLogger().info("reinitialize() called...");
		// 1012 is the registered WebSocket "service restart" close code.
		closeAllSockets(1012, "Module has reinitialized.");
	}
	
	public boolean isPreAuthClient(String client)
	{
		return this.getModule().isPreAuthClient(client);
	}
	public boolean isPingEnabled() {
		return this.getModule().isPingEnabled();
	}
}
