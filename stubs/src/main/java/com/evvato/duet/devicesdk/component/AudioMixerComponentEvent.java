/*
 * Stand-in for the controller runtime's audio mixer event (the preset, or a crosspoint's level or
 * mute) (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.component;

public class AudioMixerComponentEvent extends ComponentEvent {
    private final int input;
    private final int output;

    public AudioMixerComponentEvent(IAudioMixerComponent source, int preset, int index) {
        super(source, Integer.valueOf(preset), index);
        this.input = 0;
        this.output = 0;
    }

    public AudioMixerComponentEvent(IAudioMixerComponent source, int input, int output, int level, int index) {
        super(source, Integer.valueOf(level), index);
        this.input = input;
        this.output = output;
    }

    public AudioMixerComponentEvent(IAudioMixerComponent source, int input, int output, boolean muteOn, int index) {
        super(source, Boolean.valueOf(muteOn), index);
        this.input = input;
        this.output = output;
    }

    public int getInput() {
        return input;
    }

    public int getOutput() {
        return output;
    }
}
