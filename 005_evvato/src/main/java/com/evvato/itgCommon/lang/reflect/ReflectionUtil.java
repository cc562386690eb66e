/*
 * Reflection helpers walk a class's superclass chain to collect its declared fields or find one
 * field by name, and turn a type name into a Class. Primitive and wrapper names map to either the
 * wrapper class or the primitive type. Both field walks accept an optional stop class: reaching it
 * ends the walk and leaves that class and its ancestors out. Wrapper classes are looked up once
 * and kept in static fields shared by all callers.
 */
package com.evvato.itgCommon.lang.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;

public class ReflectionUtil {

    /**
     * Lazily filled caches of the wrapper classes; each stays null until its name is first
     * resolved with wrapper results requested.
     */
    static Class<?> integerClass;
    static Class<?> longClass;
    static Class<?> booleanClass;
    static Class<?> characterClass;
    static Class<?> byteClass;
    static Class<?> doubleClass;
    static Class<?> floatClass;
    static Class<?> shortClass;


    /**
     * With a null stop class the walk goes all the way to the root class.
     */
    public static ArrayList getFieldsRecursively(Class cType) {
        return getFieldsRecursively(cType, null);
    }

    public static ArrayList getFieldsRecursively(Class cType, Class stopAtClassType) {

        ArrayList fields = new ArrayList();

        // The stop class and everything above it are excluded, because the walk ends here before
        // recursing.
        if (stopAtClassType != null && cType.equals(stopAtClassType))
            return fields;

        Class parentClass = cType.getSuperclass();

        // Recursing before adding puts superclass fields first: for class B extends A, the list
        // holds A's fields, then B's.
        if (parentClass != null)
            fields.addAll(getFieldsRecursively(parentClass, stopAtClassType));

        // Fields of every access level are included, and a field hidden by a same-named subclass
        // field appears twice.
        fields.addAll(Arrays.asList(cType.getDeclaredFields()));

        return fields;
    }

    /**
     * Searches the whole superclass chain with no stop class.
     */
    public static Field getDeclaredFieldRecursively(String fieldName, Class cType) {
        return getDeclaredFieldRecursively(fieldName, cType, null);
    }

    public static Field getDeclaredFieldRecursively(String fieldName, Class cType, Class stopAtClassType) {

        Field field = null;

        // Returns null once the stop class is reached, so a field declared only in the stop class
        // or above it is not found.
        if (stopAtClassType != null && cType.equals(stopAtClassType))
            return field;

        // A SecurityException ends the search with null; only NoSuchFieldException moves on to the
        // superclass.
        try {
            // The nearest declaration wins: a field found directly on this class is returned
            // whatever its access, private included.
            field = cType.getDeclaredField(fieldName);
        }
        catch (SecurityException e) {
            //access denied, no field is returned
        }
        catch (NoSuchFieldException e) {
            //not declared here, look in the superclass; private superclass fields are not returned
            Class parentClass = cType.getSuperclass();
            if (parentClass != null) {
                field = getDeclaredFieldRecursively(fieldName, parentClass, stopAtClassType);
                if (field != null) {
                    // A private field found higher up is dropped and the search goes no further,
                    // so a private field in A hides any same-named field in A's own superclass.
                    if (Modifier.isPrivate(field.getModifiers()))
                        field = null;
                }
            }
        }
        return field;
    }

    /**
     * Same as getClassByName(className, false): primitive and wrapper type names resolve to the
     * wrapper classes (i.e java.lang.[Integer, Boolean, etc..]).
     */
    public static Class getClassByName(String className) throws ClassNotFoundException {
        return getClassByName(className, false);
    }

