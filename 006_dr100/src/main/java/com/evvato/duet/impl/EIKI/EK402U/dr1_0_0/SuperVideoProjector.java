/*
 * Abstract base for projector driver modules that routes all device traffic through one
 * CommManager. Outgoing commands become Messages on the manager's priority queue, and the queue
 * hands each one back through deQueue(IMessage), which writes its bytes and can start a response
 * timer. Received bytes held in sbRxMsg are split into frames by the parse methods, using a
 * CheckPoint's header and/or footer, and each frame goes to the abstract parseResponse. Every
 * parse ends in resetResponse, which unlocks the queue so the next command can go in
 * dequeue-on-reply mode. Incoming NetLinx commands are split into a name, a query flag and CSV
 * parameters for the abstract handleCommandEvent overload.
 */
package com.evvato.duet.impl.EIKI.EK402U.dr1_0_0;

import com.evvato.duet.core.master.netlinx.DPS;
import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.duet.core.master.netlinx.IDataListener;
import com.evvato.duet.da.NetLinxDevice;
import com.evvato.duet.devicesdk.VideoProjector;
import com.evvato.duet.devicesdk.base.AdvancedEvent;
import com.evvato.duet.devicesdk.base.Module;
import com.evvato.itgCommon.duetComponents.range.Range;
import com.evvato.itgCommon.lang.Pauser;
import com.evvato.itgCommon.lang.text.ITGByteBuffer;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.commManager.CommManager;
import com.evvato.itgCommon.moduleCommon.commManager.Interface.IDeQueueOverride;
import com.evvato.itgCommon.moduleCommon.commManager.Interface.IMessage;
import com.evvato.itgCommon.moduleCommon.commManager.HTTPMessage;
import com.evvato.itgCommon.moduleCommon.commManager.Interface.ICommListener;
import com.evvato.itgCommon.moduleCommon.commManager.Message;
import com.evvato.itgCommon.moduleCommon.commandProtocol.CommandProtocol;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.IITGNetLinxDevice;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.ITGNetLinxDevice;
import org.json.JSONObject;
import com.evvato.itgCommon.moduleCommon.properties.interfaces.IPropertyManager;
import com.evvato.itgCommon.moduleCommon.properties.interfaces.IPropertyManagerConstants;
import com.evvato.itgCommon.moduleCommon.properties.PropertyManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.osgi.framework.BundleContext;

