/*
 * Module driver that receives NetLinx channel, level and data events and hands each to an
 * ObjectProcessor found by a key built from the event and its device port, while handling its own
 * registration and report-flag commands. The constructor only creates empty component lists and
 * helpers; callbackInitializeModule later fills the lists, marks the device online and flags
 * initialization done. A DCP.REGISTER command builds a WebSocket URI from its parameters or
 * configured properties and installs a DCPCommManager. Channel events with no direct processor can
 * instead ramp a level processor up or down one step per event.
 */
package com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0;

import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.duet.core.master.netlinx.IChannelListener;
import com.evvato.duet.core.master.netlinx.IDataListener;
import com.evvato.duet.core.master.netlinx.ILevelListener;
import com.evvato.duet.da.NetLinxDevice;
import com.evvato.duet.devicesdk.IAudioConferencer2;
import com.evvato.duet.devicesdk.component.IAudioConferencerComponent;
import com.evvato.duet.devicesdk.component.IDialerComponent;
import com.evvato.duet.devicesdk.component.IMenuComponent;
import com.evvato.duet.devicesdk.component.IPowerComponent;
import com.evvato.duet.devicesdk.component.IVolumeComponent;
import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.commands.ICommand;
import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.configuration.ConfigManager;
import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.dcpImpl.DCPCommManager;
import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.dcpImpl.ObjectProcessor;
import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.dcpImpl.Utils.HProBSSDCP555Utils;
import org.apache.commons.lang.BooleanUtils;
import com.evvato.itgCommon.lang.text.NumericUtil;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.moduleCommon.initializeModule.IInitializeModule;
import com.evvato.itgCommon.moduleCommon.initializeModule.IInitializeModuleCallback;
import com.evvato.itgCommon.moduleCommon.initializeModule.InitializeModule;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.bannerLogger.BannerLogger;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.netLinxMessage.INetLinxMessage;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.netLinxMessage.NetLinxMessageImpl;
import com.evvato.itgCommon.moduleCommon.properties.PropertyManager;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

import org.osgi.framework.BundleContext;

