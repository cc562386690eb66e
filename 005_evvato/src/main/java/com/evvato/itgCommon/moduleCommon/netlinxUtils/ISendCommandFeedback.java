package com.evvato.itgCommon.moduleCommon.netlinxUtils;

import com.evvato.duet.core.master.netlinx.DPS;

/**
 * Sends command feedback on behalf of a module.
 */
public interface ISendCommandFeedback
{
    /**
     * Feedback from the module's virtual device: a String, StringBuffer, StringBuilder,
     * CommandBuilder, or a List of Strings sent one by one.
     */
    public void sendFeedback(Object feedback);

    /**
     * Feedback sent as from the given device.
     */
    public void sendFeedback(Object feedback, DPS toDPS);
}
