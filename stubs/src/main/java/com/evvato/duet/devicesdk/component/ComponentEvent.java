/*
 * Stand-in for the controller runtime's component event (the real runtime is not available):
 * the component that reports, the value it reports and the component's index (1-based).
 */
package com.evvato.duet.devicesdk.component;

public abstract class ComponentEvent {
    private final Object source;
    private final Object value;
    private final int index;

    protected ComponentEvent(Object source, Object value, int index) {
        this.source = source;
        this.value = value;
        this.index = index;
    }

    public Object getSource() {
        return source;
    }

    public Object getValue() {
        return value;
    }

    public int getIntValue() {
        return value instanceof Number ? ((Number) value).intValue() : Integer.MIN_VALUE;
    }

    public boolean getBoolValue() {
        return value instanceof Boolean && ((Boolean) value).booleanValue();
    }

    public int getIndex() {
        return index;
    }

    public String toString() {
        return getClass().getSimpleName() + "[" + value + "," + index + "]";
    }
}
