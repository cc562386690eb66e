/*
 * Stand-in for the controller runtime's device class of a display monitor (the real runtime is not
 * available). The component requests and state of the interfaces it implements go to component 1
 * of each kind (get<Kind>Component(1), none here: modules override the lookups); the component
 * events a module's components report to it become feedback on the module's virtual device
 * (ComponentFeedback).
 */
package com.evvato.duet.devicesdk;

import com.evvato.duet.da.NetLinxDevice;
import com.evvato.duet.devicesdk.component.IDisplayComponent2;
import com.evvato.duet.devicesdk.component.IMenuComponent;
import com.evvato.duet.devicesdk.component.IMonitorComponent;
import com.evvato.duet.devicesdk.component.IMonitorComponent2;
import com.evvato.duet.devicesdk.component.ISourceSelectComponent3;
import com.evvato.duet.devicesdk.component.IVolumeComponent;

import java.util.Properties;

import org.osgi.framework.BundleContext;

public abstract class Monitor extends VideoModule
        implements IDisplayComponent2, ISourceSelectComponent3, IMenuComponent, IMonitorComponent2, IVolumeComponent {
    public Monitor(BundleContext bctxt, NetLinxDevice nd, Properties props) {
        super(bctxt, nd, props);
    }

    // ---- IMonitorComponent2: requests and state go to component 1 ----

    public IMonitorComponent getMonitorComponent(int index) {
        return null;
    }

    public int getMonitorComponentCount() {
        return 0;
    }
}
