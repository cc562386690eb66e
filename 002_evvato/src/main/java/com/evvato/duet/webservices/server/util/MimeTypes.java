/*
 * Maps file extensions, each with its leading dot, to MIME content types, building a new map on
 * every call.
 */
package com.evvato.duet.webservices.server.util;

import java.util.Map;
import java.util.TreeMap;

public class MimeTypes
{
	public static final Map<String, String> getTypes() {
		// The case-insensitive comparator lets ".PNG" or ".Png" find the ".png" entry; keys keep
		// the dot, so a lookup of "png" finds nothing.
		TreeMap<String, String> hm = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		hm.put(".gif", "image/gif");
		hm.put(".xsl", "text/xml");
		hm.put(".js", "text/javascript");
		hm.put(".css", "text/css");
		hm.put(".jpeg", "image/jpeg");
		hm.put(".png", "image/png");
		hm.put(".ico", "image/x-icon");
		hm.put(".eot", "application/vnd.ms-fontobject");
		hm.put(".woff", "application/x-font-woff");
		hm.put(".woff2", "application/x-font-woff");
		hm.put(".svg", "image/svg+xml");
		hm.put(".ttf", "application/x-font-ttf");
		hm.put(".html", "text/html");
		hm.put(".map", "text/plain");
		hm.put(".json", "text/javascript");
		return hm;
	}
}
