/*
 * Drives a display over a serial link that frames each reply with 0x01 "00" and a carriage return.
 * Each instance builds its components once: one display, two source select, one menu, one monitor,
 * one volume and one lamp component, plus a separate base lamp component. Every single-component
 * interface method forwards to element 1 of the matching vector, logs and returns a sentinel when
 * that element is missing. Setup has two phases: the constructor builds components, Command and
 * Response, and the initialize-module callback later sets the framing and opens the connection.
 * Until that second phase, incoming data, refresh, resetData and online events are ignored. A
 * Device_ID property sets the destination address byte.
 */
package com.evvato.duet.impl.NEC.E905.dr1_0_0;

import com.evvato.duet.core.master.netlinx.DPS;
import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.duet.da.NetLinxDevice;
import com.evvato.duet.devicesdk.base.AdvancedEvent;
import com.evvato.duet.devicesdk.component.IDisplayComponent;
import com.evvato.duet.devicesdk.component.ILampComponent;
import com.evvato.duet.devicesdk.component.ILampComponent2;
import com.evvato.duet.devicesdk.component.ILampComponentListener;
import com.evvato.duet.devicesdk.component.IMenuComponent;
import com.evvato.duet.devicesdk.component.IMonitorComponent2;
import com.evvato.duet.devicesdk.component.ISourceSelectComponent;
import com.evvato.duet.devicesdk.component.IVolumeComponent;
import com.evvato.duet.devicesdk.component.LampComponentEvent;
import com.evvato.duet.devicesdk.type.AspectRatio;
import com.evvato.duet.devicesdk.type.InputSourceSelect;
import com.evvato.duet.devicesdk.type.InputSourceSelectInfo;
import com.evvato.duet.devicesdk.type.LampPowerStatus;
import com.evvato.duet.devicesdk.type.LevelRamp;
import com.evvato.duet.devicesdk.type.PowerState;
import com.evvato.itgCommon.duetComponents.range.Range;
import EDU.oswego.cs.dl.util.concurrent.SynchronizedRef;
import com.evvato.itgCommon.lang.text.HexUtil;
import com.evvato.itgCommon.lang.text.ITGByteBuffer;
import com.evvato.itgCommon.lang.text.NumericUtil;
import com.evvato.itgCommon.moduleCommon.commManager.Interface.ICommManagerConstants;
import com.evvato.itgCommon.moduleCommon.initializeModule.IInitializeModule;
import com.evvato.itgCommon.moduleCommon.initializeModule.IInitializeModuleCallback;
import com.evvato.itgCommon.moduleCommon.initializeModule.InitializeModule;
import org.json.JSONObject;
import com.evvato.itgCommon.moduleCommon.parsers.CheckPoint;
import com.evvato.itgCommon.moduleCommon.properties.interfaces.IPropertyManagerInvokeOnSetPropertyEvent;
import com.evvato.itgCommon.moduleCommon.threadPool.IThreadPoolRequest;
import com.evvato.itgCommon.moduleCommon.threadPool.ThreadPoolProcessorImpl;

import java.util.Properties;
import java.util.Vector;

import org.osgi.framework.BundleContext;

/**
 * Extends SuperMonitor, which supplies the logger, queue, comm manager, property manager, sbRxMsg
 * and parseHeaderAndFooter used below. The lamp interface is implemented here by delegation, while
 * the other component interfaces are reached through the get*Component accessors.
 */
public class NECMonitor extends SuperMonitor implements IInitializeModuleCallback, ICommManagerConstants, ILampComponent2, IProtocolConstants {

    /**
     * Fixed 0 to 255 range with step 1 that getPanelValue scales device values into; one instance
     * is shared by all callers.
     */
    public Range panelRange = new Range(0.0, 255.0, 1.0, logger());
    /**
     * Builds outgoing device requests; stays null until initCommandResponse runs at the end of
     * either constructor.
     */
    public Command _command = null;
    /**
     * Parses framed device replies and updates component state; created together with _command.
     */
    public Response _response = null;

    /**
     * Component vectors are filled once by initializeComponents and never changed afterwards. The
     * accessors take a 1-based index and map it to position index - 1.
     */
    public Vector DisplayComponents = new Vector(1);
    public Vector MenuComponents = new Vector(1);
    public Vector SourceSelectComponents = new Vector(1);
    public Vector VolumeComponents = new Vector(1);
    public Vector MonitorComponents = new Vector(1);
    public Vector LampComponents = new Vector(1);

    /**
     * Separate lamp instance built with the one-argument constructor and never placed in
     * LampComponents. Listener registration and the process*Event calls go to it, while lamp state
     * calls such as getLampPower go to LampComponents element 0.
     */
    private NECLampComponentImpl baseLampComponent = null;

    /**
     * Check point used to parse the serial feedback
     *
     */
    CheckPoint point = new CheckPoint();

    /**
     * The initalize module implementations
     */
    private IInitializeModule _initalizeModule;

    /**
     * Boolean to determin if this module is reinitalizing
     */
    private boolean _bReinitializing;

    /**
     * This variable is to used determine if communication can be established
     * in this module
     */
    public boolean bLogin = false;

    /**
     * The current index for polling
     */
    int pollIndex = 0;

    // The destination address, default 42
    byte dstAddr = 0x2A;

    /**
     * Bare constructor with no bundle context: it registers no property listener and leaves
     * _initalizeModule null. Methods that consult getInitalizeModule therefore need an instance
     * built by the other constructor.
     */
    public NECMonitor() {
        super();

        initializeComponents();
        _initalizeModule = null;
        initCommandResponse();
    }

