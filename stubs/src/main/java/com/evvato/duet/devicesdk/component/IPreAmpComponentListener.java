/*
 * Stand-in for the controller runtime's pre-amplifier listener: gets the pre-amp component's events (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.component;

public interface IPreAmpComponentListener {
    void processBalanceEvent(PreAmpComponentEvent evt);

    void processBassEvent(PreAmpComponentEvent evt);

    void processLoudnessEvent(PreAmpComponentEvent evt);

    void processSurroundModeEvent(PreAmpComponentEvent evt);

    void processTrebleEvent(PreAmpComponentEvent evt);
}
