/*
 * Stand-in for the controller runtime's pre-amplifier listener with equalizer events (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.component;

public interface IPreAmpComponentListener2 extends IPreAmpComponentListener {
    void processEqualizerEvent(PreAmpComponentEvent evt);
}
