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
import org.apache.commons.httpclient.HttpStatus;
import com.evvato.itgCommon.lang.text.ITGByteBuffer;
import com.evvato.itgCommon.lang.text.NumericUtil;
import com.evvato.itgCommon.lang.text.StringUtils;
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
import org.json.JSONException;
import org.json.JSONObject;
import com.evvato.itgCommon.moduleCommon.networkUtils.json.JSONValidate;
import com.evvato.itgCommon.moduleCommon.networkUtils.snmp.SNMPConnection;
import com.evvato.itgCommon.moduleCommon.networkUtils.snmp.SNMPConnectionListener;
import com.evvato.itgCommon.moduleCommon.networkUtils.snmp.SNMPObject;
import com.evvato.itgCommon.moduleCommon.networkUtils.snmp.SNMPObjectIdentifier;
import com.evvato.itgCommon.moduleCommon.networkUtils.socket.ISocketConnection;
import com.evvato.itgCommon.moduleCommon.networkUtils.socket.SocketConnection;
import com.evvato.itgCommon.moduleCommon.networkUtils.socket.SocketConnectionListener;
import com.evvato.itgCommon.moduleCommon.properties.interfaces.IPropertyManagerConstants;

import java.io.StringWriter;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.Properties;

/**
 * Communication manager for a module: handles the IP, HTTP, UPNP, SNMP and
 * NetLinx serial connections, the queue and the related timelines.
 **/
