/*
 * Stand-in for the controller runtime's video type type-safe enum
 * (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.type;

import com.evvato.duet.devicesdk.base.TypeSafeEnumBase;

public class VideoType extends TypeSafeEnumBase {
    protected VideoType(String name) {
        super(name);
    }
}
