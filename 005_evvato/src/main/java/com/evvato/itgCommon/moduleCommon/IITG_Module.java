package com.evvato.itgCommon.moduleCommon;

import com.evvato.duet.da.NetLinxDevice;
import com.evvato.duet.devicesdk.base.IModule;
import com.evvato.itgCommon.moduleCommon.commManager.CommManager;
import com.evvato.itgCommon.moduleCommon.initializeModule.IInitializeModule;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.IITGNetLinxDevice;
import com.evvato.itgCommon.moduleCommon.properties.interfaces.IPropertyManager;
import com.evvato.itgCommon.moduleCommon.threadPool.IThreadPoolRequest;

import java.util.Properties;

import org.osgi.framework.BundleContext;

/**
 *
 * ITG Modules specific Interface
 *
 *
 */
public interface IITG_Module extends IModule {

	/**
	 *
	 * this method return the bundleContext of this module if registered in an
	 * OSGI environment. Else returns null
	 *
	 */
	public BundleContext getBundleContext();

	/**
	 * This gives the comm manager that the queue uses for sending, locking and response timers.
	 */
	public CommManager getCommManager();

	/**
	 * return the instance of thisModules inititalize module class. Both spellings name the same
	 * method: an implementation overrides one of them.
	 *
	 */
	public default IInitializeModule getInitalizeModule() { return getInitializeModule(); }

	public default IInitializeModule getInitializeModule() { return getInitalizeModule(); }

	/**
	 * This gives the NetLinx device that represents the module itself.
	 */
	public NetLinxDevice getModuleNetLinxDevice();

	/**
	 * This gives the module's Properties. Queue settings such as Queue_Interval_MS are read
	 * through the module.
	 */
	public Properties getModuleProperties();

	/**
	 * This gives the property manager that holds the module's configurable settings.
	 */
	public IPropertyManager getPropertyManager();

	/**
	 * return the IThreadPoolRequest queue processor for this module
	 *
	 */

	public IThreadPoolRequest getQueueProcessor();

	/**
	 * This gives the virtual device that the module exposes to NetLinx code.
	 */
	public IITGNetLinxDevice getVirtualDevice();

	/**
	 * heartbeat event handler for this device
	 *
	 */
	public void heartbeatEvent();

	/**
	 * Getter method for isDeviceOnline flag
	 *
	 *
	 */
	public boolean isDeviceOnLine();

	/**
	 *
	 * poll event handler for this device
	 *
	 */
	public void pollEvent();

	/**
	 *
	 * refresh this device
	 *
	 */
	public void refresh();

	/**
	 * impelemtation should return the ITGlogger being used for this Device
	 * instance to any Object that has a copy of this abstraction
	 *
	 */
	public IITGLogger rootlogger();

	/**
	 * Setter method for isDataInitialized.
	 *
	 * @param dataInitialized
	 *
	 */
	public void setDataInitialized(final boolean dataInitialized);

	/**
	 *
	 * Setter method for isDeviceOnline flag
	 *
	 * @param deviceOnLine
	 *
	 */
	public void setDeviceOnLine(final boolean deviceOnLine);

	/**
	 * this method is to set the firmware string for this device.
	 *
	 * @param fwVersion
	 *
	 */
	public void setFWVersion(final String fwVersion);

}
