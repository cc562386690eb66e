/* Stand-in for the controller runtime's level event listener (the real runtime is not available). */
package com.evvato.duet.core.master.netlinx;

public interface ILevelListener {
    void handleLevelEvent(Event evt);
}
