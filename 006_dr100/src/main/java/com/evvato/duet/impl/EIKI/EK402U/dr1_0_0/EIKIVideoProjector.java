package com.evvato.duet.impl.EIKI.EK402U.dr1_0_0;

import com.evvato.duet.core.master.netlinx.DPS;
import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.duet.da.NetLinxDevice;
import com.evvato.duet.devicesdk.base.AdvancedEvent;
import com.evvato.duet.devicesdk.base.ModuleComponentEvent;
import com.evvato.duet.devicesdk.component.IDisplayComponent;
import com.evvato.duet.devicesdk.component.ILampComponent;
import com.evvato.duet.devicesdk.component.IMenuComponent;
import com.evvato.duet.devicesdk.component.ISourceSelectComponent;
import com.evvato.duet.devicesdk.component.IVideoProjectorComponent2;
import com.evvato.duet.devicesdk.component.IVolumeComponent;
import com.evvato.duet.devicesdk.type.AspectRatio;
import com.evvato.duet.devicesdk.type.Button;
import com.evvato.duet.devicesdk.type.InputSourceSelect;
import com.evvato.duet.devicesdk.type.InputSourceSelectInfo;
import com.evvato.duet.devicesdk.type.LampPowerStatus;
import com.evvato.duet.devicesdk.type.LevelRamp;
import com.evvato.duet.devicesdk.type.Navigation;
import com.evvato.duet.devicesdk.type.PowerState;
import com.evvato.itgCommon.duetComponents.range.Range;
import com.evvato.itgCommon.lang.text.ITGByteBuffer;
import com.evvato.itgCommon.moduleCommon.commManager.Interface.ICommManagerConstants;
import com.evvato.itgCommon.moduleCommon.initializeModule.IInitializeModule;
import com.evvato.itgCommon.moduleCommon.initializeModule.IInitializeModuleCallback;
import com.evvato.itgCommon.moduleCommon.initializeModule.InitializeModule;
import com.evvato.itgCommon.moduleCommon.threadPool.IThreadPoolRequest;
import com.evvato.itgCommon.moduleCommon.threadPool.ThreadPoolProcessorImpl;
import org.json.JSONObject;

import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.osgi.framework.BundleContext;

/**
 * "EIKIVideoProjector" is responsible for managing the connection to the
 * device. Driver also handles data that is coming in. Initialize basic data and
 * parse messages for Driver.
 * 
 */
