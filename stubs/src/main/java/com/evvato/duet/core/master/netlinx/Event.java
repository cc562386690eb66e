/*
 * Stand-in for the controller runtime's device event (the real runtime is not available).
 * type: 1 push, 2 release, 4 on, 8 off, 16 level, 32 string, 64 command, 128 error,
 * 512 online, 1024 offline; dataType 9 byte[], 10 char[], 1 Level.
 */
package com.evvato.duet.core.master.netlinx;

public class Event {
    public int type;
    public int dataType;
    public Object dataValue;
    public DPS dps;
    public int idx;

    public Event() {
    }

    public Event(DPS dps) {
        this.dps = dps;
    }

    public DPS getDPS() {
        return dps;
    }

    public int getChannelID() {
        return idx;
    }

    public int getLevelID() {
        return idx;
    }

    public String toString() {
        String value = dataValue instanceof byte[] ? new String((byte[]) dataValue)
                : dataValue instanceof char[] ? new String((char[]) dataValue) : String.valueOf(dataValue);
        return "Event[" + dps + " type=" + type + " idx=" + idx + " value=" + value + "]";
    }
}
