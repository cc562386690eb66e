/*
 * Collects the constants and property keys shared by the comm manager classes: module property
 * names, default timings and ports, connection-type codes, level and adjustment bounds, and the
 * three message priorities. It extends ITimeConstants, so any class that implements it, such as
 * CommManagerQueue, can use all of these names without qualifying them. The nested Property class
 * is a plain key/value pair.
 */
package com.evvato.itgCommon.moduleCommon.commManager.Interface;

import com.evvato.itgCommon.lang.time.ITimeConstants;

public interface ICommManagerConstants extends ITimeConstants {

    /**
     * A mutable pair with public fields; the no-argument constructor leaves both key and value as
     * empty strings, not null.
     */
    public static class Property {

        public String key   = "";
        public String value = "";

        public Property() {

        }

        public Property(final String key, final String value) {
            this.key = key;
            this.value = value;
        }
    }

    public static final String  BAUD_RATE                = "Baud_Rate";

    public static final String  DEFAULT_BAUD_RATE        = "9600";
    /**
     * These Integer defaults are built by parsing the decimal text of a number, so 15000L becomes
     * the Integer 15000.
     */
    public static final Integer DEFAULT_CONNECT_TIME     = new Integer(String.valueOf(15000L));
    public static final Integer DEFAULT_HEART_TIME       = new Integer(String.valueOf(30000L));
    public static final int     DEFAULT_HTTP_PORT        = 80;
    public static final int     DEFAULT_IP_BUFFER_SIZE   = 2048;
    public static final Integer DEFAULT_POLL_TIME        = new Integer(String.valueOf(10000));
    /**
     * The fallback dequeue spacing that CommManagerQueue uses when the Queue_Interval_MS property
     * cannot be parsed; it is read back through toString and Long.parseLong, which gives 200.
     */
    public static final Integer DEFAULT_QUEUE_TIME       = new Integer(String.valueOf(200));
    public static final String  DEFAULT_SNMP_COMMUNITY   = "public";
    public static final int     DEFAULT_SNMP_PORT        = 161;
    public static final int     DEFAULT_SSH_PORT         = 22;
    public static final int     DEFAULT_TELNET_PORT      = 23;
    public static final Integer DEFAULT_TIMEOUT_COUNT    = new Integer(3);
    public static final String  DEVICE_ID                = "Device_ID";
    public static final String  DEVICE_MAKE_OID          = "DEVICE_MAKE_OID";
    public static final char    DOUBLE_QUOTE             = '"';
    public static final String  DUMMY_IP_ADDRESS         = "0.0.0.0";
    /**
     * Connection-type codes run NO_CONNECTION 0, TCPIP 1, HTTP 2, SSH 3 and SNMP 4. IP_ONLY 1,
     * IP_SERIAL 2 and SERIAL_ONLY 3 reuse the same numbers, so a value on its own does not show
     * which set it belongs to.
     */
    public static final int     HTTP_CONNECTION          = 2;
    public static final String  IP_ADDRESS_PROP          = "IP_Address";
    public static final String  IP_BUFFER_SIZE_PROP      = "IP_Buffer_Size";
    public static final int     IP_ONLY                  = 1;
    public static final String  IP_PORT                  = "Port";
    public static final int     IP_SERIAL                = 2;
    public static final String  IP_TYPE                  = "IP_Type";
    /**
     * Adjustments span -255 to 255, while levels span 0 to 255.
     */
    public static final int     MAX_ADJUST               = 255;
    public static final int     MAX_LVL                  = 255;
    public static final int     MIN_ADJUST               = -255;
    public static final int     MIN_LVL                  = 0;
    public static final String  MODEL                    = "Model";
    public static final int     NO_CONNECTION            = 0;
    public static final String  PASSWORD                 = "Password";
    public static final String  POLL_TIME                = "Poll_Time";
    public static final long    POLL_TIME_DEFAULT        = 30000L;
    public static final Integer POLL_TIME_MAX            = new Integer(String.valueOf(300000L));
    public static final Integer POLL_TIME_MIN            = new Integer(String.valueOf(1000L));
    /**
     * Range text for the poll time: 0, or 1000 through 60000.
     */
    public static final String  POLL_TIME_VALID_RANGE    = "0,1000..60000";
    /**
     * Priority values run from 1 to 3, and CommManagerQueue logs them as low, mid and high;
     * enQueue without a priority uses PRIORITY_MID.
     */
    public static final int     PRIORITY_HIGH            = 3;
    public static final int     PRIORITY_LOW             = 1;
    public static final int     PRIORITY_MID             = 2;
    /**
     * Its length, three, sets the number of priority levels that CommManagerQueue builds its
     * PriorityQueue with.
     */
    public static final int[]   PRIORITY_LIST            = { PRIORITY_LOW, PRIORITY_MID, PRIORITY_HIGH };

    /**
     * The module property key that CommManagerQueue reads for its dequeue interval;
     * QUEUE_TIME_VALID_RANGE gives the range text for it, 0 through 600000.
     */
    public static final String  QUEUE_INTERVAL           = "Queue_Interval_MS";
    public static final String  QUEUE_TIME_VALID_RANGE   = "0..600000";
    public static final String  RECONNECT_TIME           = "Reconnect_Time";
    public static final long    RECONNECT_TIME_DEFAULT   = 30000L;
    public static final Integer RECONNECT_TIME_MAX       = new Integer(String.valueOf(60000L));
    public static final Integer RECONNECT_TIME_MIN       = new Integer(String.valueOf(15000L));

    public static final String  SENDTO_IP                = "sendto_ip";
    public static final String  SENDTO_URL               = "sendto_url";
    public static final int     SERIAL_ONLY              = 3;
    public static final char    SINGLE_QUOTE             = '\'';
    public static final String  SNMP_COMMUNITY           = "Community";
    public static final int     SNMP_CONNECTION          = 4;
    public static final int     SSH_CONNECTION           = 3;
    public static final String  SYSTEM_DIAGNOSTIC        = "System_Diagnostic";
    public static final int     TCPIP_CONNECTION         = 1;
    public static final long    TIME_OUT                 = 5000;
    public static final String  TIMEOUT_COUNT            = "Timeout_Count";
    public static final double  TP_RANGE_MAX             = 255;
    public static final double  TP_RANGE_MIN             = 0;
    public static final int     TP_RANGE_STEP            = 1;
    public static final String  USER_AGENT               = "Mozilla/5.0";
    public static final String  USERNAME                 = "User_Name";

}
