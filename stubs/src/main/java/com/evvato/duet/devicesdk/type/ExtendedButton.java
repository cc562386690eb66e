/*
 * Stand-in for the controller runtime's extended menu button type-safe enum
 * (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.type;

public class ExtendedButton extends Button {
    protected ExtendedButton(String name) {
        super(name);
    }

    public static final ExtendedButton MENU = new ExtendedButton("MENU");
}
