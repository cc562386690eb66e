/*
 * Stand-in for the controller runtime's lamp power status (power states plus the lamp's transitions) type-safe enum
 * (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.type;

public class LampPowerStatus extends PowerState {
    protected LampPowerStatus(String name) {
        super(name);
    }

    public static final LampPowerStatus WARMING_UP = new LampPowerStatus("WARMING_UP");
    public static final LampPowerStatus COOLING_DOWN = new LampPowerStatus("COOLING_DOWN");
}
