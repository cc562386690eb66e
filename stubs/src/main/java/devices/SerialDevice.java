/*
 * Stand-in: the seam between the controller stand-in and a device stand-in.
 * A device stand-in gets the bytes a module sends to its device (on the physical
 * device's serial port, or over TCP) and answers through the reply it is given.
 */
package devices;

import java.util.function.Consumer;

public interface SerialDevice {
    /** Bytes that a module sent to the device; each answer goes to reply. */
    void receive(byte[] data, Consumer<byte[]> reply);
}
