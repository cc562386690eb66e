package com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.dcpImpl.handlers;

import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.dcpImpl.handlers.Base.IDCPConnectionHandlerBase;

/**
 * DCP - Connection Opened Handler
 *
 * <pre>This is handler, called when the module has completed the connection
 * So a Create and Publish methods calls can be performed
 * </pre>
 *
 */
public interface IDCPConnectionOpenedHandler extends IDCPConnectionHandlerBase
{
	/**
	 * The onOpen method
	 */
	void onOpen();
}
