/*
 * Menu component tied to an NECMonitor; it adds no menu behavior of its own and only keeps the
 * module and a logger made from it.
 */
package com.evvato.duet.impl.NEC.E905.dr1_0_0;

import com.evvato.duet.devicesdk.component.IMenuComponent;
import com.evvato.duet.devicesdk.component.MenuComponentImpl;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;

public class NECMenuComponentImpl extends MenuComponentImpl { 

    private NECMonitor module = null;
    private ITGLogger _logger = null;  


    public NECMenuComponentImpl(IMenuComponent caller, int index) { 
        super(caller,index); 
        // The cast requires the caller to be an NECMonitor, or construction throws
        // ClassCastException.
        module = (NECMonitor)caller; 
        _logger = new ITGLogger(module,this); 
    } 

    private IITGLogger logger() { 
	return (IITGLogger)_logger; 
    } 


}
