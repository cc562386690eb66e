/*
 * Stand-in for the controller runtime's device class of an audio mixer (the real runtime is not
 * available). The component requests and state of the interfaces it implements go to component 1
 * of each kind (get<Kind>Component(1), none here: modules override the lookups); the component
 * events a module's components report to it become feedback on the module's virtual device
 * (ComponentFeedback).
 * The switcher members are here because modules that add the switcher interface to a mixer
 * rely on the mixer for the switcher state and events.
 */
package com.evvato.duet.devicesdk;

import com.evvato.duet.da.NetLinxDevice;
import com.evvato.duet.devicesdk.component.AudioMixerComponentEvent;
import com.evvato.duet.devicesdk.component.GainComponentEvent;
import com.evvato.duet.devicesdk.component.IAudioMixerComponent;
import com.evvato.duet.devicesdk.component.IGainComponent;
import com.evvato.duet.devicesdk.component.ISwitcherComponent;
import com.evvato.duet.devicesdk.component.IVolumeComponent;
import com.evvato.duet.devicesdk.component.SwitcherComponentEvent;
import com.evvato.duet.devicesdk.type.LevelRamp;

import java.util.Properties;

import org.osgi.framework.BundleContext;

public abstract class AudioMixer extends VolumeModule
        implements IAudioMixerComponent, IVolumeComponent, IGainComponent, ISwitcherComponent {
    public AudioMixer(BundleContext bctxt, NetLinxDevice nd, Properties props) {
        super(bctxt, nd, props);
    }

    // ---- IAudioMixerComponent: requests and state go to component 1 ----

    public IAudioMixerComponent getAudioMixerComponent(int index) {
        return null;
    }

    public int getAudioMixerComponentCount() {
        return 0;
    }

    public int getAudioMixerPreset() {
        IAudioMixerComponent c = getAudioMixerComponent(1);
        return c != null ? c.getAudioMixerPreset() : Integer.MIN_VALUE;
    }

    public int getAudioMixerPresetCount() {
        IAudioMixerComponent c = getAudioMixerComponent(1);
        return c != null ? c.getAudioMixerPresetCount() : 0;
    }

    public void setAudioMixerPreset(int preset) {
        IAudioMixerComponent c = getAudioMixerComponent(1);
        if (c != null) c.setAudioMixerPreset(preset);
    }

    public int getAudioMixerInputCount() {
        IAudioMixerComponent c = getAudioMixerComponent(1);
        return c != null ? c.getAudioMixerInputCount() : 0;
    }

    public int getAudioMixerOutputCount() {
        IAudioMixerComponent c = getAudioMixerComponent(1);
        return c != null ? c.getAudioMixerOutputCount() : 0;
    }

    public int getAudioMixerCrosspoint(int input, int output) {
        IAudioMixerComponent c = getAudioMixerComponent(1);
        return c != null ? c.getAudioMixerCrosspoint(input, output) : Integer.MIN_VALUE;
    }

    public void setAudioMixerCrosspoint(int input, int output, int level) {
        IAudioMixerComponent c = getAudioMixerComponent(1);
        if (c != null) c.setAudioMixerCrosspoint(input, output, level);
    }

    public boolean isAudioMixerCrosspointMuteOn(int input, int output) {
        IAudioMixerComponent c = getAudioMixerComponent(1);
        return c != null ? c.isAudioMixerCrosspointMuteOn(input, output) : false;
    }

    public void setAudioMixerCrosspointMuteOn(int input, int output, boolean on) {
        IAudioMixerComponent c = getAudioMixerComponent(1);
        if (c != null) c.setAudioMixerCrosspointMuteOn(input, output, on);
    }

    public void processAudioMixerPresetEvent(AudioMixerComponentEvent evt) {
        feedback.processAudioMixerPresetEvent(evt);
    }

    public void processAudioMixerCrosspointEvent(AudioMixerComponentEvent evt) {
        feedback.processAudioMixerCrosspointEvent(evt);
    }

    public void processAudioMixerCrosspointMuteEvent(AudioMixerComponentEvent evt) {
        feedback.processAudioMixerCrosspointMuteEvent(evt);
    }

    // ---- IGainComponent: requests and state go to component 1 ----

    public IGainComponent getGainComponent(int index) {
        return null;
    }

    public int getGainComponentCount() {
        return 0;
    }

    public int getGain() {
        IGainComponent c = getGainComponent(1);
        return c != null ? c.getGain() : Integer.MIN_VALUE;
    }

    public void setGain(int level) {
        IGainComponent c = getGainComponent(1);
        if (c != null) c.setGain(level);
    }

    public void adjustGain(int offset) {
        IGainComponent c = getGainComponent(1);
        if (c != null) c.adjustGain(offset);
    }

    public boolean isGainMuteOn() {
        IGainComponent c = getGainComponent(1);
        return c != null ? c.isGainMuteOn() : false;
    }

    public void setGainMuteOn(boolean on) {
        IGainComponent c = getGainComponent(1);
        if (c != null) c.setGainMuteOn(on);
    }

    public void cycleGainMute() {
        IGainComponent c = getGainComponent(1);
        if (c != null) c.cycleGainMute();
    }

    public LevelRamp getGainRamp() {
        IGainComponent c = getGainComponent(1);
        return c != null ? c.getGainRamp() : LevelRamp.INVALID;
    }

    public void setGainRamp(LevelRamp ramp) {
        IGainComponent c = getGainComponent(1);
        if (c != null) c.setGainRamp(ramp);
    }

    public void processGainEvent(GainComponentEvent evt) {
        feedback.processGainEvent(evt);
    }

    public void processGainMuteEvent(GainComponentEvent evt) {
        feedback.processGainMuteEvent(evt);
    }

    public void processGainRampEvent(GainComponentEvent evt) {
        feedback.processGainRampEvent(evt);
    }

    // ---- ISwitcherComponent: requests and state go to component 1 ----

    public ISwitcherComponent getSwitcherComponent(int index) {
        return null;
    }

    public int getSwitcherComponentCount() {
        return 0;
    }

    public int getSwitcherPreset() {
        ISwitcherComponent c = getSwitcherComponent(1);
        return c != null ? c.getSwitcherPreset() : Integer.MIN_VALUE;
    }

    public int getSwitcherPresetCount() {
        ISwitcherComponent c = getSwitcherComponent(1);
        return c != null ? c.getSwitcherPresetCount() : 0;
    }

    public void processSwitchEvent(SwitcherComponentEvent evt) {
        feedback.processSwitchEvent(evt);
    }

    public void processSwitcherPresetEvent(SwitcherComponentEvent evt) {
        feedback.processSwitcherPresetEvent(evt);
    }
}
