/*
 * Stand-in for the controller runtime's device class of a receiver (the real runtime is not
 * available): only its component lookups (none here: a module of this kind overrides them).
 */
package com.evvato.duet.devicesdk;

import com.evvato.duet.da.NetLinxDevice;
import com.evvato.duet.devicesdk.base.Module;
import com.evvato.duet.devicesdk.component.IReceiverComponent2;
import com.evvato.duet.devicesdk.component.ISourceSelectComponent;
import com.evvato.duet.devicesdk.component.ITunerStationComponent;

import java.util.Properties;

import org.osgi.framework.BundleContext;

public abstract class Receiver extends Module {
    public Receiver(BundleContext bctxt, NetLinxDevice nd, Properties props) {
        super(bctxt, nd, props);
    }

    public IReceiverComponent2 getReceiverComponent(int index) {
        return null;
    }

    public ISourceSelectComponent getSourceSelectComponent(int index) {
        return null;
    }

    public ITunerStationComponent getTunerStationComponent(int index) {
        return null;
    }
}
