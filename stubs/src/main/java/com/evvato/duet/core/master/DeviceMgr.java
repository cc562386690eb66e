/* Stand-in for the controller runtime's device state reader (the real runtime is not available): reads the master stand-in. */
package com.evvato.duet.core.master;

import com.evvato.duet.core.master.netlinx.DPS;

import controller.Master;

public class DeviceMgr {
    /** 1 when the channel of system:device:port is on, else 0. */
    public static int getOutputChannelStatus(int system, int device, int port, int channel, boolean local) {
        return Master.get().isOn(new DPS(device, port, system), channel) ? 1 : 0;
    }

    /** The last value of the level (0 when none was set). */
    public static Number getLevel(int system, int device, int port, int level) {
        return Master.get().getLevel(new DPS(device, port, system), level);
    }
}