    /**
     * Module constructor
     */
    public NECMonitor(BundleContext bctxt, NetLinxDevice nd,
            Properties props) {
        // The superclass is built first because the property manager, logger and queue used below
        // come from it.
        super(bctxt, nd, props);

        // The Device_ID listener is registered before anything else, so property values applied
        // later reach setDeviceID.
        initProperties();
        initializeComponents();
        // Registers this object as the IInitializeModuleCallback. The second setup phase runs only
        // when callbackInitializeModule is invoked.
        _initalizeModule = new InitializeModule(this, 5000L, bctxt);
        initCommandResponse();

    }

    /**
     * Entry point of the initialize-module callback, which runs the second setup phase.
     */
    public void callbackInitializeModule() {
        if (logger().doInfo()) {
            logger().itgLog(3, "callbackInitModule()");
        }

        initalizeModule();
    }

    public IInitializeModule getInitalizeModule() {
        return this._initalizeModule;
    }

    /**
     * This method initalizes the module
     *
     */
    private void initalizeModule() {
        if (logger().doInfo()) {
            logger().itgLog(3, "initalizeModule()");
        }

        // Fixed firmware version string reported by the module.
        setFWVersion("0.0.1");
        // The superclass components are set up before the serial framing, so they exist once data
        // starts being accepted.
        super.initializeSuperComponents(this);
        initializeModuleComponents();
        // Marks the module initialized only after the framing is in place. From this point
        // handleIncomingData, refresh, resetData and handleOnlineEvent stop returning early.
        getInitalizeModule().setModuleInitalized();
        // The connection is opened last, so no reply can arrive before the module is ready to
        // parse it.
        getCommManager().intitializeConnection();
    }

    /**
     * Just makes sure the command response object are created
     *
     */
    private void initCommandResponse() {
        if (logger().doDebug()) {
            logger().itgLog(3, "initCommandResponse()");
        }

        // Both null checks make this safe to call more than once, and an existing Command or
        // Response is kept.
        if (this._command == null) {
            _command = new Command(this);
        }
        if (this._response == null) {
            _response = new Response(this);
        }
    }

    /**
     * This method adds the property listeners
     */
    private void initProperties() {
        // Each time Device_ID is set through the property manager, the new value goes through
        // setDeviceID and recomputes dstAddr.
        getPropertyManager().addPropertyManagerSetPropertyOnEvent("Device_ID",
                new IPropertyManagerInvokeOnSetPropertyEvent() {

                    public void invoke(String propertyKey, String value) {
                        NECMonitor.this.setDeviceID(value);
                    }
                });
    }

    /**
     * This method handles any intalization of any components. This method is
     * called every time the module is intalized
     *
     */
    private void initializeModuleComponents() {

        if (logger().doInfo()) {
            logger().itgLog(3, "initializeModuleComponents() called");
        }

        //serial responses start with 0x01 "00" and end with a carriage return
        point.header = new ITGByteBuffer();
        // Header bytes are 0x01 followed by the two characters '0' and '0'. The footer is the
        // single byte 0x0D. Both buffers are rebuilt on every initialization, replacing earlier
        // ones.
        point.header.append(0x01);
        point.header.append("00");
        point.footer = new ITGByteBuffer();
        point.footer.append(0x0D);

    }

    /**
     * Intializes the display, source select, menu, monitor, volume and lamp
     * component implementations
     */
    private void initializeComponents() {

        if (logger().doInfo()) {
            logger().itgLog(3, "initializeComponents() called");
        }

        // Built before the vectors and kept apart from them. It receives lamp listeners and lamp
        // events.
        baseLampComponent = new NECLampComponentImpl(this);
        logger().itgLog(3, "Initializing DisplayComponents...");
        // Each loop passes x + 1, so components carry 1-based indices that match the accessor
        // numbering.
        for (int x = 0; x < 1; x++) {
            this.DisplayComponents.add(new NECDisplayComponentImpl(this, x + 1));
        }

        logger().itgLog(3, "Initializing SourceSelectComponents...");
        // Two source select components are made, with indices 1 and 2. The forwarding methods
        // below only use index 1, while handleCommandEvent can reach index 2 through its index
        // argument.
        for (int x = 0; x < 2; x++) {
            this.SourceSelectComponents.add(new NECSourceSelectComponentImpl(this, x + 1));
        }

        logger().itgLog(3, "Initializing MenuComponents...");
        for (int x = 0; x < 1; x++) {
            this.MenuComponents.add(new NECMenuComponentImpl(this, x + 1));
        }

        logger().itgLog(3, "Initializing MonitorComponents...");
        for (int x = 0; x < 1; x++) {
            this.MonitorComponents.add(new NECMonitorComponentImpl(this, x + 1));
        }

        logger().itgLog(3, "Initializing VolumeComponents...");
        for (int x = 0; x < 1; x++) {
            this.VolumeComponents.add(new NECVolumeComponentImpl(this, x + 1));
        }

        logger().itgLog(3, "Initializing LampComponents...");
        for (int x = 0; x < 1; x++) {
            // The lamp built here uses the two-argument constructor with index 1. It is the
            // instance returned by getLampComponent(1) and is distinct from baseLampComponent.
            this.LampComponents.add(new NECLampComponentImpl(this, x + 1));
        }

    }

