/*
 * Serves a web UI by building three Jetty contexts under a base URI: a websocket endpoint at
 * uri+"/ws", a login servlet at uri+"/login" and a UI servlet at uri+"/home". These contexts are
 * plugged into the handler collection of a WebServicesManager obtained in the constructor. The
 * constructor only builds the contexts; reinitialize attaches filters, adds the contexts to the
 * collection if absent, starts them and recomputes the parent module's online and data-initialized
 * flags. dispose closes sockets, then stops and removes the three contexts. Most public accessors
 * delegate to the manager and return a default when it is null because its creation failed.
 */
package com.evvato.duet.impl.webui.dr1_0_0.web;

import com.evvato.duet.impl.webui.dr1_0_0.interfaces.IWebUI;
import com.evvato.duet.impl.webui.dr1_0_0.web.servlet.IWebUiServlet;
import com.evvato.duet.impl.webui.dr1_0_0.web.servlet.WebUiServlet;
import com.evvato.duet.webservices.server.WebServicesManager;
import com.evvato.duet.webservices.server.auth.IWebAuth;
import com.evvato.duet.webservices.server.auth.WebAuthServlet;
import com.evvato.duet.webservices.server.auth.jwt.JWTAuthenticationFilter;
import com.evvato.duet.webservices.server.auth.jwt.JWTClaimKeysTSE;
import com.evvato.duet.webservices.server.auth.preauth.PreAuthClientFilter;
import com.evvato.duet.webservices.server.cachecontrol.CacheControlFilter;
import com.evvato.duet.webservices.server.listener.IWebUIServerGatewayListener;
import com.evvato.duet.webservices.server.websocket.WebSocketServerController;
import com.evvato.duet.webservices.server.websocket.WebSocketServerCreator;
import com.evvato.duet.webservices.server.websocket.interfaces.IWebSocketController;
import org.apache.commons.lang.BooleanUtils;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;
import com.evvato.itgCommon.moduleCommon.properties.interfaces.IPropertyManager;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.servlet.DispatcherType;
import javax.servlet.FilterRegistration;

import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.server.handler.HandlerCollection;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.websocket.server.WebSocketHandler;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;

/**
 * Passes itself to WebServicesManager.getGateway as the listener, so the manager's handleGateway*
 * callbacks land here and are forwarded to the parent module.
 */
public class WebServicesGateway implements IWebUIServerGatewayListener {
	private final IWebUI parent;
	private final IITGLogger logger;
	
	private final WebServicesManager webServicesManager;
	private final ServletContextHandler webUiServlet;
	private final ServletContextHandler webAuthServlet;
	private final ContextHandler webSocketContext;
	private final WebSocketServerController webSocketServerController;

	/**
	 * The parent is cast to IITG_Module, IWebSocketController, IWebAuth and IWebUiServlet, so it
	 * must implement all four or construction fails with ClassCastException; nothing is attached
	 * to the server until reinitialize runs.
	 */
	public WebServicesGateway(IWebUI parent, String uri, IPropertyManager properties) {
		this.parent = parent;
		logger = new ITGLogger(((IITG_Module) parent).rootlogger(), this);
		
		// Stays null if getGateway throws; the exception is only logged, so every later use of the
		// manager must tolerate null.
		WebServicesManager gw = null;
		
		try {			
			gw = WebServicesManager.getGateway(this, parent.getBundleContext(), properties);		
		}
		catch (Exception e) {
			logger.exception(e, "Exception at WebServicesManager.getGateway() ");
		}
		
		this.webServicesManager = gw;
		logger.debug("webServicesManager @ " + webServicesManager);
		
		logger.debug("creating webSocketServerController");
		this.webSocketServerController = new WebSocketServerController((IWebSocketController) parent);
	
		
		// Jetty calls configure when this handler starts, installing a creator that hands each new
		// socket to the shared webSocketServerController.
		final WebSocketHandler wsHandler = new WebSocketHandler() {
	        @Override
	        public void configure(final WebSocketServletFactory factory) {	
				factory.setCreator(new WebSocketServerCreator(webSocketServerController));
	        }
	    };
		
	    logger.debug("adding webSocketContext");	
	    this.webSocketContext = new ContextHandler(uri + "/ws");
	    // Lets a request for exactly uri+"/ws" with no trailing slash reach the websocket handler
	    // instead of being redirected to uri+"/ws/".
	    this.webSocketContext.setAllowNullPathInfo(true);
	    this.webSocketContext.setHandler(wsHandler);	

	    logger.debug("adding webAuthServlet");			
		this.webAuthServlet = new ServletContextHandler(ServletContextHandler.SESSIONS);
		this.webAuthServlet.setContextPath(uri + "/login");		
		// getJwtClaims runs after webServicesManager is assigned, so the login servlet receives
		// the manager's claims, or an empty map when the manager is null.
		this.webAuthServlet.addServlet(new ServletHolder(new WebAuthServlet((IWebAuth) parent, getJwtClaims())), "/*");
		
		logger.debug("adding webUiServlet");
	    this.webUiServlet = new ServletContextHandler(ServletContextHandler.SESSIONS);
	    this.webUiServlet.setContextPath(uri + "/home");
	    // The servlet is told its own context path, e.g. a uri of "/app" gives "/app/home".
	    this.webUiServlet.addServlet(new ServletHolder(new WebUiServlet((IWebUiServlet) parent, webUiServlet.getContextPath())), "/*");	
	}

