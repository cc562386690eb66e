/*
 * Stand-in for the controller runtime's NetLinx device object (the real runtime is not available).
 * A virtual device is one a module plays (its Duet-Device); what the module sends out on it is
 * recorded by the master stand-in. A physical device is a port of the controller; what the
 * module sends on it reaches the device stand-in attached there. Events the master delivers
 * come in through handle*Event and go to the listeners.
 */
package com.evvato.duet.da;

import com.evvato.duet.core.master.netlinx.DPS;
import com.evvato.duet.core.master.netlinx.DeviceInfo;
import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.duet.core.master.netlinx.IButtonListener;
import com.evvato.duet.core.master.netlinx.IChannelListener;
import com.evvato.duet.core.master.netlinx.ICustomListener;
import com.evvato.duet.core.master.netlinx.IDataListener;
import com.evvato.duet.core.master.netlinx.ILevelListener;
import com.evvato.duet.core.master.netlinx.Level;

import controller.Master;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetLinxDevice {
    /** The master this device was made under (a later program start makes a new one). */
    private final Master master = Master.get();
    private DPS dps;
    private boolean virtual;
    private final List<IDataListener> dataListeners = new CopyOnWriteArrayList<IDataListener>();
    private final List<IChannelListener> channelListeners = new CopyOnWriteArrayList<IChannelListener>();
    private final List<ILevelListener> levelListeners = new CopyOnWriteArrayList<ILevelListener>();
    private final List<IButtonListener> buttonListeners = new CopyOnWriteArrayList<IButtonListener>();
    private final List<ICustomListener> customListeners = new CopyOnWriteArrayList<ICustomListener>();
    private int channelCount = 255;
    private int levelCount = 8;
    private String duetMake, duetModel, duetVersion;
    private String routerMake, routerModel, routerVersion;
    private String uniqueID;

    public NetLinxDevice() {
    }

    public NetLinxDevice(DPS dps, boolean virtual) {
        this.dps = dps;
        this.virtual = virtual;
        master.register(this);
    }

    public DPS getDPS() {
        return dps;
    }

    public boolean isVirtual() {
        return virtual;
    }

    /** Announces the device to the master; its listeners then get the online event (512). */
    public boolean initialize() {
        if (dps == null) {
            return false;
        }
        master.online(this);
        return true;
    }

    public void dispose() {
        master.unregister(this);
    }

    public void notifyOnline() {
        master.state(this, "ONLINE");
    }

    public void notifyOffline() {
        master.state(this, "OFFLINE");
    }

    public void deviceStandby() {
        master.state(this, "STANDBY");
    }

    public void deviceWake() {
        master.state(this, "WAKE");
    }

    // Listeners

    public void addDataListener(IDataListener l) {
        if (!dataListeners.contains(l)) dataListeners.add(l);
    }

    public void addChannelListener(IChannelListener l) {
        if (!channelListeners.contains(l)) channelListeners.add(l);
    }

    public void addLevelListener(ILevelListener l) {
        if (!levelListeners.contains(l)) levelListeners.add(l);
    }

    public void addButtonListener(IButtonListener l) {
        if (!buttonListeners.contains(l)) buttonListeners.add(l);
    }

    public void addCustomListener(ICustomListener l) {
        if (!customListeners.contains(l)) customListeners.add(l);
    }

    // Events the master delivers to this device

    public boolean hasDataListeners() {
        return !dataListeners.isEmpty();
    }

    public void handleDataEvent(Event evt) {
        for (IDataListener l : dataListeners) l.handleDataEvent(evt);
    }

    public void handleChannelEvent(Event evt) {
        for (IChannelListener l : channelListeners) l.handleChannelEvent(evt);
    }

    public void handleLevelEvent(Event evt) {
        for (ILevelListener l : levelListeners) l.handleLevelEvent(evt);
    }

    public void handleButtonEvent(Event evt) {
        for (IButtonListener l : buttonListeners) l.handleButtonEvent(evt);
    }

    public void handleCustomEvent(Event evt) {
        for (ICustomListener l : customListeners) l.handleCustomEvent(evt);
    }

    // What the module sends out

    public void sendCommand(String text) {
        master.command(this, text);
    }

    public void sendCommand(byte[] command) {
        sendCommand(new String(command));
    }

    public void sendCommand(char[] command) {
        sendCommand(new String(command));
    }

    public void sendCommandWide(String command) {
        sendCommand(command);
    }

    public void sendString(String text) {
        sendString(text.getBytes());
    }

    public void sendString(byte[] bytes) {
        master.string(this, bytes);
    }

    public void sendString(char[] chars) {
        sendString(new String(chars));
    }

    public void sendStringWide(String text) {
        sendString(text);
    }

    public void sendCustom(int aDeviceID, int aPort, int aSystem, int aCustomType, int aCustomLen, int aExtraVal,
            String aText, byte[] aBytes) {
        master.fromModule(this, "CUSTOM " + aCustomType + " " + aText);
    }

    public void sendCustomWide(int aDeviceID, int aPort, int aSystem, int aCustomType, int aCustomLen, int aExtraVal,
            String aText, byte[] aBytes) {
        sendCustom(aDeviceID, aPort, aSystem, aCustomType, aCustomLen, aExtraVal, aText, aBytes);
    }

    public void sendCustom(int aDeviceID, int aPort, int aSystem, int aCustomType, int aCustomLen, int aExtraVal,
            byte[] aBytes1, byte[] aBytes2) {
        sendCustom(aDeviceID, aPort, aSystem, aCustomType, aCustomLen, aExtraVal, new String(aBytes1), aBytes2);
    }

    public void sendCustom(int aDeviceID, int aPort, int aSystem, int aCustomType, int aCustomLen, int aExtraVal,
            char[] aChars1, byte[] aBytes2) {
        sendCustom(aDeviceID, aPort, aSystem, aCustomType, aCustomLen, aExtraVal, new String(aChars1), aBytes2);
    }

    public void sendLevel(int level, Level value) {
        master.level(this, level, value);
    }

    public void on(int channel) {
        master.channel(this, channel, true);
    }

    public void off(int channel) {
        master.channel(this, channel, false);
    }

    public void onFeedbackChannel(int channel) {
        on(channel);
    }

    public void offFeedbackChannel(int channel) {
        off(channel);
    }

    public void onOutputChannel(int channel) {
        on(channel);
    }

    public void offOutputChannel(int channel) {
        off(channel);
    }

    /** As if the device's own button were pushed. */
    public void onInputChannel(int channel) {
        master.fromModule(this, "PUSH " + channel);
    }

    public void offInputChannel(int channel) {
        master.fromModule(this, "RELEASE " + channel);
    }

    // Configuration and identity

    public void setChannelCount(int count) {
        channelCount = count;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setLevelCount(int count) {
        levelCount = count;
    }

    public int getLevelCount() {
        return levelCount;
    }

    public void setLevelType(int level, int[] types) {
    }

    public void setCommandSize(int portNumber, int commandSize) {
    }

    public void setStringSize(int portNumber, int stringSize) {
    }

    public void setDuetInfo(String make, String model, String version) {
        duetMake = make;
        duetModel = model;
        duetVersion = version;
    }

    public void setRouterInfo(String make, String model, String version) {
        routerMake = make;
        routerModel = model;
        routerVersion = version;
    }

    public String getDuetMake() {
        return duetMake;
    }

    public String getDuetModel() {
        return duetModel;
    }

    public String getDuetVersion() {
        return duetVersion;
    }

    public String getRouterMake() {
        return routerMake;
    }

    public String getRouterModel() {
        return routerModel;
    }

    public String getRouterVersion() {
        return routerVersion;
    }

    public void setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
    }

    public String getUniqueID() {
        return uniqueID;
    }

    public int getID() {
        return master.getDeviceId(dps);
    }

    public String getIDString() {
        return String.valueOf(getID());
    }

    public DeviceInfo getDeviceInfo() {
        return new DeviceInfo(dps, getID());
    }

    public String toString() {
        return "NetLinxDevice[" + dps + (virtual ? " virtual]" : "]");
    }
}
