/*
 * Empty interface with no members; DCPConnectionHandlerBase implements it.
 */
package com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.dcpImpl.handlers.Base;

public interface IDCPConnectionHandlerBase {
	
}
