/*
 * Stand-in for the controller runtime's audio conferencer component (the real runtime is not available):
 * keeps no state beyond its index.
 */
package com.evvato.duet.devicesdk.component;

public class AudioConferencerComponentImpl implements IAudioConferencerComponent {
    private final int index;

    public AudioConferencerComponentImpl(IAudioConferencerComponent caller) {
        this(caller, 1);
    }

    public AudioConferencerComponentImpl(IAudioConferencerComponent caller, int index) {
        this.index = index;
    }

    public int getAudioConferencerComponentIndex() {
        return index;
    }

    public IAudioConferencerComponent getAudioConferencerComponent(int index) {
        return index == 1 ? this : null;
    }

    public int getAudioConferencerComponentCount() {
        return 1;
    }
}
