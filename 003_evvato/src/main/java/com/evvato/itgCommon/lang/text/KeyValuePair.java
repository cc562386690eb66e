/*
 * Formats a key and value as one assignment string.
 */
package com.evvato.itgCommon.lang.text;

public class KeyValuePair {

	/** "key=value". */
	public static String formatKVP(String key, String value) {
		// A null part becomes "null", e.g. "a" with a null value gives "a=null".
		return key + "=" + value;
	}
}
