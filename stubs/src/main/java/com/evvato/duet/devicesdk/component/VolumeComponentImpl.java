/*
 * Stand-in for the controller runtime's volume component (the real runtime is not available):
 * keeps volume, mute, preset and ramp; updateX stores a changed value and reports it to the caller
 * (the device class) as a VolumeComponentEvent. The setX/adjustX/cycleX requests store the value
 * through updateX; modules override them to send their device protocol.
 */
package com.evvato.duet.devicesdk.component;

import com.evvato.duet.devicesdk.base.ComponentEventObjectPool;
import com.evvato.duet.devicesdk.base.ComponentEventPoolableObjectFactory;
import com.evvato.duet.devicesdk.type.LevelRamp;

import java.util.Vector;

public class VolumeComponentImpl implements IVolumeComponent {
    private final IVolumeComponent caller;
    private final int index;
    private final ComponentEventObjectPool pool = new ComponentEventObjectPool(new ComponentEventPoolableObjectFactory(VolumeComponentEvent.class));
    private final Vector listeners = new Vector();

    private int volume = Integer.MIN_VALUE;
    private boolean volumeMute;
    private int volumePreset = Integer.MIN_VALUE;
    private int volumePresetCount = Integer.MIN_VALUE;
    private LevelRamp volumeRamp = LevelRamp.INVALID;

    public VolumeComponentImpl(IVolumeComponent caller) {
        this(caller, 1);
    }

    public VolumeComponentImpl(IVolumeComponent caller, int index) {
        this.caller = caller;
        this.index = index;
    }

    public int getVolumeComponentIndex() {
        return index;
    }

    public IVolumeComponent getVolumeComponent(int index) {
        return index == 1 ? this : null;
    }

    public int getVolumeComponentCount() {
        return 1;
    }

    public void addVolumeComponentListener(IVolumeComponentListener lstnr) {
        listeners.add(lstnr);
    }

    public void removeVolumeComponentListener(IVolumeComponentListener lstnr) {
        listeners.remove(lstnr);
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int level) {
        updateVolume(level);
    }

    public void adjustVolume(int offset) {
        setVolume((volume == Integer.MIN_VALUE ? 0 : volume) + offset);
    }

    public boolean isVolumeMuteOn() {
        return volumeMute;
    }

    public void setVolumeMuteOn(boolean on) {
        updateVolumeMute(on);
    }

    public void cycleVolumeMute() {
        setVolumeMuteOn(!isVolumeMuteOn());
    }

    public int getVolumePreset() {
        return volumePreset;
    }

    public int getVolumePresetCount() {
        return volumePresetCount;
    }

    public void setVolumePreset(int preset) {
        updateVolumePreset(preset);
    }

    public LevelRamp getVolumeRamp() {
        return volumeRamp;
    }

    public void setVolumeRamp(LevelRamp ramp) {
        updateVolumeRamp(ramp);
    }

    public void updateVolume(int level) {
        if (volume != level) {
            volume = level;
            VolumeComponentEvent evt = (VolumeComponentEvent) pool.borrowObject(caller, level, index);
            if (caller != null) caller.processVolumeEvent(evt);
            pool.returnObject(evt);
        }
    }

    public void updateVolumeMute(boolean on) {
        if (volumeMute != on) {
            volumeMute = on;
            VolumeComponentEvent evt = (VolumeComponentEvent) pool.borrowObject(caller, on, index);
            if (caller != null) caller.processVolumeMuteEvent(evt);
            pool.returnObject(evt);
        }
    }

    public void updateVolumePreset(int preset) {
        if (volumePreset != preset) {
            volumePreset = preset;
            VolumeComponentEvent evt = (VolumeComponentEvent) pool.borrowObject(caller, preset, index);
            if (caller != null) caller.processVolumePresetEvent(evt);
            pool.returnObject(evt);
        }
    }

    public void updateVolumePresetCount(int count) {
        volumePresetCount = count;
    }

    public void updateVolumeRamp(LevelRamp ramp) {
        if (ramp != null && !ramp.equals(volumeRamp)) {
            volumeRamp = ramp;
            VolumeComponentEvent evt = (VolumeComponentEvent) pool.borrowObject(caller, ramp, index);
            if (caller != null) caller.processVolumeRampEvent(evt);
            pool.returnObject(evt);
        }
    }

    /** Reports the current volume, mute, preset and ramp to the caller. */
    public void refresh() {
        if (caller == null) return;
        caller.processVolumeEvent((VolumeComponentEvent) pool.borrowObject(caller, volume, index));
        caller.processVolumeMuteEvent((VolumeComponentEvent) pool.borrowObject(caller, volumeMute, index));
        caller.processVolumePresetEvent((VolumeComponentEvent) pool.borrowObject(caller, volumePreset, index));
        caller.processVolumeRampEvent((VolumeComponentEvent) pool.borrowObject(caller, volumeRamp, index));
    }

    /** Forgets the device state (values become invalid until the device reports them again). */
    public void reinitialize() {
        volume = Integer.MIN_VALUE;
        volumeMute = false;
        volumePreset = Integer.MIN_VALUE;
        volumeRamp = LevelRamp.INVALID;
    }

    public void processVolumeEvent(VolumeComponentEvent evt) {
        for (int i = 0; i < listeners.size(); i++) ((IVolumeComponentListener) listeners.get(i)).processVolumeEvent(evt);
    }

    public void processVolumeMuteEvent(VolumeComponentEvent evt) {
        for (int i = 0; i < listeners.size(); i++) ((IVolumeComponentListener) listeners.get(i)).processVolumeMuteEvent(evt);
    }

    public void processVolumePresetEvent(VolumeComponentEvent evt) {
        for (int i = 0; i < listeners.size(); i++) ((IVolumeComponentListener) listeners.get(i)).processVolumePresetEvent(evt);
    }

    public void processVolumeRampEvent(VolumeComponentEvent evt) {
        for (int i = 0; i < listeners.size(); i++) ((IVolumeComponentListener) listeners.get(i)).processVolumeRampEvent(evt);
    }
}
