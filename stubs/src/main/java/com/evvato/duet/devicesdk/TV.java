/*
 * Stand-in for the controller runtime's device class of a TV (the real runtime is not
 * available): only its component lookups (none here: a module of this kind overrides them).
 */
package com.evvato.duet.devicesdk;

import com.evvato.duet.da.NetLinxDevice;
import com.evvato.duet.devicesdk.component.IDisplayComponent;

import java.util.Properties;

import org.osgi.framework.BundleContext;

public abstract class TV extends TunerModule {
    public TV(BundleContext bctxt, NetLinxDevice nd, Properties props) {
        super(bctxt, nd, props);
    }

    public IDisplayComponent getDisplayComponent(int index) {
        return null;
    }
}
