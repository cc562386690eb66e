/*
 * Stand-in for the controller runtime's pre-amplifier event (level, loudness, surround mode or
 * equalizer rows {band, gain}) (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.component;

import com.evvato.duet.devicesdk.type.SurroundMode;

public class PreAmpComponentEvent extends ComponentEvent {
    public PreAmpComponentEvent(IPreAmpComponent source, int value, int index) {
        super(source, Integer.valueOf(value), index);
    }

    public PreAmpComponentEvent(IPreAmpComponent source, boolean value, int index) {
        super(source, Boolean.valueOf(value), index);
    }

    public PreAmpComponentEvent(IPreAmpComponent source, SurroundMode value, int index) {
        super(source, value, index);
    }

    public PreAmpComponentEvent(IPreAmpComponent source, int[][] value, int index) {
        super(source, value, index);
    }
}
