/*
 * Stand-in for the controller runtime's NetLinx level (the real runtime is not available).
 * new Level(value) or new Level(type, value) (type 32: an int level); the value is kept as a number.
 */
package com.evvato.duet.core.master.netlinx;

public class Level extends com.evvato.core.Level {
    private static final long serialVersionUID = 1L;

    public Level(int value) {
        super(32, value);
    }

    public Level(long value) {
        super(32, value);
    }

    public Level(int type, int value) {
        super(type, value);
    }

    public void setVal(int value) {
        this.value = value;
    }

    public void setVal(float value) {
        this.value = value;
    }
}
