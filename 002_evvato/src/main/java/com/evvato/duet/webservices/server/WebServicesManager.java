/*
 * Runs one embedded Jetty web server as a shared OSGi service and exposes it to NetLinx as a
 * virtual device. setGateway finds the registered instance or builds and registers a new one, and
 * getGateway then attaches a per-device ServerListener. Once the module initializer calls back,
 * callbackInitializeModule prepares the auth keys, the optional pre-auth manager and the web
 * configuration, then calls reinitialize. reinitialize replaces the server's single connector
 * using the Protocol and Port properties and restarts it after a delay. Commands on the virtual
 * device arrive through handleDataEvent and are dispatched by handleCommandEvent, and replies go
 * out as feedback strings. Both listener lists are told about reinitialization, data readiness,
 * online state and socket closing.
 */
package com.evvato.duet.webservices.server;

import com.evvato.core.master.SystemConfig;
import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.duet.core.master.netlinx.IDataListener;
import com.evvato.duet.devicesdk.base.AdvancedEvent;
import com.evvato.duet.devicesdk.base.IModuleComponentListener;
import com.evvato.duet.devicesdk.base.ModuleComponentEvent;
import com.evvato.duet.devicesdk.base.TypeSafeEnumBase;
import com.evvato.duet.webservices.server.auth.jwt.JWTClaimKeysTSE;
import com.evvato.duet.webservices.server.auth.preauth.IPreAuthManager;
import com.evvato.duet.webservices.server.auth.preauth.PreAuthManager;
import com.evvato.duet.webservices.server.auth.util.AuthTool;
import com.evvato.duet.webservices.server.interfaces.IWebServerControlComponent;
import com.evvato.duet.webservices.server.listener.IWebUIServerGatewayListener;
import com.evvato.duet.webservices.server.listener.ServerListener;
import com.evvato.duet.webservices.server.webConfig.deviceControl.WebServerControlComponent;
import com.evvato.itgCommon.lang.text.NumericUtil;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.lang.text.SystemUtils;
import com.evvato.itgCommon.moduleCommon.initializeModule.IInitializeModuleCallback;
import com.evvato.itgCommon.moduleCommon.initializeModule.InitializeModule;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.bannerLogger.BannerLogger;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.NetLinxUtil;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.SendCommandFeedback;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.netLinxMessage.INetLinxMessage;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.netLinxMessage.NetLinxMessageImpl;
import com.evvato.itgCommon.moduleCommon.properties.PropertyManager;
import com.evvato.itgCommon.moduleCommon.properties.interfaces.IPropertyManager;
import com.evvato.itgCommon.moduleCommon.webConfig.WebConfigurationManager;
import com.evvato.itgCommon.moduleCommon.webConfig.WebConfigurationPropertyTSE;
import com.evvato.itgCommon.moduleCommon.webConfig.configuration.input.ITGWebConfigurationInput;
import com.evvato.itgCommon.moduleCommon.webConfig.configuration.input.types.ITGWebConfigurationInputNumber;
import com.evvato.itgCommon.moduleCommon.webConfig.configuration.input.types.ITGWebConfigurationInputPassword;
import com.evvato.itgCommon.moduleCommon.webConfig.configuration.input.types.ITGWebConfigurationInputSelect;
import com.evvato.itgCommon.moduleCommon.webConfig.configuration.input.types.ITGWebConfigurationInputText;
import com.evvato.itgCommon.moduleCommon.webConfig.configuration.utili.PostDelayedUtil;
import com.evvato.itgCommon.moduleCommon.webConfig.deviceControl.custom.CustomWebControlManager;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.jetty.io.EndPoint;
import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.server.handler.HandlerCollection;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * A single instance is shared by every module that asks for the gateway; it acts as the
 * initializer callback, the web control component and the NetLinx data listener.
 */
public class WebServicesManager extends Super implements IInitializeModuleCallback, IWebServerControlComponent, IDataListener {
	/**
	 * Written into the incoming properties by setGateway before the constructor runs, so it
	 * becomes the Bundle-Version module property.
	 */
	private static final String	BUNDLE_VERSION							  = "1.0.6";
	
	/**
	 * Kept in the range 1 to 4 by setDebugState.
	 */
	private int					debugLevel								  = 1;
	/**
	 * Holds the unprefixed server settings copied from the incoming properties;
	 * setPropertyManagerProperties then pushes them into the property manager.
	 */
	private final Properties	moduleProperties						  = new Properties();
	/**
	 * Set while a reinitialize is running and cleared when the delayed start finishes or the run
	 * ends early; a reinitialize call made while it is set returns at once.
	 */
	private boolean				isReintializing							  = false;
	
	/**
	 * Starts without connectors; reinitialize installs exactly one connector each time it
	 * succeeds.
	 */
	private final Server		server;
	private final HandlerCollection handlerCollection;
	/**
	 * One entry per Duet-Device id, found by a linear search on either the id or the listener's
	 * identity.
	 */
	private final ArrayList<ServerListener> serverEventListeners		  = new ArrayList<ServerListener>();
	/**
	 * Module component listeners that receive online, data-initialized and debug events; the add
	 * method keeps duplicates out.
	 */
	private final ArrayList<IModuleComponentListener> moduleEventListeners = new ArrayList<IModuleComponentListener>();
	
	/**
	 * Prefix for incoming property names: an incoming "Server-Port" supplies the module property
	 * "Port".
	 */
	private static final String	SERVER_PROPERTY							  = "Server-";
	private static final String	PROPERTY_PROTOCOL						  = "Protocol";
	private static final String	PROPERTY_JKS_FILEPATH					  = "JKS_Path";
	private static final String	PROPERTY_JKS_PASSWORD					  = "JKS_Password";
	private static final String	PROPERTY_JKS_KEYPASS					  = "Key_Password";
	private static final String	PROPERTY_RSA_KEYSIZE					  = "rsa-keysize";
	private static final String	PROPERTY_HAS_PREAUTH					  = "Has-PreAuthClients";
	
