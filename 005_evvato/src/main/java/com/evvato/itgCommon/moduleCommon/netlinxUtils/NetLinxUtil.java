package com.evvato.itgCommon.moduleCommon.netlinxUtils;

import com.evvato.core.master.DeviceMgr;
import com.evvato.duet.core.master.netlinx.DPS;
import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.duet.da.NetLinxDevice;
import com.evvato.itgCommon.lang.text.NumericUtil;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.lang.text.SystemUtils;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.logger.bannerLogger.BannerLogger;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NetLinxUtil
{
    public static final String          PROG_TKN_FILE_NAME = "doc:/prog.tkn";

    public static final int FORMAT_HEX_STRING_COMMA_SEPARATED    = 0;
    public static final int FORMAT_HEX_STRING_MAC_ADDRESS        = 1;
    public static final int FORMAT_HEX_STRING_TP_COMMAND		 = 2;
    public static final int FORMAT_HEX_STRING_HYPHEN_SEPARATED	 = 3;
    public static final int FORMAT_HEX_STRING_COLON_SEPARATED	 = 4;
    

    public static final String TP_UNICODE_COMMAND = "^UNI-";
    public static final String TP_NONUNICODE_COMMAND = "^UTF-";
    public static final String TP_STATE_CHANGE_COMMAND = "^ANI-";

    
    public static String getMasterMacAddress()
    {
        // Cached on first call; not synchronized, so concurrent first calls may both query the
        // system, which is harmless since both store the same kind of value.
        if ( _mac == null )
        {
            _mac = SystemUtils.getSystemMac(true);
        }
        return _mac;
    }
    private static String              _mac              = null;

    public static final String NETLINX_SYSOUT_BLANKLINE = SystemUtils.LINE_SEPARATOR + "\t" +
                                                   SystemUtils.LINE_SEPARATOR;

    /**
     * <pre>
     * USAGE EXAMPLE:
     * 
     * DPS devInfo = new DPS(Integer.toString(0) + ":" + 
     *                       Integer.toString(deviceElt.deviceNumber) +
     *                       ":"+Integer.toString(deviceElt.systemNumber));
     * NetLinxDevice nd = NetLinxUtil.createVirtualDevice(devInfo);
     * getDeviceAbstraction().addDeviceTracking(nd, devInfo.toOriginalString() );
     * </pre>
     * 
     * @param sDPS DPS string of the device
     * @return new virtual device, or null on error
     */
    public static IITGNetLinxDevice createVirtualDevice( String sDPS )
    {
        return createVirtualDevice(new DPS( sDPS ));
    }
    
    /**
     * Creates a virtual device for the given DPS.
     * 
     * @param devInfo
     * @return new ITGNetLinxDevice with config indicating that this is virtualized, or null on error.
     */
    public static IITGNetLinxDevice createVirtualDevice( DPS devInfo )
    {
        try 
        {
            return new ITGNetLinxDevice( devInfo, true );
        } 
        catch ( RuntimeException e ) 
        {
            // Returns null instead of propagating, so callers must check the result.
            System.out.println("unhandled exception: createNetLinxDevice: DPS (" + devInfo.toOriginalString() + ") error: " + e.getMessage());
            return null;
        }
    }

    /**
     * <pre>
     * USAGE EXAMPLE:
     * 
     * IITGNetLinxDevice nd = NetLinxUtil.createVirtualDevice(this);
     * getDeviceAbstraction().addDeviceTracking(nd, devInfo.toOriginalString() );
     * </pre>
     * 
     * @param module module whose "Duet-Device" property holds the DPS
     * @return new virtual device, or null on error
     */
    public static IITGNetLinxDevice createVirtualDevice(IITG_Module module)
    {
        DPS devInfo = null;
        try
        {
            // The DPS is built inside the try so a missing or malformed property is also caught
            // and reported as null.
            devInfo = new DPS(module.getProperty("Duet-Device"));
            return new ITGNetLinxDevice( devInfo, true );
        }
        catch ( RuntimeException e )
        {
            System.out.println("unhandled exception: createNetLinxDevice: DPS (" +
                    (devInfo != null ? devInfo.toOriginalString() : "") +
                    ") error: " + e.getMessage());
            return null;
        }
    }

    public static String eventValToStr( Event evt )
    {
        try
        {
            // Data type 9 is decoded with the platform default charset, so non-ASCII results
            // depend on the JVM setting.
            if ( evt.dataType == 9 )  // byte[] to unicode String;
            {
                return new String( (byte[]) evt.dataValue );
            }
            else if ( evt.dataType == 10 )  // char[] to unicode String;
            {
                return new String( (char[]) evt.dataValue );
            }
            else
            {
                return "";
            }
        }
        catch ( Exception e )
        {
            System.out.println("NutLinxUtil:eventValToStr " + e.toString());
            return "";
        }
    }
    
    /**
     * From String of Command "BeginHub-192.168.11.1" returns
     * Command "BeginHub"
     * Returns "" if command is null.
     * returns command if there is no separator (-)
     * @param data command
     * @return
     */
    public static String getCommandName(final String data)
    {
        if (data == null)
        {
            return "";
        }
        int dataLength = data.length();
        // Only the first '-' splits; "A-B-C" gives "A".
        for (int i = 0; i < dataLength; i++)
        {
            if (data.charAt(i) == '-')
            {
                return data.substring(0, i);
            }
        }
        return data;
    }

    /**
     * Translates true to NetLinx "ON" and false to NetLinx "OFF"
     * @param state
     * @return
     */
    public static String boolToNetLinxChannelState(boolean state)
    {
        return state ? "ON" : "OFF";
    }

    /**
     * Translates the event type to its name.
     * 
     * @param evt the event being translated.
     * @return the name of the event type.
     */
    public static String eventTypeToStr( Event evt )
    {
        switch ( evt.type )
        {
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
            case 256:
                return "State";
            case 32768:
                return "Custom";
            default:
                // Type 15 ("Channels") is not a single bit like the others, so a combined mask is
                // only named if it equals exactly 15.
                return "Unknown event type" + evt.type;
        }
    }
    
    /**
     * Decodes a java string into a wide char (UTF16_BE) byte array.  If an
     * UnsupportedEncodingException is thrown while decoding the string, an empty array is
     * returned.
     * 
     * @param data String to be decoded.
     * 
     * @return Decoded byte array
     */
    public static byte[] decodeStringToWideChar( String data )
    {
        // Null or empty input returns a zero-length array instead of null.
        byte[] b = new byte[0];
        if ( data != null && data.length() > 0 )
        {
            try
            {
                //wide char is UTF16 big endian
                b = data.getBytes("UTF-16BE");
            }
            catch ( UnsupportedEncodingException e )
            {
            }
        }
        return b;
    }

    public static String encodeBytesToHexString( byte[] data )
    {
        return encodeBytesToHexString( data, FORMAT_HEX_STRING_COMMA_SEPARATED );
    }
    /**
     * Encodes a byte array into a string of Hex values in the format of 0xXX
     * separated by commas
     * 
     * @param data Byte array to be encoded.
     * @param format the output format for the byte values. This can be comma separated, hyphen separated, colon separated or format for TP commands
     * 
     * @return hex string
     */
    public static String encodeBytesToHexString( byte[] data, int format )
    {
        char[] hex = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

        StringWriter w = new StringWriter();
        for ( int i = 0; i < data.length; i++ )
        {
            // Only the comma format prefixes each byte with "0x"; e.g. {0x1A,0x02} gives
            // "0X1A,0X02" after the final upper-casing, "1A:02" in MAC format, "1A02" in TP
            // format.
            if ( format == FORMAT_HEX_STRING_COMMA_SEPARATED )
                w.write( "0x");
            // The byte is sign-extended, but masking with 0xF keeps only one nibble, so 0xFF still
            // prints as "FF".
            int b = data[i];
            w.write(hex[(b >> 4) & 0xF]);
            w.write(hex[(b >> 0) & 0xF]);
            // check if there are any more bytes in the array
            if (i + 1 < data.length)
            {
                switch( format )
                {
                    case FORMAT_HEX_STRING_COMMA_SEPARATED:
                        w.write(",");
                        break;
                    case FORMAT_HEX_STRING_TP_COMMAND:
                        break;
                    case FORMAT_HEX_STRING_MAC_ADDRESS:
                    case FORMAT_HEX_STRING_COLON_SEPARATED:
                        w.write(":");
                        break;
                    case FORMAT_HEX_STRING_HYPHEN_SEPARATED:
                        w.write("-");
                        break;
                    default:
                        w.write(",");
                }
            }
        }

        // Upper-casing also turns the "0x" prefix into "0X".
        return w.toString().toUpperCase();
    }

	/**
	 * Extracts after the first instance of the character '-'
	 * 
	 * Example: "Local-fileHere" returns "fileHere"
	 * Example: "" returns ""
	 * 
	 * Returns "" if the above is not satisfied
	 * @param data the command
	 * 
	 * @return the command
	 */
	public static String getCommandValue( final String data )
	{
		if ( data == null )
			return "";
		int dataLength = data.length();
		for ( int i = 0; i < dataLength; i++ )
        {
			if ( data.charAt( i ) == '-' )
				return data.substring( i+ 1 );
		}
		// Unlike getCommandName, a value with no '-' gives "" and not the whole string.
		return "";
	}
    /**
     * Creates a string of parameters comma separated.  Each parameter is
     * escaped and formated for NetLinx so that quotes and commas inside a
     * parameter will not cause errors when sent to a NetLinx device.
     * 
     * @param parameters parameters to be escaped and comma separated
     * 
     * @return comma separated list of escaped parameters
     */
    public static String escapeParameters( List parameters )
    {
        StringBuffer stringBuffer = new StringBuffer();
        for ( int index = 0; index < parameters.size(); index++ )
        {
            if ( index > 0 )
                stringBuffer.append( ',' );
            // A null entry still produces its comma slot, so [a,null,b] gives "a,,b".
            if ( parameters.get( index ) != null )
                stringBuffer.append( escapeParameter( parameters.get( index ).toString() ) );
        }
        return stringBuffer.toString();
    }
    /**
     * Creates a string of parameters comma separated.  Each parameter is
     * escaped and formated for NetLinx so that quotes and commas inside a
     * parameter will not cause errors when sent to a NetLinx device.
     * 
     * @param parameters parameters to be escaped and comma separated
     * 
     * @return comma separated list of escaped parameters
     */
    public static String escapeParameters( String[] parameters )
    {
        StringBuffer stringBuffer = new StringBuffer();
        for ( int index = 0; index < parameters.length; index++ )
        {
            if ( index > 0 )
                stringBuffer.append( ',' );
            // Null entries are escaped to "" by escapeParameter, leaving an empty field between
            // commas.
            stringBuffer.append( escapeParameter( parameters[index] ) );
        }
        return stringBuffer.toString();
    }
    /**
     * Escapes a the parameter for NetLinx so that quotes and commas inside a
     * parameter will not cause errors when sent to a NetLinx device.
     * 
     * @param strValue parameter to be escaped
     * 
     * @return escaped parameter
     */
    public static String escapeParameter( String strValue )
    {
        if ( strValue == null )
            return "";
        
        boolean putQuotes = false;
        int strValueLength = strValue.length();
        // Worst case doubles every character (all quotes) plus one opening and one closing quote;
        // prefilling with '"' means skipping a slot leaves a quote behind.
        char[] result = new char[ strValueLength * 2 + 2 ];
        Arrays.fill( result, '"' );
        
        int pos = 1;
        for ( int i = 0; i < strValueLength; i++ )
        {
            char c = strValue.charAt( i );
            // see if the string needs quotations
            if ( c == ',' )
            {
                putQuotes = true;
            }
            // place quotes around quotes
            if ( c == '"' )
            {
                // Skipping a slot leaves the prefilled quote in place, so each quote in the value
                // comes out doubled, e.g. a"b becomes a""b.
                pos ++;
            }
            result[pos++] = c;
        }
        // count using the closing quotes
        pos++;
        
        // no quotes were needed, so subract 2 from the pos and start at 1
        if ( !putQuotes )
        {
            pos -= 2;
        }
        // With no comma the slice starts after the leading quote and drops both quote slots, so
        // "a\"b" yields a""b unwrapped; with a comma it keeps the leading quote and one trailing
        // quote.
        return new String( result, putQuotes ? 0 : 1, pos );
    }

    public static String[] unescapeParametersToStringArray( final String data )
    {
        List rowList = null;
        rowList = unescapeParameters( data );
        if ( rowList != null )
        {
            int rowSize = rowList.size();
            String[] rowString = new String[rowList.size()];
            for ( int i = 0; i < rowSize; i++ )
            {
            	rowString[i] = (String)rowList.get( i );
            }
            return rowString;
        }
        return new String[0];
    }
    public static List unescapeParameters( String value )
    {
        if ( value == null )
            return new ArrayList( 0 );

        int length = value.length();
        if ( length == 0 )
            return new ArrayList( 0 );

        List result = new ArrayList();
        char[] param = new char[ value.length() ];
        int paramPos =  0;
        int quotePos = -1;
        // Values with no quote, comma or newline are returned whole and trimmed, without copying
        // through the param buffer.
        boolean transformed = false; // when any parts of a command need to be modified, this cannot just be a substring of the input, but a new string. This boolean helps detect this

        for ( int i = 0; i < length; i++ )
        {
            char c = value.charAt( i );
            if ( c == '\"' )
            {
                transformed = true;

                // escaped quote handling
                int lookahead = i + 1;
                // Two quotes in a row are an escaped literal quote and do not open or close a
                // quoted section.
                if ( lookahead < length )
                {
                    char lookaheadc = value.charAt( lookahead );
                    if ( lookaheadc == '\"' )
                    {
                        param[paramPos++] = lookaheadc;
                        i = lookahead;
                        continue;
                    }
                }
                // quotePos holds the index of the opening quote while inside a quoted section and
                // -1 outside it.
                if ( quotePos < 0 )
                    quotePos = i;
                else
                    quotePos = -1;
            }
            else if ( c == ',' || c == '\n' )
            {
                transformed = true;

                if ( quotePos >= 0 )
                {
                    // inside quote marks --> add to the entry
                    param[paramPos++] = c;
                }
                else
                {
                    // not inside quote marks --> proper end-of-param
                    result.add( StringUtils.trim( String.valueOf( param, 0, paramPos ) ) );
                    paramPos = 0;
                }
            }
            else
            {
                param[paramPos++] = c;
            }
        }
        // Check for trailing value
        if ( !transformed )
        {
            // if the command was not changed, just return the argument string
             result.add( StringUtils.trim( value ) );
        }
        else if ( paramPos > 0 || value.charAt( length - 1 ) == ',' )
        {
            // add the parameter string of the last parameter
            result.add( StringUtils.trim( String.valueOf( param, 0, paramPos ) ) );
        }

        // Any unclosed quote discards all parsed parameters and returns an empty list after
        // logging the opening position.
        if ( quotePos >= 0 )
        {
            // Unclosed quotes.
            StringBuffer sb = new StringBuffer();
            sb.append( " pos= ");
            sb.append( quotePos );
            sb.append( " Command= " );
            sb.append( value );


        	BannerLogger.logit( "ERROR_UNEXPECTEDQUOTE: " + sb.toString() );
            result.clear();
        }
      	return result;
    }
    
    /**
     * Convert byte array to string.
     * @param bytes
     * @return
     */
    public static String convertByteArrayToString(final byte[] bytes) {
        int index;
        // Scanning stops at the first byte at or below 0x1F; bytes above 0x7F are negative in Java
        // and also stop the scan.
        for (index = 0; index < bytes.length; ++index) {
            if (bytes[index] <= 0x1F) {
                break;
            } 
        } 
        // A control byte at index 0 gives an empty result; with no control byte index equals the
        // length and the last byte is kept.
        if (index > 0) {
            try {
                return new String(bytes, 0, index, "US-ASCII");
            } catch (UnsupportedEncodingException e) {
                return "";
            } // rare
        } 
        return "";
    } 
    
    /**
     * Cut the string at control characters and strip white spaces
     * @param target
     * @return
     */
    public static String trimString(final String target)
    {
        String result = "";
        try
        {
            // Characters that are not US-ASCII become '?' before the scan, so they do not stop it.
            result = convertByteArrayToString(target.getBytes("US-ASCII"));
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }        
        return result.trim();
    }
    /**
     * Check the current value of a feedback channel on a NetLinxDevice.
     * 
     * @param nd the NetLinxDevice to query
     * @param channel .. feedback channel to check
     * @return true if channel is high otherwise false
     */
    public static boolean getFeedbackChannelStatus( NetLinxDevice nd, int channel)
    {
      return getFeedbackChannelStatus( nd.getDPS(), channel ); 
    }                                               
    /**
     * Check the current value of a feedback channel on a IITGNetLinxDevice.
     * 
     * @param nd the IITGNetLinxDevice to query
     * @param channel .. feedback channel to check
     * @return true if channel is high otherwise false
     */
    public static boolean getFeedbackChannelStatus( IITGNetLinxDevice nd, int channel)
    {
      return getFeedbackChannelStatus( nd.getDPS(), channel ); 
    }                                               
                                                    
    /**                                             
     * Check the current value of a feedback channel of a DPS.
     * 
     * @param dps          .. DPS to be checked
     * @param channel      .. feedback channel to check
     *
     * @return true if channel is high otherwise false
     */
    public static boolean getFeedbackChannelStatus( DPS dps, int channel)
    {
      return NumericUtil.itob( DeviceMgr.getFeedbackChannelStatus( dps.getSystem(), 
    		                                                       dps.getDevice(), 
    		                                                       dps.getPort(), 
    		                                                       channel,
                                                                   true) );                                                                      
    } 
    /**
     * Check the current value of a feedback channel on a device specified by
     * DPS.
     * 
     * @param dpsStr   .. DPS to be checked
     * @param channel      .. feedback channel to check
     * 
     * @return true if channel is high otherwise false
     */
    public static boolean getFeedbackChannelStatus( String dpsStr, int channel )
    {
        return getFeedbackChannelStatus( new DPS( dpsStr ), channel );
    }
    
    public static String channelStatusToString(boolean state)
    {
        return ( state ? "ON" : "OFF" );
    }
    
    /**
     * Returns true if the event type (ON, PUSH), and otherwise (OFF, RELEASE) false.
     * @param eventType
     * 
     * @return boolean true/false
     */
    public static boolean channelEventTypeToBool(int eventType)
    {
       // Push and On count as true; Release, Off and every other type count as false.
       boolean retSts = false;
       
       switch(eventType)
       {
           case 4:
           case 1:
               retSts = true;
               break;
           case 8:
           case 2:
               retSts = false;
               break;
           default:
               retSts = false;
               break;
       }
       return retSts;
    }

    public static boolean isONchannelEventType(int eventType)
    {
        boolean retSts = false;
        switch(eventType)
        {
            case 4:
            case 1:
                retSts = true;
                break;
            case 8:
            case 2:
                retSts = false;
                break;
            default:
                retSts = false;
                break;
        }
        return retSts;
    }
    public static boolean notONchannelEventType(int eventType)
    {
        return !isONchannelEventType(eventType);
    }
    
}
