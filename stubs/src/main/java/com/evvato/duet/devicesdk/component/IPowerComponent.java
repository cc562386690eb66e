/*
 * Stand-in for the controller runtime's power component interface (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.component;

import com.evvato.duet.devicesdk.type.PowerState;

public interface IPowerComponent {
    IPowerComponent getPowerComponent(int index);

    int getPowerComponentCount();

    PowerState getPower();

    void setPower(PowerState power);

    void cyclePower();

    void processPowerEvent(PowerComponentEvent evt);
}