	public IWebUI getModule() {
		return this.parent;
	}
	
	private IITGLogger getLogger() {
		return this.logger;
	}
	
	private WebServicesManager getWebServicesManager() {
		return this.webServicesManager;
	}
	
	
	/**
	 * Throws NullPointerException on purpose when there is no manager, so callers'
	 * NullPointerException handlers treat a missing manager as "not started".
	 */
	private Server getServer() throws NullPointerException {
		if (getWebServicesManager() == null) {
			throw new NullPointerException();
		}
		
    	return getWebServicesManager().getServer();
	}
	
	public String getServerHostName() {
		return getWebServicesManager().getServerAuthorizingHostName();
	}
	
	/**
	 * Same contract as getServer: throws NullPointerException when there is no manager, which
	 * getHandlers and its callers rely on.
	 */
	private HandlerCollection getHandlerCollection() throws NullPointerException {
		if (getWebServicesManager() == null) {
			getLogger().debug("getHandlerCollection() -> getServerGateway() == null)");
			throw new NullPointerException();
		}
		
		return getWebServicesManager().getHandlerCollection();
	}
	
	
	private ServletContextHandler getWebUiServlet() {
		return webUiServlet;
	}
	
	
	private ServletContextHandler getWebAuthServlet() {
		return webAuthServlet;
	}
	
	private ContextHandler getWebSocketContext() {
		return webSocketContext;
	}

