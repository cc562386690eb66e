/*
 * Power component that holds its owning module and a per-component logger built from the module's
 * root logger; initComponent only logs, so power behavior is inherited from PowerComponentImpl.
 */
package com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0;

import com.evvato.duet.devicesdk.component.IPowerComponent;
import com.evvato.duet.devicesdk.component.PowerComponentImpl;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;

public class BSS_DCP555PowerComponentImpl extends PowerComponentImpl {

	private final IITG_Module _module;

	private final ITGLogger logger;

	// Constructor
	public BSS_DCP555PowerComponentImpl(IPowerComponent caller, int instance) {
		super(caller, instance);
		// Throws ClassCastException unless the caller also implements IITG_Module, whose root
		// logger the next line uses.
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
