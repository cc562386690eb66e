/*
 * Stand-in for the controller runtime's menu button type-safe enum
 * (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.type;

import com.evvato.duet.devicesdk.base.TypeSafeEnumBase;

public class Button extends TypeSafeEnumBase {
    protected Button(String name) {
        super(name);
    }

    public static final Button ENTER = new Button("ENTER");
}
