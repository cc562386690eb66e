package com.evvato.itgCommon.lang.httpclient.util;

import org.apache.commons.httpclient.HttpConnection;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Handles closing idle connections.
 * <p>
 * The idle time for a connection is the time between the moment when the connection
 * was added to this handler and the current time.
 */
public class IdleConnectionHandler {

    /**
     * Holds connections with the time they were added.  The time
     * is stored in order to determine if the connection should be closed.
     */
    private final Map connectionToAdded = new HashMap();


    /**
     * Registers the given connection with this handler.  The connection will be held until either {@link #remove} or
     * {@link #closeIdleConnections} is called.
     *
     * @see #remove
     */
    public void add(HttpConnection connection) {

        // The add time is the idle start, so re-adding an already held connection replaces its
        // time and restarts its idle period.
        Long timeAdded = new Long(System.currentTimeMillis());

        connectionToAdded.put(connection, timeAdded);
    }

    /**
     * Removes the given connection from the list of connections to be closed when idle.
     *
     * @see #add
     */
    public void remove(HttpConnection connection) {
        connectionToAdded.remove(connection);
    }


    /**
     * Removes all connections referenced by this handler.
     *
     * @see #add
     * @see #remove
     */
    public void removeAll() {
        connectionToAdded.clear();
    }


    /**
     * Closes connections held by this handler that have been idle for at least the given time.
     *
     * @param idleTime time in milliseconds
     * @see #add
     * @see #remove
     */
    public void closeIdleConnections(long idleTime) {

        // the latest time for which connections will be closed
        long idleTimeout = System.currentTimeMillis() - idleTime;

        // The map is not synchronized, so add and remove must not run from another thread while
        // this loop iterates.
        Iterator connectionIter = connectionToAdded.keySet().iterator();

        while (connectionIter.hasNext()) {

            HttpConnection conn = (HttpConnection) connectionIter.next();

            Long connectionTime = (Long) connectionToAdded.get(conn);

            // A connection added exactly idleTime milliseconds ago is closed too; for example,
            // with idleTime 5000 at time 20000, one added at 15000 is closed.
            if (connectionTime.longValue() <= idleTimeout) {

                // Removal goes through the iterator because removing through the map while
                // iterating would make the next call to next() fail.
                connectionIter.remove();
                conn.close();
            }
        }
    }
}
