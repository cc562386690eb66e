/*
 * Stand-in for the controller runtime's video projector component (the real runtime is not
 * available): keeps the projector preset and preset count; setProjectorPreset stores the preset
 * (modules override it to send their device protocol).
 */
package com.evvato.duet.devicesdk.component;

public class VideoProjectorComponentImpl implements IVideoProjectorComponent2 {
    private final int index;

    private int projectorPreset = Integer.MIN_VALUE;
    private int projectorPresetCount;

    public VideoProjectorComponentImpl(IVideoProjectorComponent caller) {
        this(caller, 1);
    }

    public VideoProjectorComponentImpl(IVideoProjectorComponent caller, int index) {
        this.index = index;
    }

    public int getVideoProjectorComponentIndex() {
        return index;
    }

    public IVideoProjectorComponent getVideoProjectorComponent(int index) {
        return index == 1 ? this : null;
    }

    public int getVideoProjectorComponentCount() {
        return 1;
    }

    public int getProjectorPreset() {
        return projectorPreset;
    }

    public int getProjectorPresetCount() {
        return projectorPresetCount;
    }

    public void setProjectorPreset(int preset) {
        updateProjectorPreset(preset);
    }

    public void updateProjectorPreset(int preset) {
        projectorPreset = preset;
    }

    public void updateProjectorPresetCount(int count) {
        projectorPresetCount = count;
    }

    public void refresh() {
    }

    /** Forgets the device state (the preset is invalid until the device reports it again). */
    public void reinitialize() {
        projectorPreset = Integer.MIN_VALUE;
    }
}
