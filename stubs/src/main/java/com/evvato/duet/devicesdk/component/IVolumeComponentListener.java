/*
 * Stand-in for the controller runtime's volume listener: gets the volume component's events (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.component;

public interface IVolumeComponentListener {
    void processVolumeEvent(VolumeComponentEvent evt);

    void processVolumeMuteEvent(VolumeComponentEvent evt);

    void processVolumePresetEvent(VolumeComponentEvent evt);

    void processVolumeRampEvent(VolumeComponentEvent evt);
}
