/*
 * Stand-in for the controller runtime's lamp component interface, second version (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.component;

public interface ILampComponent2 extends ILampComponent {
}
