/*
 * Stand-in for the controller runtime's level ramp type-safe enum
 * (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.type;

import com.evvato.duet.devicesdk.base.TypeSafeEnumBase;

public class LevelRamp extends TypeSafeEnumBase {
    protected LevelRamp(String name) {
        super(name);
    }

    public static final LevelRamp UP = new LevelRamp("UP");
    public static final LevelRamp DOWN = new LevelRamp("DOWN");
    public static final LevelRamp STOP = new LevelRamp("STOP");
    public static final LevelRamp INVALID = new LevelRamp("INVALID");
}
