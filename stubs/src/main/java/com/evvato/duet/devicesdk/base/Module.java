/*
 * Stand-in for the controller runtime's module base class (the real runtime is not available).
 * Holds the bundle context, the physical device and the properties; plays the module's virtual
 * device (Duet-Device): commands sent to it reach handleCommandEvent (so do those sent to another
 * port of its device number where the module listens on no device), channels handleChannelEvent,
 * and what the module reports (online 251, data initialized 252, pass-back strings, advanced
 * events) goes out on it and to the module's listeners.
 */
package com.evvato.duet.devicesdk.base;

import com.evvato.duet.core.master.netlinx.DPS;
import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.duet.core.master.netlinx.IChannelListener;
import com.evvato.duet.core.master.netlinx.IDataListener;
import com.evvato.duet.core.master.netlinx.Level;
import com.evvato.duet.core.osgi.Service;
import com.evvato.duet.da.NetLinxDevice;
import com.evvato.duet.util.Timer;
import com.evvato.duet.util.TimerListener;

import controller.Master;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.osgi.framework.BundleContext;

public abstract class Module extends Service implements IModule, TimerListener {
    protected BundleContext bctxt;
    private final NetLinxDevice netLinxDevice;
    private final Properties properties;
    private final List<IModuleComponentListener> listeners = new CopyOnWriteArrayList<IModuleComponentListener>();
    private NetLinxDevice virtualDevice;
    private final Map<Integer, NetLinxDevice> otherPorts = new HashMap<Integer, NetLinxDevice>();
    private boolean passBackOn;
    private boolean portOnLine;

    public Module() {
        this(null, null, null);
    }

    public Module(BundleContext bctxt, NetLinxDevice nd, Properties props) {
        this.bctxt = bctxt;
        this.netLinxDevice = nd;
        this.properties = props != null ? props : new Properties();
        String duetDevice = this.properties.getProperty("Duet-Device");
        if (duetDevice != null && duetDevice.trim().length() > 0) {
            virtualDevice = new NetLinxDevice(new DPS(duetDevice), true);
            virtualDevice.addDataListener(new IDataListener() {
                public void handleDataEvent(Event evt) {
                    if (evt.type == 64) {
                        handleCommandEvent(evt, eventText(evt));
                    } else if (evt.type == 512) {
                        portOnLine = true;
                    } else if (evt.type == 1024) {
                        portOnLine = false;
                    }
                }
            });
            if (!(this instanceof IChannelListener)) { // a module that listens itself gets them itself
                virtualDevice.addChannelListener(new IChannelListener() {
                    public void handleChannelEvent(Event evt) {
                        Module.this.handleChannelEvent(evt, evt.idx, evt.type == 1 || evt.type == 4);
                    }
                });
            }
            virtualDevice.initialize();
            Master.get().module(virtualDevice);
        }
    }

    protected abstract void doAddNetLinxDeviceListeners();

    protected abstract boolean doNetLinxDeviceInitialization();

    public abstract boolean isDataInitialized();

    public abstract boolean isDeviceOnLine();

    public abstract void refresh();

    public abstract void reinitialize();

    public NetLinxDevice getNetLinxDevice() {
        return netLinxDevice;
    }