	/**
	 * Each name is copied from its prefixed form when that form is non-empty, e.g.
	 * "Server-Port"="8443" becomes "Port"="8443".
	 */
	private static final String[] SERVER_PROPERTIES						  = new String[] { "Duet-Device", "Port", PROPERTY_PROTOCOL, PROPERTY_RSA_KEYSIZE, PROPERTY_JKS_FILEPATH, PROPERTY_JKS_PASSWORD, PROPERTY_JKS_KEYPASS, WebConfigurationPropertyTSE.WEB_CONFIG_NAME.toString(), PROPERTY_HAS_PREAUTH };
	/**
	 * These are blanked in the property manager whenever it knows them.
	 */
	private static final String[] NULL_PROPERTIES						  = new String[] { "Has-Notes", "Poll_Time", "Queue_Interval_MS",
			"Timeout_Count", "webui-resources-directory", "webui-resources-home", "webui-resources-zip", "Physical-Device" };
	
	/**
	 * Command names are compared after toUpperCase in handleCommandEvent, so their case on the
	 * wire does not matter.
	 */
	private static final String	CMD_AUTHKEY								  = "AUTH.KEY";
	private static final String	CMD_CLIENTS								  = "CONNECTED.CLIENTS";
	private static final String	CMD_URL									  = "URL";
	private static final String	CMD_DEBUG								  = "DEBUG";
	private static final String	CMD_PROPERTY							  = "PROPERTY";
	private static final String	CMD_REINIT								  = "REINIT";
	
	// OPTIONAL PreAuthClients ENABLEMENT
	private IPreAuthManager preAuthManager									= null;

	/**
	 * The order matters: module properties must be set before Duet-Device is read to create the
	 * virtual device, and the virtual device must exist before the property manager is given its
	 * DPS.
	 */
	private WebServicesManager(BundleContext bctxt, IPropertyManager props) {
		setModuleProperties(bctxt, props);
		
		createNetLinxDevice(getModuleProperties().getProperty("Duet-Device"));
		logger = new ITGLogger(this);
		_propertyManager = new PropertyManager(this, props, getVirtualDevice().getDPS());
		setPropertyManagerProperties();
		_initializeModule = new InitializeModule(this, 3000, bctxt, logger);
		_sendCommandFeedback = new SendCommandFeedback(this);
		
		// HandlerCollection(true) lets handlers be added while the server is running, so listeners
		// can register handlers after startup.
		server = new Server();
		handlerCollection = new HandlerCollection(true);
		getServer().setHandler(handlerCollection);
		
		// Routes NetLinx events on the virtual device to handleDataEvent.
		getVirtualDevice().addDataListener(this);
		NetLinxUtil.initializeVirtualDevice(getVirtualDevice());
	}
	
	/**
	 * Stays null unless Has-PreAuthClients is "true" when the module initializes or reinitializes.
	 */
	private IPreAuthManager getPreAuthManager() {
        return this.preAuthManager;
    }
	
    public void createNetLinxDevice(String deviceName) {
		_virtual = NetLinxUtil.createVirtualDevice(deviceName);
	}
	
	/**
	 * If jar.file.name is blank, the bundle location is used from its first "/" onward, e.g.
	 * "file:/bundles/a.jar" becomes "/bundles/a.jar".
	 */
	private void setModuleProperties(BundleContext bctxt, IPropertyManager props) {
		if (StringUtils.isBlank(props.getProperty("jar.file.name"))) {
			String jarfilename = bctxt.getBundle().getLocation();
			if (jarfilename.contains("/"))
				jarfilename = jarfilename.substring(jarfilename.indexOf("/"));
			getModuleProperties().setProperty("jar.file.name", jarfilename);
		} else
			getModuleProperties().setProperty("jar.file.name", props.getProperty("jar.file.name"));
		// The SERVER_PROPERTIES loop below can overwrite this name if a prefixed web-config name
		// is supplied.
		getModuleProperties().setProperty(WebConfigurationPropertyTSE.WEB_CONFIG_NAME.toString(), "WebServices: Server");
		getModuleProperties().setProperty("Bundle-Version", props.getProperty("Bundle-Version"));
		getModuleProperties().setProperty("Bundle-Name", props.getProperty("Bundle-Name"));
		
		for (int i = 0, j = SERVER_PROPERTIES.length; i < j; i++)
			// props fills its own map a moment after it is made; getProperty also reads the module properties.
			if (StringUtils.isNotEmpty(props.getProperty(SERVER_PROPERTY + SERVER_PROPERTIES[i]))) {
				getModuleProperties().setProperty(SERVER_PROPERTIES[i], props.getProperty(SERVER_PROPERTY + SERVER_PROPERTIES[i]));
		}
	}
	
	/**
	 * Copies every module property into the manager, then blanks the prefixed source keys and
	 * NULL_PROPERTIES so only the unprefixed names carry values.
	 */
	private void setPropertyManagerProperties() {
		logger.info("setPropertyManagerProperties() called...");
		getModuleProperties().forEach((key, value) -> setProperty((String) key, (String) value));

		for (int i = 0, j = SERVER_PROPERTIES.length; i < j; i++)
			if (getPropertyManager().isKnownProperty(SERVER_PROPERTY + SERVER_PROPERTIES[i])) setProperty(SERVER_PROPERTY + SERVER_PROPERTIES[i], "");
		
		for (int i = 0, j = NULL_PROPERTIES.length; i < j; i++)
			if (getPropertyManager().isKnownProperty(NULL_PROPERTIES[i])) {
				logger.debug("Setting Property " + NULL_PROPERTIES[i] + " = null");
				setProperty(NULL_PROPERTIES[i], "");
		}
	}
	
	@Override
	public Properties getModuleProperties() {
		return moduleProperties;
	}
	
	/**
	 * Built once and cached, and a LinkedHashMap keeps the inputs in insertion order. The pre-auth
	 * file input is included only if the manager already exists on the first call, which is why
	 * callbackInitializeModule creates the manager before it builds the web config.
	 */
	protected Map<String, ITGWebConfigurationInput> getWebConfigurationInputs() {
		if (webConfigurationInputs == null) {
			Map<String, ITGWebConfigurationInput> inputs = new LinkedHashMap<String, ITGWebConfigurationInput>();
			inputs.put(PROPERTY_PROTOCOL,
					new ITGWebConfigurationInputSelect(PROPERTY_PROTOCOL, "Server Protocol", new String[] { "http".toUpperCase(), "https".toUpperCase() }));
			// Port input accepts 1024 to 65535.
			inputs.put("Port", new ITGWebConfigurationInputNumber("Port", "Server Port", new int[] { 1024, 65535 }));
			inputs.put(PROPERTY_JKS_FILEPATH, new ITGWebConfigurationInputText(PROPERTY_JKS_FILEPATH, "HTTPS KeyStore File Path"));
			inputs.put(PROPERTY_JKS_PASSWORD, new ITGWebConfigurationInputPassword(PROPERTY_JKS_PASSWORD, "HTTPS KeyStore Password"));
			inputs.put(PROPERTY_JKS_KEYPASS, new ITGWebConfigurationInputPassword(PROPERTY_JKS_KEYPASS, "HTTPS JKS KeyManager Password"));

			if (getPreAuthManager() != null) {
				inputs.put("PreAuthClients_File", new ITGWebConfigurationInputText("PreAuthClients_File", "Pre-Authorized Clients File Path"));
			}

			setWebConfigurationInputs(inputs);
		}
		logger.info("webConfigurationInputs: " + webConfigurationInputs.toString());
		return webConfigurationInputs;
	}
	
