/* Stand-in for the controller runtime's device information (the real runtime is not available). */
package com.evvato.duet.core.master.netlinx;

public class DeviceInfo {
    private final DPS dps;
    private final int deviceId;

    public DeviceInfo(DPS dps, int deviceId) {
        this.dps = dps;
        this.deviceId = deviceId;
    }

    public DPS getDPS() {
        return dps;
    }

    public int getDeviceID() {
        return deviceId;
    }
}
