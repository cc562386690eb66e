/*
 * Turns DSP control and status requests into fixed-layout binary frames and hands each one to the
 * owning module through enQueue. Every frame is built by prepareMsg from a header byte, a message
 * type (control, query or switch), a fixed byte, a version and four words: module id, parameter
 * type and two arguments. Setters build a fresh control frame on every call. Getters build a query
 * frame once, keep it in a map keyed by request name and channel, and resend the stored message on
 * later calls. refresh empties that map and resends the channel, mixer, auto-mixer and system
 * queries, which rebuilds their frames.
 */
package com.evvato.duet.impl.tightav.dsp_aec1010da.dr1_0_0;

import static com.evvato.duet.impl.tightav.dsp_aec1010da.dr1_0_0.CommandConstants.*;
import static com.evvato.duet.impl.tightav.dsp_aec1010da.dr1_0_0.Utils.toByte;
import static com.evvato.duet.impl.tightav.dsp_aec1010da.dr1_0_0.Utils.toWord;

import com.evvato.itgCommon.lang.text.HexUtil;
import com.evvato.itgCommon.lang.text.ITGByteBuffer;
import com.evvato.itgCommon.moduleCommon.commManager.Interface.IMessage;
import com.evvato.itgCommon.moduleCommon.commManager.Message;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;

import java.util.HashMap;
import java.util.Map;

public class Command implements ICommand {
	// Private properties
	private final ITightAVDSP _module;
	private final IITGLogger logger;
	/**
	 * Shared scratch buffer for prepareMsg. It is cleared and refilled for each frame, so its
	 * contents only ever describe the most recent frame built.
	 */
	private final ITGByteBuffer _buffer = new ITGByteBuffer();
	/**
	 * Used only by sendPassthru, so building a passthrough frame leaves _buffer untouched.
	 */
	private final ITGByteBuffer _buffer2 = new ITGByteBuffer();
	/**
	 * Cache of query frames keyed like "getInputMute-3" or "getMixerSwitch-3,2". It is a raw
	 * HashMap, exposed as Map<String, IMessage> through getGetMessages.
	 */
	private final Map _getMessages = new HashMap();

	// Constructor
	public Command(ITightAVDSP module) {
		_module = module;
		// Needs _module already assigned, because getModule() returns that field; swapping the two
		// assignments would call rootlogger() on null.
		logger = getModule().rootlogger();

	}

	// Private helpers
	private ITGByteBuffer getBuffer() {
		return _buffer;
	}

	// getBuffer2 contains the buffer that should have passthru info in it
	private ITGByteBuffer getBuffer2() {
		return _buffer2;
	}

	private ITightAVDSP getModule() {
		return _module;
	}

	/**
	 * Control frame builders. With one argument the second word p2 is sent as 0, so single-value
	 * settings such as system mute travel in p1.
	 */
	private IMessage prepareCmd(long moduleid, long ParameterType, long p1) {
		return prepareMsg(MSG_TYPE_CONTROL, moduleid, ParameterType, p1, 0);
	}

	private IMessage prepareCmd(long moduleid, long ParameterType, long p1,
			long p2) {
		return prepareMsg(MSG_TYPE_CONTROL, moduleid, ParameterType, p1, p2);

	}

	/**
	 * Query frames carry the channel, if any, in p1 and zero in p2; without a channel both
	 * arguments are 0.
	 */
	private IMessage prepareQuery(long moduleid, long ParameterType) {
		return prepareMsg(MSG_TYPE_QUERY, moduleid, ParameterType, 0, 0);
	}

	private IMessage prepareQuery(long moduleid, long ParameterType, long p1) {
		return prepareMsg(MSG_TYPE_QUERY, moduleid, ParameterType, p1, 0);
	}

	/**
	 * Switch frames use MSG_TYPE_SWITCH. recallPreset passes the preset number where other callers
	 * pass a module id.
	 */
	private IMessage prepareSwitch(long moduleid, long ParameterType) {
		return prepareMsg(MSG_TYPE_SWITCH, moduleid, ParameterType, 0, 0);
	}

