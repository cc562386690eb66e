/*
 * Stand-in for the controller runtime's device address (the real runtime is not available):
 * device:port:system, equal by value.
 */
package com.evvato.duet.core.master.netlinx;

public class DPS {
    public int device;
    public int port;
    public int system;
    private final String original;

    /** "device:port:system" (port and system default to 1 and 0). */
    public DPS(String dps) {
        String[] parts = dps.trim().split(":");
        device = Integer.parseInt(parts[0].trim());
        port = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 1;
        system = parts.length > 2 ? Integer.parseInt(parts[2].trim()) : 0;
        original = dps.trim();
    }

    public DPS(int device, int port, int system) {
        this.device = device;
        this.port = port;
        this.system = system;
        original = device + ":" + port + ":" + system;
    }

    public int getDevice() {
        return device;
    }

    public int getPort() {
        return port;
    }

    public int getSystem() {
        return system;
    }

    public void setSystem(int system) {
        this.system = system;
    }

    /** The text this DPS was made from. */
    public String toOriginalString() {
        return original;
    }

    public String toString() {
        return device + ":" + port + ":" + system;
    }

    public boolean equals(Object o) {
        if (!(o instanceof DPS)) {
            return false;
        }
        DPS d = (DPS) o;
        return d.device == device && d.port == port && d.system == system;
    }

    public int hashCode() {
        return (device * 31 + port) * 31 + system;
    }
}
