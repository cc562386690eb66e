/*
 * Stand-in for the controller runtime's monitor component (the real runtime is not available):
 * the monitor's own component, which keeps no state beyond its index.
 */
package com.evvato.duet.devicesdk.component;

public class MonitorComponentImpl implements IMonitorComponent2 {
    private final int index;

    public MonitorComponentImpl(IMonitorComponent caller) {
        this(caller, 1);
    }

    public MonitorComponentImpl(IMonitorComponent caller, int index) {
        this.index = index;
    }

    public int getMonitorComponentIndex() {
        return index;
    }

    public IMonitorComponent getMonitorComponent(int index) {
        return index == 1 ? this : null;
    }

    public int getMonitorComponentCount() {
        return 1;
    }

    public void refresh() {
    }

    public void reinitialize() {
    }
}