	private IMessage prepareSwitch(long moduleid, long ParameterType, long p1) {
		return prepareMsg(MSG_TYPE_SWITCH, moduleid, ParameterType, p1, 0);

	}

	/**
	 * Frame layout in order is HEADER, msgtype, the byte 0xab and VERSION, then moduleid,
	 * ParameterType, p1 and p2, each converted by toWord. For example, setInputMute(3, true) sends
	 * MODULE_ID_INPUT_SOURCE, PARAMETER_TYPE_IN_MUTE, p1 = 2 and p2 = ARG_ON.
	 */
	private IMessage prepareMsg(long msgtype, long moduleid,
			long ParameterType, long p1, long p2) {
		// setup buffer content
		getBuffer().clear();
		getBuffer().append(toByte(HEADER));
		getBuffer().append(toByte(msgtype));
		getBuffer().append(toByte(0xab));
		getBuffer().append(toByte(VERSION));
		getBuffer().append(toWord(moduleid));
		getBuffer().append(toWord(ParameterType));
		getBuffer().append(toWord(p1));
		getBuffer().append(toWord(p2));

		// The regex inserts a space after each pair of hex characters except the last pair, so a
		// hex string "b321ab00" is logged as "b3 21 ab 00".
		logger.debug("sending to device --> "+HexUtil.getAsHex(getBuffer().toByteArray()).replaceAll("..(?!$)", "$0 "));
		
		// The bytes are taken out of the buffer before returning, because the next prepareMsg call
		// clears and reuses the same buffer.
		return new Message(getBuffer().toByteArray());

	}

	/**
	 * Adds the message bytes as signed Java bytes and keeps the low eight bits of the total. For
	 * {0x01, 0xFF} the sum is 1 + (-1) = 0, giving 0. An empty array also yields 0, and the loop
	 * direction has no effect on the result.
	 */
	public static byte checksum(byte msg[]) {
		int counter = 0;
		for (int i = msg.length - 1; i >= 0; i--) {
			counter = counter + msg[i];
		}
		return (byte) (counter & 0xFF);
	}

	private boolean isInGetMessagesMap(String key) {

		if (getGetMessages().containsKey(key))
			return true;
		else
			return false;

	}

	private boolean notInGetMessagesMap(String key) {

		return !isInGetMessagesMap(key);
	}

	/**
	 * Returns the live cache itself, so callers that clear or edit it change which frames later
	 * getters reuse.
	 */
	@Override
	public Map<String, IMessage> getGetMessages() {
		return _getMessages;
	}

	/**
	 * Wraps a text command in a Message and queues it, logging the text at info level first.
	 */
	private void sendMessage(String msg) {

		logger.info("sendMessage called: " + msg);
		getModule().enQueue(new Message(msg));
	}

	// Queries every known status item from the device
	@Override
	public void refresh() {


		// reset all of the current status:
		// clear all known messages and re add. This will insure correct state
		getGetMessages().clear();

		// send get message for all of the possible items from the DSP
		for (int i = 1; i <= 8; i++) {
			// Channel numbers start at 1 here because every getter subtracts 1 before putting the
			// channel into the frame.
			getInputLevel(i);
			getInputMute(i);
		}
		for (int i = 1; i <= 8; i++) {
			getOutputLevel(i);
			getOutputMute(i);
		}
		// Fourteen mixer inputs by ten outputs give 140 crosspoints, each queried for switch state
		// and gain, so this loop alone sends 280 of the sweep's 346 queries.
		for (int j = 1; j <= MAX_AUDIOMIXER_INPUTS; j++) {
			for (int i = 1; i <= MAX_AUDIOMIXER_OUTPUTS; i++) {

				getMixerSwitch(j, i);
				getMixerSwitchGain(j, i);
			}
		}
		for (int i = 1; i <= 8; i++) {

			getAutoMixerGain(i);
			getAutoMixerMute(i);
			getAutoMixerPriority(i);
			getAutoMixerSwitch(i);
		}
		getSystemGain();
		getSystemMute();

	}

