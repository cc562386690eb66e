/*
 * Stand-in for the controller runtime's surround mode type-safe enum
 * (the real runtime is not available).
 * Only INVALID is declared (no part names another mode); VALUES lists the declared modes.
 */
package com.evvato.duet.devicesdk.type;

import com.evvato.duet.devicesdk.base.TypeSafeEnumBase;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SurroundMode extends TypeSafeEnumBase {
    protected SurroundMode(String name) {
        super(name);
    }

    public static final SurroundMode INVALID = new SurroundMode("INVALID");

    public static final List VALUES = Collections.unmodifiableList(Arrays.asList(new SurroundMode[] { INVALID }));
}
