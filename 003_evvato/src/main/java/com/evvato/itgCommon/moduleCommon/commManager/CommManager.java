/*
 * Connects a NetLinx module to its device and routes traffic between them. The transport is either
 * the module's NetLinx device or an IP connection, which can be TCP, SSL, UDP, SNMP or HTTP. A 500
 * ms timer started in the constructor runs initialize once. It decides between IP and NetLinx
 * control from the "Device-Category" property, builds the heartbeat, dequeue and poll timelines
 * and the reconnect timer, and connects if IP-controlled. Outgoing messages enter through the
 * sendString overloads and are dispatched by message type. Incoming data, socket status, HTTP
 * results and SNMP values arrive through the listener callbacks and are forwarded to the module as
 * ICommListener. A shared queue lock, a consecutive-timeout counter and the online and
 * data-initialized flags tie the response timer, the queue and the reconnect logic together.
 */
package com.evvato.itgCommon.moduleCommon.commManager;

import com.evvato.duet.core.master.netlinx.DPS;
import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.duet.core.master.netlinx.Level;
import com.evvato.duet.core.util.NetLinxSystemUtil;
import com.evvato.duet.da.NetLinxDevice;
import com.evvato.duet.devicesdk.base.AdvancedEvent;
import com.evvato.duet.devicesdk.base.ModuleComponentEvent;
import com.evvato.duet.util.Timeline;
import com.evvato.duet.util.TimelineListener;
import com.evvato.duet.util.Timer;
import com.evvato.duet.util.TimerListener;
import com.evvato.itgCommon.lang.ValidateUtil;
import com.evvato.itgCommon.lang.callableInterfaces.VoidVoid;
import com.evvato.itgCommon.lang.httpclient.HttpStatus;
import com.evvato.itgCommon.lang.text.ITGByteBuffer;
import com.evvato.itgCommon.lang.text.NumericUtil;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.lang.time.ITimeConstants;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.commManager.Interface.ICommHandleHttpPostFailureInClient;
import com.evvato.itgCommon.moduleCommon.commManager.Interface.ICommListener;
import com.evvato.itgCommon.moduleCommon.commManager.Interface.ICommListenerCallback;
import com.evvato.itgCommon.moduleCommon.commManager.Interface.ICommManagerConstants;
import com.evvato.itgCommon.moduleCommon.commManager.Interface.ICommManagerQueue;
import com.evvato.itgCommon.moduleCommon.commManager.Interface.IHTTPMessage;
import com.evvato.itgCommon.moduleCommon.commManager.Interface.IHTTPSMessage;
import com.evvato.itgCommon.moduleCommon.commManager.Interface.IMessage;
import com.evvato.itgCommon.moduleCommon.commManager.Interface.ISNMPMIBMessage;
import com.evvato.itgCommon.moduleCommon.commManager.Interface.IUPNPMessage;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLoggerStackTrace;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.ISendCommand;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.SendCommand;
import com.evvato.itgCommon.moduleCommon.networkUtils.http.HttpPostWrapper;
import com.evvato.itgCommon.moduleCommon.networkUtils.http.IHTTP_Constants;
import com.evvato.itgCommon.moduleCommon.networkUtils.http.IHttpPostListener;
import com.evvato.itgCommon.moduleCommon.networkUtils.json.JSONException;
import com.evvato.itgCommon.moduleCommon.networkUtils.json.JSONObject;
import com.evvato.itgCommon.moduleCommon.networkUtils.json.JSONValidate;
import com.evvato.itgCommon.moduleCommon.networkUtils.snmp.SNMPConnection;
import com.evvato.itgCommon.moduleCommon.networkUtils.snmp.SNMPConnectionListener;
import com.evvato.itgCommon.moduleCommon.networkUtils.snmp.SNMPObject;
import com.evvato.itgCommon.moduleCommon.networkUtils.snmp.SNMPObjectIdentifier;
import com.evvato.itgCommon.moduleCommon.networkUtils.socket.ISocketConnection;
import com.evvato.itgCommon.moduleCommon.networkUtils.socket.SSLSocketConnection;
import com.evvato.itgCommon.moduleCommon.networkUtils.socket.SocketConnection;
import com.evvato.itgCommon.moduleCommon.networkUtils.socket.SocketConnectionListener;
import com.evvato.itgCommon.moduleCommon.networkUtils.udp.IUDPSocketConnectionListener;
import com.evvato.itgCommon.moduleCommon.networkUtils.udp.UDPSocketConnection;
import com.evvato.itgCommon.moduleCommon.properties.interfaces.IPropertyManager;
import com.evvato.itgCommon.moduleCommon.properties.interfaces.IPropertyManagerConstants;
import com.evvato.itgCommon.moduleCommon.timerUtils.ITGTimerImpl;
import com.evvato.itgCommon.moduleCommon.timerUtils.interfaces.IITGTimerImpl;

import java.io.StringWriter;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.Properties;

/**
 * The timers and timelines created here, and the socket, HTTP and SNMP objects it builds, are
 * given this object as their listener, so their callbacks land in the handle* methods below before
 * being passed on to the module.
 */
