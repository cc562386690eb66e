/*
 * Stand-in for the controller runtime's volume event (volume level, mute, preset or ramp) (the real
 * runtime is not available).
 */
package com.evvato.duet.devicesdk.component;

import com.evvato.duet.devicesdk.type.LevelRamp;

public class VolumeComponentEvent extends ComponentEvent {
    public VolumeComponentEvent(IVolumeComponent source, int value, int index) {
        super(source, Integer.valueOf(value), index);
    }

    public VolumeComponentEvent(IVolumeComponent source, boolean value, int index) {
        super(source, Boolean.valueOf(value), index);
    }

    public VolumeComponentEvent(IVolumeComponent source, LevelRamp value, int index) {
        super(source, value, index);
    }
}
