/*
 * Holds the constants shared by the communication manager: codes for the connection setup mode and
 * the connection type, three ordered message priorities, default ports and a buffer size, the
 * property key names that settings are stored under, and default and bounding values for poll,
 * reconnect, queue and timeout settings. Property, the one nested class, is a mutable pair of
 * strings that carries one such setting.
 */
package com.evvato.itgCommon.moduleCommon.commManager.Interface;

/**
 * ICommManagerConstants is a constant interface providing constants for
 * CommManager.
 */
public interface ICommManagerConstants {

	/*
	 * Property tag definitions
	 */
	public static final int IP_ONLY = 1; // Set up IP connection only
	public static final int IP_SERIAL = 2; // Set up both IP and Serial
	public static final int SERIAL_ONLY = 3; // Set up Serial connection only

	/**
	 * Declared long so it can be passed straight to methods that take millisecond durations; 5000
	 * is five seconds.
	 */
	public static final long TIME_OUT = 5000; // Default timeout value in
												// Milliseconds

	public static final int PRIORITY_LOW = 1; // Message Priority Low
	public static final int PRIORITY_MID = 2; // Message Priority Mid
	public static final int PRIORITY_HIGH = 3; // Message Priority High

	/**
	 * Ordered from lowest to highest priority, matching the queue rule that lower numbers mean
	 * lower priority, so iterating it visits PRIORITY_LOW first.
	 */
	public static final int[] PRIORITY_LIST = { PRIORITY_LOW, PRIORITY_MID,
			PRIORITY_HIGH };

	public static final int TCPIP_CONNECTION = 1;
	public static final int HTTP_CONNECTION = 2;
	public static final int SSH_CONNECTION = 3;
	public static final int SNMP_CONNECTION = 4;
	/**
	 * Zero means no connection and lies outside the 1 to 4 codes of the real connection types.
	 */
	public static final int NO_CONNECTION = 0;

	public static final int DEFAULT_IP_BUFFER_SIZE = 2048;
	public static final int DEFAULT_HTTP_PORT = 80;
	public static final int DEFAULT_SNMP_PORT = 161;
	public static final int DEFAULT_SSH_PORT = 22;
	public static final int DEFAULT_TELNET_PORT = 23;

	// supported configurable parameters
	public final static String POLL_TIME = "Poll_Time";
	public final static String RECONNECT_TIME = "Reconnect_Time";
	public final static String TIMEOUT_COUNT = "Timeout_Count";
	public static final String QUEUE_INTERVAL = "Queue_Interval_MS";
	
	// valid default values
	public static final Integer DEFAULT_POLL_TIME = new Integer(10000);
	/**
	 * This default equals RECONNECT_TIME_MIN, so it sits at the low end of the 15000 to 60000
	 * reconnect bounds.
	 */
	public static final Integer DEFAULT_CONNECT_TIME = new Integer(15000);
	public static final Integer DEFAULT_HEART_TIME = new Integer(30000);
	public static final Integer DEFAULT_QUEUE_TIME = new Integer(200);
	public static final Integer DEFAULT_TIMEOUT_COUNT = new Integer(3);

	public static final String DUMMY_IP_ADDRESS = "9.9.9.9";

	// min and max values
	public static final Integer POLL_TIME_MIN =		new Integer(1000);
	public static final Integer POLL_TIME_MAX =		new Integer(300000);
	public static final Integer RECONNECT_TIME_MIN = new Integer(15000);
	public static final Integer RECONNECT_TIME_MAX = new Integer(60000);
	/**
	 * Ranges are written as text, as lower..upper with commas between alternatives: the queue
	 * range is 0 to 600000, and the poll range allows either 0 or 1000 to 60000.
	 */
	public static final String QUEUE_TIME_VALID_RANGE = "0..600000";
	public static final String POLL_TIME_VALID_RANGE = "0,1000..60000";

	
	public static final String IP_ADDRESS_PROP = "IP_Address";
	public static final String IP_PORT = "Port";
	public static final String IP_BUFFER_SIZE_PROP = "IP_Buffer_Size";
	public static final String IP_TYPE = "IP_Type";
	public static final String DEVICE_ID = "Device_ID";
	public static final String MODEL = "Model";
	public static final String USERNAME = "User_Name";
	public static final String PASSWORD = "Password";

	public static final String BAUD_RATE = "Baud_Rate";
	public static final String DEFAULT_BAUD_RATE = "9600";

	public static final String DEVICE_MAKE_OID = "DEVICE_MAKE_OID"; // Device
																	// Make OID
	// SNMP Community String
	public static final String SNMP_COMMUNITY = "Community";
	public static final String DEFAULT_SNMP_COMMUNITY = "public";

	// SystemDiagnostic object constants
	public static final String SYSTEM_DIAGNOSTIC = "System_Diagnostic";

	public static final char SINGLE_QUOTE = '\'';
	public static final char DOUBLE_QUOTE = '"';
	public static final String USER_AGENT = "Mozilla/5.0";

	/**
	 * Adjustments are signed and span -255 to 255, so one adjustment can move a level anywhere
	 * within the 0 to 255 level range below.
	 */
	public static final int MIN_ADJUST = -255;
	public static final int MAX_ADJUST = 255;
	public static final int MIN_LVL = 0;
	public static final int MAX_LVL = 255;

	public static final double TP_RANGE_MIN = 0.0;
	public static final double TP_RANGE_MAX = 255.0;
	public static final int TP_RANGE_STEP = 1;
	
	public static final String SENDTO_IP = "sendto_ip";
	public static final String SENDTO_URL = "sendto_url";

	/**
	 * Class Property - Basic key value pair container used by communication
	 * management framework.
	 */
	public static class Property {
		/**
		 * Both fields start as empty strings, so the no-argument constructor yields a non-null key
		 * and value until they are reassigned.
		 */
		public String key = "";

		public String value = "";

		public Property() {
		}

		public Property(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}
}
