/*
 * Stand-in for the controller runtime's type-safe enum base (the real runtime is not available):
 * named singleton constants, looked up by name.
 */
package com.evvato.duet.devicesdk.base;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class TypeSafeEnumBase implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final TypeSafeEnumBase INVALID = new TypeSafeEnumBase("INVALID");

    private final String name;

    protected TypeSafeEnumBase(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }

    /** The constant of values whose name matches s (case ignored), or null. */
    public static TypeSafeEnumBase fromString(String s, List values) {
        if (s != null && values != null) {
            for (Iterator it = values.iterator(); it.hasNext();) {
                TypeSafeEnumBase t = (TypeSafeEnumBase) it.next();
                if (t != null && s.equalsIgnoreCase(t.getName())) {
                    return t;
                }
            }
        }
        return null;
    }
}
