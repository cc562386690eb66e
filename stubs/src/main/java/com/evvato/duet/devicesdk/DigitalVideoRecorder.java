/*
 * Stand-in for the controller runtime's device class of a digital video recorder (the real runtime is not
 * available): only its component lookups (none here: a module of this kind overrides them).
 */
package com.evvato.duet.devicesdk;

import com.evvato.duet.da.NetLinxDevice;

import java.util.Properties;

import org.osgi.framework.BundleContext;

public abstract class DigitalVideoRecorder extends TunerModule {
    public DigitalVideoRecorder(BundleContext bctxt, NetLinxDevice nd, Properties props) {
        super(bctxt, nd, props);
    }
}
