package com.evvato.itgCommon.moduleCommon.netlinxUtils;

import com.evvato.core.master.DeviceMgr;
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
import com.evvato.itgCommon.moduleCommon.logger.bannerLogger.BannerLogger;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * A class of utility functions for creating and sending NetLinx Channels, Levels and Commands
 * Addtional utility functions to convert Netlinx events to and from Strings used for Callbacks.
 * String conversion to/from bytes and char, etc.
 */
public class NetLinxUtil
{

  public static final String PROG_TKN_FILE_NAME = "doc:/prog.tkn";
  public static final int FORMAT_HEX_STRING_COMMA_SEPARATED = 0;
  public static final int FORMAT_HEX_STRING_MAC_ADDRESS = 1;
  public static final int FORMAT_HEX_STRING_TP_COMMAND = 2;
  public static final int FORMAT_HEX_STRING_HYPHEN_SEPARATED = 3;
  public static final int FORMAT_HEX_STRING_COLON_SEPARATED = 4;
  public static final String TP_UNICODE_COMMAND = "^UNI-";
  public static final String TP_NONUNICODE_COMMAND = "^UTF-";
  public static final String TP_STATE_CHANGE_COMMAND = "^ANI-";
  private static String _mac = null;

  /**
   * A line separator, a tab, then another line separator, so the middle line is not empty when
   * printed.
   */
  public static final String NETLINX_SYSOUT_BLANKLINE = new StringBuffer(String.valueOf(SystemUtils.LINE_SEPARATOR))
      .append("\t").append(SystemUtils.LINE_SEPARATOR).toString();
  private static final int _devicesSize               = 1;


  /**
   * Use to set the state of a NetLinx Channel
   *
   * @param state TRUE = channel is on, False = channel is off.
   *
   * @return On, Off
   */
  public static String boolToNetLinxChannelState(boolean state)
  {
    return(state ? "ON" : "OFF");
  }

  /**
   * Checks if the enum NetLinx Channel Event Type is ON or Ooff.
   *
   * @param eventType The NetLinx Channel Event Type
   *
   * @return TRUE = channel is on, False = channel is off.
   */
  public static boolean channelEventTypeToBool(int eventType)
  {
    // Event types 1 and 4 count as on, and 2 and 8 as off, the same codes eventTypeToStr names
    // Push, On, Release and Off; any other type gives false.
    switch(eventType)
    {
      case 1 :
      case 4 :
        return(true);

      case 2 :
      case 8 :
        return(false);
    }
    return(false);
  }

  /**
   * Use to set the state of a NetLinx Channel
   *
   * @param state TRUE = channel is on, False = channel is off.
   *
   * @return On, Off
   */
  public static String channelStatusToString(boolean state)
  {
    return(state ? "ON" : "OFF");
  }

  /**
   * Converts a byte array to an ASCII string. The string ends before the first control character, so any
   * trailing nulls are trimmed from the byte array before it is converted to the string.
   *
   * @param bytes byte array to be converted to a string.
   *
   * @return String. Returns the string or the empty string value if any error occurs.
   */
  public static String convertByteArrayToString(byte[] bytes)
  {
    int index = 0;
    for(index = 0; index < bytes.length; index++)
    {
      // Bytes are signed, so any byte of 0x80 or above is negative and also stops the scan, along
      // with control characters and NUL.
      if(bytes[index] <= 0x1f) //trap the control characters and trim out nulls etc from the end.
      {
        break;
      }
    }
    // An empty array, or one whose first byte stops the scan, returns "" without building a
    // String.
    if(index > 0)
    {
      try
      {
        return(new String(bytes, 0, index, "US-ASCII"));
      }
      catch(UnsupportedEncodingException usee)
      {
      }
    }
    return("");
  }

