/*
 * Stand-in for the part the controller runtime's device classes with a menu share (the real
 * runtime is not available): the menu interface of Monitor, VideoProjector and AudioConferencer,
 * whose requests go to component 1 (getMenuComponent(1), none here: modules override the lookup).
 */
package com.evvato.duet.devicesdk;

import com.evvato.duet.da.NetLinxDevice;
import com.evvato.duet.devicesdk.component.IMenuComponent;
import com.evvato.duet.devicesdk.type.Button;
import com.evvato.duet.devicesdk.type.Navigation;

import java.util.Properties;

import org.osgi.framework.BundleContext;

public abstract class MenuVolumeModule extends VolumeModule {
    public MenuVolumeModule() {
        super();
    }

    public MenuVolumeModule(BundleContext bctxt, NetLinxDevice nd, Properties props) {
        super(bctxt, nd, props);
    }

    // ---- IMenuComponent: requests and state go to component 1 ----

    public IMenuComponent getMenuComponent(int index) {
        return null;
    }

    public int getMenuComponentCount() {
        return 0;
    }

    public void pressMenuButton(Button button) {
        IMenuComponent c = getMenuComponent(1);
        if (c != null) c.pressMenuButton(button);
    }

    public void moveMenuCursor(Navigation direction) {
        IMenuComponent c = getMenuComponent(1);
        if (c != null) c.moveMenuCursor(direction);
    }

    public void selectMenuItem() {
        IMenuComponent c = getMenuComponent(1);
        if (c != null) c.selectMenuItem();
    }
}
