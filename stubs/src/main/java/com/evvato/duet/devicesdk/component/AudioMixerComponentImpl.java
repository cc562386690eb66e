/*
 * Stand-in for the controller runtime's audio mixer component (the real runtime is not available):
 * keeps the preset, the input/output/preset counts and each crosspoint's level and mute;
 * updateX stores a changed value and reports it to the caller (the device class) as an
 * AudioMixerComponentEvent. The setX requests store the value through updateX; modules override
 * them to send their device protocol. processX hands an event to the caller.
 */
package com.evvato.duet.devicesdk.component;

import java.util.HashMap;
import java.util.Map;

public class AudioMixerComponentImpl implements IAudioMixerComponent {
    private final IAudioMixerComponent caller;
    private final int index;

    private int preset = Integer.MIN_VALUE;
    private int presetCount;
    private int inputCount;
    private int outputCount;
    private final Map crosspointLevels = new HashMap();
    private final Map crosspointMutes = new HashMap();

    public AudioMixerComponentImpl(IAudioMixerComponent caller) {
        this(caller, 1);
    }

    public AudioMixerComponentImpl(IAudioMixerComponent caller, int index) {
        this.caller = caller;
        this.index = index;
    }

    private static String crosspoint(int input, int output) {
        return input + "," + output;
    }

    public int getAudioMixerComponentIndex() {
        return index;
    }

    public IAudioMixerComponent getAudioMixerComponent(int index) {
        return index == 1 ? this : null;
    }

    public int getAudioMixerComponentCount() {
        return 1;
    }

    public int getAudioMixerPreset() {
        return preset;
    }

    public int getAudioMixerPresetCount() {
        return presetCount;
    }

    public void setAudioMixerPreset(int preset) {
        updateAudioMixerPreset(preset);
    }

    public int getAudioMixerInputCount() {
        return inputCount;
    }

    public int getAudioMixerOutputCount() {
        return outputCount;
    }

    public int getAudioMixerCrosspoint(int input, int output) {
        Integer level = (Integer) crosspointLevels.get(crosspoint(input, output));
        return level == null ? Integer.MIN_VALUE : level.intValue();
    }

    public void setAudioMixerCrosspoint(int input, int output, int level) {
        updateAudioMixerCrosspoint(input, output, level);
    }

    public boolean isAudioMixerCrosspointMuteOn(int input, int output) {
        return Boolean.TRUE.equals(crosspointMutes.get(crosspoint(input, output)));
    }

    public void setAudioMixerCrosspointMuteOn(int input, int output, boolean on) {
        updateAudioMixerCrosspointMuteOn(input, output, on);
    }

    public void updateAudioMixerPresetCount(int count) {
        presetCount = count;
    }

    public void updateAudioMixerInputCount(int count) {
        inputCount = count;
    }

    public void updateAudioMixerOutputCount(int count) {
        outputCount = count;
    }

    public void updateAudioMixerPreset(int preset) {
        if (this.preset != preset) {
            this.preset = preset;
            if (caller != null) caller.processAudioMixerPresetEvent(new AudioMixerComponentEvent(caller, preset, index));
        }
    }

    public void updateAudioMixerCrosspoint(int input, int output, int level) {
        if (getAudioMixerCrosspoint(input, output) != level) {
            crosspointLevels.put(crosspoint(input, output), Integer.valueOf(level));
            if (caller != null) caller.processAudioMixerCrosspointEvent(new AudioMixerComponentEvent(caller, input, output, level, index));
        }
    }

    public void updateAudioMixerCrosspointMuteOn(int input, int output, boolean on) {
        if (isAudioMixerCrosspointMuteOn(input, output) != on) {
            crosspointMutes.put(crosspoint(input, output), Boolean.valueOf(on));
            if (caller != null) caller.processAudioMixerCrosspointMuteEvent(new AudioMixerComponentEvent(caller, input, output, on, index));
        }
    }

    /** Reports the current preset and every known crosspoint to the caller. */
    public void refresh() {
        if (caller == null) return;
        caller.processAudioMixerPresetEvent(new AudioMixerComponentEvent(caller, preset, index));
        for (int in = 1; in <= inputCount; in++) {
            for (int out = 1; out <= outputCount; out++) {
                if (crosspointLevels.containsKey(crosspoint(in, out))) {
                    caller.processAudioMixerCrosspointEvent(new AudioMixerComponentEvent(caller, in, out, getAudioMixerCrosspoint(in, out), index));
                }
                if (crosspointMutes.containsKey(crosspoint(in, out))) {
                    caller.processAudioMixerCrosspointMuteEvent(new AudioMixerComponentEvent(caller, in, out, isAudioMixerCrosspointMuteOn(in, out), index));
                }
            }
        }
    }

    /** Forgets the device state (preset and crosspoints); the counts are kept. */
    public void reinitialize() {
        preset = Integer.MIN_VALUE;
        crosspointLevels.clear();
        crosspointMutes.clear();
    }

    public void processAudioMixerPresetEvent(AudioMixerComponentEvent evt) {
        if (caller != null) caller.processAudioMixerPresetEvent(evt);
    }

    public void processAudioMixerCrosspointEvent(AudioMixerComponentEvent evt) {
        if (caller != null) caller.processAudioMixerCrosspointEvent(evt);
    }

    public void processAudioMixerCrosspointMuteEvent(AudioMixerComponentEvent evt) {
        if (caller != null) caller.processAudioMixerCrosspointMuteEvent(evt);
    }
}
