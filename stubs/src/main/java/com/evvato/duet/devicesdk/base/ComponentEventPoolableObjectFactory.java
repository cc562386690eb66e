/*
 * Stand-in for the controller runtime's event factory (the real runtime is not available):
 * makes component events of one class through that class's constructor.
 */
package com.evvato.duet.devicesdk.base;

import java.lang.reflect.Constructor;

public class ComponentEventPoolableObjectFactory {
    private final Class<?> eventClass;

    public ComponentEventPoolableObjectFactory(Class<?> eventClass) {
        this.eventClass = eventClass;
    }

    public Class<?> getEventClass() {
        return eventClass;
    }

    /** A new event built by the first public constructor that takes these arguments. */
    public Object makeObject(Object[] args) {
        for (Constructor<?> c : eventClass.getConstructors()) {
            Class<?>[] types = c.getParameterTypes();
            if (types.length != args.length) {
                continue;
            }
            boolean fits = true;
            for (int i = 0; i < types.length && fits; i++) {
                fits = accepts(types[i], args[i]);
            }
            if (fits) {
                try {
                    return c.newInstance(args);
                } catch (Exception e) {
                    throw new IllegalStateException("cannot make " + eventClass.getName(), e);
                }
            }
        }
        throw new IllegalArgumentException("no constructor of " + eventClass.getName() + " fits " + args.length + " arguments");
    }

    private static boolean accepts(Class<?> type, Object arg) {
        if (!type.isPrimitive()) {
            return arg == null || type.isInstance(arg);
        }
        if (type == int.class) return arg instanceof Integer;
        if (type == boolean.class) return arg instanceof Boolean;
        if (type == long.class) return arg instanceof Long || arg instanceof Integer;
        if (type == double.class) return arg instanceof Number;
        if (type == float.class) return arg instanceof Float || arg instanceof Integer;
        return false;
    }
}
