/*
 * Stand-in for the controller runtime's power event (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.component;

import com.evvato.duet.devicesdk.type.PowerState;

public class PowerComponentEvent extends ComponentEvent {
    public PowerComponentEvent(IPowerComponent source, PowerState value, int index) {
        super(source, value, index);
    }
}