	/**
	 * Sends caller-supplied bytes behind the protocol header. It also feeds the same frame into
	 * handleIncomingData, as though the device had returned it.
	 */
	@Override
	public void sendPassthru(byte[] passthru) {
		logger.info("sendPassthru(" + passthru + ") called");
		getBuffer2().clear();
		getBuffer2().append( toByte(HEADER));
		getBuffer2().append(passthru);
		// The cast to TightAVDSP in the next statement throws ClassCastException if the module
		// given to the constructor is a different ITightAVDSP implementation.
		getModule().enQueue(new Message(getBuffer2().toByteArray()));
		((TightAVDSP)getModule()).handleIncomingData(getBuffer2().toByteArray().length, getBuffer2().toByteArray());
	}

	@Override
	public void setInputMute(int input, boolean mute) {

		// Channels are 1-based for callers and 0-based on the wire, so input 1 goes out as p1 = 0.
		getModule().enQueue(
				prepareCmd(MODULE_ID_INPUT_SOURCE, PARAMETER_TYPE_IN_MUTE,
						(input - 1), ((mute) ? ARG_ON : ARG_OFF)));
	}

	@Override
	public void getInputMute(int input) {
		logger.info("getInputMute() called");
		// The first call for a channel builds and stores the query frame. Later calls resend that
		// same stored message object until refresh clears the map.
		if (notInGetMessagesMap("getInputMute-" + input)) {
			getGetMessages().put(
					"getInputMute-" + input,
					prepareQuery(MODULE_ID_INPUT_SOURCE,
							PARAMETER_TYPE_IN_MUTE, (input - 1)));
		}
		getModule().enQueue(
				(IMessage) getGetMessages().get("getInputMute-" + input));
	}

	@Override
	public void setOutputMute(int output, boolean mute) {
		getModule().enQueue(
				prepareCmd(MODULE_ID_OUTPUT, PARAMETER_TYPE_OUT_MUTE,
						(output - 1), ((mute) ? ARG_ON : ARG_OFF)));

	}

	@Override
	public void getOutputMute(int output) {
		logger.info("getOutputMute() called");
		if (notInGetMessagesMap("getOutputMute-" + output)) {
			getGetMessages().put(
					"getOutputMute-" + output,
					prepareQuery(MODULE_ID_OUTPUT, PARAMETER_TYPE_OUT_MUTE,
							(output - 1)));
		}
		getModule().enQueue(
				(IMessage) getGetMessages().get("getOutputMute-" + output));
	}

	@Override
	public void setInputLevel(int input, int level) {
		// The mask keeps the low 16 bits, so negative levels go out in two's complement: -7200
		// becomes 65536 - 7200 = 58336 (0xE3E0).
		getModule().enQueue(
				prepareCmd(MODULE_ID_INPUT_SOURCE, PARAMETER_TYPE_IN_GAIN,
						(input - 1), ((level & 0xffff))));
	}

	@Override
	public void getInputLevel(int input) {
		logger.info("getInputLevel() called");
		if (notInGetMessagesMap("getInputLevel-" + input)) {
			getGetMessages().put(
					"getInputLevel-" + input,
					prepareQuery(MODULE_ID_INPUT_SOURCE,
							PARAMETER_TYPE_IN_GAIN, input - 1));
		}
		getModule().enQueue(
				(IMessage) getGetMessages().get("getInputLevel-" + input));

	}

	@Override
	public void setOutputLevel(int output, int level) {
		getModule().enQueue(
				prepareCmd(MODULE_ID_OUTPUT, PARAMETER_TYPE_OUT_GAIN,
						(output - 1), ((level & 0xffff))));

	}

	@Override
	public void getOutputLevel(int output) {
		logger.info("getOutputLevel() called");
		if (notInGetMessagesMap("getOutputLevel-" + output)) {
			getGetMessages().put(
					"getOutputLevel-" + output,
					prepareQuery(MODULE_ID_OUTPUT, PARAMETER_TYPE_OUT_GAIN,
							(output - 1)));
		}
		getModule().enQueue(
				(IMessage) getGetMessages().get("getOutputLevel-" + output));

	}