  /**
   * This method creates a channel device for testing an item that uses channels.
   *
   * @param dps DPS. The system number is the 'virtual' system the module expects to hear messages from.
   * The device number is a unique virtual device.
   *
   * @return IITGNetLinxDevice. The newly created device, or null if creation failed.
   */
  public static IITGNetLinxDevice createVirtualDevice(DPS dps)
  {
    try
    {
      // Creation failures come back as null rather than an exception, so callers must check the
      // result.
      return(new ITGNetLinxDevice(dps, true));
    }
    catch(RuntimeException re)
    {
      // dps is dereferenced here, so a null DPS that makes the constructor throw would throw again
      // in this handler.
      System.out.println("unhandled exception: createNetLinxDevice: DPS ("
                         + dps.toOriginalString() + ") error: " + re.getMessage());
      return(null);
    }
  }

  /**
   * Convenience method for creating an test NetLinx Device from the ModuleProperty "Duet-Device"
   *
   * @param module The Module to create the device for.
   *
   * @return The newly created Device
   */
  public static IITGNetLinxDevice createVirtualDevice(IITG_Module module)
  {
    return(createVirtualDevice(module.getModuleProperties()));
  }

  /**
   * Creates a test NetLinx Device from the ModuleProperty "Duet-Device"
   *
   * @param properties
   *
   * @return IITGNetLinxDevice. The newly created Device
   */
  public static IITGNetLinxDevice createVirtualDevice(Properties properties)
  {
    // If the "Duet-Device" property is absent, null is passed on to the DPS constructor.
    return(createVirtualDevice(properties.getProperty("Duet-Device")));
  }

  /**
   * Creates a test NetLinx Device
   *
   * @param dps String. A string in the form of System:Device:Port. The system number is the 'virtual' system the
   * module expects to hear messages from. The device number is a unique virtual device.
   *
   * @return The newly created Device
   */
  public static IITGNetLinxDevice createVirtualDevice(String dps)
  {
    return(createVirtualDevice(new DPS(dps)));
  }

  /**
   * Converts a string to a byte array with wide character.
   *
   * @param data String. String to be converted
   *
   * @return byte[]. Returns the byte array if things went ok. Otherwise returns a zero length byte array.
   */
  public static byte[] decodeStringToWideChar(String data)
  {
    byte[] decodedBytes = new byte[0];
    if((data != null) && (data.length() > 0))
    {
      try
      {
        // Each char becomes two bytes with the high byte first and no byte-order mark; for example
        // "A" gives 0x00,0x41.
        decodedBytes = data.getBytes("UTF-16BE"); //big endian wide character conversion
      }
      catch(UnsupportedEncodingException e)
      {
        // ignore
      }
    }
    return(decodedBytes);
  }

  /**
   * Converts a byte array to a hex string. This would return a result string like: "0x61,0x62,0x63,0x64,0x65" for the
   * default formating.
   *
   * @param data byte array to be converted
   *
   * @return String. Returns the hex string.
   */
  public static String encodeBytesToHexString(byte[] data)
  {
    return(encodeBytesToHexString(data, FORMAT_HEX_STRING_COMMA_SEPARATED));
  }

