/*
 * Stand-in seam: a device stand-in that is a NetLinx device itself (ports, commands, channels,
 * levels), such as a switcher, rather than a device behind a serial port. It gets what a module
 * sends on any port of the physical device it is attached to and answers through the Master
 * (send, sendString, on/off, level, online on its DPS).
 */
package controller;

import com.evvato.duet.core.master.netlinx.DPS;

public interface PortDevice {
    /** Called once when attached, with the device number it plays. */
    void attach(Master master, int device);

    void command(DPS dps, String text);

    void string(DPS dps, byte[] data);

    void channel(DPS dps, int channel, boolean on);

    void level(DPS dps, int level, int value);
}
