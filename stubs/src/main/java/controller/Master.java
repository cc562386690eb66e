/*
 * Stand-in for the controller's NetLinx master (the real one is not available).
 * Keeps the devices (NetLinxDevice objects by device:port), their channel and level state,
 * and what modules send out, recorded per DPS as lines: "COMMAND <text>", "STRING <text>",
 * "ON <ch>", "OFF <ch>", "PUSH <ch>", "RELEASE <ch>", "LEVEL <n> <value>", "ONLINE", ...
 * Lines from virtual devices are printed to standard output.
 * Events into the devices (from the control program's side or from a device stand-in) are
 * delivered in order on one event thread.
 */
package controller;

import com.evvato.duet.core.master.netlinx.DPS;
import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.duet.core.master.netlinx.Level;
import com.evvato.duet.da.NetLinxDevice;

import devices.SerialDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class Master {
    private static final int MAX_LINES = 2000;
    private static volatile Master current = new Master();

    private final Map<String, List<NetLinxDevice>> devices = new HashMap<String, List<NetLinxDevice>>();
    private final Map<String, Set<Integer>> channels = new HashMap<String, Set<Integer>>();
    private final Map<String, Map<Integer, Number>> levels = new HashMap<String, Map<Integer, Number>>();
    private final Map<String, List<String>> output = new HashMap<String, List<String>>();
    private final Map<String, Integer> portCounts = new HashMap<String, Integer>();
    private final Map<String, SerialDevice> serialDevices = new HashMap<String, SerialDevice>();
    private final Map<Integer, PortDevice> portDevices = new HashMap<Integer, PortDevice>();
    private final Map<Integer, NetLinxDevice> modules = new HashMap<Integer, NetLinxDevice>();
    private final ExecutorService events = Executors.newSingleThreadExecutor(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "master-events");
            t.setDaemon(true);
            return t;
        }
    });
    private volatile boolean print = true;

    /** The master the runtime stand-in talks to. */
    public static Master get() {
        return current;
    }

    /** A fresh master for a program start. */
    static Master reset() {
        current = new Master();
        return current;
    }

    /** Stops delivering events (the program stopped). */
    void shutdown() {
        events.shutdownNow();
    }

    public void setPrint(boolean print) {
        this.print = print;
    }

    private static String key(DPS dps) {
        return dps.getDevice() + ":" + dps.getPort();
    }

    private static DPS dps(String dps) {
        return new DPS(dps);
    }

    // Devices

    public synchronized void register(NetLinxDevice nd) {
        List<NetLinxDevice> list = devices.get(key(nd.getDPS()));
        if (list == null) {
            list = new ArrayList<NetLinxDevice>();
            devices.put(key(nd.getDPS()), list);
        }
        list.add(nd);
    }

    public synchronized void unregister(NetLinxDevice nd) {
        List<NetLinxDevice> list = devices.get(key(nd.getDPS()));
        if (list != null) {
            list.remove(nd);
        }
        modules.remove(Integer.valueOf(nd.getDPS().getDevice()), nd);
    }

    /**
     * A module's virtual device: a command sent to another port of its device number, where no
     * device listens for data, is handed to it with that event's own DPS.
     */
    public synchronized void module(NetLinxDevice virtualDevice) {
        modules.put(Integer.valueOf(virtualDevice.getDPS().getDevice()), virtualDevice);
    }

    private synchronized NetLinxDevice module(int device) {
        return modules.get(Integer.valueOf(device));
    }

    private synchronized List<NetLinxDevice> at(DPS dps) {
        List<NetLinxDevice> list = devices.get(key(dps));
        return list == null ? new ArrayList<NetLinxDevice>() : new ArrayList<NetLinxDevice>(list);
    }

    /** Device initialized: its own listeners get the online event (512). */
    public void online(final NetLinxDevice nd) {
        final Event e = new Event(nd.getDPS());
        e.type = 512;
        execute(new Runnable() {
            public void run() {
                deliver(nd, e);
            }
        });
    }

    /** Announces the number of ports of a device. */
    public synchronized void portCount(DPS dps, int count) {
        portCounts.put(String.valueOf(dps.getDevice()), Integer.valueOf(count));
    }

    public synchronized int getPortCount(int device) {
        Integer n = portCounts.get(String.valueOf(device));
        return n == null ? 0 : n.intValue();
    }

    /** Device type id of a device (0: a port of this controller, no device id set). */
    public int getDeviceId(DPS dps) {
        return 0;
    }

    /** Attaches a serial device stand-in to a physical device: it gets what is sent there. */
    public synchronized void attach(String dps, SerialDevice device) {
        serialDevices.put(key(dps(dps)), device);
    }

    /** Attaches a NetLinx device stand-in to every port of a device number. */
    public void attach(int device, PortDevice standIn) {
        synchronized (this) {
            portDevices.put(Integer.valueOf(device), standIn);
        }
        standIn.attach(this, device);
    }

    // What modules send out

    public void fromModule(NetLinxDevice nd, String line) {
        record(nd, line);
    }

    /** A device's state (ONLINE, OFFLINE, STANDBY, WAKE): recorded, not printed. */
    public void state(NetLinxDevice nd, String line) {
        record(nd.getDPS(), false, line);
    }

    public void command(NetLinxDevice nd, String text) {
        record(nd, "COMMAND " + text);
        PortDevice pd = portDevice(nd);
        if (pd != null) {
            pd.command(nd.getDPS(), text);
        }
    }

    public void string(NetLinxDevice nd, byte[] data) {
        record(nd, "STRING " + printable(data));
        if (nd.isVirtual()) {
            return;
        }
        final DPS dps = nd.getDPS();
        SerialDevice sd;
        synchronized (this) {
            sd = serialDevices.get(key(dps));
        }
        if (sd != null) {
            sd.receive(data.clone(), new Consumer<byte[]>() {
                public void accept(byte[] reply) {
                    sendString(dps, reply);
                }
            });
        }
        PortDevice pd = portDevice(nd);
        if (pd != null) {
            pd.string(dps, data.clone());
        }
    }

    public void channel(NetLinxDevice nd, int channel, boolean on) {
        setChannel(nd.getDPS(), channel, on);
        record(nd, (on ? "ON " : "OFF ") + channel);
        PortDevice pd = portDevice(nd);
        if (pd != null) {
            pd.channel(nd.getDPS(), channel, on);
        }
    }

    public void level(NetLinxDevice nd, int level, Number value) {
        setLevel(nd.getDPS(), level, value);
        record(nd, "LEVEL " + level + " " + value);
        PortDevice pd = portDevice(nd);
        if (pd != null) {
            pd.level(nd.getDPS(), level, value.intValue());
        }
    }

    /** A level change a module reports for a device of its own (Msg.generateMessage*LevelChg). */
    public void levelChange(DPS dps, int level, Number value) {
        List<NetLinxDevice> list = at(dps);
        if (list.isEmpty()) {
            setLevel(dps, level, value);
            record(dps, false, "LEVEL " + level + " " + value);
        } else {
            level(list.get(0), level, value);
        }
    }

    private synchronized PortDevice portDevice(NetLinxDevice nd) {
        return nd.isVirtual() ? null : portDevices.get(Integer.valueOf(nd.getDPS().getDevice()));
    }

    private void record(NetLinxDevice nd, String line) {
        record(nd.getDPS(), nd.isVirtual(), line);
    }

    private void record(DPS dps, boolean show, String line) {
        synchronized (this) {
            String k = key(dps);
            List<String> list = output.get(k);
            if (list == null) {
                list = new ArrayList<String>();
                output.put(k, list);
            }
            list.add(line);
            if (list.size() > MAX_LINES) {
                list.remove(0);
            }
            notifyAll();
        }
        if (show && print) {
            System.out.println(dps.getDevice() + ":" + dps.getPort() + ":" + dps.getSystem() + " " + line);
        }
    }

    private static String printable(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            int c = b & 0xFF;
            if (c >= 32 && c < 127 && c != '\\') {
                sb.append((char) c);
            } else {
                sb.append(String.format("\\x%02X", c));
            }
        }
        return sb.toString();
    }

    // Recorded output

    /** The lines recorded for a device ("device:port[:system]"). */
    public synchronized List<String> output(String dps) {
        List<String> list = output.get(key(dps(dps)));
        return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
    }

    public synchronized void clear(String dps) {
        output.remove(key(dps(dps)));
    }

    /** Waits until a line recorded for dps matches; returns that line, or null at the timeout. */
    public synchronized String waitFor(String dps, Predicate<String> line, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        String k = key(dps(dps));
        while (true) {
            List<String> list = output.get(k);
            if (list != null) {
                for (String s : list) {
                    if (line.test(s)) {
                        return s;
                    }
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
    }

    // State

    private synchronized void setChannel(DPS dps, int channel, boolean on) {
        Set<Integer> set = channels.get(key(dps));
        if (set == null) {
            set = new HashSet<Integer>();
            channels.put(key(dps), set);
        }
        if (on) {
            set.add(Integer.valueOf(channel));
        } else {
            set.remove(Integer.valueOf(channel));
        }
    }

    private synchronized void setLevel(DPS dps, int level, Number value) {
        Map<Integer, Number> map = levels.get(key(dps));
        if (map == null) {
            map = new HashMap<Integer, Number>();
            levels.put(key(dps), map);
        }
        map.put(Integer.valueOf(level), value);
    }

    public synchronized boolean isOn(DPS dps, int channel) {
        Set<Integer> set = channels.get(key(dps));
        return set != null && set.contains(Integer.valueOf(channel));
    }

    public synchronized Number getLevel(DPS dps, int level) {
        Map<Integer, Number> map = levels.get(key(dps));
        Number n = map == null ? null : map.get(Integer.valueOf(level));
        return n == null ? Integer.valueOf(0) : n;
    }

    // Events into the devices (control program side, or a device stand-in answering)

    /** A text command to dps (event 64, bytes). */
    public void send(String dps, String text) {
        Event e = new Event(dps(dps));
        e.type = 64;
        e.dataType = 9;
        e.dataValue = text.getBytes();
        post(e);
    }

    /** A string from dps (event 32, bytes), as a device's reply. */
    public void sendString(String dps, byte[] data) {
        sendString(dps(dps), data);
    }

    void sendString(DPS dps, byte[] data) {
        Event e = new Event(dps);
        e.type = 32;
        e.dataType = 9;
        e.dataValue = data;
        post(e);
    }

    public void on(String dps, int channel) {
        channelEvent(dps, 4, channel);
    }

    public void off(String dps, int channel) {
        channelEvent(dps, 8, channel);
    }

    public void push(String dps, int channel) {
        channelEvent(dps, 1, channel);
    }

    public void release(String dps, int channel) {
        channelEvent(dps, 2, channel);
    }

    public void level(String dps, int level, int value) {
        Event e = new Event(dps(dps));
        setLevel(e.dps, level, Integer.valueOf(value));
        e.type = 16;
        e.idx = level;
        e.dataType = 1;
        e.dataValue = new Level(value);
        post(e);
    }

    /** The device at dps goes online (512) or offline (1024) for its listeners. */
    public void online(String dps, boolean online) {
        Event e = new Event(dps(dps));
        e.type = online ? 512 : 1024;
        post(e);
    }

    private void channelEvent(String dps, int type, int channel) {
        Event e = new Event(dps(dps));
        if (type == 4 || type == 8) {
            setChannel(e.dps, channel, type == 4);
        }
        e.type = type;
        e.idx = channel;
        post(e);
    }

    private void execute(Runnable r) {
        try {
            events.execute(r);
        } catch (RejectedExecutionException x) {
            // the program stopped: nothing is delivered any more
        }
    }

    private void post(final Event e) {
        execute(new Runnable() {
            public void run() {
                List<NetLinxDevice> list = at(e.dps);
                boolean heard = false;
                for (NetLinxDevice nd : list) {
                    heard |= nd.hasDataListeners();
                    deliver(nd, e);
                }
                NetLinxDevice module = e.type == 64 && !heard ? module(e.dps.getDevice()) : null;
                if (module != null) {
                    deliver(module, e);
                }
            }
        });
    }

    private static void deliver(NetLinxDevice nd, Event e) {
        try {
            switch (e.type) {
            case 1:
            case 2:
                nd.handleButtonEvent(e);
                nd.handleChannelEvent(e);
                break;
            case 4:
            case 8:
                nd.handleChannelEvent(e);
                break;
            case 16:
                nd.handleLevelEvent(e);
                break;
            default:
                nd.handleDataEvent(e);
                break;
            }
        } catch (Throwable t) {
            System.out.println("[master] event " + e + " to " + nd + " failed: " + t);
            t.printStackTrace(System.out);
        }
    }
}
