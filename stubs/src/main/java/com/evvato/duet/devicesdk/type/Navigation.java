/*
 * Stand-in for the controller runtime's menu navigation type-safe enum
 * (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.type;

import com.evvato.duet.devicesdk.base.TypeSafeEnumBase;

public class Navigation extends TypeSafeEnumBase {
    protected Navigation(String name) {
        super(name);
    }

    public static final Navigation UP = new Navigation("UP");
    public static final Navigation DOWN = new Navigation("DOWN");
    public static final Navigation LEFT = new Navigation("LEFT");
    public static final Navigation RIGHT = new Navigation("RIGHT");
}
