/*
 * Stand-in for the controller runtime's device class of an audio conferencer (the real runtime is not
 * available). The component requests and state of the interfaces it implements go to component 1
 * of each kind (get<Kind>Component(1), none here: modules override the lookups); the component
 * events a module's components report to it become feedback on the module's virtual device
 * (ComponentFeedback).
 */
package com.evvato.duet.devicesdk;

import com.evvato.duet.da.NetLinxDevice;
import com.evvato.duet.devicesdk.component.IAudioConferencerComponent;
import com.evvato.duet.devicesdk.component.IDialerComponent;
import com.evvato.duet.devicesdk.component.IMenuComponent;
import com.evvato.duet.devicesdk.component.IPowerComponent;
import com.evvato.duet.devicesdk.component.IVolumeComponent;
import com.evvato.duet.devicesdk.component.PowerComponentEvent;
import com.evvato.duet.devicesdk.type.PowerState;

import java.util.Properties;

import org.osgi.framework.BundleContext;

public abstract class AudioConferencer extends MenuVolumeModule
        implements IPowerComponent, IMenuComponent, IDialerComponent, IVolumeComponent, IAudioConferencerComponent {
    public AudioConferencer(BundleContext bctxt, NetLinxDevice nd, Properties props) {
        super(bctxt, nd, props);
    }

    // ---- IPowerComponent: requests and state go to component 1 ----

    public IPowerComponent getPowerComponent(int index) {
        return null;
    }

    public int getPowerComponentCount() {
        return 0;
    }

    public PowerState getPower() {
        IPowerComponent c = getPowerComponent(1);
        return c != null ? c.getPower() : PowerState.INVALID;
    }

    public void setPower(PowerState power) {
        IPowerComponent c = getPowerComponent(1);
        if (c != null) c.setPower(power);
    }

    public void cyclePower() {
        IPowerComponent c = getPowerComponent(1);
        if (c != null) c.cyclePower();
    }

    public void processPowerEvent(PowerComponentEvent evt) {
        feedback.processPowerEvent(evt);
    }

    // ---- IDialerComponent: requests and state go to component 1 ----

    public IDialerComponent getDialerComponent(int index) {
        return null;
    }

    public int getDialerComponentCount() {
        return 0;
    }

    // ---- IAudioConferencerComponent: requests and state go to component 1 ----

    public IAudioConferencerComponent getAudioConferencerComponent(int index) {
        return null;
    }

    public int getAudioConferencerComponentCount() {
        return 0;
    }
}
