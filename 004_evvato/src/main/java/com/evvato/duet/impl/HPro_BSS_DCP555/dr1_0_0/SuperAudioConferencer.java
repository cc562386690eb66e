/*
 * Serves as the AudioConferencer device that the DCP555 module code calls back into, holding the
 * virtual NetLinx device, a map of port devices and shared helpers (thread pool, command feedback
 * sender, object process mapping, JSON mapper) that are created on first use.
 * initializeSuperComponents fills ports 1 to 28 and registers the DCP module as listener on each,
 * so the logger and module should be assigned before it runs. The online and data-initialized
 * flags raise events only when they change. reinitialize clears both flags, then refreshes through
 * the object process mapping. Property reads go through the property manager, while writes go to
 * both it and the superclass.
 */
package com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0;

import com.evvato.duet.core.master.netlinx.DPS;
import com.evvato.duet.da.NetLinxDevice;
import com.evvato.duet.devicesdk.AudioConferencer;
import com.evvato.duet.devicesdk.base.ModuleComponentEvent;
import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.dcpImpl.DCPCommManager;
import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.dcpImpl.ObjectProcessMappingImpl;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.lang.text.SystemUtils;
import com.evvato.itgCommon.lang.time.DateFunctions;
import com.evvato.itgCommon.lang.time.ITimeConstants;
import com.evvato.itgCommon.moduleCommon.commManager.CommManager;
import com.evvato.itgCommon.moduleCommon.commandUtils.ICommandBuilder;
import com.evvato.itgCommon.moduleCommon.initializeModule.IInitializeModule;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLoggerStackTrace;
import com.evvato.itgCommon.moduleCommon.logger.bannerLogger.BannerLogger;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.IITGNetLinxDevice;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.ISendCommandFeedback;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.NetLinxUtil;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.SendCommandFeedback;
import com.evvato.itgCommon.moduleCommon.properties.interfaces.IPropertyManager;
import com.evvato.itgCommon.moduleCommon.threadPool.IThreadPoolRequest;
import com.evvato.itgCommon.moduleCommon.threadPool.ThreadPoolProcessorImpl;
import com.fasterxml.jackson.core.util.DefaultPrettyPrinter;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.osgi.framework.BundleContext;

public class SuperAudioConferencer extends AudioConferencer implements ITimeConstants, IHPro_BSS_DCP555
{
	/**
	 * Backs every getProperty overload and setProperty, each of which dereferences it; no code in
	 * this class assigns it.
	 */
	protected IPropertyManager _propertyManager;
	
	/**
	 * Stays null until assigned elsewhere, yet initializeSuperComponents, postDevMessage and
	 * refresh all call through it.
	 */
	protected IITGLogger logger = null;
	
	/**
	 * Device on-line status
	 *
	 */
	private boolean _online;
	
	/**
	 * Changed only through setDataInitialized, which raises an event on each real transition.
	 */
	private boolean _dataInitalized;
	
	/**
	 * Built from the module properties in the constructor; it is stored as the port 1 entry and
	 * supplies the device number for every other port.
	 */
	private final IITGNetLinxDevice _virtual;
	
	/**
	 * Created on the first getQueueProcessor call and reused after that.
	 */
	private IThreadPoolRequest _threadPool = null;
	
	private ISendCommandFeedback _sendCommandFeedback = null;
	
	/**
	 * Shared JSON mapper; the writer below wraps it with a pretty printer so output is indented.
	 */
	private final ObjectMapper _jsonMapper = new ObjectMapper();
	private final ObjectWriter _jsonWriter = _jsonMapper.writer(new DefaultPrettyPrinter());
	
	/**
	 * Registered as channel, data and level listener on every mapped device and used as the target
	 * of the feedback sender.
	 */
	private HPro_BSS_DCP555 _dcpModule = null;
	
	/**
	 * Matched case-insensitively as substrings by postDevMessage, which drops such messages unless
	 * debug logging is on.
	 */
	private final String[] _postDevMessageCommandsToIgnore = new String[] { "@publish", "@subscribe", "@unsubscribe" };
	
