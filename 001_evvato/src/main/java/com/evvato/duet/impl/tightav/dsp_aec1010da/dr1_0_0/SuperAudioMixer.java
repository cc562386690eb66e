package com.evvato.duet.impl.tightav.dsp_aec1010da.dr1_0_0;

import com.evvato.duet.core.master.netlinx.DPS;
import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.duet.core.master.netlinx.IDataListener;
import com.evvato.duet.da.NetLinxDevice;
import com.evvato.duet.devicesdk.base.AdvancedEvent;
import com.evvato.itgCommon.duetComponents.range.Range;
import com.evvato.itgCommon.lang.text.ITGByteBuffer;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.lang.text.SystemUtils;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.commManager.CommManager;
import com.evvato.itgCommon.moduleCommon.commManager.Interface.ICommListener;
import com.evvato.itgCommon.moduleCommon.commManager.Interface.ICommListenerCallback;
import com.evvato.itgCommon.moduleCommon.commManager.Interface.ICommManagerQueue;
import com.evvato.itgCommon.moduleCommon.commManager.Interface.IMessage;
import com.evvato.itgCommon.moduleCommon.commandProtocol.CommandProtocol;
import com.evvato.itgCommon.moduleCommon.initializeModule.IInitializeModule;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.bannerLogger.BannerLogger;
import com.evvato.itgCommon.moduleCommon.logger.bannerLogger.BannerLoggerType;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.IITGNetLinxDevice;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.NetLinxUtil;
import com.evvato.itgCommon.moduleCommon.parsers.CheckPoint;
import com.evvato.itgCommon.moduleCommon.properties.interfaces.IPropertyManager;
import com.evvato.itgCommon.moduleCommon.properties.interfaces.IPropertyManagerConstants;
import com.evvato.itgCommon.moduleCommon.webConfig.WebConfigurationManager;
import com.evvato.itgCommon.moduleCommon.webConfig.configuration.input.ITGWebConfigurationInput;
import com.evvato.itgCommon.moduleCommon.webConfig.interfaces.IWebConfigurationManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.osgi.framework.BundleContext;

/**
 * The Class SuperAudioMixer.
 */
