/*
 * Lets a caller send a command either as a ready string or as built by an ICommandBuilder.
 */
package com.evvato.itgCommon.moduleCommon.netlinxUtils;

import com.evvato.itgCommon.moduleCommon.commandUtils.ICommandBuilder;

public interface ISendCommand {
	public void sendCommand( String command );
	public void sendCommand( ICommandBuilder command );
}