	/**
	 * Looks up an existing service under this class name and reuses it; otherwise it stamps
	 * version and name into props, constructs the manager and registers it with "dps" taken from
	 * Server-Duet-Device. Exceptions are only logged, and the method returns whatever gw held at
	 * that point, which may be null.
	 */
	public static WebServicesManager setGateway(BundleContext bctxt, IPropertyManager props) {
		WebServicesManager gw = null;
		try {
			ServiceReference<?> sr = bctxt.getServiceReference(WebServicesManager.class.getName());
			if (sr != null) {
				BannerLogger.logit("WebServicesManager " + "setGateway() -->-->--> Gateway exists.");
				gw = (WebServicesManager) bctxt.getService(sr);
			} else {
				BannerLogger.logit("WebServicesManager " + "setGateway() -->-->--> Registering Gateway.");
				props.setProperty("Bundle-Version", BUNDLE_VERSION);
				props.setProperty("Bundle-Name", WebServicesManager.class.getSimpleName());
				gw = new WebServicesManager(bctxt, props);
				Hashtable<String, Object> osgiProps = new Hashtable<String, Object>();
				osgiProps.put("dps", props.getProperty(SERVER_PROPERTY + "Duet-Device"));
				osgiProps.put("Bundle-Version", props.getProperty("Bundle-Version"));
				osgiProps.put("Bundle-Name", props.getProperty("Bundle-Name"));
				bctxt.registerService(WebServicesManager.class.getName(), gw, osgiProps);
				BannerLogger.logit("WebServicesManager " + "setGateway() -->-->--> Gateway registered.");
			}
		} catch (Exception e) {
			BannerLogger.logit("WebServicesManager " + "Exception @ setGateway: " + e.getLocalizedMessage());
		}
		return gw;
	}
	
	/**
	 * The id is read from the unprefixed Duet-Device property, and a listener is attached only
	 * when a gateway was obtained.
	 */
	public static WebServicesManager getGateway(IWebUIServerGatewayListener listener, BundleContext bctxt, IPropertyManager props) {
		String id = props.getProperty("Duet-Device");
		WebServicesManager gw = setGateway(bctxt, props);
		if (gw != null) gw.addServerEventListener(id, listener);
		return gw;
	}
	
	public boolean isRegisteredListener(String id) {
		if (findServerEventListenerComponent(id) >= 0) return true;
		return false;
	}
	
	/**
	 * Handles the cases in turn. If the id is known with a different listener, a new entry is
	 * added only when the stored id is empty; otherwise it warns. If the id is known with the same
	 * listener, the listener is notified again. If the id is unknown but the listener is stored,
	 * that entry's id is changed. Otherwise a new entry is added.
	 */
	private void addServerEventListener(String id, IWebUIServerGatewayListener listener) {
		logger.info("addServerEventListener(" + id + ") called");
		int comp = findServerEventListenerComponent(id);
		if (comp >= 0) { // A listener already exists for this Duet-Device
			ServerListener dt = serverEventListeners.get(comp);
			if (dt.getListener() != listener) { // not the same listener
				if (dt.getId().length() == 0) addServerEventListenerDevice(id, listener); // add this listener if the existing id is empty
				else logger.warn("A different listener already exists for " + id);
			} else { // The registering Listener pre-exists for this id.  Start normal processing.
				if (dt.getListener() != null) { // They are true repeats
					logger.warn("Listener for " + id + " already exists.  handleOnlineEvent will be called to re-activate. ");
					dt.getListener().handleGatewayListenerAdded();
				}
			}
		} else { // Nope.  Is the "Listener" already registered for a "Server"?
			comp = findServerEventListenerComponent(listener);
			if (comp >= 0) { // Yes it is.  We'll just change the device id.
				ServerListener dt = serverEventListeners.get(comp);
				dt.setId(id);
			} else {
				addServerEventListenerDevice(id, listener);
			}
		}
	}
	
	/**
	 * A null listener is still stored; only the added notification is skipped.
	 */
	private void addServerEventListenerDevice(String id, IWebUIServerGatewayListener listener) {
		serverEventListeners.add(new ServerListener(id, listener));
		if (listener != null) {
			logger.warn("serverEventListenerDevice(" + id + ") added");
			listener.handleGatewayListenerAdded();
		}
	}
	
	/**
	 * Matches by reference identity rather than equals, and returns -1 when nothing matches.
	 */
	private int findServerEventListenerComponent(IWebUIServerGatewayListener listener) {
		for (int i = 0; i < serverEventListeners.size(); i++) {
			ServerListener dt = serverEventListeners.get(i);
			if (dt.getListener() == listener) return i;
		}
		return -1;
	}
	
	/**
	 * Matches ids with equals and returns the first index found, or -1.
	 */
	private int findServerEventListenerComponent(String id) {
		for (int i = 0; i < serverEventListeners.size(); i++) {
			ServerListener dt = serverEventListeners.get(i);
			if (dt.getId().equals(id)) return i;
		}
		return -1;
	}
	
	public Server getServer() {
		return server;
	}
	
	/**
	 * The Port property is stored as text, so it is parsed here on every call.
	 */
	public Integer getPortProperty() {
		return NumericUtil.atoi(getProperty("Port"));
	}
	
	/**
	 * Reads the port from the first connector; any exception, such as when there is no connector
	 * yet, is logged and gives null.
	 */
	private Integer getPortActive() {
		try {
			return ((ServerConnector) getServer().getConnectors()[0]).getPort();
		} catch (Exception e) {
			logger.debug("Exception at getPort()");
			return null;
		}
	}
	
