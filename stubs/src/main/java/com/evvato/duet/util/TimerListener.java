/* Stand-in for the controller runtime's timer listener (the real runtime is not available). */
package com.evvato.duet.util;

public interface TimerListener {
    void handleTimerEvent(Timer timer);
}
