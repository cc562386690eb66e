/*
 * Stand-in for the controller runtime's multi-screen window type-safe enum
 * (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.type;

import com.evvato.duet.devicesdk.base.TypeSafeEnumBase;

public class MultiScreenSelect extends TypeSafeEnumBase {
    protected MultiScreenSelect(String name) {
        super(name);
    }
}
