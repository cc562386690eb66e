/*
 * Stand-in for the controller runtime's power state type-safe enum
 * (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.type;

import com.evvato.duet.devicesdk.base.TypeSafeEnumBase;

public class PowerState extends TypeSafeEnumBase {
    protected PowerState(String name) {
        super(name);
    }

    public static final PowerState ON = new PowerState("ON");
    public static final PowerState OFF = new PowerState("OFF");
    public static final PowerState INVALID = new PowerState("INVALID");
}
