/* Stand-in for the controller runtime's custom event listener (the real runtime is not available). */
package com.evvato.duet.core.master.netlinx;

public interface ICustomListener {
    void handleCustomEvent(Event evt);
}
