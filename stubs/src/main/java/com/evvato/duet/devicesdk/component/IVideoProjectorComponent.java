/*
 * Stand-in for the controller runtime's video projector component interface (projector presets) (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.component;

public interface IVideoProjectorComponent {
    IVideoProjectorComponent getVideoProjectorComponent(int index);

    int getVideoProjectorComponentCount();

    int getProjectorPreset();

    int getProjectorPresetCount();

    void setProjectorPreset(int preset);
}
