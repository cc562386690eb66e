/* Stand-in for the controller runtime's timeline listener (the real runtime is not available). */
package com.evvato.duet.util;

public interface TimelineListener {
    void handleTimelineEvent(Timeline timeline);
}
