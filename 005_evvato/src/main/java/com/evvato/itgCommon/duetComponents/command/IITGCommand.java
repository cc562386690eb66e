package com.evvato.itgCommon.duetComponents.command;

import com.evvato.duet.devicesdk.type.PowerState;

/**
 * The device commands a component sends through its module's protocol.
 */
public interface IITGCommand {

	/**
	 * Sends the power on or off command.
	 */
	void SET_POWER(PowerState ps);
}
