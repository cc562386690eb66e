/*
 * Connects the SDK video projector component to the projector module by casting the caller and
 * creating a logger for it. It adds no behavior beyond the base class.
 */
package com.evvato.duet.impl.EIKI.EK402U.dr1_0_0;

import com.evvato.duet.devicesdk.component.IVideoProjectorComponent;
import com.evvato.duet.devicesdk.component.VideoProjectorComponentImpl;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;

public class EIKIVideoProjectorComponentImpl extends VideoProjectorComponentImpl
{
	// Component objects and classes
	private EIKIVideoProjector module = null;
	private ITGLogger _logger = null;
	
	private IITGLogger logger()
	{
		return _logger;
	}
	
	public EIKIVideoProjectorComponentImpl(IVideoProjectorComponent caller, int index)
	{
		super(caller, index);
		// The cast requires the caller to be the projector module; any other implementation throws
		// ClassCastException here.
		module = (EIKIVideoProjector) caller;	
		_logger = new ITGLogger(module, this);
	}	
}