	public String getProtocolProperty() {
		return getProperty(PROPERTY_PROTOCOL);
	}
	
	/**
	 * A connector built with SslConnectionFactory lists "ssl" among its protocols, so the result
	 * reflects the running connector rather than the Protocol property.
	 */
	private String getProtocolActive() {
		try {
			return getServer().getConnectors()[0].getProtocols().contains("ssl") ? "https" : "http";
		} catch (Exception e) {
			logger.debug("Exception at getProtocol()");
			return null;
		}
	}
	
	public HandlerCollection getHandlerCollection() {
		return handlerCollection;
	}
	
	/**
	 * A single parameter sets an empty value, two or more use the first two, and an empty array
	 * changes nothing.
	 */
	public void setProperty(String[] params) {
		logger.info("setProperty(" + Arrays.toString(params) + ")");
		if (params.length == 1) {
			setProperty(params[0], "");
		} else if (params.length > 1) setProperty(params[0], params[1]);
	}
	
	private void closeEndpoint(EndPoint endpoint) {
		logger.debug("Closing Endpoint " + endpoint);
		endpoint.close();
	}
	
	/**
	 * Closes every connected endpoint on every connector, cutting off live clients before the
	 * connectors are shut down.
	 */
	private void closeAllServerEndpoints() {
		logger.warn("closeAllServerEndpoints() called...");
		for (int i = 0, j = getServer().getConnectors().length; i < j; i++) {
			Connector conn = getServer().getConnectors()[i];
			conn.getConnectedEndPoints().forEach(endpoint -> closeEndpoint(endpoint));
		}
	}
	
	@Override
	public void closeServerEndpoint(String host) {
		logger.warn("closeServerEndpoints(" + host + ") called...");
		serverEventListeners.forEach((device) -> device.getListener().closeSocket(host, "Closed by server"));
	}
	
	private void shutdownServerConnector(Connector conn) {
		logger.debug("Shutting down Connector " + conn);
		conn.shutdown();
	}
	
	private void removeAllServerConnectors() {
		logger.warn("removeAllServerConnectors() called...");
		if (getServer() == null) return;
		for (int i = 0, j = getServer().getConnectors().length; i < j; i++) {
			Connector conn = getServer().getConnectors()[i];
			shutdownServerConnector(conn);
			getServer().removeConnector(conn);
		}
	}
	
	private void startServerConnector(Connector conn) {
		if (!conn.isStarting() || !conn.isStarted()) {
			logger.debug("Starting Connector " + conn);
			try {
				conn.start();
			} catch (Exception e) {
				logger.exception(e, "Exception at connector [" + conn + "] start().");
			}
		}
	}
	
	/**
	 * Tries to start every connector; when debug logging is on, it then logs each connector's
	 * state.
	 */
	private void startAllServerConnectors() {
		logger.warn("startAllServerConnectors() called...");
		if (getServer() == null) return;
		for (int i = 0, j = getServer().getConnectors().length; i < j; i++) {
			Connector conn = getServer().getConnectors()[i];
			startServerConnector(conn);
		}
		
		if (!logger.doDebug()) return;
		for (int i = 0, j = getServer().getConnectors().length; i < j; i++) {
			logger.debug("connector " + getServer().getConnectors()[i] + ": " + ((ServerConnector) getServer().getConnectors()[i]).getState());
		}
		
	}
	
	/**
	 * Returns true only if every connector reports started, and also returns true when there are
	 * no connectors. It returns false when there is no server.
	 */
	private boolean allServerConnectorsStarted() {
		logger.warn("startAllServerConnectors() called...");
		if (getServer() == null) return false;
		for (int i = 0, j = getServer().getConnectors().length; i < j; i++) {
			if (!getServer().getConnectors()[i].isStarted()) return (false);
		}
		return (true);
	}
	
	private void stopAllServerConnectors() {
		logger.warn("stopAllServerConnectors() called...");
		if (getServer() == null) return;
		for (int i = 0, j = getServer().getConnectors().length; i < j; i++) {
			Connector conn = getServer().getConnectors()[i];
			if (conn.isStopped() && conn.isStopping()) continue;
			logger.debug("Shuttingdown Connector " + conn);
			conn.shutdown();
		}
		
		if (!logger.doDebug()) return;
		for (int i = 0, j = getServer().getConnectors().length; i < j; i++)
			logger.debug("Server.connector " + getServer().getConnectors()[i] + ": " + ((ServerConnector) getServer().getConnectors()[i]).getState());
		
	}
	
	/**
	 * A path with no extension counts as JKS, e.g. "certs/server" gives "jks"; "a.p12" gives
	 * "p12", so it is not JKS.
	 */
	private boolean isJksKeyStore(String path) {
		String ext = path.contains(".") ? path.substring(path.lastIndexOf(".") + 1) : "jks";
		return ext.equalsIgnoreCase("jks");
	}
	
	/**
	 * Accepts p12, pfx or jks, ignoring case; a path with no extension is taken as jks.
	 */
	private boolean isValidKeyStore(String path) {
		String ext = path.contains(".") ? path.substring(path.lastIndexOf(".") + 1) : "jks";
		String[] types = new String[] { "p12", "pfx", "jks" };
		return Arrays.stream(types).anyMatch(ext.toLowerCase()::equals);
	}
	
	/**
	 * The checks run in order, and the first failure is written to both the log and the web config
	 * and returns false. The key password is required only for JKS stores.
	 */
	private boolean isSetJksProperties(IPropertyManager props) {
		if (StringUtils.isBlank(props.getProperty(PROPERTY_JKS_FILEPATH))) {
			logger.error("Failed to create HTTPS ServerConnector.  KeyStore file path Property has not been set.");
			logToWebConfig(1, "Failed to create HTTPS ServerConnector.  KeyStore file path Property has not been set.");
			return false;
		}
		// Store paths are relative to /user, e.g. "certs/a.jks" resolves to "/user/certs/a.jks".
		String store = Paths.get("/user", props.getProperty(PROPERTY_JKS_FILEPATH)).toString();
		if (!new File(store).isFile()) {
			logger.error("Failed to create HTTPS ServerConnector.  KeyStore file does not exist on the controller.");
			logToWebConfig(1, "Failed to create HTTPS ServerConnector.  KeyStore file does not exist on the controller.");
			return false;
		}
		if (!isValidKeyStore(store)) {
			logger.error("Failed to create HTTPS ServerConnector.  KeyStore file is not a supported type.");
			logToWebConfig(1, "Failed to create HTTPS ServerConnector.  KeyStore file is not a valid type.");
			return false;
		}
		if (StringUtils.isBlank(props.getProperty(PROPERTY_JKS_PASSWORD))) {
			logger.error("Failed to create HTTPS ServerConnector.  KeyStore file password Property has not been set.");
			logToWebConfig(1, "Failed to create HTTPS ServerConnector.  KeyStore file password Property has not been set.");
			return false;
		}
		if (isJksKeyStore(store) && StringUtils.isBlank(props.getProperty(PROPERTY_JKS_KEYPASS))) {
			logger.error("Failed to create HTTPS ServerConnector.  KeyStore key password Property has not been set.");
			logToWebConfig(1, "Failed to create HTTPS ServerConnector.  KeyStore key password Property has not been set.");
			return false;
		}
		return true;
	}
	
