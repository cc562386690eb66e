package com.evvato.itgCommon.lang.callableInterfaces;

import com.evvato.itgCommon.moduleCommon.netlinxUtils.netLinxMessage.INetLinxMessage;

/**
 * A handler of one NetLinx command message.
 */
public interface VoidNetLinxMessage {
	/**
	 * Called with the parsed message of one incoming command.
	 */
	void invoke(INetLinxMessage nmi);
}
