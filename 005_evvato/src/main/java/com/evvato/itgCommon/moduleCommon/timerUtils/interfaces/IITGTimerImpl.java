package com.evvato.itgCommon.moduleCommon.timerUtils.interfaces;

/**
 * Controls a timer that can be started, cancelled, re-armed and queried.
 */
public interface IITGTimerImpl {

    void cancel();

    void setTimeout(long cTimeout);

    void start();

    boolean isActive();

    boolean notActive();

}
