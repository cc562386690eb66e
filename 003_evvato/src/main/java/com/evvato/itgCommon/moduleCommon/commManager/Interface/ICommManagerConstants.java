package com.evvato.itgCommon.moduleCommon.commManager.Interface;

import com.evvato.itgCommon.lang.time.ITimeConstants;

/**
 * Communication Manager Constants
 */
public interface ICommManagerConstants extends ITimeConstants
{
	//-------------------------------------------------------------------- Constants

	/** Character properties */ 
	static final char DOUBLE_QUOTE = '\"';
	static final char SINGLE_QUOTE = '\'';

	static final String BAUD_RATE = "Baud_Rate";
	static final String DEFAULT_BAUD_RATE = "9600";

	/**
	 * Built by parsing the text of a long literal, so the value must fit in an int; the result is
	 * 15000, the same as new Integer(15000).
	 */
	static final Integer DEFAULT_CONNECT_TIME = new Integer(String.valueOf(15000L));
	static final Integer DEFAULT_HEART_TIME = new Integer(String.valueOf(30000L));
	static final int DEFAULT_HTTP_PORT = 80;
	static final int DEFAULT_IP_BUFFER_SIZE = 2048;
	static final Integer DEFAULT_POLL_TIME = new Integer(String.valueOf(10000L));
	static final Integer DEFAULT_QUEUE_TIME = new Integer(String.valueOf(200L));
	static final String DEFAULT_SNMP_COMMUNITY = "public";
	static final int DEFAULT_SNMP_PORT = 161;
	static final int DEFAULT_SSH_PORT = 22;
	static final int DEFAULT_TELNET_PORT = 23;
	static final int DEFAULT_SSLSOCKET_PORT = 8081;
	static final Integer DEFAULT_TIMEOUT_COUNT = new Integer(3);
	
	
	/** Device ID */
	static final String DEVICE_ID = "Device_ID";
	
	/** Device Make OID */
	static final String DEVICE_MAKE_OID = "DEVICE_MAKE_OID";
	
	/** Dummy IP Address */
	static final String DUMMY_IP_ADDRESS = "0.0.0.0";
	
	static final int HTTP_CONNECTION = 2;
	
	/** IP address */
	static final String IP_ADDRESS_PROP = "IP_Address";
	
	/** IP serial connection buffer size */
	static final String IP_BUFFER_SIZE_PROP = "IP_Buffer_Size";
	
	/** Connection type */
	static final int IP_ONLY = 1;
	
	/** TCP/IP port number */
	static final String IP_PORT = "Port";
	
	/** Connection type */
	static final int IP_SERIAL = 2;
	
	/** IP only / IP-serial */
	static final String IP_TYPE = "IP_Type";
	/** Device */
	static final String MODEL = "Model";
	static final int NO_CONNECTION = 0;
	static final String PASSWORD = "Password";

	/** Polling */
	static final String POLL_TIME = "Poll_Time";

	/**
	 * A primitive default of 30000, which differs from DEFAULT_POLL_TIME (10000); check which one
	 * a caller uses before changing either.
	 */
	static final long POLL_TIME_DEFAULT = 30000L;

	/** Poll time range */
	static final Integer POLL_TIME_MAX = new Integer(String.valueOf(300000L));
	static final Integer POLL_TIME_MIN = new Integer(String.valueOf(1000L));
    /** Poll times */
	static final String POLL_TIME_VALID_RANGE = "0,1000..60000";
	
	/** Communication manager queue throttle priorities */
	static final int PRIORITY_HIGH = 3;
	/** Communication manager queue throttle priorities */
	static final int PRIORITY_LOW = 1;
	/** Communication manager queue throttle priorities */
	static final int PRIORITY_MID = 2;
	/** Communication manager queue throttle priorities */
	static final int[] PRIORITY_LIST = {PRIORITY_LOW, PRIORITY_MID, PRIORITY_HIGH};
	
	/* Level and adjustment limits */
	static final int MAX_LVL = 255;
	static final int MIN_LVL = 0;
	static final int MAX_ADJUST = MAX_LVL;
	/**
	 * Adjustments are symmetric around zero, so the range is -255..255, twice the span of the
	 * level range 0..255.
	 */
	static final int MIN_ADJUST = -MAX_LVL;
	
	
    /* Communication manager queue timer interval */
	static final String QUEUE_INTERVAL =  "Queue_Interval_MS";
    
	/* Queue times */
	static final String QUEUE_TIME_VALID_RANGE = "0..600000";

	/* Re-connetion timer, range and default values */
	static final String RECONNECT_TIME = "Reconnect_Time";
	static final long RECONNECT_TIME_DEFAULT = 30000L;
	static final Integer RECONNECT_TIME_MAX = new Integer(String.valueOf(60000L));
	static final Integer RECONNECT_TIME_MIN = new Integer(String.valueOf(15000L));

	static final String SENDTO_IP = "sendto_ip";

	/** Sendto url  */
	static final String SENDTO_URL = "sendto_url";
	
	/** Connection type */
	static final int SERIAL_ONLY = 3;
	static final String SNMP_COMMUNITY = "Community";

	static final int SNMP_CONNECTION = 4;
	static final int SSH_CONNECTION = 3;
	static final int UDP_CONNECTION = 5;
	static final int SSLSOCKET_CONNECTION = 6;

	/** System diagnostic */
	static final String SYSTEM_DIAGNOSTIC = "System_Diagnostic";

	/** Connection properties */
	static final int TCPIP_CONNECTION = 1;

	/** Timeout value */
	static final long TIME_OUT = 5000L;

	/* Timeout count timer */
	static final String TIMEOUT_COUNT = "Timeout_Count";

	/** User Agent */
	static final String USER_AGENT = "Mozilla/5.0";

	static final String USERNAME = "User_Name";
	//-------------------------------------------------------------------- Inner Classes

	public class Property
	{
		public String key = "";	
		public String value = "";

		public Property() {
		}

		public Property(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}
	
	/** Range and increment values */
    static final double TP_RANGE_MIN = 0.0;
    static final double TP_RANGE_MAX = 255.0;
    static final int TP_RANGE_STEP = 1;

}
