package com.evvato.itgCommon.duetComponents.lamp;

import com.evvato.duet.devicesdk.component.ILampComponent;
import com.evvato.duet.devicesdk.component.LampComponentImpl;
import com.evvato.itgCommon.moduleCommon.IITG_Module;

/**
 * The controller's lamp component for an ITG module, which must be a lamp device.
 */
public abstract class ITGLampComponentBase extends LampComponentImpl {

	public ITGLampComponentBase(IITG_Module module, int index) {
		// Throws ClassCastException if the module does not also implement ILampComponent.
		super((ILampComponent) module, index);
	}
}