	/**
	 * Assigned through setDCPCommManaager; getDCPCommManager logs a stack trace when it is still
	 * null.
	 */
	private DCPCommManager _dcpCommManaager = null;
	
	/**
	 * Maps a port number to its NetLinx device; port 1 holds the virtual device itself.
	 */
	private final Map<Integer, IITGNetLinxDevice> _ndMap = new HashMap<Integer, IITGNetLinxDevice>();
	
	private ObjectProcessMappingImpl _objectProcessMapping = null;
	
	/**
	 * Returned by getInitializeModule; this class never assigns it.
	 */
	protected IInitializeModule _initializeModule;
	
	/**
	 * This flag and the two below are plain toggles with no events, read through the matching is
	 * and not methods.
	 */
	private boolean _reportNotFound = false;
	
	private boolean _reportReceived = false;
	
	private boolean _reportSending = false;
	
	/**
	 * The same properties go both to the superclass and to the virtual device factory.
	 */
	public SuperAudioConferencer(final BundleContext bctxt, final NetLinxDevice nd, final Properties props)
	{
		super(bctxt, nd, props);
		this._virtual = NetLinxUtil.createVirtualDevice(props);
	}
	
	/**
	 * Left empty; port devices get their listeners in addDeviceListners during
	 * initializeSuperComponents.
	 */
	protected void doAddNetLinxDeviceListeners()
	{
		
	}
	
	/**
	 * Does no setup and always reports false to the superclass.
	 */
	protected boolean doNetLinxDeviceInitialization()
	{
		return false;
	}
	
	protected HPro_BSS_DCP555 getHPro_BSS_DCP55Module()
	{
		return this._dcpModule;
	}
	
	protected Map<Integer, IITGNetLinxDevice> getNetLinxDeviceMap()
	{
		return this._ndMap;
	}
	
	protected void initializeSuperComponents()
	{
		/**
		 * Create Device instances
		 */
		this.createDevices();
		
		// Only the start message is guarded; an exception from createDevices above propagates to
		// the caller.
		try
		{
			this.logger.info("Module started");
		}
		catch (final Exception e)
		{
			this.logger.exception(e, "Exception thrown in initializeSuperComponents:");
		}
		
	}
	
	protected void setDCPCommManaager(final DCPCommManager dcpCommManaager)
	{
		this._dcpCommManaager = dcpCommManaager;
	}
	
	protected void setHPro_BSS_DCP55Module(final HPro_BSS_DCP555 abstraction)
	{
		this._dcpModule = abstraction;
	}
	
	protected void setReportNotFound(final boolean state)
	{
		this._reportNotFound = state;
	}
	
	protected void setReportReceived(final boolean state)
	{
		this._reportReceived = state;
	}
	
	protected void setReportSending(final boolean state)
	{
		this._reportSending = state;
	}
	
	/**
	 * Only devices in the map at call time pass through this loop; ports added later through
	 * getNetLinxDeviceForPort get no listeners, counts or initialize call from here.
	 */
	private void addDeviceListners()
	{
		for (final IITGNetLinxDevice nd : this.getNetLinxDeviceMap().values())
		{
			nd.addChannelListener(this.getHPro_BSS_DCP55Module());
			nd.addDataListener(this.getHPro_BSS_DCP55Module());
			nd.addLevelListener(this.getHPro_BSS_DCP55Module());
			// Level and channel counts are set before initialize, then notifyOnline follows once
			// the device is set up.
			nd.setLevelCount(60);
			nd.setChannelCount(999);
			nd.initialize();
			nd.notifyOnline();
		}
	}
	
	/**
	 * Skips ports already mapped, so an existing device is never replaced; for virtual device
	 * number D and port 5 the new address is DPS(D, 5, 0).
	 */
	private void createDevice(final int port)
	{
		if (this.getNetLinxDeviceMap().containsKey(port))
		{
			return;
		}
		
		final IITGNetLinxDevice nd = NetLinxUtil.createNetLinxDevice(new DPS(this.getVirtualDevice().getDPS().getDevice(), port, 0));
		
		this.getNetLinxDeviceMap().put(port, nd);
	}
	
