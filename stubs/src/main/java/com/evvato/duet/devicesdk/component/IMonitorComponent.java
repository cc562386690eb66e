/*
 * Stand-in for the controller runtime's monitor component interface (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.component;

public interface IMonitorComponent {
    IMonitorComponent getMonitorComponent(int index);

    int getMonitorComponentCount();
}