	/**
	 * Uses the same /user-relative path as the validation, and sets the key manager password only
	 * for JKS stores.
	 */
	private SslContextFactory getSslContextFactory(IPropertyManager props) {
		SslContextFactory sslContextFactory = new SslContextFactory();
		String store = Paths.get("/user", props.getProperty(PROPERTY_JKS_FILEPATH)).toString();
		sslContextFactory.setKeyStorePath(store);
		sslContextFactory.setKeyStorePassword(props.getProperty(PROPERTY_JKS_PASSWORD));
		if (isJksKeyStore(store)) sslContextFactory.setKeyManagerPassword(props.getProperty(PROPERTY_JKS_KEYPASS));
		return sslContextFactory;
	}
	
	/**
	 * Any Protocol value other than "https", ignoring case, gives a plain HTTP connector. For
	 * HTTPS, null is returned when validation fails or the SSL factory does not reach STARTED.
	 */
	private ServerConnector getServerConnector() {
		logger.info("getServerConnector() called...");
		ServerConnector serverConnector = null;
		if (getProtocolProperty().equalsIgnoreCase("https")) {
			if (isSetJksProperties(getPropertyManager())) {
				HttpConfiguration https = new HttpConfiguration();
				https.addCustomizer(new SecureRequestCustomizer());
				
				SslContextFactory sslContextFactory = getSslContextFactory(getPropertyManager());
				try {
					// Starting the factory here loads the key store early, so a bad password or
					// file fails now instead of when the connector starts.
					sslContextFactory.start();
				} catch (Exception e) {
					logger.exception(e, "Exception at SslContextFactory.start()");
					logToWebConfig(1, "Failed to start HTTPS SslContextFactory. " + e.getLocalizedMessage());
				}
				logger.debug("sslContextFactory.getState(): " + sslContextFactory.getState());
				
				if (sslContextFactory.getState().equals("STARTED")) {
					// TLS is decrypted first and then passed to HTTP/1.1, which uses the
					// configuration carrying SecureRequestCustomizer.
					serverConnector = new ServerConnector(getServer(), new SslConnectionFactory(sslContextFactory, "http/1.1"), new HttpConnectionFactory(https));
				}
			}
		} else serverConnector = new ServerConnector(getServer());
		logger.debug("ServerConnector: " + serverConnector);
		return serverConnector;
	}
	
	/**
	 * Starts the Jetty server and marks the device online, then logs the active protocol and port
	 * read back from the connector.
	 */
	private void startServer() {
		logger.warn("startServer() called...");
		try {
			getServer().start();
			setDeviceOnLine(true);
		} catch (Exception e) {
			logToWebConfig(1, "Server failed to start. " + e.getLocalizedMessage());
			logger.exception(e, "Exception at server.start().");
			setDeviceOnLine(true);
			return;
		}
		logger.warn("Server State: " + getServer().getState());
		logger.info("Server Protocol: " + getProtocolActive());
		logger.info("Server Port: " + getPortActive());
	}
	
	/**
	 * Auth keys and the optional pre-auth manager are set up before the web config so the input
	 * map can include the pre-auth file. The module is marked initialized before reinitialize
	 * runs, because reinitialize returns early otherwise.
	 */
	@Override
	public void callbackInitializeModule() {
		logger.warn("callbackInitializeModule() called @ " + getVirtualDevice().getDPS().toOriginalString());
		
		AuthTool.initialize(getJwtClaims());
		
		// OPTIONAL PreAuthClients ENABLEMENT
		if (hasPreAuthClients() && this.preAuthManager == null) {
			logger.warn("Enabling PreAuthClients as per " + PROPERTY_HAS_PREAUTH);
			this.preAuthManager = new PreAuthManager(this);
		}
		setWebConfig(new WebConfigurationManager(this, getWebConfigurationInputs(), new CustomWebControlManager(this, new WebServerControlComponent(this))));
		
		getInitializeModule().setModuleInitialized();
		reinitialize();
	}

	// OPTIONAL PreAuthClients ENABLEMENT
	// does property PROPERTY_HAS_PREAUTH exist as true
	private boolean hasPreAuthClients() {
		// Checks the stored property first, ignoring case.
		if (StringUtils.equalsIgnoreCase(getProperty(PROPERTY_HAS_PREAUTH), "true")) {
			return true;
		} else if (getInitializeModule().isNotModuleInitialized() && getInitializeModule().isPropertyRequested(PROPERTY_HAS_PREAUTH) && StringUtils.equalsIgnoreCase(getInitializeModule().requestedProperty(PROPERTY_HAS_PREAUTH).value, "true")) {
			return true;
		}
		return false;
	}
	
	// OPTIONAL PreAuthClients ENABLEMENT
	public boolean isPreAuthClient(String client) {
		if(!isPreAuthClientEnabled()) return false;
		return getPreAuthManager().isPreauthClient(client);
	}
	
	// OPTIONAL PreAuthClients ENABLEMENT
	@Override
	public boolean isPreAuthClientEnabled() {
		if (hasPreAuthClients() && getPreAuthManager() != null) {
			return true;
		}
		return false;
	}

