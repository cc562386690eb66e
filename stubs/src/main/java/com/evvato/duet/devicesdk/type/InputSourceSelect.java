/*
 * Stand-in for the controller runtime's input source type-safe enum
 * (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.type;

import com.evvato.duet.devicesdk.base.TypeSafeEnumBase;

public class InputSourceSelect extends TypeSafeEnumBase {
    protected InputSourceSelect(String name) {
        super(name);
    }

    public static final InputSourceSelect INVALID = new InputSourceSelect("INVALID");
}
