/*
 * Stand-in for the controller runtime's device class of a set-top box (the real runtime is not
 * available): only its component lookups (none here: a module of this kind overrides them).
 */
package com.evvato.duet.devicesdk;

import com.evvato.duet.da.NetLinxDevice;
import com.evvato.duet.devicesdk.base.Module;
import com.evvato.duet.devicesdk.component.ITunerStationComponent;

import java.util.Properties;

import org.osgi.framework.BundleContext;

public abstract class SettopBox extends Module {
    public SettopBox(BundleContext bctxt, NetLinxDevice nd, Properties props) {
        super(bctxt, nd, props);
    }

    public ITunerStationComponent getTunerStationComponent(int index) {
        return null;
    }
}
