/*
 * Stand-in for the common part of the controller runtime's device classes that route their
 * interfaces to components (the real runtime is not available): Monitor, VideoProjector,
 * AudioMixer and AudioConferencer, which all implement the volume interface; each names the
 * interfaces it implements. The component requests and state go to component 1 of each kind
 * (get<Kind>Component(1), none here: modules override the lookups); the component events a
 * module's components report to it become feedback on the module's virtual device
 * (ComponentFeedback).
 */
package com.evvato.duet.devicesdk;

import com.evvato.duet.da.NetLinxDevice;
import com.evvato.duet.devicesdk.base.Module;
import com.evvato.duet.devicesdk.component.IVolumeComponent;
import com.evvato.duet.devicesdk.component.VolumeComponentEvent;
import com.evvato.duet.devicesdk.type.LevelRamp;

import java.util.Properties;

import org.osgi.framework.BundleContext;

public abstract class VolumeModule extends Module {
    final ComponentFeedback feedback = new ComponentFeedback(this);

    public VolumeModule() {
        super();
    }

    public VolumeModule(BundleContext bctxt, NetLinxDevice nd, Properties props) {
        super(bctxt, nd, props);
    }

    /** A device class keeps no state of its own: modules refresh their components. */
    public void refresh() {
    }

    /** A device class keeps no state of its own: modules reinitialize their components. */
    public void reinitialize() {
    }

    // ---- IVolumeComponent: requests and state go to component 1 ----

    public IVolumeComponent getVolumeComponent(int index) {
        return null;
    }

    public int getVolumeComponentCount() {
        return 0;
    }

    public int getVolume() {
        IVolumeComponent c = getVolumeComponent(1);
        return c != null ? c.getVolume() : Integer.MIN_VALUE;
    }

    public void setVolume(int level) {
        IVolumeComponent c = getVolumeComponent(1);
        if (c != null) c.setVolume(level);
    }

    public void adjustVolume(int offset) {
        IVolumeComponent c = getVolumeComponent(1);
        if (c != null) c.adjustVolume(offset);
    }

    public boolean isVolumeMuteOn() {
        IVolumeComponent c = getVolumeComponent(1);
        return c != null ? c.isVolumeMuteOn() : false;
    }

    public void setVolumeMuteOn(boolean on) {
        IVolumeComponent c = getVolumeComponent(1);
        if (c != null) c.setVolumeMuteOn(on);
    }

    public void cycleVolumeMute() {
        IVolumeComponent c = getVolumeComponent(1);
        if (c != null) c.cycleVolumeMute();
    }

    public int getVolumePreset() {
        IVolumeComponent c = getVolumeComponent(1);
        return c != null ? c.getVolumePreset() : Integer.MIN_VALUE;
    }

    public int getVolumePresetCount() {
        IVolumeComponent c = getVolumeComponent(1);
        return c != null ? c.getVolumePresetCount() : 0;
    }

    public void setVolumePreset(int preset) {
        IVolumeComponent c = getVolumeComponent(1);
        if (c != null) c.setVolumePreset(preset);
    }

    public LevelRamp getVolumeRamp() {
        IVolumeComponent c = getVolumeComponent(1);
        return c != null ? c.getVolumeRamp() : LevelRamp.INVALID;
    }

    public void setVolumeRamp(LevelRamp ramp) {
        IVolumeComponent c = getVolumeComponent(1);
        if (c != null) c.setVolumeRamp(ramp);
    }

    public void processVolumeEvent(VolumeComponentEvent evt) {
        feedback.processVolumeEvent(evt);
    }

    public void processVolumeMuteEvent(VolumeComponentEvent evt) {
        feedback.processVolumeMuteEvent(evt);
    }

    public void processVolumePresetEvent(VolumeComponentEvent evt) {
        feedback.processVolumePresetEvent(evt);
    }

    public void processVolumeRampEvent(VolumeComponentEvent evt) {
        feedback.processVolumeRampEvent(evt);
    }
}
