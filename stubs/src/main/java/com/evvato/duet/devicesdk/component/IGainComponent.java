/*
 * Stand-in for the controller runtime's gain component interface (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.component;

import com.evvato.duet.devicesdk.type.LevelRamp;

public interface IGainComponent {
    IGainComponent getGainComponent(int index);

    int getGainComponentCount();

    int getGain();

    void setGain(int level);

    void adjustGain(int offset);

    boolean isGainMuteOn();

    void setGainMuteOn(boolean on);

    void cycleGainMute();

    LevelRamp getGainRamp();

    void setGainRamp(LevelRamp ramp);

    void processGainEvent(GainComponentEvent evt);

    void processGainMuteEvent(GainComponentEvent evt);

    void processGainRampEvent(GainComponentEvent evt);
}