	private void createDevices()
	{
		// Port 1 reuses the virtual device rather than a new one; the loop then adds ports 2 to
		// 28, giving 28 entries in all.
		this.getNetLinxDeviceMap().put(1, this.getVirtualDevice());
		
		for (int i = 2; i <= 28; i++)
		{
			this.createDevice(i);
		}
		
		this.addDeviceListners();
		
	}
	
	/**
	 * Created on first use with the DCP module as its target, so that module should be set before
	 * any feedback is sent.
	 */
	private ISendCommandFeedback getSendCommandFeedback()
	{
		if (this._sendCommandFeedback == null)
		{
			this._sendCommandFeedback = new SendCommandFeedback(this.getHPro_BSS_DCP55Module());
		}
		
		return this._sendCommandFeedback;
	}
	
	/**
	 * 
	 * @see com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.IHPro_BSS_DCP555#getBundleContext()
	 */
	@Override
	public BundleContext getBundleContext()
	{
		return super.bctxt;
	}
	
	/**
	 * 
	 * @see com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.IHPro_BSS_DCP555#getCommManager()
	 */
	@Override
	public CommManager getCommManager()
	{
		// Always null here; protocol traffic goes through getDCPCommManager.
		return null;
	}
	
	/**
	 * 
	 * @see com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.DCPCommManager.ICommProtocol#getDCPCommManager()
	 */
	@Override
	public DCPCommManager getDCPCommManager()
	{
		// Prints the calling stack to help locate early callers but still returns the null value.
		if (this._dcpCommManaager == null)
		{
			ITGLoggerStackTrace.printStackTrace();
		}
		return this._dcpCommManaager;
	}
	
	public String getDeviceMACAddress()
	{
		// Passes false; the NoFormatting variant below passes true.
		return SystemUtils.getSystemMac(false);
	}
	
	public String getDeviceMACAddressNoFormatting()
	{
		return SystemUtils.getSystemMac(true);
	}
	
	/**
	 * 
	 * @see com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.IHPro_BSS_DCP555#getInitializeModule()
	 */
	@Override
	public IInitializeModule getInitializeModule()
	{
		return this._initializeModule;
	}
	
	/**
	 * @see com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.IHPro_BSS_DCP555#getJsonMapper()
	 */
	@Override
	public ObjectMapper getJsonMapper()
	{
		return _jsonMapper;
	}
	
	/**
	 * @see com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.IHPro_BSS_DCP555#getJsonWriter()
	 */
	@Override
	public ObjectWriter getJsonWriter()
	{
		return _jsonWriter;
	}
	
	/**
	 * @see com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.IHPro_BSS_DCP555#getModuleNetLinxDevice()
	 */
	@Override
	public NetLinxDevice getModuleNetLinxDevice()
	{
		return super.getNetLinxDevice();
	}
	
	/**
	 * 
	 * @see com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.IHPro_BSS_DCP555#getModuleProperties()
	 */
	@Override
	public Properties getModuleProperties()
	{
		return super.getProperties();
	}
	
	/**
	 * @see com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.DCPCommManager.ICommProtocol#getNetLinxDeviceForPort(int)
	 */
	@Override
	public IITGNetLinxDevice getNetLinxDeviceForPort(final int port)
	{
		// Creates the port device on demand through createDevice, then returns the mapped entry.
		if (!this.getNetLinxDeviceMap().containsKey(port))
		{
			this.createDevice(port);
		}
		return this.getNetLinxDeviceMap().get(port);
	}
	
	/**
	 * 
	 * @see com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.IHPro_BSS_DCP555#getObjectProcessMapping()
	 */
	@Override
	public ObjectProcessMappingImpl getObjectProcessMapping()
	{
		// Built once with this instance, so refresh and callers share one mapping.
		if (this._objectProcessMapping == null)
		{
			this._objectProcessMapping = new ObjectProcessMappingImpl(this);
		}
		
		return this._objectProcessMapping;
	}
	
