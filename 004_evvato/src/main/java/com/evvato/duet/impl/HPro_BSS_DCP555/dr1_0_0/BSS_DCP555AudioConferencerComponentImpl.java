/*
 * Audio-conferencer component that keeps the owning module and a logger scoped to this component
 * instance. Its initComponent only logs that it was called, so all real behavior comes from
 * AudioConferencerComponentImpl and the module that created it.
 */
package com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0;

import com.evvato.duet.devicesdk.component.AudioConferencerComponentImpl;
import com.evvato.duet.devicesdk.component.IAudioConferencerComponent;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;

public class BSS_DCP555AudioConferencerComponentImpl extends AudioConferencerComponentImpl {

	private final IITG_Module _module;

	private final ITGLogger logger;
	// Flags / states
	private final boolean _bDoNotDisturb = false;

	public BSS_DCP555AudioConferencerComponentImpl(IAudioConferencerComponent caller, int instance) {
		super(caller, instance);
		// The caller must also implement IITG_Module or this cast throws ClassCastException; the
		// logger is then built from that module's root logger, so the cast has to come first.
		_module = (IITG_Module) caller;
		logger = new ITGLogger(getModule().rootlogger(), this);
	}

	private IITG_Module getModule() {
		return _module;
	}

	private IITGLogger logger() {
		return logger;
	}

	public void initComponent() {
		logger().info("initComponent() called...");
	}

}
