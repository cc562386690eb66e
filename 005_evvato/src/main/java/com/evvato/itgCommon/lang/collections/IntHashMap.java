package com.evvato.itgCommon.lang.collections;

import java.util.HashMap;

/**
 * A map with int keys (Commons Lang keeps its IntHashMap package-private, so this one is public).
 */
public class IntHashMap extends HashMap<Integer, Object> {
	/**
	 * HashMap is Serializable, so a subclass declares its own version id; keys are boxed Integers.
	 */
	private static final long serialVersionUID = 1L;
}
