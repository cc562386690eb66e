/*
 * Each instance handles one client session, and Jetty calls its annotated methods on connect,
 * message, close and error. On connect the client must pass one of three checks, tried in order: a
 * preauthorized host, a jwt cookie, or username and password query parameters. A passing check
 * sets username and authorization, while a failure closes the session with a policy-violation
 * code. Accepted sessions record their connect time and register with the shared controller, which
 * then calls write, closeSession and the getters.
 */
package com.evvato.duet.webservices.server.websocket;

import com.evvato.core.master.SystemConfig;
import com.evvato.duet.webservices.server.auth.util.AuthTool;
import com.evvato.duet.webservices.server.websocket.util.WebSocketEventUtil;

import java.net.HttpCookie;
import java.util.List;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.StatusCode;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketClose;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketConnect;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketError;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketMessage;
import org.eclipse.jetty.websocket.api.annotations.WebSocket;
import org.jose4j.jwt.consumer.InvalidJwtException;

@WebSocket
public class WebSocketServerEvents {
	private WebSocketServerController ctrl;
	/**
	 * Set in handleConnect; every method that uses the session depends on that having run.
	 */
	private Session session;
	private String username;
	private String authorization;
	private long connecttime;

	private static final String KEY_USERNAME = "username";
	private static final String KEY_PASSWORD = "password";

	@SuppressWarnings("unused")
	public void WebsocketServerEvents() {};
	public WebSocketServerEvents(WebSocketServerController ctrl){
		this.ctrl = ctrl;
	}
	protected void closeSession(int code, String reason)
	{
		this.session.close(code, reason);
	}
	protected String getSessionHostName()
	{
		boolean pingcheck = this.getController().isPingEnabled();
		// The remote IP is resolved to a host name through AuthTool, with the controller deciding
		// whether a ping check is used.
		return AuthTool.getHostName(this.session.getRemoteAddress().getAddress().getHostAddress(), pingcheck);
	}
	protected void write(String message)
	{
		this.session.getRemote().sendStringByFuture(message);
	}
	protected String getSessionUserName()
	{
		// Strips one leading '[' and one trailing ']', so "[alice]" becomes "alice" and "bob" is
		// unchanged.
		return this.username.replaceAll("^\\[|\\]$", "");
	}
	protected String getSessionAuthorization()
	{
		return this.authorization;
	}
	protected String getSessionUpTime()
	{
		return WebSocketEventUtil.getSessionUpTime(this.connecttime);
	}
	private WebSocketServerController getController(){ return ctrl; }
	private boolean isPreAuthorized()
	{
		boolean pingcheck = this.getController().isPingEnabled();
		String client = AuthTool.getHostName(this.session.getRemoteAddress().getAddress().getHostAddress(), pingcheck);
		// A preauthorized client is identified by its host name, which also becomes its user name.
		if(this.getController().isPreAuthClient(client)){
			this.username = client;
			this.authorization = "Preauthorized";
			return true;
		}
		return false;
	}
	private boolean isValidCredentials(Session session)
	{
		//crude parse of provided query params >>  "username=<username>&password=<password>"
		String user = WebSocketEventUtil.getQueryKeyValue(session.getUpgradeRequest().getQueryString(), KEY_USERNAME);
		String password = WebSocketEventUtil.getQueryKeyValue(session.getUpgradeRequest().getQueryString(), KEY_PASSWORD);
		// If either parameter is missing, false is returned without closing, and handleConnect
		// closes the session. Wrong credentials are closed here, and the user name appears in the
		// close reason.
		if(!user.isEmpty() && !password.isEmpty())
		{
			if(!this.getController().validateNxUser(user, password))
			{
				session.close(StatusCode.POLICY_VIOLATION, "Authentication ["+user+"] Failed!");
				return false;
			}
			this.username = user;
		}
		else
			return false;
		// Reached only after validateNxUser accepts the pair.
		this.authorization = "Direct";
		return true;
	}
	private boolean isValidJwt(Session session)
	{
		try {
			
			@SuppressWarnings("deprecation")
			List<HttpCookie> cookies = session.getUpgradeRequest().getCookies();
			if (cookies == null) return false; // no Cookie header
			String jwt = "";
			for(HttpCookie cookie : cookies){
				// If several cookies are named jwt, the last one wins.
				if("jwt".equals(cookie.getName()))
					jwt = cookie.getValue();
			}
			// Boolean.TRUE.equals treats a null result from validateJWE as a rejection.
			if(!jwt.isEmpty() && Boolean.TRUE.equals(AuthTool.validateJWE(jwt)))
			{
				this.username = AuthTool.getJWEClaim(jwt, "name");
				this.authorization = "JWT";
				return true;
			}
			return false;
		} catch (InvalidJwtException e) {
			// A malformed or rejected token is reported as a socket error and the next check is
			// tried.
			this.handleError(new Throwable("JWT Authorization Failed! "+AuthTool.getJwtExceptionMessage(e)));
			return false;
		}
	}
	@OnWebSocketConnect
	public void handleConnect(Session session) {
		System.out.println(this.getClass().getSimpleName()+" handleConnect("+session.getRemoteAddress()+")");
		this.session = session;
		// Checks stop at the first success, and query credentials are tried only when a query
		// string exists.
		boolean cr = isPreAuthorized();
		if(!cr)
			cr = isValidJwt(session);
		if(!cr &&  session.getUpgradeRequest().getQueryString() != null)
			cr = isValidCredentials(session);
		if(!cr) {
			this.handleError(new Throwable("handleConnect("+this.getSessionHostName()+") -> Authorization Failed!"));
			this.session.close(StatusCode.POLICY_VIOLATION,  "Authorization Failed!");
			return;
		}
		// Only accepted sessions reach this point, so refused ones never get a connect time or
		// join the controller's list.
		this.connecttime = SystemConfig.getSystemMillis();
		this.getController().handleSocketConnect(this);
	}

	@OnWebSocketClose
	public void handleClose(int statusCode, String reason) {
		// Removal does nothing for a session that never joined the list.
		this.getController().handleSocketClose(this, statusCode, reason);
	}

	@OnWebSocketMessage
	public void handleMessage(String message)
	{
		// For auth messages the trailing "}" is extended with the session's mode. For example,
		// disco {"auth":"x"} becomes disco {"auth":"x","authmode":"JWT"}, and a message without a
		// trailing "}" passes unchanged.
		if (message.startsWith("disco ") && message.contains("\"auth\""))
			this.getController().handleSocketMessage(this, message.replaceAll("}$", ",\"authmode\":\""+this.authorization+"\"}"));
		else
			this.getController().handleSocketMessage(this, message);
	}
	
	@OnWebSocketError
	public void handleError(Throwable error) {		
		this.getController().handleSocketError(this, error);
	}

}
