/*
 * Gives a module base class that keeps the logger, property manager, virtual device and web
 * configuration in fields for subclasses to fill. It tracks two flags, data initialized and device
 * online, each mirrored on a virtual-device channel (252 and 251) and announced through a
 * ModuleComponentEvent. Turning data initialized on turns the device online first. Incoming
 * send_command text is split into a command, a query flag and CSV parameters and passed to the
 * abstract handleCommandEvent overload that subclasses must supply. Every remaining module
 * callback is an empty default returning null, false or zero.
 */
package com.evvato.duet.webservices.server;

import com.evvato.duet.core.master.netlinx.Custom;
import com.evvato.duet.core.master.netlinx.DPS;
import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.duet.core.master.netlinx.Level;
import com.evvato.duet.da.NetLinxDevice;
import com.evvato.duet.devicesdk.base.ModuleComponentEvent;
import com.evvato.duet.util.Timer;
import com.evvato.duet.webservices.server.interfaces.IWebServicesManager;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.commManager.CommManager;
import com.evvato.itgCommon.moduleCommon.commandProtocol.CommandProtocol;
import com.evvato.itgCommon.moduleCommon.initializeModule.IInitializeModule;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.IITGNetLinxDevice;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.ISendCommandFeedback;
import com.evvato.itgCommon.moduleCommon.properties.interfaces.IPropertyManager;
import com.evvato.itgCommon.moduleCommon.threadPool.IThreadPoolRequest;
import com.evvato.itgCommon.moduleCommon.threadPool.ThreadPoolProcessorImpl;
import com.evvato.itgCommon.moduleCommon.webConfig.WebConfigurationManager;
import com.evvato.itgCommon.moduleCommon.webConfig.configuration.input.ITGWebConfigurationInput;
import com.evvato.itgCommon.moduleCommon.webConfig.interfaces.IWebConfigurationManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.osgi.framework.BundleContext;

public abstract class Super implements IITG_Module, IWebServicesManager {
	protected IInitializeModule _initializeModule;
	protected IITGLogger logger;
	
	protected IPropertyManager _propertyManager;

	/**
	 * Virtual device whose feedback and output channels 251 and 252 the two state setters switch;
	 * it must be assigned before either setter sees a change, as both dereference it without a
	 * null check.
	 */
	protected IITGNetLinxDevice _virtual;

	protected ISendCommandFeedback _sendCommandFeedback;

	/**
	 * Built lazily by getQueueProcessor on its first call and reused after that, so every caller
	 * shares the one pool named CommandProcessor.
	 */
	private IThreadPoolRequest _threadPool = null;

	private boolean _dataInitialized;

	private boolean _online;
	
	protected WebConfigurationManager _webConfig = null;
	protected Map<String, ITGWebConfigurationInput> webConfigurationInputs = null;

	@Override
	public IITGLogger rootlogger() {
		return logger;
	}

	@Override
	public IITGNetLinxDevice getVirtualDevice() {
		return _virtual;
	}

	@Override
	public IInitializeModule getInitializeModule() {
		return _initializeModule;
	}

	@Override
	public void setDataInitialized(final boolean state) {
		// Returning on an unchanged state keeps the channels and the event from firing twice for
		// the same transition.
		if (_dataInitialized == state) {
			return;
		}

		_dataInitialized = state;

		// On true, setDeviceOnLine(true) runs first, so channel 251 and its event come before 252;
		// on false the online flag is left as it is.
		if (state) {
			/**
			 * Initialized data implies the device is online.
			 */
			setDeviceOnLine(state);

			/**
			 * Data initialized at channel 252
			 */
			getVirtualDevice().onFeedbackChannel(252);
			getVirtualDevice().onOutputChannel(252);
		}
		else {
			getVirtualDevice().offFeedbackChannel(252);
			getVirtualDevice().offOutputChannel(252);
		}

		// The event is raised only after the channels are updated, carrying the new state and the
		// value 1.
		processDataInitializedEvent(new ModuleComponentEvent(this, state, 1));
	}

