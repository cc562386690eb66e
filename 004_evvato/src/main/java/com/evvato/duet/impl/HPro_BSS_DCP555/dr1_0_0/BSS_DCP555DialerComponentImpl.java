/*
 * Dialer component that stores its owning module and builds a per-component logger from the
 * module's root logger; initComponent only logs the call, leaving dialing behavior to
 * DialerComponentImpl.
 */
package com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0;

import com.evvato.duet.devicesdk.component.DialerComponentImpl;
import com.evvato.duet.devicesdk.component.IDialerComponent;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;

public class BSS_DCP555DialerComponentImpl extends DialerComponentImpl {

	private final IITG_Module _module;

	private final ITGLogger logger;

	// Constructor
	public BSS_DCP555DialerComponentImpl(IDialerComponent caller, int instance) {
		super(caller, instance);
		// Throws ClassCastException unless the caller also implements IITG_Module, which the next
		// line needs for its root logger.
		_module = (IITG_Module) caller;
		logger = new ITGLogger(getModule().rootlogger(), this);
	}

	private IITG_Module getModule() {
		return _module;
	}

	public void initComponent() {
		logger.info("initComponent() called...");
	}
}