public class CommManager implements TimelineListener, TimerListener, SocketConnectionListener, ICommManagerConstants,
		IHttpPostListener, SNMPConnectionListener, IHTTP_Constants, ITimeConstants, IUDPSocketConnectionListener {

	/**
	 * Set by handleHttpConnectionStatus and setActiveConnection and cleared by
	 * handleSuccessfulEvent. releaseHttpClient calls releaseConnection only while this is true.
	 */
	public boolean _ActiveHTTPConnection = false;
	/**
	 * Chooses the branch in createConnection: 2 HTTP, 3 SSH, 4 SNMP, 5 UDP, 6 SSL socket, and any
	 * other value (including the initial 0) TCP. Set directly or through setDefaultConnectionType
	 * from the "Port" property.
	 */
	public int _communicationType = 0;
	/**
	 * When false, handleOfflineEvent and reconnect do not start the reconnect timer. It is written
	 * by intitializeConnection with that method's argument.
	 */
	public boolean _Reconnect = true;
	/**
	 * Opaque session value handed out by getSession. reinitialize resets it to "".
	 */
	public Object _Session = "";
	private boolean _bConnecting;
	private boolean _bDataInitialized;
	private boolean _bHeartbeating;
	private boolean _bInitialized;
	private boolean _bIPControlled;
	private boolean _bOnline;
	private boolean _bPolling;
	private boolean _bQueueing;
	/**
	 * Written only inside lockQueue under _sync. Unlocked again on success, on response timeout,
	 * on HTTP failure and on reinitialize.
	 */
	private boolean _bQueueLock;
	private boolean _bQueueTimePaused;
	private boolean _bReinitializing;
	private boolean _bSystemDiag;
	HttpPostWrapper _httpClient;
	private ICommHandleHttpPostFailureInClient _handleHttpPostFailureInClient = null;
	private ISocketConnection _ipConnection = null;
	/**
	 * Each period is held in a one-element array because Timeline takes an array of intervals.
	 * Changing element 0 and calling reload, as setDeQueueTime, setHeartBeatTime and startPolling
	 * do, changes the running period.
	 */
	private final long[] _lDeQueTime = { DEFAULT_QUEUE_TIME.intValue() };
	private final long[] _lHeartBeatTime = { DEFAULT_HEART_TIME.intValue() };
	private final long[] _lPollTime = { DEFAULT_POLL_TIME.intValue() };
	/**
	 * Number of consecutive timeouts tolerated before the device is set offline or the module is
	 * reinitialized. setMaxTimeout ignores values of zero or less, and reinitialize reloads it
	 * from "Timeout_Count".
	 */
	private int _maxTimeout = DEFAULT_TIMEOUT_COUNT;
	private final IITG_Module _module;
	private final NetLinxDevice _netLinxDevice;
	/**
	 * Consecutive timeout count. Raised by response timeouts and by offline events while online;
	 * reset to 0 on success, on a valid response and once it reaches _maxTimeout.
	 */
	private int _nTimeoutCount = 0;
	private final ICommManagerQueue _queue;
	private String[] _rates = { "2400", "4800", "9600", "19200", "38400", "57600", "115200" };

	/**
	 * Response wait in milliseconds used by startResponseTimer(). startResponseTimer(long)
	 * overwrites it, so the last explicit timeout becomes the new default.
	 */
	private long _responseTimeout = 5000L;
	/**
	 * Read in handleHttpPostFailure. When true, an HTTP failure is handled exactly like a
	 * response-timer expiry and so counts toward _maxTimeout. When false, it only frees the client
	 * and unlocks the queue.
	 */
	private boolean _responseTimerProcessNormal;
	private ISendCommand _sendCommand = null;
	private boolean _singleUse = false;
	/**
	 * Lock object for writes to the queue-lock flag.
	 */
	private final Object _sync = new Object();
	private Timeline _tDeQueTimeline = null;
	private Timeline _tHeartBeatTimeline = null;
	/**
	 * One-shot timer that defers initialize by 500 ms. handleTimerEvent cancels it after the first
	 * firing.
	 */
	private final Timer _tInitTimer;
	private Timeline _tPollTimeline = null;
	/**
	 * Stays null until initialize runs. pauseReconnectTimer and startReconnectTimer dereference
	 * it, so they need initialize to have completed first.
	 */
	private IITGTimerImpl _tReconnectTimer = null;

	/**
	 * Non-null while a response is awaited. The startResponseTimer methods do nothing while it is
	 * set. handleSuccessfulEvent, timeout handling, failure handling and killResponseTimer clear
	 * it.
	 */
	private Timer _tResponseTimer = null;
	private String _URL = "";
	private final IITGLogger logger;

	/**
	 * Supports Secured connection
	 */
	private String sslSocketCertificatePath = null;
	/**
	 * Both certificate fields are read only when createConnection builds a new
	 * SSLSocketConnection, so they must be set before an SSL connection is first created.
	 */
	private String sslSocketCertificatePassword = null;

	/**
	 * Initialization is scheduled rather than run here. Until the init timer fires, _bInitialized
	 * stays false, so handleOnlineEvent and setProperty return early.
	 */
	public CommManager(final IITG_Module abstraction, final NetLinxDevice nd) {
		logger = new ITGLogger(abstraction.rootlogger(), this);
		_module = abstraction;
		_netLinxDevice = nd;
		_queue = new CommManagerQueue(abstraction, this);
		_tInitTimer = startTimer("_tInitTimer", 500);
	}

	/**
	 * Reuses the current connection when it already has the right class. Otherwise it disconnects
	 * the old one and builds a new one. Every IP connection that exists afterwards is given the
	 * address and port and told to connect; the HTTP case drops any socket and reports online, so
	 * it returns true with no connection.
	 */
	protected boolean createConnection(final String ipAddress, final int nPort, final int nBufferSize) {

		logger.debug("createConnection(", ipAddress, ",", String.valueOf(nPort), ",", String.valueOf(nBufferSize),
				") called...");
		switch (getCommunicationType()) {
		case 2: { // HTTP
			_URL = new StringBuffer("http://").append(ipAddress).append(":").append(nPort).append("/").toString();
			if (getIPConnection() != null) {
				getIPConnection().disconnect(true);
				ipClose();
				setIPConnection(null);
			}
			logger.debug("HTTP connection");
			handleOnlineEvent();
			break;
		}

		// Nothing is built or replaced here, so any existing connection object still receives the
		// new address and a connect call below.
		case 3: // SSH
			break;

		// The community defaults to "public". An existing SNMPConnection is kept, but the
		// community is reapplied on every call, so a changed "Community" property takes effect on
		// reconnect.
		case 4: { // SNMP
			final String community = getPropertyManager().getProperty("Community", "public");
			final String deviceMakeOID = getPropertyManager().getProperty("DEVICE_MAKE_OID");
			logger.debug("SNMP connection to ", ipAddress, ":", String.valueOf(nPort));
			// Reads as "no connection, or a connection of another class". In either case a new
			// SNMPConnection replaces it after disconnecting the old one.
			if (getIPConnection() == null || getIPConnection() != null
					&& (!(getIPConnection() instanceof SNMPConnection))) {
				if (getIPConnection() != null) {
					getIPConnection().disconnect(true);
				}
				setIPConnection(new SNMPConnection(ipAddress, deviceMakeOID, community, this, getModule()));
			}
			if (getIPConnection() != null && getIPConnection() instanceof SNMPConnection) {
				((SNMPConnection) getIPConnection()).setSNMPCommunity(community);
			}
			break;
		}

		// UDP is always rebuilt with a fixed 1024-byte buffer; nBufferSize is not used here.
		case 5: { // UDP
			if (getIPConnection() != null) {
				getIPConnection().disconnect(true);
			}
			setIPConnection(new UDPSocketConnection(ipAddress, nPort, 1024, this, getModule()));
			break;
		}

		// The certificate path and password are taken from setSSLSocketCertificate at construction
		// time. An already existing SSLSocketConnection keeps the ones it was built with.
		case 6: { // SSL socket
			logger.debug("SSLSocket connection to ", ipAddress, ":", String.valueOf(nPort));
			if (getIPConnection() == null || getIPConnection() != null
					&& !(getIPConnection() instanceof SSLSocketConnection)) {
				if (getIPConnection() != null) {
					getIPConnection().disconnect(true);
				}
				setIPConnection(new SSLSocketConnection(ipAddress, nPort, nBufferSize, this, 0, getIPConnectionType(),
						getModule(), isSingleUse(), sslSocketCertificatePath, sslSocketCertificatePassword));
			}
			break;
		}

		// Covers type 1 and every unlisted type, including the initial 0.
		default: { // TCP
			logger.debug("Socket connection to ", ipAddress, ":", String.valueOf(nPort));
			if (getIPConnection() == null || getIPConnection() != null
					&& !(getIPConnection() instanceof SocketConnection)) {
				if (getIPConnection() != null) {
					getIPConnection().disconnect(true);
				}
				setIPConnection(new SocketConnection(ipAddress, nPort, nBufferSize, this, getIPConnectionType(),
						getModule(), isSingleUse()));
			}
			break;
		}
		}

		// setAddressAndPort runs before connect so a reused connection follows changed
		// "IP_Address" or "Port" properties. ipConnect does not look at the returned result.
		if (getIPConnection() != null) {
			getIPConnection().setAddressAndPort(ipAddress, nPort);
			return getIPConnection().connect();
		} else {
			return true;
		}

	}

	/**
	 * Closes and drops the IP connection when the object is garbage-collected.
	 */
	@Override
	protected void finalize() throws Throwable {
		ipClose();
		setIPConnection(null);
		super.finalize();
	}

	protected ISocketConnection getIPConnection() {
		return _ipConnection;
	}

	protected boolean isConnecting() {
		return _bConnecting;
	}

	protected boolean isReinitializing() {
		return _bReinitializing;
	}

	protected void setConnecting(final boolean connecting) {
		_bConnecting = connecting;
	}

	protected void setIPConnection(final ISocketConnection ipConnection) {
		_ipConnection = ipConnection;
	}

	protected void setReinitializing(final boolean reinitializing) {
		_bReinitializing = reinitializing;
	}

	/**
	 * Creates the shared HttpPostWrapper lazily and keeps it until releaseHttpClient. Returns
	 * false if construction throws or the client is still null, and the send methods then abort.
	 */
	private boolean createHttpClient() {
		try {
			if (getHttpClient() == null) {
				setHttpClient(new HttpPostWrapper(getModule(), this));
			}
		} catch (final Exception e) {
			logger.exception(e, "ERROR:");
			return false;
		}

		if (getHttpClient() == null) {
			logger.error("HTTP client is null!");
			return false;
		}

		return true;
	}

	private void enableIPControl(final boolean enable) {
		logger.debug("enableIPControl(", String.valueOf(enable), ") called...");
		_bIPControlled = enable;
	}

	// 0: not IP, 1: IP control, 2: IP or serial device, 3: serial only
	private int getConnectionType() throws IllegalArgumentException, NullPointerException {
		// The mapping is case-insensitive. Exactly "IP" gives 1. Text containing "IP" plus
		// "SERIAL" or "RS-" gives 1 when the DPS device number is 0 and 2 otherwise. "SERIAL" or
		// "RS-" alone gives 3. Other text containing "IP" gives 1 only if "IP_Address" is
		// non-empty, else 0. Anything else gives 0. An empty category throws
		// IllegalArgumentException and a missing one throws NullPointerException.
		int nIPType = 0;

		String deviceType = getPropertyManager().getProperty("Device-Category");

		if (deviceType != null) {
			if (deviceType.length() > 0) {
				deviceType = deviceType.toUpperCase();
				if (deviceType.equals("IP")) {
					nIPType = 1;
				} else if (deviceType.indexOf("IP") > -1 && (deviceType.indexOf("SERIAL") > -1 || deviceType.indexOf("RS-") > -1)) {
					getPropertyManager().getProperty("IP_Address");
					final int nDevice = getNetLinxDevice().getDPS().getDevice();

					// device number 0 means IP control, otherwise serial
					if (nDevice == 0)
					{
						nIPType = 1;
					} else {
						nIPType = 2;
					}
				} else if (deviceType.indexOf("SERIAL") > -1 || deviceType.indexOf("RS-") > -1) {
					nIPType = 3;
				} else if (deviceType.indexOf("IP") >= 0) {
					if (StringUtils.isNotEmpty(getPropertyManager().getProperty("IP_Address"))) {
						nIPType = 1;
					}
				}
			} else {
				throw new IllegalArgumentException("Device-Category not defined!");
			}

		} else {
			throw new NullPointerException("Device-Category not defined!");
		}

		return nIPType;
	}

	private HttpPostWrapper getHttpClient() {
		return _httpClient;
	}

	private IPropertyManager getPropertyManager() {
		return getModule().getPropertyManager();
	}

	/**
	 * Looks up the standard status text for the code and delegates to the two-argument form.
	 */
	private void handleHttpPostFailure(final int statusCode) {
		handleHttpPostFailure(statusCode, HttpStatus.getStatusText(statusCode));
	}

	/**
	 * A registered client callback replaces the default error log. The response then follows the
	 * mode chosen in setHandleHttpPostFailureInClient.
	 */
	private void handleHttpPostFailure(final int statusCode, final String statusText) {
		if (_handleHttpPostFailureInClient == null) {
			logger.error(statusText);
		} else {
			_handleHttpPostFailureInClient.handleHttpPostFailure(statusCode, statusText);
		}
		// Even when _tResponseTimer is null, passing it to handleTimerEvent still matches its
		// second branch, because null equals null. The failure therefore always counts as a
		// timeout in this mode.
		if (_responseTimerProcessNormal) {
			handleTimerEvent(_tResponseTimer);
		} else {
			// release the client and unlock the queue so it does not stall
			releaseHttpClient();
			_tResponseTimer = null;
			lockQueue(false);
		}
	}

	/**
	 * Early returns for a missing module or device leave the manager uninitialized. Once the try
	 * block is entered, the finally block marks it initialized whatever happens. If
	 * getConnectionType throws, no timelines or reconnect timer get created.
	 */
	private void initialize() {
		if (isCommManagerInitialized()) {
			return;
		}

		if (getModule() == null) {
			logger.error("Common device not found");
			ITGLoggerStackTrace.printStackTrace();
			return;
		}

		if (getNetLinxDevice() == null) {
			logger.error("NetLinx device not found");
			ITGLoggerStackTrace.printStackTrace();
			return;
		}

		logger.debug("initialize(nd) called...");

		try {
			// Case 1 and a DPS-less case 2 use the IP connection; 0, 3 and unknown values use the
			// NetLinx device.
			switch (getConnectionType()) {
			case 1:
				// we have an explicitly defined IP address on a serial
				// device or IP device
				enableIPControl(true);
				break;

			case 2:
				// DPS defined, so we assume it is a real device and use it directly
				if (getNetLinxDevice() != null && ValidateUtil.isValidDPS(getNetLinxDevice().getDPS()))
				{
					enableIPControl(false);
				} else {
					// otherwise we assume we have a virtual device
					enableIPControl(true);
				}
				break;

			case 0:
			default:
				enableIPControl(false);
				break;
			}

			// These timelines are only created here. They start later through
			// startHeartbeatTimeline, startQueueTimeline and startPolling, using the one-element
			// period arrays.
			_tHeartBeatTimeline = new Timeline(this, _lHeartBeatTime, true, -1);
			_tDeQueTimeline = new Timeline(this, _lDeQueTime, true, -1);
			_tPollTimeline = new Timeline(this, _lPollTime, true, -1);

			// The default reconnect period is stored on the module and then read back through the
			// property manager. The 30000 ms fallback applies if that read finds nothing.
			getModule().setProperty("Reconnect_Time", DEFAULT_CONNECT_TIME.toString());

			_tReconnectTimer = new ITGTimerImpl(getModule(), "ReconnectTimer", new VoidVoid() {

				@Override
				public void invoke() {
					// Each firing either stops the timer, once a connection exists, or tries again
					// through reconnect, so retries continue until connected.
					if (isConnected()) {
						logger.debug("Reconnect timer, device connected, pausing reconect timer.");
						pauseReconnectTimer();
					} else {
						logger.debug("Reconnect timer attempting reconnect.");
						reconnect();
					}
				}

			}, getPropertyManager().getProperty("Reconnect_Time", 30000L),
					false);

			// Marked initialized before ipConnect because the HTTP branch of createConnection
			// calls handleOnlineEvent. That method returns early while the manager is
			// uninitialized.
			setCommManagerInitialized(true);

			if (isIPControlled()) {
				ipConnect();
			}
		} catch (final Exception e) {
			logger.exception(e, "Exception in CommManager initialize() - ");
		} finally {
			setCommManagerInitialized(true);
		}
	} // initialize

	/**
	 * releaseConnection is called only while an HTTP connection is flagged active. The reference
	 * is always dropped, so the next HTTP send builds a fresh client.
	 */
	private void releaseHttpClient() {
		if (getHttpClient() != null) {
			logger.debug("Disposing of httpWrapper");
			if (getActiveConnection()) {
				getHttpClient().releaseConnection();
			}
			setHttpClient(null);
		}
	}

	/**
	 * The SendCommand is created on first use and bound to the module's own NetLinx device. Baud
	 * and handshake commands are therefore sent there.
	 */
	private void SendCommandToDevice(final String command) {
		if (_sendCommand == null) {
			_sendCommand = new SendCommand(getModule().getModuleNetLinxDevice(), getModule());
		}
		_sendCommand.sendCommand(command);
	}

	private void setCommManagerInitialized(final boolean bInitialized) {
		_bInitialized = bInitialized;
	}

	private void setHttpClient(final HttpPostWrapper client) {

		this._httpClient = client;
	}

	public boolean getActiveConnection() {

		return _ActiveHTTPConnection;
	}

	/**
	 * Returns the event's port when its device matches the virtual device, and 0 otherwise.
	 */
	public int getAdvancedIndex(final DPS eventDPS) {
		// Example: if the event and the virtual device share device number 41 and the event is on
		// port 3, this returns 3. If the device numbers differ, it returns 0.
		final DPS virtualDPS = getVirtualDPS();
		int index = 0;

		if (eventDPS.getDevice() == virtualDPS.getDevice()) {
			index = eventDPS.getPort();
		}

		return index;
	}

	public int getCommunicationType() {

		return _communicationType;
	}

	public long getDeQueueTime() {
		return _lDeQueTime[0];
	}

	/**
	 * Fixed type passed to every TCP and SSL socket constructor in createConnection.
	 */
	public int getIPConnectionType() {
		return 1;
	}

	public int getMaxTimeout() {
		return _maxTimeout;
	}

	public IITG_Module getModule() {
		return _module;
	}

	public NetLinxDevice getNetLinxDevice() {
		return _netLinxDevice;
	}

	public ICommManagerQueue getQueue() {
		return _queue;
	}

	public long getResponseTimeout() {
		return _responseTimeout;
	}

	public Object getSession() {

		return _Session;
	}

	public int getTimeoutCount() {
		return _nTimeoutCount;
	}

	public Object getURL() {

		return _URL;
	}

	/**
	 * The list comes from the property named by MF_PROPS_BAUD_RATE[2], split by StringUtils.split,
	 * not from the _rates field.
	 */
	public String[] getValidBaudRates() {
		logger.debug("getValidBaudRates() called...");
		return StringUtils.split(getPropertyManager().getProperty(IPropertyManagerConstants.MF_PROPS_BAUD_RATE[2]));
	}

	public DPS getVirtualDPS() {
		return getModule().getVirtualDevice().getDPS();
	}

	/**
	 * Events whose DPS differs from this manager's device are rejected. All further handling
	 * requires the module to be an ICommListener; otherwise the event is dropped silently.
	 */
	public void handleDataEvent(final Event evt) {
		logger.debug("handleDataEvent(final Event evt) called...");

		try {
			final NetLinxDevice dvDevice = getNetLinxDevice();

			if (!evt.getDPS().equals(dvDevice.getDPS())) {
				logger.error("Invalid event - device = ", evt.dps);
				return;
			}

			if (getModule() instanceof ICommListener) {
				switch (evt.type) {
				case 512: // online
					((ICommListener) getModule()).handleOnlineEvent();
					break;

				case 1024: // offline
					((ICommListener) getModule()).handleOfflineEvent();
					break;

				case 32: { // data
					// The whole byte array is forwarded, so bytesReceived always equals
					// data.length on this path.
					final byte[] data = (byte[]) evt.dataValue;
					handleReceive(data.length, data);
					break;
				}

				case 128: { // error
					final byte[] errorData = (byte[]) evt.dataValue;
					logger.error("handleDataEvent: error - ", new ITGByteBuffer(errorData).toString());
					((ICommListener) getModule()).handleErrorEvent(128);
					break;
				}

				default:
					break;

				}
			}
		} catch (final Exception e) {
			logger.exception(e, "Exception in handleDataEvent: ");
		}
	}

	/**
	 * After logging, IP-controlled devices close the socket, go through offline handling, clear
	 * the connecting flag and schedule a reconnect. Clearing the flag matters because ipConnect
	 * and reconnect refuse to run while connecting is set.
	 */
	public void handleErrorEvent(final int error) {
		// -1 socket timed out; -4 socket failed to connect
		switch (error) {
		case -1:
			logger.warn("handleErrorEvent: socket timed out");
			break;
		case -4:
			logger.warn("handleErrorEvent: socket failed to connect");
			break;
		default:
			logger.warn(new StringBuffer("handleErrorEvent: error - status [").append(error).append("]").toString());
			break;
		}

		// For non-IP devices, a module that is an ICommListener handles the offline case itself;
		// otherwise this class's handleOfflineEvent runs.
		if (isIPControlled()) {
			ipClose();
			handleOfflineEvent();
			setConnecting(false);
			startReconnectTimer();
		} else {
			if (getModule() instanceof ICommListener) {
				((ICommListener) getModule()).handleOfflineEvent();
			} else {
				handleOfflineEvent();
			}
		}
	}

	/**
	 * Records whether the HTTP wrapper currently holds a connection, which releaseHttpClient later
	 * checks.
	 */
	@Override
	public void handleHttpConnectionStatus(final boolean value) {

		logger.debug("setActiveConnection(boolean value) called...");

		_ActiveHTTPConnection = value;
	}

	/**
	 * Empty responses are dropped. The module is cast to ICommListener, and a ClassCastException
	 * or any other failure is caught and logged.
	 */
	@Override
	public void handleHttpPostReply(final Object response) {
		if (StringUtils.isEmpty(response)) {
			return;
		}

		try {
			logger.info("handleHttpPostReply");
			((ICommListener) _module).handleIncomingData(response);
		} catch (final Exception e) {
			logger.exception(e, "handleHttpPostReply: failed ");
		}

	}

	/**
	 * Same as the single-argument form but also passes the original request, and does not drop
	 * empty responses.
	 */
	@Override
	public void handleHttpPostReply(final Object request, final Object response) {
		try {
			logger.info("handleHttpPostReply");
			((ICommListener) _module).handleIncomingData(request, response);
		} catch (final Exception e) {
			logger.exception(e, "handleHttpPostReply: failed ");
		}
	}

	/**
	 * Codes 0, 5 and 7 and every unlisted code count as success. Codes 1, 2, 3, 4, 6 and 401 go to
	 * failure handling. For example, 200 falls into the default branch, is logged with its status
	 * text and counts as success.
	 */
	@Override
	public void handleHttpPostState(final int statusCode) {
		switch (statusCode) {
		case 0:
			handleSuccessfulEvent();
			break;

		case 1:
			handleHttpPostFailure(statusCode);
			break;

		case 2:
			handleHttpPostFailure(statusCode);
			break;

		case 3:
			handleHttpPostFailure(statusCode);
			break;

		case 4:
			handleHttpPostFailure(statusCode);
			break;

		case 5:
			handleSuccessfulEvent();
			break;

		case 6:
			handleHttpPostFailure(statusCode);
			break;

		case 7:
			handleSuccessfulEvent();
			break;

		case 401:
			handleHttpPostFailure(statusCode);
			break;

		// Success here also unlocks the queue and zeroes the timeout count.
		default:
			logger.info("HttpStatus: statusCode:", NumericUtil.itoa(statusCode), " ",
					HttpStatus.getStatusText(statusCode));
			handleSuccessfulEvent();
			break;
		}
	}

	/**
	 * Maps any exception in the HTTP wrapper to status 6, the same failure path as that code, with
	 * the exception message used as the status text.
	 */
	@Override
	public void handleHttpPostStateGeneralException(final String errorMsg) {
		final int statusCode = 6;
		handleHttpPostFailure(statusCode, errorMsg);
	}

	/**
	 * The outcome depends on whether the device is currently online, and on IP versus NetLinx
	 * control.
	 */
	public void handleOfflineEvent() {
		logger.debug("handleOfflineEvent() called...");

		// While online, each call adds one timeout. The device only goes offline when the count
		// reaches _maxTimeout; with a maximum of 3, the third consecutive call sets it offline and
		// resets the count to 0. An IP-controlled module is reinitialized on every such call.
		if (isDeviceOnLine()) {
			incrementTimeout();

			if (getTimeoutCount() >= getMaxTimeout()) {
				logger.info("Setting device offline.");
				setOnlineState(false);
				setTimeoutCount(0);
			}

			if (isIPControlled()) {
				getModule().reinitialize();
			}
		}

		// Data-initialized state is cleared on every offline event, whether or not the online
		// state changed.
		if (isDataInitialized()) {
			setDataInitializedState(false);
		}

		// IP devices retry through the reconnect timer when _Reconnect allows it.
		// NetLinx-controlled devices instead have the module reinitialize.
		if (isIPControlled()) {
			if (_Reconnect) {
				startReconnectTimer();
			}
		} else {
			getModule().reinitialize();
		}
	}

	/**
	 * Does not call setOnlineState. For NetLinx devices it asks the module to set up the comm
	 * port; for IP devices it clears the connecting flag. It then starts the heartbeat so the
	 * module can confirm the device.
	 */
	public void handleOnlineEvent() {
		if (isCommManagerNotInitialized()) {
			return;
		}

		if (getNetLinxDevice() == null) {
			logger.error("NetLinxDevice not found");
			return;
		}

		if (!isIPControlled()) {
			if (getModule() instanceof ICommListener) {
				((ICommListener) getModule()).setCommPort();
			}
		} else {
			setConnecting(false);
		}

		// Does nothing if the heartbeat is already running, so repeated online events do not
		// restart it.
		startHeartbeatTimeline();

	}

	/**
	 * For IP-controlled devices, the received bytes are first passed back as a string of exactly
	 * bytesReceived bytes, decoded with the default charset. Then the raw bytes go to the module
	 * as ICommListener or as SocketConnectionListener.
	 */
	public void handleReceive(final int bytesReceived, final byte[] data) {
		logger.debug("handleReceive(final int bytesReceived, final byte[] data) called...");
		if (getModule() != null && isIPControlled()) {
			getModule().processPassBackEvent(
					new ModuleComponentEvent(getModule(), new String(data, 0, bytesReceived),
							1));
		}

		if (getModule() instanceof ICommListener) {
			((ICommListener) getModule()).handleIncomingData(bytesReceived, data);
		} else if (getModule() instanceof SocketConnectionListener) {
			((SocketConnectionListener) getModule()).handleReceive(bytesReceived, data);
		}
	}

	@Override
	public void handleSNMPMessageComplete() {

	}

	@Override
	public void handleSNMPReceive(final SNMPObjectIdentifier itemID, final SNMPObject snmpValue) {

		// Items without an identifier are ignored. Every other value is passed back as "oid,value"
		// text before any further checks.
		if (itemID == null) {
			return;
		}

		logger.debug("received <-- OID: [", itemID, "]; VALUE: [", snmpValue.toString(), "]");

		try {
			// need to pass back oid
			getModule().processPassBackEvent(
					new ModuleComponentEvent(this, new StringBuffer().append(itemID).append(",")
							.append(snmpValue.toString()).toString(), 1));

			// Only values with non-empty text are wrapped in an SNMPMIBMessage and delivered to
			// the module, which is cast to ICommListener.
			if (snmpValue.toString().length() > 0) {
				final ISNMPMIBMessage msg = new SNMPMIBMessage("");
				msg.setOid(itemID);
				msg.setValue(snmpValue);
				((ICommListener) getModule()).handleIncomingData(msg);
			}
		} catch (final Exception e) {
			logger.exception(e, new StringBuffer("handleSNMPReceive() [").append(itemID).append(", ").append(snmpValue)
					.append("] ").toString());
		}
	}

	/**
	 * Status 1 reports online, -1, -4 and all unlisted statuses report an error, and -8, -6 and -5
	 * are ignored. A module that is not an ICommListener but is a SocketConnectionListener
	 * receives every status unchanged.
	 */
	public void handleSocketStatus(final int status) {
		logger.debug("handleSocketStatus(", String.valueOf(status), ") called...");

		if (getModule() instanceof ICommListener) {
			switch (status) {
			case 1: {
				((ICommListener) getModule()).handleOnlineEvent();
				break;
			}

			// An offline report is forwarded only while a connection object exists.
			case -2: {
				if (getIPConnection() != null) {
					((ICommListener) getModule()).handleOfflineEvent();
				}

				break;
			}

			case -1: {
				((ICommListener) getModule()).handleErrorEvent(status);
				break;
			}

			// these statuses are ignored
			case -8:
			case -6:
			case -5:
				return;

			case -4:
			default: {
				((ICommListener) getModule()).handleErrorEvent(status);
				break;
			}
			}
		} else if (getModule() instanceof SocketConnectionListener) {
			((SocketConnectionListener) getModule()).handleSocketStatus(status);
		}
	}

	/**
	 * Marks a request as answered: unlocks the queue for the next dequeue, zeroes the timeout
	 * count and clears the active-connection flag.
	 */
	public void handleSuccessfulEvent() {
		logger.info("handleSuccessfulEvent() called.");

		// The response timer is not cancelled, only forgotten. If it fires later, it no longer
		// equals _tResponseTimer, so handleTimerEvent ignores it.
		_tResponseTimer = null;
		lockQueue(false);
		setTimeoutCount(0);
		setActiveConnection(false);

	}

	/**
	 * Each dequeue-timeline tick pulls the next message off the queue. Poll and heartbeat ticks
	 * become pollEvent and heartbeatEvent on the module.
	 */
	public void handleTimelineEvent(final Timeline timeline) {
		if (timeline == _tDeQueTimeline) {
			getQueue().deQueue();
		}

		if (getModule() instanceof ICommListener) {
			if (timeline == _tPollTimeline) {
				((ICommListener) getModule()).pollEvent();
			} else if (timeline == _tHeartBeatTimeline) {
				((ICommListener) getModule()).heartbeatEvent();
			}
		}

		// A module that is itself a TimelineListener also receives every tick, including the ones
		// already handled above.
		if (getModule() instanceof TimelineListener) {
			((TimelineListener) getModule()).handleTimelineEvent(timeline);
		}
	}

	/**
	 * Identifies the timer by reference, so only the current init or response timer has any
	 * effect.
	 */
	public void handleTimerEvent(final Timer timer) {
		if (timer == _tInitTimer) {
			initialize();
			// initialize runs before the cancel, so the 500 ms init timer acts once.
			_tInitTimer.cancel();
		} else if (timer == _tResponseTimer) {
			releaseHttpClient();
			_tResponseTimer = null;
			lockQueue(false);
			incrementTimeout();

			// Example with a maximum of 3: three response timeouts with no success in between
			// reset the count and trigger either the module's callback or onResponseTimerExpired,
			// which reinitializes the module.
			if (getTimeoutCount() >= getMaxTimeout()) {
				logger.info("Response timer timed out ", String.valueOf(getTimeoutCount()),
						" consecutive times. Reinitializing module...");
				setTimeoutCount(0);
				if (getModule() instanceof ICommListenerCallback) {
					((ICommListenerCallback) getModule()).onResponseTimerExpiredCallBack();
				} else {
					onResponseTimerExpired();
				}
			}
		}
	}

	public void incrementTimeout() {
		_nTimeoutCount++;
	}

	public void intitializeConnection() {
		intitializeConnection(true);
	}

	/**
	 * The argument is stored as _Reconnect, so passing true lets reconnect and handleOfflineEvent
	 * keep the reconnect timer running. NetLinx devices go straight to online handling; IP devices
	 * try to connect.
	 */
	public void intitializeConnection(final boolean noReconnect) {
		_Reconnect = noReconnect;
		if (!isIPControlled()) {
			if (getModule() instanceof ICommListener) {
				((ICommListener) getModule()).handleOnlineEvent();
			} else {
				handleOnlineEvent();
			}
		} else {
			reconnect();
		}
	}

	public void intitializeConnectionWithOutReconnect() {
		intitializeConnection(false);
	}

	/**
	 * Disconnects only when connected and keeps the connection object, so createConnection can
	 * reuse it.
	 */
	public void ipClose() {
		if (getIPConnection() == null) {
			return;
		}

		logger.debug("closing socket...");

		if (isConnected()) {
			getIPConnection().disconnect();
		}
	}

	/**
	 * Reads "IP_Address", "Port" and "IP_Buffer_Size" (default 2048). It refuses while already
	 * connected or connecting, and when the address fails isValidIP or the port is 0 or less.
	 */
	public boolean ipConnect() {
		logger.debug("ipConnect called...");

		if (!isConnected() && !isConnecting()) {
			final String ipAddress = getPropertyManager().getProperty("IP_Address");
			final int nPort = NumericUtil.atoi(getPropertyManager().getProperty("Port"));
			final int nBufferSize = getPropertyManager().getProperty("IP_Buffer_Size", 2048);

			if (!isValidIP(ipAddress)) {
				logger.debug("ipConnect ipAddress not valid ipAddress: ", ipAddress, " exiting ipConnect()");
				return false;
			}

			if (nPort <= 0) {
				logger.debug("ipConnect nPort  not valid nPort: ", String.valueOf(nPort), " exiting ipConnect()");
				return false;
			}

			if (nBufferSize <= 0) {
				logger.debug("ipConnect nPort  not valid nPort: ", String.valueOf(nPort), " exiting ipConnect()");
			}

			logger.debug("connecting to ", ipAddress, ":", String.valueOf(nPort));

			// Set before connecting so a second call during the attempt is refused.
			// handleOnlineEvent, handleErrorEvent, setOnlineState(true) and reinitialize clear it
			// again.
			setConnecting(true);
			createConnection(ipAddress, nPort, nBufferSize);

			// Returns true once an attempt has been started, whatever createConnection reported.
			return true;
		}

		logger.debug(
				"ipConnect isConnected: ",
				String.valueOf(isConnected()),
				" _bConnecting: ",
				String.valueOf(isConnecting()),
				" exiting ipConnect()");

		return false;
	}

	public boolean isCommManagerInitialized() {
		return _bInitialized;
	}

	public boolean isCommManagerNotInitialized() {
		return !_bInitialized;
	}

	/**
	 * NetLinx-controlled devices always count as connected. This turns ipConnect and reconnect
	 * into no-ops for them.
	 */
	public boolean isConnected() {
		if (isNotIPControlled()) {
			return true;
		} else {
			return (getIPConnection() == null) ? false : getIPConnection().isConnected();
		}
	}

	public boolean isDataInitialized() {
		return _bDataInitialized;
	}

	public boolean isDeviceOnLine() {
		return _bOnline;
	}

	/**
	 * True when "Dynamic-Type" has any non-empty value.
	 */
	public boolean isDynamicDevice() {
		boolean bDynamic = false;

		final String dynamicType = getPropertyManager().getProperty("Dynamic-Type");

		if (dynamicType != null && dynamicType.length() > 0) {
			bDynamic = true;
		}

		return bDynamic;
	}

	public boolean isHeartbeating() {
		return _bHeartbeating;
	}

	public boolean isHTTP() {
		if (getCommunicationType() == 2) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isInDiagnosticMode() {
		return _bSystemDiag;
	}

	public boolean isIPControlled() {
		return _bIPControlled;
	}

	public boolean isNotConnected() {
		return !isConnected();
	}

	public boolean isNotDataInitialized() {
		return !isDataInitialized();
	}

	public boolean isNotDeviceOnLine() {
		return !isDeviceOnLine();
	}

	public boolean isNotDynamicDevice() {
		return !isDynamicDevice();
	}

	public boolean isNotHeartbeating() {
		return !isHeartbeating();
	}

	public boolean isNotInDiagnosticMode() {
		return !isInDiagnosticMode();
	}

	public boolean isNotIPControlled() {
		return !isIPControlled();
	}

	public boolean isNotPolling() {
		return !isPolling();
	}

	public boolean isNotQueing() {
		return !isQueing();
	}

	public boolean isNotQueueLocked() {
		return !isQueueLocked();
	}

	public boolean isNotValidIP(final String ipAddress) {
		return !isValidIP(ipAddress);
	}

	public boolean isPolling() {
		return _bPolling;
	}

	public boolean isQueing() {
		return _bQueueing;
	}

	public boolean isQueueLocked() {
		return _bQueueLock;
	}

	public boolean isSingleUse() {
		return _singleUse;
	}

	public boolean isSNMP() {
		if (getCommunicationType() == 4) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isSSH() {
		if (getCommunicationType() == 3) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isTCP() {
		if (getCommunicationType() == 1) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isValidIP(final String ipAddress) {
		if (StringUtils.isNotBlank(ipAddress) && StringUtils.doesNotContain(ipAddress, "0.0.0.0")) {
			return true;
		}

		return false;
	}

	/**
	 * Clearing the flag after kill lets startHeartbeatTimeline start it again later.
	 */
	public void killHeartbeatTimeline() {
		if (_tHeartBeatTimeline != null) {
			logger.debug("killHeartbeatTimeline() called...");
			_tHeartBeatTimeline.kill();
			_bHeartbeating = false;
		}
	}

	public void killQueueTimeline() {
		if (_tDeQueTimeline != null) {
			logger.debug("killQueueTimeline() called...");
			_tDeQueTimeline.kill();
			_bQueueing = false;
		}
	}

	public void killResponseTimer() {
		if (_tResponseTimer != null) {
			logger.debug("killResponseTimer() called...");
			_tResponseTimer = stopTimer(_tResponseTimer, "tResponseTimer");
		}
	}

	/**
	 * Callers use this to mark an outstanding request. Every completion path below calls it with
	 * false.
	 */
	public void lockQueue(final boolean bLock) {
		synchronized (_sync) {
			_bQueueLock = bLock;
		}
	}

	public void onResponseTimerExpired() {
		logger.info("Response timer timed out ", String.valueOf(getTimeoutCount()),
				" consecutive times. Reinitializing module...");
		getModule().reinitialize();
	}

	/**
	 * Pause and restart act only while queueing and only on a state change, so repeated calls have
	 * no further effect.
	 */
	public void pauseQueueTimeline() {
		logger.debug("pauseQueueTimeline() called...");

		if (_tDeQueTimeline != null && _bQueueing && !_bQueueTimePaused) {
			_tDeQueTimeline.pause();
			_bQueueTimePaused = true;
		}
	}

	/**
	 * Cancels the timer without checking whether it is running. startReconnectTimer can start it
	 * again because it only checks isActive.
	 */
	public void pauseReconnectTimer() {
		_tReconnectTimer.cancel();
	}

	/**
	 * Only when disconnected and not mid-attempt. After the attempt starts, the reconnect timer
	 * keeps retrying until its callback sees a connection.
	 */
	public void reconnect() {
		logger.debug("reconnect() called...");

		if (!isConnected() && !isConnecting()) {
			ipConnect();

			if (_Reconnect) {
				startReconnectTimer();
			}
		}
	}

	/**
	 * Re-announces the current online and data-initialized flags to the module without changing
	 * them.
	 */
	public void refresh() {
		logger.debug("refresh() called...");

		getModule()
				.processDeviceOnLineEvent(
						new ModuleComponentEvent(getModule(), isDeviceOnLine(),
								1));

		getModule().processDataInitializedEvent(
				new ModuleComponentEvent(getModule(), isDataInitialized(), 1));
	}

	/**
	 * The flag keeps a nested call from running the teardown twice. State is cleared first, then
	 * timers and polling are stopped, the queue is emptied and the HTTP client dropped before the
	 * connection is closed.
	 */
	public void reinitialize() {
		if (isReinitializing()) {
			return;
		}

		setReinitializing(true);

		logger.debug("reinitialize() called...");
		setDataInitializedState(false);
		setOnlineState(false);
		killResponseTimer();
		killHeartbeatTimeline();
		stopPolling();
		getQueue().clearQueue();
		releaseHttpClient();

		// The reconnect timer is paused so it cannot reconnect while the connection is being torn
		// down.
		if (isIPControlled()) {
			pauseReconnectTimer();
		}

		// Example: "5" sets the maximum to 5, while "abc", a blank value or "0" leaves the
		// previous maximum in place.
		String tmp = getPropertyManager().getProperty("Timeout_Count");

		if (StringUtils.isNotBlank(tmp) && StringUtils.isNumeric(tmp)) {
			setMaxTimeout(NumericUtil.ATOI(tmp));
		}

		// After closing, the communication type is chosen again, by the module if it provides
		// ICommListenerCallback, otherwise from the "Port" property.
		if (isIPControlled()) {
			ipClose();
			setConnecting(false);
			if (getModule() instanceof ICommListenerCallback) {
				((ICommListenerCallback) getModule()).setCommunicationType();
			} else {
				setDefaultConnectionType();
			}
		}

		// The session is cleared and the queue unlocked last, so nothing sent during teardown is
		// dequeued.
		_Session = "";

		lockQueue(false);

		setReinitializing(false);
	}

	public void restartQueueTimeline() {
		if (_tDeQueTimeline != null && _bQueueing && _bQueueTimePaused) {
			logger.debug("restartQueueTimeline() called...");
			_tDeQueTimeline.restart();
			_bQueueTimePaused = false;
		}
	}

	/**
	 * Ignored when the timeline is null, which is the case before initialize has built it.
	 */
	public void restartTimeline(final Timeline timeline, final long alTimes[]) {
		if (timeline == null) {
			return;
		}

		logger.debug("restartTimeline(final Timeline timeline, final long alTimes[]) called...");
		timeline.reload(alTimes);
		timeline.start();
	}

	/**
	 * Builds a channel event for the given DPS and hands it to the module as an advanced event for
	 * the zone.
	 */
	public void sendChannelFeedback(final int chanID, final boolean state, final AdvancedEvent advEv, final int zone,
			final DPS dps) {
		logger.debug("sendChannelFeedback(final int chanID, final boolean state, final AdvancedEvent advEv, final int zone, final DPS dps) called...");

		final Event e = new Event(dps);
		e.dps = dps;
		// State true gives type 4 and false gives type 8.
		e.type = state ? 4 : 8;
		e.idx = chanID;

		getModule().processAdvancedEvent(new ModuleComponentEvent(getModule(), advEv, e, zone));
	}

	/**
	 * Any exception from getDPS is swallowed, and a null DPS is then passed to the DPS overload.
	 */
	public void sendChannelFeedback(final int chanID, final boolean state, final AdvancedEvent advEv, final int zone,
			final NetLinxDevice device) {
		logger.debug("sendChannelFeedback(final int chanID, final boolean state, final AdvancedEvent advEv, final int zone, final NetLinxDevice device) called...");
		DPS dps = null;

		try {
			if (device != null) {
				dps = device.getDPS();
			}
		} catch (final Exception e) {
			// ignore
		}

		sendChannelFeedback(chanID, state, advEv, zone, dps);
	}

	/**
	 * Same pattern as channel feedback, but the event carries the message bytes as its data.
	 */
	public void sendCommandFeedback(final String msg, final AdvancedEvent advEv, final int zone, final DPS dps) {
		logger.debug("sendCommandFeedback(final String msg, final AdvancedEvent advEv, final int zone, final DPS dps) called...");

		final Event e = new Event(dps);
		e.dps = dps;
		e.type = 64;
		e.dataType = 9;
		// getBytes uses the platform default charset.
		e.dataValue = msg.getBytes();

		getModule().processAdvancedEvent(new ModuleComponentEvent(getModule(), advEv, e, zone));
	}

	public void sendCommandFeedback(final String msg, final AdvancedEvent advEv, final int zone,
			final NetLinxDevice device) {
		logger.debug("sendCommandFeedback(final String msg, final AdvancedEvent advEv, final int zone, final NetLinxDevice device) called...");
		DPS dps = null;

		try {
			if (device != null) {
				dps = device.getDPS();
			}
		} catch (final Exception e) {
			// ignore
		}

		sendCommandFeedback(msg, advEv, zone, dps);
	}

	/**
	 * setup HTTP message call
	 * 
	 * @param request
	 *            IHTTPMessage
	 */
	public void sendHTTPMessage(final IHTTPMessage request) {
		// Needs a non-blank URL and a usable shared client. The request goes to the wrapper's
		// doPost, and its outcome comes back through handleHttpPostState or the reply callbacks.
		logger.debug("sendHTTPMessage called : ", request.toString());

		final String connectUrl = request.getURL();
		final String message = (String) request.getMessage();

		if (StringUtils.isBlank(connectUrl)) {

			logger.debug("sendHTTPMessage(msg): Connection URL is not set");
			return;
		}

		if (!createHttpClient()) {
			return;
		}

		try {
			logger.warn("Requesting address: ", connectUrl, ",", message);
			// Credentials come from the "User_Name" and "Password" properties and are applied to
			// the shared client before posting.
			if (request.hasSecurity()) {
				setCredentials();
			}

			getHttpClient().doPost(request);
		} catch (final Exception e) {
			logger.exception(e, "sendHTTPMessage: write failed ");
		}
	}

	/**
	 * setup HTTPS message call
	 * 
	 * @param request
	 *            IHTTPSMessage
	 */
	public void sendHTTPSMessage(final IHTTPSMessage request) {
		// Unlike sendHTTPMessage, this neither applies credentials nor catches exceptions from
		// doPost.
		logger.debug("sendHTTPSMessage called : ", request.toString());
		if (StringUtils.isBlank(request.getURL())) {
			logger.debug("sendHTTPMessage(msg): Connection URL is not set");
			return;
		}
		if (!createHttpClient()) {
			return;
		}
		getHttpClient().doPost(request);
	}

	public void sendLevelFeedback(final int levelID, final int levelValue, final AdvancedEvent advEv, final int zone,
			final DPS dps) {
		logger.debug("sendLevelFeedback(final int levelID, final int levelValue, final AdvancedEvent advEv, final int zone, final DPS dps) called...");

		final Event e = new Event(dps);
		e.dps = dps;
		e.type = 16;
		e.idx = levelID;
		e.dataType = 1;
		e.dataValue = new Level(levelValue);

		getModule().processAdvancedEvent(new ModuleComponentEvent(getModule(), advEv, e, zone));
	}

	public void sendLevelFeedback(final int levelID, final int levelValue, final AdvancedEvent advEv, final int zone,
			final NetLinxDevice device) {
		logger.debug("sendLevelFeedback(final int levelID, final int levelValue, final AdvancedEvent advEv, final int zone, final NetLinxDevice device) called...");
		DPS dps = null;

		try {
			if (device != null) {
				dps = device.getDPS();
			}
		} catch (final Exception e) {
			// ignore
		}

		sendLevelFeedback(levelID, levelValue, advEv, zone, dps);
	}

	/**
	 * send an SNMP message over the IP connection
	 * 
	 * @param msg
	 *            ISNMPMIBMessage
	 */
	public void sendSNMPMessage(final ISNMPMIBMessage msg) {
		// Only sent when IP-controlled; there is no isConnected check, and write errors are
		// logged.
		if (isIPControlled()) {
			try {
				getIPConnection().write(msg);
			} catch (final Exception e) {
				logger.exception(e, "sendSNMPMessage: write failed ");
			}
		}
	}

	/**
	 * For IP devices, bytes are written only while connected; otherwise nothing is sent and
	 * nothing is logged. Non-IP devices send through the NetLinx device.
	 */
	public void sendString(final byte msg[]) {
		logger.debug("sendString called : ", ITGByteBuffer.logHex(msg));

		try {
			// Any exception from either path is caught, and the message is logged as text.
			if (isIPControlled()) {
				if (isConnected()) {
					getIPConnection().write(msg);
				}
			} else {
				if (getNetLinxDevice() != null) {

					getNetLinxDevice().sendString(msg);
				}
			}
		} catch (final Exception e) {
			logger.exception(e, new StringBuffer("sendString: write failed ").append(new String(msg)).toString());
		}
	}

	/**
	 * IHTTPSMessage is tested before IHTTPMessage, so an object implementing both takes the HTTPS
	 * path. The general IMessage is tested last and sent as raw bytes.
	 */
	public void sendString(final Object msg) {
		// check what class msg is and call the appropriate method
		if (msg instanceof IHTTPSMessage) {
			sendHTTPSMessage((IHTTPSMessage) msg);
		} else if (msg instanceof IHTTPMessage) {
			sendHTTPMessage((IHTTPMessage) msg);
		} else if (msg instanceof IUPNPMessage) {
			sendUPNPMessage((IUPNPMessage) msg);
		} else if (msg instanceof ISNMPMIBMessage) {
			sendSNMPMessage((ISNMPMIBMessage) msg);
		} else if (msg instanceof IMessage) {
			sendString(((IMessage) msg).getMessageAsBytes());
		} else {
			logger.error("ERROR:Unknown Message");
		}
	}

	/**
	 * The string is converted with the platform default charset.
	 */
	public void sendString(final String msg) {
		logger.debug("sendString(final String msg) called...");

		sendString(msg.getBytes());
	}

	public void sendString(final UPNPMessage msg) {
		logger.debug("sendString(final UPNPMessage msg) called...");

		// setup for UPnP
		sendUPNPMessage(msg);
	}

	/**
	 * UPNPMessage
	 * 
	 * @param message
	 *            IUPNPMessage
	 */
	public void sendUPNPMessage(final IUPNPMessage message) {

		// Uses a new HttpPostWrapper for each call instead of the shared client, so UPnP posts do
		// not replace or release the client used by sendHTTPMessage.
		logger.info("sendUPNPMessage(message) called...");

		final String ip = message.getIPAddress();
		final String connectUrl = message.getURL();
		String msg = message.getMessageAsString();

		// Valid JSON is parsed and rewritten through JSONObject to normalize it. If that fails,
		// the original text is kept.
		if (JSONValidate.isJSONValid(msg)) {
			try {
				JSONObject json;
				json = new JSONObject(msg);
				final StringWriter writer = new StringWriter();
				json.write(writer);
				msg = writer.toString();
			} catch (final JSONException e) {
				logger.exception(e, "ERROR:");
			}
		}

		// Both checks run after JSON handling, so an invalid address or a blank URL simply drops
		// the message.
		if (!isValidIP(ip)) {
			logger.debug("sendUPNPString(msg): IP Address is not set");
			return;
		}

		if (StringUtils.isBlank(connectUrl)) {
			logger.debug("sendUPNPString(msg): Connection URL is not set");
			return;
		}

		// The local reference is cleared in finally; the client is not stored anywhere.
		HttpPostWrapper client = null;
		try {
			client = new HttpPostWrapper(getModule(), this);

			logger.info("sendUPNPString: client.doPost: connectUrl: ", connectUrl, " msg: ", msg);

			// make sure we have a security setup if we are going to try and use
			// it
			if (message.hasSecurity()) {
				logger.info("sendUPNPString: client.doPost with userId/Password: connectUrl: ", connectUrl, " msg: ",
						msg, " userid: ", message.getUserID(), " password: ", "********");

				client.doPost(connectUrl, msg, message.getRequestProperties(), message.getUserID(),
						message.getPassword(), message.hasSecurity());
			} else {
				logger.info("sendUPNPString: client.doPost: connectUrl: ", connectUrl, " msg: ", msg);
				client.doPost(connectUrl, msg, message.getRequestProperties());
			}
		} catch (final Exception e) {
			logger.exception(e, new StringBuffer("sendUPNPString: write failed ").append(msg).toString());
			return;
		} finally {
			if (client != null) {
				client = null;
			}
		}
	}

	public void setActiveConnection(final boolean value) {

		logger.debug("setActiveConnection(", String.valueOf(value), ") called...");

		_ActiveHTTPConnection = value;
	}

	/**
	 * Sends "SET BAUD " followed by the rate, for example "SET BAUD 9600".
	 */
	public void setBaud(final NetLinxDevice device, final String baud) {
		logger.debug("setBaud(NetLinxDevice device, String baud) called...");

		SendCommandToDevice(new StringBuffer("SET BAUD ").append(baud).toString());
	}

	/**
	 * Uses "TSET BAUD" only when the device ID exceeds 255 and temporary is true; otherwise it
	 * sends "SET BAUD".
	 */
	public void setBaud(final NetLinxDevice device, final String baud, final boolean temporary) {
		logger.debug("setBaud(NetLinxDevice device, String baud, boolean temporary) called...");

		if (NetLinxSystemUtil.getDeviceID(device.getDPS()) > 255 && temporary) {
			SendCommandToDevice(new StringBuffer("TSET BAUD ").append(baud).toString());
		} else {
			SendCommandToDevice(new StringBuffer("SET BAUD ").append(baud).toString());
		}
	}

	public void setCommunicationType(final int type) {

		logger.debug("setCommunicationType(", String.valueOf(type), ") called...");

		_communicationType = type;
	}

	/**
	 * setCredentials
	 */
	public void setCredentials() {
		if (getHttpClient() != null) {
			final String username = getPropertyManager().getProperty("User_Name");
			final String password = getPropertyManager().getProperty("Password");
			getHttpClient().setCredentials(username, password);
		}
	}

	/**
	 * In diagnostic mode, a request to clear the state is ignored.
	 */
	public void setDataInitializedState(final boolean state) {
		logger.debug("setDataInitializedState(final boolean state) called...");

		if (isInDiagnosticMode() && !state) {
			return;
		}

		// Compares against the module's state rather than the local field, and publishes an event
		// only when that state changes.
		if (getModule().isDataInitialized() != state) {
			_bDataInitialized = state;

			getModule().processDataInitializedEvent(
					new ModuleComponentEvent(getModule(), state, 1));
		}
	}

	/**
	 * Port 80 gives HTTP (2), 8081 SSL (6), 22 SSH (3) and 161 SNMP (4). Any other port, such as
	 * 23 or a non-numeric value, gives TCP (1).
	 */
	public void setDefaultConnectionType() {
		final int port = NumericUtil.ATOI(getPropertyManager().getProperty("Port"));

		switch (port) {
		case 80: {
			setCommunicationType(2);
			break;
		}
		case 8081: {
			setCommunicationType(6);
			break;
		}
		case 22: {
			setCommunicationType(3);
			break;
		}
		case 161: {

			setCommunicationType(4);
			break;
		}

		default: {
			setCommunicationType(1);
			break;
		}
		}
	}

	/**
	 * Only a changed value restarts the timeline. It also marks the queue as running and unpaused,
	 * because restartTimeline starts it.
	 */
	public void setDeQueueTime(final long lTime) {
		logger.debug("setDeQueueTime(final long lTime) called...");

		if (lTime != _lDeQueTime[0]) {
			_lDeQueTime[0] = lTime;
			restartTimeline(_tDeQueTimeline, _lDeQueTime);
			_bQueueing = true;
			_bQueueTimePaused = false;
		}
	}

	/**
	 * The flag chosen here decides in handleHttpPostFailure whether a failure counts as a timeout.
	 */
	public void setHandleHttpPostFailureInClient(final ICommHandleHttpPostFailureInClient callback,
			final boolean responseTimerProcessNormal) {
		_handleHttpPostFailureInClient = callback;
		_responseTimerProcessNormal = responseTimerProcessNormal;
	}

	public void setHardwareHandshake(final NetLinxDevice device, final boolean on) {
		logger.debug("setHardwareHandshake(NetLinxDevice device, boolean on) called...");

		SendCommandToDevice(on ? "HSON" : "HSOFF");
	}

	public void setHeartBeatTime(final long lTime) {
		logger.debug("setHeartBeatTime(final long lTime) called...");

		if (lTime != _lHeartBeatTime[0]) {
			_lHeartBeatTime[0] = lTime;
			restartTimeline(_tHeartBeatTimeline, _lHeartBeatTime);
		}
	}

	/**
	 * Forces response-timeout handling, including the timeout count, for the current response
	 * timer.
	 */
	public void setHttpPostFailureInClientResponseTimerProcessNormal() {
		handleTimerEvent(_tResponseTimer);
	}

	/**
	 * Values of zero or less are ignored.
	 */
	public void setMaxTimeout(final int count) {
		logger.debug("setMaxTimeout(", String.valueOf(count), ") called...");

		if (count > 0) {
			_maxTimeout = count;
		}
	}

	/**
	 * Diagnostic mode blocks going offline, and going offline always clears data-initialized
	 * first.
	 */
	public void setOnlineState(final boolean state) {
		if (_bSystemDiag && !state) {
			return;
		}

		// If device is offline, then data state is not initialized
		if (!state) {
			setDataInitializedState(false);
		}

		// The comparison uses the module's flag, so the event and the follow-up steps run only on
		// a real change.
		if (getModule().isDeviceOnLine() != state) {
			_bOnline = state;

			getModule().processDeviceOnLineEvent(
					new ModuleComponentEvent(getModule(), state, 1));

			// Once an IP device is online, the reconnect timer is cancelled and the connecting
			// flag cleared so a later drop can reconnect.
			if (isIPControlled() && state) {
				pauseReconnectTimer();
				setConnecting(false);
			}
		}
	}

	public void setProperties(final Properties props) {
		if (getHttpClient() != null) {
			getHttpClient().setRequestProperties(props);
		}
	}

	/**
	 * Ignored before initialization. Only "Queue_Interval_MS" (case-insensitive) is handled, and
	 * its numeric value is passed to the queue's dequeue interval.
	 */
	public void setProperty(final String key, final String value) {
		if (isCommManagerNotInitialized()) {
			return;
		}

		if (StringUtils.equalsIgnoreCase(key, "Queue_Interval_MS")) {
			if (StringUtils.isNumeric(value)) {
				getQueue().setDeQueueInterval(Long.parseLong(value));
			} else {
				logger.error(new StringBuffer("Queue_Interval_MS is not numberic value: ").append(value).toString());
			}
		}
	}

	public void setResponseTimeout(final long responseTimeout) {
		logger.debug("setResponseTimeout(final long responseTimeout) called...");

		_responseTimeout = responseTimeout;
	}

	public void setSession(final Object value) {

		_Session = value;
	}

	public void setSingleUse(final boolean singleUse) {
		_singleUse = singleUse;
	}

	public void setSoftwareHandshake(final NetLinxDevice device, final boolean on) {
		logger.debug("setSoftwareHandshake(NetLinxDevice device, boolean on) called...");

		SendCommandToDevice(on ? "XON" : "XOFF");
	}

	public void setTimeoutCount(final int count) {
		_nTimeoutCount = count;
	}

	public void setValidBaudRates(final String rates[]) {
		logger.debug("setValidBaudRates(String rates[]) called...");

		_rates = rates;
	}

	/**
	 * Sets the SSLSocket's certificate path and password. This must be set before conducting any SSLSocket
	 * commands.
	 */
	public void setSSLSocketCertificate(final String certificatePath, final String certificatePassword) {

		sslSocketCertificatePath = certificatePath;
		sslSocketCertificatePassword = certificatePassword;

	}

	/**
	 * Runs only when the timeline exists and is not already running.
	 */
	public void startHeartbeatTimeline() {
		if (_tHeartBeatTimeline != null && !_bHeartbeating) {
			_tHeartBeatTimeline.start();
			logger.debug("Heartbeat timeline started...");
			// The module gets an immediate heartbeatEvent, so the first check does not wait a full
			// period.
			_bHeartbeating = true;

			if (getModule() instanceof ICommListener) {
				((ICommListener) getModule()).heartbeatEvent();
			}
		}
	}

	/**
	 * Reads "Poll_Time" (default 30000 ms) each time polling starts, so a changed property applies
	 * at the next start.
	 */
	public void startPolling() {
		if (_tPollTimeline != null && !_bPolling) {
			_lPollTime[0] = getPropertyManager().getProperty("Poll_Time", 30000L);

			// A value of 0 disables polling; for example, "Poll_Time" = 0 leaves the poll timeline
			// killed.
			if (_lPollTime[0] == 0) {
				stopPolling();
			} else {
				_tPollTimeline.reload(_lPollTime);
				_tPollTimeline.start();
				logger.debug("Polling timeline started...");
				_bPolling = true;
			}
		}
	}

	public void startQueueTimeline() {
		if (_tDeQueTimeline != null && isNotQueing()) {
			_tDeQueTimeline.start();
			logger.debug("Queue timeline started...");
			_bQueueing = true;
		}
	}

	/**
	 * SNMP connections are never retried through this timer.
	 */
	public void startReconnectTimer() {
		if (isSNMP()) {
			return;
		}

		// An already running timer is left alone, so repeated calls do not reset its countdown.
		if (_tReconnectTimer.isActive()) {
			return;
		}

		_tReconnectTimer.start();

		logger.debug(new StringBuffer("Reconnect timeline started with interval of ")
				.append(_tReconnectTimer.getTimeout() / 1000).append("seconds ...").toString());
	}

	/**
	 * Only one response timer can exist at a time; calls while one is pending do nothing.
	 */
	public void startResponseTimer() {
		if (_tResponseTimer == null) {
			logger.debug("startResponseTimer() called...");
			_tResponseTimer = startTimer("tResponseTimer", _responseTimeout);
		}
	}

	/**
	 * The given timeout also becomes the new default for later startResponseTimer() calls, but
	 * only if no timer is currently pending.
	 */
	public void startResponseTimer(final long lTimeout) {
		if (_tResponseTimer == null) {
			logger.debug(new StringBuffer("startResponseTimer(").append(String.valueOf(lTimeout)).append(") called...")
					.toString());

			_responseTimeout = lTimeout;
			_tResponseTimer = startTimer("tResponseTimer", lTimeout);
		}
	}

	/**
	 * Intervals under 50 ms are raised to 50, so a request for 20 ms runs at 50 ms. The returned
	 * timer reports to handleTimerEvent.
	 */
	public Timer startTimer(final String name, long lTime) {
		if (lTime < 50) {
			lTime = 50;
		}

		logger.debug("startTimer(", name, ", ", String.valueOf(lTime), ")");
		final Timer timer = new Timer(this, lTime);
		timer.start();

		return timer;
	}

	public void stopPolling() {
		if (_tPollTimeline != null) {
			_tPollTimeline.kill();
			_bPolling = false;
			logger.debug("Polling timeline stopped...");
		}
	}

	/**
	 * Returns null when a timer was given, so callers assign the result back to their field.
	 */
	public Timer stopTimer(Timer timer, final String name) {
		if (timer != null) {
			logger.debug("stopTimer(", name, ")");

			timer.cancel();
			timer = null;
		}

		return timer;
	}

	/*******************************************************************************************************************
	 * method to validate IPv4 or IPv6 address. Will also accept hostname.
	 * 
	 * @param value
	 *            String
	 */
	public boolean validateIPAddress(final String value) {

		// InetAddress.getByName may resolve hostnames through DNS, and resolution failure returns
		// false. Any IPv4 result is accepted. IPv6 results are rejected when loopback, multicast
		// or made only of ':' and '0'.
		try {
			final InetAddress addr = InetAddress.getByName(value);
			if (addr instanceof Inet4Address) {

				logger.info("VALID IPv4 ADDRESS!");
				return true;
			} else if (addr instanceof Inet6Address) {
				logger.info("VALID IPv6 ADDRESS!");
				if (addr.isLoopbackAddress()) {
					logger.error("LOOPBACK ADDRESS ", value,
							" IS NOT VALID FOR MODULE TARGET IP ADDRESS!  RESET TO DEFAULT IP ADDRESS.");
					return false;
				}
				if (addr.isMulticastAddress()) {
					logger.error("MULTICAST ADDRESS ", value,
							" IS NOT VALID FOR MODULE TARGET IP ADDRESS!  RESET TO DEFAULT IP ADDRESS.");
					return false;
				}
				boolean UNSPECIFIED = true;
				// Returns true at the first character other than ':' or '0'. Text such as "::" or
				// "0:0::0" falls through to the unspecified-address rejection.
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) != ':' && value.charAt(i) != '0') {
						UNSPECIFIED = false;
						return true;
					}

				}
				if (UNSPECIFIED) {
					logger.error("UNSPECIFIED ADDRESS ", value,
							" IS NOT VALID FOR MODULE TARGET IP ADDRESS!  RESET TO DEFAULT IP ADDRESS.");
					return false;
				}
				logger.info("IPv6 ADDRESS IS NOT LOOPBACK, UNSPECIFIED OR MULTICAST!");
				return true;
			}
			// Hostname
			else {
				logger.warn("ADDRESS IS NOT A VALID IPv4 OR IPv6 ADDRESS.  ", value,
						" IS ASSUMED TO BE A VALID HOSTNAME ADDRESS.");

				return true;
			}
		} catch (final Exception e) {
			logger.exception(e,
					new StringBuffer("ERROR encountered in validateIPAddress with ").append(value)
							.append(" Exception: ").toString());
			return false;
		}
	}

	/**
	 * Unlike handleSuccessfulEvent, this actually cancels the pending response timer before
	 * resetting the timeout count and unlocking the queue.
	 */
	public void validResponseReceived() {
		killResponseTimer();
		setTimeoutCount(0);
		lockQueue(false);
	}

}
