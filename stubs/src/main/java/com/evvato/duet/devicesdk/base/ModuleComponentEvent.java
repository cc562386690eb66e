/*
 * Stand-in for the controller runtime's module event (the real runtime is not available):
 * what a module reports (data initialized, online, debug level, pass-back data, advanced events).
 */
package com.evvato.duet.devicesdk.base;

import com.evvato.duet.core.master.netlinx.Event;

public class ModuleComponentEvent {
    private final Object source;
    private final Object value;
    private final AdvancedEvent advancedEvent;
    private final Event event;
    private final int index;

    public ModuleComponentEvent(Object source, AdvancedEvent advancedEvent, Event event, int index) {
        this.source = source;
        this.value = advancedEvent == null ? null : advancedEvent.getValue();
        this.advancedEvent = advancedEvent;
        this.event = event;
        this.index = index;
    }

    public ModuleComponentEvent(Object source, String value, int index) {
        this(source, (Object) value, index);
    }

    public ModuleComponentEvent(Object source, boolean value, int index) {
        this(source, Boolean.valueOf(value), index);
    }

    public ModuleComponentEvent(Object source, int value, int index) {
        this(source, Integer.valueOf(value), index);
    }

    private ModuleComponentEvent(Object source, Object value, int index) {
        this.source = source;
        this.value = value;
        this.advancedEvent = null;
        this.event = null;
        this.index = index;
    }

    public boolean getBoolValue() {
        return value instanceof Boolean ? ((Boolean) value).booleanValue() : false;
    }

    public int getIntValue() {
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public String getStringValue() {
        return value == null ? null : value.toString();
    }

    public Event getEventObject() {
        return event;
    }

    public int getIndex() {
        return index;
    }

    public String toString() {
        return "ModuleComponentEvent[" + (advancedEvent != null ? advancedEvent.toString() : String.valueOf(value)) + "," + index + "]";
    }
}
