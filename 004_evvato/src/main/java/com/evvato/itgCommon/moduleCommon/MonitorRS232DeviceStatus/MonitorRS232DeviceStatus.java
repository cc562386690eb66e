/*
 * Tracks whether the module's device is online and feeds that state back to the module. It listens
 * for data events on the module's NetLinx device. A timer built with the given timeout calls
 * getDeviceStatus, which sends "GET STATUS". The reply arrives as an event of type 64 and is
 * matched against the offline and online string arrays. Other event types set the online flag
 * directly, and two of them also clear the module's data-initialized flag.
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

public class MonitorRS232DeviceStatus implements IDataListener, ITimeConstants, IMonitorRS232DeviceStatus 
{
	//NetLinx device online/offline strings
	public static  String [] RS232_DEVICE_OFFLINE = new String[] {"STATUS: FAULT", "NO DEVICE"};
	/**
	 * A reply that matches neither array leaves the online state unchanged.
	 */
	public static  String [] RS232_DEVICE_ONLINE = new String[] {"STATUS: NORMAL"};
	
    private final IITG_Module _module;
    private final IITGLogger logger;
    private final IITGTimerImpl _timerMonitor;	
    
    public MonitorRS232DeviceStatus(IITG_Module abstraction)
	{
		// Default timeout of 33000, with no status request at construction.
		this(abstraction, 33000L,false);
	}
	
	public MonitorRS232DeviceStatus(IITG_Module abstraction, boolean queryStatusImmediately)
	{
		this(abstraction, 33000L,queryStatusImmediately);
	}	
    
    public MonitorRS232DeviceStatus(IITG_Module abstraction, long timeout, boolean queryStatusImmediately)
    {
    	_module = abstraction;
        logger = new ITGLogger(abstraction.rootlogger(), this);
    	// The listener is registered before the timer is created. handleDataEvent uses only the
    	// module and logger, which are already set at this point.
    	abstraction.getModuleNetLinxDevice().addDataListener(this);

		_timerMonitor = new ITGTimerImpl(abstraction,"Monitor RS-232 Device Status",new VoidVoid()
														{
															public void invoke() {getDeviceStatus();}
														}, timeout, true);  
		
		// When the flag is set, one status request goes out at once instead of waiting for the
		// timer.
		if(queryStatusImmediately)	getDeviceStatus();
    }
         
	//************************************************************************
	//* internals
	//************************************************************************
	
	private IITG_Module getModule()      									{ return _module;}
	private void sendCommand(String cmd)                                	{ getModule().getModuleNetLinxDevice().sendCommand(cmd);}
	private void setDataInitialized(boolean state)                      	{ getModule().setDataInitialized(state);}
	private void setDeviceOnLine(boolean state)                        		{ getModule().setDeviceOnLine(state);}
	
	//************************************************************************
	//* public
	//************************************************************************
	
	public void getDeviceStatus()
	{
		sendCommand("GET STATUS");
	}
	
	public void handleDataEvent (Event evt) 
	{
		// The event value is added to the log only for type 64, the type whose value is checked as
		// a status reply.
		logger.debug("handleDataEvent(", NetLinxUtil.eventTypeToStr(evt), (evt.type == 64 ? new StringBuffer(" ").append(NetLinxUtil.eventValToStr(evt)).toString() : ""), ") called...");
	    switch (evt.type) 
	    {
        case 128:
        case 1024:
            // These two types also clear data initialization. Type 512 sets the online flag back
            // but does not restore data initialization.
            setDeviceOnLine(false);
            setDataInitialized(false);
            break;
        case 512:
            setDeviceOnLine(true);
            break;
        case 64:
            // The reply text is compared with every entry of the offline array first, so a reply
            // found in both arrays marks the device offline.
            if(StringUtils.equalsAnyIgnoreCase(NetLinxUtil.eventValToStr(evt), RS232_DEVICE_OFFLINE)) setDeviceOnLine(false);
            else if(StringUtils.equalsAnyIgnoreCase(NetLinxUtil.eventValToStr(evt), RS232_DEVICE_ONLINE)) setDeviceOnLine(true);
            break;	
        default:
            break;
	    }
	}
}
