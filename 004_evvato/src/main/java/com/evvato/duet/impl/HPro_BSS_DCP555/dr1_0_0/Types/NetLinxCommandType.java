/*
 * Classifies NetLinx traffic as channel, command, level or default.
 */
package com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.Types;

public enum NetLinxCommandType
{
	
	CHANNEL,
	COMMAND,
	LEVEL,
	DEFAULT;
}