public class CommManager implements TimelineListener, TimerListener, SocketConnectionListener,
        ICommManagerConstants, IHttpPostListener, SNMPConnectionListener, IHTTP_Constants {

    private boolean _bConnecting;
    private boolean _bDataInitialized;
    private boolean _bHeartbeating;
    private boolean _bInitialized;
    private boolean _bIPControlled;
    private boolean _bOnline;
    public boolean _ActiveHTTPConnection = false;
    private boolean _bPolling;
    private boolean _bQueueing;
    private boolean _bQueueLock;
    private boolean _bQueueTimePaused;
    private boolean _bReconnecting;
    private boolean _bReinitializing;
    private boolean _bSystemDiag;

    // IP connection object
    private ISocketConnection _ipConnection = null;

    /**
     * The intervals are kept in one-element arrays because Timeline takes a long[]. The setters
     * change element 0 and then reload the timeline with the same array.
     */
    final private long _lDeQueTime[] = {DEFAULT_QUEUE_TIME.intValue()};
    final private long _lHeartBeatTime[] = {DEFAULT_HEART_TIME.intValue()};

    final private IITGLogger _logger;

    final private long _lPollTime[] = {DEFAULT_POLL_TIME.intValue()};
    final private long _lReConnect[] = {DEFAULT_CONNECT_TIME.intValue()};
    private int _maxTimeout = DEFAULT_TIMEOUT_COUNT;
    final private IITG_Module _module;
    final private NetLinxDevice _netLinxDevice;
    private int _nTimeoutCount = 0;
    private String[] _rates = {"2400", "4800", "9600", "19200", "38400", "57600", "115200"};
    private long _responseTimeout = 5000L;
    private ISendCommand _sendCommand = null;
    /**
     * Lock object for _bQueueLock.
     */
    private final Object _sync = new Object();

    private Timeline _tDeQueTimeline = null;

    // NetLinx timeline for heartbeat checks
    private Timeline _tHeartBeatTimeline = null;
    final private Timer _tInitTimer; //wait for IP address property to be set

    // NetLinx timeline for polling functionality
    private Timeline _tPollTimeline = null;

    // NetLinx timeline for reconnect functionality
    private Timeline _tReConnectTimeline = null;
    //timeline for waiting for response from the connected device
    private Timer _tResponseTimer = null;
    private String _URL = "";
    private final ICommManagerQueue _queue;
    /**
     * Session data from a UPNP exchange. reinitialize resets it to "".
     */
    public Object _Session = "";
    HttpPostWrapper _httpClient;
    public boolean _Reconnect = true;
    public int _communicationType = 0;


    /**
     * Default constructor
     *
     * @param module
     *            ITGCommonDevice abstraction
     * @param nd
     *            NetLinx device
     **/
    public CommManager(final IITG_Module module, final NetLinxDevice nd) {
        super();
        _logger = new ITGLogger(module, this);
        _module = module;
        _netLinxDevice = nd;
        _queue = new CommManagerQueue(module, this);
        // initialize() is deferred by 500 ms, so the module properties (IP address, category) can
        // be set after construction. handleTimerEvent runs it once and then cancels the timer.
        _tInitTimer = startTimer("_tInitTimer", 500);
    }

    /**
     * Sets the useIP property.
     *
     * @param enable
     *            enabled or disable IP control
     **/
    private void enableIPControl(final boolean enable) {
        if (logger().doDebug()) {
            logger().itgLog(4, "enableIPControl(final boolean enable) called");
        }
        _bIPControlled = enable;
    }

    /**
     * Returns the device communication type as an integer constant.
     *
     * @return communication type (Socket/Serial/Relay)
     * @throws IllegalArgumentException
     *             when the Device-Category property is blank
     * @throws NullPointerException
     *             when the Module Properties or Device-Category property is
     *             null
     **/
    private int getConnectionType() throws IllegalArgumentException, NullPointerException {
        // Result codes: 1 means IP controlled, 2 means an IP/serial device that is controlled over
        // the NetLinx port, 3 means serial only, and 0 means none of the rules matched. The
        // category is upper-cased first, so "ip/rs-232" is matched like "IP/RS-232".
        int nIPType = 0;
        if (getModule() != null) {
            String deviceType = getProperty("Device-Category");
            if (deviceType != null) {
                if (deviceType.length() > 0) {
                    deviceType = deviceType.toUpperCase();
                    // An exact "IP" wins before the mixed test. Otherwise any category containing
                    // "IP" together with "SERIAL" or "RS-" is treated as dual mode.
                    if (deviceType.equals("IP")) {
                        nIPType = 1;
                    } else if ((deviceType.indexOf("IP") > -1)
                            && ((deviceType.indexOf("SERIAL") > -1) || (deviceType.indexOf("RS-") > -1))) {
                        getProperty("IP_Address");
                        // A dual-mode device on NetLinx device number 0 has no physical port to
                        // use, so it falls back to IP control (1). Any other device number gives
                        // 2.
                        if (getNetLinxDevice().getDPS().getDevice() == 0) {
                            nIPType = 1;
                        } else {
                            nIPType = 2;
                        }
                    } else if ((deviceType.indexOf("SERIAL") > -1) || (deviceType.indexOf("RS-") > -1)) {
                        nIPType = 3;
                    } else if ((deviceType.indexOf("IP") >= 0) && (StringUtils.isNotEmpty(getProperty("IP_Address")))) {
                        nIPType = 1;
                    }
                } else {
                    throw new IllegalArgumentException("Device-Category not defined!");
                }
            } else {
                throw new NullPointerException("Device-Category not defined!");
            }
        } else {
            throw new NullPointerException("Module properties unavailable!");
        }
        return nIPType;
    }

    /**
     * @return the HttpWrapper object
     */
    private HttpPostWrapper getHttpClient() {
        return _httpClient;
    }

    /**
     * Returns the logger that can be used to create debug strings in the
     * implementing class.
     * 
     * @return the logger object used in this class
     **/
    private IITGLogger logger() {
        return _logger;
    }

    /**
     * Send a command to the underlying device using AMXSendCommand on the
     * specified NetLinx device
     * 
     * @param command
     *            String command that will be sent
     **/
    private void SendCommandToDevice(final String command) {
        if (_sendCommand == null) {
            _sendCommand = new SendCommand(getModule().getModuleNetLinxDevice(), getModule());
        }
        _sendCommand.sendCommand(command);
    }

    /**
     * Set the Comm Manager initialized state.
     *
     * @param bInitialized
     *            true if the comm manager was sucessfully initialized
     **/
    private void setCommManagerInitialized(final boolean bInitialized) {
        _bInitialized = bInitialized;
    }

    /**
     * @param httpClient
     *            the httpClient to set
     */
    private void setHttpClient(final HttpPostWrapper httpClient) {
        this._httpClient = httpClient;
    }

    /**
     * Creates the connection object for the current communication type
     * (HTTP, SNMP or socket) and connects it.
     *
     * @param ipAddress
     *            IP address of remote IP device
     * @param nPort
     *            port number of remote IP device
     * @param nBufferSize
     *            to set the IP stream buffer size
     * @return result of the connect call, or true if no connection object is used
     **/
    protected boolean createConnection(final String ipAddress, final int nPort, final int nBufferSize) {
        // The communication type picks the transport. Type 2 (HTTP) keeps no socket: it tears down
        // any existing connection and reports online at once. Type 3 builds nothing here, so only
        // an already existing connection object gets connected below. Type 4 reuses or builds an
        // SNMPConnection, and every other type reuses or builds a SocketConnection.
        switch (getCommunicationType()) {
        case HTTP_CONNECTION:
            //HTTP connection
            _URL = new StringBuffer("http://").append(ipAddress).append(":").append(nPort).append("/").toString();
            if (getIPConnection() != null) {
                getIPConnection().disconnect(true);
                ipClose();
                // Clearing the connection makes the shared tail below skip connect(), so for HTTP
                // this method returns true without opening anything.
                setIPConnection(null);
            }
            if (logger().doDebug()) {
                logger().itgLog(4, "HTTP connection");
            }
            // HTTP has no connect step, so the online handling (heartbeat start, connecting flag
            // cleared) runs here instead of on a socket status callback.
            handleOnlineEvent();
            break;
        case SSH_CONNECTION:
            break;
        case SNMP_CONNECTION:
            final String community = getProperty("Community", "public");
            final String deviceMakeOID = getProperty("DEVICE_MAKE_OID");
            // SNMP connection to an SNMP device
            if (logger().doDebug()) {
                logger().itgLog(4,
                        new StringBuffer("SNMP connection to ").append(ipAddress).append(":").append(nPort).toString());
            }
            // An existing connection is replaced only when it is of the wrong class. A matching
            // one is kept and just re-addressed and reconnected below, so switching between socket
            // and SNMP disconnects the old object first.
            if ((getIPConnection() == null)
                    || ((getIPConnection() != null) && !(getIPConnection() instanceof SNMPConnection))) {
                if (getIPConnection() != null) {
                    getIPConnection().disconnect(true);
                }
                setIPConnection(new SNMPConnection(ipAddress, deviceMakeOID, community, this, getModule()));
            }
            // The community is reapplied on every call, so a changed "Community" property takes
            // effect on reconnect even when the SNMPConnection object is reused.
            if ((getIPConnection() != null) && (getIPConnection() instanceof SNMPConnection)) {
                ((SNMPConnection) getIPConnection()).setSNMPCommunity(community);
            }
            break;
        default:
            // Socket connection to an IP device
            if (logger().doDebug()) {
                logger().itgLog(4,
                        new StringBuffer("Socket connection to ").append(ipAddress).append(":").append(nPort).toString());
            }
            if ((getIPConnection() == null)
                    || ((getIPConnection() != null) && !(getIPConnection() instanceof SocketConnection))) {
                if (getIPConnection() != null) {
                    getIPConnection().disconnect(true);
                }
                setIPConnection(new SocketConnection(ipAddress, nPort, nBufferSize, this, 0, getIPConnectionType(),
                        false, getModule()));
            }
            break;
        }

        // Address and port are pushed into the connection each time, so a reused object follows
        // changed "IP_Address" or "Port" properties.
        if (getIPConnection() != null) {
            getIPConnection().setAddressAndPort(ipAddress, nPort);
            return getIPConnection().connect();
        }
        // True here only means no connection object was involved (the HTTP and type 3 without an
        // existing connection). It does not mean that a link is up.
        return true;
    }

    /**
     * Performs any cleanup necessary
     * 
     * @throws Throwable
     *             Exception thrown when finalizing the object
     **/
    @Override
    protected void finalize() throws Throwable {
        ipClose();
        setIPConnection(null);
        super.finalize();
    }

    /**
     * Get the current IP connection object.
     *
     * @return the connection object used to communicate via IP
     * @see com.evvato.itgCommon.moduleCommon.networkUtils.socket.ISocketConnection
     **/
    protected ISocketConnection getIPConnection() {
        return _ipConnection;
    }

    /**
     * Retrieve a property from the module
     *
     * @param key
     *            Property key to find the value for
     * @return Property value if found, null otherwise
     **/
    protected String getProperty(final String key) {
        if (logger().doDebug()) {
            logger().itgLog(4, "getProperty(final String key) called");
        }
        try {
            if (getModule() == null) {
                return null;
            }
            final String value = getModule().getProperty(key);
            if (logger().doDebug()) {
                logger().itgLog(4,
                        new StringBuffer("getProperty(").append(key).append(") = ").append(value).toString());
            }
            return (value);
        } catch (final Exception e) {
            logger().itgLog(1, "getProperty error", e);
        }
        return null;
    }

    /**
     * Retrieve a property from the module
     *
     * @param key
     *            Property key to find the value for
     * @param default_value
     *            Default property value if none found
     * @return Property value if found, the default value otherwise
     **/

    protected String getProperty(final String key, final int default_value) {
        return (getProperty(key, String.valueOf(default_value)));
    }

    /**
     * Retrieve a property from the module
     *
     * @param key
     *            Property key to find the value for
     * @param default_value
     *            Default property value if none found
     * @return Property value if found, the default value otherwise
     **/
    protected String getProperty(final String key, final String default_value) {
        final String val = getProperty(key);
        // An empty value also gets the default, not only null.
        if (StringUtils.isEmpty(val)) {
            return (default_value);
        } else {
            return val;
        }
    }

    /**
     * Initialize the communication manager: decides whether the device is IP
     * controlled, creates the timelines and connects if IP controlled.
     **/
    protected void initialize() {
        if (isCommManagerInitialized()) {
            return;
        }
        if (getModule() == null) {
            logger().itgLog(1, "Common device not found");
            ITGLoggerStackTrace.printStackTrace();
            return;
        }
        if (getNetLinxDevice() == null) {
            logger().itgLog(1, "NetLinx device not found");
            ITGLoggerStackTrace.printStackTrace();
            return;
        }
        if (logger().doDebug()) {
            logger().itgLog(4, "initialize(nd) called");
        }

        try {
            switch (getConnectionType()) {
            case IP_ONLY:
                enableIPControl(true);
                break;

            // For dual mode, a valid NetLinx DPS selects serial control. Only an invalid DPS falls
            // back to IP control.
            case IP_SERIAL:
                if ((getNetLinxDevice() != null)
                        && ValidateUtil.isValidDPS((getNetLinxDevice().getDPS()))) {
                    enableIPControl(false);
                } else {
                    enableIPControl(true);
                }
                break;

            default:
                enableIPControl(false);
                break;
            }

            // create the NetLinx Timelines
            _tHeartBeatTimeline = new Timeline(this, _lHeartBeatTime, true, -1);
            _tDeQueTimeline = new Timeline(this, _lDeQueTime, true, -1);
            _tPollTimeline = new Timeline(this, _lPollTime, true, -1);

            // "Reconnect_Time" is seeded with the default here because startReconnectTimeline
            // reads its interval from this property rather than from _lReConnect.
            getModule().setProperty("Reconnect_Time", DEFAULT_CONNECT_TIME.toString());
            _tReConnectTimeline = new Timeline(this, _lReConnect, true, -1);

            // Initialized must be true before ipConnect. ipConnect can call createConnection, and
            // for HTTP that calls handleOnlineEvent, which returns early while the manager is not
            // initialized.
            setCommManagerInitialized(true);

            if (isIPControlled()) {
                ipConnect();
            }
        } catch (final Exception e) {
            logger().itgLog(1,
                    new StringBuffer("Exception in CommManager initialize() - ").append(e.toString()).toString());
            e.printStackTrace();
            if (logger().doDebug()) {
                e.printStackTrace();
            }
            return;
        } finally {
            // The finally block marks the manager initialized even after an exception, so the init
            // timer path never retries a failed initialize. The timelines may then still be null,
            // and every user of them checks for null.
            setCommManagerInitialized(true);
        }
    }

    /**
     * Returns the connected state recorded internally.
     *
     * @return true if connecting has been initiated and false otherwise
     **/
    protected boolean isConnecting() {
        return _bConnecting;
    }

    /** @see #setReinitializing */
    protected boolean isReinitializing() {
        return _bReinitializing;
    }

    /**
     * Sets the connected state.  This is called internally.
     *
     * @param connecting  true if a connecting process has been initiated
     **/
    protected void setConnecting(final boolean connecting) {
        _bConnecting = connecting;
    }

    /**
     * Modifies the current IP connection object.
     *
     * @param ipConnection The IP connection object to set
     **/
    protected void setIPConnection(final ISocketConnection ipConnection) {
        _ipConnection = ipConnection;
    }

    /**
     * Manually sets the reinitializing state.
     *
     * @param reinitializing true if this driver is reinitializing
     **/
    protected void setReinitializing(final boolean reinitializing) {
        _bReinitializing = reinitializing;
    }

    public boolean getActiveConnection() {
        return _ActiveHTTPConnection;
    }

    public void handleHttpConnectionStatus(final boolean value) {
        if (logger().doDebug()) {
            logger().itgLog(4, "setActiveConnection(boolean value) called");
        }
        _ActiveHTTPConnection = value;

    }

    /**
     * Returns the type of advanced event based on the event's DPS object
     *
     * @param eventDPS DPS object of the published advanced event
     * @return the event's port if the device matches virtual
     *         device's or zero otherwise
     **/
    public int getAdvancedIndex(final DPS eventDPS) {
        int index = 0;
        final DPS virtualDPS = getVirtualDPS();
        // Only the device number must match; the system number is not compared. The result is the
        // event's port, and 0 means no match.
        if (eventDPS.getDevice() == virtualDPS.getDevice()) {
            index = eventDPS.getPort();
        }
        return index;
    }

    /**
     * Derived classes can override this method for special mappings for
     * IP device types.
     * @return the IP device type
     **/
    public int getIPConnectionType() {
        return 1;
    }

    /**
     * Returns the maximum default of consecutive timeouts before the driver is
     * taken offline and all queues are cleared.
     *
     * @return default maximum timeouts before taking device offline
     **/
    public int getMaxTimeout() {
        return _maxTimeout;
    }

    /**
     * Returns the Duet device that created this object.
     *
     * @return the parent Duet module that instantiated this driver
     **/
    public IITG_Module getModule() {
        return _module;
    }

    /**
     * Returns the NetLinx device to use in sendstring calls
     *
     * @return the parent NetLinx device that instantiated this driver
     **/
    public NetLinxDevice getNetLinxDevice() {
        return _netLinxDevice;
    }

    /**
     * Returns the time (in milliseconds) to wait for a device response.
     *
     * @return the response timeout
     **/
    public long getResponseTimeout() {
        return _responseTimeout;
    }

    public Object getSession() {
        return _Session;
    }

    /**
     * Returns the current number of consecutive timeouts that have occured
     * throughout the driver's operation.
     *
     * @return the current consecutive timeout count
     * @see #getMaxTimeout
     **/
    public int getTimeoutCount() {
        return _nTimeoutCount;
    }

    public Object getURL() {
        return _URL;
    }

    /**
     * This method returns an array of the valid baud rates
     * that the underlying device supports.
     *
     * @return returns the array of valid baud rates
     **/
    public String[] getValidBaudRates() {
        if (logger().doDebug()) {
            logger().itgLog(4, "getValidBaudRates() called");
        }
        return StringUtils.split(getProperty(IPropertyManagerConstants.MF_PROPS_BAUD_RATE[2]));
    }

    /**
     * Returns the device specified in the "Duet-Device" property.
     *
     * @return the virtual NetLinx device or null if the device could not be found
     **/
    public DPS getVirtualDPS() {
        if (getModule() == null) {
            logger().itgLog(1, "Common device not found");
            return null;
        }
        if (logger().doDebug()) {
            logger().itgLog(4, "getVirtualDPS() called");
        }
        final String vdStr = getProperty("Duet-Device");
        if ((vdStr == null) || (vdStr.length() == 0)) {
            logger().itgLog(1, "Virtual device not found");
            return null;
        }
        return new DPS(vdStr);
    }

    /**
     * Handle events and pass on to the appropriate ICommListener event if applicable.
     *
     * @param evt
     *            data event that was received
     * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.ICommListener
     **/
    public void handleDataEvent(final Event evt) {
        if (logger().doDebug()) {
            logger().itgLog(4, "handleDataEvent(final Event evt) called");
        }
        try {
            final NetLinxDevice dvDevice = getNetLinxDevice();
            // The DPS comparison uses equals, so an event from another port of the same device is
            // rejected.
            if (!evt.getDPS().equals(dvDevice.getDPS())) {
                logger().itgLog(1, new StringBuffer("Invalid event - device = ").append(evt.dps).toString());
                return;
            }
            if (getModule() instanceof ICommListener) {
                switch (evt.type) {
                // Event types are dispatched by number. 32 carries received bytes, 1024 and 512
                // map to the offline and online handlers, and 128 is logged as an error and
                // reported as error 128. Other types are ignored. Events from any DPS other than
                // this manager's NetLinx device are rejected first.
                case 32:
                    final byte[] data = (byte[]) evt.dataValue;
                    handleReceive(data.length, data);
                    break;

                case 1024:
                    ((ICommListener) getModule()).handleOfflineEvent();
                    break;

                case 512:
                    ((ICommListener) getModule()).handleOnlineEvent();
                    break;

                case 128:
                    final byte[] temp = (byte[]) evt.dataValue;
                    logger().itgLog(1, new StringBuffer("handleDataEvent: error - ").append(new ITGByteBuffer(temp).toString()).toString());
                    ((ICommListener) getModule()).handleErrorEvent(128);
                    break;
                default:
                    break;
                }
            }
        } catch (final Exception e) {
            logger().itgLog(1, new StringBuffer("Exception in handleDataEvent: ").append(e.getLocalizedMessage()).toString());
            if (logger().doDebug()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles property changes once the manager is initialized.  Currently
     * only "Queue_Interval_MS" is processed, which sets the dequeue interval.
     *
     * @param key
     *            property key
     * @param value
     *            property value
     **/
    public void setProperty(final String key, final String value) {
        if (isCommManagerNotInitialized()) {
            return;
        }
        if (StringUtils.equalsIgnoreCase(key, "Queue_Interval_MS")) {
            if (StringUtils.isNumeric(value)) {
                getQueue().setDeQueueInterval(Long.parseLong(value));
            } else {
                logger().itgLog(new StringBuffer("Queue_Interval_MS is not numberic value: ").append(value).toString());
            }
        }
    }

    /**
     * This response is returned when an error occurs during communications
     *
     * @param error
     *            status code for error
     **/
    public void handleErrorEvent(final int error) {
        // -4 (failed to connect) and -1 (timed out) get their own log text. Every code is then
        // handled as an offline condition.
        switch (error) {
        case -4:
            logger().itgLog(1, "handleErrorEvent: socket failed to connect");
            break;
        case -1:
            logger().itgLog(1, "handleErrorEvent: socket timed out");
            break;
        default:
            logger().itgLog(1, new StringBuffer("handleErrorEvent: error - status [").append(error).append("]").toString());
            break;
        }
        // IP control closes the socket and clears connecting so that a reconnect attempt can start
        // a new connection. Otherwise the module's own offline handler is preferred over this one.
        if (isIPControlled()) {
            ipClose();
            handleOfflineEvent();
            setConnecting(false);
        } else if (getModule() instanceof ICommListener) {
            ((ICommListener) getModule()).handleOfflineEvent();
        } else {
            handleOfflineEvent();
        }
    }

    /**
     * Passes an HTTP Post reply on to the module.
     *
     * @param request
     *            the request that was sent
     * @param response
     *            the reply to process
     **/
    @Override
    public void handleHttpPostReply(final Object request, final Object response) {
        try {
            if (logger().doInfo()) {
                logger().itgLog(3, "handleHttpPostReply");
            }
            ((ICommListener) _module).handleIncomingData(request, response);
        } catch (final Exception e) {
            logger().itgLog(1, new StringBuffer("handleHttpPostReply: failed ").append(e.getMessage()).toString());
        }
    }

    @Override
    public void handleHttpPostReply(final Object response) {
        if (StringUtils.isEmpty(response)) {
            return;
        }
        try {
            if (logger().doInfo()) {
                logger().itgLog(3, "handleHttpPostReply");
            }
            ((ICommListener) _module).handleIncomingData(response);
        } catch (final Exception e) {
            logger().itgLog(1, new StringBuffer("handleHttpPostReply: failed ").append(e.getMessage()).toString());
        }

    }

    private ICommHandleHttpPostFailureInClient _handleHttpPostFailureInClient = null;
    //if true, an http post failure is handled like a response timer event
    private boolean _responseTimerProcessNormal;

    public void setHandleHttpPostFailureInClient(final ICommHandleHttpPostFailureInClient callback,
            final boolean responseTimerProcessNormal) {
        _handleHttpPostFailureInClient = callback;
        _responseTimerProcessNormal = responseTimerProcessNormal;
    }

    /**
     * Runs the response timeout handling immediately. If _tResponseTimer is null, nothing matches
     * in handleTimerEvent and this call does nothing.
     */
    public void setHttpPostFailureInClientResponseTimerProcessNormal() {
        handleTimerEvent(_tResponseTimer);
    }

    /**
     * With no client handler the failure is only logged, so the response timer is left to expire
     * normally. With a handler, either the normal timeout path runs at once (counting a timeout)
     * or the client is released and the queue unlocked without counting one.
     */
    private void handleHttpPostFailure(final int statusCode) {
        if (_handleHttpPostFailureInClient == null) {
            logger().error(HttpStatus.getStatusText(statusCode));
        } else {
            _handleHttpPostFailureInClient.handleHttpPostFailure(statusCode,
                    HttpStatus.getStatusText(statusCode));

            if (_responseTimerProcessNormal) {
                handleTimerEvent(_tResponseTimer);
            } else {
                releaseHttpClient();
                _tResponseTimer = null;
                lockQueue(false);
            }
        }
    }

    @Override
    public void handleHttpPostState(final int statusCode) {

        // Status codes 0, 5, 7 and any code not listed are handled as success, which unlocks the
        // queue and clears the timeout count. Codes 1, 2, 3, 4 and 6 go to the failure handling.
        switch (statusCode) {

        case 0:
            logger().info(HttpStatus.getStatusText(statusCode));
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
            logger().info(HttpStatus.getStatusText(statusCode));
            handleSuccessfulEvent();
            break;

        case 6:
            handleHttpPostFailure(statusCode);
            break;

        case 7:
            logger().info(HttpStatus.getStatusText(statusCode));
            handleSuccessfulEvent();
            break;

        default:
            logger().info("HttpStatus: statusCode:", NumericUtil.itoa(statusCode), " ", HttpStatus.getStatusText(statusCode));
            handleSuccessfulEvent();
            break;
        }

    }

    /**
     * A request that could not be made takes the failure path of state 6.
     */
    @Override
    public void handleHttpPostStateGeneralException(final String errorMsg) {
        logger().error(errorMsg);
        handleHttpPostFailure(6);
    }

    /**
     * When the connection is taken offline, this response is returned.
     *
     * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.ICommListener
     **/
    public void handleOfflineEvent() {
        if (logger().doDebug()) {
            logger().itgLog(4, "handleOfflineEvent() called");
        }
        if (isDeviceOnLine()) {
            incrementTimeout();
            if (getTimeoutCount() >= getMaxTimeout()) {
                if (logger().doInfo()) {
                    logger().itgLog(3, "Setting device offline.");
                }
                setOnlineState(false);
                setTimeoutCount(0);
            }
            // An IP-controlled module is reinitialized on every offline event while online, even
            // before the timeout limit is reached.
            if (isIPControlled()) {
                getModule().reinitialize();
            }
        }

        if (isDataInitialized()) {
            setDataInitializedState(false);
        }

        // IP-controlled devices retry through the reconnect timeline, unless reconnect was
        // switched off by intitializeConnection(false). Other devices reinitialize the module
        // instead.
        if (getModule() != null) {
            if (isIPControlled()) {
            	if(_Reconnect){
            		startReconnectTimeline();
            	}
            } else {
                getModule().reinitialize();
            }
        }
    }

    /**
     * When the connection goes to the online state, this response is returned.
     *
     * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.ICommListener
     **/
    public void handleOnlineEvent() {
        // Ignored before initialize() has run, because the heartbeat timeline does not exist yet.
        if (isCommManagerNotInitialized()) {
            return;
        }

        if (getNetLinxDevice() == null) {
            logger().itgLog(1, "NetLinxDevice not found");
            return;
        }

        // A serially controlled module configures its port on every online event. An IP one only
        // clears the connecting flag, which lets ipConnect run again later.
        if (!isIPControlled()) {
            if (getModule() instanceof ICommListener) {
                ((ICommListener) getModule()).setCommPort();
            }
        } else {
            setConnecting(false);
        }

        startHeartbeatTimeline();

    }

    /**
     * Automatically call the ICommListener interface to pass back
     * the received byte data.
     *
     * @param bytesReceived number of valid bytes in data
     * @param data        the raw data that was received by the underlying socket
     **/
    public void handleReceive(final int bytesReceived, final byte[] data) {
        if (logger().doDebug()) {
            logger().itgLog(4, "handleReceive(final int bytesReceived, final byte[] data) called");
        }
        if (getModule() != null) {
            // Only IP-controlled data is echoed to the module as a pass-back event. The data is
            // always decoded with the platform default charset and limited to bytesReceived bytes.
            if (isIPControlled()) {
                getModule().processPassBackEvent(
                        new ModuleComponentEvent(getModule(), new String(data, 0, bytesReceived), 1));
            }
        }
        // ICommListener takes precedence. A module that implements both interfaces receives the
        // data only through handleIncomingData.
        if (getModule() instanceof ICommListener) {
        	((ICommListener) getModule()).handleIncomingData(bytesReceived, data);
	    } else if (getModule() instanceof SocketConnectionListener) {
        	((SocketConnectionListener) getModule()).handleReceive(bytesReceived, data);
        }
    }

    public void handleSNMPMessageComplete() {
    }

    /**
     * When SNMP data is retrieved, this routine is called.
     *
     * @param itemID
     * @param snmpValue
     **/
    public void handleSNMPReceive(final SNMPObjectIdentifier itemID, final SNMPObject snmpValue) {
        if (itemID == null) {
            return;
        }
        if (logger().doDebug()) {
            logger().itgLog(4, new StringBuffer("received <-- OID: [").append(itemID).append("]; VALUE: [").append(snmpValue.toString()).append("]").toString());
        }
        try {
            getModule().processPassBackEvent(
                    new ModuleComponentEvent(this, new StringBuffer().append(itemID)
                            .append(",").append(snmpValue.toString())
                            .toString(), 1));
            // Every value is passed back as "oid,value". Only a non-empty value is also wrapped as
            // an ISNMPMIBMessage and handed to the module.
            if (snmpValue.toString().length() > 0) {
                final ISNMPMIBMessage msg = new SNMPMIBMessage("");
                msg.setOid(itemID);
                msg.setValue(snmpValue);
                ((ICommListener) getModule()).handleIncomingData(msg);
            }
        } catch (final Exception e) {
            logger().itgLog(1, new StringBuffer("handleSNMPReceive() [").append(itemID).append(", ").append(snmpValue).append("] ").append(e.toString()).toString());
            e.printStackTrace();
        }
    }

    /**
     * Call the ICommListener or SocketConnectionListener interface to pass back
     * status
     *
     * @param status
     *            status code
     **/
    @Override
    public void handleSocketStatus(final int status) {
        if (logger().doDebug()) {
            logger().itgLog(4, new StringBuffer("handleSocketStatus(").append(status).append(") called").toString());
        }
        if (getModule() instanceof ICommListener) {
            // Status 1 is online. -2 is reported as offline only while a connection object exists,
            // so a disconnect after the connection has been dropped is not reported twice. -5, -6
            // and -8 are ignored, and all other codes are passed on as errors.
            switch (status) {
            case 1:
                ((ICommListener) getModule()).handleOnlineEvent();
                break;
            case -2:
                if (getIPConnection() != null) {
                    ((ICommListener) getModule()).handleOfflineEvent();
                }
                break;
            case -8:
            case -6:
            case -5:
                break;
            case -1:
                logger().itgLog(1, "handleSocketStatus: socket timed out");
                ((ICommListener) getModule()).handleErrorEvent(status);
                break;
            case -4:
                logger().itgLog(1, "handleSocketStatus: socket failed to connect");
                ((ICommListener) getModule()).handleErrorEvent(status);
                break;
            default:
                ((ICommListener) getModule()).handleErrorEvent(status);
                break;
            }
        } else if (getModule() instanceof SocketConnectionListener) {
            ((SocketConnectionListener) getModule()).handleSocketStatus(status);
        }
    }

    /**
     * Success clears the response timer reference without cancelling it. If the timer still fires,
     * handleTimerEvent no longer matches it and ignores it.
     */
    @Override
    public void handleSuccessfulEvent() {
        if (logger().doInfo()) {
            logger().itgLog(3, "handleSuccessfulEvent() called.");
        }
        _tResponseTimer = null;
        lockQueue(false);
        setTimeoutCount(0);
        setActiveConnection(false);
    }

    /**
     * Processes the timelines internal to the communication manager
     *
     * @param timeline
     *            timeline that timed out
     **/
    public void handleTimelineEvent(final Timeline timeline) {
    	// The reconnect timeline is handled here and never forwarded. All other timelines,
    	// including queue, poll and heartbeat, are also passed to a module that implements
    	// TimelineListener.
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
        if (timeline == _tReConnectTimeline) {
            reconnect();
        } else if (getModule() instanceof TimelineListener) {
            ((TimelineListener) getModule()).handleTimelineEvent(timeline);
        }
    }

    public void restartQueueTimeline() {
        // Restart needs queueing on and paused. Pause needs queueing on and not paused, so
        // repeated calls of either do nothing.
        if ((_tDeQueTimeline != null) && _bQueueing && _bQueueTimePaused) {
            if (logger().doDebug()) {
                logger().itgLog(4, "restartQueueTimeline() called");
            }
            _tDeQueTimeline.restart();
            _bQueueTimePaused = false;
        }
    }

    public void pauseQueueTimeline() {
        if (logger().doDebug()) {
            logger().itgLog(4, "pauseQueueTimeline() called");
        }
        if ((_tDeQueTimeline != null) && _bQueueing && !_bQueueTimePaused) {
            _tDeQueTimeline.pause();
            _bQueueTimePaused = true;
        }
    }

    /**
     * This listener method will be notified when the timer reaches its
     * scheduled time.
     *
     * @param timer
     *            timer causing the event to fire
     **/
    @Override
    public void handleTimerEvent(final Timer timer) {
        // The init timer fires once: initialize(), then cancel, so it does not repeat.
        // initialize() itself ignores repeated calls once it is initialized.
        if (timer == _tInitTimer) {
            initialize();
            _tInitTimer.cancel();
        } else if (timer == _tResponseTimer) {
            releaseHttpClient();
            _tResponseTimer = null;
            lockQueue(false);
            incrementTimeout();
            if (getTimeoutCount() >= getMaxTimeout()) {
                if (logger().doInfo()) {
                    logger().itgLog(3, new StringBuffer("Response timer timed out ").append(getTimeoutCount()).append(" consecutive times. Reinitializing module...").toString());
                }
                setTimeoutCount(0);
                // A module that implements ICommListenerCallback takes over expiry handling
                // completely. Otherwise the default reinitializes the module.
                if (getModule() instanceof ICommListenerCallback) {
                    ((ICommListenerCallback) getModule()).onResponseTimerExpiredCallBack();
                } else {
                    onResponseTimerExpired();
                }
            }
        }
    }

    /**
     * Increment the current number of consecutive timeouts that have occured
     * throughout the driver's operation.
     *
     * @see #getMaxTimeout
     **/
    public void incrementTimeout() {
        _nTimeoutCount++;
    }

    /**
     * true turns on reconnect retries: the reconnect timeline is started after a connect attempt
     * and on offline events. false connects once without retries.
     */
    public void intitializeConnection(final boolean noReconnect) {
    	_Reconnect = noReconnect;
        // A module that is not IP controlled has nothing to connect, so it is reported online
        // straight away.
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

    public void intitializeConnection() {
        intitializeConnection(true);
    }

    public void intitializeConnectionWithOutReconnect() {
        intitializeConnection(false);
    }

    /**
     * Close an existing IP connection object.
     *
     * @see #getIPConnection
     * @see #ipConnect
     * @see #isConnected
     **/
    public void ipClose() {
        if (getIPConnection() == null) {
            return;
        }
        if (logger().doDebug()) {
            logger().itgLog(4, "closing socket...");
        }
        if (isConnected()) {
            getIPConnection().disconnect();
        }
    }

    /**
     * Connect to the IP address and port defined in the Module properties.
     * Nothing is done if already connected or connecting, or if the IP
     * address or port is not valid.
     *
     * @return true if a connection was started, false otherwise
     **/
    public boolean ipConnect() {
        if (getModule() == null) {
            logger().itgLog(1, "Common device not found");
            return false;
        }
        if (logger().doDebug()) {
            logger().itgLog(4, "ipConnect called");
        }
        // Does nothing while a connection is up or an attempt is in progress. This guard keeps
        // timeline-driven reconnects from stacking connection attempts.
        if (!isConnected() && !isConnecting()) {
            final String ipAddress = getProperty("IP_Address");
            // The port and buffer size are parsed from properties. An unparsable port gives a
            // value that is not above zero and is rejected below. The buffer size defaults to 2048
            // when the property is empty.
            final int nPort = NumericUtil.ATOI(getProperty("Port"));
            final int nBufferSize = NumericUtil.ATOI(getProperty("IP_Buffer_Size", DEFAULT_IP_BUFFER_SIZE));
            if (!isValidIP(ipAddress)) {
                if (logger().doDebug()) {
                    logger().itgLog(4, new StringBuffer("ipConnect ipAddress not valid ipAddress: ").append(ipAddress).append(
                            " exiting ipConnect()").toString());
                }
                return false;
            } else if (nPort <= 0) {
                if (logger().doDebug()) {
                    logger().itgLog(4,
                            new StringBuffer("ipConnect nPort  not valid nPort: ").append(nPort)
                            .append(" exiting ipConnect()").toString());
                }
                return false;
            } else {
                // A buffer size that is not above zero is only logged, and the connection still
                // goes ahead with it.
                if ((nBufferSize <= 0) && logger().doDebug()) {
                    logger().itgLog(4,
                            new StringBuffer("ipConnect nPort  not valid nPort: ").append(nPort)
                            .append(" exiting ipConnect()").toString());
                }
                if (logger().doDebug()) {
                    logger().itgLog(4,
                            new StringBuffer("connecting to ").append(ipAddress).append(":").append(nPort).toString());
                }
                // connecting is set before createConnection so that a status callback arriving
                // during connect finds the flag already set. handleOnlineEvent, handleErrorEvent,
                // setOnlineState(true) and reinitialize are what clear it.
                setConnecting(true);
                createConnection(ipAddress, nPort, nBufferSize);
                return true;
            }
        } else {
            if (logger().doDebug()) {
                logger().itgLog(4,
                        new StringBuffer("ipConnect isConnected: ").append(isConnected()).append(" _bConnecting: ").append(isConnecting())
                        .append(" exiting ipConnect()").toString());
            }
        }
        return false;
    }

    /**
     * Returns the opposite of isConnected.
     *
     * @return If not connected then true, otherwise false is returned if the
     *         underlying connection is connected
     **/
    public boolean isNotConnected() {
        return !isConnected();
    }

    /**
     * Returns the dataInitialized state that was previously recorded manually
     * or automatically.
     *
     * @return true if the underlying is considered data initialized and false
     *         otherwise
     * @see #setDataInitializedState
     **/
    public boolean isDataInitialized() {
        return _bDataInitialized;
    }

    /**
     * Returns whether the device is online.
     *
     * @return true if is online, false otherwise
     **/
    public boolean isDeviceOnLine() {
        return _bOnline;
    }

    /**
     * Checks the "Dynamic-Type" property to see if this communication object
     * is on a dynamic device.
     *
     * @return true if the device is a dynamic device, false otherwise
     **/
    public boolean isDynamicDevice() {
        boolean bDynamic = false;
        if (getModule() != null) {
            final String dynamicType = getProperty("Dynamic-Type");
            if ((dynamicType != null) && (dynamicType.length() > 0)) {
                bDynamic = true;
            }
        } else {
            throw new NullPointerException("Module properties unavailable!");
        }
        return bDynamic;
    }

    /**
     * Returns whether the heartbeat timeline is going.
     *
     * @return true if the heart beat timeline is running
     * @see #startHeartbeatTimeline
     * @see #killHeartbeatTimeline
     **/
    public boolean isHeartbeating() {
        return _bHeartbeating;
    }

    /**
     * Returns whether the underlying communication is currently in a
     * diagnostic mode.
     *
     * @return true if in diagnostic mode, false otherwise
     **/
    public boolean isInDiagnosticMode() {
        return _bSystemDiag;
    }

    /**
     * Returns whether this process is using IP to control itself.
     *
     * @return true if this process controls itself via IP, false otherwise
     * @see #enableIPControl
     **/
    public boolean isIPControlled() {
        return _bIPControlled;
    }

    /**
     * Returns whether the process is set to poll the underlying device or not.
     *
     * @return true if the device polls the underlying device, false otherwise
     * @see #startPolling
     * @see #stopPolling
     **/
    public boolean isPolling() {
        return _bPolling;
    }

    /**
     * Returns whether the queue is locked.  While locked, the process is
     * waiting for the underlying device to respond to its request.
     *
     * @return true if the queue is locked, false otherwise
     * @see #lockQueue
     **/
    public boolean isQueueLocked() {
        return _bQueueLock;
    }

    /**
     * Returns true if the IP address is non-blank and does not contain
     * "9.9.9.9".  Derived classes may check the IP address further.
     *
     * @param ipAddress The IP address to validate
     * @return true if valid, false otherwise
     **/
    public boolean isValidIP(final String ipAddress) {
        if (StringUtils.isNotBlank(ipAddress)
                && StringUtils.doesNotContain(ipAddress, "9.9.9.9")) {
            return true;
        }
        return false;
    }

    /**
     * Kills the heartbeat timeline.
     *
     * @see #startHeartbeatTimeline
     **/
    public void killHeartbeatTimeline() {
        if (_tHeartBeatTimeline != null) {
            if (logger().doDebug()) {
                logger().itgLog(4, "killHeartbeatTimeline() called");
            }
            _tHeartBeatTimeline.kill();
            _bHeartbeating = false;
        }
    }

    /**
     * Kills the system reconnect timeline.
     *
     * @see #startReconnectTimeline
     **/
    public void killReconnectTimeline() {
        if (_tReConnectTimeline != null) {
            _tReConnectTimeline.kill();
            _bReconnecting = false;
        }
    }

    /**
     * Kill the response timer if it is currently running.
     *
     * @see #startResponseTimer
     **/
    public void killResponseTimer() {
        if (_tResponseTimer != null) {
            if (logger().doDebug()) {
                logger().itgLog(4, "killResponseTimer() called");
            }
            _tResponseTimer = stopTimer(_tResponseTimer, "tResponseTimer");
        }
    }

    /**
     * Locks or unlocks the queue.
     *
     * @param bLock true if the queue should be locked false otherwise
     **/
    public void lockQueue(final boolean bLock) {
        // The lock flag is written under _sync because timers, timelines and connection callbacks
        // may call lockQueue from different threads.
        synchronized (_sync) {
            _bQueueLock = bLock;
        }
    }

    /**
     * The response timer has expired. Reinitialize the module.
     * Called when the module does not implement ICommListenerCallback.
     **/
    public void onResponseTimerExpired() {
        if (logger().doInfo()) {
            logger().itgLog(3, new StringBuffer("Response timer timed out ").append(getTimeoutCount()).append(" consecutive times. Reinitializing module...").toString());
        }
        if (getModule() != null) {
            getModule().reinitialize();
        }
    }

    /**
     * Open the communication connection but only if it hasn't already been opened.
     *
     * @see #setIPConnection
     * @see #ipClose
     * @see #isConnected
     * @see #ipConnect
     **/
    public void reconnect() {
        if (logger().doDebug()) {
            logger().itgLog(4, "reconnect() called");
        }
        // While connected or connecting, this returns without touching the reconnect timeline. The
        // timeline is started only after a new attempt has been made.
        if (!isConnected() && !isConnecting()) {
            ipConnect();
        } else {
        	return;
        }
        if(_Reconnect){
        startReconnectTimeline();
        }
    }

    /**
     * Refresh this component to force an update of this component's
     * online and data initialized status.
     **/
    public void refresh() {
        if (getModule() != null) {
            if (logger().doDebug()) {
                logger().itgLog(4, "refresh() called");
            }
            getModule().processDeviceOnLineEvent(
                    new ModuleComponentEvent(getModule(), isDeviceOnLine(), 1));
            getModule().processDataInitializedEvent(
                    new ModuleComponentEvent(getModule(), isDataInitialized(),
                            1));
        }
    }

    /**
     * Reinitialize this driver by resetting associated internal parameters.
     **/
    public void reinitialize() {
        // Guards against re-entry: the offline and state changes below notify the module, which
        // may call reinitialize() again.
        if (isReinitializing()) {
            return;
        }
        setReinitializing(true);
        if (logger().doDebug()) {
            logger().itgLog(4, "reinitialize() called");
        }
        if (isDataInitialized()) {
            setDataInitializedState(false);
        }
        if (isDeviceOnLine()) {
            setOnlineState(false);
        }

        // Timers and timelines are stopped and the queue is cleared before the connection is
        // closed, so that nothing sends or dequeues into a closing connection.
        killResponseTimer();
        killHeartbeatTimeline();
        stopPolling();
        // clear the queue here
        getQueue().clearQueue();
        releaseHttpClient();
        // The reconnect timeline is killed only for IP control, because only IP control starts it.
        if(isIPControlled()){
        	killReconnectTimeline();
        }
        // "Timeout_Count" is applied only when numeric. setMaxTimeout further ignores zero.
        String tmp = getProperty("Timeout_Count");
        if (StringUtils.isNotBlank(tmp) && StringUtils.isNumeric(tmp)) {
            setMaxTimeout(NumericUtil.ATOI(tmp));
        }
        if (isIPControlled()) {
            ipClose();
            setConnecting(false);
            // The communication type is chosen again on each reinitialize, so a changed "Port"
            // property (22, 80 or 161) switches the transport on the next connect.
            if(getModule() instanceof ICommListenerCallback){
            	((ICommListenerCallback) getModule()).setCommunicationType();
            }else {
		    	setDefaultConnectionType(); 
            }
        }
        _Session = "";
        // The queue is unlocked and the session cleared last, so the queue starts unlocked after
        // reinitializing.
        lockQueue(false);
        setReinitializing(false);
    }

    /**
     * This reinitializes the internal timeline passed into this call to use the
     * updated times in the provided long array.  This allows any of the internal
     * times for the timelines to be updated on the fly.
     *
     * @param timeline  reference to an object to load/reload
     * @param alTimes   time (in milliseconds) to use for the timeline
     **/
    public void restartTimeline(final Timeline timeline, final long alTimes[]) {
        if (timeline != null) {
            if (logger().doDebug()) {
                logger().itgLog(4, "restartTimeline(final Timeline timeline, final long alTimes[]) called");
            }
            timeline.reload(alTimes);
            timeline.start();
        }
    }

    /**
     * Fire off an advanced event with a channel event type.
     *
     * @param chanID         Channel ID
     * @param state          Channel state (true = on, false = off)
     * @param advEv          advanced event type
     * @param zone           zone number the event occured in
     * @param dps            the virtual device address
     **/
    public void sendChannelFeedback(final int chanID, final boolean state, final AdvancedEvent advEv, final int zone, final DPS dps) {
        if (logger().doDebug()) {
            logger().itgLog(4,
                    "sendChannelFeedback(final int chanID, final boolean state, final AdvancedEvent advEv, final int zone, final DPS dps) called");
        }
        if (getModule() == null) {
            logger().itgLog(1, "Common device not found");
            return;
        }
        final Event e = new Event(dps);
        e.dps = dps;
        // The state is encoded in the event type: 4 for on and 8 for off. The channel goes in idx.
        e.type = (state) ? 4 : 8;
        e.idx = chanID;
        getModule().processAdvancedEvent(new ModuleComponentEvent(getModule(), advEv, e, zone));
    }

    /**
     * Fire off an advanced event with a channel event type.
     *
     * @param chanID         Channel ID
     * @param state          Channel state (true = on, false = off)
     * @param advEv          advanced event type
     * @param zone           zone number the event occured in
     * @param device         the virtual device
     **/
    public void sendChannelFeedback(final int chanID, final boolean state, final AdvancedEvent advEv, final int zone, final NetLinxDevice device) {
        if (logger().doDebug()) {
            logger().itgLog(4,
                    "sendChannelFeedback(final int chanID, final boolean state, final AdvancedEvent advEv, final int zone, final NetLinxDevice device) called");
        }
        // If the device is null or getDPS throws, a null DPS is passed on to the DPS overload.
        DPS dps = null;
        try {
            if (device != null) {
                dps = device.getDPS();
            }
        } catch (final Exception e) {
        }
        sendChannelFeedback(chanID, state, advEv, zone, dps);
    }

    /**
     * Fire off an advanced event with a command event type.
     *
     * @param msg            String that is transmitted with the advanced event
     * @param advEv          advanced event type
     * @param zone           zone number the event occured in
     * @param dps            the virtual device address
     **/
    public void sendCommandFeedback(final String msg, final AdvancedEvent advEv, final int zone, final DPS dps) {
        if (logger().doDebug()) {
            logger().itgLog(4,
                    "sendCommandFeedback(final String msg, final AdvancedEvent advEv, final int zone, final DPS dps) called");
        }
        if (getModule() == null) {
            logger().itgLog(1, "Common device not found");
            return;
        }
        final Event e = new Event(dps);
        e.dps = dps;
        // The command text is sent as bytes in the platform default charset, with event type 64
        // and data type 9.
        e.type = 64;
        e.dataType = 9;
        e.dataValue = msg.getBytes();
        getModule().processAdvancedEvent(new ModuleComponentEvent(getModule(), advEv, e, zone));
    }

    /**
     * Fire off an advanced event with a command event type.
     *
     * @param msg            String that is transmitted with the advanced event
     * @param advEv          advanced event type
     * @param zone           zone number the event occured in
     * @param device         the virtual device
     **/
    public void sendCommandFeedback(final String msg, final AdvancedEvent advEv, final int zone, final NetLinxDevice device) {
        if (logger().doDebug()) {
            logger().itgLog(4,
                    "sendCommandFeedback(final String msg, final AdvancedEvent advEv, final int zone, final NetLinxDevice device) called");
        }
        DPS dps = null;
        try {
            if (device != null) {
                dps = device.getDPS();
            }
        } catch (final Exception e) {
        }
        sendCommandFeedback(msg, advEv, zone, dps);
    }

    /**
     * The shared client is created lazily and reused until releaseHttpClient clears it. It returns
     * false when construction throws, so callers skip the send.
     */
    private boolean createHttpClient() {
    	try {
        	if ( getHttpClient() == null) {
        		setHttpClient(new HttpPostWrapper(getModule(), this));
        	}
        } catch (Exception e) {
            logger().itgLog(1, new StringBuffer("ERROR:").append(e.getMessage()).toString());
            return false;
        }

        if (getHttpClient() == null) {
            logger().itgLog(1, "HTTP client is null!");
            return false;
        }
        return true;
    }

    /**
     * Sends an HTTP message
     *
     * @param request message to be sent
     * @see IHTTPMessage
     **/

    public void sendHTTPMessage(final IHTTPMessage request) {
        if (logger().doDebug()) {
            logger().itgLog(4, new StringBuffer("sendHTTPMessage called : ").append(request.toString()).toString());
        }
        final String connectUrl = request.getURL();
        final String message = (String) request.getMessage();

        if (StringUtils.isBlank(connectUrl)) {
            if (logger().doDebug()) {
                logger().itgLog(4, "sendHTTPMessage(msg): Connection URL is not set");
            }
            return;
        }

        if(!createHttpClient()) {
        	return;
        }

        try {
            if (logger().doWarning()) {
                logger().itgLog(2, new StringBuffer("Requesting address: ").append(connectUrl).append(",").append(message).toString());
            }

            // Credentials are read from the "User_Name" and "Password" properties and applied to
            // the shared client just before the post. setCredentials does nothing while no client
            // exists, which is why it runs after createHttpClient.
            if(request.hasSecurity()){
                setCredentials();
            }

            getHttpClient().doPost(request);
        } catch (final Exception e) {
            logger().itgLog(1, new StringBuffer("sendHTTPMessage: write failed ").append(message).toString());
        }
    }

    /**
     * Fire off an advanced event with a level event type.  The level is
     * transferred as an instance of the Level class.
     *
     * @param levelID        Data ID for the level (or array index for a level array)
     * @param levelValue     Device level
     * @param advEv          advanced event type
     * @param zone           zone number the event occured in
     * @param dps            the virtual device address
     **/
    public void sendLevelFeedback(final int levelID, final int levelValue, final AdvancedEvent advEv, final int zone, final DPS dps) {
        if (logger().doDebug()) {
            logger().itgLog(4,
                    "sendLevelFeedback(final int levelID, final int levelValue, final AdvancedEvent advEv, final int zone, final DPS dps) called");
        }
        if (getModule() == null) {
            logger().itgLog(1, "Common device not found");
            return;
        }
        final Event e = new Event(dps);
        e.dps = dps;
        // A level event uses type 16, with the level in idx and the value wrapped in a Level
        // object.
        e.type = 16;
        e.idx = levelID;
        e.dataType = 1;
        e.dataValue = new Level(levelValue);
        getModule().processAdvancedEvent(new ModuleComponentEvent(getModule(), advEv, e, zone));
    }

    /**
     * Fire off an advanced event with a level event type.  The level is
     * transferred as an instance of the Level class.
     *
     * @param levelID        Data ID for the level (or array index for a level array)
     * @param levelValue     Device level
     * @param advEv          advanced event type
     * @param zone           zone number the event occured in
     * @param device         the virtual device
     **/
    public void sendLevelFeedback(final int levelID, final int levelValue, final AdvancedEvent advEv, final int zone, final NetLinxDevice device) {
        if (logger().doDebug()) {
            logger().itgLog(4,
                    "sendLevelFeedback(final int levelID, final int levelValue, final AdvancedEvent advEv, final int zone, final NetLinxDevice device) called");
        }
        DPS dps = null;
        try {
            if (device != null) {
                dps = device.getDPS();
            }
        } catch (final Exception e) {
        }
        sendLevelFeedback(levelID, levelValue, advEv, zone, dps);
    }

    /**
     * Supports sending via SNMP by using the IP connection to write
     * the data to the SNMP protocol
     *
     * @param msg SNMP message to send
     **/
    public void sendSNMPMessage(final ISNMPMIBMessage msg) {
        // SNMP messages are written only under IP control. With no connection object, the write
        // throws, and the exception is logged here.
        if (isIPControlled()) {
            try {
                getIPConnection().write(msg);
            } catch (final Exception e) {
                logger().itgLog(1, "sendSNMPMessage: write failed ");
            }
        }
    }

    /**
     * Sends the message to the remote device through the IP connection or
     * the NetLinx device
     *
     * @param msg
     *            message to send
     **/
    public void sendString(final byte[] msg) {
        if (logger().doDebug()) {
            logger().itgLog(4, new StringBuffer("sendString called : ").append(ITGByteBuffer.logHex(msg)).toString());
        }
        try {
            // An IP write is silently skipped while not connected. The message is neither queued
            // nor reported.
            if (isIPControlled()) {
                if (isConnected()) {
                    getIPConnection().write(msg);
                }
            } else if (getNetLinxDevice() != null) {
                getNetLinxDevice().sendString(msg);
            }
        } catch (final Exception e) {
            logger().itgLog(1, new StringBuffer("sendString: write failed ").append(new String(msg)).toString());
            ITGLoggerStackTrace.printStackTrace();
        }
    }

    /**
     * @param msg message to send, dispatched by its type
     */
    public void sendString(final Object msg) {
        // IHTTPSMessage is tested before IHTTPMessage, so an object that implements both takes the
        // HTTPS path. IMessage comes last as the catch-all byte sender.
        if(msg instanceof IHTTPSMessage)
        	sendHTTPSMessage((IHTTPSMessage)msg);
        else if (msg instanceof IHTTPMessage){
            sendHTTPMessage((IHTTPMessage) msg);
        }else if (msg instanceof IUPNPMessage) {
            sendUPNPMessage((IUPNPMessage) msg);
        } else if (msg instanceof ISNMPMIBMessage) {
            sendSNMPMessage((ISNMPMIBMessage) msg);
        } else if (msg instanceof IMessage) {
            sendString(((IMessage) msg).getMessageAsBytes());
        } else {
            logger().itgLog(1, "ERROR:Unknown Message");
        }
    }

    /**
     * @param request HTTPS message to send
     */
    public void sendHTTPSMessage(final IHTTPSMessage  request) {
        if (logger().doDebug()) {
            logger().itgLog(4, new StringBuffer("sendHTTPSMessage called : ").append(request.toString()).toString());
        }

        if (StringUtils.isBlank(request.getURL())) {
            if (logger().doDebug()) {
                logger().itgLog(4, "sendHTTPMessage(msg): Connection URL is not set");
            }
            return;
        }
        if(!createHttpClient()) {
        	return;
        }
        getHttpClient().doPost(request);
    }

    /**
     * Sends a string message to the device
     *
     * @param msg message to send
     **/
    public void sendString(final String msg) {
        if (logger().doDebug()) {
            logger().itgLog(4, "sendString(final String msg) called");
        }
        sendString(msg.getBytes());
    }

    /**
     * Sends a UPNP message to the device
     *
     * @param msg UPNPMessage to send
     * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.IUPNPMessage
     **/
    public void sendString(final UPNPMessage msg) {
        if (logger().doDebug()) {
            logger().itgLog(4, "sendString(final UPNPMessage msg) called");
        }
        sendUPNPMessage(msg);
    }

    /**
     * Supports sending via UPNP by posting the message over HTTP
     *
     * @param message UPNP message to send
     **/
    public void sendUPNPMessage(final IUPNPMessage message) {
        if (logger().doInfo()) {
            logger().itgLog(3, "sendUPNPMessage(message) called");
        }
        final String ip = message.getIPAddress();
        final String connectUrl = message.getURL();
        String msg = message.getMessageAsString();
        // A valid JSON body is parsed and written back out before sending, so the posted text is
        // the JSONObject serialization. If that fails, the original string is sent.
        if (JSONValidate.isJSONValid(msg)) {
            JSONObject json;
            try {
                json = new JSONObject(msg);
                final StringWriter writer = new StringWriter();
                json.write(writer);
                msg = writer.toString();
            } catch (final JSONException e) {
                logger().itgLog(1, new StringBuffer("ERROR:").append(e.getMessage()).toString());
            }
        }

        if (!isValidIP(ip)) {
            if (logger().doDebug()) {
                logger().itgLog(4, "sendUPNPString(msg): IP Address is not set");
            }
            return;
        }
        if (StringUtils.isBlank(connectUrl)) {
            if (logger().doDebug()) {
                logger().itgLog(4, "sendUPNPString(msg): Connection URL is not set");
            }
            return;
        }

        // UPNP uses a new client for each message and never touches the shared _httpClient, so
        // credentials, properties and releaseHttpClient do not affect it.
        HttpPostWrapper client = null;

        try {
            client = new HttpPostWrapper(getModule(), this);
            if (logger().doInfo()) {
                logger().itgLog(3, new StringBuffer("sendUPNPString: client.doPost: connectUrl: ").append(connectUrl).append(" msg: ").append(msg).toString());
            }

            if(message.hasSecurity()){
            	if (logger().doInfo()) {
	                // The password is masked in the log, and the user ID is written as given.
	                logger().itgLog(3, new StringBuffer("sendUPNPString: client.doPost with userId/Password: connectUrl: ").append(connectUrl).append(" msg: ").append(msg).append(" userid: ").append(message.getUserID()).append(" password: ").append("****").toString());
	            }
                client.doPost(connectUrl, msg, message.getRequestProperties(), message.getUserID(),message.getPassword(), message.hasSecurity());
            }else{
            	if (logger().doInfo()) {
	                logger().itgLog(3, new StringBuffer("sendUPNPString: client.doPost: connectUrl: ").append(connectUrl).append(" msg: ").append(msg).toString());
	            }
                client.doPost(connectUrl, msg, message.getRequestProperties());
            }

        } catch (final Exception e) {
            logger().itgLog(1, new StringBuffer("sendUPNPString: write failed ").append(msg).toString());
        } finally {
            if (client != null) {
            	client = null;
            }
        }
    }

    /**
     * @param value the active HTTP connection state
     */
    public void setActiveConnection(final boolean value) {
        if (logger().doDebug()) {
            logger().itgLog(4, "setActiveConnection(boolean value) called");
        }
        _ActiveHTTPConnection = value;
    }

    /**
     * Set the device baud rate to the rate passed in using SET BAUD.
     *
     * @param device      NetLinx device encoded with an ID formatted device,port
     *                    value (such as $007B0001 for 123 - 1)
     * @param baud        String value representing the new baud rate for
     *                    the connected device
     **/
    public void setBaud(final NetLinxDevice device, final String baud) {
        if (logger().doDebug()) {
            logger().itgLog(4, "setBaud(NetLinxDevice device, String baud) called");
        }
        SendCommandToDevice(new StringBuffer("SET BAUD ").append(baud).toString());
    }

    /**
     * Set the device baud rate to the rate passed in using SET BAUD, or
     * TSET BAUD for temporary changes on devices with an ID above 255.
     *
     * @param device      NetLinx device encoded with an ID formatted device,port
     *                    value (such as $007B0001 for 123 - 1)
     * @param baud        String value representing the new baud rate for
     *                    the connected device
     * @param temporary   true to use TSET BAUD on devices with an ID above 255
     **/
    public void setBaud(final NetLinxDevice device, final String baud, final boolean temporary) {
        if (logger().doDebug()) {
            logger().itgLog(4, "setBaud(NetLinxDevice device, String baud, boolean temporary) called");
        }
        // TSET BAUD is used only when both temporary is true and the device ID is above 255. Every
        // other case sends SET BAUD. The device argument is used only for this ID check, because
        // commands always go to the module's NetLinx device.
        if ((NetLinxSystemUtil.getDeviceID(device.getDPS()) > 255) && temporary) {
            SendCommandToDevice(new StringBuffer("TSET BAUD ").append(baud).toString());
        } else {
            SendCommandToDevice(new StringBuffer("SET BAUD ").append(baud).toString());
        }
    }

    public void setCredentials(){
        if(getHttpClient() != null){
        final String username = getProperty("User_Name");
        final String password = getProperty("Password");
            getHttpClient().setCredentials(username, password);
        }
    }

    /**
     * Sets this driver's data initialized state and informs the module when
     * it changes.
     *
     * @param state the initialized state to set for this communications driver
     **/
    public void setDataInitializedState(final boolean state) {
        if (logger().doDebug()) {
            logger().itgLog(4, "setDataInitializedState(final boolean state) called");
        }
        if (getModule() == null) {
            logger().itgLog(1, "Common device not found");
        }
        // In diagnostic mode the state can be set to true but never cleared.
        if (isInDiagnosticMode() && !state) {
            return;
        }
        // The comparison is against the module's state, not _bDataInitialized, so the event fires
        // only when the module's view would change.
        if (getModule().isDataInitialized() != state) {
            _bDataInitialized = state;
            getModule().processDataInitializedEvent(new ModuleComponentEvent(getModule(), state, 1));
        }
    }

    /**
     * Set the device's hardware handshake on or off using HSON/HSOFF.
     *
     * @param device      NetLinx device encoded with an ID formatted device,port
     *                    value (such as $007B0001 for 123 - 1)
     * @param on          Pass in true to turn on, false to turn handshake off
     **/
    public void setHardwareHandshake(final NetLinxDevice device, final boolean on) {
        if (logger().doDebug()) {
            logger().itgLog(4, "setHardwareHandshake(NetLinxDevice device, boolean on) called");
        }
        SendCommandToDevice((on) ? "HSON" : "HSOFF");
    }

    /**
     * This routines assigns the heart beat timeout time to the passed in time
     * and calls restartTimeline to update the timeline with the new interval.
     *
     * @param lTime
     *            new heart beat time
     **/
    public void setHeartBeatTime(final long lTime) {
        if (logger().doDebug()) {
            logger().itgLog(4, "setHeartBeatTime(final long lTime) called");
        }
        // The heartbeat timeline is reloaded only when the interval changes. Reloading also starts
        // it, whatever the heartbeat state.
        if (lTime != _lHeartBeatTime[0]) {
            _lHeartBeatTime[0] = lTime;
            restartTimeline(_tHeartBeatTimeline, _lHeartBeatTime);
        }
    }

    /**
     * Assigns the maximum number of consecutive timeouts before the device
     * is set offline.  Values not above zero are ignored.
     *
     * @param count the maximum timeout count
     **/
    public void setMaxTimeout(final int count) {
        if (logger().doDebug()) {
            logger().itgLog(4, new StringBuffer("setMaxTimeout(").append(count).append(") called").toString());
        }
        // A value of zero or below would never be reached by a count that starts at 1, so such
        // values are ignored.
        if (count > 0) {
            _maxTimeout = count;
        }
    }

    /**
     * This routine handles setting the online state to true or false.  When
     * the state changes, an online event is passed to the module.
     *
     * @param state     true if device is online, false if offline
     **/
    public void setOnlineState(final boolean state) {
        if (getModule() == null) {
            logger().itgLog(1, "Common device not found");
        }

        // Diagnostic mode likewise blocks going offline.
        if (_bSystemDiag && !state) {
            return;
        }

        if (getModule().isDeviceOnLine() != state) {
            _bOnline = state;
            getModule().processDeviceOnLineEvent(
                    new ModuleComponentEvent(getModule(), state, 1));
            // Coming online under IP control stops the reconnect retries and clears the connecting
            // flag.
            if (isIPControlled() && state) {
                killReconnectTimeline();
                setConnecting(false);
            }
        }
    }

    /**
     * This routine checks if the passed in IP address is in a valid format
     *
     * @param value     String value of an IP address
     * @return true if value is in a valid format / false if value is not valid
     **/
    public boolean validateIPAddress(final String value) {
        try {
            // getByName also resolves host names, so a name that cannot be resolved ends in the
            // catch block and returns false.
            final InetAddress m_addr = InetAddress.getByName(value);
            if (m_addr instanceof Inet4Address) {
                logger().itgLog(3, "VALID IPv4 ADDRESS!");
                return true;
            } else if (m_addr instanceof Inet6Address) {
                logger().itgLog(3, "VALID IPv6 ADDRESS!");
                // IPv6 loopback and multicast addresses are rejected. IPv4 addresses are accepted
                // without these checks.
                if (m_addr.isLoopbackAddress()) {
                    logger().itgLog(1, new StringBuffer("LOOPBACK ADDRESS ").append(value).append(" IS NOT VALID FOR MODULE TARGET IP ADDRESS!").append("  RESET TO DEFAULT IP ADDRESS.").toString());
                    return false;
                } else if (m_addr.isMulticastAddress()) {
                    logger().itgLog(1, new StringBuffer("MULTICAST ADDRESS ").append(value).append(" IS NOT VALID FOR MODULE TARGET IP ADDRESS!").append("  RESET TO DEFAULT IP ADDRESS.").toString());
                    return false;
                } else {
                    // A literal made only of ':' and '0', for example "::" or "0:0:0:0:0:0:0:0",
                    // is treated as the unspecified address and rejected. The first other
                    // character returns true, so the lines after the check are reached only for
                    // such literals.
                    boolean UNSPECIFIED = true;
                    for (int i = 0; i < value.length(); i++) {
                        if ((value.charAt(i) != ':') && (value.charAt(i) != '0')) {
                            UNSPECIFIED = false;
                            return true;
                        }
                    }
                    if (UNSPECIFIED) {
                        logger().itgLog(1, new StringBuffer("UNSPECIFIED ADDRESS ").append(value).append(" IS NOT VALID FOR MODULE TARGET IP ADDRESS!").append("  RESET TO DEFAULT IP ADDRESS.").toString());
                        return false;
                    }
                    logger().itgLog(3, "IPv6 ADDRESS IS NOT LOOPBACK, UNSPECIFIED OR MULTICAST!");
                    return true;
                }
            }
            // Reached when the address resolves but is neither Inet4Address nor Inet6Address. It
            // is accepted as a host name.
            logger().itgLog(2, new StringBuffer("ADDRESS IS NOT A VALID IPv4 OR IPv6 ADDRESS.  ").append(value).append(" IS ASSUMED TO BE A VALID HOSTNAME ADDRESS.").toString());
            return true;
        } catch (final Exception e) {
            logger().itgLog(1, new StringBuffer("ERROR encountered in validateIPAddress with ").append(value).append(" Exception:").append(e).toString());
        }
        return false;
    }

    /**
     * Called when a valid response to an earlier queue entry has been
     * received.  Releases the lock on the queue so the next entry can be
     * processed.
     **/
    @Override
    public void validResponseReceived() {
        // A valid response clears the timer and the timeout count before unlocking, so the next
        // dequeue starts with a clean count.
        killResponseTimer();
        setTimeoutCount(0);
        lockQueue(false);
    }

    /**
     * Assigns the response timeout.  This value determines how long to wait
     * for a device response before freeing the queue to process other requests.
     *
     * @param responseTimeout
     */
    public void setResponseTimeout(final long responseTimeout) {
        if (logger().doDebug()) {
            logger().itgLog(4, "setResponseTimeout(final long responseTimeout) called");
        }
        _responseTimeout = responseTimeout;

    }

    /**
     * This method is to track the session returned from a UPNP command.
     *
     * @param value Sets the current session data
     */
    public void setSession(final Object value) {
        _Session = value;
    }

    /**
     * Set the device software handshake on or off using XON/XOFF.
     *
     * @param device  NetLinx device encoded with an ID formatted device,port value
     *                (such as $007B0001 for 123 - 1)
     * @param on      Pass in true to turn on, false to turn handshake off
     **/
    public void setSoftwareHandshake(final NetLinxDevice device, final boolean on) {
        if (logger().doDebug()) {
            logger().itgLog(4, "setSoftwareHandshake(NetLinxDevice device, boolean on) called");
        }
        SendCommandToDevice((on) ? "XON" : "XOFF");
    }

    /**
     * By calling this method, the underlying devices timeout counter is
     * modified.
     *
     * @param count An integer value indicating the current timeout counter to set
     * @see #getTimeoutCount
     */
    public void setTimeoutCount(final int count) {
        if (logger().doDebug()) {
            logger().itgLog(4, new StringBuffer("setTimeoutCount(").append(count).append(") called").toString());
        }
        _nTimeoutCount = count;
    }

    /**
     * Starts the heartbeat timeline and sends a first heartbeat event to
     * the module.
     *
     * @see #killHeartbeatTimeline
     **/
    public void startHeartbeatTimeline() {
        // The first heartbeatEvent is sent immediately, so the module does not wait a full
        // interval after coming online.
        if ((_tHeartBeatTimeline != null) && !_bHeartbeating) {
            _tHeartBeatTimeline.start();
            if (logger().doDebug()) {
                logger().itgLog(4, "Heartbeat timeline started...");
            }
            _bHeartbeating = true;
            if (getModule() instanceof ICommListener) {
                ((ICommListener) getModule()).heartbeatEvent();
            }
        }
    }

    /**
     * Starts the polling timeline.
     *
     * @see #isPolling
     * @see #stopPolling
     **/
    public void startPolling() {
        if ((_tPollTimeline != null) && !_bPolling) {
            // The interval is read from "Poll_Time" each time polling starts. A value of 0,
            // including an unparsable one, stops polling instead of starting a zero-length
            // timeline.
            _lPollTime[0] = NumericUtil.ATOI(getProperty("Poll_Time"));
            if (_lPollTime[0] == 0) {
                stopPolling();
            } else {
                _tPollTimeline.reload(_lPollTime);
                _tPollTimeline.start();
                if (logger().doDebug()) {
                    logger().itgLog(4, "Polling timeline started...");
                }
                _bPolling = true;
            }

        }
    }

    /**
     * Starts the system reconnect timeline
     *
     * @see #killReconnectTimeline
     **/
    public void startReconnectTimeline() {
    	// no reconnect timeline for SNMP
    	if(isSNMP()){
    		return;
    	}
        if ((_tReConnectTimeline != null) && !_bReconnecting) {
            // The interval comes from the property seeded in initialize(). An unparsable value
            // would reload the timeline with 0.
            _lReConnect[0] = NumericUtil.ATOI(getProperty("Reconnect_Time"));
            _tReConnectTimeline.reload(_lReConnect);
            _tReConnectTimeline.start();
            if (logger().doDebug()) {
                logger().itgLog(4, "Reconnect timeline started...");
            }
            _bReconnecting = true;
        }
    }

    /**
     * Starts the response timer for a single pass to prevent any further queues
     * from being sent before the current one has finished.
     *
     * @see #killResponseTimer
     * @see #startResponseTimer(long)
     * @see #_tResponseTimer
     **/
    public void startResponseTimer() {
        // Only one response timer runs at a time. A call while one is pending keeps the old
        // deadline.
        if (_tResponseTimer == null) {
            if (logger().doDebug()) {
                logger().itgLog(4, "startResponseTimer() called");
            }
            _tResponseTimer = startTimer("tResponseTimer", _responseTimeout);
        }
    }

    /**
     * Starts the response timer with the given timeout, which also becomes
     * the new response timeout.
     *
     * @param lTimeout The timer timeout
     * @see #killResponseTimer
     * @see #startResponseTimer()
     * @see #_tResponseTimer
     **/
    public void startResponseTimer(final long lTimeout) {
        if (_tResponseTimer == null) {
            if (logger().doDebug()) {
                logger().itgLog(4, "startResponseTimer(final long lTimeout) called");
            }
            // The given timeout also becomes the default used by later startResponseTimer() calls.
            _responseTimeout = lTimeout;
            _tResponseTimer = startTimer("tResponseTimer", lTimeout);
        }
    }

    /**
     * Start a Java (not NetLinx) Timer that calls back this class
     * when it expires.  Times below 50 ms are raised to 50 ms.
     *
     * @param name
     *            name of the timer
     * @param lTime
     *            miliseconds before timeout occurs
     * @return returns the timer object for reference
     **/
    public Timer startTimer(final String name, long lTime) {
        // Timer intervals are raised to at least 50 ms. For example, 0 or 10 becomes 50.
        if (lTime < 50) {
            lTime = 50;
        }
        if (logger().doDebug()) {
            logger().itgLog(4, new StringBuffer("startTimer(").append(name).append(", ").append(lTime).append(")").toString());
        }
        final Timer timer = new Timer(this, lTime);
        timer.start();
        return timer;
    }

    /**
     * Stops the polling timeline.
     *
     * @see #isPolling
     * @see #startPolling
     **/
    public void stopPolling() {
        if (_tPollTimeline != null) {
            _tPollTimeline.kill();
            _bPolling = false;
            if (logger().doDebug()) {
                logger().itgLog(4, "Polling timeline stopped...");
            }
        }
    }

    /**
     * Stops any timer object that was previously started.
     *
     * @param timer
     *            timer to stop
     * @param name
     *            name of the timer (used when stopping and debugging information)
     * @return null
     **/
    public Timer stopTimer(final Timer timer, final String name) {
        if (timer != null) {
            if (logger().doDebug()) {
                logger().itgLog(4, new StringBuffer("stopTimer(").append(name).append(")").toString());
            }
            timer.cancel();
            return null;
        }
        // Returns null in every case, so callers can write the result back to their timer field.
        return timer;
    }


    /**
     * Returns the queue used by this communication manager.
     *
     * @return the queue object
     **/
    public ICommManagerQueue getQueue() {
        return _queue;
    }

    public void setProperties(final Properties props){
    	// Properties apply only to an existing shared client. One created later, after a release,
    	// does not get them.
    	if(getHttpClient() != null)
    		getHttpClient().setRequestProperties(props);
    }

    private void releaseHttpClient()
    {
    	if(getHttpClient() != null){
            if (logger().doDebug()) {
                logger().itgLog(4, "Disposing of httpWrapper");
            }
    		// releaseConnection is called only while an HTTP connection is marked active. The
    		// client is dropped either way, and the next send creates a new one.
    		if(getActiveConnection()){
    			getHttpClient().releaseConnection();
    		}
    		setHttpClient(null);
    	}
    }

    public boolean isCommManagerInitialized() {
        return _bInitialized;
    }

	public boolean isCommManagerNotInitialized() {
		return !_bInitialized;
	}

	/**
     * Returns whether the connected device is connected.  A device that is
     * not IP controlled is always considered connected.
     *
     * @return true if connected to the remote device, false otherwise
     * @see #isIPControlled
     **/
    public boolean isConnected()
    {
    	// A device that is not IP controlled always counts as connected, so the connect guards in
    	// ipConnect and reconnect never start a socket for it.
    	if( isNotIPControlled() ) {
    		return true;
    	}

        return getIPConnection() == null ? false : getIPConnection().isConnected();
    }

    public boolean isNotDataInitialized()
    {
    	return !isDataInitialized();
    }

    public boolean isNotDeviceOnLine()
    {
    	return !isDeviceOnLine();
    }

    public boolean isNotDynamicDevice()
    {
    	return !isDynamicDevice();
    }

    public boolean isNotHeartbeating()
    {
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

    /**
     * Returns whether the queue timeline is currently running.
     *
     * @return true if the queue is running, false otherwise
     * @see #startQueueTimeline
     * @see #killQueueTimeline
     **/
    public boolean isQueing() {
        return _bQueueing;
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

    /** @see #isQueing */
    public void killQueueTimeline() {
        if (_tDeQueTimeline != null) {
            if (logger().doDebug()) {
                logger().itgLog(4, "killQueueTimeline() called");
            }
            _tDeQueTimeline.kill();
            _bQueueing = false;
        }
    }

    /**
     * Assigns the CommManagerQueue.deQueue time to the passed in time
     * and calls restartTimeline to update the timeline with the new interval.
     *
     * @param lTime new queue time
     * @see #restartTimeline
     * @see #_tDeQueTimeline
     **/
    public void setDeQueueTime(final long lTime) {
        if (logger().doDebug()) {
            logger().itgLog(4, "setDeQueueTime(final long lTime) called");
        }
        // Changing the interval restarts the queue timeline and marks it running and unpaused,
        // even if it was stopped before.
        if (lTime != _lDeQueTime[0]) {
            _lDeQueTime[0] = lTime;
            restartTimeline(_tDeQueTimeline, _lDeQueTime);
            _bQueueing = true;
            _bQueueTimePaused = false;
        }
    }

    /**
     * Starts the queue timeline.
     * @see #isQueing
     * @see #killQueueTimeline
     **/
    public void startQueueTimeline() {
        if ((_tDeQueTimeline != null) && isNotQueing()) {
            _tDeQueTimeline.start();
            if (logger().doDebug()) {
                logger().itgLog(4, "Queue timeline started...");
            }
            _bQueueing = true;
        }
    }

    /**
     * Returns the CommManagerQueue.deQueue timeout time used to process
     * the items in the queue.
     * @return the time used by the queue
     * @see #_tDeQueTimeline
     * @see #isQueing
     **/
    public long getDeQueueTime() {
        return _lDeQueTime[0];
    }

    /**
     * This method should be used to assign a new array to the
     * valid baud rates currently associated to the communications
     * driver.
     * @param rates     array of baud rate strings to assign
     **/
    public void setValidBaudRates(final String[] rates) {
        if (logger().doDebug()) {
            logger().itgLog(4, "setValidBaudRates(String rates[]) called");
        }
        _rates = rates;
    }

    public void setCommunicationType(final int type) {
        if (logger().doDebug()) {
            logger().itgLog(4, new StringBuffer(
                    "setCommunicationType(").append(type).append(")").append(" called").toString());
        }
        _communicationType = type;
    }

    public int getCommunicationType() {
        return _communicationType;
    }
    /**
     * Maps the "Port" property to a communication type: 22 gives 3 (SSH, see isSSH), 80 gives 2
     * (HTTP), 161 gives 4 (SNMP), and any other port, including an unparsable one, gives 1 (TCP).
     * createConnection switches on this value, so the mapping decides which connection object is
     * built.
     */
    public void setDefaultConnectionType() {
    	final int port = NumericUtil.ATOI(getProperty("Port"));
        switch (port) {
            case DEFAULT_SSH_PORT:
                setCommunicationType(SSH_CONNECTION);
            break;
            case DEFAULT_HTTP_PORT:
                setCommunicationType(HTTP_CONNECTION);
            break;
            case DEFAULT_SNMP_PORT:
                setCommunicationType(SNMP_CONNECTION);
            break;
            default:
                setCommunicationType(TCPIP_CONNECTION);
            break;
            }
    }
    public boolean isSSH()
    {
    	if (getCommunicationType() == SSH_CONNECTION){
    		return true;
		}
    	return false;
    }

    public boolean isSNMP()
    {
    	if (getCommunicationType() == SNMP_CONNECTION){
    		return true;
		}
    	return false;
    }

    public boolean isHTTP()
    {
    	if (getCommunicationType() == HTTP_CONNECTION){
    		return true;
		}
    	return false;
    }

    public boolean isTCP()
    {
    	if (getCommunicationType() == TCPIP_CONNECTION){
    		return true;
		}
    	return false;
    }

}