    public Properties getProperties() {
        return properties;
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    public String getProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    public int getProperty(String key, int defaultValue) {
        try {
            return Integer.parseInt(properties.getProperty(key).trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public long getProperty(String key, long defaultValue) {
        try {
            return Long.parseLong(properties.getProperty(key).trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public void setProperty(String key, String value) {
        if (value == null) {
            properties.remove(key);
        } else {
            properties.setProperty(key, value);
        }
    }

    public String getVersion() {
        return properties.getProperty("Bundle-Version");
    }

    public void setDebugState(int level) {
        setServiceDebugState(level);
        ModuleComponentEvent evt = new ModuleComponentEvent(this, level, 1);
        for (IModuleComponentListener l : listeners) {
            l.processDebugEvent(evt);
        }
    }

    public boolean isPassBackOn() {
        return passBackOn;
    }

    public boolean isPortOnLine() {
        return portOnLine;
    }

    public void log(int level, String msg) {
        if (level <= getDebugState()) {
            Logs.log(this, level, msg);
        }
    }

    public void log(int level, String msg, Throwable t) {
        log(level, msg + ": " + t);
    }

    public void addModuleComponentListener(IModuleComponentListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Commands to the module that the subclass leaves: PASSBACK-0|1, DEBUG-n, REINIT,
     * PASSTHRU-<raw data>; others go to handleAdvancedEvent.
     */
    public void handleCommandEvent(Event evt, String cmd) {
        String name = cmd.indexOf('-') >= 0 ? cmd.substring(0, cmd.indexOf('-')) : cmd;
        String value = cmd.indexOf('-') >= 0 ? cmd.substring(cmd.indexOf('-') + 1).trim() : "";
        try {
            if (name.equalsIgnoreCase("PASSBACK")) {
                passBackOn = Integer.parseInt(value) != 0;
            } else if (name.equalsIgnoreCase("DEBUG")) {
                setDebugState(Integer.parseInt(value));
            } else if (name.equalsIgnoreCase("REINIT")) {
                reinitialize();
            } else if (name.equalsIgnoreCase("PASSTHRU")) {
                passThru(cmd.substring(name.length() + 1).getBytes());
            } else {
                handleAdvancedEvent(evt);
            }
        } catch (NumberFormatException e) {
            log(2, "bad value in command: " + cmd);
        }
    }

    /** Raw data for the device (PASSTHRU-<data>); modules that support it override this. */
    public void passThru(byte[] data) {
    }

    /** A channel of the virtual device pushed or turned on (on true), released or turned off. */
    public void handleChannelEvent(Event evt, int channel, boolean on) {
    }

    public void handleDataEvent(Event evt, int dataType) {
    }

    public void handleAdvancedEvent(Event evt) {
    }

    public void handleTimerEvent(Timer timer) {
    }

    public void processDataInitializedEvent(ModuleComponentEvent evt) {
        feedbackChannel(252, evt.getBoolValue(), evt.getIndex());
        for (IModuleComponentListener l : listeners) {
            l.processDataInitializedEvent(evt);
        }
    }

    public void processDeviceOnLineEvent(ModuleComponentEvent evt) {
        feedbackChannel(251, evt.getBoolValue(), evt.getIndex());
        for (IModuleComponentListener l : listeners) {
            l.processDeviceOnLineEvent(evt);
        }
    }

    /** Device data passed back to the program as a string on the virtual device, while pass-back is on (PASSBACK-1). */
    public void processPassBackEvent(ModuleComponentEvent evt) {
        NetLinxDevice vd = port(evt.getIndex());
        if (passBackOn && vd != null && evt.getStringValue() != null) {
            vd.sendString(evt.getStringValue());
        }
        for (IModuleComponentListener l : listeners) {
            l.processPassBackEvent(evt);
        }
    }

    /** The event object goes out on the virtual device: command, string, channel, button or level. */
    public void processAdvancedEvent(ModuleComponentEvent evt) {
        Event e = evt.getEventObject();
        NetLinxDevice vd = e == null ? null
                : e.dps != null && virtualDevice != null && e.dps.getDevice() == virtualDevice.getDPS().getDevice()
                        ? port(e.dps.getPort()) : port(evt.getIndex());
        if (vd != null) {
            switch (e.type) {
            case 64:
                vd.sendCommand(eventText(e));
                break;
            case 32:
                vd.sendString(eventText(e));
                break;
            case 4:
                vd.on(e.idx);
                break;
            case 8:
                vd.off(e.idx);
                break;
            case 1:
                vd.onInputChannel(e.idx);
                break;
            case 2:
                vd.offInputChannel(e.idx);
                break;
            case 16:
                vd.sendLevel(e.idx, e.dataValue instanceof Level ? (Level) e.dataValue
                        : new Level(((Number) e.dataValue).intValue()));
                break;
            default:
                break;
            }
        }
        for (IModuleComponentListener l : listeners) {
            l.processAdvancedEvent(evt);
        }
    }

    public void dispose() {
        if (virtualDevice != null) {
            virtualDevice.dispose();
        }
        for (NetLinxDevice nd : otherPorts.values()) {
            nd.dispose();
        }
    }

    private void feedbackChannel(int channel, boolean on, int port) {
        NetLinxDevice vd = port(port);
        if (vd != null) {
            if (on) {
                vd.on(channel);
            } else {
                vd.off(channel);
            }
        }
    }

    /** The virtual device, or the same device number on another port. */
    private synchronized NetLinxDevice port(int port) {
        if (virtualDevice == null || port <= 0 || port == virtualDevice.getDPS().getPort()) {
            return virtualDevice;
        }
        NetLinxDevice nd = otherPorts.get(Integer.valueOf(port));
        if (nd == null) {
            DPS d = virtualDevice.getDPS();
            nd = new NetLinxDevice(new DPS(d.getDevice(), port, d.getSystem()), true);
            otherPorts.put(Integer.valueOf(port), nd);
        }
        return nd;
    }

    private static String eventText(Event evt) {
        if (evt.dataValue instanceof byte[]) {
            return new String((byte[]) evt.dataValue);
        }
        if (evt.dataValue instanceof char[]) {
            return new String((char[]) evt.dataValue);
        }
        return String.valueOf(evt.dataValue);
    }
}
