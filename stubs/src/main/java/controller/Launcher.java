/*
 * Stand-in for the controller (the real one is not available): the program's start.
 * Reads a program file, starts an embedded Apache Felix framework (bundles load their classes
 * from the application class path, their resources and manifest from the part's jar), attaches
 * the device stand-ins, installs each part's jar as a bundle and starts its Activator.
 * With main(), a console on standard input drives the control program's side.
 *
 * Program file keys:
 *   parts=001,002,...            the parts to start, in order
 *   http.port=0                  port of the HTTP service (0: a free port)
 *   data.dir=...                 where the registry and other kept data live
 *   dns1=...                     the controller's DNS server (SystemConfig.getDNSList)
 *   parts.dir=...                where the part jars are (default: <build dir>/parts)
 *   <id>.folder=001_evvato       the part's folder; its jar is <parts.dir>/<folder>.jar or
 *                                <parts.dir>/<folder>-part.jar (the build makes the latter)
 *   <id>.device=devices.X        device stand-in (no-arg constructor): a devices.SerialDevice is
 *                                attached to the physical device (serial) or served over TCP on
 *                                127.0.0.1 when Device-Category is IP; a controller.PortDevice is
 *                                attached to every port of the physical device's number; a
 *                                controller.ServerDevice is started on a port of its own
 *   <id>.device.port=0           TCP port of the stand-in in IP mode or of a ServerDevice (0: a
 *                                free port); the module's Port is set to it (IP_Address defaults
 *                                to 127.0.0.1)
 *   <id>.command.1=PROPERTY-k,v  commands the control program sends to the part's Duet-Device as
 *   <id>.command.2=...           soon as the part is started, in the order of their numbers
 *   <id>.<any other key>=value   a module property (Duet-Device, Physical-Device, Device-Category,
 *                                IP_Address, Port, Baud_Rate, ...)
 */
package controller;

import com.evvato.duet.util.Scheduler;

import devices.SerialDevice;
import devices.TcpListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Predicate;

import org.apache.felix.framework.Felix;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;

public class Launcher {
    private static final Map<String, Properties> SETTINGS = new HashMap<String, Properties>();
    private static final Map<String, Object> MODULES = new HashMap<String, Object>();

    private final Properties program;
    private final Master master;
    private final Map<String, String> status = new LinkedHashMap<String, String>();
    private final Map<String, Object> devices = new HashMap<String, Object>();
    private final Map<String, String> locations = new HashMap<String, String>();
    private final Map<String, TcpListener> listeners = new HashMap<String, TcpListener>();
    private final List<ServerDevice> servers = new ArrayList<ServerDevice>();
    private Felix felix;
    private File storage;

    private Launcher(Properties program) {
        this.program = program;
        this.master = Master.reset();
    }

    // Hooks for ModuleActivator

    /** The program's settings for the part whose jar is at this bundle location. */
    public static Properties settings(String location) {
        synchronized (SETTINGS) {
            Properties p = SETTINGS.get(location);
            return p == null ? new Properties() : p;
        }
    }

    public static void moduleCreated(String location, Object module) {
        synchronized (MODULES) {
            MODULES.put(location, module);
        }
    }

    // Java API

    /** Starts the program the properties describe; each part is reported started or not started. */
    public static Launcher start(Properties program) {
        Launcher l = new Launcher(program);
        l.run();
        return l;
    }

