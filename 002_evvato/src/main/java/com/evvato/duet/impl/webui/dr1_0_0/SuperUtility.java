package com.evvato.duet.impl.webui.dr1_0_0;

import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.duet.da.NetLinxDevice;
import com.evvato.duet.devicesdk.Utility;
import com.evvato.duet.devicesdk.base.ModuleComponentEvent;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.lang.time.ITimeConstants;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.commManager.CommManager;
import com.evvato.itgCommon.moduleCommon.commandProtocol.CommandProtocol;
import com.evvato.itgCommon.moduleCommon.initializeModule.IInitializeModule;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.IITGNetLinxDevice;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.ISendCommandFeedback;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.NetLinxUtil;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.netLinxMessage.INetLinxMessage;
import com.evvato.itgCommon.moduleCommon.properties.interfaces.IPropertyManager;
import com.evvato.itgCommon.moduleCommon.properties.interfaces.IPropertyManagerInvokeOnSetPropertyEvent;
import com.evvato.itgCommon.moduleCommon.threadPool.IThreadPoolRequest;
import com.evvato.itgCommon.moduleCommon.threadPool.ThreadPoolProcessorImpl;
import com.evvato.itgCommon.moduleCommon.webConfig.WebConfigurationManager;
import com.evvato.itgCommon.moduleCommon.webConfig.configuration.input.ITGWebConfigurationInput;
import com.evvato.itgCommon.moduleCommon.webConfig.interfaces.IWebConfigurationManager;

import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;

import org.osgi.framework.BundleContext;

/**
 * Base module class that delegates property access to the property manager and tracks online and
 * initialized state.
 */
public abstract class SuperUtility extends Utility implements ITimeConstants, IITG_Module {
	//////////////////////////////////////////////
	// ITG significant protected members
	//////////////////////////////////////////////
	protected IInitializeModule _initializeModule;
	/**
	 * Must be assigned by the subclass before any property accessor is called, since they all
	 * dereference it.
	 */
	protected IPropertyManager _propertyManager;

	/** Logger instance. */
	protected IITGLogger logger;

	private boolean _dataInitialized;
	private boolean _online;

	/**
	 * The internal thread pool, created on first use.
	 */
	private IThreadPoolRequest _threadPool = null;


	/**
	 * The virtual device associated with this module.
	 */
	private final IITGNetLinxDevice _virtual;

	/**
	 * Web configuration handler.
	 * 
	 * Subclasses may create or use any existing webconfig manager instances and return the appropriate instance in the getWebConfig() method.
	 */
	protected WebConfigurationManager _webConfig = null;

	/**
	 * Utility classes may include zero or more IWebConfigurationInput entries. Input entries are available for setting and changing defaults in the default
	 * WebConfig instance.
	 */
	protected Map<String, ITGWebConfigurationInput> webConfigurationInputs = null;

	protected ISendCommandFeedback _sendCommandFeedback;

	/**
	 * Constructor for Utility class.
	 * 
	 * @param bctxt - required for FrameStore/OSGi services
	 * 
	 * @param nd - NetLinxDevice provided for convenience
	 * 
	 * @param props - module properties, also used to create the virtual device
	 */
	public SuperUtility(BundleContext bctxt, NetLinxDevice nd, Properties props) {
		super(bctxt, nd, props);
		// The virtual device is derived from the same properties passed to the superclass and
		// never changes afterwards.
		_virtual = NetLinxUtil.createVirtualDevice(props);
	}


	public void doAddNetLinxDeviceListeners() {
		/** Blank on purpose, subclasses should override as needed */
	}


	/**
	 * Returns false by default, meaning no device initialization was performed.
	 */
	public boolean doNetLinxDeviceInitialization() {
		/** Blank on purpose, subclasses should override as needed */
		return false;
	}


	public void addPropertyManagerSetPropertyOnEvent(String propertyKey, IPropertyManagerInvokeOnSetPropertyEvent invokeOnEvent) {
		getPropertyManager().addPropertyManagerSetPropertyOnEvent(propertyKey, invokeOnEvent);
	}


	public String generateReportProperties() {
		return getPropertyManager().generateReportProperties();
	}


	/* (non-Javadoc)
	 * 
	 * @see com.evvato.itgCommon.moduleCommon.IITG_Module#getBundleContext() */
	@Override
	public BundleContext getBundleContext() {
		return super.bctxt;
	}


