/*
 * Stand-in for the controller runtime's lamp event (lamp power, lamp hours or a warm-up/cool-down
 * counter) (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.component;

import com.evvato.duet.devicesdk.type.PowerState;

public class LampComponentEvent extends ComponentEvent {
    public LampComponentEvent(ILampComponent source, PowerState value, int index) {
        super(source, value, index);
    }

    public LampComponentEvent(ILampComponent source, int value, int index) {
        super(source, Integer.valueOf(value), index);
    }
}
