/*
 * Links one configured DCP device object to one NetLinx port. NetLinx channel, command and level
 * events become set requests sent through the module's DCP comm manager. Device responses are
 * cached as the current value, which is echoed back to NetLinx as a channel state, a command
 * string or a 0–255 level. The configured command type picks the handler on both paths. The cache
 * starts null and marked initial; while initial, refresh queries the device instead of pushing to
 * NetLinx, and every accepted change to the cache calls refresh.
 */
package com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.dcpImpl;

import com.evvato.core.Level;
import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.IHPro_BSS_DCP555;
import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.Types.NetLinxCommandType;
import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.commands.ICommand;
import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.commands.json.HResponse;
import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.commands.json.HSendCommand;
import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.configuration.data.ConfigurationJson;
import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.dcpImpl.Utils.DCPScaleUtil;
import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.dcpImpl.Utils.HProBSSDCP555Utils;
import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.dcpImpl.handlers.DialerStatusHandler;
import org.apache.commons.lang.BooleanUtils;
import com.evvato.itgCommon.lang.text.NumericUtil;
import com.evvato.itgCommon.lang.text.ObjectUtils;
import com.evvato.itgCommon.lang.text.OutputPageCreator;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.lang.time.DateFunctions;
import com.evvato.itgCommon.moduleCommon.commandUtils.CommandBuilder;
import com.evvato.itgCommon.moduleCommon.commandUtils.ICommandBuilder;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.IITGNetLinxDevice;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.ISendCommand;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.NetLinxUtil;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.SendCommand;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.netLinxMessage.INetLinxMessage;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.netLinxMessage.NetLinxMessageImpl;

import java.util.Arrays;

public class ObjectProcessor extends ConfigurationJson implements IObjectProcessor, ICommand {

	/**
	 * Holds a String[], String or a boxed Integer, Double or Boolean, depending on which
	 * setCurrentValue overload stored it; it stays null until a device response is accepted.
	 */
	private Object _currentValue = null;
	private final IHPro_BSS_DCP555 _module;
	private final int _netLinxPort;
	private final IITGLogger logger;
	private final IITGNetLinxDevice _netLinxDevice;

	/**
	 * Created on first use by getNetLixSendCommand and reused for every later command send.
	 */
	private ISendCommand _netLixSendCommand = null;
	/**
	 * Cleared by the first accepted value or by processResponseIsError; it decides whether refresh
	 * reads from the device or writes to NetLinx.
	 */
	private boolean _currentValueInitial = true;

	public ObjectProcessor(final IHPro_BSS_DCP555 abstraction, final ConfigurationJson config, final int netLinxPort) {
		super(config);
		_module = abstraction;
		_netLinxPort = netLinxPort;
		logger = new ITGLogger(abstraction.rootlogger(), this);
		// The NetLinx device is resolved once for this port, so the module must already map that
		// port when the constructor runs.
		_netLinxDevice = getModule().getNetLinxDeviceForPort(getNetLinxPort());
	}

	/**
	 * If the configured command contains '-', NetLinxMessageImpl splits it into a command and
	 * parameters, and the cached value is appended after those parameters. Otherwise the value is
	 * the sole argument. A String[] cache expands into one parameter per element.
	 */
	private ICommandBuilder createCommand() {
		if (getCurrentValue() instanceof String[]) {
			if (StringUtils.contains(getNetLinxCommand(), '-')) {
				final INetLinxMessage nmi = new NetLinxMessageImpl(getNetLinxCommand());
				nmi.getParameters().addAll(Arrays.asList(getCurrentValueAsArray()));
				return new CommandBuilder(nmi.getCommand(), nmi.getParameters());
			} else {
				return new CommandBuilder(getNetLinxCommand(), getCurrentValueAsArray());
			}
		} else {
			if (StringUtils.contains(getNetLinxCommand(), '-')) {
				final INetLinxMessage nmi = new NetLinxMessageImpl(getNetLinxCommand());
				nmi.getParameters().add(getCurrentValue());
				return new CommandBuilder(nmi.getCommand(), nmi.getParameters());
			} else {
				// append value...
				return new CommandBuilder(getNetLinxCommand(), getCurrentValueAsString());
			}
		}

	}