	public boolean isPingEnabled() {
		// Before initialization, a requested ICMP-Enabled value is used; afterwards the property
		// is read with a default of "true", so pinging is enabled unless it is set otherwise.
		String property = (getInitializeModule().isNotModuleInitialized() && getInitializeModule().isPropertyRequested("ICMP-Enabled")) ?  getInitializeModule().requestedProperty("ICMP-Enabled").value : getProperty("ICMP-Enabled", "true");
		return StringUtils.equalsIgnoreCase(property, "true");
	}

	@Override
	public void reinitialize() {
		logger.warn("reinitialize() called");
		setDataInitialized(false);
		setDeviceOnLine(false);
		if (!getInitializeModule().isModuleInitialized() || isReintializing) {
			logger.warn("reinitialize() failed.  Module has not been initialized yet @ " + getVirtualDevice().getDPS().toOriginalString());
			return;
		}
		
		logger.info("reinitialize() processing.");
		isReintializing = true;
		
		try {
		super.reinitialize();
		closeAllServerEndpoints();
		stopAllServerConnectors();
		
		for (int i = 0, j = getServer().getConnectors().length; i < j; i++) {
			logger.debug("Server.connector " + getServer().getConnectors()[i] + ": " + ((ServerConnector) getServer().getConnectors()[i]).getState());
		}
		removeAllServerConnectors();
		
		logger.debug("Server.connectors: " + getServer().getConnectors().length);
		ServerConnector connector = getServerConnector();
		logger.debug("Connector: " + connector);
		// On failure the flag is cleared and the server is left with no connectors and the device
		// offline.
		if (connector == null) {
			logger.error("Failed to initialize ServerConnector.");
			isReintializing = false;
			return;
		}
		// The port comes from the Port property.
		connector.setPort(getPortProperty());
		getServer().setConnectors(new Connector[] { connector });
		
		// The RSA key size comes from the rsa-keysize property.
		AuthTool.reinitialize(NumericUtil.atoi(getProperty(PROPERTY_RSA_KEYSIZE)));

		// Every ServerListener is told before the server restarts.
		serverEventListeners.forEach((device) -> device.getListener().handleGatewayReinitialize());

		// OPTIONAL PreAuthClients ENABLEMENT
		if (isPreAuthClientEnabled()) {
			getPreAuthManager().reinitialize();
		} else if (hasPreAuthClients() && this.preAuthManager == null) {
			logger.warn("Enabling PreAuthClients as per " + PROPERTY_HAS_PREAUTH);
			this.preAuthManager = new PreAuthManager(this);
		}

		// The start runs 500 ms later. Data counts as initialized only when the device is online
		// and every connector has started, and only then are feedback and listeners refreshed. The
		// reinitializing flag is cleared at the end whatever the outcome.
		PostDelayedUtil.postDelayed(new Runnable() {
			public void run() {
				startServer();
				startAllServerConnectors();
				setDataInitialized(isDeviceOnLine() && allServerConnectorsStarted());
				if (isDataInitialized()) {
					refresh();
					serverEventListeners.forEach((device) -> device.getListener().handleGatewayDataInitialized());
				}
				isReintializing = false;
			}
		}, 500);
		} catch (RuntimeException e) {
			isReintializing = false;
			throw e;
		}
	}
	
	/**
	 * Sends "AUTH.KEY-PUBLIC,<key>", "AUTH.KEY-GEN,<timestamp>" and "URL-<url>", then lets the
	 * pre-auth manager send its own feedback.
	 */
	@Override
	public void refresh() {
		super.refresh();
		getSendCommandFeedback().sendFeedback(new StringBuilder("AUTH.KEY-PUBLIC,").append(getServerPublicKey()).toString());
		getSendCommandFeedback().sendFeedback(new StringBuilder("AUTH.KEY-GEN,").append(getKeyGenTimestamp()).toString());
		getSendCommandFeedback().sendFeedback(new StringBuilder(CMD_URL).append("-").append(getServerUrl()).toString());

		// OPTIONAL PreAuthClients ENABLEMENT
		if (getPreAuthManager() != null) {
			getPreAuthManager().refresh();
		}
	}
	
	/**
	 * Reads the key size from the property manager, as reinitialize does.
	 */
	public void regenerateAuthKeys() {
		AuthTool.regenerate(getJwtClaims(), NumericUtil.atoi(getPropertyManager().getProperty(PROPERTY_RSA_KEYSIZE)));
	}
	
	/**
	 * Builds a new map on each call; the issuer is the system unique ID bytes decoded as UTF-8 and
	 * the audience is the system host name.
	 */
	public Map<JWTClaimKeysTSE, String> getJwtClaims() {
		Map<JWTClaimKeysTSE, String> claims = new HashMap<JWTClaimKeysTSE, String>();
		claims.put(JWTClaimKeysTSE.SUBJECT, "amx-nx-web-services");
		claims.put(JWTClaimKeysTSE.ISSUER, new String(SystemConfig.getUniqueID(), StandardCharsets.UTF_8));
		claims.put(JWTClaimKeysTSE.AUDIENCE, SystemUtils.getSystemHostName());
		
		return claims;
	}
	
	/**
	 * Copies the three claims under their string names and adds whether ping is enabled.
	 */
	public Map<String, String> getJwtAuthenticationFilterParameters() {
		logger.info("getJwtAuthenticationFilterParameters()");
		Map<String, String> params = new HashMap<String, String>();
		params.put(JWTClaimKeysTSE.SUBJECT.toString(), getJwtClaims().get(JWTClaimKeysTSE.SUBJECT));
		logger.debug("params.get(" + JWTClaimKeysTSE.SUBJECT + "): " + params.get(JWTClaimKeysTSE.SUBJECT.toString()));
		
		params.put(JWTClaimKeysTSE.ISSUER.toString(), getJwtClaims().get(JWTClaimKeysTSE.ISSUER));
		logger.debug("params.get(" + JWTClaimKeysTSE.ISSUER + "): " + params.get(JWTClaimKeysTSE.ISSUER.toString()));
		
		params.put(JWTClaimKeysTSE.AUDIENCE.toString(), getJwtClaims().get(JWTClaimKeysTSE.AUDIENCE));
		logger.debug("params.get(" + JWTClaimKeysTSE.AUDIENCE + "): " + params.get(JWTClaimKeysTSE.AUDIENCE.toString()));
		
		params.put("ICMP-Enabled", String.valueOf(isPingEnabled()));
		logger.debug("params.get(ICMP-Enabled): " + params.get("ICMP-Enabled"));
		
		return params;
	}
	