public abstract class SuperAudioMixer extends ITGAdditionalComponentAdd implements ITightAVDSP, IDataListener,
                                                                            ICommListener, IPropertyManagerConstants,
                                                                            ICommListenerCallback {
	
	/** The sb rx msg. */
	protected ITGByteBuffer sbRxMsg = new ITGByteBuffer();
	
	/** The main class module. */
	private static IITG_Module module;
	
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -8862444311318220670L;
	
	protected IITGLogger logger;
	
	private Map _propertiesDuringInitializationMap = null;
	
	private int _priority = 3;
	
	/**
	 * The adjust bounds start at -2.147483648E09 until their setters are called. They are used
	 * only by the three-argument adjustLevel.
	 */
	private double _adjustMax = -2.147483648E09;
	
	private double _adjustMin = -2.147483648E09;
	
	private double _adjustStep = -2.147483648E09;
	
	private CommManager _commManager = null;
	
	private IITGNetLinxDevice _virtual = null;
	
	protected IInitializeModule _initializeModule = null;
	
	protected IPropertyManager _propertyManager = null;
	
	private String COMM_PORT_STRING = ",N,8,1 485 DISABLE";
	
	private String firmware = "";
	
	protected Range _panelRange = null;
	
	private String _deviceID = "";
	
	String completeMsg = "";
	
	protected WebConfigurationManager _webConfig = null;
	
	protected Map<String, ITGWebConfigurationInput> webConfigurationInputs = null;
	
	public SuperAudioMixer() {
		this(null, null, null);
	}
	
	/**
	 * Instantiates a new super audio mixer.
	 * 
	 * @param bctxt
	 *            the bctxt
	 * @param netLinxDevice
	 *            the net linx device
	 * @param props
	 *            the props
	 */
	public SuperAudioMixer(BundleContext bctxt, NetLinxDevice netLinxDevice, Properties props) {
		super(bctxt, netLinxDevice, props);
		_virtual = NetLinxUtil.createVirtualDevice(props);
	}
	
	@Override
	public IITGNetLinxDevice getVirtualDevice() {
		return _virtual;
	}
	
	/**
	 * Sets the valid rates.
	 * 
	 * @param rates
	 *            the new valid rates
	 */
	protected void setValidRates(String[] rates) {
		getCommManager().setValidBaudRates(rates);
	}
	
	/**
	 * Sets the comm port string.
	 * 
	 * @param comm
	 *            the new comm port string
	 */
	protected void setCommPortString(String comm) {
		COMM_PORT_STRING = comm;
	}
	
	/**
	 * Gets the comm port string.
	 * 
	 * @return the comm port string
	 */
	protected String getCommPortString() {
		return COMM_PORT_STRING;
	}
	
	/**
	 * Is IP controlled.
	 * 
	 * @return true, if is IP controlled
	 */
	public boolean isIPControlled() {
		return getCommManager().isIPControlled();
	}
	
	/**
	 * Hook for hardware handshaking; does nothing here.
	 * 
	 * @param on
	 *            true to turn on, false to turn off
	 */
	protected void setHardwareHandshake(boolean on) {
	}
	
	/**
	 * Hook for software handshaking; does nothing here.
	 * 
	 * @param on
	 *            true to turn on, false to turn off
	 */
	protected void setSoftwareHandshake(boolean on) {
	}
	
	/**
	 * Sets the baud rate and port settings.
	 */
	@Override
	public void setCommPort() {
		logger.info("setCommPort() called...");
		// The baud string is built as the rate plus the port suffix. With the defaults it is
		// "9600,N,8,1 485 DISABLE".
		getCommManager().setBaud(getCommManager().getNetLinxDevice(), getProperty("Baud_Rate", "9600")
				+ getCommPortString());
	}
	
	/**
	 * Gets the fW version.
	 * 
	 * @return the fW version
	 */
	public String getFWVersion() {
		return firmware;
	}
	
	/**
	 * Sets the fW version.
	 * 
	 * @param version
	 *            the new fW version
	 */
	@Override
	public void setFWVersion(String version) {
		firmware = version;
	}
	
	/**
	 * Adds the net linx device listeners.
	 */
	protected void doAddNetLinxDeviceListeners() {
		logger.info("doAddNetLinxDeviceListeners() called...");
		getNetLinxDevice().addDataListener(this);
	}
	
	/**
	 * Gets the comm manager.
	 * 
	 * @return the comm manager
	 */
	@Override
	public CommManager getCommManager() {
		// The CommManager is created lazily on first use with a 30 ms dequeue time, communication
		// type 5, and a queue that dequeues on reply. Nearly every method depends on this getter
		// rather than on the field.
		if (_commManager == null) {
			_commManager = new CommManager(this, getNetLinxDevice());
			_commManager.setDeQueueTime(30L);
			_commManager.setCommunicationType(5);
			_commManager.getQueue().setDeQueueOnReply(true);
		}
		return _commManager;
	}
	
	/**
	 * Sets the communication type used to talk to the device.
	 */
	@Override
	public void setCommunicationType() {
		getCommManager().setCommunicationType(5);
	}
	
	/**
	 * On response timer expired call back.
	 */
	@Override
	public void onResponseTimerExpiredCallBack() {
		getCommManager().onResponseTimerExpired();
	}
	
	/**
	 * Checks if is device on line.
	 * 
	 * @return true, if is device on line
	 */
	@Override
	public boolean isDeviceOnLine() {
		getCommManager();
		return getCommManager().isDeviceOnLine();
	}
	
	public boolean isConnected() {
		return getCommManager().isConnected();
	}
	
	/**
	 * Checks if is data initialized.
	 * 
	 * @return true, if is data initialized
	 */
	@Override
	public boolean isDataInitialized() {
		return getCommManager().isDataInitialized();
	}
	
	/**
	 * Sets the data initialized.
	 * 
	 * @param state
	 *            the new data initialized
	 */
	@Override
	public void setDataInitialized(boolean state) {
		// Marking data as initialized also forces the device online. Clearing it leaves the online
		// state unchanged.
		if (state) {
			setDeviceOnLine(state);
		}
		getCommManager().setDataInitializedState(state);
	}
	
	@Override
	public void handleCommandEvent(Event evt, String cmd) {
		if (evt == null) {
			return;
		}
		
		if (cmd == null || cmd.length() == 0) {
			return;
		}
		
		try {
			logger.info("handleCommandEvent(" + cmd + "): " + evt.getDPS());
			
			// Only events whose DPS maps to a positive advanced index are handled. All other
			// events are ignored silently.
			int index = getAdvancedIndex(evt.getDPS());
			if (index > 0) {
				String action = "";
				// A command is split as ACTION-params, so "?VOL-1,2" gives the action "VOL",
				// feedback set to true, and CSV params "1" and "2". The params are all the text
				// after the first '-'.
				String[] values = StringUtils.split(cmd, "-");
				if (values != null && values.length > 0) {
					action = values[0];
				} else {
					action = cmd;
				}
				
				boolean feedback = false;
				
				if (action.startsWith("?")) {
					action = action.substring(1);
					feedback = true;
				}
				
				// STATUS commands, with or without '?', are dropped here before any subclass sees
				// them.
				if (action.equalsIgnoreCase("STATUS")) {
					return;
				}
				
				String[] params = null;
				
				if (values != null && values.length > 1) {
					ArrayList list = CommandProtocol.parseCSVValue('"', cmd.substring(cmd.indexOf('-') + 1));
					if (list != null && list.size() > 0) {
						params = (String[]) list.toArray(new String[list.size()]);
					}
				}
				
				// The generic superclass handling runs only when the subclass reports the action
				// as unhandled.
				if (!handleCommandEvent(index, evt, action, params, feedback)) {
					super.handleCommandEvent(evt, cmd);
				}
			}
		} catch (Exception e) {
			logger.exception(e, "Exception in handleCommandEvent: ");
		}
	}
	
    /**
    * Handle command event.
    *
    * @param index the index
    * @param evt the evt
    * @param action the action
    * @param params the params
    * @param feedback the feedback
    * @return true, if successful
    */
	
	protected abstract boolean handleCommandEvent(int index, Event evt, String action, String[] params, boolean feedback);
	
	@Override
	public void handleOnlineEvent() {
		logger.info("handleOnlineEvent()");
		getCommManager().handleOnlineEvent();
	}
	
	@Override
	public void handleOfflineEvent() {
		logger.info("handleOfflineEvent()");
		getCommManager().handleOfflineEvent();
	}
	
	@Override
	public void handleErrorEvent(int error) {
		logger.info("handleErrorEvent(" + error + ")");
		getCommManager().handleErrorEvent(error);
	}
	
	@Override
	public void enQueue(IMessage msg, int priority) {
		getQueue().enQueue(msg, priority);
	}
	
	@Override
	public void enQueue(IMessage msg) {
		// Messages without an explicit priority use _priority, which is 3 unless changed.
		enQueue(msg, getPriority());
	}
	
	/**
	 * Sets the send state.
	 * 
	 * @param state
	 *            the new send state
	 */
	protected void setSendState(boolean state) {
		getQueue().setAllowSend(state);
	}
	
	/**
	 * Gets the queue.
	 * 
	 * @return the queue
	 */
	public ICommManagerQueue getQueue() {
		return getCommManager().getQueue();
	}
	
	/**
	 * Checks if is in diagnostic mode.
	 * 
	 * @return true, if is in diagnostic mode
	 */
	protected boolean isInDiagnosticMode() {
		return getCommManager().isInDiagnosticMode();
	}
	
	@Override
	public abstract void pollEvent();
	
	@Override
	public abstract void heartbeatEvent();
	
	@Override
	public abstract void handleIncomingData(int port, byte[] data);
	
	@Override
	public abstract void handleIncomingData(Object data);
	
	/**
	 * Start heartbeat timeline.
	 */
	public void startHeartbeatTimeline() {
		if (!getCommManager().isHeartbeating()) {
			getCommManager().startHeartbeatTimeline();
		}
	}
	
	/**
	 * Parse response.
	 *
	 * @param response the response
	 */
	public abstract void parseResponse(ITGByteBuffer response);
	
	/**
	 * Parse footer only.
	 *
	 * @param currentPoint the current point
	 * @return true, if successful
	 */
	protected boolean parseFooterOnly(CheckPoint currentPoint) {
		boolean success = false;
		
		ITGByteBuffer response;
		
		try {
			ITGByteBuffer tempBuffer = new ITGByteBuffer(sbRxMsg.toByteArray());
			
			int etx_index = findNextFooter(currentPoint, tempBuffer);
			
			int left_over = 0;
			// Each pass consumes one footer-terminated frame. The frame is the bytes before the
			// footer, and an empty frame is skipped but still consumed. Bytes after the last
			// footer stay in sbRxMsg, so a partial frame is kept for the next call.
			while (etx_index > -1) {
				response = tempBuffer.substring(0, etx_index);
				success = true;
				
				if (response.length() > 0) {
					parseResponse(response);
				}
				
				// Two buffers are trimmed by the same amount so that tempBuffer indexes keep
				// matching the head of sbRxMsg. Example: with a 2-byte footer at index 5, 7 bytes
				// leave both buffers.
				sbRxMsg.delete(0, left_over + currentPoint.footer.length() + etx_index);
				tempBuffer.delete(currentPoint.footer.length() + etx_index);
				
				left_over = 0;
				etx_index = findNextFooter(currentPoint, tempBuffer);
			}
		} catch (Exception e) {
			logger.exception(e, "parseFooterOnly error:");
			// After an exception the receive buffer is dropped entirely, so any partial frame is
			// lost rather than parsed again.
			sbRxMsg.clear();
		} finally {
			// The finally block always releases the response timer and queue lock, even when no
			// complete frame was found.
			resetResponse();
		}
		
		return success;
	}
	
	/**
	 * Parse header and footer.
	 *
	 * @param currentPoint the current point
	 * @return true, if successful
	 */
	protected boolean parseHeaderAndFooter(CheckPoint currentPoint) {
		boolean success = false;
		
		ITGByteBuffer response;
		
		try {
			ITGByteBuffer tempBuffer = new ITGByteBuffer(sbRxMsg.toByteArray());
			
			int stx_index = findNextHeader(currentPoint, tempBuffer);
			int etx_index = findNextFooter(currentPoint, tempBuffer);
			
			int left_over = 0;
			// The loop runs only while both a header and a footer exist. The footer index is
			// searched from the buffer start, so it can come before the header.
			while (stx_index > -1 && etx_index > -1) {
				// Junk before the header is discarded from the working copy and counted in
				// left_over. That count lets the later sbRxMsg delete remove it too.
				if (stx_index > 0) {
					tempBuffer.delete(0, stx_index);
					left_over += stx_index;
					
					stx_index = findNextHeader(currentPoint, tempBuffer);
					etx_index = findNextFooter(currentPoint, tempBuffer);
				}
				
				if (stx_index > -1 && etx_index > -1) {
					// The frame is taken from the end of the header to the footer, which excludes
					// both markers. Example: with a 1-byte header at 0 and the footer at 6, bytes
					// 1 to 5 are parsed.
					response = tempBuffer.substring(currentPoint.header.length(), etx_index);
					success = true;
					
					if (response.length() > 0) {
						parseResponse(response);
					}
					
					// Both buffers drop the frame and the footer. sbRxMsg also drops the skipped
					// junk counted in left_over, and left_over is then cleared.
					tempBuffer.delete(0, currentPoint.footer.length() + etx_index);
					sbRxMsg.delete(0, left_over + currentPoint.footer.length() + etx_index);
					
					left_over = 0;
					
					stx_index = findNextHeader(currentPoint, tempBuffer);
					etx_index = findNextFooter(currentPoint, tempBuffer);
				}
			}
		} catch (Exception e) {
			logger.exception(e, "parseHeaderAndFooter error:");
		} finally {
			resetResponse();
		}
		
		return success;
	}
	
	/**
	 * Parses the header only.
	 *
	 * @param currentPoint the current point
	 * @return true, if successful
	 */
	protected boolean parseHeaderOnly(CheckPoint currentPoint) {
		boolean success = false;
		
		ITGByteBuffer response;
		
		try {
			ITGByteBuffer tempBuffer = new ITGByteBuffer(sbRxMsg.toByteArray());
			
			int stx_index = findNextHeader(currentPoint, tempBuffer);
			
			int left_over = 0;
			// A frame runs from just after a header to the next header. If no further header
			// exists, the frame runs to the end of the buffer.
			while (stx_index > -1) {
				// This check is always true inside the loop. Both the header and any bytes before
				// it are removed and counted in left_over.
				if (stx_index >= 0) {
					tempBuffer.delete(0, currentPoint.header.length() + stx_index);
					left_over += currentPoint.header.length() + stx_index;
				}
				
				stx_index = findNextHeader(currentPoint, tempBuffer);
				
				// With no later header, everything that remains is treated as one complete frame.
				// For this reason, header-only parsing never waits for more bytes.
				if (stx_index < 0) {
					stx_index = tempBuffer.length();
				}
				
				success = true;
				
				response = tempBuffer.substring(0, stx_index);
				
				if (response.length() > 0) {
					parseResponse(response);
				}
				
				tempBuffer.delete(0, stx_index);
				// sbRxMsg is advanced by the header bytes, the skipped bytes and the frame length,
				// so it stays aligned with tempBuffer.
				sbRxMsg.delete(0, left_over + stx_index);
				
				stx_index = -1;
				left_over = 0;
				stx_index = findNextHeader(currentPoint, tempBuffer);
			}
		} catch (Exception e) {
			logger.exception(e, "parseHeaderOnly error:");
		} finally {
			resetResponse();
		}
		
		return success;
	}
	
	/**
	 * Parse mixed data.
	 *
	 * @param response the response
	 */
	protected void parseMixedData(ITGByteBuffer response) {
		// The whole buffer is parsed as one response and then cleared, with no framing. Any
		// non-empty response marks the device online.
		try {
			parseResponse(response);
			if (response.length() > 0) {
				setDeviceOnLine(true);
			}
			
			sbRxMsg.clear();
		} catch (Exception e) {
			logger.exception(e, "parseMixedData error:");
		} finally {
			resetResponse();
		}
	}
	
	/**
	 * Find next footer.
	 *
	 * @param currentPoint the current point
	 * @param buffer the buffer
	 * @return the int
	 */
	private int findNextFooter(final CheckPoint currentPoint, ITGByteBuffer buffer) {
		// Integer.MIN_VALUE is returned when there is no checkpoint or footer, and indexof's
		// negative result is returned when the footer is absent. Callers treat any negative value
		// as "not found".
		int pos = Integer.MIN_VALUE;
		
		if (currentPoint != null && currentPoint.footer != null) {
			pos = buffer.indexof(currentPoint.footer.toByteArray());
			
			if (pos > -1) {
				return pos;
			}
		}
		
		return pos;
	}
	
	/**
	 * Find next header.
	 *
	 * @param currentPoint the current point
	 * @param buffer the buffer
	 * @return the int
	 */
	private int findNextHeader(final CheckPoint currentPoint, ITGByteBuffer buffer) {
		// This uses the same not-found rules as findNextFooter, applied to the header.
		int pos = Integer.MIN_VALUE;
		
		if (currentPoint != null && currentPoint.header != null) {
			pos = buffer.indexof(currentPoint.header.toByteArray());
			
			if (pos > -1) {
				return pos;
			}
		}
		return pos;
	}
	
	@Override
	public void reinitialize() {
		// The order matters. The web config and CommManager are reset, then buffered bytes are
		// dropped and sending is re-enabled. Subclass data and superclass state are reset before
		// the connection is re-established.
		try {
			if (getWebConfig() != null) {
				getWebConfig().reinitialize();
			}
			
			getCommManager().reinitialize();
			sbRxMsg.clear();
			setSendState(true);
			resetData();
			super.reinitialize();
			getCommManager().intitializeConnection();
		} catch (Exception e) {
			logger.exception(e, "Exception in reinitialize:");
		}
	}
	
	/**
	 * Gets the main class module.
	 * 
	 * @return the main class module
	 */
	public IITG_Module getMainClassModule() {
		return module;
	}
	
	/**
	 * Sets the main class module.
	 * 
	 * @param abstraction
	 *            the new main class module
	 */
	public void setMainClassModule(IITG_Module abstraction) {
		module = abstraction;
	}
	
	/**
	 * Initialize super components.
	 */
	protected void initializeSuperComponents() {
		logger.debug("initializeSuperComponents called..");
	}
	
	/**
	 * Resets the data the device.
	 */
	protected abstract void resetData();
	
	/**
	 * Resets the response from the queue, killing the timer for it and returning
	 * the timeout count to zero
	 */
	protected void resetResponse() {
		getCommManager().killResponseTimer();
		getCommManager().setTimeoutCount(0);
		getCommManager().lockQueue(false);
	}
	
	/**
	 * Resets the timeout time for the response
	 */
	protected void resetResponseTimeout() {
		// This restores a fixed 5000 ms response timeout.
		getCommManager().setResponseTimeout(5000L);
	}
	
	/**
	 * Gets the response timeout.
	 * 
	 * @return the response timeout
	 */
	protected int getResponseTimeout() {
		return (int) getCommManager().getResponseTimeout();
	}
	
	/**
	 * Sets the response timeout.
	 * 
	 * @param responseTimeout
	 *            the new response timeout
	 */
	protected void setResponseTimeout(int responseTimeout) {
		getCommManager().setResponseTimeout(responseTimeout);
	}
	
	@Override
	public void sendCommandFeedback(String msg, AdvancedEvent advEv, int zone) {
		getCommManager().sendCommandFeedback(msg, advEv, zone, (NetLinxDevice) null);
	}
	
	@Override
	public void sendChannelFeedback(int chanID, boolean state, AdvancedEvent advEv, int zone) {
		getCommManager().sendChannelFeedback(chanID, state, advEv, zone, (NetLinxDevice) null);
	}
	
	/**
	 * Gets the advanced index.
	 * 
	 * @param dps
	 *            the dps
	 * @return the advanced index
	 */
	protected int getAdvancedIndex(DPS dps) {
		return getCommManager().getAdvancedIndex(dps);
	}
	
	/**
	 * Adjust level.
	 * 
	 * @param panelLevel
	 *            the panel level
	 * @param protocolParameter_min
	 *            the protocol parameter_min
	 * @param protocolParameter_max
	 *            the protocol parameter_max
	 * @param protocolParameter_step
	 *            the protocol parameter_step
	 * @param offset
	 *            the offset
	 * @return the double
	 */
	@Override
	public final double adjustLevel(final int panelLevel, double protocolParameter_min, double protocolParameter_max,
	                                double protocolParameter_step, int offset) {
		// The panel level is scaled into the device range and stepped by offset positions, then
		// scaled back to 0..255. If rounding leaves the level unchanged, it is nudged by 1 in the
		// offset direction and clamped to 0..255.
		getPanelRange().setCurrentValue(panelLevel);
		Range deviceRange = new Range(protocolParameter_min, protocolParameter_max, protocolParameter_step, logger);
		double protocolParameter = deviceRange.getScaledValue(getPanelRange());
		int position = deviceRange.getPosition(protocolParameter);
		deviceRange.setCurrentValue(deviceRange.getValue(position + offset));
		double newPanelLevel = getPanelRange().getScaledValue(deviceRange);
		if (newPanelLevel == panelLevel && offset > 0) {
			return Math.min(newPanelLevel + 1, 255);
		} else if (newPanelLevel == panelLevel && offset < 0) {
			return Math.max(newPanelLevel - 1, 0);
		}
		return newPanelLevel;
	}
	
	/**
	 * Adjust level.
	 * 
	 * @param panelLevel
	 *            the panel level
	 * @param protocolParameter
	 *            the protocol parameter
	 * @param offset
	 *            the offset
	 * @return the double
	 */
	public final double adjustLevel(final int panelLevel, double protocolParameter, int offset) {
		getPanelRange().setCurrentValue(panelLevel);
		// This overload uses the bounds set through setAdjustMin, setAdjustMax and setAdjustStep.
		// Until those are set, all three bounds start at -2.147483648E09. The protocolParameter
		// argument is overwritten before use.
		Range deviceRange = new Range(_adjustMin, _adjustMax, _adjustStep, logger);
		protocolParameter = deviceRange.getScaledValue(getPanelRange());
		int position = deviceRange.getPosition(protocolParameter);
		deviceRange.setCurrentValue(deviceRange.getValue(position + offset));
		return getPanelRange().getScaledValue(deviceRange);
	}
	
	@Override
	public final double getPanelValue(double protocolParameter, final double min, final double max, final double step) {
		logger.info("getPanelValue(" + protocolParameter + "," + min + "," + max + "," + step + ") called");
		Range deviceRange = new Range(min, max, step, protocolParameter, logger);
		return getPanelRange().getScaledValue(deviceRange);
	}
	
	/**
	 * Gets the priority.
	 * 
	 * @return the priority
	 */
	public int getPriority() {
		return _priority;
	}
	
	/**
	 * Sets the priority.
	 * 
	 * @param priority
	 *            the new priority
	 */
	public void setPriority(int priority) {
		_priority = priority;
	}
	
	/**
	 * Sets the de queue time.
	 * 
	 * @param time
	 *            the new de queue time
	 */
	public void setDeQueueTime(long time) {
		getCommManager().setDeQueueTime(time);
	}
	
	/**
	 * Sets if queue is waiting on reply.
	 * 
	 * @param state
	 *            the new dequeue on reply
	 */
	@Override
	public void setDequeOnReply(boolean state) {
		getQueue().setDeQueueOnReply(state);
	}
	
	@Override
	public BundleContext getBundleContext() {
		return super.bctxt;
	}
	
	/**
	 * Checks if is properties during initialization.
	 *
	 * @return true, if is properties during initialization
	 */
	protected boolean isPropertiesDuringInitialization() {
		// This only reports whether getPropertiesDuringInitialization has been called, because
		// that call creates the map.
		if (_propertiesDuringInitializationMap != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Gets the properties during initialization.
	 *
	 * @return the properties during initialization
	 */
	protected Map getPropertiesDuringInitialization() {
		if (_propertiesDuringInitializationMap == null) {
			_propertiesDuringInitializationMap = new LinkedHashMap();
		}
		return _propertiesDuringInitializationMap;
	}
	
	/**
	 * Gets the root logger.
	 * 
	 * @return the logger
	 */
	@Override
	public IITGLogger rootlogger() {
		return logger;
	}
	
	/**
	 * Gets the module net linx device.
	 * 
	 * @return the module net linx device
	 */
	@Override
	public NetLinxDevice getModuleNetLinxDevice() {
		return super.getNetLinxDevice();
	}
	
	/**
	 * Gets the initialize module.
	 * 
	 * @return the initialize module
	 */
	@Override
	public IInitializeModule getInitializeModule() {
		return _initializeModule;
	}
	
	protected void setInitializeModule(final IInitializeModule initializeModule) {
		_initializeModule = initializeModule;
	}
	
	/**
	 * Gets the property manager.
	 * 
	 * @return the property manager
	 */
	@Override
	public IPropertyManager getPropertyManager() {
		return _propertyManager;
	}
	
	/**
	 * Gets the property properties.
	 * 
	 * @return the property properties
	 */
	@Override
	public Properties getModuleProperties() {
		return super.getProperties();
	}
	
	/**
	 * Gets the property.
	 * 
	 * @param key
	 *            the key
	 * @return the property
	 */
	@Override
	public String getProperty(String key) {
		return getPropertyManager().getProperty(key);
	}
	
	/**
	 * Gets the property.
	 * 
	 * @param key
	 *            the key
	 * @param default_value
	 *            the default_value
	 * @return the property
	 */
	public boolean getProperty(String key, boolean default_value) {
		return getPropertyManager().getProperty(key, default_value);
	}
	
	/**
	 * Gets the property.
	 * 
	 * @param key
	 *            the key
	 * @param default_value
	 *            the default_value
	 * @return the property
	 */
	public int getProperty(String key, int default_value) {
		return getPropertyManager().getProperty(key, default_value);
	}
	
	/**
	 * Gets the property.
	 * 
	 * @param key
	 *            the key
	 * @param default_value
	 *            the default_value
	 * @return the property
	 */
	public long getProperty(String key, long default_value) {
		return getPropertyManager().getProperty(key, default_value);
	}
	
	/**
	 * Gets the property.
	 * 
	 * @param key
	 *            the key
	 * @param default_value
	 *            the default_value
	 * @return the property
	 */
	public String getProperty(String key, String default_value) {
		return getPropertyManager().getProperty(key, default_value);
	}
	
	/**
	 * Sets the property.
	 * 
	 * @param key
	 *            the key
	 * @param value
	 *            the value
	 */
	@Override
	public void setProperty(String key, String value) {
		// Before the module is initialized, properties are saved through the initialize module.
		// After that, they go straight to the property manager.
		if (getInitializeModule().isNotModuleInitialized()) {
			getInitializeModule().saveProperty(key, value);
		} else {
			getPropertyManager().setProperty(key, value);
		}
	}
	
	/**
	 * Prints the status.
	 */
	protected void printStatus() {
		StringBuilder sb = new StringBuilder();
		sb.append(BannerLogger.centeredLineOfText("MODULE INFORMATION", "~ ")).append(SystemUtils.NEWLINE);
		sb.append("Module Version: ").append(getVersion()).append(SystemUtils.NEWLINE);
		sb.append("Firmware Version: ").append(getFWVersion()).append(SystemUtils.NEWLINE);
		sb.append("Debug State: ").append(getDebugState()).append(SystemUtils.NEWLINE);
		sb.append("Debug State: ").append(logger.getLogLevelText()).append(SystemUtils.NEWLINE);
		if (getNetLinxDevice() != null && getNetLinxDevice().getDPS() != null) {
			sb.append("NetLinx Device: ").append(getNetLinxDevice().getDPS().toString()).append(SystemUtils.NEWLINE);
		}
		sb.append("Virtual Device: ").append(getCommManager().getVirtualDPS()).append(SystemUtils.NEWLINE);
		sb.append(BannerLogger.centeredLineOfText("MODULE STATUS", "- ")).append(SystemUtils.NEWLINE);
		sb.append("Data Initialized: ").append(isDataInitialized()).append(SystemUtils.NEWLINE);
		sb.append("Device Online: ").append(isDeviceOnLine()).append(SystemUtils.NEWLINE);
		sb.append("CommManager - Data Initialized: ").append(getCommManager().isDataInitialized()).append(SystemUtils.NEWLINE);
		sb.append("CommManager - Device Online: ").append(getCommManager().isDeviceOnLine()).append(SystemUtils.NEWLINE);
		sb.append("Port On Line: ").append(isPortOnLine()).append(SystemUtils.NEWLINE);
		sb.append("Pass Back On: ").append(isPassBackOn()).append(SystemUtils.NEWLINE);
		sb.append("CommManager - Device Disovered: ").append(getCommManager().isDynamicDevice()).append(SystemUtils.NEWLINE);
		sb.append("CommManager - Heartbeating: ").append(getCommManager().isHeartbeating()).append(SystemUtils.NEWLINE);
		sb.append("CommManager - Polling: ").append(getCommManager().isPolling()).append(SystemUtils.NEWLINE);
		sb.append(BannerLogger.centeredLineOfText("QUEUE STATUS", "- ")).append(SystemUtils.NEWLINE);
		sb.append("CommManager - DeQueue Time: ").append(getCommManager().getDeQueueTime()).append(SystemUtils.NEWLINE);
		sb.append("CommManager - Queueing: ").append(getCommManager().isQueing()).append(SystemUtils.NEWLINE);
		sb.append("CommManager - Queue Locked: ").append(getCommManager().isQueueLocked()).append(SystemUtils.NEWLINE);
		sb.append("Deque On Reply: ").append(getQueue().isDeQueueOnReply()).append(SystemUtils.NEWLINE);
		if (getQueue().getLastCommand() != null) {
			sb.append("Last Message: ").append(new String((byte[]) getQueue().getLastCommand().getMessage()))
					.append(SystemUtils.NEWLINE);
		}
		sb.append("Queue Size: ").append(getQueue().queueSize()).append(SystemUtils.NEWLINE);
		sb.append(BannerLogger.centeredLineOfText("TIMEOUT STATUS", "- ")).append(SystemUtils.NEWLINE);
		sb.append("CommManager - Maximum Number of Timeouts: ").append(getCommManager().getMaxTimeout()).append(SystemUtils.NEWLINE);
		sb.append("CommManager - Response Timeout: ").append(getCommManager().getResponseTimeout()).append(SystemUtils.NEWLINE);
		sb.append("CommManager - Current Timeout Number: ").append(getCommManager().getTimeoutCount()).append(SystemUtils.NEWLINE);
		BannerLogger.logit(sb, BannerLoggerType.QUESTION);
	}
	
	@Override
	public void handleDataEvent(Event evt) {
		logger.info("handleDataEvent(", evt, ") called...");
		getCommManager().handleDataEvent(evt);
	}
	
	public String getDeviceID() {
		return _deviceID;
	}
	
	/**
	 * Sets the device id.
	 * 
	 * @param deviceID
	 *            the new device id
	 */
	protected void setDeviceID(String deviceID) {
		_deviceID = deviceID;
	}
	
	@Override
	public void refresh() {
		getCommManager().refresh();
	}
	
	/**
	 * Sets the adjust level max.
	 * 
	 * @param max
	 *            the new adjust_ max
	 */
	public void setAdjustMax(final double max) {
		_adjustMax = max;
	}
	
	/**
	 * Sets the adjust level min.
	 * 
	 * @param min
	 *            the new adjust_ min
	 */
	public void setAdjustMin(final double min) {
		_adjustMin = min;
	}
	
	/**
	 * Sets the adjust level step.
	 * 
	 * @param step
	 *            the new adjust_ step
	 */
	public void setAdjustStep(final double step) {
		_adjustStep = step;
	}
	
	@Override
	public void setDeviceOnLine(boolean state) {
		getCommManager().setOnlineState(state);
	}
	
	/**
	 * Returns the valid rates for the device; null by default.
	 * 
	 * @return the valid rates
	 */
	protected String[] getValidRates() {
		return null;
	}
	
	/**
	 * Gets the panel range.
	 * 
	 * @return the panel range
	 */
	@Override
	public Range getPanelRange() {
		if (_panelRange == null) {
			// The panel range defaults to 0..255 in steps of 1 and is created on first use.
			_panelRange = new Range(0.0, 255.0, 1.0, logger);
		}
		return _panelRange;
	}
	
	/**
	 * Sets the web config.
	 * 
	 * @param webConfig
	 *            the new web config
	 */
	protected void setWebConfig(WebConfigurationManager webConfig) {
		_webConfig = webConfig;
	}
	
	/**
	 * Gets the web config.
	 * 
	 * @return the web config
	 */
	protected IWebConfigurationManager getWebConfig() {
		return _webConfig;
	}
	
	/**
	 * Sets the web configuration inputs.
	 * 
	 * @param inputs
	 *            the inputs
	 */
	protected void setWebConfigurationInputs(Map<String, ITGWebConfigurationInput> inputs) {
		webConfigurationInputs = inputs;
	}
	
	/**
	 * Gets the web configuration inputs.
	 * 
	 * @return the web configuration inputs
	 */
	protected Map<String, ITGWebConfigurationInput> getWebConfigurationInputs() {
		return webConfigurationInputs;
	}
}
