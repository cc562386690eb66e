/*
 * Stand-in for the controller runtime's tuner band type-safe enum
 * (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.type;

import com.evvato.duet.devicesdk.base.TypeSafeEnumBase;

public class TunerBand extends TypeSafeEnumBase {
    protected TunerBand(String name) {
        super(name);
    }

    public static final TunerBand INVALID = new TunerBand("INVALID");
}