	@Override
	public void setMixerSwitch(int input, int output, boolean state) {
		// Output goes in the high byte and input in the low byte, so input 3 with output 2 gives
		// (1 << 8) + 2 = 258 (0x0102). Only the low eight bits of input - 1 are kept.
		int index = (((output - 1) << 8) + ((input - 1) & 0xff));

		getModule().enQueue(
				prepareCmd(MODULE_ID_MIXER, PARAMETER_TYPE_MIXER_SWITCH, index,
						(state ? 1 : 0)));

	}

	@Override
	public void getMixerSwitch(int input, int output) {
		logger.info("getMixerSwitch() called");
		// Mixer cache keys hold both channels, input first, as in "getMixerSwitch-3,2".
		if (notInGetMessagesMap("getMixerSwitch-" + input + "," + output)) {
			getGetMessages().put(
					"getMixerSwitch-" + input + "," + output,
					prepareQuery(MODULE_ID_MIXER, PARAMETER_TYPE_MIXER_SWITCH,
							(((output - 1) << 8) + ((input - 1) & 0xff))));
		}
		getModule().enQueue(
				(IMessage) getGetMessages().get(
						"getMixerSwitch-" + input + "," + output));

	}

	@Override
	public void setMixerSwitchGain(int input, int output, int level) {
		int index = (((output - 1) << 8) + ((input - 1) & 0xff));

		getModule().enQueue(
				prepareCmd(MODULE_ID_MIXER, PARAMETER_TYPE_MIXER_GAIN, index,
						((level & 0xffff))));
	}

	@Override
	public void getMixerSwitchGain(int input, int output) {
		logger.info("getMixerSwitchGain() called");
		if (notInGetMessagesMap("getMixerSwitchGain-" + input + "," + output)) {
			getGetMessages().put(
					"getMixerSwitchGain-" + input + "," + output,
					prepareQuery(MODULE_ID_MIXER, PARAMETER_TYPE_MIXER_GAIN,
							(((output - 1) << 8) + ((input - 1) & 0xff))));
		}
		getModule().enQueue(
				(IMessage) getGetMessages().get(
						"getMixerSwitchGain-" + input + "," + output));

	}

	@Override
	public void setAutoMixerSwitch(int input, boolean state) {
		getModule()
				.enQueue(
						prepareCmd(MODULE_ID_AUTOMIXER,
								PARAMETER_TYPE_AUTOMIX_CH_AUTO_SWITCH,
								(input - 1), (state ? 1 : 0)));

	}

	@Override
	public void getAutoMixerSwitch(int input) {
		logger.info("getAutoMixerSwitch() called");
		if (notInGetMessagesMap("getAutoMixerSwitch-" + input)) {
			getGetMessages().put(
					"getAutoMixerSwitch-" + input,
					prepareQuery(MODULE_ID_AUTOMIXER,
							PARAMETER_TYPE_AUTOMIX_CH_AUTO_SWITCH, (input - 1)));
		}
		getModule().enQueue(
				(IMessage) getGetMessages().get("getAutoMixerSwitch-" + input));

	}

	@Override
	public void setAutoMixerPriority(int input, int priority) {
		// Unlike the gain setters, this passes priority without a 16-bit mask; the constants give
		// its range as 0 to 10.
		getModule().enQueue(
				prepareCmd(MODULE_ID_AUTOMIXER,
						PARAMETER_TYPE_AUTOMIX_CH_PRIORITY, (input - 1),
						(priority)));
	}

	@Override
	public void getAutoMixerPriority(int input) {
		logger.info("getAutoMixerPriority() called");
		if (notInGetMessagesMap("getAutoMixerPriority-" + input)) {
			getGetMessages().put(
					"getAutoMixerPriority-" + input,
					prepareQuery(MODULE_ID_AUTOMIXER,
							PARAMETER_TYPE_AUTOMIX_CH_PRIORITY, (input - 1)));
		}
		getModule().enQueue(
				(IMessage) getGetMessages().get("getAutoMixerPriority-" + input));
	}

	@Override
	public void setAutoMixerMute(int input, boolean mute) {
		getModule().enQueue(
				prepareCmd(MODULE_ID_AUTOMIXER,
						PARAMETER_TYPE_AUTOMIX_CH_MUTE, (input - 1),
						(mute ? 1 : 0)));

	}

