/*
 * Stand-in for the controller runtime's tuner station component interface (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.component;

public interface ITunerStationComponent {
    int getStationPresetCount();
}
