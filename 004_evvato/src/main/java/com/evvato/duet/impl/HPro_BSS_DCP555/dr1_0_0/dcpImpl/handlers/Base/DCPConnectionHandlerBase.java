/*
 * Shared base for DCP connection handlers. It holds the owning module and builds a logger under
 * the module's root logger. getCallback reaches the module's DCPCommManager, which is looked up
 * from the module on each call rather than cached. Subclasses call sendPublishACK with each
 * response so that only responses of the publish type are acknowledged.
 */
package com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.dcpImpl.handlers.Base;

import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.IHPro_BSS_DCP555;
import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.commands.ICommand;
import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.commands.json.HResponse;
import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.dcpImpl.DCPCommManager;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.lang.time.ITimeConstants;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;

public class DCPConnectionHandlerBase implements ITimeConstants, ICommand, IDCPConnectionHandlerBase {

	/**
	 * Set once in the constructor; the other accessors reach the module through getModule.
	 */
	private final IHPro_BSS_DCP555 _module;
    protected final IITGLogger logger;
	
	//************************************************************************
	//* ctor
	//************************************************************************
	
	public DCPConnectionHandlerBase(IHPro_BSS_DCP555 abstraction) 
	{
		_module = abstraction;
        logger = new ITGLogger(abstraction.rootlogger(), this);
	}
	
	//************************************************************************
	//* internals
	//************************************************************************
	
	protected DCPCommManager getCallback() {
		return getModule().getDCPCommManager();
	}
	
	protected IHPro_BSS_DCP555 getModule() {
		return _module;
	}

	/**
	 * Only a response whose command type equals "publish" triggers an acknowledgement through the
	 * comm manager; any other type sends nothing.
	 */
	protected void sendPublishACK(HResponse response) {
        if(StringUtils.equals(response.getCommandType(), "publish"))
        {
            getCallback().sendPublishACK();
        }
	}
	
}
