package com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.dcpImpl.handlers;

import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.dcpImpl.handlers.Base.IDCPConnectionHandlerBase;

/**
 * DCP - Connection OnMessage Handler
 *
 * <pre>This class handles events that occur when the onMessage detects
 * data from the device
 * </pre>
 *
 */
public interface IDCPConnectionOnMessageHandler extends IDCPConnectionHandlerBase
{
	/**
	 * @param message raw data received from the device
	 */
	public void onMessage(final String message);
}