	/* (non-Javadoc)
	 * 
	 * @see com.evvato.itgCommon.moduleCommon.IITG_Module#getCommManager() */
	@Override
	public CommManager getCommManager() {
		// No communication manager is provided by this base class.
		return null;
	}


	/* (non-Javadoc)
	 * 
	 * @see com.evvato.itgCommon.moduleCommon.IITG_Module#getModuleNetLinxDevice() */
	@Override
	public NetLinxDevice getModuleNetLinxDevice() {
		return super.getNetLinxDevice();
	}


	/* (non-Javadoc)
	 * 
	 * @see com.evvato.itgCommon.moduleCommon.IITG_Module#getModuleProperties() */
	@Override
	public Properties getModuleProperties() {
		return super.getProperties();
	}


	@Override
	public String getProperty(String key) {
		return getPropertyManager().getProperty(key);
	}


	public boolean getProperty(String key, boolean default_value) {
		return getPropertyManager().getProperty(key, default_value);
	}


	public int getProperty(String key, int default_value) {
		return getPropertyManager().getProperty(key, default_value);
	}


	public long getProperty(String key, long default_value) {
		return getPropertyManager().getProperty(key, default_value);
	}


	public Object getProperty(String key, Object default_value) {
		return getPropertyManager().getProperty(key, default_value);
	}


	public String getProperty(String key, String default_value) {
		return getPropertyManager().getProperty(key, default_value);
	}


	@Override
	public IPropertyManager getPropertyManager() {
		return _propertyManager;
	}


	/* (non-Javadoc)
	 * 
	 * @see com.evvato.itgCommon.moduleCommon.IITG_Module#getQueueProcessor() */
	@Override
	public IThreadPoolRequest getQueueProcessor() {
		// Lazily created on first request; the check is not synchronized, so concurrent first
		// calls could each create a pool.
		if (_threadPool == null) {
			_threadPool = new ThreadPoolProcessorImpl("CommandProcessor");
		}
		return _threadPool;
	}


	/* (non-Javadoc)
	 * 
	 * @see com.evvato.itgCommon.moduleCommon.IITG_Module#getVirtualDevice() */
	@Override
	public IITGNetLinxDevice getVirtualDevice() {
		return _virtual;
	}


	@Override
	public void heartbeatEvent() {
	}


	/* (non-Javadoc)
	 * 
	 * @see com.evvato.itgCommon.moduleCommon.IITG_Module#isDataInitialized() */
	@Override
	public boolean isDataInitialized() {
		return _dataInitialized;
	}


	/* (non-Javadoc)
	 * 
	 * @see com.evvato.itgCommon.moduleCommon.IITG_Module#isDeviceOnLine() */
	@Override
	public boolean isDeviceOnLine() {
		return _online;
	}


	public boolean isKnownProperty(String key) {
		return getPropertyManager().isKnownProperty(key);
	}


	public boolean isPropertyMessageHandlingEnabled() {
		return getPropertyManager().isPropertyMessageHandlingEnabled();
	}


	public boolean isValidPropertyManagerHandledMessage(INetLinxMessage msg) {
		return getPropertyManager().isValidPropertyManagerHandledMessage(msg);
	}


	public boolean notDataInitialized() {
		return !isDataInitialized();
	}


	public boolean notDeviceOnLine() {
		return !isDeviceOnLine();
	}


	public boolean notKnownProperty(String key) {
		return getPropertyManager().notKnownProperty(key);
	}


	public boolean notValidPropertyManagerHandledMessage(INetLinxMessage msg) {
		return getPropertyManager().notValidPropertyManagerHandledMessage(msg);
	}


	@Override
	public void pollEvent() {
	}


	public void propertyManagerHandleDataEvent(Event evt) {
		getPropertyManager().propertyManagerHandleDataEvent(evt);
	}


	public void reportProperties() {
		getPropertyManager().reportProperties();
	}


	/* (non-Javadoc)
	 * 
	 * @see com.evvato.itgCommon.moduleCommon.IITG_Module#rootlogger() */
	@Override
	public IITGLogger rootlogger() {
		return logger;
	}


	/* (non-Javadoc)
	 * 
	 * @see com.evvato.itgCommon.moduleCommon.IITG_Module#setDataInitialized(boolean) */
	@Override
	public void setDataInitialized(boolean state) {
		// See if we're changing the state, ignore duplicates
		if (_dataInitialized == state) {
			// Repeated calls with the same state fire no event.
			return;
		}
		_dataInitialized = state;

		/*
		 * Also need to update the online state. If we're initialized we must
		 * be online
		 */
		if (state) {
			// Going initialized forces online first, so listeners see the online event before the
			// initialized event; going uninitialized leaves online unchanged.
			setDeviceOnLine(state);
		}

		processDataInitializedEvent(new ModuleComponentEvent(this, state, 1));
	}


