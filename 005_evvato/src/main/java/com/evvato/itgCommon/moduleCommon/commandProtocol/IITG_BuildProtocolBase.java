package com.evvato.itgCommon.moduleCommon.commandProtocol;

/**
 * Type of ITG_BuildProtocolBase, which holds a device's named CommandProtocol entries.
 */
public interface IITG_BuildProtocolBase {
}
