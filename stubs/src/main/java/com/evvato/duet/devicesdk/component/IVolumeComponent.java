/*
 * Stand-in for the controller runtime's volume component interface (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.component;

import com.evvato.duet.devicesdk.type.LevelRamp;

public interface IVolumeComponent extends IVolumeComponentListener {
    IVolumeComponent getVolumeComponent(int index);

    int getVolumeComponentCount();

    int getVolume();

    void setVolume(int level);

    void adjustVolume(int offset);

    boolean isVolumeMuteOn();

    void setVolumeMuteOn(boolean on);

    void cycleVolumeMute();

    int getVolumePreset();

    int getVolumePresetCount();

    void setVolumePreset(int preset);

    LevelRamp getVolumeRamp();

    void setVolumeRamp(LevelRamp ramp);
}