	/* (non-Javadoc)
	 * 
	 * @see com.evvato.itgCommon.moduleCommon.IITG_Module#setDeviceOnLine(boolean) */
	@Override
	public void setDeviceOnLine(boolean state) {
		// See if we're changing the state, ignore duplicates
		if (_online == state) {
			// Repeated calls with the same state fire no event.
			return;
		}
		_online = state;

		processDeviceOnLineEvent(new ModuleComponentEvent(this, state, 1));
	}


	@Override
	public void setFWVersion(String version) {
	}


	@Override
	public void setProperty(String key, String value) {
		getPropertyManager().setProperty(key, value);
	}


	public void setPropertyMessageHandling(boolean disable) {
		getPropertyManager().setPropertyMessageHandling(disable);
	}


	@Override
	public void reinitialize() {
		// Requires logger and the virtual device to be set, otherwise this throws before
		// reinitializing.
		logger.warn("SuperUtility.reinitialize() called @ " + getVirtualDevice().getDPS().toOriginalString());
		logger.debug("getWebConfig() == null: " + (getWebConfig() == null));
		// Web configuration is reinitialized before the superclass so it is ready when module
		// reinitialization runs.
		if (getWebConfig() != null)
			getWebConfig().reinitialize();
		super.reinitialize();
	}


	protected void setWebConfig(WebConfigurationManager webConfig) {
		this._webConfig = webConfig;
	}


	protected IWebConfigurationManager getWebConfig() {
		return _webConfig;
	}


	protected void setWebConfigurationInputs(Map<String, ITGWebConfigurationInput> inputs) {
		webConfigurationInputs = inputs;
	}


	protected Map<String, ITGWebConfigurationInput> getWebConfigurationInputs() {
		return webConfigurationInputs;
	}


	@Override
	public IInitializeModule getInitializeModule() {
		return _initializeModule;
	}


	@Override
	public void handleCommandEvent(Event evt, String cmd) {
		if (evt == null)
			return;
		if (cmd == null || cmd.length() == 0)
			return;

		try {
			logger.info("handleCommandEvent(" + cmd + "): " + evt.getDPS());

			// Commands arriving on port zero or a negative port are ignored.
			int index = evt.getDPS().getPort();
			if (index > 0) {
				// Command text is split at the first "-": "?VOL-10,20" becomes command "VOL",
				// values "10,20", with feedback requested.
				String command = StringUtils.substringBefore(cmd, "-");
				String values = StringUtils.substringAfter(cmd, "-");

				boolean feedback = false;
				if (command.startsWith("?")) {
					command = command.substring(1);
					feedback = true;
				}

				// STATUS queries are consumed here and never reach the subclass or superclass
				// handlers.
				if (command.equalsIgnoreCase("STATUS")) {
					return;
				}

				String[] params = null;

				if (values != null) {
					// Values are parsed as CSV with double quotes, so quoted fields may contain
					// commas.
					ArrayList list = CommandProtocol.parseCSVValue('"', values);
					if (list != null && list.size() > 0) {
						// Params stays null when there are no values, so subclass handlers must
						// accept a null array.
						params = (String[]) list.toArray(new String[list.size()]);
					}
				}

				// Falls back to the superclass only when the subclass reports the command as
				// unhandled.
				if (!handleCommandEvent(index, evt, command, params, feedback)) {
					super.handleCommandEvent(evt, cmd);
				}
			}
		} catch (Exception e) {
			// Any failure is logged and swallowed so one bad command does not stop event handling.
			logger.exception(e, "Exception in handleCommandEvent: ");
		}
	}


	/**
	 * Handle the CommandEvent by index, command, and values.
	 * 
	 * Return true if this method has handled the command or false if further processing is required.
	 * 
	 * @param index
	 * @param evt
	 * @param cmd
	 * @param params
	 * @param feedback
	 * @return true if this method has handled the command or false if further processing is required.
	 */
	abstract protected boolean handleCommandEvent(int index, Event evt, String cmd, String[] params, boolean feedback);


	public ISendCommandFeedback getSendCommandFeedback() {
		return _sendCommandFeedback;
	}
}
