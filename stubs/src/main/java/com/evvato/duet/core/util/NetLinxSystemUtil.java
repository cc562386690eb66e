/* Stand-in for the controller runtime's system helper (the real runtime is not available). */
package com.evvato.duet.core.util;

import com.evvato.duet.core.master.netlinx.DPS;

import controller.Master;

public class NetLinxSystemUtil {
    /** The device type id of the device at dps, as the master knows it. */
    public static int getDeviceID(DPS dps) {
        return Master.get().getDeviceId(dps);
    }
}
