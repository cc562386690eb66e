/*
 * Resolves class names to Class objects, with special handling for the eight primitive types. It
 * also walks superclass chains to find one declared field or to collect all declared fields.
 * Primitive and wrapper names map to either the wrapper class or the primitive class; the wrapper
 * class is cached in a static field on first lookup. Any other name goes to Class.forName. The
 * field helpers recurse toward Object and can stop early at a given class, which is itself
 * excluded from the search.
 */
package com.evvato.itgCommon.lang.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;

public class ReflectionUtil {
	
	/**
	 * Wrapper-class caches filled by getClassByName. They start null and are written without
	 * synchronization, so concurrent first calls may each resolve the same class.
	 */
	static Class integerClass;
	static Class longClass;
	static Class booleanClass;
	static Class characterClass;
	static Class byteClass;
	static Class doubleClass;
	static Class floatClass;
	static Class shortClass;
	
	/**
	 * Defaults to wrapper classes, so "int" yields Integer.class.
	 */
	public static Class getClassByName(String className) throws ClassNotFoundException {
		return getClassByName(className, false);
	}
	
	/**
	 * Names are compared ignoring case, and the primitive keyword and the wrapper's full name
	 * select the same branch. With returnFinalPrimitiveTypeClasses true, "java.lang.Integer"
	 * therefore returns int.class, and "INT" with false returns Integer.class.
	 */
	public static Class getClassByName(String className, boolean returnFinalPrimitiveTypeClasses) throws ClassNotFoundException {
		if (className.equalsIgnoreCase("int") || className.equalsIgnoreCase("java.lang.Integer")) {
			if (!returnFinalPrimitiveTypeClasses) {
				Class c = ReflectionUtil.integerClass;
				if (c == null) {
					try {
						c = Class.forName("java.lang.Integer");
					} catch (ClassNotFoundException e) {
						// A failed load of a core wrapper is raised as NoClassDefFoundError, an
						// Error, instead of the declared ClassNotFoundException.
						throw new java.lang.NoClassDefFoundError(e.getMessage());
					}
					ReflectionUtil.integerClass = c;
				}
				return c;
			} else {
				return int.class;
			}
		} else {
			if (className.equalsIgnoreCase("long") || className.equalsIgnoreCase("java.lang.Long")) {
				if (!returnFinalPrimitiveTypeClasses) {
					Class c = ReflectionUtil.longClass;
					if (c == null) {
						try {
							c = Class.forName("java.lang.Long");
						} catch (ClassNotFoundException e) {
							throw new java.lang.NoClassDefFoundError(e.getMessage());
						}
						ReflectionUtil.longClass = c;
					}
					return c;
				} else {
					return long.class;
				}
			} else {
				if (className.equalsIgnoreCase("boolean") || className.equalsIgnoreCase("java.lang.Boolean")) {
					if (!returnFinalPrimitiveTypeClasses) {
						Class c = ReflectionUtil.booleanClass;
						if (c == null) {
							try {
								c = Class.forName("java.lang.Boolean");
							} catch (ClassNotFoundException e) {
								throw new java.lang.NoClassDefFoundError(e.getMessage());
							}
							ReflectionUtil.booleanClass = c;
						}
						return c;
					} else {
						return boolean.class;
					}
				} else {
					if (className.equalsIgnoreCase("char") || className.equalsIgnoreCase("java.lang.Character")) {
						if (!returnFinalPrimitiveTypeClasses) {
							Class c = ReflectionUtil.characterClass;
							if (c == null) {
								try {
									c = Class.forName("java.lang.Character");
								} catch (ClassNotFoundException e) {
									throw new java.lang.NoClassDefFoundError(e.getMessage());
								}
								ReflectionUtil.characterClass = c;
							}
							return c;
						} else {
							return char.class;
						}
					} else {
						if (className.equalsIgnoreCase("byte") || className.equalsIgnoreCase("java.lang.Byte")) {
							if (!returnFinalPrimitiveTypeClasses) {
								Class c = ReflectionUtil.byteClass;
								if (c == null) {
									try {
										c = Class.forName("java.lang.Byte");
									} catch (ClassNotFoundException e) {
										throw new java.lang.NoClassDefFoundError(e.getMessage());
									}
									ReflectionUtil.byteClass = c;
								}
								return c;
							} else {
								return byte.class;
							}
						} else {
							if (className.equalsIgnoreCase("double") || className.equalsIgnoreCase("java.lang.Double")) {
								if (!returnFinalPrimitiveTypeClasses) {
									Class c = ReflectionUtil.doubleClass;
									if (c == null) {
										try {
											c = Class.forName("java.lang.Double");
										} catch (ClassNotFoundException e) {
											throw new java.lang.NoClassDefFoundError(e.getMessage());
										}
										ReflectionUtil.doubleClass = c;
									}
									return c;
								} else {
									return double.class;
								}
							} else {
								if (className.equalsIgnoreCase("float") || className.equalsIgnoreCase("java.lang.Float")) {
									if (!returnFinalPrimitiveTypeClasses) {
										Class c = ReflectionUtil.floatClass;
										if (c == null) {
											try {
												c = Class.forName("java.lang.Float");
											} catch (ClassNotFoundException e) {
												throw new java.lang.NoClassDefFoundError(e.getMessage());
											}
											ReflectionUtil.floatClass = c;
										}
										return c;
									} else {
										return float.class;
									}
								} else {
									if (className.equalsIgnoreCase("short") || className.equalsIgnoreCase("java.lang.Short")) {
										if (!returnFinalPrimitiveTypeClasses) {
											Class c = ReflectionUtil.shortClass;
											if (c == null) {
												try {
													c = Class.forName("java.lang.Short");
												} catch (ClassNotFoundException e) {
													throw new java.lang.NoClassDefFoundError(e.getMessage());
												}
												ReflectionUtil.shortClass = c;
											}
											return c;
										} else {
											return short.class;
										}
									} else {
										// Names not matched above, such as "java.lang.String", go
										// to Class.forName, which is case-sensitive unlike the
										// branches above. It throws ClassNotFoundException for an
										// unknown name.
										Class argumentClass = Class.forName(className);
										if (argumentClass != null) {
											return argumentClass;
										} else {
											return null;
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	public static Field getDeclaredFieldRecursively(String fieldName, Class cType) {
		return getDeclaredFieldRecursively(fieldName, cType, null);
	}
	
	/**
	 * @param stopAtClassType can be null if you want to go to the top Class
	 */
	public static Field getDeclaredFieldRecursively(String fieldName, Class cType, Class stopAtClassType) {
		Field field = null;
		// The stop class itself is never searched: when cType equals stopAtClassType the result is
		// null. A field declared only on the stop class is therefore not found.
		if (stopAtClassType != null && cType.equals(stopAtClassType)) {
			return field;
		}
		try {
			// getDeclaredField finds fields of any access declared directly on cType, including
			// private ones, but not inherited fields. A SecurityException leaves the result null
			// without searching superclasses.
			field = cType.getDeclaredField(fieldName);
		} catch (SecurityException e) {
			// nop
		} catch (NoSuchFieldException e) {
			// Only a missing field triggers the walk upward. Object's superclass is null, which
			// ends the recursion with a null result.
			Class parentClass = cType.getSuperclass();
			if (parentClass != null) {
				field = ReflectionUtil.getDeclaredFieldRecursively(fieldName, parentClass, stopAtClassType);
				// The check runs at every level, so only the starting class's own private fields
				// survive. Searching from subclass C for a private field declared in B returns the
				// field at B's level, but C's level discards it and returns null.
				if (field != null && Modifier.isPrivate(field.getModifiers())) {
					// remove the private fields from superclasses
					field = null;
				}
			}
		}
		return field;
	}
	
	public static ArrayList getFieldsRecursively(Class cType) {
		return getFieldsRecursively(cType, null);
	}
	
	/**
	 * @param stopAtClassType can be null if you want to go to the top Class
	 */
	public static ArrayList getFieldsRecursively(Class cType, Class stopAtClassType) {
		// The list runs from the topmost searched superclass down to cType, because the parent's
		// fields are added before cType's own.
		ArrayList fields = new ArrayList();
		// Reaching the stop class returns an empty list, so the fields of that class and of all
		// its ancestors are excluded.
		if (stopAtClassType != null && cType.equals(stopAtClassType)) {
			return fields;
		}
		Class parentClass = cType.getSuperclass();
		if (parentClass != null) {
			fields.addAll(ReflectionUtil.getFieldsRecursively(parentClass, stopAtClassType));
		}
		// Unlike getDeclaredFieldRecursively, this includes private and static fields from every
		// level. A name declared again in a subclass appears once for each declaring class.
		fields.addAll(Arrays.asList(cType.getDeclaredFields()));
		return fields;
	}
	
}
