/*
 * Stand-in for the controller runtime's named input (an input source) type-safe enum
 * (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.type;

public class NamedInput extends InputSourceSelect {
    protected NamedInput(String name) {
        super(name);
    }
}