	private void deviceChannelHandler(final HResponse response) {
		// An error response first triggers refresh, which re-queries the device if still initial
		// or re-sends the cached channel state; the response value is still stored afterwards.
		if (response.isError()) {
			refresh();
		}
		setCurrentValue(NumericUtil.otoi(response.getValue()));
	}

	private void deviceCommandHandler(final HResponse response) {

		String value = response.getValueAsString();
		if (StringUtils.equalsIgnoreCase(getId(), "DIALER_CALL_STATUS")) {
			// the incoming text needs to be changed...
			setCurrentValue(DialerStatusHandler.createParameterListCallStatus(value));
		} else if (StringUtils.equalsIgnoreCase(getId(), "DIALER_KEYPRESS")) {
			// For example "5 Key" is stored as "5"; replaceAll removes every " Key", and any text
			// without it is stored as "-1".
			if (value.contains(" Key")) {
				value = value.replaceAll(" Key", "");
			} else {
				value = "-1";
			}
			setCurrentValue(value);
		} else {
			setCurrentValue(value);
		}
	}

	/**
	 * The value is cached in device units; refresh later scales it to the 0–255 NetLinx range.
	 */
	private void deviceLevelHandler(final HResponse response) {
		final double value = NumericUtil.otod(response.getValue());

		// The id comes from the processor mapped to the response path, which can differ from this
		// instance.
		logger.debug("send netlinx " + getId(response), //
				" port #", //
				getNetLinxPort(), //
				" to ", //
				NumericUtil.otof(value), //
				" device value ", //
				getCurrentValueAsDouble()//
		);

		setCurrentValue(value);
	}

	private Object getCurrentValue() {
		return _currentValue;
	}

	private String[] getCurrentValueAsArray() {
		return (String[]) _currentValue;
	}

	private boolean getCurrentValueAsBool() {
		return BooleanUtils.toBoolean(getCurrentValueAsInt());
	}

	private double getCurrentValueAsDouble() {
		return NumericUtil.otod(getCurrentValue());
	}

	private int getCurrentValueAsInt() {
		return NumericUtil.otoi(getCurrentValue());
	}

	private String getCurrentValueAsString() {
		return ObjectUtils.toString(_currentValue);
	}

	private String getId(final HResponse response) {
		return ((ObjectProcessor) getModule().getObjectProcessMapping().getCommandToProcessor().get(response.getPath())).getId();
	}


	private IHPro_BSS_DCP555 getModule() {
		return _module;
	}

	private IITGNetLinxDevice getNetLinxDevice() {
		return _netLinxDevice;
	}

	private int getNetLinxPort() {
		return _netLinxPort;
	}

	private ISendCommand getNetLixSendCommand() {
		if (_netLixSendCommand == null) {
			_netLixSendCommand = new SendCommand(getNetLinxDevice(), getModule());
		}
		return _netLixSendCommand;
	}

	private HSendCommand getSendCommand(final Object value) {
		return new HSendCommand(HProBSSDCP555Utils.getFormattedPath(getPath(), getNetLinxPort()), value, getFormat());
	}

	private boolean isChannelOn() {
		return getCurrentValueAsBool();
	}

	private void netLinxChannelEventHandler(final Event evt) {
		// An event type of 4 maps to state 1; every other type maps to 0.
		final int state = NumericUtil.btoi(evt.type == 4);
		// The send is skipped only when a value is cached and equals the new state; a null cache
		// always sends.
		if (getCurrentValue() != null && getCurrentValueAsInt() == state) {
			return;
		}
		setValueOnDevice(state);

	}