	@Override
	public void setDeviceOnLine(final boolean state) {
		if (_online == state) {
			return;
		}

		_online = state;

		if (state) {
			/**
			 * Device online at channel 251
			 */
			getVirtualDevice().onFeedbackChannel(251);
			getVirtualDevice().onOutputChannel(251);
		}
		else {
			getVirtualDevice().offFeedbackChannel(251);
			getVirtualDevice().offOutputChannel(251);
		}

		processDeviceOnLineEvent(new ModuleComponentEvent(this, state, 1));
	}

	@Override
	public boolean isDataInitialized() {
		return _dataInitialized;
	}

	@Override
	public boolean isDeviceOnLine() {
		return _online;
	}

	@Override
	public void reinitialize() {
		// With no web configuration manager set, reinitialize does nothing.
		if (getWebConfig() != null) {
			getWebConfig().reinitialize();
		}
	}

	@Override
	public IPropertyManager getPropertyManager() {
		return _propertyManager;
	}

	@Override
	public void setProperty(final String key, final String value) {
		// Every property accessor delegates to _propertyManager, so it must be set before any of
		// them is called.
		getPropertyManager().setProperty(key, value);
	}

	@Override
	public String getProperty(final String key) {
		return getPropertyManager().getProperty(key);
	}

	/**
	 * The typed overloads pass the caller's default straight to the property manager, which
	 * decides when it applies.
	 */
	public boolean getProperty(final String key, final boolean default_value) {
		return getPropertyManager().getProperty(key, default_value);
	}

	public int getProperty(final String key, final int default_value) {
		return getPropertyManager().getProperty(key, default_value);
	}

	public long getProperty(final String key, final long default_value) {
		return getPropertyManager().getProperty(key, default_value);
	}

	public Object getProperty(final String key, final Object default_value) {
		return getPropertyManager().getProperty(key, default_value);
	}

	public String getProperty(final String key, final String default_value) {
		return getPropertyManager().getProperty(key, default_value);
	}

	@Override
	public ISendCommandFeedback getSendCommandFeedback() {
		return _sendCommandFeedback;
	}

	@Override
	public IThreadPoolRequest getQueueProcessor() {
		if (null == _threadPool) {
			_threadPool = new ThreadPoolProcessorImpl("CommandProcessor");
		}

		return _threadPool;
	}

	/**
	 * The setter takes the concrete WebConfigurationManager, while getWebConfig hands out only its
	 * interface.
	 */
	protected void setWebConfig(WebConfigurationManager webConfig) {
		_webConfig = webConfig;
	}

	protected IWebConfigurationManager getWebConfig() {
		return _webConfig;
	}

	protected void setWebConfigurationInputs(Map<String, ITGWebConfigurationInput> inputs) {
		webConfigurationInputs = inputs;
	}
	
	/**
	 * Default processing for send_commands: parses the command and its parameters
	 * and passes them on to the abstract handler.<br>
	 * 
	 * @param evt
	 * 
	 * @param cmd
	 */
	public void handleCommandEvent(final Event evt, final String cmd) {
		if (null == evt) {
			return;
		}

		// Null or empty command text is ignored without logging.
		if ((null == cmd) || (cmd.length() == 0)) {
			return;
		}

		try {
			logger.info("handleCommandEvent(" + cmd + "): " + evt.getDPS());

			// The event's port becomes evtIndex for the handler; port 0 and below are dropped
			// after the log line.
			final int index = evt.getDPS().getPort();

			/**
			 * Port 0 is not handled.
			 */
			if (index > 0) {
				/**
				 * Command format: COMMAND-PARAM1,PARAM2,...
				 * A leading "?" marks a query.
				 */

				String command = StringUtils.substringBefore(cmd, "-");
				final String values = StringUtils.substringAfter(cmd, "-");

				boolean feedback = false;

				// A leading '?' is removed and sets the query flag, so a command read as "?VOLUME"
				// reaches the handler as VOLUME with query true.
				if (command.startsWith("?")) {
					command = command.substring(1);
					feedback = true;
				}

				// STATUS, in any letter case and with or without '?', is never passed on.
				if (!command.equalsIgnoreCase("STATUS")) {
					String[] params = null;

					// params stays null unless values is non-null and the CSV parse, with '"' as
					// the quote character, yields at least one entry, so the handler must accept a
					// null array.
					if (null != values) {
						final ArrayList<String> list = CommandProtocol.parseCSVValue('"', values);
						if ((null != list) && (list.size() > 0)) {
							params = list.toArray(new String[list.size()]);
						}
					}

					// The boolean returned by the handler is not used here.
					handleCommandEvent(index, evt, command, params, feedback);
				}
			}
		}
		catch (final Exception e) {
			// Any exception from parsing or from the handler is logged and kept from reaching the
			// caller.
			logger.exception(e, "Exception in handleCommandEvent: ");
		}
	}