    /**
     * Resolves a class from its name. The names of primitive types and of their wrapper classes
     * (compared ignoring case) resolve to the wrapper class, or to the primitive type when
     * returnFinalPrimitiveTypeClasses is true. All other names are loaded with Class.forName(String className).
     * <BR>
     * example: Class argumentClass = getClassByName("int", true);
     *  //will return type Integer.TYPE
     *
     * @param className name of the class or primitive type
     * @param returnFinalPrimitiveTypeClasses true to return primitive types instead of wrapper classes
     * @return the resolved class
     * @throws ClassNotFoundException if a non-primitive class cannot be found
     */
    public static Class getClassByName(String className, boolean returnFinalPrimitiveTypeClasses) throws ClassNotFoundException {

        Class argumentClass = null;

        //primitive and wrapper names give the primitive type or the cached wrapper class
        if (className.equalsIgnoreCase("int") || className.equalsIgnoreCase("java.lang.Integer")) {
            // Both "INT" and "java.lang.integer" reach this branch; with the flag true the result
            // is Integer.TYPE, otherwise the cached Integer class.
            if (!returnFinalPrimitiveTypeClasses) {
                // The first lookup fills the shared cache and later calls reuse it; a lookup
                // failure is rethrown as NoClassDefFoundError with the same message, so callers
                // see an Error rather than ClassNotFoundException for these names.
                if (integerClass == null) {
                    try {
                        integerClass = Class.forName("java.lang.Integer");
                    } catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                }
                argumentClass = integerClass;
            } else {
                argumentClass = java.lang.Integer.TYPE;
            }

        } else if (className.equalsIgnoreCase("long") || className.equalsIgnoreCase("java.lang.Long")) {
            // Each remaining branch follows the same pattern as the int branch, each with its own
            // cache field.
            if (!returnFinalPrimitiveTypeClasses) {
                if (longClass == null) {
                    try {
                        longClass = Class.forName("java.lang.Long");
                    } catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                }
                argumentClass = longClass;
            } else {
                argumentClass = java.lang.Long.TYPE;
            }
        } else if (className.equalsIgnoreCase("boolean") || className.equalsIgnoreCase("java.lang.Boolean")) {
            if (!returnFinalPrimitiveTypeClasses) {
                if (booleanClass == null) {
                    try {
                        booleanClass = Class.forName("java.lang.Boolean");
                    } catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                }
                argumentClass = booleanClass;
            } else {
                argumentClass = java.lang.Boolean.TYPE;
            }
        } else if (className.equalsIgnoreCase("char") || className.equalsIgnoreCase("java.lang.Character")) {
            if (!returnFinalPrimitiveTypeClasses) {
                if (characterClass == null) {
                    try {
                        characterClass = Class.forName("java.lang.Character");
                    } catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                }
                argumentClass = characterClass;
            } else {
                argumentClass = java.lang.Character.TYPE;
            }
        } else if (className.equalsIgnoreCase("byte") || className.equalsIgnoreCase("java.lang.Byte")) {
            if (!returnFinalPrimitiveTypeClasses) {
                if (byteClass == null) {
                    try {
                        byteClass = Class.forName("java.lang.Byte");
                    } catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                }
                argumentClass = byteClass;
            } else {
                argumentClass = java.lang.Byte.TYPE;
            }
        } else if (className.equalsIgnoreCase("double") || className.equalsIgnoreCase("java.lang.Double")) {
            if (!returnFinalPrimitiveTypeClasses) {
                if (doubleClass == null) {
                    try {
                        doubleClass = Class.forName("java.lang.Double");
                    } catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                }
                argumentClass = doubleClass;
            } else {
                argumentClass = java.lang.Double.TYPE;
            }
        } else if (className.equalsIgnoreCase("float") || className.equalsIgnoreCase("java.lang.Float")) {
            if (!returnFinalPrimitiveTypeClasses) {
                if (floatClass == null) {
                    try {
                        floatClass = Class.forName("java.lang.Float");
                    } catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                }
                argumentClass = floatClass;
            } else {
                argumentClass = java.lang.Float.TYPE;
            }
        } else if (className.equalsIgnoreCase("short") || className.equalsIgnoreCase("java.lang.Short")) {
            if (!returnFinalPrimitiveTypeClasses) {
                if (shortClass == null) {
                    try {
                        shortClass = Class.forName("java.lang.Short");
                    } catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                }
                argumentClass = shortClass;
            } else {
                argumentClass = java.lang.Short.TYPE;
            }

        } else {
            // Any other name is loaded through Class.forName with the caller's class loader, so
            // "Integer" without its package, or "void", throws ClassNotFoundException.
            argumentClass = Class.forName(className);
        }

        // Each branch above either sets a non-null class or throws, so the resolved class is
        // returned here.
        if (argumentClass != null) return argumentClass;

        return null;

    }

}