	private void netLinxCommandEventHandler(final INetLinxMessage nmi) {
		// Automixer add and delete commands bypass payload handling and become a plain 1 or 0.
		if (HProBSSDCP555Utils.isAutoMixerCommand(nmi.getCommand())) {
			netLinxCommandEventHandlerAddDel(nmi);
			return;
		}

		String value = nmi.getParameterPayload();

		// The payload is sent with a suffix, so "5" goes out as "5 Key", matching the text
		// stripped in deviceCommandHandler.
		if (getId().equals("DIALER_KEYPRESS")) {
			setValueOnDevice(value + " Key");
			value = "None";
		} else if (getId().equals("DIALER_HOLD_CALL") || getId().equals("DIALER_RESUME_CALL")) {
			// Hold and resume toggle from the cached state: a cached 0 sends 1, and anything else
			// sends 0. The payload is ignored.
			setValueOnDevice(getCurrentValueAsInt() == 0 ? 1 : 0);
		} else {
			setValueOnDevice(value);
		}

	}

	private void netLinxCommandEventHandlerAddDel(final INetLinxMessage nmi) {
		// "ADD" anywhere in the command, in any case, gives "1"; every other command gives "0".
		final String val = StringUtils.containsIgnoreCase(nmi.getCommand(), "ADD") ? "1" : "0";
		setValueOnDevice(val);
	}

	private void netLinxLevelEventHandler(final Event evt) {
		final Level level = (Level) evt.dataValue;
		final double lvalue = level.doubleValue();

		// Maps the 0–255 NetLinx level onto the configured min/max device range.
		final double nval = DCPScaleUtil.scaleValue(lvalue, 0, 255, getMinValue(), getMaxValue());

		if (logger.doDebug()) {
			final OutputPageCreator opc = new OutputPageCreator();
			opc.addLine(this.getId());
			opc.addLine("Range", String.format("%d to %d", (int) getMinValue(), (int) getMaxValue()));
			opc.addLine("NetLinx value", String.valueOf(lvalue));
			opc.addLine("Scaled Device value", String.valueOf(nval));
			// Debug output goes to standard output, not through the logger.
			System.out.println(DateFunctions.currentFormattedTimeAndMSecs() + " -->-->-->-->--> ObjectProcessor netLinxLevelEventHandler\n" + opc.generatePage());
		}
		setValueOnDevice(nval);
	}

	private void setCurrentValue(final String[] currentValue) {
		// The cache must be null or a String[] here, because the comparison casts it. Identical
		// arrays are ignored before delegating.
		if (currentValue == null || Arrays.equals(currentValue, getCurrentValueAsArray())) {
			return;
		}
		setCurrentValue((Object) currentValue);
	}

	private void setCurrentValue(final String currentValue) {
		if (currentValue == null || currentValue.equals(getCurrentValueAsString())) {
			return;
		}
		setCurrentValue((Object) currentValue);
	}

	private void setCurrentValue(final int currentValue) {
		// Each typed overload drops updates equal to the cache read in its own type, then defers
		// to the Object overload for storage.
		if (currentValue == getCurrentValueAsInt()) {
			return;
		}
		setCurrentValue((Object) currentValue);
	}

	private void setCurrentValue(final double currentValue) {
		if (currentValue == getCurrentValueAsDouble()) {
			return;
		}
		setCurrentValue((Object) currentValue);
	}

	private void setCurrentValue(final boolean currentValue) {
		if (currentValue == getCurrentValueAsBool()) {
			return;
		}
		setCurrentValue((Object) currentValue);
	}

	private void setCurrentValue(final Object currentValue) {
		// The boxed value is compared with equals, so a cached Integer 1 and a new Double 1.0
		// count as different and replace the cache.
		if (currentValue == null || currentValue.equals(getCurrentValue())) {
			return;
		}

		_currentValue = currentValue;

		// The flag is cleared before refresh, so refresh pushes the new value to NetLinx instead
		// of querying the device again.
		_currentValueInitial = false;
		refresh();
	}

