/* Stand-in for the controller runtime's data event listener (the real runtime is not available). */
package com.evvato.duet.core.master.netlinx;

public interface IDataListener {
    void handleDataEvent(Event evt);
}
