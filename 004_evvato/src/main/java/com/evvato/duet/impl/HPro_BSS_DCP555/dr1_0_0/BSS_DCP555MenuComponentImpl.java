/*
 * Menu component that stores its owning module and a logger derived from the module's root logger;
 * initComponent only records that it was called, so menu behavior comes from MenuComponentImpl.
 */
package com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0;

import com.evvato.duet.devicesdk.component.IMenuComponent;
import com.evvato.duet.devicesdk.component.MenuComponentImpl;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;

public class BSS_DCP555MenuComponentImpl extends MenuComponentImpl {

	private final IITG_Module _module;

	private final IITGLogger logger;

	// Constructor
	public BSS_DCP555MenuComponentImpl(IMenuComponent caller, int instance) {
		super(caller, instance);
		// The caller must also be an IITG_Module, otherwise this cast throws ClassCastException
		// before the logger is created.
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
