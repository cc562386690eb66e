/*
 * Helpers for websocket session events: reading one URL-decoded value out of a query string, and
 * formatting how long a session has been connected.
 */
package com.evvato.duet.webservices.server.websocket.util;

import com.evvato.core.master.SystemConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WebSocketEventUtil {

    /**
     * The value of key in a query string "k1=v1&amp;k2=v2", URL-decoded; "" when the key is absent.
     */
    public static String getQueryKeyValue(String query, String key) {
        if (query == null) {
            return "";
        }
        String[] pairs = query.split("&");
        for (int i = 0; i < pairs.length; i++) {
            int eq = pairs[i].indexOf('=');
            // Requiring eq > 0 skips pairs that have no '=' or an empty name, and the first
            // matching pair wins, so "a=1&a=2" with key "a" gives "1".
            if (eq > 0 && pairs[i].substring(0, eq).equals(key)) {
                try {
                    return URLDecoder.decode(pairs[i].substring(eq + 1), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // Every Java platform supports UTF-8, so this raw fallback only handles the
                    // checked exception.
                    return pairs[i].substring(eq + 1);
                }
            }
        }
        return "";
    }

    /**
     * Time since connectTime (system milliseconds) as "hh:mm:ss".
     */
    public static String getSessionUpTime(long connectTime) {
        long seconds = (SystemConfig.getSystemMillis() - connectTime) / 1000;
        // Hours do not wrap at 24, e.g. 90061 seconds gives "25:01:01".
        return String.format("%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }
}
