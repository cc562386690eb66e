package com.evvato.duet.webservices.server.auth.preauth;

import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.lang.time.DateFunctions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This holds one preauthorized host and where and when it last connected. The last-connect text
 * has the form DPS@yyyy-MM-dd HH:mm:ss.
 */
public class PreAuthClient {
    
    private final String host;
    
    /**
     * Private class capturing the instance and time of the client's last connection.
     */
    private class LastConnect {
        /** Timestamp for the last successful connect time for the client (host). */
        private Date timestamp;
        /** DPS information for the master instance where the last connect occurred. */
        private String instance;

        /**
         * An empty instance marks a client that has never connected; getLastConnection reports
         * "n/a" for it.
         */
        public LastConnect() {
            this.timestamp = null;
            this.instance = "";
        }

        public LastConnect(final String instance, final Date timestamp) {
            this.instance = instance;
            this.timestamp = timestamp;
        }

        /**
         * @return the timestamp
         */
        protected Date getTimestamp() {
            return timestamp;
        }

        /**
         * @param timestamp the timestamp to set
         */
        protected void setTimestamp( Date timestamp ) {
            this.timestamp = timestamp;
        }

        /**
         * @return the instance
         */
        protected String getInstance() {
            return instance;
        }

        /**
         * @param instance the instance to set
         */
        protected void setInstance( String instance ) {
            this.instance = instance;
        }
        
    }
    private final LastConnect lastConnect;
    /**
     * SimpleDateFormat is not thread safe, so each client keeps its own formatter.
     */
    private final SimpleDateFormat jdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    /**
     * A {@code String} Regular Expression matching form defining the pattern for the Last Connect data format.
     * The Last Connect data consists of the DPS value for the instance that the preauthorized client last connected to
     * followed by an at sign "@" followed by the particular date and time that connection occurred and is in the pattern
     * of <code>[DPS]@yyyy-MM-dd HH:mm:ss</code>.
     */
    public static final String LAST_CONNECT_PATTERN = "(.*)@\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}$";
    
    public PreAuthClient(final String host) {
        this(host, null);
    }
    
    /**
     * A lastConnect that is null or does not match the pattern is dropped without an error,
     * leaving an empty LastConnect.
     */
    public PreAuthClient(final String host, final String lastConnect) {
        this.host = host;
        LastConnect lc = new LastConnect();
        if (lastConnect != null && lastConnect.matches(LAST_CONNECT_PATTERN)) {
            Date dt = null;
            try {
                // The part after the first "@" is taken as the date. "0:1:2@2020-01-02 03:04:05"
                // splits into instance "0:1:2" and that time.
                dt = this.jdf.parse(lastConnect.split("@")[1]);
                lc =  new LastConnect(lastConnect.split("@")[0], dt);
            } catch ( ParseException e ) { }
        }
        this.lastConnect = lc;
    }
    
    /**
     * Getter for host attribute for this PreAuthClient.
     *  
     * @return host The {@code String} value of the {@code host} attribute for this PreAuthClient.
     */
    public String getHost() {
        return this.host;
    }
    
    /**
     * @return the lastConnect
     */
    private LastConnect getLastConnect() {
        return lastConnect;
    }

    public void setLastConnection(final String instance) {
        setLastConnection(instance, DateFunctions.nowDate());
    }
    
    public void setLastConnection(final String instance, final Date timestamp) {
        getLastConnect().setInstance(instance);
        getLastConnect().setTimestamp(timestamp);
    }
    
    public String getLastConnection() {
        return getLastConnection(getLastConnect().getInstance());
    }

    /**
     * This returns null when the instance given differs from the stored one, ignoring case.
     * Callers concatenating the result must allow for that.
     */
    public String getLastConnection(final String instance) {
        if (StringUtils.notEqualsIgnoreCase(instance, getLastConnect().getInstance()))
            return null;
        if (StringUtils.isBlank(getLastConnect().getInstance()))
            return "n/a";
        // The timestamp is non-null here only if it was parsed or set together with a non-blank
        // instance.
        return getLastConnect().getInstance().concat("@").concat(this.jdf.format(getLastConnect().getTimestamp()));
    }
}
