/*
 * Stand-in for the controller runtime's camera component interface (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.component;

public interface ICameraComponent {
    int getCameraPresetCount();
}
