/*
 * Stand-in for the controller runtime's level value (the real runtime is not available):
 * a number with the level's data type (the netlinx Level extends it).
 */
package com.evvato.core;

public class Level extends Number {
    private static final long serialVersionUID = 1L;

    protected int type;
    protected double value;

    public Level(int type, double value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public int intValue() {
        return (int) value;
    }

    public long longValue() {
        return (long) value;
    }

    public float floatValue() {
        return (float) value;
    }

    public double doubleValue() {
        return value;
    }

    public String toString() {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }
}
