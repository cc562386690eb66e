package com.evvato.duet.impl.NEC.E905.dr1_0_0;

import com.evvato.duet.devicesdk.component.IMonitorComponent;
import com.evvato.duet.devicesdk.component.MonitorComponentImpl;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;

/**
 * Monitor component for the NEC module. Its own code only logs calls and reinitializes at
 * construction.
 */
public class NECMonitorComponentImpl extends MonitorComponentImpl  {
    
    private final NECMonitor module;
    private ITGLogger _logger  = null;
    
    private IITGLogger logger() {
	return (IITGLogger)_logger;
    }
    
    /*
     * Constructor for the Default Case
     */
    public NECMonitorComponentImpl(IMonitorComponent abstraction) {
	    super(abstraction);
	    module = (NECMonitor)abstraction;
	    _logger = new ITGLogger(module,this);
	    // The module null check comes before every log call, so a null caller builds the component
	    // without logging.
	    if (module != null && logger().doInfo()) { logger().itgLog(3,"MakeMonitorComponentImpl("+abstraction+") called"); }
	    // Reinitializes at construction so the component starts from the base default state.
	    this.reinitialize();
    }
    
    /*
     * Constructor for an indexed Component Instance
     */
    public NECMonitorComponentImpl(IMonitorComponent caller, int index) {
	    super(caller,index);
	    module = (NECMonitor)caller;
	    _logger = new ITGLogger(module,this);
	    if (module != null && logger().doInfo()) { logger().itgLog(3,"MakeMonitorComponentImpl("+caller+","+index+") called"); }
	    this.reinitialize();
    }

    /**
     * Called when the device is disposed. There is no cleanup to do here,
     * the call is only logged.
     */
    public void dispose() {
        if (module != null && logger().doInfo() ) 
        	{ logger().itgLog(3,"dispose() called"); }
    }

}
