/*
 * Stand-in: serves a device stand-in on a TCP port of this machine (loopback), so that
 * a module in IP mode reaches it at 127.0.0.1 and the port the program file sets.
 */
package devices;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TcpListener implements Runnable {
    private final SerialDevice device;
    private final ServerSocket server;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();

    /** port 0 takes a free port; see getPort(). */
    public TcpListener(SerialDevice device, int port) throws IOException {
        this.device = device;
        this.server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this, "tcp-" + device.getClass().getSimpleName());
        t.setDaemon(true);
        t.start();
    }

    public int getPort() { return server.getLocalPort(); }

    /** Closes every open connection, as a device that drops off the network. */
    public void dropConnections() {
        for (Socket s : clients) {
            try { s.close(); } catch (IOException e) { }
        }
    }

    public void close() throws IOException {
        dropConnections();
        server.close();
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try {
                final Socket s = server.accept();
                clients.add(s);
                Thread t = new Thread(() -> serve(s), "tcp-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try {
            InputStream in = s.getInputStream();
            final OutputStream out = s.getOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                device.receive(java.util.Arrays.copyOf(buf, n), data -> {
                    try { synchronized (out) { out.write(data); out.flush(); } } catch (IOException e) { }
                });
            }
        } catch (IOException e) {
        } finally {
            clients.remove(s);
            try { s.close(); } catch (IOException e) { }
        }
    }
}
