package com.evvato.itgCommon.lang.text.compare;

import java.util.Comparator;

/**
 * Orders objects by their text, ignoring case.
 */
public class IgnoreCaseComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		// String.valueOf turns null into "null", so a null sorts as that text.
		return String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(o1), String.valueOf(o2));
	}
}
