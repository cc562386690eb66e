/*
 * Stand-in for the controller runtime's tuner station component interface, third version (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.component;

public interface ITunerStationComponent3 extends ITunerStationComponent {
    String[] getStationPresetProperties();
}
