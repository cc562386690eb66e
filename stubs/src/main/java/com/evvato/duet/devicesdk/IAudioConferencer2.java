/*
 * Stand-in for the controller runtime's audio conferencer device interface, second version
 * (the real runtime is not available).
 */
package com.evvato.duet.devicesdk;

public interface IAudioConferencer2 {
}