	/**
	 * The audience, the host name, also serves as the host in the server URL.
	 */
	public String getServerAuthorizingHostName() {
		return getJwtAuthenticationFilterParameters().get(JWTClaimKeysTSE.AUDIENCE.toString());
	}

	// OPTIONAL PreAuthClients ENABLEMENT
	public Map<String, String> getPreAuthFilterParameters() {
		Map<String, String> params = new HashMap<String, String>();

		if (getPreAuthManager() != null) {
			for (int i = 0, j = getPreAuthManager().getPreauthClientsList().size(); i < j; i++) {
				params.put("client:" + i, getPreAuthManager().getPreauthClientsList().get(i));
			}
		}
		
		params.put("ICMP-Enabled", String.valueOf(isPingEnabled()));
		logger.debug("params.get(ICMP-Enabled): " + params.get("ICMP-Enabled"));
		
		return params;
	}
	
	@Override
	public void setDebugState(int level) {
		// Out-of-range levels become 1, e.g. 7 gives 1 and 3 stays 3.
		debugLevel = ((level >= 1) && (level <= 4)) ? level : 1;
	}
	
	@Override
	public int getDebugState() {
		return debugLevel;
	}
	
	public void logToWebConfig(int level, String message) {
		getWebConfig().logEvent(level, message);
	}
	
	@Override
	public String getServerPublicKey() {
		return AuthTool.getRSAPublicKeyString();
	}
	
	@Override
	public String getKeyGenTimestamp() {
		return AuthTool.getTimeStamp();
	}
	
	/**
	 * Sessions are closed before the keys change so clients must reconnect with the new public
	 * key; the new key and timestamp are then sent as feedback. The method always returns true.
	 */
	@Override
	public boolean regenerateKeyPair() {
		logger.warn("regenerateKeyPair() called...");
		closeAllWebSocketSessions("Authentication Keys are being regenerated." + "Reconnection with new Public Key is required");
		regenerateAuthKeys();
		getSendCommandFeedback().sendFeedback(new StringBuilder("AUTH.KEY-PUBLIC,").append(getServerPublicKey()).toString());
		getSendCommandFeedback().sendFeedback(new StringBuilder("AUTH.KEY-GEN,").append(getKeyGenTimestamp()).toString());
		logToWebConfig(2, "Authentication Keys have been regenerated.");
		return true;
	}
	
	@Override
	public List<String> getConnectedClientList() {
		List<String> allList = new ArrayList<String>();
		serverEventListeners.forEach((device) -> {
			List<String> list1 = new ArrayList<String>(); // local list to hold modified items for the device
			device.getListener().getConnectedClientList().forEach((item) -> { // get list of items for the device and modify with device tag and store in local list
				item = item.concat("," + device.getId());
				list1.add(item);
			});
			allList.addAll(list1); // add local list of modified items to total list
		});
		return allList;
	}
	
	@Override
	public void closeAllWebSocketSessions(String reason) {
		serverEventListeners.forEach((device) -> device.getListener().closeAllSockets(reason));
	}
	
	@Override
	protected boolean handleCommandEvent(int index, Event evt, String cmd, String[] params, boolean feedback) {
		logger.info("handleCommandEvent(" + index + "," + evt + "," + cmd + "," + params + "," + feedback + ") called...");
		try {
			INetLinxMessage nmi = new NetLinxMessageImpl(evt);
			if (feedback) {
				switch (cmd.toUpperCase()) {
					case CMD_AUTHKEY :
						processAuthKeyQuery(nmi);
						return true;
					case CMD_CLIENTS :
						processClientQuery(nmi);
						return true;
					case CMD_URL :
						getSendCommandFeedback().sendFeedback(new StringBuilder(cmd).append("-").append(getServerUrl()).toString());
						return true;
					case CMD_DEBUG :
						// Reports the current debug level as "DEBUG-<level>".
						processDebugEvent(new ModuleComponentEvent(this, getDebugState(), 1));
						return true;
					case CMD_PROPERTY :
						// Replies "PROPERTY-<name>,<value>" for the name in the first parameter.
						getSendCommandFeedback().sendFeedback(new StringBuilder(cmd).append("-").append(params[0]).append(",").append(getProperty(params[0])).toString());
						return true;
					default:
						// OPTIONAL PreAuthClients ENABLEMENT
						if (isPreAuthClientEnabled() && cmd.equalsIgnoreCase("CLIENTS.PREAUTH")) {
							return getPreAuthManager().handleCommandEvent(index, evt, cmd, params, feedback);
						}
						return false;
				}
			} else {
				switch (cmd.toUpperCase()) {
					case CMD_AUTHKEY :
						return processAuthKeyCommand(nmi);
					case CMD_CLIENTS :
						return processClientCommand(nmi);
					case CMD_DEBUG :
						setDebugState(NumericUtil.atoi(params[0]));
						return true;
					case CMD_PROPERTY :
						setProperty(params);
						return true;
					case CMD_REINIT :
						reinitialize();
						return true;
					default:
						// OPTIONAL PreAuthClients ENABLEMENT
						if (getPreAuthManager() != null && cmd.equalsIgnoreCase("CLIENTS.PREAUTH")) {
							return getPreAuthManager().handleCommandEvent(index, evt, cmd, params, feedback);
						}
						return false;
				}
			}
		} catch (Exception e) {
			logger.error("Exception in handleCommandEvent: " + e.getLocalizedMessage());
		}
		return false;
	}
	
	/* * * * * * * * * * * * * * * * * * * * * * * *
	 * NetLinx Message Interface
	 */
	private String getServerUrl() {
		try {
			URI uri = new URI(getProtocolActive().toLowerCase(), null, getServerAuthorizingHostName(), (int) getPortActive(), null, null, null);
			return uri.toString();
		} catch (URISyntaxException e) {
			logger.exception(e, "Exception at getWebServerContext()");
			return "---";
		}
	}
	
	/**
	 * Only the PUBLIC and GEN parameters produce a reply, e.g. "AUTH.KEY-PUBLIC,<key>"; anything
	 * else sends nothing.
	 */
	private void processAuthKeyQuery(INetLinxMessage nmi) {
		String cmd = nmi.getCommand().substring(1); // the reply drops the query mark
		if (!nmi.getParameters().isEmpty() && nmi.getParameters().get(0).equals("PUBLIC")) {
			getSendCommandFeedback().sendFeedback(new StringBuilder(cmd).append("-").append(nmi.getParameters().get(0)).append(",").append(getServerPublicKey()).toString());
		} else if (!nmi.getParameters().isEmpty() && nmi.getParameters().get(0).equals("GEN")) {
			getSendCommandFeedback().sendFeedback(new StringBuilder(cmd).append("-").append(nmi.getParameters().get(0)).append(",").append(getKeyGenTimestamp()).toString());
		}
	}
	