	/**
	 * 
	 * @see com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.IHPro_BSS_DCP555#getProperty(java.lang.String)
	 */
	@Override
	public String getProperty(final String key)
	{
		return this.getPropertyManager().getProperty(key);
	}
	
	/**
	 * These overloads hand the key and default straight to the property manager.
	 */
	public boolean getProperty(final String key, final boolean default_value)
	{
		return this.getPropertyManager().getProperty(key, default_value);
	}
	
	public int getProperty(final String key, final int default_value)
	{
		return this.getPropertyManager().getProperty(key, default_value);
	}
	
	public long getProperty(final String key, final long default_value)
	{
		return this.getPropertyManager().getProperty(key, default_value);
	}
	
	public String getProperty(final String key, final String default_value)
	{
		return this.getPropertyManager().getProperty(key, default_value);
	}
	
	/**
	 * @see com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.IHPro_BSS_DCP555#getPropertyManager()
	 */
	@Override
	public IPropertyManager getPropertyManager()
	{
		return this._propertyManager;
	}
	
	/**
	 * @see com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.IHPro_BSS_DCP555#getQueueProcessor()
	 */
	@Override
	public IThreadPoolRequest getQueueProcessor()
	{
		// Creates a pool named CommandProcessor on first use; later calls return the same
		// instance.
		if (this._threadPool == null)
		{
			this._threadPool = new ThreadPoolProcessorImpl("CommandProcessor");
		}
		return this._threadPool;
	}
	
	public String getSerialNumber()
	{
		return SystemUtils.getSerialNumber();
	}
	
	/**
	 * 
	 * @see com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.IHPro_BSS_DCP555#getVirtualDevice()
	 */
	@Override
	public IITGNetLinxDevice getVirtualDevice()
	{
		return this._virtual;
	}
	
	/**
	 * @see com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.IHPro_BSS_DCP555#heartbeatEvent()
	 */
	@Override
	public void heartbeatEvent()
	{
	}
	
	/**
	 * 
	 * @see com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.IHPro_BSS_DCP555#isDataInitialized()
	 */
	@Override
	public boolean isDataInitialized()
	{
		return this._dataInitalized;
	}
	
	/**
	 * 
	 * @see com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.IHPro_BSS_DCP555#isDeviceOnLine()
	 */
	@Override
	public boolean isDeviceOnLine()
	{
		return this._online;
	}
	
	/**
	 * 
	 * @see com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.IHPro_BSS_DCP555#isReportNotFound()
	 */
	@Override
	public boolean isReportNotFound()
	{
		return this._reportNotFound;
	}
	
	/**
	 * 
	 * @see com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.IHPro_BSS_DCP555#isReportReceived()
	 */
	@Override
	public boolean isReportReceived()
	{
		return this._reportReceived;
	}
	
	/**
	 * 
	 * @see com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.IHPro_BSS_DCP555#isReportSending()
	 */
	@Override
	public boolean isReportSending()
	{
		return this._reportSending;
	}
	
	/**
	 * Negated forms of the state getters, for callers that test the false case.
	 */
	public boolean notDataInitialized()
	{
		return !this.isDataInitialized();
	}
	
	public boolean notDeviceOnline()
	{
		return !this.isDeviceOnLine();
	}
	
	/**
	 * 
	 * @see com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.IHPro_BSS_DCP555#notReportNotFound()
	 */
	@Override
	public boolean notReportNotFound()
	{
		return !this.isReportNotFound();
	}
	
	/**
	 * 
	 * @see com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.IHPro_BSS_DCP555#notReportReceived()
	 */
	@Override
	public boolean notReportReceived()
	{
		return !this.isReportReceived();
	}
	
	/**
	 * 
	 * @see com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.IHPro_BSS_DCP555#notReportSending()
	 */
	@Override
	public boolean notReportSending()
	{
		return !this.isReportSending();
	}
	
	/**
	 * @see com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.IHPro_BSS_DCP555#pollEvent()
	 */
	@Override
	public void pollEvent()
	{
	}
	
