/*
 * Connects a virtual control device to browser clients. Channel, level and command events from the
 * device ports update in-memory maps of button, level and page state, and each change is pushed as
 * a publish message through the web services gateway. Incoming WebSocket text is parsed as
 * HControl messages (disco, get, getfile, set), and their replies go either to a PrintWriter or
 * back through the gateway. Set requests, button pushes and level changes go back to port 1 of the
 * virtual device or to the per-port devices held by the device manager. The gateway exists only
 * after callbackInitializeModule runs; the gateway's listener-added callback marks the module
 * initialized, and reinitialize requires that before it rebuilds the configuration JSON and
 * reports the HTTP and WS URLs. Methods that reach the gateway without a null check rely on
 * callbackInitializeModule having run first.
 */
package com.evvato.duet.impl.webui.dr1_0_0;

import com.evvato.core.master.SystemConfig;
import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.duet.core.master.netlinx.IChannelListener;
import com.evvato.duet.core.master.netlinx.IDataListener;
import com.evvato.duet.core.master.netlinx.ILevelListener;
import com.evvato.duet.core.master.netlinx.Level;
import com.evvato.duet.da.NetLinxDevice;
import com.evvato.duet.impl.hcontrol.HControlConstants;
import com.evvato.duet.impl.hcontrol.HControlUtil;
import com.evvato.duet.impl.webui.dr1_0_0.interfaces.IWebUI;
import com.evvato.duet.impl.webui.dr1_0_0.interfaces.IWebUIG5;
import com.evvato.duet.impl.webui.dr1_0_0.interfaces.IWebUiServiceControlComponent;
import com.evvato.duet.impl.webui.dr1_0_0.web.WebServicesGateway;
import com.evvato.duet.impl.webui.dr1_0_0.web.servlet.IWebUiServlet;
import com.evvato.duet.impl.webui.dr1_0_0.webConfig.deviceControl.WebUiServiceControlComponent;
import com.evvato.duet.netlinx.utilities.NetLinxDeviceManagerImpl;
import com.evvato.duet.netlinx.utilities.interfaces.INetLinxDeviceManager;
import com.evvato.duet.webservices.server.auth.IWebAuth;
import com.evvato.duet.webservices.server.websocket.interfaces.IWebSocketController;
import com.evvato.itgCommon.lang.fileio.FileFunctions;
import com.evvato.itgCommon.lang.fileio.FileUtils;
import org.apache.commons.lang.BooleanUtils;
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
import com.evvato.itgCommon.moduleCommon.webConfig.configuration.input.types.ITGWebConfigurationInputText;
import com.evvato.itgCommon.moduleCommon.webConfig.deviceControl.custom.CustomWebControlManager;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osgi.framework.BundleContext;

/**
 * One instance serves as the device event listener, WebSocket controller, servlet backend and
 * module-initialization callback. The UI state that the servlet and WebSocket code read lives in
 * the maps below, exposed through their getters.
 */