@SuppressWarnings("unused")
public class HPro_BSS_DCP555 extends SuperAudioConferencer implements IAudioConferencer2, IInitializeModuleCallback,
		IChannelListener, IDataListener, ILevelListener, ICommand {

	/**
	 * Set by the first DCP.REGISTER, so registerDevice returns early on every later one.
	 */
	private final AtomicBoolean _registered = new AtomicBoolean(false);

	public static final int COUNT_ATC_COMPONENTS = 1;
	public static final int COUNT_DIALER_COMPONENTS = 1;
	public static final int COUNT_MENU_COMPONENTS = 1;
	public static final int COUNT_PWR_COMPONENTS = 1;
	public static final int COUNT_VOL_COMPONENTS = 1;
	/**
	 * Suffixes removed from auto-mixer commands before keying, so X.ADD, X.DEL and X all build the
	 * same processor key.
	 */
	private final String[] _AddDel_Cmds = new String[] { ".ADD", ".DEL" };
	/**
	 * Paired by index with _AddDel_Cmds in replaceEach, so both arrays must keep the same length
	 * and order.
	 */
	private final String[] _AddDel_Cmds_ReplaceWith = new String[] { "", "" };
	/**
	 * Per-type component lists, empty until callbackInitializeModule runs; the get*Component
	 * methods index them by instance minus one.
	 */
	private final List AudioConferencerComponents;
	private final List DialerComponents;
	private final List MenuComponents;
	private final List PowerComponents;
	private final List VolumeComponents;

	/**
	 * Only creates empty lists and helpers, so before the initialize callback every component
	 * count is zero and every component getter returns null.
	 */
	public HPro_BSS_DCP555(BundleContext bctxt, NetLinxDevice nd, Properties props) {
		super(bctxt, nd, props);
		AudioConferencerComponents = new ArrayList();
		DialerComponents = new ArrayList();
		MenuComponents = new ArrayList();
		PowerComponents = new ArrayList();
		VolumeComponents = new ArrayList();
		logger = new ITGLogger(this);
		_propertyManager = new PropertyManager(this, bctxt);
		// Passing this, which implements IInitializeModuleCallback, lets InitializeModule call
		// back into callbackInitializeModule.
		_initializeModule = new InitializeModule(this, 3000L, bctxt);
		setHPro_BSS_DCP55Module(this);
	}

	/**
	 * Builds one component of each type and then calls initComponent on each list in the same
	 * power, menu, dialer, volume, conference order. The casts in the second half rely on each
	 * list holding only its own Impl type.
	 */
	private void initializeModuleComponents() {
		logger.itgLog(3, "Initializing PowerComponents...");
		// x + 1 makes instance numbers one-based, matching the bounds checks in the getters below.
		for (int x = 0; x < 1; x++)
			PowerComponents.add(new BSS_DCP555PowerComponentImpl(this, x + 1));
		logger.itgLog(3, "Initializing MenuComponents...");
		for (int x = 0; x < 1; x++)
			MenuComponents.add(new BSS_DCP555MenuComponentImpl(this, x + 1));
		logger.itgLog(3, "Initializing DialerComponents...");
		for (int x = 0; x < 1; x++)
			DialerComponents.add(new BSS_DCP555DialerComponentImpl(this, x + 1));
		logger.itgLog(3, "Initializing VolumeComponents...");
		for (int x = 0; x < 1; x++)
			VolumeComponents.add(new BSS_DCP555VolumeComponentImpl(this, x + 1));
		logger.itgLog(3, "Initializing AudioConferencerComponents...");
		for (int x = 0; x < 1; x++)
			AudioConferencerComponents.add(new BSS_DCP555AudioConferencerComponentImpl(this, x + 1));

		for (final Iterator iterator = PowerComponents.iterator(); iterator.hasNext();) {
			final BSS_DCP555PowerComponentImpl comp = (BSS_DCP555PowerComponentImpl) iterator.next();
			comp.initComponent();
		}

		for (final Iterator iterator1 = MenuComponents.iterator(); iterator1.hasNext();) {
			final BSS_DCP555MenuComponentImpl comp = (BSS_DCP555MenuComponentImpl) iterator1.next();
			comp.initComponent();
		}

		for (final Iterator iterator2 = DialerComponents.iterator(); iterator2.hasNext();) {
			final BSS_DCP555DialerComponentImpl comp = (BSS_DCP555DialerComponentImpl) iterator2.next();
			comp.initComponent();
		}

		for (final Iterator iterator3 = VolumeComponents.iterator(); iterator3.hasNext();) {
			final BSS_DCP555VolumeComponentImpl comp = (BSS_DCP555VolumeComponentImpl) iterator3.next();
			comp.initComponent();
		}

		for (final Iterator iterator4 = AudioConferencerComponents.iterator(); iterator4.hasNext();) {
			final BSS_DCP555AudioConferencerComponentImpl comp = (BSS_DCP555AudioConferencerComponentImpl) iterator4
					.next();
			comp.initComponent();
		}

	}

	/**
	 * Inverts processDataEvent so handleDataEvent can chain the lookup with its other conditions;
	 * a found processor still receives the message.
	 */
	private boolean notProcessDataEvent(String key, INetLinxMessage nmi, Event evt) {
		return !processDataEvent(key, nmi, evt);
	}

	/**
	 * Same lookup as processDataEvent, but an unmatched key is logged at debug level with the
	 * device and original command instead of returned as false.
	 */
	private void processAutoMixerDataEvent(String key, INetLinxMessage nmi, Event evt) {
		if (getObjectProcessMapping().getNetLinxCommandToProcessor().containsKey(key)) {
			((ObjectProcessor) getObjectProcessMapping().getNetLinxCommandToProcessor().get(key))
					.processNetLinxEvent(nmi);
		} else {
			logger.debug((new StringBuilder("unHandled processAutoMixerDataEvent key [")).append(key).append("] ")
					.append(evt.getDPS().toOriginalString()).append(" ").append(nmi.getOriginalCommand()).toString());
		}
	}

	/**
	 * Returns true only when the key has a processor, after passing it the message; an unmatched
	 * key does nothing and returns false.
	 */
	private boolean processDataEvent(String key, INetLinxMessage nmi, Event evt) {
		if (getObjectProcessMapping().getNetLinxCommandToProcessor().containsKey(key)) {
			((ObjectProcessor) getObjectProcessMapping().getNetLinxCommandToProcessor().get(key))
					.processNetLinxEvent(nmi);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Starts from the port, username and password properties, with port defaulting to -1, then
	 * lets non-blank parameters at positions 0 to 3 override host, port, username and password;
	 * later positions are ignored. For example, parameters [h, "", bob] give host h, user bob, and
	 * keep the configured port and password. The host has no property fallback.
	 */
	private void registerDevice(INetLinxMessage nmi) throws URISyntaxException {
		if (_registered.get()) {
			return;
		} else {
			// The flag is set before the URI is built, so a DCP.REGISTER that throws
			// URISyntaxException still makes every later DCP.REGISTER return early.
			_registered.set(true);

			String iphostname = null;
			int port = getProperty("port", -1);
			String username = getProperty("username");
			String password = getProperty("password");
			for (int i = 0; i < nmi.getParameters().size(); i++) {
				String val = (String) nmi.getParameters().get(i);
				// Blank values are skipped, so an empty position keeps the earlier value instead
				// of clearing it.
				if (!StringUtils.isBlank(val))
					switch (i) {
					default:
						break;

					case 0: // '\0'
						iphostname = val;
						break;

					case 1: // '\001'
						port = NumericUtil.atoi(val);
						break;

					case 2: // '\002'
						username = val;
						break;

					case 3: // '\003'
						password = val;
						break;
					}
			}

			final URI uri = new URI(String.format("ws://%s:%s", new Object[] { iphostname, Integer.valueOf(port) }));
			// The banner log shows host, port and user, but always prints asterisks in place of
			// the password.
			BannerLogger.logit((new StringBuilder("Registering with : ip:")).append(iphostname).append(":").append(port)
					.append(" user:").append(username).append(" password:").append("****").toString());
			// The manager receives both the built URI and the separate parts it came from.
			setDCPCommManaager(new DCPCommManager(this, uri, iphostname, port, username, password));
		}
	}

	@Override
	public void callbackInitializeModule() {
		logger.debug("callbackInitializeModule()");
		setFWVersion("0.0.1");
		initializeSuperComponents();
		initializeModuleComponents();
		setDeviceOnLine(true);
		getInitializeModule().setModuleInitialized();
		if (logger.doInfo())
			getPropertyManager().reportProperties();
	}

	@Override
	public IAudioConferencerComponent getAudioConferencerComponent(int instance) {
		// Instances are one-based: instance 1 maps to index 0, while 0, negatives or anything
		// above the list size return null.
		if (instance > 0 && instance <= AudioConferencerComponents.size())
			return (BSS_DCP555AudioConferencerComponentImpl) AudioConferencerComponents.get(instance - 1);
		else
			return null;
	}

	@Override
	public int getAudioConferencerComponentCount() {
		// Zero until callbackInitializeModule has built the components, then one.
		return AudioConferencerComponents.size();
	}

	@Override
	public IDialerComponent getDialerComponent(int instance) {
		// Same one-based bounds check as getAudioConferencerComponent.
		if (instance > 0 && instance <= DialerComponents.size())
			return (BSS_DCP555DialerComponentImpl) DialerComponents.get(instance - 1);
		else
			return null;
	}

	@Override
	public int getDialerComponentCount() {
		return DialerComponents.size();
	}

	@Override
	public IInitializeModule getInitializeModule() {
		return _initializeModule;
	}

	@Override
	public IMenuComponent getMenuComponent(int instance) {
		// Same one-based bounds check as getAudioConferencerComponent.
		if (instance > 0 && instance <= MenuComponents.size())
			return (BSS_DCP555MenuComponentImpl) MenuComponents.get(instance - 1);
		else
			return null;
	}

	@Override
	public int getMenuComponentCount() {
		return MenuComponents.size();
	}

	@Override
	public IPowerComponent getPowerComponent(int instance) {
		// Same one-based bounds check as getAudioConferencerComponent.
		if (instance > 0 && instance <= PowerComponents.size())
			return (BSS_DCP555PowerComponentImpl) PowerComponents.get(instance - 1);
		else
			return null;
	}

	@Override
	public int getPowerComponentCount() {
		return PowerComponents.size();
	}

	@Override
	public IVolumeComponent getVolumeComponent(int instance) {
		// Same one-based bounds check as getAudioConferencerComponent.
		if (instance > 0 && instance <= VolumeComponents.size())
			return (BSS_DCP555VolumeComponentImpl) VolumeComponents.get(instance - 1);
		else
			return null;
	}

	@Override
	public int getVolumeComponentCount() {
		return VolumeComponents.size();
	}

	@Override
	public void handleAdvancedEvent(Event evt) {
		// Only events of type 64 are handled; any other type is ignored.
		if (evt.type == 64) {
			final INetLinxMessage nmi = new NetLinxMessageImpl(evt);
			// Commands containing DEGUG in any case are dropped before any other check.
			if (StringUtils.containsIgnoreCase(nmi.getCommand(), "DEGUG"))
				return;
			if (StringUtils.equalsIgnoreCase(nmi.getCommand(), "DCP.REGISTER")) {
				try {
					// A URISyntaxException from building the URI is printed and swallowed here, so
					// this handler does not throw for bad registration input.
					registerDevice(nmi);
				} catch (final URISyntaxException e) {
					e.printStackTrace();
				}
			} else if (StringUtils.equalsIgnoreCase(nmi.getCommand(), "REFRESH"))
				refresh();
			else if (StringUtils.startsWithIgnoreCase(nmi.getCommand(), "DCP.REPORT."))
				switch (nmi.getCommand()) {
				default:
					break;

				// With a parameter, BooleanUtils.toBoolean sets the flag (true for true, on or yes
				// in any case, false for anything else); with no parameter the flag is toggled, so
				// reporting that is on turns off.
				case "DCP.REPORT.RECEIVE":
					if (nmi.getParsedCommand().hasParameters())
						setReportReceived(BooleanUtils.toBoolean((String) nmi.getParsedCommand().getParameters()
								.get(0)));
					else
						setReportReceived(!isReportReceived());
					break;

				// Same set-or-toggle rule as DCP.REPORT.RECEIVE, applied to the not-found flag.
				case "DCP.REPORT.NOTFOUND":
					if (nmi.getParsedCommand().hasParameters())
						setReportNotFound(BooleanUtils.toBoolean((String) nmi.getParsedCommand().getParameters()
								.get(0)));
					else
						setReportNotFound(!isReportNotFound());
					break;

				// Same set-or-toggle rule as DCP.REPORT.RECEIVE, applied to the sending flag.
				case "DCP.REPORT.SEND":
					if (nmi.getParsedCommand().hasParameters())
						setReportSending(BooleanUtils.toBoolean((String) nmi.getParsedCommand().getParameters().get(0)));
					else
						setReportSending(!isReportSending());
					break;
				}
		}
	}

	@Override
	public void handleChannelEvent(Event evt) {
		// The key is built from both the channel number and the device port, so the same channel
		// on different ports can reach different processors.
		final String key = HProBSSDCP555Utils.createChannelProcessorKey(evt.idx, evt.getDPS().getPort());
		if (getObjectProcessMapping().getNetLinxChannelToProcessor().containsKey(key))
			((ObjectProcessor) getObjectProcessMapping().getNetLinxChannelToProcessor().get(key))
					.processNetLinxEvent(evt);
		else if (rampingUpChannelsMap.containsKey(evt.idx)) {
			// Only events of type 4 move the level; other event types on a ramp channel do
			// nothing. The mapped value is looked up in ConfigManager, and its NetLinx level
			// together with this port keys the level processor, which is raised by one step.
			if (evt.type == 4) {
				final String key1 = HProBSSDCP555Utils.createLevelProcessorKey(
						ConfigManager.getCommand(rampingUpChannelsMap.get(evt.idx)).getNetLinxLevel(), evt
								.getDPS().getPort());
				if (getObjectProcessMapping().getNetLinxLevelToProcessor().containsKey(key1))
					((ObjectProcessor) getObjectProcessMapping().getNetLinxLevelToProcessor().get(key1))
							.adjustLevel(1);
			}
		} else if (rampingDnChannelsMap.containsKey(evt.idx)) {
			// Mirror of the ramp-up branch, adjusting the level by -1 instead of +1.
			if (evt.type == 4) {
				final String key1 = HProBSSDCP555Utils.createLevelProcessorKey(
						ConfigManager.getCommand(rampingDnChannelsMap.get(evt.idx)).getNetLinxLevel(), evt
								.getDPS().getPort());
				if (getObjectProcessMapping().getNetLinxLevelToProcessor().containsKey(key1))
					((ObjectProcessor) getObjectProcessMapping().getNetLinxLevelToProcessor().get(key1))
							.adjustLevel(-1);
			}
		} else {
			// Only channels with neither a processor nor a ramp entry reach this debug log.
			logger.debug((new StringBuilder("unHandled Channel Event key [")).append(key).append("] ")
					.append(evt.getDPS().toOriginalString()).append(" Channel: ").append(evt.idx).toString());
		}
	}

	@Override
	public void handleDataEvent(Event evt) {
		// Auto-mixer commands are keyed on the original command text with every .ADD and .DEL
		// removed, and unmatched keys are logged. Other commands are keyed on the parsed command
		// and dispatched if a processor exists.
		final INetLinxMessage nmi = new NetLinxMessageImpl(evt);
		if (HProBSSDCP555Utils.isAutoMixerCommand(nmi.getCommand()))
			processAutoMixerDataEvent(
					HProBSSDCP555Utils.createCommandProcessorKey(
							StringUtils.replaceEach(nmi.getOriginalCommand(), _AddDel_Cmds, _AddDel_Cmds_ReplaceWith),
							evt.getDPS().getPort()), nmi, evt);
		else if (notProcessDataEvent(
				HProBSSDCP555Utils.createCommandProcessorKey(nmi.getCommand(), evt.getDPS().getPort()), nmi, evt)
				&& StringUtils.notEqualsIgnoreCase(nmi.getCommand(), "DCP.REGISTER")
				&& !StringUtils.startsWith(nmi.getCommand(), "DCP.")) {
			StringUtils.startsWith(nmi.getCommand(), "DIAL");
		}
	}

	@Override
	public void handleLevelEvent(Event evt) {
		// Level events are keyed by level number and port; a key with no processor is ignored
		// without logging.
		final String key = HProBSSDCP555Utils.createLevelProcessorKey(evt.idx, evt.getDPS().getPort());
		if (getObjectProcessMapping().getNetLinxLevelToProcessor().containsKey(key))
			((ObjectProcessor) getObjectProcessMapping().getNetLinxLevelToProcessor().get(key)).processNetLinxEvent(evt);
	}

}
