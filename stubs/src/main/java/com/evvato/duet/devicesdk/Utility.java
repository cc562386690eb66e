/*
 * Stand-in for the controller runtime's device class of a utility module, one that drives no
 * device component (the real runtime is not available).
 */
package com.evvato.duet.devicesdk;

import com.evvato.duet.da.NetLinxDevice;
import com.evvato.duet.devicesdk.base.Module;

import java.util.Properties;

import org.osgi.framework.BundleContext;

public abstract class Utility extends Module {
    public Utility(BundleContext bctxt, NetLinxDevice nd, Properties props) {
        super(bctxt, nd, props);
    }

    /** A device class keeps no state of its own: modules refresh what they keep. */
    public void refresh() {
    }

    /** A device class keeps no state of its own: modules reinitialize what they keep. */
    public void reinitialize() {
    }
}
