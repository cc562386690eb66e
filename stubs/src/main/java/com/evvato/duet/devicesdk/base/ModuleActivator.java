/*
 * Stand-in for the controller runtime's module start (the real runtime is not available).
 * Builds the module's properties (the part's manifest headers, jar.file.name, then the program's
 * settings for the part), creates the physical device (Physical-Device), constructs the class
 * named by the Module-Class header with (BundleContext, NetLinxDevice, Properties), then calls
 * doNetLinxDeviceInitialization() (true: the physical port is initialized and goes online) and
 * doAddNetLinxDeviceListeners(). stop() calls dispose().
 */
package com.evvato.duet.devicesdk.base;

import com.evvato.duet.core.master.netlinx.DPS;
import com.evvato.duet.da.NetLinxDevice;

import controller.Launcher;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Properties;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class ModuleActivator implements BundleActivator {
    private Module module;
    private NetLinxDevice physical;

    public void start(BundleContext bc) throws Exception {
        Properties props = new Properties();
        Dictionary<String, String> headers = bc.getBundle().getHeaders();
        for (Enumeration<String> e = headers.keys(); e.hasMoreElements();) {
            String key = e.nextElement();
            props.setProperty(key, headers.get(key));
        }
        String location = bc.getBundle().getLocation();
        props.setProperty("jar.file.name", location.indexOf('/') >= 0 ? location.substring(location.indexOf('/')) : location);
        props.putAll(Launcher.settings(location));

        String className = props.getProperty("Module-Class");
        if (className == null) {
            throw new IllegalStateException("no Module-Class header in " + location);
        }
        Class<?> c = bc.getBundle().loadClass(className.trim());
        physical = new NetLinxDevice(new DPS(props.getProperty("Physical-Device", "5001:1:0")), false);
        module = (Module) c.getConstructor(BundleContext.class, NetLinxDevice.class, Properties.class)
                .newInstance(bc, physical, props);
        Launcher.moduleCreated(location, module);
        boolean initializePort = module.doNetLinxDeviceInitialization();
        module.doAddNetLinxDeviceListeners();
        if (initializePort) {
            physical.initialize();
        }
    }

    public void stop(BundleContext bc) throws Exception {
        if (module != null) {
            module.dispose();
            module = null;
        }
        if (physical != null) {
            physical.dispose();
            physical = null;
        }
    }
}
