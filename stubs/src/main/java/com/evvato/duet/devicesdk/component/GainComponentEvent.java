/*
 * Stand-in for the controller runtime's gain event (gain level, mute or ramp) (the real runtime is
 * not available).
 */
package com.evvato.duet.devicesdk.component;

import com.evvato.duet.devicesdk.type.LevelRamp;

public class GainComponentEvent extends ComponentEvent {
    public GainComponentEvent(IGainComponent source, int value, int index) {
        super(source, Integer.valueOf(value), index);
    }

    public GainComponentEvent(IGainComponent source, boolean value, int index) {
        super(source, Boolean.valueOf(value), index);
    }

    public GainComponentEvent(IGainComponent source, LevelRamp value, int index) {
        super(source, value, index);
    }
}
