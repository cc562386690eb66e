/*
 * Stand-in for the controller runtime's aspect ratio type-safe enum
 * (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.type;

import com.evvato.duet.devicesdk.base.TypeSafeEnumBase;

public class AspectRatio extends TypeSafeEnumBase {
    protected AspectRatio(String name) {
        super(name);
    }

    public static final AspectRatio NORMAL = new AspectRatio("NORMAL");
    public static final AspectRatio WIDESCREEN = new AspectRatio("WIDESCREEN");
    public static final AspectRatio INVALID = new AspectRatio("INVALID");
}