public class EIKIVideoProjector extends SuperVideoProjector implements
		IEIKIVideoProjector, IInitializeModuleCallback, ICommManagerConstants {

	/** Panel range (0-255) used to scale device values. */
	public Range panelRange = new Range(0.0, 255.0, 1.0, logger());

	/** Reference to the Command api. */
	public Command _command = null;

	/** Reference to the Response api. */
	public Response _response = null;

	/** Vector of DisplayComponents objects. */
	public Vector DisplayComponents = new Vector(1);

	/** Vector to contain LampComponents objects. */
	public Vector LampComponents = new Vector(1);

	/** Vector to contain MenuComponents objects. */
	public Vector MenuComponents = new Vector(1);

	/** Vector to contain VolumeComponents objects. */
	public Vector VolumeComponents = new Vector(1);

	/**  Vector to contain SourceSelectComponents objects */
	public Vector SourceSelectComponents = new Vector(1);

	/** Vector to contain VideoProjectorComponents objects. */
	public Vector VideoProjectorComponents = new Vector(1);

	/**  create an instance of CheckPoint to store frame format data */
	SuperVideoProjector.CheckPoint point = new SuperVideoProjector.CheckPoint();

	/** Initialize module object. */
	private IInitializeModule _initalizeModule;

	/** The poll index. */
	int pollIndex = 0;

	/** Whether the module is reinitializing. */
	private boolean _bReinitializing;

	/**
	 * EIKIVideoProjector Constructor.
	 */
	public EIKIVideoProjector() {
		initializeComponents();

		// The no-argument constructor leaves the initializer null, so getInitalizeModule() returns
		// null and methods that call isNotModuleInitalized() on it throw a NullPointerException if
		// used on an instance built this way.
		_initalizeModule = null;

		initCommandResponse();
	}

	/**
	 * EIKIVideoProjector Constructor.
	 * 
	 * @param bctxt
	 *            the bctxt
	 * @param nd
	 *            the nd
	 * @param props
	 *            the props
	 */
	public EIKIVideoProjector(final BundleContext bctxt, final NetLinxDevice nd,
			final Properties props) {
		super(bctxt, nd, props);

		// Properties are set before components are built, so components created next can already
		// read them.
		initProperties();

		initializeComponents();

		// The 5000 ms value is passed to InitializeModule, which calls back into
		// callbackInitializeModule; until then the module counts as not initialized and refresh,
		// resetData, reinitialize and handleOnlineEvent return early.
		_initalizeModule = new InitializeModule(this, 5000L, bctxt);

		initCommandResponse();
	}

	/**  Init module. */
	public void callbackInitializeModule() {
		if (logger().doInfo()) {
			logger().itgLog(3,
					"callbackInitModule()");
		}

		// Components are set up before reportProperties runs, so the reported properties reflect
		// the loaded module state.
		initalizeModule();

		// after the module info has been loaded, report the properties
		getPropertyManager().reportProperties();
	}

	/**
	 * Gets the initalize module.
	 * 
	 * @return the initalize module
	 */
	public IInitializeModule getInitalizeModule() {
		return _initalizeModule;
	}

	/**  Init module. */
	private void initalizeModule() {
		if (logger().doInfo()) {
			logger().itgLog(3,
					"initalizeModule()");
		}

		// init super component
		setFWVersion("0.0.1");

		// Super components must exist before module components and before the connection opens,
		// because the CommManager and the receive path use the CheckPoint and dequeue settings set
		// up here.
		super.initializeSuperComponents(this);

		// initialize module
		initializeModuleComponents();

		// The module is marked initialized before the connection opens, so online and data events
		// arriving right after the connect are not dropped by the guards.
		getInitalizeModule().setModuleInitalized();

		getCommManager().intitializeConnection(true);
	}

	/** Creates the Command and Response helpers if not yet present. */
	private void initCommandResponse() {
		if (logger().doDebug()) {
			logger().itgLog(3,
					"initCommandResponse()");
		}

		// init command ref
		if (_command == null) {
			_command = new Command(this);
		}

		// init response ref
		if (_response == null) {
			_response = new Response(this);
		}
	}

	/**  Init module properties. */
	private void initProperties() {
		// setting up the IGNORE-UNKNOWN-NETLINX-COMMAND property to true
		setProperty("IGNORE-UNKNOWN-NETLINX-COMMAND", "true");

		// Add manifest properties not handled by Module type
		getPropertyManager().addManifestProperty(MF_PROPS_POLL_TIME);
		getPropertyManager().addManifestProperty(MF_PROPS_BAUD_RATE);
	}

	/**  Device module components. */
	private void initializeModuleComponents() {
		if (logger().doInfo()) {
			logger().itgLog(3,
					"initializeModuleComponents() called");
		}

		// Queued commands are removed only when a reply arrives, which keeps one command
		// outstanding at a time.
		setDequeOnReply(true);

		// A fresh CheckPoint replaces the one built at field init, so a reinitialize never keeps a
		// footer byte appended by an earlier run; without this, each pass in IP mode would add
		// another 0x0D and the footer would grow.
		point = new SuperVideoProjector.CheckPoint();
		
		point.header = new ITGByteBuffer();

		if (isIPControlled()) {
			// Only IP-controlled links get a 0x0D footer; serial links leave the footer empty and
			// their replies go through parseMixedData in handleIncomingData instead of footer
			// framing.
			point.footer = new ITGByteBuffer();
			point.footer.append(0x0D);
		} 
	}

	/**  Initialize module components. */
	private void initializeComponents() {
		if (logger().doInfo()) {
			logger().itgLog(3,
					"initializeComponents() called");
		}

		// initialize Menu Components
		logger().itgLog(3,"Initializing MenuComponents...");
		// Each component type has exactly one instance, with a 1-based index; the get*Component(1)
		// lookups below depend on that first slot.
		for (int x = 0; x < 1; x++) {
			MenuComponents.add(new EIKIMenuComponentImpl(this, x + 1));
		}

		// initialize Lamp Component
		logger().itgLog(3,"Initializing LampComponents...");
		for (int x = 0; x < 1; x++) {
			LampComponents.add(new EIKILampComponentImpl(this, x + 1));
		}

		// initialize Display Component
		logger().itgLog(3,"Initializing DisplayComponents...");
		for (int x = 0; x < 1; x++) {
			DisplayComponents.add(new EIKIDisplayComponentImpl(this,
					x + 1));
		}
		
		// initialize SourceSelect Component
		logger().itgLog(3,"Initializing SourceSelectComponents...");
		for (int x = 0; x < 1; x++) {
			SourceSelectComponents.add(new EIKISourceSelectComponentImpl(this,
					x + 1));
		}

		// initialize Volume Component
		logger().itgLog(3,"Initializing VolumeComponents...");
		for (int x = 0; x < 1; x++) {
			VolumeComponents.add(new EIKIVolumeComponentImpl(this, x + 1));
		}

		// initialize VideoProjector Components
		logger().itgLog(3,"Initializing VideoProjectorComponents...");
		for (int x = 0; x < 1; x++) {
			VideoProjectorComponents.add(new EIKIVideoProjectorComponentImpl(this,
					x + 1));
		}

	}

	/** The keep-alive command. */
	public void heartbeatEvent() {
		if (logger().doInfo()) {
			logger().itgLog(3,"heartbeatEvent() called");
		}
		try {
			// A heartbeat is skipped while priority-1 items are still queued, so a slow or silent
			// device never builds up a backlog of power queries.
			if (getCommManager().getQueue().queueSize(1) > 0) {
				return;
			}

			// Priority is a shared field read when a command is queued; it is raised to 1 only
			// around the query and restored to 3 after, so user commands queued later keep the
			// normal level.
			Priority = 1;
			_command.GET_POWER();
			// If GET_POWER throws, this reset is skipped and Priority stays at 1 until the next
			// poll or heartbeat sets it back.
			Priority = 3;
		} catch (final Exception e) {
			logger().itgLog(1,
					"Exception in heartbeatEvent: " + e.toString());
					
			if (logger().doInfo()) {	
				e.printStackTrace();
			}
		}
	}

	/**  Poll the device for current information. */
	public void pollEvent() {
		if (logger().doInfo()) {
			logger().itgLog(3,"pollEvent() called");
		}
		// return if priority 1 queue has items in it
		// do not pile on additional items
		if (getCommManager().getQueue().queueSize(1) > 0) {
			return;
		}
		Priority = 1;
		_command.GET_INPUT();
		_command.GET_LAMP_TIME();
		_command.GET_ASPECT();
		Priority = 3;
	}

	/**
	 * This method refreshes the driver interface.
	 */
	public void refresh() {
		if (logger().doInfo()) {
			logger().itgLog(3,	"refresh() called");
		}
		// Skip until the module has been initialized.
		if (getInitalizeModule().isNotModuleInitalized()) {
			return;
		}

		// refresh super component
		super.refresh();

		for (int i = DisplayComponents.size() - 1; i >= 0; i--) {
			final EIKIDisplayComponentImpl component = (EIKIDisplayComponentImpl) DisplayComponents
					.get(i);
			component.refresh();
		}

		for (int i = LampComponents.size() - 1; i >= 0; i--) {
			final EIKILampComponentImpl component = (EIKILampComponentImpl) LampComponents
					.get(i);
			component.refresh();
		}

		for (int i = MenuComponents.size() - 1; i >= 0; i--) {
			final EIKIMenuComponentImpl component = (EIKIMenuComponentImpl) MenuComponents
					.get(i);
			component.refresh();
		}

		for (int i = VolumeComponents.size() - 1; i >= 0; i--) {
			final EIKIVolumeComponentImpl component = (EIKIVolumeComponentImpl) VolumeComponents
					.get(i);
			component.refresh();
		}

		for (int i = SourceSelectComponents.size() - 1; i >= 0; i--) {
			final EIKISourceSelectComponentImpl component = (EIKISourceSelectComponentImpl) SourceSelectComponents
					.get(i);
			component.refresh();
		}

		for (int i = VideoProjectorComponents.size() - 1; i >= 0; i--) {
			final EIKIVideoProjectorComponentImpl component = (EIKIVideoProjectorComponentImpl) VideoProjectorComponents
					.get(i);
			component.refresh();
		}

	}

	/**
	 * Reinitializes the module unless the lamp is warming up or cooling down.
	 */
	public void reinitialize() {
		if (logger().doInfo()) {
			logger().itgLog(3,	"reinitialize()");
		}

		// A reinit request made before initialization is deferred to the initializer instead of
		// running now.
		if (getInitalizeModule().isNotModuleInitalized()) {
			getInitalizeModule().reinitRequest();

			return;
		}

		// Reinitializing is not allowed while warming up or cooling down.
		final PowerState ps = getLampPower();
		// Lamp state is checked because a reinit during warm-up or cool-down is refused; if no
		// lamp component exists, getLampPower returns INVALID and the reinit goes ahead.
		if (ps != null && (ps.equals(LampPowerStatus.COOLING_DOWN)
				|| ps.equals(LampPowerStatus.WARMING_UP))) {
			log(1,
					"Reinitialize not allowed during warming or cooling");

			return;
		}

		super.reinitialize();
	}

	/**
	 * Sets the reinitializing.
	 * 
	 * @param reinitializing the new reinitializing
	 */
	protected void setReinitializing(final boolean reinitializing) {
		_bReinitializing = reinitializing;
	}

	/**
	 * Checks if is reinitializing.
	 * 
	 * @return true, if is reinitializing
	 */
	protected boolean isReinitializing() {
		return _bReinitializing;
	}

	/**  Reset driver data. */
	public void resetData() {
		if (logger().doInfo()) {
			logger().itgLog(3,"resetData() called");
		}
		// Skip until the module has been initialized.
		if (getInitalizeModule().isNotModuleInitalized()) {
			return;
		}

		// Polling restarts from the first entry after a data reset.
		pollIndex = 0;

		for (int i = DisplayComponents.size() - 1; i >= 0; i--) {
			final EIKIDisplayComponentImpl component = (EIKIDisplayComponentImpl) DisplayComponents
					.get(i);
			component.reinitialize();
		}

		for (int i = LampComponents.size() - 1; i >= 0; i--) {
			final EIKILampComponentImpl component = (EIKILampComponentImpl) LampComponents
					.get(i);
			component.reinitialize();
		}

		for (int i = MenuComponents.size() - 1; i >= 0; i--) {
			final EIKIMenuComponentImpl component = (EIKIMenuComponentImpl) MenuComponents
					.get(i);
			component.reinitialize();
		}

		for (int i = VolumeComponents.size() - 1; i >= 0; i--) {
			final EIKIVolumeComponentImpl component = (EIKIVolumeComponentImpl) VolumeComponents
					.get(i);
			component.reinitialize();
		}

		for (int i = SourceSelectComponents.size() - 1; i >= 0; i--) {
			final EIKISourceSelectComponentImpl component = (EIKISourceSelectComponentImpl) SourceSelectComponents
					.get(i);
			component.reinitialize();
		}

		for (int i = VideoProjectorComponents.size() - 1; i >= 0; i--) {
			final EIKIVideoProjectorComponentImpl component = (EIKIVideoProjectorComponentImpl) VideoProjectorComponents
					.get(i);
			component.reinitialize();
		}

	}

	/**
	 * handleIncomingData.
	 * 
	 * @param request the request
	 * @param response the response
	 */
	public void handleIncomingData(Object request, Object response) {
	}

	/**
	 * Parses each of the commands returned from the device.
	 * 
	 * @param datalen the datalen
	 * @param buffer the buffer
	 */
	public void handleIncomingData(final int datalen, final byte[] buffer) {
		try {
			// Empty or null input is ignored; datalen bounds how much of the buffer is used, so
			// extra bytes past it are never parsed.
			if (buffer == null || buffer.length <= 0 || datalen <= 0) {
				return;
			}

			ITGByteBuffer responseBuffer = new ITGByteBuffer(buffer, 0, datalen);

			if (logger().doDebug()) {
				logger().itgLog(4,
						"receiving from device <-- " + responseBuffer.toString());
			}

			// Pass-back sends the raw reply text to the master and happens only on IP links,
			// before framing; the same bytes are still parsed below.
			if (isIPControlled() && isPassBackOn()) {
				processPassBackEvent(new ModuleComponentEvent(this, new String(buffer, 0, datalen),
						1));
			}

			if (isIPControlled()) {
				// IP replies are appended to the receive buffer and split on the 0x0D footer, so a
				// reply split across TCP reads is joined before parsing.
				sbRxMsg.append(responseBuffer.toByteArray());
				parseFooterOnly(point);
			}
			else {
				parseMixedData(responseBuffer);
			}
		} catch (Exception e) {
			log(1,
					"Exception in handleIncomingData: " + e.getLocalizedMessage());

			// Stack traces print only at debug level 4 or higher; every exception is still logged
			// at level 1.
			if (getDebugState() >= 4) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Parses incoming responses from the device.
	 * 
	 * @param message the message
	 */
	public void parseResponse(final ITGByteBuffer message) {
		_response.parseResponse(message);
	}

	/**
	 * Handles the channel event trigger to perform a command when a feedback
	 * channel is pulsed in the master.
	 * 
	 * @param evt the evt
	 * @param channel the channel
	 * @param on the on
	 */
	public void handleChannelEvent(final Event evt, final int channel, final boolean on) {
		if (logger().doDebug()) {
			logger().itgLog(4,"handleChannelEvent(" + channel + ")");
		}

		// Only the press edge sends; a release does nothing. Channels 158 and 159 send LNZO with
		// the fixed values 8888 and 9999, and any other channel is ignored.
		if (on) {
			switch (channel) {
			case 158: {
				_command.sendMessage("LNZO", "8888");
				break;
			}

			case 159: {
				_command.sendMessage("LNZO", "9999");
				break;
			}

			}
		}
	}

	/**
	 * Handle commands coming in from the master.
	 * 
	 * @param domain the domain
	 * @param evt the evt
	 * @param cmd the cmd
	 * @param value the value
	 * @param qual the qual
	 * @return true, if successful
	 */
	@Override
	protected boolean handleCommandEvent( final int domain,
			final Event evt,final String cmd,final String value[],
			final boolean qual) {
		if (logger().doInfo()) {
			logger().itgLog(3,"handleCommandEvent(" + domain + "," + cmd + ","
				+ value + "," + qual + ") called");
		}
		try {
			// INPUT needs exactly two values: a signal type name and an input number. The number
			// goes through Double.parseDouble, so "2.0" gives 2 and "2.9" truncates to 2; text
			// that is not a number throws, which is caught below and returns false.
			if (cmd.equalsIgnoreCase("INPUT") && qual == false) {
				if (value == null || value.length != 2) {
					return false;
				}

				final EIKISignalTypeTSE sourceSelect = (EIKISignalTypeTSE) EIKISignalTypeTSE
						.fromString(value[0], EIKISignalTypeTSE.VALUES);
				if (sourceSelect == null) {
					return false;
				}

				final int inputNumber = (int) Double.parseDouble(value[1]);

				// The command's domain is used as the 1-based component index; any domain other
				// than 1 finds no component, and false is returned.
				final EIKISourceSelectComponentImpl component = (EIKISourceSelectComponentImpl) getSourceSelectComponent(domain);
				if (component != null) {
					component.setInputSource(sourceSelect, inputNumber);
					return true;
				}
			} else if (cmd.equalsIgnoreCase("ASPECT") && qual == false) {
				// ASPECT takes exactly one value; a name not found in EIKIAspectRatioTSE.VALUES
				// returns false.
				if (value == null || value.length != 1) {
					return false;
				}

				final AspectRatio aspectRatio = (EIKIAspectRatioTSE) EIKIAspectRatioTSE
						.fromString(value[0], EIKIAspectRatioTSE.VALUES);
				if (aspectRatio == null) {
					return false;
				}

				final EIKIDisplayComponentImpl component = (EIKIDisplayComponentImpl) getDisplayComponent(domain);
				if (component == null) {
					return false;
				}

				component.setAspectRatio(aspectRatio);
				return true;
			}
		} catch (Exception e) {
			if (logger().doDebug()) {
				e.printStackTrace();
			}

			logger().itgLog(1,
					"Exception in handleCommandEvent: " + e.getLocalizedMessage());
		}
		// Returning false marks the command as unhandled, including commands that were recognized
		// but failed validation or threw.
		return false;
	}

	// *********************************************************************************
	// ILampComponent Implementation
	// *********************************************************************************

	/**
	 * Gets the lamp component from the collection based on the active module index for the device.
	 * 
	 * @param index the index
	 * @return the lamp component
	 */
	public ILampComponent getLampComponent(final int index) {
		// Component indexes are 1-based; 0, negative or out-of-range values give null rather than
		// throwing.
		if (index > 0 && index <= LampComponents.size()) {
			return (EIKILampComponentImpl) LampComponents.get(index - 1);
		}

		return null;
	}

	/**
	 * Device will always return a unique component index that corresponds to its component at device initialization time.
	 * Generally this value (1-based) is only set once and never changes.
	 * 
	 * @return the lamp component index
	 */
	public int getLampComponentIndex() {
		final EIKILampComponentImpl component = (EIKILampComponentImpl) getLampComponent(1);
		if (component != null) {
			return component.getLampComponentIndex();
		} else {
			logger().itgLog(1,"PowerComponent does not exist.");
		}

		// Integer.MIN_VALUE is the "no component" result for int getters throughout this class, so
		// callers must test for it instead of for 0 or -1.
		return Integer.MIN_VALUE;
	}

	/**
	 * Gets the count of lamp components.
	 * 
	 * @return the lamp component count
	 */
	public int getLampComponentCount() {
		return LampComponents.size();
	}

	/**
	 * Sets the power state of the lamps(s), valid states are ON or OFF.
	 * 
	 * @param  ps - PowerState
	 */
	public void setLampPower(final PowerState ps) {
		final EIKILampComponentImpl component = (EIKILampComponentImpl) getLampComponent(1);

		if (component != null) {
			component.setLampPower(ps);
		} else {
			logger().itgLog(1,"PowerComponent does not exist.");
		}
	}

	/**
	 * Cycles the power state of the lamps(s).
	 */
	public void cycleLampPower() {
		final EIKILampComponentImpl component = (EIKILampComponentImpl) getLampComponent(1);

		if (component != null) {
			component.cycleLampPower();
		} else {
			logger().itgLog(1,"PowerComponent does not exist.");
		}
	}

	/**
	 * Gets the power state of the lamps(s), valid states are ON or OFF.
	 * 
	 * @return PowerState
	 */
	public PowerState getLampPower() {
		final EIKILampComponentImpl component = (EIKILampComponentImpl) getLampComponent(1);

		if (component != null) {
			return component.getLampPower();
		} else {
			logger().itgLog(1,"PowerComponent does not exist.");
		}

		// Returns INVALID rather than null, so reinitialize's null check never suppresses a reinit
		// from this path.
		return PowerState.INVALID;
	}

	/**
	 * Gets the lamp time in hrs.
	 * 
	 * @return int
	 */
	public int getLampTime() {
		final EIKILampComponentImpl component = (EIKILampComponentImpl) getLampComponent(1);

		if (component != null) {
			return component.getLampTime();
		} else {
			logger().itgLog(1,	"LampComponent does not exist.");
		}

		return Integer.MIN_VALUE;
	}

	/**
	 * This method sets the warm up time in milliseconds.
	 * 
	 * @param  time - warm-up-time (in ms.).
	 */
	public void setWarmUpTime(final int time) {
		final EIKILampComponentImpl component = (EIKILampComponentImpl) getLampComponent(1);

		if (component != null) {
			component.setWarmUpTime(time);
		} else {
			logger().itgLog(1,"LampComponent does not exist.");
		}
	}

	/**
	 * This method returns the warm up time in milliseconds.
	 * 
	 * @return int
	 */
	public int getWarmUpTime() {
		final EIKILampComponentImpl component = (EIKILampComponentImpl) getLampComponent(1);

		if (component != null) {
			return component.getWarmUpTime();
		} else {
			logger().itgLog(1,"LampComponent does not exist.");
		}

		return Integer.MIN_VALUE;
	}

	/**
	 * This method gets the warm up counter of the lamp component.
	 * 
	 * @return int
	 */
	public int getWarmUpCounter() {
		final EIKILampComponentImpl component = (EIKILampComponentImpl) getLampComponent(1);

		if (component != null) {
			return component.getWarmUpCounter();
		} else {
			logger().itgLog(1,"LampComponent does not exist.");
		}

		return Integer.MIN_VALUE;
	}

	/**
	 * This method sets the wait time in milliseconds between the issuing of a cool down command and when the device has cooled down.
	 * 
	 * @param  time - cool-down-time (in ms.)
	 */
	public void setCoolDownTime(final int time) {
		final EIKILampComponentImpl component = (EIKILampComponentImpl) getLampComponent(1);

		if (component != null) {
			component.setCoolDownTime(time);
		} else {
			logger().itgLog(1,"LampComponent does not exist.");
		}
	}

	/**
	 * This method gets the wait time in milliseconds between the issuing of a cool down command and when the device has cooled down.
	 * 
	 * @return int
	 */
	public int getCoolDownTime() {
		final EIKILampComponentImpl component = (EIKILampComponentImpl) getLampComponent(1);

		if (component != null) {
			return component.getCoolDownTime();
		} else {
			logger().itgLog(1,"LampComponent does not exist.");
		}

		return Integer.MIN_VALUE;
	}

	/**
	 * This method gets the cool down counter of the lamp component.
	 * 
	 * @return int
	 */
	public int getCoolDownCounter() {
		final EIKILampComponentImpl component = (EIKILampComponentImpl) getLampComponent(1);

		if (component != null) {
			return component.getCoolDownCounter();
		} else {
			logger().itgLog(1,"LampComponent does not exist.");
		}

		return Integer.MIN_VALUE;
	}

	/**
	 * This method enables or disables the warm up and cool down counter notifications.
	 * 
	 * @param  state - boolean
	 */
	public void setCounterNotificationOn(final boolean state) {
		final EIKILampComponentImpl component = (EIKILampComponentImpl) getLampComponent(1);

		if (component != null) {
			component.setCounterNotificationOn(state);
		} else {
			logger().itgLog(1,"LampComponent does not exist.");
		}
	}

	/**
	 * This method detects if the counter notifications are active or not.
	 * 
	 * @return boolean
	 */
	public boolean isCounterNotificationOn() {
		final EIKILampComponentImpl component = (EIKILampComponentImpl) getLampComponent(1);

		if (component != null) {
			return component.isCounterNotificationOn();
		} else {
			logger().itgLog(1,"LampComponent does not exist.");
		}

		return false;
	}

	// *********************************************************************************
	// ISourceSelectComponent Implementation
	// *********************************************************************************

	/**
	 * This method gets the SourceSelectComponent from the device's collection based on the active module index for the device.
	 * 
	 * @return ISourceSelectComponent
	 * @param index the index
	 */
	public ISourceSelectComponent getSourceSelectComponent(final int index) {
		if (index > 0 && index <= SourceSelectComponents.size()) {
			return (EIKISourceSelectComponentImpl) SourceSelectComponents.get(index - 1);
		}

		return null;
	}

	/**
	 * This method gets the count of the SourceSelect components.
	 * 
	 * @return int
	 */
	public int getSourceSelectComponentCount() {
		return SourceSelectComponents.size();
	}

	/**
	 * Device will always return a unique component index that corresponds to its component at device initialization time.
	 * Generally this value (1-based) is only set once and never changes.
	 * 
	 * @return int
	 */
	public int getSourceSelectComponentIndex() {
		final EIKISourceSelectComponentImpl component = (EIKISourceSelectComponentImpl) getSourceSelectComponent(1);

		if (component != null) {
			return component.getSourceSelectComponentIndex();
		} else {
			logger().itgLog(1,"SourceSelectComponent does not exist.");
		}

		return Integer.MIN_VALUE;
	}

	/**
	 * Selects the active source.
	 * 
	 * @param sourceSelect the input source
	 * @param inputNumber the input number
	 */
	public void setInputSource(final InputSourceSelect sourceSelect, final int inputNumber) {
		final EIKISourceSelectComponentImpl component = (EIKISourceSelectComponentImpl) getSourceSelectComponent(1);

		if (component != null) {
			component.setInputSource(sourceSelect, inputNumber);
		} else {
			log(1,"SourceSelectComponent does not exist.");
		}
	}

	/**
	 * Selects the active source.
	 * 
	 * @param  sourceSelectInfo InputSourceSelectInfo
	 */
	public void setInputSource(final InputSourceSelectInfo sourceSelectInfo) {
		final EIKISourceSelectComponentImpl component = (EIKISourceSelectComponentImpl) getSourceSelectComponent(1);

		if (component != null) {
			component.setInputSource(sourceSelectInfo);
		} else {
			log(1,"SourceSelectComponent does not exist.");
		}
	}

	/**
	 * Gets the active source.
	 * 
	 * @return The current input source and input number.
	 */
	public InputSourceSelectInfo getInputSource() {
		final EIKISourceSelectComponentImpl component = (EIKISourceSelectComponentImpl) getSourceSelectComponent(1);

		if (component != null) {
			return component.getInputSource();
		} else {
			log(1,"SourceSelectComponent does not exist.");
		}

		return InputSourceSelectInfo.INVALID;
	}

	/**
	 * Cycle to next source.
	 */
	public void cycleInputSource() {
		final EIKISourceSelectComponentImpl component = (EIKISourceSelectComponentImpl) getSourceSelectComponent(1);

		if (component != null) {
			component.cycleInputSource();
		} else {
			log(1,"SourceSelectComponent does not exist.");
		}
	}

	/**
	 * Sets the active source by its index.
	 * 
	 * @param value int
	 */
	public void setInputSelect(final int value) {
		final EIKISourceSelectComponentImpl component = (EIKISourceSelectComponentImpl) getSourceSelectComponent(1);

		if (component != null) {
			component.setInputSelect(value);
		} else {
			log(1,"SourceSelectComponent does not exist.");
		}
	}

	/**
	 * This method gets the index of the active source.
	 * 
	 * @return int
	 */
	public int getInputSelect() {
		final EIKISourceSelectComponentImpl component = (EIKISourceSelectComponentImpl) getSourceSelectComponent(1);

		if (component != null) {
			return component.getInputSelect();
		} else {
			log(1,"SourceSelectComponent does not exist.");
		}

		return Integer.MIN_VALUE;
	}

	/**
	 * This method cycles to the next input source in the collection of available sources.
	 */
	public void cycleInputSelect() {
		final EIKISourceSelectComponentImpl component = (EIKISourceSelectComponentImpl) getSourceSelectComponent(1);

		if (component != null) {
			component.cycleInputSelect();
		} else {
			log(1,"SourceSelectComponent does not exist.");
		}
	}

	/**
	 * This method gets the number of available input sources.
	 * 
	 * @return int
	 */
	public int getInputCount() {
		final EIKISourceSelectComponentImpl component = (EIKISourceSelectComponentImpl) getSourceSelectComponent(1);

		if (component != null) {
			return component.getInputCount();
		} else {
			log(1,"SourceSelectComponent does not exist.");
		}

		return Integer.MIN_VALUE;
	}

	/**
	 * Gets the input source properties for a specific device model.
	 * 
	 * @return String[]
	 */
	public String[] getInputProperties() {
		final EIKISourceSelectComponentImpl component = (EIKISourceSelectComponentImpl) getSourceSelectComponent(1);

		if (component != null) {
			return component.getInputProperties();
		} else {
			log(1,"SourceSelectComponent does not exist.");
		}

		// Array and list getters return null when the component is missing, while string getters
		// return "".
		return null;
	}

	/**
	 * Gets the input source property at the cyclic index.
	 * 
	 * @param value int
	 * @return String
	 */
	public String getInputProperty(final int value) {
		final EIKISourceSelectComponentImpl component = (EIKISourceSelectComponentImpl) getSourceSelectComponent(1);

		if (component != null) {
			return component.getInputProperty(value);
		} else {
			log(1,"SourceSelectComponent does not exist.");
		}

		return "";
	}

	// *********************************************************************************
	// IDisplayComponent Implementation
	// *********************************************************************************

	/**
	 * Returns the DisplayComponent corresponding to the supplied index.
	 * 
	 * @param index the index
	 * @return the device DisplayComponent
	 */
	public IDisplayComponent getDisplayComponent(final int index) {
		if (index > 0 && index <= DisplayComponents.size()) {
			return (EIKIDisplayComponentImpl) DisplayComponents.get(index - 1);
		}

		return null;
	}

	/**
	 * Device will always return a unique component index that corresponds to its component at device initialization time. 
	 * Generally this value (1-based) is only set once and never changes.
	 * 
	 * @return the display component index
	 */
	public int getDisplayComponentIndex() {
		final EIKIDisplayComponentImpl component = (EIKIDisplayComponentImpl) getDisplayComponent(1);

		if (component != null) {
			return component.getDisplayComponentIndex();
		} else {
			logger().itgLog(1,"DisplayComponent does not exist.");
		}

		return Integer.MIN_VALUE;
	}

	/**
	 * Gets the count of display components.
	 * 
	 * @return the display component count
	 */
	public int getDisplayComponentCount() {
		return DisplayComponents.size();
	}

	/**
	 * Sets the active aspect ratio.
	 * 
	 * @param  aspectRatio AspectRatio
	 */
	public void setAspectRatio(final AspectRatio aspectRatio) {
		final EIKIDisplayComponentImpl component = (EIKIDisplayComponentImpl) getDisplayComponent(1);

		if (component != null) {
			component.setAspectRatio(aspectRatio);
		} else {
			logger().itgLog(1,"DisplayComponent does not exist.");
		}
	}

	/**
	 * This method invokes aspect ratio cycling.
	 */
	public void cycleAspectRatio() {
		final EIKIDisplayComponentImpl component = (EIKIDisplayComponentImpl) getDisplayComponent(1);

		if (component != null) {
			component.cycleAspectRatio();
		} else {
			logger().itgLog(1,"DisplayComponent does not exist.");
		}
	}

	/**
	 * Gets the number of available Aspect Ratios.
	 * 
	 * @return int
	 */
	public int getAspectRatioCount() {
		final EIKIDisplayComponentImpl component = (EIKIDisplayComponentImpl) getDisplayComponent(1);

		if (component != null) {
			return component.getAspectRatioCount();
		} else {
			logger().itgLog(1,"DisplayComponent does not exist.");
		}

		return Integer.MIN_VALUE;
	}

	/**
	 * This method gets the display text of an enumerated AspectRatio property for a specific device model.
	 * 
	 * @param ratio the ratio
	 * @return the aspect ratio display text
	 */
	public String getAspectRatioDisplayText(final AspectRatio ratio) {
		final EIKIDisplayComponentImpl component = (EIKIDisplayComponentImpl) getDisplayComponent(1);

		if (component != null) {
			return component.getAspectRatioDisplayText(ratio);
		} else {
			logger().itgLog(1,"DisplayComponent does not exist.");
		}

		return "";
	}

	/**
	 * This method gets the Aspect Ratio property at the specified index.
	 * 
	 * @param value int
	 * @return the aspect ratio property
	 */
	public String getAspectRatioProperty(final int value) {
		final EIKIDisplayComponentImpl component = (EIKIDisplayComponentImpl) getDisplayComponent(1);

		if (component != null) {
			return component.getAspectRatioProperty(value);
		} else {
			logger().itgLog(1,"DisplayComponent does not exist.");
		}

		return "";
	}

	/**
	 * This method gets the List of all AspectRatio enums.
	 * 
	 * @return the aspect ratio values
	 */
	public List getAspectRatioValues() {
		final EIKIDisplayComponentImpl component = (EIKIDisplayComponentImpl) getDisplayComponent(1);

		if (component != null) {
			return component.getAspectRatioValues();
		} else {
			logger().itgLog(1,"DisplayComponent does not exist.");
		}

		return null;
	}

	/**
	 * Returns the active Aspect Ratio property.
	 * 
	 * @return the aspect ratio
	 */
	public AspectRatio getAspectRatio() {
		final EIKIDisplayComponentImpl component = (EIKIDisplayComponentImpl) getDisplayComponent(1);

		if (component != null) {
			return component.getAspectRatio();
		} else {
			logger().itgLog(1,"DisplayComponent does not exist.");
		}

		return AspectRatio.INVALID;
	}

	/**
	 * Gets the index of the current aspect ratio item.
	 * 
	 * @return int
	 */
	public int getAspectRatioSelect() {
		final EIKIDisplayComponentImpl component = (EIKIDisplayComponentImpl) getDisplayComponent(1);

		if (component != null) {
			return component.getAspectRatioSelect();
		} else {
			logger().itgLog(1,"DisplayComponent does not exist.");
		}

		return Integer.MIN_VALUE;
	}

	/**
	 * Gets the Aspect Ratio properties for a specific device model.
	 * 
	 * @return String[]
	 */
	public String[] getAspectRatioProperties() {
		final EIKIDisplayComponentImpl component = (EIKIDisplayComponentImpl) getDisplayComponent(1);

		if (component != null) {
			return component.getAspectRatioProperties();
		} else {
			logger().itgLog(1,"DisplayComponent does not exist.");
		}

		return null;
	}

	/**
	 * Sets the aspect ratio based on ordinal position of enum.
	 * 
	 * @param ratio int
	 */
	public void setAspectRatioSelect(final int ratio) {
		final EIKIDisplayComponentImpl component = (EIKIDisplayComponentImpl) getDisplayComponent(1);

		if (component != null) {
			component.setAspectRatioSelect(ratio);
		} else {
			logger().itgLog(1,	"DisplayComponent does not exist.");
		}
	}

	/**
	 * Adjusts image brightness by the given offset.
	 * 
	 * @param adjustment the adjustment
	 */
	public void adjustBrightness(final int adjustment) {
		final EIKIDisplayComponentImpl component = (EIKIDisplayComponentImpl) getDisplayComponent(1);

		if (component != null) {
			component.adjustBrightness(adjustment);
		} else {
			logger().itgLog(1,"DisplayComponent does not exist.");
		}
	}

	/**
	 * This method sets the image brightness.
	 * 
	 * @param  level int
	 */
	public void setBrightness(final int level) {
		final EIKIDisplayComponentImpl component = (EIKIDisplayComponentImpl) getDisplayComponent(1);

		if (component != null) {
			component.setBrightness(level);
		} else {
			logger().itgLog(1,"DisplayComponent does not exist.");
		}
	}

	/**
	 * This method gets the brightness level of the display.
	 * 
	 * @return int
	 */
	public int getBrightness() {
		final EIKIDisplayComponentImpl component = (EIKIDisplayComponentImpl) getDisplayComponent(1);

		if (component != null) {
			return component.getBrightness();
		} else {
			logger().itgLog(1,"DisplayComponent does not exist.");
		}

		return Integer.MIN_VALUE;
	}

	/**
	 * This method sets the contrast level.
	 * 
	 * @param  level int
	 */
	public void setContrast(final int level) {
		final EIKIDisplayComponentImpl component = (EIKIDisplayComponentImpl) getDisplayComponent(1);

		if (component != null) {
			component.setContrast(level);
		} else {
			logger().itgLog(1,	"DisplayComponent does not exist.");
		}
	}

	/**
	 * This method adjusts the contrast level.
	 * 
	 * @param  adjustment int
	 */
	public void adjustContrast(final int adjustment) {
		final EIKIDisplayComponentImpl component = (EIKIDisplayComponentImpl) getDisplayComponent(1);

		if (component != null) {
			component.adjustContrast(adjustment);
		} else {
			logger().itgLog(1,	"DisplayComponent does not exist.");
		}
	}

	/**
	 * This method returns the tint level of the display.
	 * 
	 * @return int
	 */
	public int getTint() {
		final EIKIDisplayComponentImpl component = (EIKIDisplayComponentImpl) getDisplayComponent(1);

		if (component != null) {
			return component.getTint();
		} else {
			logger().itgLog(1,"DisplayComponent does not exist.");
		}

		return Integer.MIN_VALUE;
	}

	/**
	 * Adjusts the display tint level.
	 * 
	 * @param  adjustment int
	 */
	public void adjustTint(final int adjustment) {
		final EIKIDisplayComponentImpl component = (EIKIDisplayComponentImpl) getDisplayComponent(1);

		if (component != null) {
			component.adjustTint(adjustment);
		} else {
			logger().itgLog(1,"DisplayComponent does not exist.");
		}
	}

	/**
	 * Sets the display tint level.
	 * 
	 * @param  level int
	 */
	public void setTint(final int level) {
		final EIKIDisplayComponentImpl component = (EIKIDisplayComponentImpl) getDisplayComponent(1);

		if (component != null) {
			component.setTint(level);
		} else {
			logger().itgLog(1,"DisplayComponent does not exist.");
		}
	}

	/**
	 * This method gets the Color level of the display.
	 * 
	 * @return int
	 */
	public int getColor() {
		final EIKIDisplayComponentImpl component = (EIKIDisplayComponentImpl) getDisplayComponent(1);

		if (component != null) {
			return component.getColor();
		} else {
			logger().itgLog(1,"DisplayComponent does not exist.");
		}

		return Integer.MIN_VALUE;
	}

	/**
	 * Adjusts the display Color level.
	 * 
	 * @param  adjustment int
	 */
	public void adjustColor(final int adjustment) {
		final EIKIDisplayComponentImpl component = (EIKIDisplayComponentImpl) getDisplayComponent(1);

		if (component != null) {
			component.adjustColor(adjustment);
		} else {
			logger().itgLog(1,"DisplayComponent does not exist.");
		}
	}

	/**
	 * Sets the display Color level.
	 * 
	 * @param  level int
	 */
	public void setColor(final int level) {
		final EIKIDisplayComponentImpl component = (EIKIDisplayComponentImpl) getDisplayComponent(1);

		if (component != null) {
			component.setColor(level);
		} else {
			logger().itgLog(1,"DisplayComponent does not exist.");
		}
	}

	/**
	 * Sets the picture mute state of the projector.
	 * 
	 * @param  state boolean
	 */
	public void setPictureMuteOn(final boolean state) {
		final EIKIDisplayComponentImpl component = (EIKIDisplayComponentImpl) getDisplayComponent(1);

		if (component != null) {
			component.setPictureMuteOn(state);
		} else {
			logger().itgLog(1,"DisplayComponent does not exist.");
		}
	}

	/**
	 * This method controls the enabling or disabling of the picture mute.
	 */
	public void cyclePictureMute() {
		final EIKIDisplayComponentImpl component = (EIKIDisplayComponentImpl) getDisplayComponent(1);

		if (component != null) {
			component.cyclePictureMute();
		} else {
			logger().itgLog(1,"DisplayComponent does not exist.");
		}
	}

	/**
	 * This method gets the status of the picture mute boolean property.
	 * 
	 * @return boolean
	 */
	public boolean isPictureMuteOn() {
		final EIKIDisplayComponentImpl component = (EIKIDisplayComponentImpl) getDisplayComponent(1);

		if (component != null) {
			return component.isPictureMuteOn();
		} else {
			logger().itgLog(1,"DisplayComponent does not exist.");
		}

		return false;
	}

	/**
	 * This method controls the enabling and disabling of the active signal freeze feature.
	 */
	public void cycleFreeze() {
		final EIKIDisplayComponentImpl component = (EIKIDisplayComponentImpl) getDisplayComponent(1);

		if (component != null) {
			component.cycleFreeze();
		} else {
			logger().itgLog(1,"DisplayComponent does not exist.");
		}
	}

	// *********************************************************************************
	// IMenuComponent Implementation
	// *********************************************************************************

	/**
	 * This method gets the MenuComponent from the device's collection based on the active module index for the device.
	 * 
	 * @return IMenuComponent
	 * @param index the index
	 */
	public IMenuComponent getMenuComponent(final int index) {
		if (index > 0 && index <= MenuComponents.size()) {
			return (EIKIMenuComponentImpl) MenuComponents.get(index - 1);
		}

		return null;
	}

	/**
	 * This method returns devices count of the menu components.
	 * 
	 * @return int
	 */
	public int getMenuComponentCount() {
		return MenuComponents.size();
	}

	/**
	 * Device will always return a unique component index that corresponds to its component at device initialization time. 
	 * Generally this value is only set once and never changes.
	 * 
	 * @return int
	 */
	public int getMenuComponentIndex() {
		EIKIMenuComponentImpl component = (EIKIMenuComponentImpl) getMenuComponent(1);

		if (component != null) {
			return component.getMenuComponentIndex();
		} else {
			logger().itgLog(1,"MenuComponent does not exist.");
		}

		return Integer.MIN_VALUE;
	}

	/**
	 * Moves the OSD menu cursor.
	 * 
	 * @param  direction Navigation
	 */
	public void moveMenuCursor(final Navigation direction) {
		final EIKIMenuComponentImpl component = (EIKIMenuComponentImpl) getMenuComponent(1);

		if (component != null) {
			component.moveMenuCursor(direction);
		} else {
			logger().itgLog(1,"MenuComponent does not exist.");
		}
	}

	/**
	 * This method executes a menu push button specified in the enumeration.
	 * 
	 * @param  button Button
	 */
	public void pressMenuButton(final Button button) {
		final EIKIMenuComponentImpl component = (EIKIMenuComponentImpl) getMenuComponent(1);

		if (component != null) {
			component.pressMenuButton(button);
		} else {
			logger().itgLog(1,"MenuComponent does not exist.");
		}
	}

	/**
	 * Selects the current menu item.
	 */
	public void selectMenuItem() {
		final EIKIMenuComponentImpl component = (EIKIMenuComponentImpl) getMenuComponent(1);

		if (component != null) {
			component.selectMenuItem();
		} else {
			logger().itgLog(1,"MenuComponent does not exist.");
		}
	}

	// *********************************************************************************
	// IVolumeComponent Implementation
	// *********************************************************************************

	/**
	 * Returns the VolumeComponent based on the supplied index.
	 * 
	 * @param index the index
	 * @return the volume component
	 */
	public IVolumeComponent getVolumeComponent(final int index) {
		if (getDebugState() >= 3) {
			log(3,"getVolumeComponent(" + index + ") called");
		}

		if (index > 0 && index <= VolumeComponents.size()) {
			return (EIKIVolumeComponentImpl) VolumeComponents.get(index - 1);
		}

		return null;
	}

	/**
	 * Gets device's volume component count.
	 * 
	 * @return int
	 */
	public int getVolumeComponentCount() {
		if (getDebugState() >= 3) {
			log(3,	"getVolumeComponentCount() called");
		}

		return VolumeComponents.size();
	}

	/**
	 * Device will always return a unique component index that corresponds to its component at device initialization time. 
	 * Generally this value (1-based) is only set once and never changes.
	 * 
	 * @return int
	 */
	public int getVolumeComponentIndex() {
		final EIKIVolumeComponentImpl component = (EIKIVolumeComponentImpl) getVolumeComponent(1);

		if (component != null) {
			return component.getVolumeComponentIndex();
		} else {
			log(1,"VolumeComponent does not exist.");
		}

		return Integer.MIN_VALUE;
	}
	
	/**
	 * Adjusts the device volume by the passed parameter relative to the last value.
	 * 
	 * @param  adjustment - int
	 */
	public void adjustVolume(final int adjustment) {
		final EIKIVolumeComponentImpl component = (EIKIVolumeComponentImpl) getVolumeComponent(1);

		if (component != null) {
			component.adjustVolume(adjustment);
		} else {
			logger().itgLog(1,"VolumeComponent does not exist.");
		}
	}

	/**
	 * Sets the volume ramp state.
	 * 
	 * @param  rl - the volume ramp state
	 */
	public void setVolumeRamp(final LevelRamp rl) {
		final EIKIVolumeComponentImpl component = (EIKIVolumeComponentImpl) getVolumeComponent(1);

		if (component != null) {
			component.setVolumeRamp(rl);
		} else {
			logger().itgLog(1,"VolumeComponent does not exist.");
		}
	}

	/**
	 * Returns the current volume ramp state.
	 * 
	 * @return the volume ramp
	 */
	public LevelRamp getVolumeRamp() {
		final EIKIVolumeComponentImpl component = (EIKIVolumeComponentImpl) getVolumeComponent(1);

		if (component != null) {
			return component.getVolumeRamp();
		} else {
			logger().itgLog(	1,"VolumeComponent does not exist.");
		}

		return LevelRamp.INVALID;
	}

	// *********************************************************************************
	// IVideoProjectorComponent Implementation
	// *********************************************************************************

	/**
	 * Gets the VideoProjector index.
	 * 
	 * @return int
	 */
	public int getVideoProjectorComponentIndex() {
		final EIKIVideoProjectorComponentImpl component = (EIKIVideoProjectorComponentImpl) getVideoProjectorComponent(1);

		if (component != null) {
			return component.getVideoProjectorComponentIndex();
		} else {
			logger().itgLog(1,"VideoProjectorComponent does not exist.");
		}

		return Integer.MIN_VALUE;
	}

	/**
	 * This method gets the IVideoProjectorComponent2 based on the supplied index.
	 * 
	 * @param index the index
	 * @return the video projector component
	 */
	public IVideoProjectorComponent2 getVideoProjectorComponent(final int index) {
		if (index > 0 && index <= VideoProjectorComponents.size()) {
			return (EIKIVideoProjectorComponentImpl) VideoProjectorComponents.get(index - 1);
		}

		return null;
	}

	/**
	 * This method gets the number of video projector components.
	 * 
	 * @return int
	 */
	public int getVideoProjectorComponentCount() {
		return VideoProjectorComponents.size();
	}

	/**
	 * Queries the input, aspect ratio, firmware version and lamp time.
	 */
	public void queryAll() {
		if (logger().doInfo()) {
			logger().itgLog(3,	"queryAll() called");
		}
		try {
			_command.GET_INPUT();
			_command.GET_ASPECT();
			_command.GET_FIRMWARE_VERSION();
			_command.GET_LAMP_TIME();
		} catch (final Exception e) {
			logger().itgLog(1,"Exception in queryAll: " + e.toString());
			
			if (logger().doInfo()) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * passThru.
	 * 
	 * @param ps the ps
	 */
	public void passThru(byte[] ps) {
		// Null or empty pass-through data is dropped so no empty frame goes to the device.
		if (ps == null || ps.length == 0) {
			return;
		}
		_command.PASSTRHU(ps);
	}

	/**
	 * Send command feedback.
	 * 
	 * @param cmd the cmd
	 * @param advEv the adv ev
	 * @param feedbackValue the feedback value
	 */
	public void sendCommandFeedback(final String cmd, final AdvancedEvent advEv,
			final int feedbackValue) {
		super.sendCommandFeedback(cmd, advEv, feedbackValue);
	}

	/**
	 * Send command feedback.
	 * 
	 * @param cmd the cmd
	 * @param advEv the adv ev
	 * @param feedbackValue the feedback value
	 * @param dpsdevice the dpsdevice
	 */
	public void sendCommandFeedback(final String cmd, final AdvancedEvent advEv,
			final int feedbackValue, final DPS dpsdevice) {
		// This overload goes straight to the CommManager with the given DPS, while the
		// three-argument one goes through the superclass.
		getCommManager().sendCommandFeedback(cmd, advEv, feedbackValue, dpsdevice);
	}

	/**  Handle online event. */
	public void handleOnlineEvent() {
		// An online event before initialization is ignored; initalizeModule opens the connection
		// itself once setup is done.
		if (getInitalizeModule().isNotModuleInitalized()) {
			return;
		}

		super.handleOnlineEvent();
	}

	/**
	 * gets the panel value.
	 * 
	 * @param protocolParameter the protocol parameter
	 * @param rangeMin the range min
	 * @param rangeMax the range max
	 * @param rangeInc the range inc
	 * @return the panel value
	 */
	public final double getPanelValue(final double protocolParameter,
		final double rangeMin, final double rangeMax, final double rangeInc) {
		if (getDebugState() >= 3) {
			log(3,
					"getPanelValue(" + protocolParameter + "," + rangeMin + ","
						+ rangeMax + "," + rangeInc + ") called");
		}

		// The device value is mapped from its own range onto the 0-255 panel range; for example,
		// 50 in a 0-100 range with step 1 maps to about 127.5 on the panel, and Range may then
		// round that to the step.
		final Range deviceRange = new Range(rangeMin, rangeMax, rangeInc,
				protocolParameter, logger());

		return panelRange.getScaledValue(deviceRange);
	}

	/**
	 * Get full property list stored in memory.
	 * 
	 * @return property values
	 */
	public Properties getModuleProperties() {
		return super.getProperties();
	}

	/**
	 * Gets the single property value from the property list.
	 * 
	 * @param key property key
	 * @return the single property value
	 */
	public String getProperty(String key) {
		return getPropertyManager().getProperty(key);
	}

	/**
	 * gets the property value from the property list.
	 * 
	 * @param key property key
	 * @param default_value property value
	 * @return the property value
	 */
	public boolean getProperty(final String key,
		final boolean default_value) {
			return getPropertyManager().getProperty(key, default_value);
	}

	/**
	 *  gets the property value from the property list.
	 * 
	 * @param key property key
	 * @param default_value property value
	 * @return the property value
	 */
	public int getProperty(final String key, final int default_value) {
		return getPropertyManager().getProperty(key, default_value);
	}

	/**
	 * gets the property value from the property list.
	 * 
	 * @param key property key
	 * @param default_value property value
	 * @return the property value
	 */
	public long getProperty(final String key, final long default_value) {
		return getPropertyManager().getProperty(key, default_value);
	}

	/**
	 * gets the property value from the property list.
	 * 
	 * @param key property key
	 * @param default_value property value
	 * @return the property value
	 */
	public Object getProperty(final String key, final Object default_value) {
		return getPropertyManager().getProperty(key, default_value);
	}

	/**
	 * gets the property value from the property list.
	 * 
	 * @param key property key
	 * @param default_value property value
	 * @return the property value
	 */
	public String getProperty(final String key, final String default_value) {
		return getPropertyManager().getProperty(key, default_value);
	}

	/**
	 * sets the property value in the property list.
	 * 
	 * @param key property key
	 * @param value property value
	 */
	public void setProperty(final String key, final String value) {
		if (logger().doInfo()) {
			logger().itgLog(3,
					"setProperty(final String key:" + key + ", final String value:" + value + ")");
		}

		getPropertyManager().setProperty(key, value);
	}

	/**
	 * parseResponse for JSON responses; not used by this device.
	 * 
	 * @param request the request
	 * @param response the response
	 */
	public void parseResponse(Object request, JSONObject response) {
	}

	/** Queue processor that sends the module's NetLinx commands, made on first use. */
	private IThreadPoolRequest _queueProcessor;

	/**
	 * Gets the queue processor.
	 * 
	 * @return the queue processor
	 */
	public synchronized IThreadPoolRequest getQueueProcessor() {
		if (_queueProcessor == null) {
			_queueProcessor = new ThreadPoolProcessorImpl(getVirtualDevice().getDPS().getDevice());
		}
		return _queueProcessor;
	}
}
