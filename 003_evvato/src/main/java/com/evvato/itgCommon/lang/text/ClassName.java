package com.evvato.itgCommon.lang.text;

import org.apache.commons.lang.ClassUtils;

public class ClassName {

	/** The name without its package, e.g. "com.evvato.Foo" gives "Foo". */
	public static String getClassName(String className) {
		return ClassUtils.getShortClassName(className);
	}

	/** The short name of a Class, or of the class of any other object; "" for null. */
	public static String getClassName(Object obj) {
		if (obj == null) {
			return "";
		}
		// A Class argument gives that class's name, e.g. String.class gives "String", not "Class".
		return ClassUtils.getShortClassName(obj instanceof Class ? (Class) obj : obj.getClass());
	}
}
