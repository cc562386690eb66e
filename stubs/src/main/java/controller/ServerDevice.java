/*
 * Stand-in seam: a device stand-in reached over the network by a protocol of its own (such as
 * HTTP and websocket), which serves itself on a port of 127.0.0.1.
 */
package controller;

public interface ServerDevice {
    /** Starts serving on port (0: a free port); returns the port it listens on. */
    int start(int port) throws Exception;

    void stop();
}
