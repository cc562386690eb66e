/*
 * Stand-in for the controller runtime's lamp listener: gets the lamp component's events (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.component;

public interface ILampComponentListener {
    void processLampPowerEvent(LampComponentEvent evt);

    void processLampTimeEvent(LampComponentEvent evt);

    void processWarmUpCounterEvent(LampComponentEvent evt);

    void processCoolDownCounterEvent(LampComponentEvent evt);
}
