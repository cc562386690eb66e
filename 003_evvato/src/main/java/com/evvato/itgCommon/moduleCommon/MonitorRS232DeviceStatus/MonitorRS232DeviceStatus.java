/*
 * Tracks whether the module's RS-232 device is online, using data events from the module's NetLinx
 * device and "GET STATUS" commands sent from a timer callback. Some events mark the device offline
 * and its data uninitialized, and another marks it online. String-valued events are compared with
 * the online and offline constants. Results go only through the module's setDeviceOnLine and
 * setDataInitialized, so the module holds the shared state.
 */
package com.evvato.itgCommon.moduleCommon.MonitorRS232DeviceStatus;

import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.duet.core.master.netlinx.IDataListener;
import com.evvato.itgCommon.lang.callableInterfaces.VoidVoid;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.lang.time.ITimeConstants;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.NetLinxUtil;
import com.evvato.itgCommon.moduleCommon.timerUtils.ITGTimerImpl;
import com.evvato.itgCommon.moduleCommon.timerUtils.interfaces.IITGTimerImpl;

public class MonitorRS232DeviceStatus implements IDataListener, ITimeConstants, IMonitorRS232DeviceStatus {

	final private IITG_Module _module;
	final private IITGLogger logger;
	final private IITGTimerImpl _timerMonitor;
	
	public MonitorRS232DeviceStatus(final IITG_Module abstraction) {
		// Uses a 33000 ms timer timeout and sends no immediate query.
		this(abstraction, 33000L, false);
	}

	public MonitorRS232DeviceStatus(final IITG_Module abstraction, final boolean queryStatusImmediately) {
		this(abstraction, 33000L, queryStatusImmediately);
	}

	public MonitorRS232DeviceStatus(final IITG_Module abstraction, final long timeout, final boolean queryStatusImmediately) {
		super();
		this._module = abstraction;
		this.logger = new ITGLogger(abstraction.rootlogger(), this);
		
		// The listener is registered before any status query is sent, so the reply to the
		// immediate query below can reach handleDataEvent.
		abstraction.getModuleNetLinxDevice().addDataListener(this);	
		
		this._timerMonitor = new ITGTimerImpl(
				abstraction,
				"Monitor RS-232 Device Status",
				new VoidVoid() {
					public void invoke() {
						getDeviceStatus();
					}
				},
				timeout,
				true
			);
		
		if (queryStatusImmediately)
			getDeviceStatus();
	}
	
	private IITG_Module getModule() {
		return _module;
	}
	
	private void sendCommand(String cmd) {
		getModule().getModuleNetLinxDevice().sendCommand(cmd);
	}
	
	private void setDataInitialized(boolean state) {
		getModule().setDataInitialized(state);
	}
	
	private void setDeviceOnLine(boolean state) {
		getModule().setDeviceOnLine(state);
	}
	
	/* (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.MonitorRS232DeviceStatus.IMonitorRS232DeviceStatus#getDeviceStatus()
	 */
	public void getDeviceStatus() {
		sendCommand("GET STATUS");
	}

	/* (non-Javadoc)
	 * @see com.evvato.duet.core.master.netlinx.IDataListener#handleDataEvent(com.evvato.duet.core.master.netlinx.Event)
	 */
	public void handleDataEvent(Event evt) {
		// The event value is added to the log only for type 64, the one case that reads it below.
		logger.debug("handleDataEvent(", NetLinxUtil.eventTypeToStr(evt), ((evt.type == 64) ? " " + NetLinxUtil.eventValToStr(evt) : ""), ") called...");
		switch (evt.type) {
			// Types 128 and 1024 share one branch: device offline and data not initialized. Type
			// 512 sets the device online but leaves data-initialized as it was.
			case 128 :
			case 1024 :
				setDeviceOnLine(false);
				setDataInitialized(false);
				break;
			case 512 :
				setDeviceOnLine(true);
				break;
			
			case 64 :
				// Matching ignores case. Text that matches neither constant changes nothing.
				if (StringUtils.equalsAnyIgnoreCase(NetLinxUtil.eventValToStr(evt), RS232_DEVICE_OFFLINE)) {
					setDeviceOnLine(false);
				} else
					if (StringUtils.equalsAnyIgnoreCase(NetLinxUtil.eventValToStr(evt), RS232_DEVICE_ONLINE)) {
						setDeviceOnLine(true);
					}
				break;
			default :
				break;
		}
		
	}
	
}