    /** Reads a program file. */
    public static Properties load(String file) throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            p.load(in);
        }
        return p;
    }

    public Master master() {
        return master;
    }

    /** The module object of a part, or null when it was not started. */
    public Object module(String id) {
        synchronized (MODULES) {
            return MODULES.get(locations.get(id));
        }
    }

    /** The device stand-in of a part. */
    public Object device(String id) {
        return devices.get(id);
    }

    /** The TCP server of a part's device stand-in in IP mode (null when serial). */
    public TcpListener tcp(String id) {
        return listeners.get(id);
    }

    /** "started" or "not started: <reason>", per part id. */
    public Map<String, String> status() {
        return new LinkedHashMap<String, String>(status);
    }

    /** The port of the HTTP service (registerServlet). */
    public int httpPort() {
        return HttpService.get().getPort();
    }

    /** The setting of a part as the module got it (e.g. "Port" after the launcher set it). */
    public String setting(String id, String key) {
        return settings(locations.get(id)).getProperty(key);
    }

    public void send(String dps, String command) {
        master.send(dps, command);
    }

    public void on(String dps, int channel) {
        master.on(dps, channel);
    }

    public void off(String dps, int channel) {
        master.off(dps, channel);
    }

    public void push(String dps, int channel) {
        master.push(dps, channel);
    }

    public void release(String dps, int channel) {
        master.release(dps, channel);
    }

    public void level(String dps, int level, int value) {
        master.level(dps, level, value);
    }

    /** What modules sent out on dps: "COMMAND <text>", "ON <ch>", "OFF <ch>", "LEVEL <n> <value>", ... */
    public List<String> output(String dps) {
        return master.output(dps);
    }

    /** Waits until a line recorded for dps matches; returns it, or null after timeoutMs. */
    public String waitFor(String dps, Predicate<String> line, long timeoutMs) {
        return master.waitFor(dps, line, timeoutMs);
    }

    /** Calls a public method of a part's module with arguments given as text; returns its result. */
    public Object call(String id, String method, String... args) throws Exception {
        Object m = module(id);
        if (m == null) {
            throw new IllegalArgumentException("part " + id + " has no module");
        }
        Exception last = null;
        for (Method candidate : m.getClass().getMethods()) {
            if (!candidate.getName().equals(method) || candidate.getParameterTypes().length != args.length) {
                continue;
            }
            Object[] values = new Object[args.length];
            try {
                for (int i = 0; i < args.length; i++) {
                    values[i] = convert(args[i], candidate.getParameterTypes()[i]);
                }
            } catch (IllegalArgumentException e) {
                last = e;
                continue;
            }
            candidate.setAccessible(true);
            return candidate.invoke(m, values);
        }
        throw last != null ? last : new NoSuchMethodException(method + " with " + args.length + " arguments");
    }

    static Object convert(String text, Class<?> type) {
        try {
            if (type == String.class) return text;
            if (type == int.class || type == Integer.class) return Integer.valueOf(text.trim());
            if (type == long.class || type == Long.class) return Long.valueOf(text.trim());
            if (type == double.class || type == Double.class) return Double.valueOf(text.trim());
            if (type == float.class || type == Float.class) return Float.valueOf(text.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not a number: " + text);
        }
        if (type == boolean.class || type == Boolean.class) {
            if (text.equalsIgnoreCase("true") || text.equals("1") || text.equalsIgnoreCase("on")) return Boolean.TRUE;
            if (text.equalsIgnoreCase("false") || text.equals("0") || text.equalsIgnoreCase("off")) return Boolean.FALSE;
            throw new IllegalArgumentException("not a boolean: " + text);
        }
        // A type-safe enum: the public static constant of that type with this name; Sub.NAME names
        // one that a subclass in the same package holds (SignalType.HDMI for an InputSourceSelect).
        Class<?> owner = type;
        int dot = text.lastIndexOf('.');
        if (dot > 0) {
            try {
                owner = Class.forName(type.getPackage().getName() + "." + text.substring(0, dot));
                text = text.substring(dot + 1);
            } catch (ClassNotFoundException e) {
                // not a class name: the whole text is the name
            }
        }
        for (Class<?> c = owner; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                try {
                    Object v = f.get(null);
                    if (v != null && type.isInstance(v) && (f.getName().equalsIgnoreCase(text) || String.valueOf(v).equalsIgnoreCase(text))) {
                        return v;
                    }
                } catch (IllegalAccessException e) {
                    // not readable: not a candidate
                }
            }
        }
        throw new IllegalArgumentException("cannot make a " + type.getSimpleName() + " of " + text);
    }

    /** Stops the parts, the framework, the device servers, the timers and the HTTP service. */
    public void stop() {
        if (felix != null) {
            try {
                felix.stop();
                felix.waitForStop(10000);
            } catch (Exception e) {
                System.out.println("[controller] framework stop: " + e);
            }
            felix = null;
        }
        for (TcpListener t : listeners.values()) {
            try {
                t.close();
            } catch (IOException e) {
                // already closed
            }
        }
        for (ServerDevice d : servers) {
            d.stop();
        }
        master.shutdown();
        Scheduler.reset();
        try {
            HttpService.stop();
        } catch (Exception e) {
            System.out.println("[controller] http stop: " + e);
        }
        synchronized (SETTINGS) {
            for (String loc : locations.values()) SETTINGS.remove(loc);
        }
        synchronized (MODULES) {
            for (String loc : locations.values()) MODULES.remove(loc);
        }
        delete(storage);
    }

    // Start

    private void run() {
        if (program.getProperty("data.dir") != null) {
            System.setProperty("duet.data.dir", program.getProperty("data.dir"));
        }
        // The controller's DNS server (SystemConfig's DNS list) is also the one its name lookups ask.
        System.setProperty("duet.dns1", program.getProperty("dns1", "127.0.0.1"));
        System.setProperty("java.naming.provider.url", "dns://" + System.getProperty("duet.dns1"));
        try {
            HttpService.start(Integer.parseInt(program.getProperty("http.port", "0").trim()));
            storage = java.nio.file.Files.createTempDirectory("felix-").toFile();
            Map<String, String> config = new HashMap<String, String>();
            config.put(Constants.FRAMEWORK_STORAGE, storage.getAbsolutePath());
            config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
            config.put(Constants.FRAMEWORK_BOOTDELEGATION, "*");
            config.put(Constants.FRAMEWORK_BUNDLE_PARENT, Constants.FRAMEWORK_BUNDLE_PARENT_APP);
            // the same part may be started more than once
            config.put(Constants.FRAMEWORK_BSNVERSION, Constants.FRAMEWORK_BSNVERSION_MULTIPLE);
            felix = new Felix(config);
            felix.start();
        } catch (Exception e) {
            throw new IllegalStateException("cannot start the controller: " + e, e);
        }
        File partsDir = partsDir();
        for (String id : program.getProperty("parts", "").split(",")) {
            id = id.trim();
            if (id.length() == 0) {
                continue;
            }
            try {
                startPart(id, partsDir);
                status.put(id, "started");
            } catch (Throwable t) {
                status.put(id, "not started: " + reason(t));
            }
            System.out.println("[controller] part " + id + " " + status.get(id));
        }
    }

    private File partsDir() {
        String dir = System.getProperty("parts.dir", program.getProperty("parts.dir"));
        if (dir != null) {
            return new File(dir);
        }
        try {
            // <build dir>/classes -> <build dir>/parts
            File classes = new File(Launcher.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return new File(classes.getParentFile(), "parts");
        } catch (Exception e) {
            return new File("target/parts");
        }
    }

    private void startPart(String id, File partsDir) throws Exception {
        String prefix = id + ".";
        Properties settings = new Properties();
        for (String k : program.stringPropertyNames()) {
            if (k.startsWith(prefix)) {
                settings.setProperty(k.substring(prefix.length()), program.getProperty(k));
            }
        }
        String folder = settings.getProperty("folder");
        if (folder == null) {
            throw new IllegalArgumentException("no " + prefix + "folder");
        }
        File jar = new File(partsDir, folder + ".jar");
        if (!jar.isFile()) {
            jar = new File(partsDir, folder + "-part.jar");
        }
        if (!jar.isFile()) {
            throw new IllegalArgumentException("no part jar " + jar);
        }
        String deviceClass = settings.getProperty("device");
        if (deviceClass != null && deviceClass.trim().length() > 0) {
            Object device = Class.forName(deviceClass.trim()).newInstance();
            devices.put(id, device);
            boolean ip = "IP".equalsIgnoreCase(settings.getProperty("Device-Category", "").trim());
            int port = Integer.parseInt(settings.getProperty("device.port", "0").trim());
            if (device instanceof ServerDevice) {
                servers.add((ServerDevice) device);
                settings.setProperty("Port", String.valueOf(((ServerDevice) device).start(port)));
            } else if (ip && device instanceof SerialDevice) {
                TcpListener t = new TcpListener((SerialDevice) device, port);
                listeners.put(id, t);
                settings.setProperty("Port", String.valueOf(t.getPort()));
            } else if (device instanceof PortDevice) {
                master.attach(new com.evvato.duet.core.master.netlinx.DPS(settings.getProperty("Physical-Device", "5001:1:0")).getDevice(), (PortDevice) device);
            } else if (device instanceof SerialDevice) {
                master.attach(settings.getProperty("Physical-Device", "5001:1:0"), (SerialDevice) device);
            }
            if ((ip || device instanceof ServerDevice) && settings.getProperty("IP_Address") == null) {
                settings.setProperty("IP_Address", "127.0.0.1");
            }
        }
        settings.remove("folder");
        settings.remove("device");
        settings.remove("device.port");
        List<String> commands = new ArrayList<String>();
        for (int n = 1; settings.getProperty("command." + n) != null; n++) {
            commands.add((String) settings.remove("command." + n));
        }
        String location = "file:" + jar.getAbsolutePath();
        if (locations.containsValue(location)) {
            // the same part once more: a bundle of its own, from a copy of the jar
            File copy = new File(storage, id + "-" + jar.getName());
            java.nio.file.Files.copy(jar.toPath(), copy.toPath());
            location = "file:" + copy.getAbsolutePath();
        }
        locations.put(id, location);
        synchronized (SETTINGS) {
            SETTINGS.put(location, settings);
        }
        Bundle bundle = felix.getBundleContext().installBundle(location);
        try {
            bundle.start();
        } catch (BundleException e) {
            bundle.uninstall();
            throw e;
        }
        for (String command : commands) {
            master.send(settings.getProperty("Duet-Device"), command);
        }
    }

    private static String reason(Throwable t) {
        Throwable r = t;
        while (true) {
            Throwable next = r instanceof BundleException ? ((BundleException) r).getNestedException() : r.getCause();
            if (next == null || next == r) {
                break;
            }
            r = next;
        }
        if (r instanceof ClassNotFoundException || r instanceof NoClassDefFoundError) {
            return "class not found: " + r.getMessage();
        }
        return r.getClass().getSimpleName() + (r.getMessage() != null ? ": " + r.getMessage() : "");
    }

    private static void delete(File f) {
        if (f == null) {
            return;
        }
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) delete(c);
        }
        f.delete();
    }

    // Console

    public static void main(String[] args) throws Exception {
        String file = args.length > 0 ? args[0] : "stubs/program.properties";
        Launcher l = start(load(file));
        System.out.println("[controller] HTTP service on 127.0.0.1:" + l.httpPort());
        System.out.println("[controller] console: send <dps> <text> | on|off|push|release <dps> <ch> | level <dps> <n> <value>"
                + " | call <id> <method> [args...] | quit");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.length() == 0) {
                continue;
            }
            if (line.equals("quit")) {
                break;
            }
            try {
                l.console(line);
            } catch (Exception e) {
                System.out.println("error: " + (e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e));
            }
        }
        l.stop();
        System.exit(0);
    }

    private void console(String line) throws Exception {
        List<String> w = words(line);
        String cmd = w.get(0);
        if (cmd.equals("send") && w.size() >= 3) {
            // the text is the rest of the line after the DPS, as typed
            String rest = line.substring(line.indexOf(w.get(1), 4) + w.get(1).length()).trim();
            send(w.get(1), rest);
        } else if ((cmd.equals("on") || cmd.equals("off") || cmd.equals("push") || cmd.equals("release")) && w.size() == 3) {
            int ch = Integer.parseInt(w.get(2));
            if (cmd.equals("on")) on(w.get(1), ch);
            else if (cmd.equals("off")) off(w.get(1), ch);
            else if (cmd.equals("push")) push(w.get(1), ch);
            else release(w.get(1), ch);
        } else if (cmd.equals("level") && w.size() == 4) {
            level(w.get(1), Integer.parseInt(w.get(2)), Integer.parseInt(w.get(3)));
        } else if (cmd.equals("call") && w.size() >= 3) {
            Object r = call(w.get(1), w.get(2), w.subList(3, w.size()).toArray(new String[0]));
            System.out.println("= " + r);
        } else {
            System.out.println("unknown: " + line);
        }
    }

    /** Words split at spaces; "double quoted" text is one word. */
    private static List<String> words(String line) {
        List<String> w = new ArrayList<String>();
        StringBuilder sb = null;
        boolean quoted = false;
        for (char c : line.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                if (sb == null) sb = new StringBuilder();
            } else if (c == ' ' && !quoted) {
                if (sb != null) w.add(sb.toString());
                sb = null;
            } else {
                if (sb == null) sb = new StringBuilder();
                sb.append(c);
            }
        }
        if (sb != null) w.add(sb.toString());
        return w;
    }
}
