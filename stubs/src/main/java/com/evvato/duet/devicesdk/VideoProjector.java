/*
 * Stand-in for the controller runtime's device class of a video projector (the real runtime is not
 * available). The component requests and state of the interfaces it implements go to component 1
 * of each kind (get<Kind>Component(1), none here: modules override the lookups); the component
 * events a module's components report to it become feedback on the module's virtual device
 * (ComponentFeedback).
 */
package com.evvato.duet.devicesdk;

import com.evvato.duet.da.NetLinxDevice;
import com.evvato.duet.devicesdk.component.IDisplayComponent2;
import com.evvato.duet.devicesdk.component.ILampComponent;
import com.evvato.duet.devicesdk.component.ILampComponentListener;
import com.evvato.duet.devicesdk.component.IMenuComponent;
import com.evvato.duet.devicesdk.component.ISourceSelectComponent3;
import com.evvato.duet.devicesdk.component.IVideoProjectorComponent;
import com.evvato.duet.devicesdk.component.IVideoProjectorComponent2;
import com.evvato.duet.devicesdk.component.IVolumeComponent;
import com.evvato.duet.devicesdk.component.LampComponentEvent;
import com.evvato.duet.devicesdk.type.PowerState;

import java.util.Properties;

import org.osgi.framework.BundleContext;

public abstract class VideoProjector extends VideoModule
        implements IMenuComponent, ILampComponent, IDisplayComponent2, ISourceSelectComponent3, IVolumeComponent, IVideoProjectorComponent2 {
    public VideoProjector() {
        super();
    }

    public VideoProjector(BundleContext bctxt, NetLinxDevice nd, Properties props) {
        super(bctxt, nd, props);
    }

    // ---- ILampComponent: requests and state go to component 1 ----

    public ILampComponent getLampComponent(int index) {
        return null;
    }

    public int getLampComponentCount() {
        return 0;
    }

    public void addLampComponentListener(ILampComponentListener lstnr) {
        ILampComponent c = getLampComponent(1);
        if (c != null) c.addLampComponentListener(lstnr);
    }

    public void removeLampComponentListener(ILampComponentListener lstnr) {
        ILampComponent c = getLampComponent(1);
        if (c != null) c.removeLampComponentListener(lstnr);
    }

    public PowerState getLampPower() {
        ILampComponent c = getLampComponent(1);
        return c != null ? c.getLampPower() : PowerState.INVALID;
    }

    public void setLampPower(PowerState power) {
        ILampComponent c = getLampComponent(1);
        if (c != null) c.setLampPower(power);
    }

    public void cycleLampPower() {
        ILampComponent c = getLampComponent(1);
        if (c != null) c.cycleLampPower();
    }

    public int getLampTime() {
        ILampComponent c = getLampComponent(1);
        return c != null ? c.getLampTime() : Integer.MIN_VALUE;
    }

    public int getWarmUpTime() {
        ILampComponent c = getLampComponent(1);
        return c != null ? c.getWarmUpTime() : Integer.MIN_VALUE;
    }

    public void setWarmUpTime(int seconds) {
        ILampComponent c = getLampComponent(1);
        if (c != null) c.setWarmUpTime(seconds);
    }

    public int getWarmUpCounter() {
        ILampComponent c = getLampComponent(1);
        return c != null ? c.getWarmUpCounter() : 0;
    }

    public int getCoolDownTime() {
        ILampComponent c = getLampComponent(1);
        return c != null ? c.getCoolDownTime() : Integer.MIN_VALUE;
    }

    public void setCoolDownTime(int seconds) {
        ILampComponent c = getLampComponent(1);
        if (c != null) c.setCoolDownTime(seconds);
    }

    public int getCoolDownCounter() {
        ILampComponent c = getLampComponent(1);
        return c != null ? c.getCoolDownCounter() : 0;
    }

    public boolean isCounterNotificationOn() {
        ILampComponent c = getLampComponent(1);
        return c != null ? c.isCounterNotificationOn() : false;
    }

    public void setCounterNotificationOn(boolean on) {
        ILampComponent c = getLampComponent(1);
        if (c != null) c.setCounterNotificationOn(on);
    }

    public void processLampPowerEvent(LampComponentEvent evt) {
        feedback.processLampPowerEvent(evt);
    }

    public void processLampTimeEvent(LampComponentEvent evt) {
        feedback.processLampTimeEvent(evt);
    }

    public void processWarmUpCounterEvent(LampComponentEvent evt) {
        feedback.processWarmUpCounterEvent(evt);
    }

    public void processCoolDownCounterEvent(LampComponentEvent evt) {
        feedback.processCoolDownCounterEvent(evt);
    }

    // ---- IVideoProjectorComponent2: requests and state go to component 1 ----

    public IVideoProjectorComponent getVideoProjectorComponent(int index) {
        return null;
    }

    public int getVideoProjectorComponentCount() {
        return 0;
    }

    public int getProjectorPreset() {
        IVideoProjectorComponent c = getVideoProjectorComponent(1);
        return c != null ? c.getProjectorPreset() : Integer.MIN_VALUE;
    }

    public int getProjectorPresetCount() {
        IVideoProjectorComponent c = getVideoProjectorComponent(1);
        return c != null ? c.getProjectorPresetCount() : 0;
    }

    public void setProjectorPreset(int preset) {
        IVideoProjectorComponent c = getVideoProjectorComponent(1);
        if (c != null) c.setProjectorPreset(preset);
    }
}
