/*
 * Stand-in for the controller runtime's audio conferencer component interface (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.component;

public interface IAudioConferencerComponent {
    IAudioConferencerComponent getAudioConferencerComponent(int index);

    int getAudioConferencerComponentCount();
}
