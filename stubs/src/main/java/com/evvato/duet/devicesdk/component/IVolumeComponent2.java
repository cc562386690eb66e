/*
 * Stand-in for the controller runtime's volume component interface, second version (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.component;

public interface IVolumeComponent2 extends IVolumeComponent {
}