	@Override
	public void getAutoMixerMute(int input) {
		logger.info("getAutoMixerMute() called");
		if (notInGetMessagesMap("getAutoMixerMute-" + input)) {
			getGetMessages().put(
					"getAutoMixerMute-" + input,
					prepareQuery(MODULE_ID_AUTOMIXER,
							PARAMETER_TYPE_AUTOMIX_CH_MUTE, (input - 1)));
		}
		getModule().enQueue(
				(IMessage) getGetMessages().get("getAutoMixerMute-" + input));

	}

	@Override
	public void setAutoMixerGain(int input, int level) {
		getModule().enQueue(
				prepareCmd(MODULE_ID_AUTOMIXER,
						PARAMETER_TYPE_AUTOMIX_CH_GAIN, (input - 1),
						(level & 0xffff)));

	}

	@Override
	public void getAutoMixerGain(int input) {
		logger.info("getAutoMixerGain() called");
		if (notInGetMessagesMap("getAutoMixerGain-" + input)) {
			getGetMessages().put(
					"getAutoMixerGain-" + input,
					prepareQuery(MODULE_ID_AUTOMIXER,
							PARAMETER_TYPE_AUTOMIX_CH_GAIN, (input - 1)));
		}
		getModule().enQueue(
				(IMessage) getGetMessages().get("getAutoMixerGain-" + input));

	}

	@Override
	public void setNoiseCancellation(boolean enabled) {
		// With no channel to address, the on/off flag travels in p1 and p2 is 0.
		getModule().enQueue(
				prepareCmd(MODULE_ID_ECHO_CANCELLATION,
						PARAMETER_TYPE_ECHO_CANCELLATION_SWITCH,
						((enabled) ? 1 : 0)));

	}

	@Override
	public void getNoiseCancellation() {
		logger.info("getNoiseCancellation() called");
		if (notInGetMessagesMap("getNoiseCancellation")) {
			getGetMessages()
					.put("getNoiseCancellation",
							prepareQuery(MODULE_ID_ECHO_CANCELLATION,
									PARAMETER_TYPE_ECHO_CANCELLATION_SWITCH));
		}
		getModule().enQueue(
				(IMessage) getGetMessages().get("getNoiseCancellation"));

	}

	@Override
	public void setSystemMute(boolean state) {
		getModule().enQueue(
				prepareCmd(MODULE_ID_SYSTEM_CONTROL,
						PARAMETER_TYPE_SYSTEM_MUTE, ((state) ? 1 : 0)));

	}

	@Override
	public void getSystemMute() {
		logger.info("getSystemMute() called");
		if (notInGetMessagesMap("getSystemMute")) {
			getGetMessages().put(
					"getSystemMute",
					prepareQuery(MODULE_ID_SYSTEM_CONTROL,
							PARAMETER_TYPE_SYSTEM_MUTE));
		}
		getModule().enQueue((IMessage) getGetMessages().get("getSystemMute"));
	}

	@Override
	public void setSystemGain(int gain) {
		// System gain is masked to 16 bits like the channel levels, and sits in p1 because there
		// is no channel.
		getModule().enQueue(
				prepareCmd(MODULE_ID_SYSTEM_CONTROL,
						PARAMETER_TYPE_SYSTEM_GAIN, ((gain & 0xffff))));

	}

	@Override
	public void getSystemGain() {
		logger.info("getSystemGain() called");
		if (notInGetMessagesMap("getSystemGain")) {
			getGetMessages().put(
					"getSystemGain",
					prepareQuery(MODULE_ID_SYSTEM_CONTROL,
							PARAMETER_TYPE_SYSTEM_GAIN));
		}
		getModule().enQueue((IMessage) getGetMessages().get("getSystemGain"));

	}

	@Override
	public void recallPreset(int presetNum) {
		// The preset number fills the module id word, and the parameter type and both arguments
		// are 0.
		getModule().enQueue(
				prepareSwitch(presetNum, 0));
	}

}

// end of file
