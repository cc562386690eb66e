/*
 * Stand-in for the controller runtime's master messages (the real runtime is not available).
 * A level change: (0xFFFF, 4, 30, 2, source system, device, port, 0, 0, 0, destination system,
 * device, port, level, value, null); it is taken as the destination device's level.
 */
package com.evvato.core.master;

import com.evvato.duet.core.master.netlinx.DPS;

import controller.Master;

public class Msg {
    public static void generateMessageIntLevelChg(int dest, int flag, int msgType, int valueType, int srcSystem,
            int srcDevice, int srcPort, int r1, int r2, int r3, int system, int device, int port, int level,
            int value, Object extra) {
        Master.get().levelChange(new DPS(device, port, system), level, Integer.valueOf(value));
    }

    public static void generateMessageFloatLevelChg(int dest, int flag, int msgType, int valueType, int srcSystem,
            int srcDevice, int srcPort, int r1, int r2, int r3, int system, int device, int port, int level,
            float value, Object extra) {
        Master.get().levelChange(new DPS(device, port, system), level, Float.valueOf(value));
    }
}
