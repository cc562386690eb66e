/*
 * Stand-in for the controller runtime's audio mixer component interface (presets and input/output crosspoints) (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.component;

public interface IAudioMixerComponent {
    IAudioMixerComponent getAudioMixerComponent(int index);

    int getAudioMixerComponentCount();

    int getAudioMixerPreset();

    int getAudioMixerPresetCount();

    void setAudioMixerPreset(int preset);

    int getAudioMixerInputCount();

    int getAudioMixerOutputCount();

    int getAudioMixerCrosspoint(int input, int output);

    void setAudioMixerCrosspoint(int input, int output, int level);

    boolean isAudioMixerCrosspointMuteOn(int input, int output);

    void setAudioMixerCrosspointMuteOn(int input, int output, boolean on);

    void processAudioMixerPresetEvent(AudioMixerComponentEvent evt);

    void processAudioMixerCrosspointEvent(AudioMixerComponentEvent evt);

    void processAudioMixerCrosspointMuteEvent(AudioMixerComponentEvent evt);
}
