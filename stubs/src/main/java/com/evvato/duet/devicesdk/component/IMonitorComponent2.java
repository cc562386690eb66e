/*
 * Stand-in for the controller runtime's monitor component interface, second version (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.component;

public interface IMonitorComponent2 extends IMonitorComponent {
}
