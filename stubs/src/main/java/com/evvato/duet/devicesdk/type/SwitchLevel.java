/*
 * Stand-in for the controller runtime's switch level type-safe enum
 * (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.type;

import com.evvato.duet.devicesdk.base.TypeSafeEnumBase;

public class SwitchLevel extends TypeSafeEnumBase {
    protected SwitchLevel(String name) {
        super(name);
    }

    public static final SwitchLevel AUDIO = new SwitchLevel("AUDIO");
    public static final SwitchLevel VIDEO = new SwitchLevel("VIDEO");
    public static final SwitchLevel ALL = new SwitchLevel("ALL");
}
