/*
 * Stand-in for the controller runtime's master messages (the real runtime is not available).
 * Port count: (0xFFFF, 4, 30, system, 0, 1, system, device, port, system, device, count, null).
 * Level change: as com.evvato.core.master.Msg.
 */
package com.evvato.duet.core.master.netlinx;

import controller.Master;

public class Msg {
    public static void generateResponsePortCount(int dest, int flag, int msgType, int srcSystem, int srcDevice,
            int srcPort, int system, int device, int port, int system2, int device2, int count, Object extra) {
        Master.get().portCount(new DPS(device, port, system), count);
    }

    public static void generateMessageIntLevelChg(int dest, int flag, int msgType, int valueType, int srcSystem,
            int srcDevice, int srcPort, int r1, int r2, int r3, int system, int device, int port, int level,
            int value, Object extra) {
        com.evvato.core.master.Msg.generateMessageIntLevelChg(dest, flag, msgType, valueType, srcSystem, srcDevice,
                srcPort, r1, r2, r3, system, device, port, level, value, extra);
    }
}