	/**
	 * Must be overwritten.
	 * 
	 * Return true if event handled.
	 * 
	 * @return boolean true if the command is handled by the module
	 * 
	 * @param evtIndex
	 * 
	 * @param evt
	 * 
	 * @param cmd
	 * 
	 * @param values
	 * 
	 * @param query
	 */
	protected abstract boolean handleCommandEvent(final int evtIndex, final Event evt, final String cmd, final String[] values, final boolean query);

	/**
	 * Each method from here to the end of the class is empty or returns null, false or zero;
	 * subclasses override the ones they need.
	 */
	public void createNetLinxDevice(DPS dps) {
		/* Noop */
	}

	public void handleDataEvent(Event event, int cmd) {
		/* Noop */
	}

	public void handleButtonEvent(Event event, int button, boolean pushed) {
		/* Noop */
	}

	public void handleChannelEvent(Event event, int channel, boolean pushed) {
		/* Noop */
	}

	public void handleCustomEvent(Event event, Custom custom) {
		/* Noop */
	}

	public void handleLevelEvent(Event event, int index, Level level) {
		/* Noop */
	}

	public void handleStringEvent(Event event, String cmd) {
		/* Noop */
	}

	public void cancelTimer() {
		/* Noop */
	}

	public void dispose() {
		/* Noop */
	}

	public Date getDeviceDateTime() {
		return null;
	}

	public String getFWVersion() {
		/* Noop */
		return null;
	}

	public int getTimerRepeat() {
		/* Noop */
		return 0;
	}

	public long getTimerTimeout() {
		/* Noop */
		return 0l;
	}

	@Override
	public String getVersion() {
		/* Noop */
		return null;
	}

	public void handleAdvancedEvent(Event ae) {
		/* Noop */
	}

	public boolean isPassBackOn() {
		/* Noop */
		return false;
	}

	/**
	 * Port online always reads false here, independent of the _online flag that isDeviceOnLine
	 * reports.
	 */
	public boolean isPortOnLine() {
		/* Noop */
		return false;
	}

	public void passThru(byte[] data) {
		/* Noop */
	}

	public void setDeviceDateTime(Date d) {
		/* Noop */
	}

	@Override
	public void setFWVersion(String version) {
		/* Noop */
	}

	public void setPassBackOn(boolean on) {
		/* Noop */
	}

	public void setTimerRepeat(int timerRepeat) {
		/* Noop */
	}

	public void setTimerTimeout(long timerDuration) {
		/* Noop */
	}

	public boolean startTimer() {
		/* Noop */
		return false;
	}

	@Override
	public void processPassBackEvent(ModuleComponentEvent evt) {
		/* Noop */
	}

	public void processPortOnLineEvent(ModuleComponentEvent evt) {
		/* Noop */
	}

	public void handleTimerEvent(Timer timer) {
		/* Noop */
	}

	@Override
	public void heartbeatEvent() {
		/* Noop */
	}

	@Override
	public void pollEvent() {
		/* Noop */
	}

	@Override
	public void refresh() {
		/* Noop */
	}

	/**
	 * The CommManager, BundleContext and module NetLinxDevice getters return null unless a
	 * subclass overrides them.
	 */
	@Override
	public CommManager getCommManager() {
		return null;
	}

	@Override
	public BundleContext getBundleContext() {
		return null;
	}

	@Override
	public NetLinxDevice getModuleNetLinxDevice() {
		return null;
	}

	public void noDriverFound() {
		/* Noop */
	}

}
