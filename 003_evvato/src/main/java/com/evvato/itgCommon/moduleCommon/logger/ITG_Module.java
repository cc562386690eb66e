/*
 * Provides a placeholder module that ITGLogger.getRootModule creates with new ITG_Module when a
 * logger has no module. Every IITG_Module method here either has an empty body or returns null,
 * false or zero, so a caller always gets a default value and triggers no other work. Its only
 * state is one root logger built around the instance itself, which rootlogger hands out.
 */
package com.evvato.itgCommon.moduleCommon.logger;

import com.evvato.duet.core.master.netlinx.Custom;
import com.evvato.duet.core.master.netlinx.DPS;
import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.duet.core.master.netlinx.Level;
import com.evvato.duet.da.NetLinxDevice;
import com.evvato.duet.devicesdk.base.Module;
import com.evvato.duet.util.Timer;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.commManager.CommManager;
import com.evvato.itgCommon.moduleCommon.initializeModule.IInitializeModule;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.IITGNetLinxDevice;
import com.evvato.itgCommon.moduleCommon.properties.interfaces.IPropertyManager;
import com.evvato.itgCommon.moduleCommon.threadPool.IThreadPoolRequest;

import java.util.Date;
import java.util.Properties;

import org.osgi.framework.BundleContext;

public class ITG_Module extends Module implements IITG_Module {
	/**
	 * The root-logger constructor of ITGLogger runs while this field is initialized, and it
	 * receives this before the object's own construction has finished. That constructor keeps this
	 * module as its root module, reads its module properties, and adds the logger as a component
	 * listener on it.
	 */
	private final IITGLogger logger = new ITGLogger(this);

	public void cancelTimer() {}

	public void createNetLinxDevice(final String deviceName) {}

	public void createNetLinxDevice(final DPS dps) {}

	public void dispose() {}

	protected void doAddNetLinxDeviceListeners() {}

	/**
	 * Always reports false, whatever state the module is in.
	 */
	protected boolean doNetLinxDeviceInitialization() {
		return false;
	}

	public Date getDeviceDateTime() {
		return null;
	}

	public String getFWVersion() {
		return null;
	}

	public String getProperty(final String key) {
		return null;
	}

	public int getTimerRepeat() {
		return 0;
	}

	public long getTimerTimeout() {
		return 0L;
	}

	public void handleButtonEvent(final Event event, final int channel, final boolean pushed) {}

	public void handleChannelEvent(final Event event, final int channel, final boolean on) {}

	public void handleCommandEvent(final Event event, final String command) {}

	public void handleCustomEvent(final Event event, final Custom custom) {}

	public void handleDataEvent(final Event event, final int value) {}

	public void handleLevelEvent(final Event event, final int levelNumber, final Level level) {}

	public void handleStringEvent(final Event event, final String text) {}

	public void handleTimerEvent(final Timer timer) {}

	public void handleAdvancedEvent(final Event event) {}

	/**
	 * Always false, because setDataInitialized below stores nothing.
	 */
	public boolean isDataInitialized() {
		return false;
	}

	public void noDriverFound() {}

	public BundleContext getBundleContext() {
		return null;
	}

	public CommManager getCommManager() {
		return null;
	}

	public IInitializeModule getInitializeModule() {
		return null;
	}

	public NetLinxDevice getModuleNetLinxDevice() {
		return null;
	}

	public Properties getModuleProperties() {
		return null;
	}

	public IPropertyManager getPropertyManager() {
		return null;
	}

	public IThreadPoolRequest getQueueProcessor() {
		return null;
	}

	public IITGNetLinxDevice getVirtualDevice() {
		return null;
	}

	public void heartbeatEvent() {}

	/**
	 * Always false, because setDeviceOnLine stores nothing, so the online state never changes.
	 */
	public boolean isDeviceOnLine() {
		return false;
	}

	public void pollEvent() {}

	public void refresh() {}

	/**
	 * Returns the same logger on every call, the one built when this module was constructed.
	 */
	public IITGLogger rootlogger() {
		return logger;
	}

	public void setDataInitialized(final boolean state) {}

	public void setDeviceOnLine(final boolean state) {}

	public void setFWVersion(final String version) {}

	public void passThru(final byte[] data) {}

	public void reinitialize() {}

	public void setProperty(final String key, final String value) {}

	public void setTimerRepeat(final int repeat) {}

	public void setTimerTimeout(final long timeout) {}

	/**
	 * Returns false without starting any timer, and the timer setters above keep nothing.
	 */
	public boolean startTimer() {
		return false;
	}
}
