/*
 * Extends the Duet device SDK Utility for the switcher dashboard. It holds an online flag and a
 * data-initialized flag, a virtual NetLinx device built from the Duet-Device property, and a
 * thread-pool request processor created on first use. Each flag setter raises its event only when
 * the value actually changes. Marking data initialized also sets the device online first, so the
 * online event is processed before the data-initialized event. Several hook methods are empty or
 * return fixed values.
 */
package com.evvato.dvxswitcherdashboard.dr1_0_0;

import com.evvato.duet.da.NetLinxDevice;
import com.evvato.duet.devicesdk.Utility;
import com.evvato.duet.devicesdk.base.ModuleComponentEvent;
import com.evvato.itgCommon.lang.time.ITimeConstants;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.commManager.CommManager;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.IITGNetLinxDevice;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.NetLinxUtil;
import com.evvato.itgCommon.moduleCommon.threadPool.IThreadPoolRequest;
import com.evvato.itgCommon.moduleCommon.threadPool.ThreadPoolProcessorImpl;

import java.util.Properties;

import org.osgi.framework.BundleContext;

@SuppressWarnings("deprecation")
public class SuperUtility extends Utility implements ITimeConstants
{
	private boolean _online;
	private boolean _dataInitialized;
	private final IITGNetLinxDevice _virtual;
	private IThreadPoolRequest _threadPool = null;
	protected IITGLogger logger;


	public SuperUtility(BundleContext bctxt, NetLinxDevice nd, Properties props)
	{
		super(bctxt, nd, props);

		// The virtual device is built once from the Duet-Device property and kept in a final
		// field, so getVirtualDevice returns this same instance for the object's lifetime.
		_virtual = NetLinxUtil.createVirtualDevice(props.getProperty("Duet-Device"));
	}
	
	protected void doAddNetLinxDeviceListeners(){ }
	
	protected boolean doNetLinxDeviceInitialization()
	{
		return false;
	}
		
	protected void loadPropertyManager(IITG_Module abstraction)
	{	
	}	
			
	public BundleContext getBundleContext()
	{
		return super.bctxt;
	}

	public CommManager getCommManager()
	{
		// No comm manager is provided here, so callers of this class always receive null.
		return null;
	}

	public Properties getModuleProperties()
	{
		return super.getProperties();
	}

	public IITGNetLinxDevice getVirtualDevice()
	{
		return _virtual;
	}
	
	public boolean isDataInitialized()
	{
		return _dataInitialized;
	}

	public boolean isDeviceOnLine()
	{
		return _online;
	}

	public boolean notDataInitialized()
	{
		return !isDataInitialized();
	}

	public boolean notDeviceOnLine()
	{
		return !isDeviceOnLine();
	}

	public void setDataInitialized(boolean state)
	{
		// Returning early on an unchanged value keeps repeated calls from raising duplicate
		// events.
		if (_dataInitialized == state)
			return;
		_dataInitialized = state;
		// Only a true value reaches the online flag; clearing data initialization leaves the
		// device online.
		if (state)
			setDeviceOnLine(state);
		processDataInitializedEvent(new ModuleComponentEvent(this, state, 1));
	}

	public void setDeviceOnLine(boolean state)
	{
		if (_online == state)
			return;
		_online = state;
		processDeviceOnLineEvent(new ModuleComponentEvent(this, state, 1));
	}
	
	public void pollEvent()
	{
	}
	
	public void heartbeatEvent()
	{
	}
	
	public void setFWVersion(String string)
	{
	}
	
	public NetLinxDevice getModuleNetLinxDevice()
	{
		return super.getNetLinxDevice();
	}
	
	public IThreadPoolRequest getQueueProcessor()
	{
		// The CommandProcessor pool is created on the first call, and that same instance is
		// returned on every later call.
		if (_threadPool == null)
			_threadPool = new ThreadPoolProcessorImpl("CommandProcessor");
		return _threadPool;
	}
}
