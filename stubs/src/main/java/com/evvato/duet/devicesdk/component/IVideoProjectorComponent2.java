/*
 * Stand-in for the controller runtime's video projector component interface, second version (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.component;

public interface IVideoProjectorComponent2 extends IVideoProjectorComponent {
}