	/**
	 * Only REGEN is acted on; data initialization is cleared before the keys are regenerated.
	 */
	private boolean processAuthKeyCommand(INetLinxMessage nmi) {
		if (!nmi.getParameters().isEmpty() && nmi.getParameters().get(0).equals("REGEN")) {
			setDataInitialized(false);
			return regenerateKeyPair();
		}
		return false;
	}
	
	/**
	 * Sends one line per client, numbered from 1 with the total, e.g.
	 * "CONNECTED.CLIENTS-1,2,<client>"; an empty list sends "CONNECTED.CLIENTS-". The list is
	 * rebuilt on each call.
	 */
	private void processClientQuery(INetLinxMessage nmi) {
		String cmd = nmi.getCommand().substring(1); // the reply drops the query mark
		if (!getConnectedClientList().isEmpty()) {
			for (int i = 0, j = getConnectedClientList().size(); i < j; i++) {
				getSendCommandFeedback().sendFeedback(new StringBuilder(cmd).append("-").append(String.valueOf((i + 1))).append(",").append(String.valueOf(j)).append(",").append(getConnectedClientList().get(i)).toString());
			}
		} else getSendCommandFeedback().sendFeedback(new StringBuilder(cmd).append("-").toString());
	}
	
	/**
	 * DISCONNECT closes every session only when a second parameter matches "0" or "ALL" through
	 * StringUtils.contains. A missing first parameter throws, and the caller catches it.
	 */
	private boolean processClientCommand(INetLinxMessage nmi) {
		if (nmi.getParameters().get(0).equals("DISCONNECT")) {
			if (nmi.getParameters().size() >= 2) {
				if (StringUtils.contains(nmi.getParameters().get(1).toString(), new String[] { "0", "ALL" })) {
					closeAllWebSocketSessions("Session terminated from command API.");
					return true;
				}
			}
		}
		return false;
	}
	
	/* * * * * * * * * * * * * * * * * * * * * * * *
	 * ADVANCED COMPONENT EVENTS PROCESSING
	 */
	@Override
	public void processDeviceOnLineEvent(ModuleComponentEvent evt) {
		logger.info("processDeviceOnLineEvent(" + evt.getBoolValue() + ")");
		Event e = new Event();
		e.dps = getVirtualDevice().getDPS();
		e.type = evt.getBoolValue() ? 4 : 8;
		e.dataValue = evt.getBoolValue();
		e.idx = 251;
		processAdvancedEvent(new ModuleComponentEvent(this, new AdvancedEvent(evt.getBoolValue() ? 4 : 8, TypeSafeEnumBase.INVALID), e, getVirtualDevice().getDPS().getPort()));
		moduleEventListeners.forEach((listener) -> listener.processDeviceOnLineEvent(evt));
	}
	
	@Override
	public void processDataInitializedEvent(ModuleComponentEvent arg0) {
		logger.info("processDataInitializedEvent(" + arg0.getBoolValue() + ")");
		Event e = new Event();
		e.dps = getVirtualDevice().getDPS();
		e.type = arg0.getBoolValue() ? 4 : 8;
		e.dataValue = arg0.getBoolValue();
		e.idx = 252;
		processAdvancedEvent(new ModuleComponentEvent(this, new AdvancedEvent(arg0.getBoolValue(), TypeSafeEnumBase.INVALID), e, getVirtualDevice().getDPS().getPort()));
		moduleEventListeners.forEach((listener) -> listener.processDataInitializedEvent(arg0));
	}
	
	/**
	 * Sends "DEBUG-<level>" and forwards the event to the module listeners.
	 */
	public void processDebugEvent(ModuleComponentEvent arg0) {
		logger.info("processDebugEvent(" + arg0.getIntValue() + ")");
		getSendCommandFeedback().sendFeedback(new StringBuilder(CMD_DEBUG).append("-").append(NumericUtil.itoa(arg0.getIntValue())).toString());
		moduleEventListeners.forEach((listener) -> listener.processDebugEvent(arg0));
	}
	
	@Override
	public void processAdvancedEvent(ModuleComponentEvent evt) {
		logger.warn("processAdvancedEvent(" + evt.getEventObject().type + ")");
		switch (evt.getEventObject().type) {
			case 4 :
				logger.debug("Setting Channel ON: " + evt.getIndex() + ":" + evt.getEventObject().getChannelID());
				getVirtualDevice().onFeedbackChannel(evt.getEventObject().getChannelID());
				break;
			case 8 :
				logger.debug("Setting Channel OFF: " + evt.getIndex() + ":" + evt.getEventObject().getChannelID());
				getVirtualDevice().offFeedbackChannel(evt.getEventObject().getChannelID());
				break;
			case 64 :
				if (evt.getEventObject().dataValue instanceof byte[]) {
					String cmd = new String((byte[]) evt.getEventObject().dataValue);
					logger.debug("Sending Command: " + evt.getIndex() + ":" + cmd);
					getVirtualDevice().sendCommand(cmd);
				}
				break;
		}
	}
	
	/*
	 * NetLinx data event handling
	 */
	public void handleDataEvent(Event event) {
		logger.info("handleDataEvent(" + event + ")");
		if (event.type == 64 && event.dataValue instanceof byte[]) {
			String cmd = new String((byte[]) event.dataValue);
			super.handleCommandEvent(event, cmd);
		}
	}
	
	@Override
	public void addModuleComponentListener(IModuleComponentListener listener) {
		if (!moduleEventListeners.contains(listener)) moduleEventListeners.add(listener);
	}
	
	public void removeModuleComponentListener(IModuleComponentListener listener) {
		if (moduleEventListeners.contains(listener)) moduleEventListeners.remove(listener);
	}

	// OPTIONAL PreAuthClients ENABLEMENT
	@Override
	public boolean handlePreAuthClientData(String data) {
		logger.debug("handlePreAuthClientData(" + data + ")");
		return getPreAuthManager().savePreAuthClientData(data);
	}
}