public abstract class SuperVideoProjector extends VideoProjector implements IDataListener, ICommListener,
        IPropertyManagerConstants, IITG_Module, IDeQueueOverride {

    /**
     * Marker bytes that frame one reply: the parse methods cut frames at header and/or footer, and
     * a null marker makes the matching find method report no match.
     */
    public class CheckPoint {
        public ITGByteBuffer footer = null;
        public ITGByteBuffer header = null;
        public int responseID = Integer.MIN_VALUE;
    }

    private static final long serialVersionUID = -8862444311318220670L;

    public static final int PRIORITY_HIGH = 3;
    public static final int PRIORITY_LOW = 1;

    public static final int PRIORITY_MID = 2;
    /**
     * Static and mutable, so a change affects every instance; it is the priority used by each
     * enQueue overload that takes no explicit priority.
     */
    public static int Priority = PRIORITY_HIGH;
    /**
     * Static, so each constructor and initializeSuperComponents overwrite it and the last instance
     * to run wins.
     */
    private static Module _module;
    private IITGLogger _logger;

    public IITGLogger logger() {
        return _logger;
    }

    /**
     * The three adjust fields hold Integer.MIN_VALUE until setAdjustMin, setAdjustMax and
     * setAdjustStep are called; the three-argument adjustLevel builds its Range from them, so
     * those setters must run first.
     */
    private double _adjustMax = Integer.MIN_VALUE;

    private double _adjustMin = Integer.MIN_VALUE;

    private double _adjustStep = Integer.MIN_VALUE;

    private CommManager _comm = null;

    private NetLinxDevice _nd = null;

    private Properties _props = null;

    private ITGNetLinxDevice _virtual = null;

    /**
     * Gates both enQueue and deQueue; a message with _forceSend set passes either way, and
     * reinitialize sets this back to true.
     */
    private boolean bAllowSend = true;

    /**
     * Mirrored into the CommManager queue by setDequeOnReply; deQueue and enQueue read it to
     * decide whether the dequeue timeline runs.
     */
    private boolean bDeQueueOnReply = false;

    /**
     * Appended directly after the baud rate in setCommPort, so with the default rate the port
     * setting becomes "9600,N,8,1 485 DISABLE".
     */
    private String COMM_PORT_STRING = ",N,8,1 485 DISABLE";
    private String firmware = "";

    protected Message LastCommand = null;

    /**
     * Panel scale of 0 to 255 in steps of 1; both adjustLevel overloads overwrite its current
     * value on each call.
     */
    protected Range panelRange = new Range(0, 255, 1, logger());

    protected int parseCounter = 0;
    protected ArrayList points = new ArrayList();
    /**
     * Receive buffer that the parse methods consume from the front; incomplete frames stay here
     * for the next parse, and reinitialize clears it.
     */
    protected ITGByteBuffer sbRxMsg = new ITGByteBuffer();

    @Override
    public IPropertyManager getPropertyManager() {
        return _propertyManager;
    }

    private String _deviceID = "";

    /**
     * _nd is still null when the CommManager is built here, so this constructor gives the manager
     * no device, and _props and _bctxt stay null.
     */
    public SuperVideoProjector() {
        super();
        _module = this;
        this._logger = new ITGLogger(this, this);
        this._propertyManager = new PropertyManager(this, this.bctxt);
        this._comm = new CommManager(this, this._nd);
    }

    /**
     * Reset to empty by reinitialize.
     */
    String completeMsg = "";

    /**
     * nd, props and bctxt are stored before the CommManager is created, so the manager receives
     * the real device.
     */
    public SuperVideoProjector(final BundleContext bctxt, final NetLinxDevice nd, final Properties props) {
        super(bctxt, nd, props);
        _module = this;
        this._nd = nd;
        this._props = props;
        this._bctxt = bctxt;
        this._logger = new ITGLogger(this, this);
        this._propertyManager = new PropertyManager(this, bctxt);
        this._comm = new CommManager(this, this._nd);
    }

    /**
     * Maps the 0-255 panel level into the protocol range, moves offset positions there and maps
     * the result back. If rounding lands on the original level, it still moves one panel unit
     * toward offset, within 0 to 255. For example, if panelLevel 128 with offset 1 maps back to
     * 128, it returns 129; at 255 it returns 255. With offset 0 the mapped value is returned as
     * is.
     */
    public final double adjustLevel(final int panelLevel, double prtcp_min, final double prtcp_max, final double prtcp_step,
            final int offset) {
        this.panelRange.setCurrentValue(panelLevel);

        final Range tempRange = new Range(prtcp_min, prtcp_max, prtcp_step, logger());
        double tempVal = tempRange.getScaledValue(this.panelRange);
        int tempPos = tempRange.getPosition(tempVal);
        tempRange.setCurrentValue(tempRange.getValue(tempPos + offset));

        double newPanelLevel = this.panelRange.getScaledValue(tempRange);

        if ((newPanelLevel == panelLevel) && (offset > 0)) {
            return Math.min(newPanelLevel + 1, 255);
        }

        if ((newPanelLevel == panelLevel) && (offset < 0)) {
            return Math.max(newPanelLevel - 1, 0);
        }

        return newPanelLevel;
    }

    /**
     * Uses the _adjust fields instead of explicit limits and has no forced one-unit move, so the
     * result can equal panelLevel when the protocol step is coarse.
     */
    public final double adjustLevel(final int panelLevel, double prtcp, final int offset) {
        this.panelRange.setCurrentValue(panelLevel);

        final Range tempRange = new Range(this._adjustMin, this._adjustMax, this._adjustStep, logger());
        double tempVal = tempRange.getScaledValue(this.panelRange);
        int tempPos = tempRange.getPosition(tempVal);
        tempRange.setCurrentValue(tempRange.getValue(tempPos + offset));

        double newPanelLevel = this.panelRange.getScaledValue(tempRange);

        return newPanelLevel;
    }

    /**
     * Sends at most one queued message per call, through the CommManager's queue, which does
     * nothing while it is locked or empty. In dequeue-on-reply mode, while online, the queue is
     * locked until resetResponse unlocks it after a reply is parsed, so only one command is
     * outstanding at a time.
     */
    public void deQueue() {
        this.getCommManager().getQueue().deQueue();
    }

    /**
     * Called by the CommManager's queue (its dequeue timer, or deQueue above) with the message it
     * took off the queue.
     */
    public void deQueue(final IMessage msg) {
        try {
            // LastCommand is recorded even when sending is blocked, and a message whose payload is
            // not a byte array ends in the catch below.
            this.LastCommand = (Message) msg;
            if ((this.LastCommand != null) && (this.bAllowSend || this.LastCommand._forceSend)) {
                final ITGByteBuffer sbLastMsg = new ITGByteBuffer();

                sbLastMsg.append((byte[]) this.LastCommand.getMessage());

                byte[] message = sbLastMsg.toByteArray();

                if (this.logger().doDebug()) {
                    this.logger().itgLog(2, new StringBuffer("sending to device  --> ").append(sbLastMsg.toString()).toString());
                }
                this.getCommManager().sendString(message);
                if (this.LastCommand.hasRespTimer()) {
                    // The timer runs only for messages flagged by setRespTimer; a reply parse
                    // later kills it through resetResponse.
                    this.getCommManager().startResponseTimer();
                }
            }
            // In timed mode the timeline pauses once the queue drains, and enQueue restarts it
            // when the next message arrives.
            if (!this.isDequeOnReply() && (this.getCommManager().getQueue().queueSize() == 0)) {
                this.getCommManager().pauseQueueTimeline();
            }
        } catch (Exception e) {
            if (this.getDebugState() == 4) {
                e.printStackTrace();
            }
            this.log(1, "Exception in deQueue: " + e.toString());
        }
    }

    public void enQueue(final String msg) {

    }

    public void enQueue(byte[] msg) {
        this.enQueue(new Message(msg), SuperVideoProjector.Priority);
    }

    public void enQueue(byte[] msg, final boolean forceSend) {
        this.enQueue(new Message(msg, forceSend), SuperVideoProjector.Priority);
    }

    public void enQueue(byte[] msg, final int priority) {
        this.enQueue(new Message(msg), priority);
    }

    public void enQueue(final Object msg, final int priority) {
    }

    public void enQueue(Message msg) {
        this.enQueue(msg, SuperVideoProjector.Priority);
    }

    public void enQueue(Message msg, final boolean bRespTimer) {
        msg.setRespTimer(bRespTimer);
        this.enQueue(msg, SuperVideoProjector.Priority);
    }

    /**
     * A message is silently dropped when sending is disabled and it is not forced. In timed mode
     * the timeline is restarted before the message is queued, so a paused queue starts draining
     * again.
     */
    public void enQueue(final Message msg, final int priority) {
        if (this.bAllowSend || msg._forceSend) {
            if (!this.isDequeOnReply()) {
                this.getCommManager().restartQueueTimeline();
            }
            this.getCommManager().getQueue().enQueue(msg, priority);
        }
    }

    public void enQueue(final String url, final String request) {
        this.enQueue(url, request, false);
    }

    /**
     * Wraps the request as an HTTPMessage with the target URL and queues it at the default
     * priority.
     */
    public void enQueue(final String url, final String request, final boolean forceSend) {
        final HTTPMessage msg = new HTTPMessage(request, forceSend);
        msg.setURL(url);
        this.enQueue(msg, SuperVideoProjector.Priority);
    }

    public Properties get_props() {
        return this._props;
    }

    public CommManager getCommManager() {
        return this._comm;
    }

    public String getFWVersion() {
        return this.firmware;
    }

    /**
     * Each of these device event handlers only logs and passes the event to the CommManager, which
     * owns connection and online state.
     */
    @Override
    public void handleDataEvent(final Event evt) {
        if (this.getDebugState() >= 3) {
            this.log(3, new StringBuffer("handleDataEvent(").append(evt).append(")").toString());
        }
        this.getCommManager().handleDataEvent(evt);
    }

    @Override
    public void handleErrorEvent(final int error) {
        if (this.logger().doInfo()) {
            this.logger().itgLog(3, new StringBuffer("handleErrorEvent(").append(error).append(")").toString());
        }
        this.getCommManager().handleErrorEvent(error);
    }

    @Override
    public void handleIncomingData(Object data) {

    }

    @Override
    public void handleOfflineEvent() {
        if (this.logger().doInfo()) {
            this.logger().itgLog(3, "handleOfflineEvent()");
        }
        this.getCommManager().handleOfflineEvent();
    }

    public void handleOnlineEvent() {
        if (this.logger().doInfo()) {
            this.logger().itgLog(3, "handleOnlineEvent()");
        }
        this.getCommManager().handleOnlineEvent();
    }

    @Override
    public void heartbeatEvent() {

    }

    public boolean isDataInitialized() {
        return this.getCommManager().isDataInitialized();
    }

    /**
     * Local copy of the mode; setDequeOnReply keeps it in step with the queue's own setting.
     */
    public boolean isDequeOnReply() {
        return this.bDeQueueOnReply;
    }

    @Override
    public boolean isDeviceOnLine() {
        this.getCommManager();
        return this.getCommManager().isDeviceOnLine();
    }

    public String getDeviceID() {
        return this._deviceID;
    }

    protected void setDeviceID(String deviceID) {
        this._deviceID = deviceID;
    }

    public boolean isIPControlled() {
        return this.getCommManager().isIPControlled();
    }

    public boolean isSSH() {
        return this.getCommManager().isSSH();
    }

    /**
     * Receives one frame at a time from the parse methods, with markers removed: header-and-footer
     * strips both, footer-only strips the footer and header-only strips the header. parseMixedData
     * passes its buffer whole.
     */
    public abstract void parseResponse(ITGByteBuffer response);

    /**
     * Not called in this class; subclasses implement it for data that arrives with JSON headers.
     */
    public abstract void parseResponse(Object data, JSONObject headers);

    @Override
    public void pollEvent() {
    }

    @Override
    public void refresh() {
        this.getCommManager().refresh();
    }

    @Override
    public void reinitialize() {

        // Order matters: the CommManager is reset first, then local parse state, sending is
        // re-enabled, subclass data and superclass state are reset, the queue is emptied, and only
        // then is the connection started again, so no previously queued command goes out after
        // reconnecting.
        this.getCommManager().reinitialize();

        this.completeMsg = "";
        this.sbRxMsg.clear();
        this.parseCounter = 0;
        this.LastCommand = null;
        this.setSendState(true);
        this.resetData();
        super.reinitialize();
        this.clearQueue();
        this.getCommManager().intitializeConnection(true);
    }

    public void set_props(final Properties _props) {
        this._props = _props;
    }

    public void setAdjustMax(final double max) {
        this._adjustMax = max;
    }

    public void setAdjustMin(final double min) {
        this._adjustMin = min;
    }

    public void setAdjustStep(final double step) {
        this._adjustStep = step;
    }

    public void setCommPort() {
        if (this.logger().doInfo()) {
            this.logger().itgLog(3, "setCommPort()");
        }
        // The Baud_Rate property, default "9600", is joined with the port string, for example
        // "9600,N,8,1 485 DISABLE".
        this.getCommManager().setBaud(
                this.getCommManager().getNetLinxDevice(),
                new StringBuffer(String.valueOf(this.getProperty("Baud_Rate", "9600"))).append(this.getCommPortString()).toString());
    }

    public void setDataInitialized(final boolean state) {
        this.getCommManager().setDataInitializedState(state);
    }

    public void setDeQueueTime(final long time) {
        this.getCommManager().setDeQueueTime(time);
    }

    public void setDeviceOnLine(final boolean state) {
        this.getCommManager().setOnlineState(state);
    }

    public void setFWVersion(final String version) {
        this.firmware = version;
    }

    /**
     * Returns null when the DPS string cannot be parsed and logs the error, so _virtual can be
     * null after initialization.
     */
    private ITGNetLinxDevice createVirtualDevice(final String sDPS) {
        ITGNetLinxDevice dev = null;

        try {
            DPS dps = new DPS(sDPS);

            dev = new ITGNetLinxDevice(dps, true);
        } catch (RuntimeException e) {
            this.log(1, new StringBuffer("unhandled exception: createTheNetLinxDevice: DPS (").append(sDPS)
                    .append(") error: ").append(e.getMessage()).toString());
        }

        return dev;
    }

    /**
     * Returns the footer's index, or Integer.MIN_VALUE when there is no checkpoint or footer; a
     * failed search returns what indexof gave. Callers test for a value above -1, so all of these
     * mean no match.
     */
    private int findNextFooter(final CheckPoint currentPoint, final ITGByteBuffer buffer) {
        int pos = Integer.MIN_VALUE;

        // Locate the footer of this check point in the buffer
        if ((currentPoint != null) && (currentPoint.footer != null)) {
            pos = buffer.indexof(currentPoint.footer.toByteArray());
            if (pos > -1) {
                return pos;
            }
        }

        return pos;
    }

    /**
     * Same contract as findNextFooter, applied to the header.
     */
    private int findNextHeader(final CheckPoint currentPoint, final ITGByteBuffer buffer) {
        int pos = Integer.MIN_VALUE;

        // Locate the header of this check point in the buffer
        if ((currentPoint != null) && (currentPoint.header != null)) {
            pos = buffer.indexof(currentPoint.header.toByteArray());
            if (pos > -1) {
                return pos;
            }
        }

        return pos;
    }

    protected void doAddNetLinxDeviceListeners() {
        if (this.getDebugState() >= 3) {
            this.log(3, "doAddNetLinxDeviceListeners()");
        }

        // Registers this module for data events from its device, which reach handleDataEvent.
        this.getNetLinxDevice().addDataListener(this);
    }

    @Override
    protected boolean doNetLinxDeviceInitialization() {
        if (this.logger().doInfo()) {
            this.logger().itgLog(3, "doNetLinxDeviceInitialization()");
        }

        // Device initialization is requested only for non-IP, serial-style control.
        return !this.getCommManager().isIPControlled();
    }

    protected int getAdvancedIndex(DPS syst) {
        return this.getCommManager().getAdvancedIndex(syst);
    }

    protected String getCommPortString() {
        return this.COMM_PORT_STRING;
    }

    protected int getResponseTimeout() {
        // The manager's timeout is narrowed to int.
        return (int) this.getCommManager().getResponseTimeout();
    }

    protected String[] getValidRates() {
        // Returns null here; subclasses can supply a list, and setValidRates passes one to the
        // CommManager.
        return null;
    }

    public IITGNetLinxDevice getVirtualDevice() {
        return this._virtual;
    }

    /**
     * Polls for CommManager readiness every 200 ms. icnt starts at 1 and the loop breaks once it
     * passes 100, so the wait is at most 100 pauses, about 20 seconds. Startup then continues
     * whether or not the manager is ready.
     */
    protected void initializeSuperComponents(final Module abstraction) {
        _module = abstraction;
        try {
            // The Duet-Device property supplies the DPS string for the virtual device.
            this._virtual = this.createVirtualDevice(this.getProperty("Duet-Device"));

            int icnt = 1;
            while (this._comm.isCommManagerInitialized() == false) {
                Pauser.pauseFor(200L);
                if (++icnt > 100) {
                    break;
                }
            }

            if (this.logger().doInfo()) {
                this.logger().itgLog(3, "Module started");
            }
        } catch (Exception e) {
            System.out.println(new StringBuffer("Exception thrown in constructor: ").append(e.toString()).toString());
            e.printStackTrace();
        }
    }

    protected boolean isInDiagnosticMode() {
        return this.getCommManager().isInDiagnosticMode();
    }

    /**
     * Works on a copy of sbRxMsg and passes each footer-terminated frame to parseResponse, then
     * removes it and its footer from sbRxMsg. With footer CR and data "AB\rCD\rE", it parses "AB"
     * and "CD" and leaves "E" for the next call. A footer at index 0 yields an empty frame that is
     * consumed without parsing. On an exception the whole receive buffer is cleared. resetResponse
     * runs even when no frame is found.
     */
    protected boolean parseFooterOnly(final CheckPoint currentPoint) {
        boolean success = false;
        try {
            ITGByteBuffer response;
            ITGByteBuffer tempBuffer = new ITGByteBuffer(this.sbRxMsg.toByteArray());
            int etx_index = this.findNextFooter(currentPoint, tempBuffer);

            int left_over = 0;
            while (etx_index > -1) {

                response = tempBuffer.substring(0, etx_index);
                success = true;

                if (response.length() > 0) {
                    this.parseResponse(response);
                }

                this.sbRxMsg.delete(0, (left_over + currentPoint.footer.length() + etx_index));
                tempBuffer.delete((currentPoint.footer.length() + etx_index));
                left_over = 0;

                etx_index = this.findNextFooter(currentPoint, tempBuffer);
            }
        }

        catch (Exception e) {
            this.log(1, "Exception in parseFooterOnly: " + e.getLocalizedMessage());
            if (this.getDebugState() == 4) {
                e.printStackTrace();
            }
            this.sbRxMsg.clear();
        }

        finally {
            this.resetResponse();
        }

        return success;
    }

    /**
     * Bytes before a header are dropped from the copy and counted in left_over, so the later
     * delete removes the same span from sbRxMsg. With header "[", footer "]" and data "xx[AB]",
     * two bytes are skipped, "AB" is parsed and 2+1+3=6 bytes leave sbRxMsg. Until a complete
     * frame follows them, leading bytes stay in sbRxMsg. On an exception the buffer is kept,
     * unlike parseFooterOnly.
     */
    protected boolean parseHeaderAndFooter(final CheckPoint currentPoint) {
        boolean success = false;
        try {
            ITGByteBuffer response;
            ITGByteBuffer tempBuffer = new ITGByteBuffer(this.sbRxMsg.toByteArray());
            int stx_index = this.findNextHeader(currentPoint, tempBuffer);
            int etx_index = this.findNextFooter(currentPoint, tempBuffer);

            int left_over = 0;
            while ((stx_index > -1) && (etx_index > -1)) {

                // After trimming, both markers are searched again because their indexes shifted
                // and the footer may no longer follow a header.
                if (stx_index > 0) {
                    tempBuffer.delete(0, stx_index);
                    left_over += stx_index;
                    stx_index = this.findNextHeader(currentPoint, tempBuffer);
                    etx_index = this.findNextFooter(currentPoint, tempBuffer);
                }

                if ((stx_index > -1) && (etx_index > -1)) {

                    // Frame content lies between the end of the header and the footer index; both
                    // markers are excluded.
                    response = tempBuffer.substring(currentPoint.header.length(), etx_index);
                    success = true;

                    if (response.length() > 0) {
                        this.parseResponse(response);
                    }

                    tempBuffer.delete(0, (currentPoint.footer.length() + etx_index));
                    this.sbRxMsg.delete(0, (left_over + currentPoint.footer.length() + etx_index));
                    left_over = 0;
                    stx_index = this.findNextHeader(currentPoint, tempBuffer);
                    etx_index = this.findNextFooter(currentPoint, tempBuffer);
                }
            }
        }

        catch (Exception e) {
            this.log(1, "Exception in parseHeaderAndFooter: " + e.getLocalizedMessage());
            if (this.getDebugState() == 4) {
                e.printStackTrace();
            }
        }

        finally {
            this.resetResponse();
        }

        return success;
    }

    /**
     * Each header starts a frame that runs to the next header or, when there is none, to the end
     * of the buffer, so the last frame is parsed at once even if more bytes may follow. With
     * header "#" and data "#A#B", "A" and then "B" are parsed and sbRxMsg ends empty. Any bytes
     * before the first header are discarded together with it.
     */
    protected boolean parseHeaderOnly(final CheckPoint currentPoint) {
        boolean success = false;
        try {
            ITGByteBuffer response;
            ITGByteBuffer tempBuffer = new ITGByteBuffer(this.sbRxMsg.toByteArray());
            int stx_index = this.findNextHeader(currentPoint, tempBuffer);

            int left_over = 0;
            while (stx_index > -1) {

                if (stx_index >= 0) {
                    tempBuffer.delete(0, (currentPoint.header.length() + stx_index));
                    left_over += currentPoint.header.length() + stx_index;
                }

                stx_index = this.findNextHeader(currentPoint, tempBuffer);
                if (stx_index < 0) {
                    // With no further header, the rest of the buffer becomes the frame.
                    stx_index = tempBuffer.length();
                }
                success = true;
                response = tempBuffer.substring(0, stx_index);

                if (response.length() > 0) {
                    this.parseResponse(response);
                }

                tempBuffer.delete(0, stx_index);
                this.sbRxMsg.delete(0, (left_over + stx_index));
                stx_index = -1;
                left_over = 0;

                stx_index = this.findNextHeader(currentPoint, tempBuffer);
            }
        }

        catch (Exception e) {
            this.log(1, "Exception in parseHeaderOnly: " + e.getLocalizedMessage());
            if (this.getDebugState() == 4) {
                e.printStackTrace();
            }
        }

        finally {
            this.resetResponse();
        }

        return success;
    }

    /**
     * Parses the given buffer in one piece instead of framing sbRxMsg, and marks the device online
     * only when the buffer is non-empty. It then clears sbRxMsg completely. If parseResponse
     * throws, the online mark and the clear are skipped, but the finally block still unlocks the
     * queue and, in dequeue-on-reply mode, sends the next message.
     */
    protected void parseMixedData(ITGByteBuffer response) {
        try {
            this.parseResponse(response);
            if (response.length() > 0) {
                this.setDeviceOnLine(true);
            }
            this.sbRxMsg.clear();
        } catch (Exception e) {
            this.log(1, "Exception in parseMixedData: " + e.getLocalizedMessage());
            if (this.getDebugState() == 4) {
                e.printStackTrace();
            }
        } finally {
            this.resetResponse();
            if (this.isDequeOnReply()) {
                this.deQueue();
            }
        }
    }

    abstract protected void resetData();

    /**
     * Ends the wait for a reply: stops the response timer, zeroes the timeout count and unlocks
     * the queue, so in dequeue-on-reply mode the next message can be sent. Each parse method calls
     * this in its finally block.
     */
    protected void resetResponse() {
        this.getCommManager().killResponseTimer();
        this.getCommManager().setTimeoutCount(0);
        this.getCommManager().lockQueue(false);
        this.parseCounter = 0;
    }

    protected void resetResponseTimeout() {
        // Sets the manager's response timeout back to 5000.
        this.getCommManager().setResponseTimeout(5000L);
    }

    protected void sendCommandFeedback(final String cmd, final AdvancedEvent oEv, final int evt) {
        this.getCommManager().sendCommandFeedback(cmd, oEv, evt, (NetLinxDevice) null);
    }

    protected void sendChannelFeedback(final int channelID, final boolean state, final AdvancedEvent oEv, final int evt) {
        this.getCommManager().sendChannelFeedback(channelID, state, oEv, evt, (NetLinxDevice) null);
    }

    protected void setCommPortString(final String comm) {
        this.COMM_PORT_STRING = comm;
    }

    protected void setDefaultRate(final int rate) {
    }

    /**
     * Keeps the local flag and the queue's mode in step; setting only one side would leave deQueue
     * and enQueue managing the timeline for the wrong mode.
     */
    protected void setDequeOnReply(final boolean state) {
        this.bDeQueueOnReply = state;
        this.getCommManager().getQueue().setDeQueueOnReply(state);
    }

    protected void setHardwareHandshake(boolean on) {
    }

    protected void setResponseTimeout(final int newTimeout) {
        this.getCommManager().setResponseTimeout(newTimeout);
    }

    /**
     * False blocks new unforced messages in enQueue and stops already queued ones from being
     * written in deQueue, although they are still taken off the queue.
     */
    protected void setSendState(final boolean state) {
        this.bAllowSend = state;
    }

    protected void setSoftwareHandshake(boolean on) {
    }

    protected void setValidRates(final String[] rates) {
        this.getCommManager().setValidBaudRates(rates);
    }
    
    private Map _propertiesDuringInitializationMap = null;

    /**
     * Becomes true once getPropertiesDuringInitialization has been called, because that getter
     * creates the map on first use.
     */
    protected boolean isPropertiesDuringInitialization() { 
        if(_propertiesDuringInitializationMap!=null) 
            return true;

        return false;
    }

    protected Map getPropertiesDuringInitialization() { 
        if(_propertiesDuringInitializationMap==null) {
            // LinkedHashMap keeps entries in insertion order.
            _propertiesDuringInitializationMap = new LinkedHashMap();
        }

        return _propertiesDuringInitializationMap; 
    }
    
    public void clearQueue() {
        this.getCommManager().getQueue().clearQueue();
    }
    
    private BundleContext _bctxt = null;
    public BundleContext getBundleContext() {
        return _bctxt;
    }

    public  IITGLogger rootlogger() {
        return this.logger();
    }
    
    /**
     * Final and assigned in both constructors.
     */
    protected final IPropertyManager _propertyManager;
    public NetLinxDevice getModuleNetLinxDevice() {
        return super.getNetLinxDevice();
    }

    /**
     * Splits commands of the form NAME-p1,p2 on '-': the first piece is the command name, and a
     * leading '?' sets the query flag and is removed. Parameters are parsed as CSV with '"' quotes
     * from everything after the first '-' in the original string, so a quoted value containing '-'
     * stays whole. STATUS and ?STATUS reach neither the subclass nor the superclass. Commands the
     * subclass does not handle fall through to super.handleCommandEvent.
     */
    public void handleCommandEvent(Event evt, String cmd) {
        if (evt == null) return;
        
        if( cmd==null || cmd.length()==0 ) return;

            if (this.logger().doInfo()) {
                this.logger().itgLog(3, new StringBuffer("handleCommandEvent(").append(cmd).append("): ")
                        .append(evt.getDPS()).toString());
            }
            
            try {
                
                int index = this.getAdvancedIndex(evt.getDPS());
                // A device index that is zero or negative means the event is ignored without
                // reaching the superclass.
                if(index<=0) return;

                String command = "";
                String[] values = StringUtils.split(cmd,"-");
                if(values!=null && values.length>0) {
                    command = values[0];
                }
                else command = cmd;

                boolean query = false;
                if (command.startsWith("?")) { //$NON-NLS-1$
                    command = command.substring(1);
                    query = true;
                }
                if(!command.equalsIgnoreCase("STATUS")) {//module handles this request,we dont want any 
                    //additional override to this..
                    String[] params = null;
                    // Parameters exist only when the command contained a '-', otherwise params
                    // stays null.
                    if(values!=null && values.length>1) {
                        ArrayList list = CommandProtocol.parseCSVValue('"', cmd.substring(cmd.indexOf('-') + 1));
                        if(list!=null && list.size()>0) {
                            params = (String[]) list.toArray(new String[list.size()]);
                        }
                    }
                    
                    if(handleCommandEvent(index, evt, command, params, query)==false) {
                        super.handleCommandEvent(evt, cmd);
                    }
                }

            }catch (Exception e) {
                if(this.getDebugState()==4) {  
                    e.printStackTrace();
                }
                this.log(1,"Exception in handleCommandEvent: " + e.getLocalizedMessage());  
            }
    }

    /**
     * 
     * @param index
     * @param oCmd
     * @param strVal
     * @param vals
     * @param query
     * @return true if the command was handled, otherwise false
     */
    abstract protected boolean handleCommandEvent(int index, Event oCmd, String strVal, String[] vals, boolean query);
}