	private WebSocketServerController getWebSocketController() {
		return webSocketServerController;
	}

   
    /**
     * The throwaway ServletHandler only serves to create a mapped FilterHolder; the holder is
     * later added to a context. The redirect defaults send failures to the login path and
     * successes to the home path. Manager parameters are applied afterwards, so a manager key with
     * the same name overrides a default.
     */
    private FilterHolder getPreAuthFilterHolder() {
    	ServletHandler handler = new ServletHandler();
    	    
      	
    	FilterHolder fh = handler.addFilterWithMapping(PreAuthClientFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		fh.setInitParameter("REDIRECT_ON_FAIL", getWebAuthServlet().getContextPath());
		fh.setInitParameter("REDIRECT_ON_SUCCESS", getWebUiServlet().getContextPath());
    	
		if (getWebServicesManager() != null) {
			
			Map<String, String> serverParams = getWebServicesManager().getPreAuthFilterParameters();
			getLogger().debug("getWebServicesManager().getPreAuthFilterParameters():");
			serverParams.forEach((k, v) -> {
				getLogger().debug("servParam: " + k + "," + v);
				fh.setInitParameter(k, v);	
			});
			
		}
		
    	return fh;
    }
   
	private FilterHolder getCacheControlFilterHolder() {
		ServletHandler handler = new ServletHandler();
		
		
		FilterHolder fh = handler.addFilterWithMapping(CacheControlFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));		
		// Builds the header value from a module property, e.g. a property of "3600" gives
		// "private, max-age=3600".
		fh.setInitParameter("Cache-Control", "private, max-age=" + getModule().getProperty("cache-control-max-age"));
		
		return fh;
	}
	
	
    /**
     * Built the same way as the pre-auth holder: redirect defaults first, then the manager's JWT
     * filter parameters, which win on equal keys.
     */
    private FilterHolder getJwtAuthFilterHolder() {
    	ServletHandler handler = new ServletHandler();
    	    
      	
    	FilterHolder fh = handler.addFilterWithMapping(JWTAuthenticationFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		fh.setInitParameter("REDIRECT_ON_FAIL", getWebAuthServlet().getContextPath());
		fh.setInitParameter("REDIRECT_ON_SUCCESS", getWebUiServlet().getContextPath());
    	
		if (getWebServicesManager() != null) {
			
			Map<String, String> serverParams = getWebServicesManager().getJwtAuthenticationFilterParameters();
			getLogger().debug("getWebServicesManager().getJwtAuthenticationFilterParameters():");
			serverParams.forEach((k, v) -> {
				getLogger().debug("servParam: " + k + "," + v);
				fh.setInitParameter(k, v);	
			});
			
		}
		
    	return fh;
    }
    
    
	public Map<JWTClaimKeysTSE, String> getJwtClaims() {
		// Returns a new empty map when there is no manager, so the login servlet still gets a
		// non-null claim map.
		return getWebServicesManager() == null ? new HashMap<JWTClaimKeysTSE, String>() : getWebServicesManager().getJwtClaims();
	}
	
	/**
	 * Broadcasts to every connected websocket client through the controller; the two-argument
	 * overload targets only the member keyed by host.
	 */
	public void sendMessage(String message) {
		getLogger().info("sendMessage(" + message + ")");
		
		getWebSocketController().writeAllMembers(message);
	}	

	public void sendMessage(String host, String message) {
		getLogger().info("sendMessage(" + host + ", " + message + ")");
		getWebSocketController().writeSpecificMember(host, message);
	}	
	
	
	private Connector[] getServerConnectors() throws NullPointerException {
		return getServer().getConnectors();		
	}
	
	/**
	 * True only when every connector reports started; an empty connector array yields true. A
	 * missing manager, or a NullPointerException from the server lookup, yields false.
	 */
	private boolean isStartedAllServerConnectors() {
		boolean isStarted = true;
		try {
			for (int i = 0, j = getServerConnectors().length; i < j; i++) {
				if (getServerConnectors()[i].isStarted() == false) {
					isStarted = false;
				}
			}
		}
		catch (NullPointerException e ) {
			isStarted = false;
		}
		
		return isStarted;
	}
	
	/**
	 * Finds the servlet holders in the home context whose class name is WebUiServlet and calls
	 * reinitialize on each live instance.
	 */
	private void reinitWebUiServlet() {
		getLogger().info("reinitWebUiServlet() called...");
		if (getWebUiServlet() != null) {
			for (int i = 0, j = getWebUiServlet().getServletHandler().getServlets().length; i < j; i++) {
				if (getWebUiServlet().getServletHandler().getServlets()[i].getClassName().equals("com.evvato.duet.impl.webui.dr1_0_0.web.servlet.WebUiServlet")) {
					((WebUiServlet)getWebUiServlet().getServletHandler().getServlets()[i].getServletInstance()).reinitialize();
				}
				
			}
		}
	}
	
	/**
	 * Maps a null handler array to an empty one; a missing manager still surfaces as
	 * NullPointerException.
	 */
	private Handler[] getHandlers() throws NullPointerException {
		return getHandlerCollection().getHandlers() == null ? new Handler[] {} : getHandlerCollection().getHandlers();
	}
	
	/**
	 * Checks every handler in the shared collection, including ones not added by this class; a
	 * missing manager counts as not started.
	 */
	private boolean isStartedAllHandlers() {
		boolean isStarted = true;
		try {
			for (int i = 0, j = getHandlers().length; i < j; i++) {				
				if (getHandlers()[i].isStarted() == false) {
					isStarted = false;
				}
			}
		}
		catch (NullPointerException e ) {
			isStarted = false;
		}
		
		return isStarted;
	}
	
	/**
	 * Matches by equals and stops by index; stopHandlerByIndex re-reads the array and logs any
	 * failure from stop.
	 */
	private void stopHandler(Handler handler) {
		try {
			for (int i = 0, j = getHandlers().length; i < j; i++) {				
				if (getHandlers()[i].equals(handler)) {
					stopHandlerByIndex(i);
				}
			}
		}
		catch (NullPointerException e ) {
			getLogger().exception(e, "Exception at stopHandler()");
		}
	}
	
	private void stopHandlerByIndex(int handler) {
		try {
			getHandlers()[handler].stop();				
		}
		catch (Exception e) {
			getLogger().exception(e, "Exception at stopHandlerByIndex(" + handler + ")");
		}
	}
	
	/**
	 * Mirror of stopHandler; start failures are logged per index and do not stop the loop.
	 */
	private void startHandler(Handler handler) {
		try {
			for (int i = 0, j = getHandlers().length; i < j; i++) {				
				if (getHandlers()[i].equals(handler)) {
					startHandlerByIndex(i);
				}
			}
		}
		catch (NullPointerException e ) {
			getLogger().exception(e, "Exception at startHandler()");
		}
	}
	

	private void startHandlerByIndex(int handler) {
		try {
			getHandlers()[handler].start();				
		}
		catch (Exception e) {
			getLogger().exception(e, "Exception at startHandlerByIndex(" + handler + ")");
		}
	}
	
	
	/**
	 * Skips adding when an equal handler is already present, so repeated reinitialize calls do not
	 * duplicate contexts. If the scan hit a NullPointerException because there is no manager,
	 * getHandlerCollection below throws again and the exception propagates to the caller.
	 */
	private void addHandler(Handler handler) {
		getLogger().debug("addHandler(" + handler + ")");
		try {
			for (int i = 0, j = getHandlers().length; i < j; i++) {				
				if (getHandlers()[i].equals(handler)) {
					getLogger().info("Handler " + handler + " is in the Collection");
					return;
				}
			}
		}
		catch (NullPointerException e ) {
			getLogger().exception(e, "Exception at addHandler()");
		}
		
		getHandlerCollection().addHandler(handler);		
		getLogger().warn("Handler " + handler + " added to the Collection");
	}

	/**
	 * Adds the JWT filter only if no registration with that class name exists, so reinitialize can
	 * run repeatedly without stacking filters. The init parameters of the first match are then
	 * logged.
	 */
	private void addJwtFilter(ServletContextHandler handler) {
		Predicate<FilterRegistration> matchClassName = filter -> filter.getClassName().equals("com.evvato.duet.webservices.server.auth.jwt.JWTAuthenticationFilter");

		
		if (handler.getServletContext().getFilterRegistrations().values().stream().noneMatch(matchClassName)) {
			logger.info(handler.getClass().getSimpleName()+ ".addFilter(com.evvato.duet.webservices.server.auth.jwt.JWTAuthenticationFilter)");
			handler.addFilter(getJwtAuthFilterHolder(), "/*", EnumSet.of(DispatcherType.REQUEST));
		}
		
		handler.getServletContext().getFilterRegistrations().values().stream().filter(matchClassName).findFirst()
		.ifPresent(item -> item.getInitParameters().forEach((k, v) -> getLogger().debug(handler.getClass().getSimpleName()+ "::JWTAuthenticationFilter InitParam -> "+ k+":"+v)));; 		
	}
	
	/**
	 * Same check-then-add pattern as addJwtFilter, using the pre-auth filter holder.
	 */
	private void addPreAuthFilter(ServletContextHandler handler) {
		Predicate<FilterRegistration> matchClassName = filter -> filter.getClassName().equals("com.evvato.duet.webservices.server.auth.preauth.PreAuthClientFilter");

		
		if (handler.getServletContext().getFilterRegistrations().values().stream().noneMatch(matchClassName)) {
			logger.info(handler.getClass().getSimpleName()+ ".addFilter(com.evvato.duet.webservices.server.auth.preauth.PreAuthClientFilter)");
			handler.addFilter(getPreAuthFilterHolder(), "/*", EnumSet.of(DispatcherType.REQUEST));
		}
		
		handler.getServletContext().getFilterRegistrations().values().stream().filter(matchClassName).findFirst()
		.ifPresent(item -> item.getInitParameters().forEach((k, v) -> getLogger().debug(handler.getClass().getSimpleName()+ "::PreAuthClientFilter InitParam -> "+ k+":"+v)));
	}
	
	/**
	 * Same check-then-add pattern, using the cache-control holder.
	 */
	private void addCacheControlFilter(ServletContextHandler handler) {
		Predicate<FilterRegistration> matchClassName = filter -> filter.getClassName().equals("com.evvato.duet.webservices.server.cachecontrol.CacheControlFilter");
		
		if (handler.getServletContext().getFilterRegistrations().values().stream().noneMatch(matchClassName)) {
			logger.info(handler.getClass().getSimpleName()+ ".addFilter(com.evvato.duet.webservices.server.cachecontrol.CacheControlFilter)");
			handler.addFilter(getCacheControlFilterHolder(), "/*", EnumSet.of(DispatcherType.REQUEST));
		}
		
		handler.getServletContext().getFilterRegistrations().values().stream().filter(matchClassName).findFirst()
		.ifPresent(item -> item.getInitParameters().forEach((k, v) -> getLogger().debug(handler.getClass().getSimpleName()+ "::CacheControlFilter InitParam -> "+ k+":"+v)));
	}
	
	/**
	 * Steps run in this order: the websocket controller is reset, filters are attached to the
	 * contexts, the contexts are added to the collection and then started. After that,
	 * WebUiServlet instances are reinitialized. Any exception inside the try is logged and the
	 * remaining steps are skipped.
	 */
	public void reinitialize() {
		getLogger().warn("reinitialize() called...");		
		
		try {
			getWebSocketController().reinitialize();
			
			addJwtFilter(webAuthServlet);
			getLogger().info("Authenticate-All-Requests:" + getModule().getProperty("Authenticate-All-Requests"));
			
			// BooleanUtils.toBooleanObject maps "true", "yes" and "on" (any case) to TRUE, so only
			// those values put the JWT filter on the home context as well; null or other text
			// leaves it off.
			if (BooleanUtils.isTrue(BooleanUtils.toBooleanObject(getModule().getProperty("Authenticate-All-Requests")))) {				
				addJwtFilter(webUiServlet);
			}
			
			addCacheControlFilter(webUiServlet);

			addHandler(getWebSocketContext());
			addHandler(getWebAuthServlet());
			addHandler(getWebUiServlet());
			
			startHandler(getWebSocketContext());
			startHandler(getWebAuthServlet());
			startHandler(getWebUiServlet());
			
			reinitWebUiServlet();	

		}
		catch (Exception e) {
			getLogger().exception(e, "Exception at reinitialize()");
		}
		
		// Logs each handler in the collection once the contexts have been added.
		for (int i = 0, j = getHandlers().length; i < j; i++) {
			Handler handler = getHandlers()[i];
			getLogger().warn("getHandlers()[" + i + "]: " + handler);
		}
		
		// The device counts as online only when the manager has initialized data and has a
		// listener registered under the Duet-Device property. Data counts as initialized only when
		// the device is online and every handler in the collection is started.
		getModule().setDeviceOnLine(getWebServicesManager().isDataInitialized() && getWebServicesManager().isRegisteredListener(getModule().getProperty("Duet-Device")));
		getModule().setDataInitialized(getModule().isDeviceOnLine() && isStartedAllHandlers());
	}
	
	
	
	/**
	 * Sockets are closed before the contexts stop. Then each context is stopped and removed from
	 * the collection; the first exception, e.g. NullPointerException with no manager, is logged
	 * and ends the removals.
	 */
	public void dispose() {
		//stop handlers and WSoc server
		getWebSocketController().closeAllSockets("Module has been disposed.");
		
		try {
			stopHandler(getWebSocketContext());
			stopHandler(getWebAuthServlet());
			stopHandler(getWebUiServlet());
			
			
			getHandlerCollection().removeHandler(getWebSocketContext());
			getHandlerCollection().removeHandler(getWebAuthServlet());
			getHandlerCollection().removeHandler(getWebUiServlet());
			
		}
		catch (Exception e) {
			getLogger().exception(e, "Exception at dispose()");
		}

	}
	
	@Override
	public List<String> getConnectedClientList() {
		return getWebSocketController().getConnectedClientList();
	}	
	
	@Override
	public void closeAllSockets(String reason) {
		getWebSocketController().closeAllSockets(reason);
	}
	
	@Override
	public void closeSocket(String client, String reason) {
		getWebSocketController().closeSocket(client, reason);
	}
	
	
	public String getUiContext() {
		// Returns "" when there is no UI context; otherwise the home path built in the
		// constructor.
		return getWebUiServlet() == null ? "" : getWebUiServlet().getContextPath();
	}

	
	/**
	 * Does nothing when there is no manager.
	 */
	public void regenerateAuthKeys() {
		if (getWebServicesManager() != null) {
			getWebServicesManager().regenerateAuthKeys();
		}
	}
	
	
	/**
	 * Returns "" when there is no manager.
	 */
	public String getServerPublicKey() {
		if (getWebServicesManager() != null) {
			return getWebServicesManager().getServerPublicKey();
		}
		else {
			return "";
		}
	}
	
	
	/**
	 * Called by the manager; forwarded unchanged to the parent module.
	 */
	@Override
	public void handleGatewayReinitialize() {
		getLogger().info("handleGatewayReinitialize() called from gateway");
		getModule().handleGatewayReinitialize();
	}

	
	@Override
	public void handleGatewayListenerAdded() {
		getLogger().info("handleGatewayListenerAdded() called from gateway");
		getModule().handleGatewayListenerAdded();
	}

	
	/**
	 * Recomputes the same two flags as the end of reinitialize, using the same rules, after the
	 * manager reports its data initialized.
	 */
	@Override
	public void handleGatewayDataInitialized() {
		getLogger().info("handleGatewayDataInitialized() called from gateway");
		getLogger().debug("getWebServicesManager().isDataInitialized(): " + getWebServicesManager().isDataInitialized());
		getLogger().debug("getWebServicesManager().isRegisteredListener(getModule().getProperty(\"Duet-Device\")): " + getWebServicesManager().isRegisteredListener(getModule().getProperty("Duet-Device")));
		
		getModule().setDeviceOnLine(getWebServicesManager().isDataInitialized() && getWebServicesManager().isRegisteredListener(getModule().getProperty("Duet-Device")));
		getLogger().debug("isStartedAllHandlers(): " + isStartedAllHandlers());
		getModule().setDataInitialized(getModule().isDeviceOnLine() && isStartedAllHandlers());		
	}
	
	
	/**
	 * The parameter array is passed to the manager unchanged; the call is ignored when there is no
	 * manager.
	 */
	public void setServerGatewayProperty(String[] params) {
		if (getWebServicesManager() != null) {
			getWebServicesManager().setProperty(params);
		}
	}
	
	
	/**
	 * Returns "" when there is no manager.
	 */
	public String getServerGatewayProperty(String key) {
		String value = "";
		
		if (getWebServicesManager() != null) {
			value = getWebServicesManager().getProperty(key);
		}
		
		return value;
	}

	
	/**
	 * Integer.MIN_VALUE marks "no manager", since it cannot be a real port.
	 */
	public int getServerGatewayPort() {
		int value = Integer.MIN_VALUE;
		
		if (getWebServicesManager() != null) {
			value = getWebServicesManager().getPortProperty();
		}
		
		return value;
	}
	
	
	public String getServerGatewayProtocol() {
		String value = "";
		
		if (getWebServicesManager() != null) {
			value = getWebServicesManager().getProtocolProperty();
		}
		
		return value;
	}
	
	
	public void reinitializeServerGateway() {
		if (getWebServicesManager() != null) {
			getWebServicesManager().reinitialize();
		}
	}
	
	
	/**
	 * Integer.MIN_VALUE marks "no manager" here as well.
	 */
	public int getServerGatewayDebug() {
		if (getWebServicesManager() != null) {
			return getWebServicesManager().getDebugState();
		}
		else {
			return Integer.MIN_VALUE;
		}
	}

	
	public void setServerGatewayDebug(int level) {
		if (getWebServicesManager() != null) {
			getWebServicesManager().setDebugState(level);
		}
	}

	/**
	 * Without a manager, no client counts as pre-authenticated.
	 */
	public boolean isPreAuthClient(String client) {
		if (getWebServicesManager() != null) {
			return getWebServicesManager().isPreAuthClient(client);
		}
		else {
			return false;
		}
	}

	/**
	 * Reports false when there is no manager.
	 */
	public boolean isPreAuthClientEnabled() {
		if (getWebServicesManager() != null) {
			return getWebServicesManager().isPreAuthClientEnabled();
		}
		else {
			return false;
		}
	}

	/**
	 * Reports false when there is no manager.
	 */
	public boolean isPingEnabled() {
		if (getWebServicesManager() != null) {
			return getWebServicesManager().isPingEnabled();
		}
		else {
			return false;
		}
	}
	
}
