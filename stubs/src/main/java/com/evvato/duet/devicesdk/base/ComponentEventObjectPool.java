/*
 * Stand-in for the controller runtime's event pool (the real runtime is not available):
 * lends a component event for (caller, value, index); a returned event is simply dropped.
 */
package com.evvato.duet.devicesdk.base;

public class ComponentEventObjectPool {
    private final ComponentEventPoolableObjectFactory factory;

    public ComponentEventObjectPool(ComponentEventPoolableObjectFactory factory) {
        this.factory = factory;
    }

    public Object borrowObject(Object caller, int value, int index) {
        return factory.makeObject(new Object[] { caller, Integer.valueOf(value), Integer.valueOf(index) });
    }

    public Object borrowObject(Object caller, boolean value, int index) {
        return factory.makeObject(new Object[] { caller, Boolean.valueOf(value), Integer.valueOf(index) });
    }

    public Object borrowObject(Object caller, Object value, int index) {
        return factory.makeObject(new Object[] { caller, value, Integer.valueOf(index) });
    }

    public void returnObject(Object event) {
    }
}
