/*
 * Stand-in for the part the controller runtime's device classes with a tuner share (the real
 * runtime is not available): the source select and tuner station component lookups of Display,
 * TV, Receiver and DigitalVideoRecorder (none here: a module of these kinds overrides them).
 */
package com.evvato.duet.devicesdk;

import com.evvato.duet.da.NetLinxDevice;
import com.evvato.duet.devicesdk.base.Module;
import com.evvato.duet.devicesdk.component.ISourceSelectComponent;
import com.evvato.duet.devicesdk.component.ITunerStationComponent;

import java.util.Properties;

import org.osgi.framework.BundleContext;

public abstract class TunerModule extends Module {
    public TunerModule(BundleContext bctxt, NetLinxDevice nd, Properties props) {
        super(bctxt, nd, props);
    }

    public ISourceSelectComponent getSourceSelectComponent(int index) {
        return null;
    }

    public ITunerStationComponent getTunerStationComponent(int index) {
        return null;
    }
}