public class WebUI extends SuperUtility
		implements IWebUI, IWebAuth, IWebSocketController, IWebUIG5, IWebUiServlet, IWebUiServiceControlComponent,
		IInitializeModuleCallback, IChannelListener, ILevelListener, IDataListener {

	// Hold the button states, channel number/status, button text, etc
	private final INetLinxDeviceManager netLinxDeviceManager;
	/**
	 * Keyed by WebUiServletUtil.getButtonId(port, channel). Only channels that are on are stored,
	 * with value true; turning a channel off removes its key, so an absent key means off.
	 */
	private final Map<String, Object> buttonStates = new HashMap<>();
	/**
	 * Holds only non-blank button texts; a blank text removes the key.
	 */
	private final Map<String, Object> buttonTexts = new HashMap<>();
	/**
	 * Stores only hidden buttons, with value false; showing a button removes its key, so an absent
	 * key means shown.
	 */
	private final Map<String, Object> buttonShows = new HashMap<>();
	/**
	 * Stores only disabled buttons, with value false; enabling removes the key, so an absent key
	 * means enabled.
	 */
	private final Map<String, Object> buttonEnables = new HashMap<>();
	/**
	 * Holds only non-blank image names per button id; a blank name removes the entry.
	 */
	private final Map<String, Object> buttonImages = new HashMap<>();
	/**
	 * Each value is a JSONObject with any of the keys left, top, right and bottom.
	 * setButtonSizePostion merges new edges into it instead of replacing it.
	 */
	private final Map<String, Object> buttonSizePositions = new HashMap<>();
	/**
	 * Keyed by getButtonId(port, level) and holding Integer values. Zero is never stored, so an
	 * absent key reads as level 0.
	 */
	private final Map<String, Object> levelValues = new HashMap<>();
	/**
	 * Holds only pages currently shown, with value true; hiding a page removes its name.
	 */
	private final Map<String, Object> pages = new HashMap<>();

	/**
	 * Stays null until callbackInitializeModule builds it. The update* publishers check for null,
	 * so state changes before then are stored but not pushed.
	 */
	private WebServicesGateway webServicesGateway = null;
	/**
	 * Null before the first processed reinitialize, or when loading threw a JSONException.
	 * Otherwise it is either the loaded file's object or an object whose only key is "error".
	 */
	private JSONObject configJson = null;

	/**
	 * The order matters. The logger and managers must exist before properties are set, and the web
	 * configuration manager is built last because getWebConfigurationInputs creates the input
	 * definitions on first use.
	 */
	public WebUI(BundleContext bctxt, NetLinxDevice nd, Properties props) {
		super(bctxt, nd, props);

		this.logger = new ITGLogger(this);

		this._propertyManager = new PropertyManager(this, bctxt);
		this._initializeModule = new InitializeModule(this, 5000, bctxt);

		this._propertyManager.setProperty(
			WebConfigurationPropertyTSE.WEB_CONFIG_NAME.toString(),
			"AMX WebUI " + props.getProperty("Duet-Device")
		);

		netLinxDeviceManager = new NetLinxDeviceManagerImpl(this);

		// Registers device references for ports 1 to Device-Ports. Every port gets the same
		// channel and level counts. Each reference's name uses i + 1, so port 1 is named "Port2"
		// and port 3 is named "Port4".
		int j = NumericUtil.atoi(props.getProperty("Device-Ports"));
		for (int i = 1; i <= j; i++) {
			getNetDeviceManager().addNetLinxDeviceReference(
				i,
				"Port".concat(NumericUtil.itoa(i + 1)),
				this,
				NumericUtil.atoi(props.getProperty("Device-Channels")),
				NumericUtil.atoi(props.getProperty("Device-Levels"))
			);
		}

		// Passing getWebConfigurationInputs() here triggers its lazy creation of the two
		// configuration inputs.
		setWebConfig(
			new WebConfigurationManager(
				this,
				getWebConfigurationInputs(),
				new CustomWebControlManager(this, new WebUiServiceControlComponent(this))
			)
		);
	}

	@Override
	public void callbackInitializeModule() {
		//
		// This method is a callback from the initializeModule instance when the module is being initialized
		//
		this.logger.warn("callbackInitializeModule() called @ ".concat(getVirtualDevice().getDPS().toOriginalString()));

		// Initialize sendCommandFeedback handling
		this._sendCommandFeedback = new SendCommandFeedback(this);

		// The base URL is "/web/ui/<device number>". The properties argument is null when
		// Server-Duet-Device is missing or not a valid device:port:system string.
		this.webServicesGateway = new WebServicesGateway(
			this,
			getWebServicesBaseUrl(),
			getServerInitProperties()
		);

		// The module is not yet marked initialized at this point. handleGatewayListenerAdded sets
		// that flag when the gateway invokes it, and reinitialize does nothing until then.
		getWebServicesGateway().reinitialize();
	}

	private INetLinxDeviceManager getNetDeviceManager() {
		return this.netLinxDeviceManager;
	}

	/**
	 * Returns true when dps is not a three-field string inside the accepted ranges. For example,
	 * "41005:2:1" gives false, while "41005:2:0" (system 0), "40000:1:1" and "41005:2" give true.
	 */
	private boolean isNotDuetDeviceString(String dps) {
		// read device:port:system string
		boolean isDpsString = false;
		String[] split = dps.split(":");
		if (split.length == 3) {
			// The device number must be within 41001..42000, and port and system must be positive.
			// Anything that is not three colon-separated fields is not a DPS string.
			isDpsString = NumericUtil.atoi(split[0]) >= 41001 && NumericUtil.atoi(split[0]) <= 42000;	// installed modules range
			isDpsString = isDpsString && NumericUtil.atoi(split[1]) > 0;					// port
			isDpsString = isDpsString && NumericUtil.atoi(split[2]) > 0;					// system
		}
		return !isDpsString;
	}

	/**
	 * Copies each "Server-" property the initialization module received into the module
	 * properties. Server-Duet-Device is mandatory and must pass the device:port:system check, or
	 * the method returns null. The remaining properties are copied only when supplied, so unset
	 * ones keep whatever the module properties already hold.
	 */
	private IPropertyManager getServerInitProperties() {
		// Check for invalid configuration
		if (getInitializeModule().requestedProperty("Server-Duet-Device") != null) {
			getModuleProperties().setProperty(
				"Server-Duet-Device",
				getInitializeModule().requestedProperty("Server-Duet-Device").value
			);
		} else {
			BannerLogger.logit("Module cannot be initialized!  Property Server-Duet-Server has not been set.");
			return null;
		}
		if (isNotDuetDeviceString(getModuleProperties().getProperty("Server-Duet-Device"))) {
			BannerLogger.logit(
				"Module cannot be initialized!  Property Server-Duet-Server has not been set with a valid DPS."
			);
			return null;
		}

		if (getInitializeModule().requestedProperty("Server-Port") != null) {
			getModuleProperties().setProperty(
				"Server-Port",
				getInitializeModule().requestedProperty("Server-Port").value
			);
		}

		if (getInitializeModule().requestedProperty("Server-Protocol") != null) {
			getModuleProperties().setProperty(
				"Server-Protocol",
				getInitializeModule().requestedProperty("Server-Protocol").value
			);
		}

		if (getInitializeModule().requestedProperty("Server-rsa-keysize") != null) {
			getModuleProperties().setProperty(
				"Server-rsa-keysize",
				getInitializeModule().requestedProperty("Server-rsa-keysize").value		// 1024, 2048,...
			);
		}

		if (getInitializeModule().requestedProperty("Server-JKS_Path") != null) {
			getModuleProperties().setProperty(
				"Server-JKS_Path",
				getInitializeModule().requestedProperty("Server-JKS_Path").value	// Java Key Storage - actual path on the
			);																		// filesystem
		}

		if (getInitializeModule().requestedProperty("Server-JKS_Password") != null) {
			getModuleProperties().setProperty(
				"Server-JKS_Password",
				getInitializeModule().requestedProperty("Server-JKS_Password").value	// Java Key Storage Password
			);
		}

		if (getInitializeModule().requestedProperty("Server-Key_Password") != null) {
			getModuleProperties().setProperty(
				"Server-Key_Password",
				getInitializeModule().requestedProperty("Server-Key_Password").value	// Java Key Password Key=pair to use
			);
		}

		// The key is "Server-" followed by the web configuration name property's key, so the
		// server side can be given its own configuration name.
		if (getInitializeModule().requestedProperty(
			"Server-".concat(WebConfigurationPropertyTSE.WEB_CONFIG_NAME.toString())
		) != null) {
			getModuleProperties().setProperty(
				"Server-".concat(WebConfigurationPropertyTSE.WEB_CONFIG_NAME.toString()),
				getInitializeModule().requestedProperty(
					"Server-".concat(WebConfigurationPropertyTSE.WEB_CONFIG_NAME.toString())
				).value
			);
		}

		if (getInitializeModule().requestedProperty("Server-Has-PreAuthClients") != null) {
			getModuleProperties().setProperty(
				"Server-Has-PreAuthClients",
				getInitializeModule().requestedProperty("Server-Has-PreAuthClients").value	// allow pre-auth'd client
			);
		}

		// A new PropertyManager wrapped around our custom server-properties
		return new PropertyManager(this, getBundleContext());
	}

	/**
	 * Runs on the base-class reinitialize path and also from handleGatewayReinitialize. Before the
	 * gateway has marked the module initialized, it only logs a warning.
	 */
	@Override
	public void reinitialize() {
		this.logger.warn("reinitialize() called");

		if (getInitializeModule().isModuleInitialized()) {
			this.logger.info("reinitialize() processing.");

			//
			//   THIS CODE WILL BE ONLY BE CALLED WHEN THE MODULE HAS BEEN INITIALIZED
			//

			// The device will need to recheck it's online status.
			setDeviceOnLine(false);

			// We always need to recheck data initialized status.
			setDataInitialized(false);

			// Common ITG reinitialize method
			super.reinitialize();

			// construct configuration page
			try {
				// The configuration file is reread on every reinitialize, so a changed file or
				// property takes effect without a restart.
				setWebUiConfigurationJson();
			} catch (JSONException e) {
				// A JSONException is thrown here when the file text is a valid JSON array but not
				// an object. doHControlGetFile reports the resulting null as "Configuration file
				// is not a JSON object."
				configJson = null;
			}
			this.logger.debug("configJson: ".concat(String.valueOf(configJson)));

			if (getWebServicesGateway() != null) {
				getWebServicesGateway().reinitialize();
				if (this.isDataInitialized()) {
					// The feedback strings have the form "URL-HTTP,<url>" and "URL-WS,<url>",
					// matching the replies to the URL query commands in handleCommandEvent.
					getSendCommandFeedback().sendFeedback("URL-HTTP,".concat(getWebServerContext()));
					getSendCommandFeedback().sendFeedback("URL-WS,".concat(getWebSocketContext()));
				}
			}

		} else {
			this.logger.warn(
				"reinitialize() not processed." +
				"  Module has not been initialized yet @ " + getVirtualDevice().getDPS().toOriginalString()
			);
		}
	}

	public String getWebServicesBaseUrl() {
		// For a virtual device numbered 41001, this returns "/web/ui/41001".
		return "/web/ui/".concat(NumericUtil.itoa(getVirtualDevice().getDPS().getDevice()));
	}

	@Override
	public int getWebServicesPort() {
		return getWebServicesGateway().getServerGatewayPort();
	}

	public String getWebServicesProtocol() {
		return getWebServicesGateway().getServerGatewayProtocol();
	}

	private WebServicesGateway getWebServicesGateway() {
		return webServicesGateway;
	}

	@Override
	public JSONObject getWebUiConfigurationJson() {
		return configJson;
	}

	/**
	 * Loads the file named by the webui-configuration-file property from under /user. For example,
	 * "ui.json" becomes "/user/ui.json". An empty value or "n/a" counts as unset. Each failure
	 * (unset property, missing file, read error, text that is neither an object nor an array)
	 * leaves an object holding a single "error" message.
	 */
	private void setWebUiConfigurationJson() throws JSONException {
		this.configJson = new JSONObject();
		String fileName = getProperty("webui-configuration-file");
		if (!fileName.isEmpty() && !fileName.equals("n/a")) {
			String path = Paths.get("/user", fileName).toString();
			if (FileFunctions.fileDoesNotExists(path)) {
				this.configJson.put("error", "Configuration file does not exist on the NX controller.");
				return;
			} else {
				String data = null;
				try {
					data = FileUtils.readFileToString(new File(path));
				} catch (IOException e) {
					this.configJson.put("error", "Failed to read data from configuration file off the NX controller.");
					return;
				}
				// isJSONValid also accepts a JSON array. An array passes this check, and the
				// JSONObject constructor then throws, which reinitialize turns into a null
				// configJson.
				if (isJSONValid(data)) {
					this.configJson = new JSONObject(data);
					return;
				} else {
					this.configJson.put("error", "Configuration file is not valid JSON.");
					return;
				}
			}
		}
		this.configJson.put("error", "Configuration file Property has not been set for the module at the NX controller.");
	}

	/**
	 * Returns true if the text parses as either a JSON object or a JSON array. For example, "{}"
	 * and "[1]" pass, and "abc" fails.
	 */
	public static boolean isJSONValid(String test) {
		try {
			new JSONObject(test);
		} catch (JSONException ex) {
			try {
				new JSONArray(test);
			} catch (JSONException ex1) {
				return false;
			}
		}
		return true;
	}

	public void passThru(byte[] buffer) {
		// The bytes are decoded with the platform default charset and forwarded unchanged to every
		// gateway client.
		getWebServicesGateway().sendMessage(new String(buffer));
	}

	@Override
	public void handleWsMessage(String msg) {
		this.logger.warn("handleWsMessage(" + msg + ")");
		try {
			// The gateway is passed as the output, so replies go back over the WebSocket
			// connection. The error string returned here is not used; only a JSONException is
			// logged.
			handleHControlMessage(msg, getWebServicesGateway());
		} catch (JSONException e) {
			this.logger.exception(e, "Exception at handleHControlMessage(" + msg + ")");
		}
	}

	@Override
	public void handleWsConnect(String host, String username) {
		this.logger.info("handleWsConnect(" + host + ", " + username + ")");
		logToWebConfig(
			3,
			String.format("WebSocket [%s@%s] connected.", username, host)
		);
		// With host "h1" and user "u1", the controller receives "CLIENT.CONNECTED-h1,u1".
		getSendCommandFeedback().sendFeedback("CLIENT.CONNECTED-" + host + "," + username);
	}

	@Override
	public void handleWsDisconnect(String host, int statusCode) {
		this.logger.error("handleWsDisconnect(" + host + ", " + statusCode + ")");
		logToWebConfig(
			2,
			String.format("WebSocket [%s] disconnected [%d].", host, statusCode)
		);
		// With host "h1" and status 1000, the controller receives "CLIENT.DISCONNECTED-h1,1000".
		getSendCommandFeedback().sendFeedback("CLIENT.DISCONNECTED-" + host + "," + NumericUtil.itoa(statusCode));
	}

	@Override
	public void logToWebConfig(int level, String message) {
		getWebConfig().logEvent(level, message);
	}

	@Override
	protected Map<String, ITGWebConfigurationInput> getWebConfigurationInputs() {
		// The inputs are created once. The LinkedHashMap keeps their insertion order for display.
		// "webui-configuration-file" is the property that setWebUiConfigurationJson reads.
		if (super.getWebConfigurationInputs() == null) {
			Map<String, ITGWebConfigurationInput> inputs = new LinkedHashMap<String, ITGWebConfigurationInput>();
			inputs.put(
				"webui-resources-zip",
				new ITGWebConfigurationInputText("webui-resources-zip", "Web UI Resources Package")
			);
			inputs.put(
				"webui-configuration-file",
				new ITGWebConfigurationInputText("webui-configuration-file", "Web UI Configuration File")
			);
			setWebConfigurationInputs(inputs);
		}
		return super.getWebConfigurationInputs();
	}

	@Override
	public JarFile getJarFile() {

		try {
			// Opens the bundle's jar from the path computed by getJarFileName. It returns null if
			// the jar cannot be opened.
			return new JarFile(getJarFileName());
		} catch (IOException e) {
			this.logger.exception(e, "Exception @ setJarFile()");
		}

		return null;
	}

	@Override
	public String getJarFileName() {

		// Drops everything before the first "/" in the bundle location. For example,
		// "file:/bundles/a.jar" becomes "/bundles/a.jar". A location without "/" is returned as
		// is.
		String name = getBundleContext().getBundle().getLocation();
		if (name.contains("/")) {
			name = name.substring(name.indexOf("/"));
		}

		return name;
	}

	@Override
	public String getWebServerContext() {

		try {
			URI uri = new URI(
					getWebServicesProtocol().toLowerCase(),
					null,
					getWebServicesGateway().getServerHostName(),
					(Integer.valueOf(getWebServicesPort())).intValue(),
					getWebServicesGateway().getUiContext(),
					null,
					null
			);
			return uri.toString(); // get the unescaped URI as String
		} catch (URISyntaxException e) {
			this.logger.exception(e, "Exception at getWebServerContext()");
		}

		return "---";
	}

	@Override
	public String getWebSocketContext() {

		String wscontext = getWebServerContext().replace("http", "ws");
		int start = wscontext.lastIndexOf("/") + 1;
		StringBuilder builder = new StringBuilder();
		builder.append(wscontext.substring(0, start));
		builder.append("ws");
		return builder.toString();
	}

	public void handleChannelEvent(Event evt) {
		// Converts the event type to on or off and hands it to the overload, which records it
		// under the event's own port.
		handleChannelEvent(evt, evt.getChannelID(), NetLinxUtil.channelEventTypeToBool(evt.type));
	}

	public void handleChannelEvent(Event evt, int channel, boolean on) {
		this.logger.info("handleChannelEvent(" + evt.getDPS().getPort() + ":" + channel + ", " + on + ")");
		setButtonState(evt.getDPS().getPort(), channel, on);
	}

	public void handleLevelEvent(Event evt) {
		this.logger.debug("handleLevelEvent(" + evt + ")");
		handleLevelEvent(evt, evt.getLevelID(), (Level) evt.dataValue);
	}

	public void handleLevelEvent(Event evt, int level, Level value) {
		this.logger.info("handleLevelEvent(" + evt.getDPS().getPort() + ":" + level + ", " + value.intValue() + ")");
		// Levels are clamped to 0..255 before being stored and published. For example, 300 becomes
		// 255 and -5 becomes 0.
		setLevelValue(evt.getDPS().getPort(), level, Math.max(0, Math.min(value.intValue(), 255)));
	}

	public void handleDataEvent(Event evt) {
		this.logger.info(
				"handleDataEvent(",
				evt.getDPS().getPort() + ":" +
				NetLinxUtil.eventTypeToStr(evt),
				((evt.type == 64)? " " + NetLinxUtil.eventValToStr(evt) : ""),
				") called..."
		);
		// command events on ports other than 1 are handled as commands
		if (evt.type == 64 && evt.getDPS().getPort() != 1) {
			// The base handler receives the decoded command text and is expected to dispatch it to
			// the parsed-command handleCommandEvent overload below. Everything else, including
			// commands on port 1, goes to the base data handling.
			super.handleCommandEvent(evt, NetLinxUtil.eventValToStr(evt));
		} else {
			super.handleDataEvent(evt, evt.dataType);
		}
	}

	@Override
	protected boolean handleCommandEvent(int index, Event evt, String cmd, String params[], boolean feedback) {
		this.logger.info("handleCommandEvent(" + index + "," + evt + "," + cmd + "," + params + "," + feedback + ") called...");

		try {
			// Used only by the CLIENTS.CONNECTED disconnect branch, which reads the parameters as
			// a list instead of from params.
			INetLinxMessage nmi = new NetLinxMessageImpl(evt);

			// ========================================
			// 			Handle Feedback Commands
			// ========================================
			//
			if (feedback) {
				// These commands will send feedback IF they are successful
				//
				switch (cmd.toUpperCase()) {
					case "URL": {
						// get server url info
						switch (params[0]) {
							case "HTTP": {
								// get TO http end point
								getSendCommandFeedback().sendFeedback(cmd.concat("-").concat(params[0]).concat(",").concat(getWebServerContext()));
								break;
							}
							case "WS": {
								// get TO ws end point
								getSendCommandFeedback().sendFeedback(cmd.concat("-").concat(params[0]).concat(",").concat(getWebSocketContext()));
								break;
							}
						}
						break;
					}
					case "CLIENTS.CONNECTED": {
						// get connected client list
						if (!getConnectedClientList().isEmpty()) {
							int j = getConnectedClientList().size();
							for (int i = 0; i < j; i++) {
								// get TO list of clients
								getSendCommandFeedback().sendFeedback(
										cmd + "-"
												+ NumericUtil.itoa(i + 1) + ","
												+ NumericUtil.itoa(j) + ","
												+ getConnectedClientList().get(i)
								);
							}
						} else {
							// get TO list of clients
							getSendCommandFeedback().sendFeedback(cmd.concat("-"));
						}

						break;
					}
					case "SERVER.PROPERTY": {
						// gateway property values
						if (getWebServicesGateway() != null) {
							// get TO server property
							getSendCommandFeedback().sendFeedback(
								cmd + "-" + params[0] + "," +
									getWebServicesGateway().getServerGatewayProperty(params[0])
							);
						}
						break;
					}
					case "SERVER.DEBUG": {
						// gateway debug set
						if (getWebServicesGateway() != null) {
							// get TO server debug
							getSendCommandFeedback().sendFeedback(
								cmd.concat("-").concat(NumericUtil.itoa(getWebServicesGateway().getServerGatewayDebug()))
							);
						}
						return true;	// no suppress command
					}
					default: {
						return false;
					}
				}
			} else {

				// Unlike the feedback branch, this switch falls through to the HControl handling
				// for any header it does not match.
				switch (cmd.toUpperCase()) {

					// ==== This is the ITG command to handle disconnecting web sockets.
					case "CLIENTS.CONNECTED": {
						// Needs "DISCONNECT" and a second parameter. "0" or "ALL" closes every
						// session; any other value is passed to the gateway as the identifier of a
						// single socket.
						if (nmi.getParameters().get(0).equals("DISCONNECT") && nmi.getParameters().size() >= 2) {
							// disconnect all specified clients
							if (StringUtils.contains(nmi.getParameters().get(1).toString(), new String[] {"0", "ALL"})) {
								closeAllWebSocketSessions("Session terminated from command API.");
								return true;
							} else {
								getWebServicesGateway().closeSocket(nmi.getParameters().get(1).toString(), "Session terminated from command API.");
								return true;
							}
						}
						return false;
					}

					// ========================================
					// 			Handle Config Set Commands
					// ========================================
					//
					// ==== This is the gateway set a server gateway property.
					case "SERVER.PROPERTY": {
						// The Property needs to be saved for the next boot
						setProperty("Server-" + params[0], params[1]);
						if (getWebServicesGateway() != null) {
							getWebServicesGateway().setServerGatewayProperty(params);
						}
						return false;	// suppress command
					}
					// ==== This is the handle the set debug logger level on the web server.
					case "SERVER.DEBUG": {
						if (getWebServicesGateway() != null) {
							// A non-numeric level throws NumberFormatException, which the outer
							// catch turns into a false return.
							getWebServicesGateway().setServerGatewayDebug(Integer.valueOf(params[0]));
						}
						return false;	// suppress command
					}
					// ==== This is the handle the reinitialize of the gateway connections if they are in a failed state.
					case "SERVER.REINIT": {
						if (getWebServicesGateway() != null) {
							getWebServicesGateway().reinitializeServerGateway();
						}
						return false;	// suppress command
					}
				}

				// handle the HControl type commands that manipulate the web ui
				if (!handleHControlCommand(index, cmd, params)) {
					return false;			// suppress command
				}

			}

		} catch (Exception e) {
			this.logger.error("Exception in handleCommandEvent: " + e.getLocalizedMessage());
			return false;
		}

		return true;	// process command
	}

	@Override
	public void closeAllWebSocketSessions(String reason) {
		getWebServicesGateway().closeAllSockets(reason);
	}

	@Override
	public List<String> getConnectedClientList() {
		return getWebServicesGateway().getConnectedClientList();
	}

	@Override
	public void handleGatewayListenerAdded() {
		this.logger.info("handleGatewayListenerAdded() @ ".concat(getVirtualDevice().getDPS().toOriginalString()));
		getInitializeModule().setModuleInitialized();
	}

	@Override
	public void handleGatewayReinitialize() {
		this.logger.info("handleGatewayReinitialize() @ ".concat(getVirtualDevice().getDPS().toOriginalString()));
		reinitialize();
	}

	@SuppressWarnings("unused")
	private boolean handleHControlCommand(int port, String hdr, String params[]) {

		this.logger.info(
			"handleHControlCommand(" + port + ", " + hdr + ", " + Arrays.toString(params) + ")"
		);

		boolean process = false;
		if (HControlConstants.HCONTROL_CMD.contains(hdr)) {
			process = true;

			switch (hdr.toUpperCase()) {
				case "^SHO": {		// Show Text
					// Button Shows
					if (params.length >= 2) {
						// Only "1" shows a button; any other value hides it. For example,
						// "^SHO-5,0" hides channel 5 on this port.
						setButtonShow(port, NumericUtil.atoi(params[0]), params[1].equals("1"));
					}
					break;
				}
				case "^ENA": {		// Enable Text
					// Button Enables
					if (params.length >= 2) {
						setButtonEnable(port, NumericUtil.atoi(params[0]), params[1].equals("1"));
					}
					break;
				}
				case "^BSP": {		// Button Size Postion Text
					// Button Size Positions
					// ^BSP-<channel>,<L>,<T>,<R>,<B>
					setButtonSizePostion(
						port,
						NumericUtil.atoi(params[0]),
						(params.length >= 2)? NumericUtil.atoi(params[1]) : Integer.MIN_VALUE,
						(params.length >= 3)? NumericUtil.atoi(params[2]) : Integer.MIN_VALUE,
						(params.length >= 4)? NumericUtil.atoi(params[3]) : Integer.MIN_VALUE,
						(params.length >= 5)? NumericUtil.atoi(params[4]) : Integer.MIN_VALUE
					);
					break;
				}
				case "^TXT": {		// Button Text
					// Button Texts
					if (params.length >= 3) {
						// params[1] is a state number that setButtonText only logs. The text is
						// keyed by port and channel alone, so a later state overwrites an earlier
						// one.
						setButtonText(port, NumericUtil.atoi(params[0]), NumericUtil.atoi(params[1]), params[2]);
					}
					break;
				}
				case "^BMP": {		// Button Bitmap - image
					// Button Images
					if (params.length >= 3) {
						setButtonImage(port, NumericUtil.atoi(params[0]), NumericUtil.atoi(params[1]), params[2]);
					}
					break;
				}
				case "^PGE": {		// Page Names visible/hidden
					// Pages
					boolean show = true;
					// The optional second field is read as a number, with any nonzero value
					// meaning show. "^PGE-Main,0" hides Main, while "^PGE-Main" shows it.
					if (params.length > 1) {
						show = BooleanUtils.toBoolean(NumericUtil.atoi(params[1]));
					}
					setPage(params[0], show);
					break;
				}
			}
		}

		return process;
	}

	/**
	 * The command validity checked as well as making sure the proper JSON format is being used
	 */
	@SuppressWarnings("unused")
	public String handleHControlMessage(String hcontrol, Object output) throws JSONException {

		this.logger.info("handleHControlMessage(" + hcontrol + ")");

		StringBuilder errorMessage = new StringBuilder();
		String name = HControlUtil.getHControlMessageName(hcontrol);
		this.logger.debug("message name: " + name);

		String json = null;
		List<JSONObject> objList = null;
		if (!name.isEmpty()) {
			json = HControlUtil.getHControlMessageJSON(hcontrol);
			objList = HControlUtil.parseHControlJson(json);
			// A null list means the JSON body could not be parsed, so no handler is run.
			if (objList == null) {
				errorMessage.append("Invalid JSON: " + json);
			}
		} else {
			errorMessage.append("Invalid HControl Message Name");
		}

		if (objList != null) {
			switch (name) {		// Handle request command
	    		case "disco":
	    			errorMessage.append(doHControlDisco(objList, output));
	    			break;
	    		case "get":
	    			errorMessage.append(doHControlGet(objList, output));
	    			break;
	    		case "getfile":
	    			errorMessage.append(doHControlGetFile(objList, output));
	    			break;
	    		case "set":
	    			errorMessage.append(doHControlSet(objList, output));
	    			break;
	    		default:
	    			errorMessage.append("Unsupported HControl message name: ".concat(name));
			}
		}

		if (!errorMessage.toString().isEmpty()) {
			return "Error : ".concat(errorMessage.toString());
		} else {
			return "";
		}
	}

	private String doHControlGetFile(List<JSONObject> objList, Object output) {
		this.logger.info("doHControlGetFile(objList[ ".concat(String.valueOf(objList.size())).concat(" ])"));
		StringBuilder errorMessage = new StringBuilder();
		objList.forEach(d -> {
			this.logger.debug("d: ".concat(d.toString()));
			try {
				// Only the "/config" path is answered; other paths produce no output. The reply is
				// three messages: a getfile header with blocksize, state "begin" and length; one
				// "block" carrying all the Base64 data as block 1; and a final "block" with empty
				// data. For the config {"a":1}, the 7 bytes encode to 12 characters, so length is
				// 12.
				if (d.has("path") && d.getString("path").equals("/config")) {
					List<String> msgs = new LinkedList<String>();
					JSONObject config = new JSONObject();
					config.put("path", d.getString("path"));
					// setWebUiConfigurationJson leaves an "error" key when loading fails, which
					// covers a missing property, a missing file, a read failure and invalid JSON.
					// A null configuration means the file could not be loaded as a JSON object.
					if (getWebUiConfigurationJson() == null) {
						config.put("error", "Configuration file is not a JSON object.");
						msgs.add(HControlConstants.HCONTROL_MSG_RESPONSE_GETFILE + config.toString());
					} else if (getWebUiConfigurationJson().has("error")) {
						config.put("error", getWebUiConfigurationJson().getString("error"));
						msgs.add(HControlConstants.HCONTROL_MSG_RESPONSE_GETFILE + config.toString());
					} else {
						String data = new String(Base64.getEncoder().encode(getWebUiConfigurationJson().toString().getBytes()));
						// A requested blocksize is echoed in the header; otherwise the header
						// reports the whole data length. In both cases all the data goes out as
						// block 1.
						if (d.has("blocksize")) {
							config.put("blocksize", d.getInt("blocksize"));
						} else {
							config.put("blocksize", data.length());
						}
						config.put("state", "begin");
						config.put("length", data.length());
						msgs.add(HControlConstants.HCONTROL_MSG_RESPONSE_GETFILE + config.toString());
						config = new JSONObject();
						config.put("path", d.getString("path"));
						config.put("blockno", 1);
						config.put("data", data);
						msgs.add("block ".concat(config.toString()));
						config = new JSONObject();
						config.put("path", d.getString("path"));
						config.put("data", "");
						msgs.add("block ".concat(config.toString()));
					}
					// Messages are delivered in list order, written to a PrintWriter or sent
					// through the gateway.
					Iterator<String> it = msgs.iterator();
					while (it.hasNext()) {
						if (output instanceof PrintWriter) {
							((PrintWriter)output).write(it.next());
						} else if (output instanceof WebServicesGateway) {
							((WebServicesGateway)output).sendMessage(it.next());
						}
					}
				}
			} catch (JSONException e) {
				errorMessage.append("doHControlGetFile() -> JSON parsing issues");
			}
		});
		return "";
	}

	private String doHControlDisco(List<JSONObject> objList, Object output) {
		this.logger.info("doHControlDisco(objList[ ".concat(String.valueOf(objList.size())).concat(" ])"));
		StringBuilder errorMessage = new StringBuilder();
		// Sends one disco reply per request object. Only names in HCONTROL_DISCO_PARAMS are
		// answered, and other names are skipped. For example, params ["name","version"] produce
		// {"name":...,"version":...}. Requesting "auth" needs an "authmode" field in the request,
		// or a JSONException abandons that object's reply.
		objList.forEach(d -> {		// for each HCONTROL_MSG_DISCO json params
			try {
				 JSONArray params = d.getJSONArray("params");
				 JSONObject disco = new JSONObject();
				 for (int i = 0, j = params.length(); i < j; i++) {
				 	if (HControlConstants.HCONTROL_DISCO_PARAMS.contains(params.get(i))) {
				 		String param = params.getString(i);
				 		this.logger.debug("param: ".concat(param));
				 		switch (param) {
				 			case "auth":
				 				// Web Authentication Information
			 					JSONObject auth = new JSONObject();
								auth.put("mode", d.getString("authmode"));	// TODO: Based this off the actual auth modes
				 				disco.put(param, auth);						// supported IAW property acceptable values
				 				break;
				 			case "classname":
				 				// Full Module Class Name Information
				 				disco.put(param, this.getClass().getName());
				 				break;
				 			case "guid":
				 				// A guid for the module
				 				disco.put(param, new String(Base64.getEncoder().encode(SystemConfig.getUniqueID())));
				 				break;
				 			case "name":
				 				// The module instance name
				 				disco.put(param, ((WebConfigurationManager)getWebConfig()).getInstanceName());
				 				break;
				 			case "serialnumber":
				 				// The system's serial number for which the module resides
				 				disco.put(param,  SystemUtils.getSerialNumber());
				 				break;
				 			case "version":
				 				// Bundle Version Information
				 				disco.put(param, getProperty("Bundle-Version"));
				 				break;
				 		}
				 	}
				}
				 if (output instanceof PrintWriter) {
					 ((PrintWriter)output).write(HControlConstants.HCONTROL_MSG_RESPONSE_DISCO + disco.toString());
				 } else if (output instanceof WebServicesGateway) {
					 ((WebServicesGateway)output).sendMessage(HControlConstants.HCONTROL_MSG_RESPONSE_DISCO + disco.toString());
				 }

			} catch (JSONException e) {
				errorMessage.append("doHControlDisco() -> JSON parsing issues");
			}
		});
		return "";
	}

	private String doHControlGet(List<JSONObject> objList, Object output) {
		this.logger.info("doHControlGet(objList[ ".concat(String.valueOf(objList.size())).concat(" ])"));
		StringBuilder errorMessage = new StringBuilder();
		objList.forEach(j -> {		// for each HCONTROL_MSG_GET json path
			try {
				// The leading "/" makes path[0] empty, and path[1] must be one of
				// WebUiServletUtil.PATH_TYPES. "/button/3" calls getHControlToJSON(this, "button",
				// "", 3, 1). "/button/3/x" passes name "x" with 3 and 1. "/button/2/3/x" passes
				// name "x", 3 and 2.
				String[] path = j.get("path").toString().split("/");
				this.logger.debug("path.split: ".concat(Arrays.toString(path)));
				if (WebUiServletUtil.PATH_TYPES.contains(path[1])) {
					String msg = "";
					if (path.length == 3) {
						// this device, page, any object
						msg = WebUiServletUtil.getHControlToJSON(
							this,
							path[1], "", NumericUtil.atoi(path[2]), 1
						);
					} else if (path.length == 4) {
						// this device, page, name
						msg = WebUiServletUtil.getHControlToJSON(
							this,
							path[1], path[3], NumericUtil.atoi(path[2]), 1
						);
					} else if (path.length > 4) {
						// device, page, name
						msg = WebUiServletUtil.getHControlToJSON(
							this,
							path[1], path[4], NumericUtil.atoi(path[3]), NumericUtil.atoi(path[2])
						);
					}
					// With only two path parts, msg stays empty and a bare get response is still
					// sent.
					if (output instanceof PrintWriter) {
						((PrintWriter)output).write(HControlConstants.HCONTROL_MSG_RESPONSE_GET + msg);
					} else if (output instanceof WebServicesGateway) {
						((WebServicesGateway)output).sendMessage(HControlConstants.HCONTROL_MSG_RESPONSE_GET + msg);
					}
				}
				else {
					errorMessage.append(
						"doHControlSet() -> Unsupported type: ".concat(path[1])
					);
				}
			} catch (JSONException e) {
				errorMessage.append("doHControlGet() -> JSON parsing issues");
			}
		});

		if (!errorMessage.toString().isEmpty()) {
			return "Error : ".concat(errorMessage.toString());
		} else {
			return "";
		}
	}

	private String doHControlSet(List<JSONObject> objList, Object output) {	// update button objects (channel)
		this.logger.info("doHControlSet(objList[ ".concat(String.valueOf(objList.size())).concat(" ])"));
		StringBuilder errorMessage = new StringBuilder();
		objList.forEach(j -> {		// for each HCONTROL_MSG_SET json path
			try {
					// The path is parsed the same way as in doHControlGet, and the set response is
					// sent before the value is applied. "/button/5" calls setEventAtModule(this,
					// "button", "5", value). "/button/2/5" passes "5", value and index 2. A
					// missing "value" key throws after the response has already been sent.
					String[] path = j.get("path").toString().split("/");
					this.logger.debug("path.split: ".concat(Arrays.toString(path)));
					if (WebUiServletUtil.PATH_TYPES.contains(path[1])) {
						HControlUtil.sendHControlResponse(HControlConstants.HCONTROL_MSG_RESPONSE_SET, j, output);
						String value = j.get("value").toString();
						if (path.length == 3) {
							// no event type defined so just use the type
							// property
							WebUiServletUtil.setEventAtModule(this, path[1], path[2], value);
						} else if (path.length > 3) {
							// event type AND index defined so no
							// pre-processing is needed
							WebUiServletUtil.setEventAtModule(this, path[1], path[3], value, NumericUtil.atoi(path[2]));
						}
					}
					else {
						errorMessage.append(
							"doHControlSet() -> Unsupported type: ".concat(path[1])
						);
					}
			} catch (JSONException e) {
				errorMessage.append("JSON parsing issues");
			}
		});
		if (!errorMessage.toString().isEmpty()) {
			return "Error : ".concat(errorMessage.toString());
		} else {
			return "";
		}
	}


	@Override
	public void buttonPush(String buttonId) {
		// The overload without a port always targets port 1, the module's own virtual device.
		buttonPush(1, buttonId);	// push internally THIS control system
	}

	@Override
	public void buttonPush(int port, String buttonId) {
		this.logger.info("buttonPush(" + buttonId + ")");
		int button = NumericUtil.ATOI(buttonId);
		this.logger.debug("btnIndx: ".concat(String.valueOf(button)));
		// Port 1 reports the push as button feedback to the virtual device. Other ports turn on
		// the input channel of that port's device reference from the device manager.
		if (port == 1) {
			WebUIToVirtualDevice.fnSendButtonFeedback(this, WebUiEventEnum.BUTTON, true, button, port);
		} else {
			getNetDeviceManager().getNetLinxDeviceByPort(port).onInputChannel(button);
		}
	}

	@Override
	public void buttonRelease(String buttonId) {
		buttonRelease(1, buttonId);	// release internally THIS control system
	}

	@Override
	public void buttonRelease(int port, String buttonId) {
		this.logger.info("buttonRelease(" + port + ", " + buttonId + ")");
		int button = NumericUtil.ATOI(buttonId);
		this.logger.debug("btnIndx: ".concat(String.valueOf(button)));
		// Mirrors buttonPush: port 1 sends release feedback, and other ports turn the input
		// channel off.
		if (port == 1) {
			WebUIToVirtualDevice.fnSendButtonFeedback(this, WebUiEventEnum.BUTTON, false, button, port);
		} else {
			getNetDeviceManager().getNetLinxDeviceByPort(port).offInputChannel(button);
		}
	}

	@Override
	public Map<String, Object> getButtonStates() {
		return buttonStates;
	}

	private void updateButtonState(int port, int channel) {
		try {
			if (getWebServicesGateway() != null) {
				// Publishes the "channel" view of this one button, so clients get just the changed
				// entry instead of the whole map.
				String msg = WebUiServletUtil.buttonsToJSON(this, port, channel, "channel");
				getWebServicesGateway().sendMessage(HControlConstants.HCONTROL_MSG_RESPONSE_PUBLISH + msg);
			}
		} catch (JSONException e) {
			this.logger.exception(e, "Exception at updateButtonState(" + channel + ")");
		}
	}

	@SuppressWarnings("rawtypes")
	private void setButtonState(int port, int channel, boolean on) {
		logger.info("setButtonState(" + port + ", " + channel + ", " + on + ")");
		if (on) {
			// Only true is stored; turning off removes the key, which readers treat as off. The
			// change is then published.
			getButtonStates().put(WebUiServletUtil.getButtonId(port, channel), on);
		} else {
			Map map = getButtonStates();
			map.remove(WebUiServletUtil.getButtonId(port, channel));
		}
		updateButtonState(port, channel);
	}

	@Override
	public Map<String, Object> getButtonTexts() {
		return buttonTexts;
	}

	private void updateButtonText(int port, int channel) {
		try {
			if (getWebServicesGateway() != null) {
				String msg = WebUiServletUtil.buttonsToJSON(this, port, channel, "text");
				getWebServicesGateway().sendMessage(HControlConstants.HCONTROL_MSG_RESPONSE_PUBLISH + msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	@SuppressWarnings({ "rawtypes", "unused" })
	private void setButtonText(int port, int channel, int state, String text) {

		logger.info("setButtonText(" + port + ", " + channel + ", " + state + ", " + text + ")");

		// A blank text clears the entry instead of storing an empty string.
		if (StringUtils.isNotBlank(text)) {
			getButtonTexts().put(WebUiServletUtil.getButtonId(port, channel), text);
		} else {
			Map map = getButtonTexts();
			map.remove(WebUiServletUtil.getButtonId(port, channel));
		}
		updateButtonText(port, channel);
	}

	@Override
	public Map<String, Object> getButtonSizePositions() {
		return buttonSizePositions;
	}

	private void updateButtonSizePostion(int port, int channel) {
		try {
			if (getWebServicesGateway() != null) {
				String msg = WebUiServletUtil.buttonsToJSON(this, port, channel, "sizeposition");
				getWebServicesGateway().sendMessage(HControlConstants.HCONTROL_MSG_RESPONSE_PUBLISH + msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings({ "rawtypes", "unused", "unchecked" })
	private void setButtonSizePostion(int port, int channel, int left, int top, int right, int bottom) {

		logger.info("setButtonSizePostion(" + port + ", " + channel + ", " + left + ")");
		JSONObject ltrb;
		// The existing JSONObject is updated in place, so only the edges given here change. For
		// example, {left:10} updated with top 5 and negative others becomes {left:10, top:5}.
		if (getButtonSizePositions().containsKey(WebUiServletUtil.getButtonId(port, channel))) {
			ltrb = (JSONObject) getButtonSizePositions().get(WebUiServletUtil.getButtonId(port, channel));
		} else {
			ltrb = new JSONObject();
		}
		try {
			// Negative values mean "leave unchanged", which is how ^BSP's missing fields arrive as
			// Integer.MIN_VALUE.
			if (left >= 0)   { ltrb.put("left",   left  ); }
			if (top >= 0)    { ltrb.put("top",    top   ); }
			if (right >= 0)  { ltrb.put("right",  right ); }
			if (bottom >= 0) { ltrb.put("bottom", bottom); }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		getButtonSizePositions().put(WebUiServletUtil.getButtonId(port, channel), ltrb);
		updateButtonSizePostion(port, channel);
	}

	@Override
	public Map<String, Object> getButtonShows() {
		return buttonShows;
	}

	private void updateButtonShow(int port, int channel) {
		try {
			if (getWebServicesGateway() != null) {
				String msg = WebUiServletUtil.buttonsToJSON(this, port, channel, "show");
				getWebServicesGateway().sendMessage(HControlConstants.HCONTROL_MSG_RESPONSE_PUBLISH + msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings({ "rawtypes", "unused" })
	private void setButtonShow(int port, int channel, boolean show) {

		logger.info("setButtonShow(" + port + ", " + channel + ", " + show + ")");

		// Only hidden buttons are stored, so the map stays empty while everything is shown.
		if (!show) {
			getButtonShows().put(WebUiServletUtil.getButtonId(port, channel), show);
		} else {
			Map map = getButtonShows();
			map.remove(WebUiServletUtil.getButtonId(port, channel));
		}
		updateButtonShow(port, channel);
	}

	@Override
	public Map<String, Object> getButtonEnables() {
		return buttonEnables;
	}

	private void updateButtonEnable(int port, int channel) {
		try {
			if (getWebServicesGateway() != null) {
				String msg = WebUiServletUtil.buttonsToJSON(this, port, channel, "enable");
				getWebServicesGateway().sendMessage(HControlConstants.HCONTROL_MSG_RESPONSE_PUBLISH + msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings({ "rawtypes", "unused" })
	private void setButtonEnable(int port, int channel, boolean enable) {

		logger.info("setButtonShow(" + port + ", " + channel + ", " + enable + ")");

		// Only disabled buttons are stored; enabling removes the entry. The log text reuses the
		// show wording.
		if (!enable) {
			getButtonEnables().put(WebUiServletUtil.getButtonId(port, channel), enable);
		} else {
			Map map = getButtonEnables();
			map.remove(WebUiServletUtil.getButtonId(port, channel));
		}
		updateButtonEnable(port, channel);
	}

	@Override
	public Map<String, Object> getButtonImages() {
		return buttonImages;
	}

	private void updateButtonImage(int port, int channel) {
		try {
			if (getWebServicesGateway() != null) {
				String msg = WebUiServletUtil.buttonsToJSON(this, port, channel, "image");
				getWebServicesGateway().sendMessage(HControlConstants.HCONTROL_MSG_RESPONSE_PUBLISH + msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	@SuppressWarnings({ "rawtypes", "unused" })
	private void setButtonImage(int port, int channel, int state, String image) {

		logger.info("setButtonText(" + port + ", " + channel + ", " + state + ", " + image + ")");

		// A blank image name removes the entry, mirroring the text handling.
		if (StringUtils.isNotBlank(image)) {
			getButtonImages().put(WebUiServletUtil.getButtonId(port, channel), image);
		} else {
			Map map = getButtonImages();
			map.remove(WebUiServletUtil.getButtonId(port, channel));
		}
		updateButtonImage(port, channel);
	}

	@Override
	public Map<String, Object> getLevelValues() {
		return levelValues;
	}

	private void updateLevelValue(int port, int level) {
		try {
			if (getWebServicesGateway() != null) {
				// Publishes the "level" view of this single port and level.
				String msg = WebUiServletUtil.levelLevelsToJSON(this, port, level, "level");
				getWebServicesGateway().sendMessage(HControlConstants.HCONTROL_MSG_RESPONSE_PUBLISH + msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	@SuppressWarnings({ "rawtypes", "unused" })
	private void setLevelValue(int port, int level, int value) {
		this.logger.debug("setLevelValue(" + port + ", " + level + ", " + value + ")");

		// Zero removes the key, so an absent level reads as 0 and the map holds only nonzero
		// values.
		if (value != 0) {
			getLevelValues().put(WebUiServletUtil.getButtonId(port, level), value);
		} else {
			Map map = getLevelValues();
			map.remove(WebUiServletUtil.getButtonId(port, level));
		}
		updateLevelValue(port, level);
	}

	@Override
	public void setLevel(String id, int value) {
		this.logger.info("setLevel(" + id + ", " + value + ")");
		this.logger.debug("getLevelValues().get(" + id + "): " + getLevelValues().get(id));
		// Acts only when the value differs from the stored one. Because 0 is never stored, setting
		// 0 on an absent key still goes through. The id has the form "port/level": "2/3" with 128
		// sends level 3 = 128 on port 2's device reference, then stores and publishes it. A port
		// or level of 0 or less is ignored.
		if (getLevelValues().get(id) == null || ((Integer)getLevelValues().get(id)).intValue() != value) {
			int port = NumericUtil.atoi(id.split("/")[0]);
			int level = NumericUtil.atoi(id.split("/")[1]);
			if (port > 0 && level > 0) {
				// Port 1 goes to the virtual device as level feedback, and other ports go through
				// the device manager. Both paths store the value unclamped.
				if (port == 1) {
					WebUIToVirtualDevice.fnSendLevelFeedback(this, WebUiEventEnum.LEVEL, level, value, port);
				} else {
					getNetDeviceManager().getNetLinxDeviceByPort(port).sendLevel(level, new Level(value));
				}
				setLevelValue(port, level, value);
			}
		}
	}

	@SuppressWarnings({ "rawtypes", "unused" })
	private void setPage(String page, boolean show) {
		this.logger.debug("setPage(" + page + ", " + show + ")");
		// Only shown pages are kept; hiding a page removes its name before the page view is
		// published.
		if (show) {
			getPages().put(page, show);
		} else {
			Map map = getPages();
			map.remove(page);
		}
		updatePage(page);
	}

	private void updatePage(String page) {
		this.logger.info("updatePage(" + page + ")");
		try {
			if (getWebServicesGateway() != null) {
				// The page view is built for device 1 only, matching the device used by
				// doHControlGet's shorter paths.
				String msg = WebUiServletUtil.pageToJSON(this, page, 1);
				getWebServicesGateway().sendMessage(HControlConstants.HCONTROL_MSG_RESPONSE_PUBLISH + msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Map<String, Object> getPages() {
		return pages;
	}

	@Override
	public String getServerPublicKey() {
		// This and the pre-auth and ping checks below delegate straight to the gateway, so they
		// need callbackInitializeModule to have run.
		return getWebServicesGateway().getServerPublicKey();
	}

	@Override
	public boolean isPreAuthClient(String client) {
		return getWebServicesGateway().isPreAuthClient(client);
	}

	@Override
	public boolean isNotPreAuthClient(String client) {
		// The negation of isPreAuthClient, using the same gateway lookup.
		return !isPreAuthClient(client);
	}

	public boolean isPreAuthClientEnabled() {
		return getWebServicesGateway().isPreAuthClientEnabled();
	}

	@Override
	public boolean isPingEnabled() {
		return getWebServicesGateway().isPingEnabled();
	}
}
