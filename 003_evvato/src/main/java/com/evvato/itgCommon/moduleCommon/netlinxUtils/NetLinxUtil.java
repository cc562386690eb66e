/*
 * Collects static helpers for NetLinx modules. It creates virtual ITGNetLinxDevice instances,
 * announces their port count through Msg, and runs initialize and notifyOnline on them. It also
 * holds the command text codec used between devices and modules: escapeParameter and
 * unescapeParameters quote and split comma lists, and getCommandName and getCommandValue split a
 * command at its first dash. The remaining helpers map event type codes to booleans or names,
 * format bytes as hex, and push channel, level or command feedback. All state is the cached master
 * MAC address.
 */
package com.evvato.itgCommon.moduleCommon.netlinxUtils;

import com.evvato.core.master.DeviceMgr;
import com.evvato.duet.core.master.SystemConstants;
import com.evvato.duet.core.master.netlinx.DPS;
import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.duet.core.master.netlinx.IChannelListener;
import com.evvato.duet.core.master.netlinx.IDataListener;
import com.evvato.duet.core.master.netlinx.ILevelListener;
import com.evvato.duet.core.master.netlinx.Msg;
import com.evvato.duet.da.NetLinxDevice;
import com.evvato.duet.devicesdk.base.AdvancedEvent;
import com.evvato.duet.devicesdk.base.ModuleComponentEvent;
import com.evvato.duet.devicesdk.base.TypeSafeEnumBase;
import com.evvato.itgCommon.lang.text.MathUtil;
import com.evvato.itgCommon.lang.text.NumericUtil;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.lang.text.SystemUtils;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.commandUtils.CommandBuilder;
import com.evvato.itgCommon.moduleCommon.commandUtils.ICommandBuilder;
import com.evvato.itgCommon.moduleCommon.logger.bannerLogger.BannerLogger;
import com.evvato.itgCommon.moduleCommon.properties.interfaces.IPropertyManager;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class NetLinxUtil implements SystemConstants {
	/**
	 * Device count passed to every port-count announcement made in this class.
	 */
	private static final int _devicesSize = 1;
	/**
	 * Lazily filled by getMasterMacAddress.
	 */
	private static String _mac = null;

	/**
	 * The format codes below select the separator in encodeBytesToHexString. Only the comma format
	 * also prefixes each byte with 0x.
	 */
	public static final int FORMAT_HEX_STRING_COLON_SEPARATED = 4;
	public static final int FORMAT_HEX_STRING_COMMA_SEPARATED = 0;
	public static final int FORMAT_HEX_STRING_HYPHEN_SEPARATED = 3;
	public static final int FORMAT_HEX_STRING_MAC_ADDRESS = 1;
	public static final int FORMAT_HEX_STRING_TP_COMMAND = 2;

	public static final String NETLINX_SYSOUT_BLANKLINE = new StringBuffer(String.valueOf(SystemUtils.LINE_SEPARATOR)).append("\t").append(SystemUtils.LINE_SEPARATOR).toString();
	public static final String PROG_TKN_FILE_NAME = "doc:/prog.tkn";
	public static final String TP_NONUNICODE_COMMAND = "^UTF-";
	public static final String TP_STATE_CHANGE_COMMAND = "^ANI-";
	public static final String TP_UNICODE_COMMAND = "^UNI-";

	/**
	 * Registers the listener for each listener interface it implements, then re-initializes the
	 * device so it comes back online with the listeners attached.
	 */
	public static void addListeners(IITGNetLinxDevice nd, Object listener) {
		// listen to everything
		if (listener instanceof IChannelListener) {
			nd.addChannelListener((IChannelListener) listener);
		}
		if (listener instanceof IDataListener) {
			nd.addDataListener((IDataListener) listener);
		}
		if (listener instanceof ILevelListener) {
			nd.addLevelListener((ILevelListener) listener);
		}

		initializeVirtualDevice(nd);
	}

	/**
	 * Same body as addListeners.
	 */
	public static void addListners(IITGNetLinxDevice nd, Object listener) {
		// listen to everything
		if (listener instanceof IChannelListener) {
			nd.addChannelListener((IChannelListener) listener);
		}
		if (listener instanceof IDataListener) {
			nd.addDataListener((IDataListener) listener);
		}
		if (listener instanceof ILevelListener) {
			nd.addLevelListener((ILevelListener) listener);
		}

		initializeVirtualDevice(nd);
	}

	public static String boolToNetLinxChannelState(boolean state) {
		return (state == true) ? "ON" : "OFF";
	}

	/**
	 * Codes 1 and 4 map to true, and every other code, including 2 and 8, maps to false.
	 * isONchannelEventType gives the same mapping.
	 */
	public static boolean channelEventTypeToBool(int eventType) {
		switch (eventType) {
		case 1: // push
		case 4: // on
			return true;
		case 2: // release
		case 8: // off
			return false;
		default:
			return false;
		}
	}

	public static String channelStatusToString(boolean state) {
		return (state == true) ? "ON" : "OFF";
	}

	/**
	 * Converts a byte[] to an String. This stops processing on any char le 31
	 * (space-1).
	 * 
	 * @param bytes
	 * @return
	 */
	public static String convertByteArrayToString(byte[] bytes) {
		// convert bytes into ASCII chars
		int index = 0;
		// Java bytes are signed, so any byte of 0x80 or above is negative and also ends the scan.
		// For example, {0x48, 0x69, 0x0D, 0x41} stops at 0x0D and gives "Hi".
		for (index = 0; index < bytes.length; ++index) {
			if (bytes[index] <= 31) {
				break;
			}
		}

		// If the very first byte is a control character, or the array is empty, index stays 0 and
		// the method returns "".
		if (index > 0) {
			try {
				return new String(bytes, 0, index, "US-ASCII");
			} catch (UnsupportedEncodingException uee) {
			}
		}

		return "";
	}

	/**
	 * A virtual device with its port count announced, not yet initialized.
	 */
	public static IITGNetLinxDevice createNetLinxDevice(DPS dps) {
		// Creates a virtual device and sends the port-count message, but unlike the overload below
		// it leaves initialize and notifyOnline to the caller.
		IITGNetLinxDevice nd = new ITGNetLinxDevice(dps, true);
		Msg.generateResponsePortCount(0xFFFF, 4, 30, nd.getDPS().getSystem(),
				0, 1, nd.getDPS().getSystem(), nd.getDPS().getDevice(),
				nd.getDPS().getPort(), nd.getDPS().getSystem(), nd.getDPS().getDevice(), _devicesSize, null);
		return nd;
	}

	/**
	 * Copies the Duet and Router model, make and revision properties onto the device before
	 * announcing it and bringing it online.
	 */
	public static IITGNetLinxDevice createNetLinxDevice(DPS dps, IPropertyManager props) {
		IITGNetLinxDevice nd = new ITGNetLinxDevice(dps, true);
		nd.setDuetInfo(props.getProperty("Duet-Model"), props.getProperty("Duet-Make"), props.getProperty("Duet-Revision"));
		nd.setRouterInfo(props.getProperty("Router-Model"), props.getProperty("Router-Make"), props.getProperty("Router-Revision"));
		Msg.generateResponsePortCount(0xFFFF, 4, 30, nd.getDPS().getSystem(),
				0, 1, nd.getDPS().getSystem(), nd.getDPS().getDevice(),
				nd.getDPS().getPort(), nd.getDPS().getSystem(), nd.getDPS().getDevice(), _devicesSize, null);
		// force the object to re-initialize
		initializeVirtualDevice(nd);
		return nd;
	}

	public static void initializeVirtualDevice(IITGNetLinxDevice nd) {
		initializeVirtualDevice(nd.getNetLinxDevice());
	}

	public static void initializeVirtualDevice(NetLinxDevice nd) {
		nd.initialize();
		nd.notifyOnline();
	}

	public static IITGNetLinxDevice createNetLinxDevice(String dps, IPropertyManager props) {
		return createNetLinxDevice(new DPS(dps), props);
	}

	/**
	 * Only builds the device; no port-count message is sent and no initialization is done. A
	 * RuntimeException from the constructor is printed and turned into a null return, so callers
	 * must check for null.
	 */
	public static IITGNetLinxDevice createVirtualDevice(DPS dps) {
		try {
			return new ITGNetLinxDevice(dps, true);
		} catch (RuntimeException re) {
			System.out.println(new StringBuffer("unhandled exception: createNetLinxDevice: DPS (").append(dps.toOriginalString()).append(") error: ").append(re.getMessage()).toString());
			return null;
		}
	}

	public static IITGNetLinxDevice createVirtualDevice(IITG_Module module) {
		return createVirtualDevice(module.getModuleProperties());
	}

	/**
	 * The device address is read from the Duet-Device property.
	 */
	public static IITGNetLinxDevice createVirtualDevice(Properties props) {
		return createVirtualDevice(props.getProperty("Duet-Device"));
	}

	public static IITGNetLinxDevice createVirtualDevice(String sDPS) {
		return createVirtualDevice(new DPS(sDPS));
	}

	/**
	 * Null or empty input gives an empty array. Otherwise each char becomes two big-endian bytes,
	 * for example "AB" becomes 00 41 00 42.
	 */
	public static byte[] decodeStringToWideChar(String data) {
		byte[] decodedBytes = new byte[0];
		if (data != null && data.length() > 0) {
			try {
				decodedBytes = data.getBytes("UTF-16BE");
			} catch (UnsupportedEncodingException uee) {
				// should not have this exception - checked
			}
		}

		return decodedBytes;

	}

	public static String encodeBytesToHexString(byte[] data) {
		return encodeBytesToHexString(data, 0);
	}

	/**
	 * Converts a byte[] data type into a hexidecimal value. Options for the return
	 * format is comma separated, hyphen separated, colon separated or tp-command
	 * format.
	 * 
	 * @param data
	 * @param format
	 * @return String of hexidecimal values separated by a format
	 */
	public static String encodeBytesToHexString(byte[] data, int format) {
		char[] hex = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

		StringWriter writer = new StringWriter();
		for (int i = 0; i < data.length; ++i) {
			switch (format) {
			case FORMAT_HEX_STRING_COMMA_SEPARATED:
				writer.write("0x");
				break;
			}

			// The byte is sign-extended when widened to int, but masking each shifted value with
			// 0xF still picks the correct nibble, so -1 prints as FF.
			int byteValue = data[i];
			// write nibble
			writer.write(hex[(byteValue >> 4) & 0xF]);
			// write nibble
			writer.write(hex[(byteValue >> 0) & 0xF]);

			// A separator is written only between bytes, so {0x0A, 0xFF} gives "0A:FF" in colon
			// format and "0AFF" in TP command format. An unknown format code falls back to a plain
			// comma with no 0x prefix.
			if ((i + 1) < data.length) {
				switch (format) {
				case FORMAT_HEX_STRING_COMMA_SEPARATED:
					writer.write(",");
					break;
				case FORMAT_HEX_STRING_COLON_SEPARATED:
					writer.write(":");
					break;
				case FORMAT_HEX_STRING_HYPHEN_SEPARATED:
					writer.write("-");
					break;
				case FORMAT_HEX_STRING_TP_COMMAND:
					break;
				case FORMAT_HEX_STRING_MAC_ADDRESS:
					writer.write(":");
					break;
				default:
					writer.write(",");
				}
			}
		}

		return writer.toString().toUpperCase();
	}

	/**
	 * If a comma(,) is encountered in the strValue, then the whole value is
	 * enclosed in double-quotes ("). Every double-quote in the strValue is
	 * doubled.
	 * 
	 * @param strValue
	 *            the value of the parameter
	 * @return the correctly formatted command string
	 */
	public static String escapeParameter(String strValue) {
		if (strValue == null)
			return "";

		// The result array is sized for the worst case, where every char is a quote that gets
		// doubled, plus one enclosing quote at each end.
		int strValueLength = strValue.length();
		// 2 x length (if all characters are double-quotes) + extra double-quote at
		// start and end
		int resultCapacity = (strValueLength * 2) + 2;
		char[] result = new char[resultCapacity];
		// Filling every slot with a quote first means that a skipped slot already holds the extra
		// quote that doubles a quote char. It also means index 0 and index pos already hold the
		// enclosing quotes.
		for (int i = 0; i < resultCapacity; ++i) {
			result[i] = '\"';
		}

		boolean hasComma = false;
		// Writing starts at 1, leaving slot 0 for the optional opening quote.
		int pos = 1;
		for (int i = 0; i < strValueLength; ++i, ++pos) {
			char c = strValue.charAt(i);
			hasComma = hasComma || (c == ',');

			// Skipping one slot before a quote char leaves the pre-filled quote in front of it,
			// which doubles it.
			if (c == '\"') {
				++pos;
			}

			result[pos] = c;
		}

		// Without a comma, the slice is from 1 with length pos-1 and has no enclosing quotes. With
		// a comma, it runs from 0 to pos inclusive. For example, "a,b" ends with pos 4 and returns
		// "\"a,b\"". An empty string gives pos 1 and returns "".
		return String.valueOf(result, // buffer
				(hasComma) ? 0 : 1, // starting index (0 if hasComma is true, else
															// 1);
				((hasComma) ? pos + 1 : pos - 1) // length
		);
	}

	/**
	 * Escapes a List of parameter values using {@link #escapeParameter(String)} and
	 * returns them comma delimited.
	 * 
	 * @param parameters
	 *            a list of parameter values which may include null values
	 * @return a comma delimited list of String parameter values
	 */
	public static String escapeParameters(List parameters) {
		StringBuffer stringBuffer = new StringBuffer();
		for (int index = 0; index < parameters.size(); ++index) {
			if (index > 0) {
				stringBuffer.append(',');
			}

			// A null entry still gets its comma, so [a, null, "b,c"] becomes a,,"b,c".
			if (parameters.get(index) != null) {
				stringBuffer.append(escapeParameter(parameters.get(index).toString()));
			}
		}

		return stringBuffer.toString();
	}

	/**
	 * @param parameters
	 * @return
	 * @see #escapeParameters(List)
	 */
	public static String escapeParameters(String[] parameters) {
		StringBuffer stringBuffer = new StringBuffer();
		for (int index = 0; index < parameters.length; ++index) {
			if (index > 0) {
				stringBuffer.append(',');
			}

			if (parameters[index] != null) {
				stringBuffer.append(escapeParameter(parameters[index]));
			}
		}

		return stringBuffer.toString();
	}

	/**
	 * The codes are single bits, except 15, which is the union of the four channel codes 1, 2, 4
	 * and 8.
	 */
	public static String eventTypeToStr(Event evt) {
		switch (evt.type) {
		case 1:
			return "Push";
		case 2:
			return "Release";
		case 4:
			return "On";
		case 8:
			return "Off";
		case 15:
			return "Channels";
		case 16:
			return "Level";
		case 32:
			return "String";
		case 64:
			return "Command";
		case 128:
			return "Error";
		case 256:
			return "State";
		case 512:
			return "Online";
		case 1024:
			return "Offline";
		case 2048:
			return "Standby";
		case 4096:
			return "Awake";
		case 8192:
			return "Config";
		case 32768:
			return "Custom";
		default:
			return "Unknown event type" + evt.type;
		}
	}

	public static String eventValToStr(Event evt) {
		try {
			// Byte data is decoded with the platform default charset. Any failure, such as
			// dataValue not matching dataType, is printed and returns "".
			if (evt.dataType == 9) { // bytes
				return new String((byte[]) evt.dataValue);
			} else if (evt.dataType == 10) { // chars
				return new String((char[]) evt.dataValue);
			} else {
				return "";
			}
		} catch (Exception e) {

			System.out.println(new StringBuffer("NutLinxUtil:eventValToStr ").append(e.toString()).toString());
			return "";
		}
	}

	/**
	 * Returns the text before the first dash, so "^TXT-1,0,Hi" gives "^TXT". With no dash, the
	 * whole string is returned.
	 */
	public static String getCommandName(String data) {
		if (data == null)
			return "";

		int dataLength = data.length();
		for (int i = 0; i < dataLength; ++i) {
			if (data.charAt(i) == '-') {
				return data.substring(0, i);
			}
		}

		return data;
	}

	/**
	 * Returns the text after the first dash, so "^TXT-1,0,Hi" gives "1,0,Hi". Only the first dash
	 * splits, so later dashes stay in the value.
	 */
	public static String getCommandValue(String data) {
		if (data == null)
			return "";

		int dataLength = data.length();
		for (int i = 0; i < dataLength; ++i) {
			if (data.charAt(i) == '-') {
				return data.substring(i + 1);
			}
		}

		// assuming the command name never has a dash, return an empty string
		return "";
	}

	/**
	 * Reads the feedback state of the channel at the DPS's system, device and port from DeviceMgr,
	 * and converts the int result through NumericUtil.itob.
	 */
	public static boolean getFeedbackChannelStatus(DPS dps, int channel) {
		return NumericUtil.itob(
				DeviceMgr.getFeedbackChannelStatus(dps.getSystem(), dps.getDevice(), dps.getPort(), channel, true));
	}

	public static boolean getFeedbackChannelStatus(IITGNetLinxDevice nd, int channel) {
		return getFeedbackChannelStatus(nd.getDPS(), channel);
	}

	public static boolean getFeedbackChannelStatus(NetLinxDevice nd, int channel) {
		return getFeedbackChannelStatus(nd.getDPS(), channel);
	}

	public static boolean getFeedbackChannelStatus(String sDPS, int channel) {
		return getFeedbackChannelStatus(new DPS(sDPS), channel);
	}

	public static String getMasterMacAddress() {
		// The MAC is fetched once and reused. If getSystemMac returns null, the lookup is repeated
		// on the next call.
		if (_mac == null) {
			_mac = SystemUtils.getSystemMac(true);
		}

		return _mac;
	}

	public static boolean isONchannelEventType(int eventType) {
		switch (eventType) {
		case 1: // push
		case 4: // on
			return true;
		case 2: // release
		case 8: // off
			return false;
		default:
			return false;
		}
	}

	public static boolean notONchannelEventType(int eventType) {
		return !isONchannelEventType(eventType);
	}

	/**
	 * Drives both the output channel and the input channel, so the device shows the state and also
	 * reports it as a push or release.
	 */
	public static void sendNetLinxChannel(IITGNetLinxDevice nd, boolean state, int channel) {
		if (state) {
			nd.on(channel);
			nd.onInputChannel(channel);
		} else {
			nd.off(channel);
			nd.offInputChannel(channel);
		}
	}

	public static void sendNetLinxCommandFeedback(IITG_Module module, IITGNetLinxDevice nd,
			ICommandBuilder commandBuilder) {
		sendNetLinxCommandFeedback(module, nd, commandBuilder.toString());
	}

	public static void sendNetLinxCommandFeedback(IITG_Module module, IITGNetLinxDevice nd, String command) {
		// The command is wrapped as a command-type Event (64) carrying bytes (9), the pair that
		// eventValToStr decodes as bytes. It is then handed to the module's own
		// processAdvancedEvent instead of being sent to the device. getBytes uses the platform
		// default charset.
		Event e = new Event();
		e.dps = nd.getDPS();
		e.type = 64; // command
		e.dataType = 9; // bytes
		e.dataValue = command.getBytes();

		module.processAdvancedEvent(new ModuleComponentEvent(module, new AdvancedEvent(command, TypeSafeEnumBase.INVALID),
				e, 1));
	}

	public static void sendNetLinxCommandFeedback(IITG_Module module, IITGNetLinxDevice nd, String header, String command) {
		sendNetLinxCommandFeedback(module, nd, new CommandBuilder(header, command));
	}

	public static void sendNetLinxLevel(IITGNetLinxDevice nd, double value, int levelnumber) {
		// Integer.MIN_VALUE in the value means no level is sent.
		if (value == Integer.MIN_VALUE) {
			return;
		}

		// The level message uses the device's own system, device and port as the address, and the
		// value is rounded to an int by MathUtil.roundToInt.
		com.evvato.core.master.Msg.generateMessageIntLevelChg(0xFFFF, 4, 30, 2,
				nd.getDPS().getSystem(), nd.getDPS().getDevice(), nd.getDPS().getPort(), 0, 0,
				0, nd.getDPS().getSystem(), nd.getDPS().getDevice(), nd.getDPS().getPort(), levelnumber,
				MathUtil.roundToInt(value), null);
	}

	/**
	 * @param target
	 *            string to convert
	 * @return return trimmed string
	 */

	public static String trimString(String target) {
		String result = "";
		try {
			// The string is cut at its first control character and then trimmed, so "ABC\r\nDEF"
			// gives "ABC". A non-ASCII char becomes the ASCII replacement byte '?' and does not
			// end the string.
			result = convertByteArrayToString(target.getBytes("US-ASCII"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result.trim();
	}

	/**
	 * Unescapes a String of parameter values escaped using
	 * {@link #escapeParameter(String)} and returns the the results of
	 * consecutive parameters.
	 * 
	 * @param value
	 *            a comma delimited list of String parameter values which may
	 *            include null values
	 * @return a List of String parameter values
	 */
	public static List unescapeParameters(String value) {
		if (value == null)
			return new ArrayList(0);

		int length = value.length();

		if (length == 0)
			return new ArrayList(0);

		List result = new ArrayList();
		// Each output char comes from one input char, so a buffer as long as the input is never
		// overrun.
		char[] param = new char[value.length()]; // worst case, all characters are
																							// commas and your buffer must be at
																							// least as long as the string
		int paramPos = 0;

		// quotePos holds the index of the open quote while inside a quoted section, and is -1
		// outside one.
		int quotePos = -1;
		char c;
		boolean transformed = false;
		for (int i = 0; i < length; ++i) {
			c = value.charAt(i);
			// Quotes themselves are never copied, except that a doubled quote yields one literal
			// quote, which reverses escapeParameter.
			if (c == '\"') {
				transformed = true;

				{
					int lookahead = i + 1;
					char lookaheadc;
					// The second quote of a pair is consumed by moving i forward, so the pair does
					// not toggle the quoted state.
					if (lookahead < length && (lookaheadc = value.charAt(lookahead)) == '\"') {
						param[paramPos++] = lookaheadc;
						i = lookahead;
					} else {
						if (quotePos < 0) {
							quotePos = i;
						} else {
							quotePos = -1;
						}
					}
				}
			} else if (c == ',' || c == '\n') {
				transformed = true;

				// A comma or newline outside quotes ends the current parameter, which is trimmed.
				// Inside quotes, it is kept as text. For example, `a, "b,c" ,d` gives [a, b,c, d].
				if (quotePos < 0) {
					result.add(StringUtils.trim(String.valueOf(param, 0, paramPos)));

					// reset the buffer
					paramPos = 0;
				} else {
					// quote pos is positive and the character is a comma; add the
					// character to the buffer
					param[paramPos++] = c;
				}
			} else {
				param[paramPos++] = c;
			}
		}

		// A value with no quote, comma or newline is returned as one trimmed token.
		if (!transformed) {
			// nothing got transformed, assume everything was one token
			result.add(StringUtils.trim(value));
		} else {
			// add the remaining buffer
			if (paramPos > 0 || value.charAt(length - 1) == ',') {
				// The last parameter is added if anything is buffered or the value ends in a
				// comma, so "a," gives ["a", ""] and "a,,b" gives ["a", "", "b"].
				result.add(StringUtils.trim(String.valueOf(param, 0, paramPos)));
			}
		}

		// An unclosed quote is logged with its position, and the parameters parsed so far are
		// still returned.
		if (quotePos >= 0) {
			StringBuilder sb = new StringBuilder();
			sb.append("NetLinxUtil.unescapeParameters(").append(value).append(")");
			sb.append(" pos= ").append(quotePos);
			sb.append(" Command= [").append(value).append("]");
			BannerLogger.logit(new StringBuffer("ERROR_UNEXPECTEDQUOTE: ").append(sb.toString()).toString());
		}

		return result;
	}

	/**
	 * Copies the parsed list into a String array in the same order.
	 */
	public static String[] unescapeParametersToStringArray(String data) {
		List rowList = null;
		rowList = unescapeParameters(data);
		if (rowList != null) {
			int rowSize = rowList.size();
			String[] rowString = new String[rowList.size()];
			for (int i = 0; i < rowSize; ++i) {
				rowString[i] = (String) rowList.get(i);
			}// close the for loop
			return rowString;
		}
		return new String[] {};
	}
}
