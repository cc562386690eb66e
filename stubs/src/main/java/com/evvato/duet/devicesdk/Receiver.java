/*
 * Stand-in for the controller runtime's device class of a receiver (the real runtime is not
 * available): only its component lookups (none here: a module of this kind overrides them).
 */
package com.evvato.duet.devicesdk;

import com.evvato.duet.da.NetLinxDevice;
import com.evvato.duet.devicesdk.component.IReceiverComponent2;

import java.util.Properties;

import org.osgi.framework.BundleContext;

public abstract class Receiver extends TunerModule {
    public Receiver(BundleContext bctxt, NetLinxDevice nd, Properties props) {
        super(bctxt, nd, props);
    }

    public IReceiverComponent2 getReceiverComponent(int index) {
        return null;
    }
}