	/**
	 * takes the NetLinx Value and sends to the DCP Device
	 */
	private void setValueOnDevice(final Object value) {
		// The value is wrapped with the port-formatted path and this object's format, and the
		// press-release setting is passed along.
		getModule().getDCPCommManager().setValueOnDevice(getSendCommand(value), isPressRelease());
	}

	public void getValueOnDevice() {
		// This get request uses the path as configured, without the port formatting that
		// getSendCommand applies.
		getModule().getDCPCommManager().exec("get", new HSendCommand(getPath(), getFormat()));
	}

	@Override public boolean isCurrentValueInitial() {
		return _currentValueInitial;
	}

	@Override public boolean notCurrentValueInitial() {
		return !isCurrentValueInitial();
	}

	@Override public void processNetLinxEvent(final Event evt) {

		switch (getCommandType()) {
				case CHANNEL:
					netLinxChannelEventHandler(evt);
				break;
				case COMMAND:
					netLinxCommandEventHandler(new NetLinxMessageImpl(evt));
				break;
				case LEVEL:
					netLinxLevelEventHandler(evt);
				break;
				default:
				break;
		}

	}

	public void processNetLinxEvent(final INetLinxMessage nmi) {
		netLinxCommandEventHandler(nmi);
	}

	@Override public void processResponseFromDevice(final HResponse response) {
		// A response whose non-blank format differs, ignoring case, from this object's format is
		// ignored; a blank format is always accepted.
		if (StringUtils.isNotBlank(response.getFormat()) && StringUtils.notEqualsIgnoreCase(getFormat(), response.getFormat())) {
			return;
		}
		switch (getCommandType()) {
				case CHANNEL:
					deviceChannelHandler(response);
				break;
				case COMMAND:
					deviceCommandHandler(response);
				break;
				case LEVEL:
					deviceLevelHandler(response);
				break;
				default:
				break;
		}

	}

	/**
	 * if the HResponse.isError this is going to be called
	 */
	public void processResponseIsError() {
		// After this, refresh takes the push branch and sends the cached value to NetLinx rather
		// than querying the device.
		_currentValueInitial = false;
	}

	public static void sendNetLinxChannel(final IITGNetLinxDevice nd, final boolean state, final int channel) {
		if (state) {
			nd.on(channel);
		} else {
			nd.off(channel);
		}

	}

	@Override public void refresh() {
		// While initial, the device is asked for its value, and the answer returns through
		// processResponseFromDevice.
		if (isCurrentValueInitial()) {
			getValueOnDevice();
		} else {
			switch (getCommandType()) {
					case CHANNEL:
						sendNetLinxChannel(getNetLinxDevice(), isChannelOn(), getNetLinxChannel());
					break;
					case COMMAND:
						getNetLixSendCommand().sendCommand(createCommand());
					break;
					case LEVEL:
						// This is the reverse of the event scaling, taking the device min/max
						// range back to 0–255.
						final double nval = DCPScaleUtil.scaleValue(getCurrentValueAsDouble(), getMinValue(), getMaxValue(), 0, 255);
						NetLinxUtil.sendNetLinxLevel(getNetLinxDevice(), nval, getNetLinxLevel());
					break;
					default:
					break;
			}
		}
	}

	public void adjustLevel(int offset) {
		if (getCommandType() != NetLinxCommandType.LEVEL) return;
		// Because && binds tighter than ||, the step is sent only when moving up from below max or
		// down from above min. The result is not clamped: with max 10, current 9.5 and offset 1,
		// it sends 10.5. The cache changes only when the device responds.
		if (getCurrentValueAsDouble() < getMaxValue() && offset > 0 || getCurrentValueAsDouble() > getMinValue() && offset < 0) {
			setValueOnDevice(getCurrentValueAsDouble() + offset);
		}
	}

}