	/**
	 * @see com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.IHPro_BSS_DCP555#postDevMessage(java.lang.String, java.lang.String)
	 */
	@Override
	public void postDevMessage(final String action, final String message)
	{
		// With debug enabled every message prints; otherwise a message containing any ignored
		// token, such as one with "@Subscribe", is dropped.
		if (this.logger.notDoDebug())
		{
			if (StringUtils.containsAnyIgnoreCase(message, this._postDevMessageCommandsToIgnore))
			{
				return;
			}
		}
		
		// Prints to standard output, e.g. "14:05:09:123 send >>>>>> text" for action "send" and
		// message "text".
		System.out.println(String.format("%s %s >>>>>> %s", DateFunctions.formatDateTime("HH:mm:ss:SSS"), action, message));
	}
	
	/**
	 * @see com.evvato.duet.da.Device#refresh()
	 */
	@Override
	public void refresh()
	{
		this.logger.debug(DateFunctions.currentFormattedTimeAndMSecs() + " -->-->-->-->--> HPro_BSS_DCP555.java refresh() called...");
		
		// Refreshing is fully handed to the object process mapping.
		this.getObjectProcessMapping().refresh();
		
	}
	
	/**
	 * @see com.evvato.duet.da.Device#reinitialize()
	 */
	@Override
	public void reinitialize()
	{
		// Flags are cleared before the superclass reinitializes, so listeners get the offline and
		// uninitialized events first, then refresh runs.
		this.setDataInitialized(false);
		this.setDeviceOnLine(false);
		super.reinitialize();
		this.refresh();
		
	}
	
	/**
	 * 
	 * @see com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.IHPro_BSS_DCP555#rootlogger()
	 */
	@Override
	public IITGLogger rootlogger()
	{
		return this.logger;
	}
	
	/**
	 * @see com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.DCPCommManager.ICommProtocol#sendCommandFeedback()
	 */
	@Override
	public void sendCommandFeedback(final ICommandBuilder command)
	{
		// Sends feedback without an explicit address; sendFeedback below takes a target DPS.
		this.getSendCommandFeedback().sendFeedback(command);
	}
	
	/**
	 * 
	 * @see com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.DCPCommManager.ICommProtocol#sendFeedback()
	 */
	@Override
	public void sendFeedback(final ICommandBuilder command, final DPS toDPS)
	{
		this.getSendCommandFeedback().sendFeedback(command, toDPS);
	}
	
	/**
	 * 
	 * @see com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.IHPro_BSS_DCP555#setDataInitialized(boolean)
	 */
	@Override
	public void setDataInitialized(final boolean state)
	{
		// Repeating the current state returns early, so no banner and no duplicate event; the
		// banner is logged only when the state turns true.
		if (this._dataInitalized == state)
		{
			return;
		}
		
		if (state)
		{
			BannerLogger.logit("DataInitialized");
		}
		
		this._dataInitalized = state;
		// The field is updated before the event is raised, so handlers reading isDataInitialized
		// see the new value.
		this.processDataInitializedEvent(new ModuleComponentEvent(this, state, 1));
	}
	
	/**
	 * 
	 * @see com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.IHPro_BSS_DCP555#setDeviceOnLine(boolean)
	 */
	@Override
	public void setDeviceOnLine(final boolean state)
	{
		// Same change-only rule as setDataInitialized, but without a banner.
		if (this._online == state)
		{
			return;
		}
		
		this._online = state;
		this.processDeviceOnLineEvent(new ModuleComponentEvent(this, state, 1));
	}
	
	/**
	 * 
	 * @see com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.IHPro_BSS_DCP555#setFWVersion(java.lang.String)
	 */
	@Override
	public void setFWVersion(final String version)
	{
	}
	
	/**
	 * 
	 * @see com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.IHPro_BSS_DCP555#setProperty(java.lang.String, java.lang.String)
	 */
	@Override
	public void setProperty(final String key, final String value)
	{
		// The property manager is updated first, then the superclass copy.
		this.getPropertyManager().setProperty(key, value);
		super.setProperty(key, value);
	}
	
}