  /**
   * Converts a byte array to a hex string. This can return different formats for a result string. These
   * different formats are denoted by adding the format parameter.
   *
   * @param data byte array to be converted
   * @param frmt Int. Can be as follows:
   * "FORMAT_HEX_STRING_COMMA_SEPARATED" (0X57,0X78,0XAA) "FORMAT_HEX_STRING_MAC_ADDRESS" (01:02:03:04) "FORMAT_HEX_STRING_TP_COMMAND"
   * (62FD76) "FORMAT_HEX_STRING_HYPHEN_SEPARATED" (57-78-AA) "FORMAT_HEX_STRING_COLON_SEPARATED" (57:78:AA). Anything other than
   * the above is separated by commas without the "0x" prefix.
   *
   * @return String. The encoded string based on the format specified.
   */
  public static String encodeBytesToHexString(byte[] data, int frmt)
  {
    // Shared by every format; only the prefix and separator differ between them.
    char[] hex =
    {
      '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };
    StringWriter w = new StringWriter();
    for(int i = 0; i < data.length; i++)
    {
      if(frmt == FORMAT_HEX_STRING_COMMA_SEPARATED)
        w.write("0x");
      // The byte widens with its sign, but masking each nibble with 0xF keeps only the low 8 bits;
      // for example -1 gives "FF".
      int b = data[i];
      w.write(hex[(b >> 4) & 0xF]);
      w.write(hex[(b >> 0) & 0xF]);
      // A separator goes only between bytes, so nothing trails the last one; an empty array gives
      // "".
      if(i + 1 < data.length)
      {
        switch(frmt)
        {
          case FORMAT_HEX_STRING_COMMA_SEPARATED :
            w.write(",");
            break;
          case FORMAT_HEX_STRING_MAC_ADDRESS :
            w.write(":");
            break;
          case FORMAT_HEX_STRING_TP_COMMAND :
            break; //no separator needed      
          case FORMAT_HEX_STRING_HYPHEN_SEPARATED :
            w.write("-");
            break;
          case FORMAT_HEX_STRING_COLON_SEPARATED :
            w.write(":");
            break;
          default :
            w.write(",");
            break;
        }
      }
    }
    // The only lower-case text written is the "0x" prefix, so comma-separated output reads
    // "0X61,0X62".
    return(w.toString().toUpperCase());
  }

  /**
   * Returns the string with all the string-delimiter characters (") duplicated so that they are properly escaped
   * for Netlinx. If the value contains a comma, the result is enclosed in quotes.
   *
   * @param strValue String. A value to be escaped.
   *
   * @return String. The escaped result.
   */
  public static String escapeParameter(String strValue)
  {
    if(strValue == null)
      return("");

    final int strValueLength = strValue.length();

    // The worst case is every character being a quote, which doubles it, plus an opening and a
    // closing quote.
    int resultCapacity = (strValueLength * 2) + 2;

    char[] result = new char[resultCapacity];

    // Pre-filling with quotes supplies the enclosing quotes and the first of each doubled quote
    // without writing them explicitly.
    for(int i = 0; i < resultCapacity; i++)
      result[i] = '\"';

    boolean hasComma = false;

    // Index 0 is reserved for the opening quote, which is kept only if the value contains a comma.
    int pos = 1;

    for(int i = 0; i < strValueLength; i++)
    {
      char c = strValue.charAt(i);

      hasComma = (c == ',') ? true : hasComma;

      int targetPos = pos;

      if(c == '\"')
      {
        // Stepping past one slot leaves the pre-filled quote in place, so the quote in the value
        // is written twice.
        targetPos = ++pos;
      }

      result[targetPos] = c;

      pos++;
    }

    // With a comma the slice runs from 0 to just past the last character, taking in the closing
    // quote; otherwise both quotes are dropped. For example a,"b gives "a,""b" and ab gives ab.
    return(String.valueOf(result, hasComma ? 0 : 1, hasComma ? pos + 1 : pos - 1));

  }

  /**
   * Returns the string representation of the given List of objects, escaped to conform Netlinx requirements.
   *
   * @param parameters List. A List of parameters.
   *
   * @return String. The escaped string.
   */
  public static String escapeParameters(List parameters)
  {
    StringBuffer stringBuffer = new StringBuffer();

    for(int index = 0; index < parameters.size(); index++)
    {
      if(index > 0)
      {
        stringBuffer.append(',');
      }
      // A null element still gets its comma, so it shows up as an empty parameter and later
      // positions are unchanged.
      if(parameters.get(index)  != null)
      {
        stringBuffer.append(NetLinxUtil.escapeParameter(((parameters.get(index)).toString())));
      }
    }
    return(stringBuffer.toString());
  }

  /**
   * Returns the string representation of the given array of strings, escaped to conform Netlinx requirements.
   *
   * @param parameters String[]. An array of parameters.
   *
   * @return String. The escaped string.
   */
  public static String escapeParameters(String[] parameters)
  {
    StringBuffer stringBuffer = new StringBuffer();

    for(int index = 0; index < parameters.length; index++)
    {
      if(index > 0)
      {
        stringBuffer.append(',');
      }
      if(parameters[index]  != null)
      {
        stringBuffer.append(NetLinxUtil.escapeParameter((parameters[index])));
      }
    }
    return(stringBuffer.toString());
  }

  /**
   * Used for debugging. Returns the String representation of the Netlinx Event type.
   *
   * @param evt The NetLinx Event
   *
   * @return The Netlinx Event type for this Event, or the unknown Event type if the event is not a known
   * Event type.
   */
  public static String eventTypeToStr(Event evt)
  {
    // The values are bit flags, apart from 15, which combines the four channel flags 1, 2, 4 and
    // 8.
    switch(evt.type)
    {
      case 1 :
        return("Push");
      case 2 :
        return("Release");
      case 4 :
        return("On");
      case 8 :
        return("Off");
      case 15 :
        return("Channels");
      case 16 :
        return("Level");
      case 32 :
        return("String");
      case 64 :
        return("Command");
      case 128 :
        return("Error");
      case 256 :
        return("State");
      case 512 :
        return("Online");
      case 1024 :
        return("Offline");
      case 2048 :
        return("Standby");
      case 4096 :
        return("Awake");
      case 8192 :
        return("Config");
      case 32768 :
        return("Custom");
    }
    return("Unknown event type"+evt.type);
  }

  /**
   * Convert the data in a NetLinx Event to a string IF the Event is a String or Character
   * Event. Returns empty string for any non String/Character events, or any thing else.
   *
   * @param evt NetLinx Event.
   *
   * @return String. The value in the Event. Returns the empty string if any errors occur or the Event
   *         is not a String or Character.
   */
  public static String eventValToStr(Event evt)
  {
    try
    {
      // Data type 9 holds a byte array and 10 a char array; every other type gives "". The bytes
      // are decoded with the platform default charset.
      if(evt.dataType == 9)
      {
        return(new String((byte[]) evt.dataValue));
      }
      else if(evt.dataType == 10)
      {
        return(new String((char[]) evt.dataValue));
      }
    }
    catch(Exception e)
    {
      System.out.println("NutLinxUtil:eventValToStr " + e.toString());
    }
    return("");
  }

  /**
   * Extracts all characters from the command up to but not including the first delimiter. If no delimiter exits
   * in data then all characters in data are returned.
   *
   * @param data String. The data to extract name from.
   *
   * @return String. Characters read from Data.
   */
  public static String getCommandName(String data)
  {
    if(data == null)
      return("");
    int dataLength = data.length();
    for(int i = 0; i < dataLength; i++)
    {
      // Only the first hyphen splits the command, so "^UNI-1-2" has the name "^UNI" and the value
      // "1-2".
      if(data.charAt(i) == '-')
      {
        return(data.substring(0, i));
      }
    }
    return(data);
  }

  /**
   * Extracts all characters from the command after the first delimiter. If no delimiter exits then the empty
   * string is returned.
   *
   * @param data String. The data to extract value from
   *
   * @return String. Characters read from the input String. Or empty string.
   */
  public static String getCommandValue(String data)
  {
    if(data == null)
      return("");

    final int dataLength = data.length();

    for(int i = 0; i < dataLength; i++)
    {
      if(data.charAt(i) == '-')
        return(data.substring(i + 1));
    }

    return("");
  }

  /**
   * Obtains the On/Off feed-back state of a NetLinx channel.
   *
   * @param dps DPS masks: system:device:port (0 bits indicate the same value is used)
   * @param channel Channel number.
   *
   * @return True = channel ON, otherwise channel set OFF
   *
   * @see com.evvato.core.master.DeviceMgr
   */
  public static boolean getFeedbackChannelStatus(DPS dps, int channel)
  {
    // The trailing true is passed to DeviceMgr unchanged, and the int result is turned into a
    // boolean by NumericUtil.itob.
    return(NumericUtil.itob(DeviceMgr.getFeedbackChannelStatus(dps.getSystem(),
                                                               dps.getDevice(),
                                                               dps.getPort(),
                                                               channel,
                                                               true)));
  }

  /**
   * Obtains the On/Off feed-back state of a NetLinx channel.
   *
   * @param nd The NetLinx Device whose DPS is used.
   * @param channel Channel number.
   *
   * @return True = channel ON, otherwise channel set OFF
   *
   * @see com.evvato.core.master.DeviceMgr
   */
  public static boolean getFeedbackChannelStatus(IITGNetLinxDevice nd, int channel)
  {
    return(getFeedbackChannelStatus(nd.getDPS(), channel));
  }

  /**
   * Obtains the On/Off feed-back state of a NetLinx channel.
   *
   * @param nd The NetLinx Device whose DPS is used.
   * @param channel Channel number.
   *
   * @return True = channel ON, otherwise channel set OFF
   *
   * @see com.evvato.core.master.DeviceMgr
   */
  public static boolean getFeedbackChannelStatus(NetLinxDevice nd, int channel)
  {
    return(getFeedbackChannelStatus(nd.getDPS(), channel));
  }

  /**
   * Obtains the On/Off feed-back state of a NetLinx channel.
   *
   * @param sDPS DPS string in the form of System:Device:Port.
   * @param channel Channel number.
   *
   * @return True = channel ON, otherwise channel set OFF
   *
   * @see com.evvato.core.master.DeviceMgr
   */
  public static boolean getFeedbackChannelStatus(String sDPS, int channel)
  {
    return(getFeedbackChannelStatus(new DPS(sDPS), channel));
  }

  /**
   * Gets the MAC Address of the NetLinx Master that the module is deployed in.
   * The value is looked up once and cached.
   *
   * @return Returns the MAC Address.
   */
  public static String getMasterMacAddress()
  {
    // The check is not synchronized, so two threads may both call getSystemMac on first use; the
    // last result is the one kept.
    if(_mac == null)
      _mac = SystemUtils.getSystemMac(true);
    return(_mac);
  }

  /**
   * Checks if the Channel Event is indicating the channel has been turned On.
   *
   * @param eventType int that is the value of he NetLinx Channel Event.
   *
   * @return TRUE = Event type indicates channel is on. FALSE = Event type indicates channel is off.
   */
  public static boolean isONchannelEventType(int eventType)
  {
    switch(eventType)
    {
      case 1 :
      case 4 :
        return(true);

      case 2 :
      case 8 :
        return(false);
    }
    return(false);
  }

  /**
   * Checks if the NetLinx Channel event is NOT indicating the channel has been turned On.
   *
   * @param eventType int that is the Netlinx Channel Event Code.
   *
   * @return TRUE = Channel event is indicating channel is OFF, FALSE= Channel event is indicating channel is ON
   */
  public static boolean notONchannelEventType(int eventType)
  {
    return(!isONchannelEventType(eventType));
  }

  /**
   * Converts a String to an ASCII string.
   *
   * @param target String to be converted to a String.
   *
   * @return String. Returns the String, trimmed.
   */
  public static String trimString(String target)
  {
    String result = "";
    try
    {
      // target is not checked for null. Characters that cannot be encoded in US-ASCII come out as
      // '?', and the result is cut at the first control character.
      result = NetLinxUtil.convertByteArrayToString(target.getBytes("US-ASCII"));
    }
    catch(UnsupportedEncodingException ex)
    {
      ex.printStackTrace();
    }
    return(result.trim());
  }

  /**
   * Returns the list of unescaped parameters of the given string. Parameters are separated by comma or newline.
   * Leading and trailing white space of each parameter is trimmed. <p>
   *
   * Unbalanced quotes are detected and logged as errors. For example: ABC,DEF"  <p>
   *
   * A doubled quote ("") yields a single quote character; a single quote opens or closes a quoted section, in
   * which commas and newlines are kept as part of the parameter.
   *
   * @param value String. String to be unescaped.
   *
   * @return List. List of unescaped parameters. If the input string is null or empty, an empty
   *         list is returned.
   */
  public static List unescapeParameters(String value)
  {
    if(value == null) return(new ArrayList(0));

    final int length = value.length();

    if(length == 0)
      return(new ArrayList(0));

    final List result = new ArrayList();

    // The output can never be longer than the input, because quotes only ever shrink, so one
    // buffer of the input length is enough.
    final char[] param = new char[value.length()];

    int paramPos = 0;

    int quotePos = -1;

    // Becomes true once any quote, comma or newline is seen; if none is, the whole trimmed input
    // is returned as a single parameter.
    boolean transformed = false;

    for(int i = 0; i < length; i++)
    {
      char c = value.charAt(i);

      if(c == '\"')
      {
        transformed = true;

        int lookahead = i + 1;

        char lookaheadc;

        // A pair of quotes is read as one literal quote, and the loop skips over the second quote.
        if((lookahead < length) && ((lookaheadc = value.charAt(lookahead)) == '\"'))
        {
          param[paramPos++] = lookaheadc;

          i = lookahead;
        }
        else if(quotePos < 0)
          quotePos = i;
        else
          quotePos = -1;
      }
      else if(c == ',' || c == '\n')
      {
        transformed = true;

        // A comma or newline inside an open quoted section is kept as data and does not end the
        // parameter.
        if(quotePos < 0)
        {
          // Consecutive separators give an empty string here; a trailing separator adds a final
          // empty parameter.
          result.add(StringUtils.trim(String.valueOf(param, 0, paramPos)));

          paramPos = 0;
        }
        else
        {
          param[paramPos++] = c;
        }
      }
      else
      {
        param[paramPos++] = c;
      }

    }

    if(!transformed)
    {
      result.add(StringUtils.trim(value));
    }
    else
    {
      if(paramPos > 0 || value.charAt(length - 1) == ',')
      {
        result.add(StringUtils.trim(String.valueOf(param, 0, paramPos)));
      }
    }

    // An unclosed quote is only logged; the parameters already collected are still returned.
    if(quotePos >= 0)
    {
      StringBuilder sb = new StringBuilder();

      sb.append("NetLinxUtil.unescapeParameters");
      sb.append('(');
      sb.append(value);
      sb.append(')');
      sb.append(" pos= ");
      sb.append(quotePos);
      sb.append(" Command= [");
      sb.append(value).append(']');

      BannerLogger.logit("ERROR_UNEXPECTEDQUOTE: " + sb.toString());
    }

    return(result);
  }

  /**
   * nearly the same as unescapeParameters, but returns
   * an array of unescaped strings vs a List
   */
  public static String[] unescapeParametersToStringArray(String data)
  {
    String[] rowString = null;
    List rowList = null;
    int rowSize;
    rowList = NetLinxUtil.unescapeParameters(data);
    // unescapeParameters never returns null, so the else branch is never taken.
    if(rowList != null)
    {
      rowSize = rowList.size();
      rowString = new String[rowList.size()];
      for(int i = 0; i < rowSize; i++)
      {
        rowString[i] = (String) rowList.get(i);
      }
      return(rowString);
    }
    else
    {
      rowString = new String[0];
      return(rowString);
    }
  }

  /**
   * Adds a Listener to the NetLinx Device and re-initializes it.
   *
   * @param nd The NetLinx Device
   * @param listener Channel, data and/or level listener
   */
  public static void addListners(IITGNetLinxDevice nd, Object listener)
  {
    if(listener instanceof IChannelListener)
    {
      nd.addChannelListener((IChannelListener)listener);
    }
    if(listener instanceof IDataListener)
    {
      nd.addDataListener((IDataListener)listener);
    }
    if(listener instanceof ILevelListener)
    {
      nd.addLevelListener((ILevelListener)listener);
    }
    // Re-initializing and going online again lets the device take account of the listeners just
    // added.
    nd.initialize();
    nd.notifyOnline();
  }

  /**
   * Instantiates a virtual NetLinx Device and generates a port count response for it.
   *
   * @param dps The DPS of the virtual device.
   *
   * @return Returns a reference to the created device object.
   */
  public static IITGNetLinxDevice createNetLinxDevice(DPS dps)
  {
    final IITGNetLinxDevice nd;
    nd = new ITGNetLinxDevice(dps, true);
    // The system, device and port values come from the new device's DPS; the other numeric
    // arguments are passed through to Msg as they are.
    Msg.generateResponsePortCount(65535, 
                                  4, 30, 
                                  nd.getDPS().getSystem(), 0, 1,  
                                  nd.getDPS().getSystem(),    nd.getDPS().getDevice(),  nd.getDPS().getPort(),
                                  nd.getDPS().getSystem(),    nd.getDPS().getDevice(),  1, null);
    return(nd);
  }

  /**
   * Instantiates a virtual NetLinx Device and generates a port count response for it.
   *
   * @param dps The DPS string of the virtual device.
   *
   * @return Returns a reference to the created device object.
   */
  public static IITGNetLinxDevice createNetLinxDevice(String dps)
  {
    return(createNetLinxDevice(new DPS(dps)));
  }

  /**
   * Simulates a NetLinx Channel Level change to the Module.
   *
   * @param nd NetLinx Device to send the Channel Level to.
   * @param value The value of the level
   * @param levelnumber The Level number
   */
  public static void sendNetLinxLevel(IITGNetLinxDevice nd, double value, int levelnumber)
  {
    // Integer.MIN_VALUE is treated as "no value", and nothing is sent for it.
    if(value == Integer.MIN_VALUE)
      return;
    Msg.generateMessageIntLevelChg(65535, 4,
                                   30, 2, nd.getDPS()
                                                                                       .getSystem(), nd
                                                                                                      .getDPS()
                                                                                                      .getDevice(), nd
                                                                                                                         .getDPS()
                                                                                                                         .getPort(), 0,
                                   0, 0, nd.getDPS().getSystem(), nd.getDPS().getDevice(), nd.getDPS().getPort(), levelnumber,
                                   MathUtil.roundToInt(value), null);
  }

  /**
   * Simulates a NetLinx Channel State Change to the Module.
   *
   * @param nd NetLinx Device to send the Channel State to.
   * @param state True = Channel is ON otherwise channel set OFF
   * @param channel The channel you are ON'ing or OFF'ing
   */
  public static void sendNetLinxChannel(IITGNetLinxDevice nd, boolean state, int channel)
  {
    if(state)
    {
      // Both the output and the input side of the channel are driven, so either kind of listener
      // sees the change.
      nd.on(channel);
      nd.onInputChannel(channel);
    }
    else
    {
      nd.off(channel);
      nd.offInputChannel(channel);
    }
  }

  /**
   * Simulates a NetLinx Command Feedback Event to the Module.
   *
   * @param module IITG_Module that called this method
   * @param nd NetLinx Device to send the Command to.
   * @param command Netlinx Command to send to the NetLinx Device
   */
  public static void sendNetLinxCommandFeedback(IITG_Module module, IITGNetLinxDevice nd, String command)
  {
    Event e = new Event();
    e.dps = nd.getDPS();
    // Type 64 is the Command event and data type 9 means bytes, which is what eventValToStr
    // expects for decoding.
    e.type = 64;
    e.dataType = 9;
    // Uses the platform default charset, the same one eventValToStr uses to decode the bytes.
    e.dataValue = command.getBytes();
    module.processAdvancedEvent(new ModuleComponentEvent(module, new AdvancedEvent(command, TypeSafeEnumBase.INVALID), e,
                                                         1));
  }
}
