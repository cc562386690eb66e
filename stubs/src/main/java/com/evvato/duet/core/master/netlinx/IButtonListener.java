/* Stand-in for the controller runtime's button event listener (the real runtime is not available). */
package com.evvato.duet.core.master.netlinx;

public interface IButtonListener {
    void handleButtonEvent(Event evt);
}
