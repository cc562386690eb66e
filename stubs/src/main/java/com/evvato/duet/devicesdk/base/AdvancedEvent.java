/*
 * Stand-in for the controller runtime's advanced event (the real runtime is not available):
 * a value (message, flag or number) with the kind of event it is.
 */
package com.evvato.duet.devicesdk.base;

public class AdvancedEvent {
    private final Object value;
    private final TypeSafeEnumBase type;

    public AdvancedEvent(Object value, TypeSafeEnumBase type) {
        this.value = value;
        this.type = type;
    }

    public AdvancedEvent(boolean value, TypeSafeEnumBase type) {
        this(Boolean.valueOf(value), type);
    }

    public AdvancedEvent(int value, TypeSafeEnumBase type) {
        this(Integer.valueOf(value), type);
    }

    public Object getValue() {
        return value;
    }

    public String toString() {
        return type + ":" + value;
    }
}
