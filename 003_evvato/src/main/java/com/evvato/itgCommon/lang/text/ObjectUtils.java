package com.evvato.itgCommon.lang.text;

/**
 * Commons Lang 2.6 ObjectUtils, plus the helper this library adds on top of it.
 */
public class ObjectUtils extends org.apache.commons.lang.ObjectUtils {

	/** Each object as its toString() (null stays null). */
	public static String[] convertToStringArray(Object[] objs) {
		if (objs == null) {
			return null;
		}
		String[] result = new String[objs.length];
		for (int i = 0; i < objs.length; i++) {
			// A null element stays null; any other element becomes its toString().
			result[i] = toString(objs[i], null);
		}
		return result;
	}
}
