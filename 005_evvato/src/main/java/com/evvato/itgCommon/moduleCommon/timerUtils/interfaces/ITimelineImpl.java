package com.evvato.itgCommon.moduleCommon.timerUtils.interfaces;

import java.util.Date;

/**
 * Lets callers start, pause, restart, kill and reload a timeline with new intervals, and query its
 * timing, state and progress.
 */
public interface ITimelineImpl {

    long getElapsedTime();

    boolean getRelative();

    int getRepetition();

    int getSequence();

    Date getTime();

    boolean isPaused();

    boolean isRunning();

    void kill();

    boolean notPaused();

    boolean notRunning();

    void pause();

    void reload(long[] newInterval);

    void restart();

    void start();

}
