/*
 * Stand-in for the controller runtime's receiver component interface, second version (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.component;

public interface IReceiverComponent2 {
}