    /**
     * Sends a power query to the device as a heartbeat
     */
    public void heartbeatEvent() {

        if (logger().doInfo()) {
            logger().itgLog(3, "heartbeatEvent() called");
        }

        try {
            // The power query serves as the heartbeat request. Any exception is logged at level 1
            // and swallowed, so a failed heartbeat never propagates to the caller, and the stack
            // trace prints only at info level.
            _command.GET_POWER(1);
        } catch (Exception e) {
            logger().itgLog(1, "Exception in heartbeatEvent: "
                    + e.toString());
            if (logger().doInfo()) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Clears any pending queued commands and polls the device
     */
    public void pollEvent() {

        // Requests still waiting in queue 1 are dropped before the next poll request is issued.
        if (getQueue().queueSize(1) > 0) {
            getQueue().clearQueue(1);
        }
        // Polling relies on _command, which the constructors always create.
        _command.poll(1);

    }

    /**
     * Refreshes all components
     *
     */
    public void refresh() {
        if (logger().doInfo()) {
            logger().itgLog(3, "refresh() called");
        }
        // Before the second setup phase nothing is refreshed, not even the superclass state.
        if (getInitalizeModule().isNotModuleInitalized()) {
            return;
        }

        super.refresh();

        // Each vector is walked from its last element to its first. Types are refreshed in the
        // order lamp, menu, source select, volume, monitor, display.
        for (int i = LampComponents.size() - 1; i >= 0; i--) {
            NECLampComponentImpl component = (NECLampComponentImpl) LampComponents.get(i);
            component.refresh();
        }

        for (int i = MenuComponents.size() - 1; i >= 0; i--) {
            NECMenuComponentImpl component = (NECMenuComponentImpl) MenuComponents.get(i);
            component.refresh();
        }

        for (int i = SourceSelectComponents.size() - 1; i >= 0; i--) {
            NECSourceSelectComponentImpl component = (NECSourceSelectComponentImpl) SourceSelectComponents.get(i);
            component.refresh();
        }

        for (int i = VolumeComponents.size() - 1; i >= 0; i--) {
            NECVolumeComponentImpl component = (NECVolumeComponentImpl) VolumeComponents.get(i);
            component.refresh();
        }

        for (int i = MonitorComponents.size() - 1; i >= 0; i--) {
            NECMonitorComponentImpl component = (NECMonitorComponentImpl) MonitorComponents.get(i);
            component.refresh();
        }

        for (int i = DisplayComponents.size() - 1; i >= 0; i--) {
            NECDisplayComponentImpl component = (NECDisplayComponentImpl) DisplayComponents.get(i);
            component.refresh();
        }
    }

    public void reinitialize() {
        if (logger().doInfo()) {
            logger().itgLog(3, "reinitialize()");
        }
        // Before initialization a reinit request is recorded with the initialize module instead of
        // reinitializing now.
        if (getInitalizeModule().isNotModuleInitalized()) {
            getInitalizeModule().reinitRequest();
            return;
        }

        // The lamp state comes from lamp component 1. When that component is missing, getLampPower
        // returns PowerState.INVALID, which passes the check below.
        PowerState ps = getLampPower();

        // Reinitializing is refused while the lamp reports cooling down or warming up. It is
        // allowed in every other state, including a null state.
        if (ps != null
                && (ps.equals(LampPowerStatus.COOLING_DOWN) || ps.equals(LampPowerStatus.WARMING_UP))) {
            log(1, "Reinitialize not allowed during warming or cooling");
            return;
        }

        super.reinitialize();
    }

    protected void setReinitializing(boolean reinitializing) {
        this._bReinitializing = reinitializing;
    }

    protected boolean isReinitializing() {
        return this._bReinitializing;
    }

    /**
     * Resets the poll index and reinitializes all components
     *
     */
    public void resetData() {

        if (logger().doInfo()) {
            logger().itgLog(3, "resetData() called");
        }

        if (getInitalizeModule().isNotModuleInitalized()) {
            return;
        }

        // Polling restarts from index 0 after a reset.
        pollIndex = 0;

        // The order matches refresh, except that display components are reset before monitor
        // components.
        for (int i = LampComponents.size() - 1; i >= 0; i--) {
            NECLampComponentImpl component = (NECLampComponentImpl) LampComponents.get(i);
            component.reinitialize();
        }

        for (int i = MenuComponents.size() - 1; i >= 0; i--) {
            NECMenuComponentImpl component = (NECMenuComponentImpl) MenuComponents.get(i);
            component.reinitialize();
        }

        for (int i = SourceSelectComponents.size() - 1; i >= 0; i--) {
            NECSourceSelectComponentImpl component = (NECSourceSelectComponentImpl) SourceSelectComponents.get(i);
            component.reinitialize();
        }

        for (int i = VolumeComponents.size() - 1; i >= 0; i--) {
            NECVolumeComponentImpl component = (NECVolumeComponentImpl) VolumeComponents.get(i);
            component.reinitialize();
        }

        for (int i = DisplayComponents.size() - 1; i >= 0; i--) {
            NECDisplayComponentImpl component = (NECDisplayComponentImpl) DisplayComponents.get(i);
            component.reinitialize();
        }

        for (int i = MonitorComponents.size() - 1; i >= 0; i--) {
            NECMonitorComponentImpl component = (NECMonitorComponentImpl) MonitorComponents.get(i);
            component.reinitialize();
        }

    }

    /**
     * This method handles the incoming data
     *
     * @param bytesReceived the number of bytes
     * @param data the incoming data
     */
    public void handleIncomingData(int bytesReceived, byte[] data) {
        try {
            if (getInitalizeModule().isNotModuleInitalized()) {
                return;
            }

            // Empty or missing input is ignored. This also guards the buffer construction below
            // against a zero or negative length.
            if (data == null || data.length <= 0 || bytesReceived <= 0) {
                return;
            }

            // Only the first bytesReceived bytes of data are used, so a larger reused array adds
            // no stale bytes.
            ITGByteBuffer responseBuffer = new ITGByteBuffer(data, 0, bytesReceived);

            if (logger().doInfo()) {
                logger().itgLog(3,
                        "receiving from device <-- " + responseBuffer.toHex());
            }

            //Handling reset message EDEN PM1
            if (responseBuffer.indexof("[EDEN PM1]") >= 0) {
                _response.UPDATE_POWER(4);
                resetResponse();
                return;
            }
            // Chunks accumulate in sbRxMsg across calls, so a reply split over several reads can
            // still be framed once its footer arrives.
            this.sbRxMsg.append(responseBuffer.toString());

            // Framing uses the header and footer that initializeModuleComponents stored in point.
            parseHeaderAndFooter(point);
        } catch (Exception e) {
            // Any failure while reading or framing is logged and swallowed, so the caller's
            // receive path keeps running.
            logger().itgLog(1,
                    "Exception in handleIncomingData: " + e.getLocalizedMessage());
            if (logger().doDebug()) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Passes the response to the Response for parsing.
     *
     * @param responseBuffer the response buffer
     */
    public void parseResponse(ITGByteBuffer responseBuffer) {

        // All byte-form reply parsing is handed to Response.
        _response.parseResponse(responseBuffer);

    }

    /**
     * Handles incoming JSON responses. Not used by this module.
     *
     * @param request
     * @param jsonResponse
     */
    public void parseResponse(Object request, JSONObject jsonResponse) {
    }

    /**
     * This method handles ASPECT REQUEST, INPUT REQUEST, and QUERYDEVICE
     * REQUEST
     *
     * @param index
     * @param evt
     * @param cmd
     * @param params
     * @param feedback
     * @return
     */
    protected boolean handleCommandEvent(int index, Event evt, String cmd, String[] params, boolean feedback) {

        // Printing params shows the array reference, not its elements.
        if (logger().doInfo()) {
            logger().itgLog(3,
                    "handleCommandEvent(" + index + "," + cmd + "," + params + "," + feedback + ") called");
        }

        try {

            // QUERYDEVICE issues queryAll(3) but returns false, the same as an unhandled command.
            if (cmd.equalsIgnoreCase(NECAdvancedEventType.QUERYDEVICE.getName())) {
                _command.queryAll(3);
                return false;
            }

            // INPUT without the feedback flag is always answered true, even when params are
            // missing, malformed or name an unknown signal type.
            if (cmd.equalsIgnoreCase("INPUT") && !feedback) {

                if (params != null && params.length == 2) {

                    // params[0] is looked up as a signal type. When there is no match the command
                    // is consumed without any action.
                    InputSourceSelect sourceSelect = (InputSourceSelect) SignalTypeTSE.fromString(params[0], SignalTypeTSE.VALUES);
                    if (sourceSelect == null) {
                        return true;
                    }
                    // The input number is read as a double and truncated, so "2.7" becomes 2. A
                    // non-numeric value throws and ends in the catch below, which returns false.
                    int inputNumber = (int) Double.parseDouble(params[1]);
                    // The target component comes from the event index, so index 2 selects the
                    // second source select component and any other out-of-range index selects
                    // none.
                    NECSourceSelectComponentImpl component =
                            (NECSourceSelectComponentImpl) getSourceSelectComponent(index);
                    if (component != null) {
                        component.setInputSource(sourceSelect, inputNumber);
                        return true;
                    }
                }
                return true;

            }

            if (cmd.equalsIgnoreCase("ASPECT") && !feedback) {

                // ASPECT needs exactly one parameter. Every branch returns true, whether or not
                // the ratio is recognized or a display component exists for index.
                if (params != null && params.length == 1/*ASPECT:param*/) {
                    AspectRatio aspectRatio = (AspectRatio) AspectRatioTSE.fromString(params[0], AspectRatioTSE.VALUES);
                    if (aspectRatio != null) {
                        NECDisplayComponentImpl component = (NECDisplayComponentImpl) getDisplayComponent(index);
                        if (component != null) {
                            component.setAspectRatio(aspectRatio);
                        }
                        return true;
                    } else {
                        return true;
                    }
                } else {
                    return true;
                }

            }

        } catch (Exception e) {

            // Exceptions, including a null cmd, are logged and the method falls through to return
            // false.
            if (logger().doDebug()) {
                e.printStackTrace();
            }
            logger().itgLog(1,
                    "Exception in handleCommandEvent: " + e.getLocalizedMessage());
        }

        // Commands other than INPUT and ASPECT, and INPUT or ASPECT that carry the feedback flag,
        // end here as unhandled.
        return false;
    }

    /**
     * This method handles incoming channel events
     *
     * @param evt
     * @param channel
     * @param on
     */
    public void handleChannelEvent(Event evt, int channel, boolean on) {

        // Channel events are only logged; no channel changes any device state here.
        if (logger().doDebug()) {
            logger().itgLog(4,
                    "handleChannelEvent(" + channel + ")");
        }

    }

    /**
     * Returns the index of the LampComponent
     *
     * @return int index
     */
    public int getLampComponentIndex() {
        // The forwarding methods below all follow this pattern: they act on component 1 and log at
        // level 1 when it is missing. The fallback return is Integer.MIN_VALUE for indices,
        // selections and counts, 0 for times and counters, false for flags, an INVALID constant
        // for typed values, null for arrays and "" for a property string.
        NECLampComponentImpl component = (NECLampComponentImpl) getLampComponent(1);
        if (component != null) {
            return component.getLampComponentIndex();
        }
        logger().itgLog(1,
                "LampComponent does not exist.");
        return Integer.MIN_VALUE;
    }

    public ILampComponent getLampComponent(int index) {
        // The index is 1-based. A value of 0, a negative value or one greater than the vector size
        // returns null.
        if (index > 0 && index <= LampComponents.size()) {
            return (NECLampComponentImpl) LampComponents.get(index - 1);
        }
        return null;
    }

    /**
     * Returns the number of lamp components
     *
     * @return int count
     */
    public int getLampComponentCount() {
        return LampComponents.size();
    }

    /**
     * Returns the current lamp power state
     */
    public PowerState getLampPower() {
        NECLampComponentImpl component = (NECLampComponentImpl) getLampComponent(1);
        if (component != null) {
            return component.getLampPower();
        }
        logger().itgLog(1,
                "LampComponent does not exist.");
        // Lamp power is reported as INVALID, not null, when no lamp component exists.
        return PowerState.INVALID;
    }

    /**
     * Sets the lamp power state.
     *
     * @param ps the power state
     */
    public void setLampPower(PowerState ps) {
        NECLampComponentImpl component = (NECLampComponentImpl) getLampComponent(1);
        if (component != null) {
            component.setLampPower(ps);
        } else {
            logger().itgLog(1,
                    "LampComponent does not exist.");
        }
    }

    /**
     * Cycles the lamp power.
     */
    public void cycleLampPower() {
        NECLampComponentImpl component = (NECLampComponentImpl) getLampComponent(1);
        if (component != null) {
            component.cycleLampPower();
        } else {
            logger().itgLog(1,
                    "LampComponent does not exist.");
        }
    }

    /**
     * Sets the cooldown period
     *
     * @param time (seconds)
     */
    public void setCoolDownTime(int time) {
        NECLampComponentImpl component = (NECLampComponentImpl) getLampComponent(1);
        if (component != null) {
            component.setCoolDownTime(time);
        } else {
            logger().itgLog(1,
                    "LampComponent does not exist.");
        }
    }

    /**
     * Returns the current cooldown setting for the LampComponent.
     *
     * @return the cooldown setting (seconds)
     */
    public int getCoolDownTime() {
        NECLampComponentImpl component = (NECLampComponentImpl) getLampComponent(1);
        if (component != null) {
            return component.getCoolDownTime();
        }
        logger().itgLog(1,
                "LampComponent does not exist.");
        return 0;
    }

    public int getCoolDownCounter() {
        NECLampComponentImpl component = (NECLampComponentImpl) getLampComponent(1);
        if (component != null) {
            return component.getCoolDownCounter();
        }
        logger().itgLog(1,
                "LampComponent does not exist.");
        return 0;
    }

    public void setWarmUpTime(int time) {
        NECLampComponentImpl component = (NECLampComponentImpl) getLampComponent(1);
        if (component != null) {
            component.setWarmUpTime(time);
        } else {
            logger().itgLog(1,
                    "LampComponent does not exist.");
        }
    }

    public int getWarmUpTime() {
        NECLampComponentImpl component = (NECLampComponentImpl) getLampComponent(1);
        if (component != null) {
            return component.getWarmUpTime();
        }
        logger().itgLog(1,
                "LampComponent does not exist.");
        return 0;
    }

    public int getWarmUpCounter() {
        NECLampComponentImpl component = (NECLampComponentImpl) getLampComponent(1);
        if (component != null) {
            return component.getWarmUpCounter();
        }
        logger().itgLog(1,
                "LampComponent does not exist.");
        return 0;
    }

    public void setCounterNotificationOn(boolean on) {
        NECLampComponentImpl component = (NECLampComponentImpl) getLampComponent(1);
        if (component != null) {
            component.setCounterNotificationOn(on);
        } else {
            logger().itgLog(1,
                    "LampComponent does not exist.");
        }
    }

    public boolean isCounterNotificationOn() {
        NECLampComponentImpl component = (NECLampComponentImpl) getLampComponent(1);
        if (component != null) {
            return component.isCounterNotificationOn();
        }
        logger().itgLog(1,
                "LampComponent does not exist.");
        return false;
    }

    public void setLampTime(int time) {
        NECLampComponentImpl component = (NECLampComponentImpl) getLampComponent(1);
        if (component != null) {
            component.setLampTime(time);
        } else {
            logger().itgLog(1,
                    "LampComponent does not exist.");
        }
    }

    public int getLampTime() {
        NECLampComponentImpl component = (NECLampComponentImpl) getLampComponent(1);
        if (component != null) {
            return component.getLampTime();
        }
        logger().itgLog(1,
                "LampComponent does not exist.");
        return 0;
    }

    public void onTimerExpired() {
        NECLampComponentImpl component = (NECLampComponentImpl) getLampComponent(1);
        if (component != null) {
            component.onTimerExpired();
        } else {
            logger().itgLog(1,
                    "LampComponent does not exist.");
        }
    }

    public void addLampComponentListener(ILampComponentListener lstnr) {
        // Listeners are attached to baseLampComponent, not to the LampComponents element that
        // holds lamp state.
        baseLampComponent.addLampComponentListener(lstnr);
    }

    public void removeLampComponentListener(ILampComponentListener lstnr) {
        baseLampComponent.removeLampComponentListener(lstnr);
    }

    public void processCoolDownCounterEvent(LampComponentEvent evt) {
        // Lamp events are processed by baseLampComponent, which holds the listeners added above.
        baseLampComponent.processCoolDownCounterEvent(evt);
    }

    public void processLampPowerEvent(LampComponentEvent evt) {
        baseLampComponent.processLampPowerEvent(evt);
    }

    public void processLampTimeEvent(LampComponentEvent evt) {
        baseLampComponent.processLampTimeEvent(evt);
    }

    public void processWarmUpCounterEvent(LampComponentEvent evt) {
        baseLampComponent.processWarmUpCounterEvent(evt);
    }

    /**
     * @return The NECSourceSelectComponentImpl at index
     */
    public ISourceSelectComponent getSourceSelectComponent(int index) {
        // The index is 1-based over both source select components, so 1 and 2 are valid and
        // anything else returns null.
        if (index > 0 && index <= SourceSelectComponents.size()) {
            return (NECSourceSelectComponentImpl) SourceSelectComponents.get(index - 1);
        }
        return null;
    }

    /**
     * @return The number of NECSourceSelectComponents
     */
    public int getSourceSelectComponentCount() {
        return SourceSelectComponents.size();
    }

    /**
     * Returns the index of the source select component
     */
    public int getSourceSelectComponentIndex() {
        NECSourceSelectComponentImpl component = (NECSourceSelectComponentImpl) getSourceSelectComponent(1);
        if (component != null) {
            return component.getSourceSelectComponentIndex();
        }
        logger().itgLog(1,
                "SourceSelectComponent does not exist.");
        return Integer.MIN_VALUE;
    }

    /**
     * Sets the input source.
     *
     * @param sourceSelect
     */
    public void setInputSource(InputSourceSelect sourceSelect, int inputNumber) {
        NECSourceSelectComponentImpl component = (NECSourceSelectComponentImpl) getSourceSelectComponent(1);
        if (component != null) {
            component.setInputSource(sourceSelect, inputNumber);
        } else {
            log(1,
                    "SourceSelectComponent does not exist.");
        }
    }

    /**
     * Sets the input source from the given InputSourceSelectInfo.
     *
     * @param sourceSelectInfo
     */
    public void setInputSource(InputSourceSelectInfo sourceSelectInfo) {
        NECSourceSelectComponentImpl component = (NECSourceSelectComponentImpl) getSourceSelectComponent(1);
        if (component != null) {
            component.setInputSource(sourceSelectInfo);
        } else {
            log(1,
                    "SourceSelectComponent does not exist.");
        }
    }

    /**
     * Returns the current input source.
     *
     * @return the InputSourceSelectInfo
     */
    public InputSourceSelectInfo getInputSource() {
        NECSourceSelectComponentImpl component = (NECSourceSelectComponentImpl) getSourceSelectComponent(1);
        if (component != null) {
            return component.getInputSource();
        }
        log(1,
                "SourceSelectComponent does not exist.");
        return InputSourceSelectInfo.INVALID;
    }

    /**
     * Cycles the input source.
     */
    public void cycleInputSource() {
        NECSourceSelectComponentImpl component = (NECSourceSelectComponentImpl) getSourceSelectComponent(1);
        if (component != null) {
            component.cycleInputSource();
        } else {
            log(1,
                    "SourceSelectComponent does not exist.");
        }
    }

    /**
     * Sets the input select on the first source select component.
     */
    public void setInputSelect(int index) {
        NECSourceSelectComponentImpl component = (NECSourceSelectComponentImpl) getSourceSelectComponent(1);
        if (component != null) {
            component.setInputSelect(index);
        } else {
            log(1,
                    "SourceSelectComponent does not exist.");
        }
    }

    /**
     * Returns the input select of the first source select component.
     */
    public int getInputSelect() {
        NECSourceSelectComponentImpl component = (NECSourceSelectComponentImpl) getSourceSelectComponent(1);
        if (component != null) {
            return component.getInputSelect();
        }
        log(1,
                "SourceSelectComponent does not exist.");
        return Integer.MIN_VALUE;
    }

    /**
     * Toggles the input select.
     */
    public void cycleInputSelect() {
        NECSourceSelectComponentImpl component = (NECSourceSelectComponentImpl) getSourceSelectComponent(1);
        if (component != null) {
            component.cycleInputSelect();
        } else {
            log(1,
                    "SourceSelectComponent does not exist.");
        }
    }

    /**
     * Returns the input counter.
     */
    public int getInputCount() {
        NECSourceSelectComponentImpl component = (NECSourceSelectComponentImpl) getSourceSelectComponent(1);
        if (component != null) {
            return component.getInputCount();
        }
        log(1,
                "SourceSelectComponent does not exist.");
        return Integer.MIN_VALUE;
    }

    /**
     * Returns the input properties.
     */
    public String[] getInputProperties() {
        NECSourceSelectComponentImpl component = (NECSourceSelectComponentImpl) getSourceSelectComponent(1);
        if (component != null) {
            return component.getInputProperties();
        }
        log(1,
                "SourceSelectComponent does not exist.");
        return null;
    }

    /**
     * Returns the String value of the input property at the given index.
     */
    public String getInputProperty(int index) {
        NECSourceSelectComponentImpl component = (NECSourceSelectComponentImpl) getSourceSelectComponent(1);
        if (component != null) {
            return component.getInputProperty(index);
        }
        log(1,
                "SourceSelectComponent does not exist.");
        return "";
    }

    /**
     * Returns the VolumeComponent for the given index
     */
    public IVolumeComponent getVolumeComponent(int index) {

        // The debug state must be 3 or higher for access to be logged.
        if (getDebugState() >= 3) {
            log(3, "getVolumeComponent(" + index + ") called");
        }

        if (index > 0 && index <= VolumeComponents.size()) {
            return (NECVolumeComponentImpl) VolumeComponents.get(index - 1);
        }
        return null;
    }

    /**
     * Returns the number of IVolumeComponent
     */
    public int getVolumeComponentCount() {
        if (getDebugState() >= 3) {
            log(3, "getVolumeComponentCount() called");
        }
        return VolumeComponents.size();
    }

    /**
     * Returns the index of the local IVolumeComponent.
     */
    public int getVolumeComponentIndex() {
        NECVolumeComponentImpl component = (NECVolumeComponentImpl) getVolumeComponent(1);
        if (component != null) {
            return component.getVolumeComponentIndex();
        }
        log(1,
                "VolumeComponent does not exist.");
        return Integer.MIN_VALUE;
    }

    /**
     * Sets the volume level.
     *
     * @param level
     */
    public void setVolume(int level) {
        NECVolumeComponentImpl component = (NECVolumeComponentImpl) getVolumeComponent(1);
        if (component != null) {
            component.setVolume(level);
        } else {
            log(1,
                    "VolumeComponent does not exist.");
        }
    }

    /**
     * Returns the volume level
     *
     * @return The volume level
     */
    public int getVolume() {
        NECVolumeComponentImpl component = (NECVolumeComponentImpl) getVolumeComponent(1);
        if (component != null) {
            return component.getVolume();
        }
        log(1,
                "VolumeComponent does not exist.");
        return Integer.MIN_VALUE;
    }

    /**
     * Adjusts the volume level by the given offset.
     *
     * @param offset
     */
    public void adjustVolume(int offset) {
        NECVolumeComponentImpl component = (NECVolumeComponentImpl) getVolumeComponent(1);
        if (component != null) {
            component.adjustVolume(offset);
        } else {
            log(1,
                    "VolumeComponent does not exist.");
        }
    }

    /**
     * Sets the volume ramp.
     */
    public void setVolumeRamp(LevelRamp rl) {
        NECVolumeComponentImpl component = (NECVolumeComponentImpl) getVolumeComponent(1);
        if (component != null) {
            component.setVolumeRamp(rl);
        } else {
            log(1,
                    "VolumeComponent does not exist.");
        }
    }

    /**
     * Returns the current LevelRamp setting
     *
     * @return the LevelRamp setting
     */
    public LevelRamp getVolumeRamp() {
        NECVolumeComponentImpl component = (NECVolumeComponentImpl) getVolumeComponent(1);
        if (component != null) {
            return component.getVolumeRamp();
        }
        log(1,
                "VolumeComponent does not exist.");
        return LevelRamp.INVALID;
    }

    /**
     * Sets the volume mute state.
     */
    public void setVolumeMuteOn(boolean state) {
        NECVolumeComponentImpl component = (NECVolumeComponentImpl) getVolumeComponent(1);
        if (component != null) {
            component.setVolumeMuteOn(state);
        } else {
            log(1,
                    "VolumeComponent does not exist.");
        }
    }

    /**
     * Toggles the current volume mute setting.
     */
    public void cycleVolumeMute() {
        NECVolumeComponentImpl component = (NECVolumeComponentImpl) getVolumeComponent(1);
        if (component != null) {
            component.cycleVolumeMute();
        } else {
            log(1,
                    "VolumeComponent does not exist.");
        }
    }

    /**
     * Returns the current state of the volume mute.
     */
    public boolean isVolumeMuteOn() {
        NECVolumeComponentImpl component = (NECVolumeComponentImpl) getVolumeComponent(1);
        if (component != null) {
            return component.isVolumeMuteOn();
        }
        log(1,
                "VolumeComponent does not exist.");
        return false;
    }

    /**
     * Returns the index of the MonitorComponent
     *
     * @return int index
     */
    public int getMonitorComponentIndex() {
        NECMonitorComponentImpl component = (NECMonitorComponentImpl) getMonitorComponent(1);
        if (component != null) {
            return component.getMonitorComponentIndex();
        }
        logger().itgLog(1,
                "MonitorComponent does not exist.");
        return Integer.MIN_VALUE;
    }

    public IMonitorComponent2 getMonitorComponent(int index) {
        // The index is 1-based. Out-of-range values return null.
        if (index > 0 && index <= MonitorComponents.size()) {
            return (NECMonitorComponentImpl) MonitorComponents.get(index - 1);
        }
        return null;
    }

    public int getMonitorComponentCount() {
        return MonitorComponents.size();
    }

    /**
     * Returns the {@code IMenuComponent} at a given index.
     *
     * @param index
     * @return the MenuComponent
     */
    public IMenuComponent getMenuComponent(int index) {
        if (index > 0 && index <= MenuComponents.size()) {
            return (NECMenuComponentImpl) MenuComponents.get(index - 1);
        }
        return null;
    }

    /**
     * Returns the count of the number of {@code IMenuComponent}s presnet on
     * this module.
     *
     * @return the count
     */
    public int getMenuComponentCount() {
        return MenuComponents.size();
    }

    /**
     * Returns the index of the MenuComponent
     *
     * @return int index
     */
    public int getMenuComponentIndex() {
        NECMenuComponentImpl component = (NECMenuComponentImpl) getMenuComponent(1);
        if (component != null) {
            return component.getMenuComponentIndex();
        }
        logger().itgLog(1,
                "MenuComponent does not exist.");
        return Integer.MIN_VALUE;
    }

    public IDisplayComponent getDisplayComponent(int index) {
        // The index is 1-based. Out-of-range values return null.
        if (index > 0 && index <= DisplayComponents.size()) {
            return (NECDisplayComponentImpl) DisplayComponents.get(index - 1);
        }
        return null;
    }

    public int getDisplayComponentIndex() {
        NECDisplayComponentImpl component = (NECDisplayComponentImpl) getDisplayComponent(1);
        if (component != null) {
            return component.getDisplayComponentIndex();
        }
        logger().itgLog(1,
                "DisplayComponent does not exist.");
        return Integer.MIN_VALUE;
    }

    public int getDisplayComponentCount() {
        return DisplayComponents.size();
    }

    public AspectRatio getAspectRatio() {
        NECDisplayComponentImpl component = (NECDisplayComponentImpl) getDisplayComponent(1);
        if (component != null) {
            return component.getAspectRatio();
        }
        logger().itgLog(1,
                "DisplayComponent does not exist.");
        return AspectRatio.INVALID;
    }

    public int getAspectRatioSelect() {
        NECDisplayComponentImpl component = (NECDisplayComponentImpl) getDisplayComponent(1);
        if (component == null) {
            logger().itgLog(1,
                    "DisplayComponent does not exist.");
            return Integer.MIN_VALUE;
        }
        return component.getAspectRatioSelect();
    }

    public String[] getAspectRatioProperties() {
        NECDisplayComponentImpl component = (NECDisplayComponentImpl) getDisplayComponent(1);
        if (component == null) {
            logger().itgLog(1,
                    "DisplayComponent does not exist.");
            return null;
        }
        return component.getAspectRatioProperties();
    }

    public void setAspectRatioSelect(int index) {
        NECDisplayComponentImpl component = (NECDisplayComponentImpl) getDisplayComponent(1);
        if (component == null) {
            logger().itgLog(1,
                    "DisplayComponent does not exist.");
        } else {
            component.setAspectRatioSelect(index);
        }
    }

    public void passThru(byte[] buffer) {
        // A null or empty buffer is ignored, so no empty request reaches the device.
        if (buffer == null || buffer.length == 0) {
            return;
        }
        // The raw bytes go to Command unchanged.
        _command.PASSTRHU(buffer);
    }

    /**
     * Sends command feedback for the given command, event and zone.
     *
     * @param feedbackCmd
     * @param evt
     * @param index
     */
    public void sendCommandFeedback(String feedbackCmd, AdvancedEvent evt,
            int index) {
        // Feedback without a target device goes through the superclass.
        super.sendCommandFeedback(feedbackCmd, evt, index);
    }

    /**
     * Sends command feedback for the given command, event and zone to the
     * given DPS.
     *
     * @param feedbackCmd
     * @param evt
     * @param index
     * @param dps
     */
    public void sendCommandFeedback(String feedbackCmd, AdvancedEvent evt,
            int index, DPS dps) {
        // Feedback aimed at a specific DPS goes straight to the comm manager and skips the
        // superclass path.
        getCommManager().sendCommandFeedback(feedbackCmd, evt, index, dps);
    }
    
    
    /**
     * handles the ONLINE event from the virtual device class
     */
    public void handleOnlineEvent() {
        // Online events that arrive before the second setup phase are ignored.
        if (getInitalizeModule().isNotModuleInitalized()) {
            return;
        }
        super.handleOnlineEvent();
    }    

    /**
     * Declared final, so subclasses cannot change the scaling. The device value is placed in a
     * range from min to max with the given step and is then scaled into panelRange, which runs
     * from 0 to 255.
     */
    public final double getPanelValue(double protocolParameter, double min, double max, double step) {
        if (getDebugState() >= 3) {
            log(3, "getPanelValue(" + protocolParameter + "," + min + "," + max + "," + step + ") called");
        }
        // A new Range is built on every call, so concurrent callers share only panelRange.
        Range deviceRange = new Range(min, max, step, protocolParameter, logger());
        return panelRange.getScaledValue(deviceRange);
    }

    /**
     * Returns the module properties.
     */
    public Properties getModuleProperties() {
        // Returns the superclass property set directly.
        return super.getProperties();
    }

    public String getProperty(String key) {
        // The getProperty overloads read the property manager without logging. The typed forms
        // return default_value in place of a missing value.
        return getPropertyManager().getProperty(key);
    }

    public boolean getProperty(String key, boolean default_value) {
        return getPropertyManager().getProperty(key, default_value);
    }

    public int getProperty(String key, int default_value) {
        return getPropertyManager().getProperty(key, default_value);
    }

    public long getProperty(String key, long default_value) {
        return getPropertyManager().getProperty(key, default_value);
    }

    public String getProperty(String key, String default_value) {
        return getPropertyManager().getProperty(key, default_value);
    }

    public void setProperty(String key, String value) {
        if (logger().doInfo()) {
            logger().itgLog(3, "setProperty(" + key + ",value:" + value + ")");
        }
        // The property manager stores the value; a Device_ID reaches setDeviceID below through
        // the property listener, as one set by a PROPERTY command or at start-up does.
        getPropertyManager().setProperty(key, value);
    }

    /**
     * Stores the Device_ID and turns it into the destination address. A value that matches
     * neither rule below leaves dstAddr as it was.
     */
    protected void setDeviceID(String value) {
        // The superclass stores the ID before it is translated into the address byte.
        super.setDeviceID(value);
        // numeric IDs are offset by 0x40, single letters A-I map to 0x31-0x39, J and above to 0x3A
        int id = (value != null && value.length() == 1 && Character.isLetter(value.charAt(0))) ? -1 : NumericUtil.ATOI(value);
        // A non-negative id is shifted by 0x40, so an ATOI result of 1 gives 0x41. The byte then
        // goes through HexUtil's hex text and back through Integer.parseInt with radix 16.
        if (id >= 0) {
            id += 0x40;
            dstAddr = (byte) Integer.parseInt(HexUtil.getAsHex((byte) id), 16);
        } else {
            // Only single-character values can change the address here. A longer value that ATOI
            // turns negative leaves dstAddr unchanged.
            if (value.length() == 1) {
                if (value.charAt(0) >= 'A' && value.charAt(0) <= 'I') {
                    // 'A' maps to 0x31 and 'I' maps to 0x39. For example "C" gives 0x30 +
                    // ('C' - 'A') + 1 = 0x33.
                    int x = (value.charAt(0) - 'A') + 1;
                    dstAddr = (byte) (0x30 + x);
                } else if (value.charAt(0) >= 'J') {
                    dstAddr = (byte) 0x003A;
                }

            }

        }
    }

    /**
     * The object-based data path is left empty because this module handles device data only
     * through the byte-array form above.
     */
    public void handleIncomingData(Object request, Object response) {
    }

    /**
     * Holds the single queue processor and starts out empty.
     */
    private final SynchronizedRef _queueProcessor = new SynchronizedRef(null);

    public IThreadPoolRequest getQueueProcessor() {
        // commit installs the new processor only while the reference is still null, so the first
        // call wins and later calls return that same processor. A new processor is still
        // constructed on each call and simply discarded once one is installed.
        _queueProcessor.commit(null, new ThreadPoolProcessorImpl(getVirtualDevice().getDPS().getDevice()));
        return (IThreadPoolRequest) _queueProcessor.get();
    }

    public byte getDestinationAddress() {
        // The address byte is 0x2A until a Device_ID updates it through setDeviceID.
        return dstAddr;

    }
}
