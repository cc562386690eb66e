/* Stand-in for the controller runtime's channel event listener (the real runtime is not available). */
package com.evvato.duet.core.master.netlinx;

public interface IChannelListener {
    void handleChannelEvent(Event evt);
}
