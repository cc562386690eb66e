/*
 * Stand-in: a DVX video/audio switcher (part 003, DvxSwitcherDashboard), a NetLinx device on ports
 * 1..14 of the physical device's number. It takes the module's commands per port: "?X" queries are
 * answered from its state with "X-<value>" commands on that port (the replies the module's
 * handleDataEvent parses), "X-<value>" commands set that state, and "AI<in>O<out>" / "VI<in>O<out>"
 * (on any port) switch an input to an output, shown on the output's port as channel 40+in (audio)
 * or 30+in (video). It keeps the channels and levels the module sets on its ports and reports them
 * back (channel and level events), and reports its own levels and channels when attached.
 * Its model: 6 video inputs (4 HDMI, 2 DXLink), 10 audio inputs, 2 microphones, 3 outputs.
 */
package devices;

import com.evvato.duet.core.master.netlinx.DPS;

import controller.Master;
import controller.PortDevice;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DvxSwitcher implements PortDevice {
    public static final int PORTS = 14;
    public static final String MODEL = "DVX-2255HD";
    private static final String[] VIDIN = {"H", "H", "H", "H", "DX", "DX"};
    private static final String[] AUDIN = {"H", "H", "H", "H", "DX", "DX", "A", "A", "A", "A", "MIC", "MIC"};
    private static final String[] VIDOUT = {"H", "H", "DX"};
    private static final String[] AUDOUT = {"H", "H", "DX", "A"};
    private static final Pattern SWITCH = Pattern.compile("([AV]+)I(\\d+)O(\\d+)");

    private Master master;
    private int device;
    /** Per port: text settings by command name (AUDIN_NAME, VIDIN_HDCP, VIDOUT_SCALE, ...). */
    private final Map<Integer, Map<String, String>> settings = new HashMap<Integer, Map<String, String>>();
    /** Per port: levels and channels that are on. */
    private final Map<Integer, Map<Integer, Integer>> levels = new HashMap<Integer, Map<Integer, Integer>>();
    private final Map<Integer, Set<Integer>> channels = new HashMap<Integer, Set<Integer>>();
    private final String[] fanSpeed = {"2400", "2450"};
    private int temperature = 38;

    public DvxSwitcher() {
        for (int p = 1; p <= PORTS; p++) {
            Map<String, String> s = new HashMap<String, String>();
            settings.put(Integer.valueOf(p), s);
            levels.put(Integer.valueOf(p), new HashMap<Integer, Integer>());
            channels.put(Integer.valueOf(p), new HashSet<Integer>());
            String kind = p <= 4 ? "HDMI" : p <= 6 ? "DXLink" : "Analog";
            s.put("AUDIN_NAME", kind + " " + p);
            s.put("VIDIN_NAME", kind + " " + p);
            s.put("VIDIN_STATUS", p <= 2 ? "VALID SIGNAL" : "NO SIGNAL");
            s.put("VIDIN_HDCP", "ENABLE");
            s.put("DXLINK_IN_ETH", "OFF");
            s.put("VIDIN_PREF_EDID", "1920x1080,60");
            s.put("VIDIN_FORMAT", "HDMI");
            level(p, 5, 0);
            if (p <= 2) {
                level(p, 52, 0);
                level(p, 53, 0);
            }
            if (p <= VIDOUT.length) {
                s.put("VIDOUT_ASPECT_RATIO", "MAINTAIN");
                s.put("VIDOUT_SCALE", "AUTO");
                s.put("VIDOUT_RES_REF", "1920x1080,60");
                s.put("DXLINK_ETH", "AUTO");
                level(p, 1, 50);
                level(p, 41, 0);
                level(p, 42, -20);
                level(p, 43, -20);
                // input p on output p, audio and video
                channels.get(Integer.valueOf(p)).add(Integer.valueOf(30 + p));
                channels.get(Integer.valueOf(p)).add(Integer.valueOf(40 + p));
            }
        }
    }

    private void level(int port, int level, int value) {
        levels.get(Integer.valueOf(port)).put(Integer.valueOf(level), Integer.valueOf(value));
    }

    private String dps(int port) {
        return device + ":" + port + ":0";
    }

    /** Reports its levels and channels to the master, where DeviceMgr reads them. */
    public synchronized void attach(Master master, int device) {
        this.master = master;
        this.device = device;
        for (int p = 1; p <= PORTS; p++) {
            for (Map.Entry<Integer, Integer> e : levels.get(Integer.valueOf(p)).entrySet()) {
                master.level(dps(p), e.getKey().intValue(), e.getValue().intValue());
            }
            for (Integer ch : channels.get(Integer.valueOf(p))) {
                master.on(dps(p), ch.intValue());
            }
        }
    }

    public synchronized void command(DPS dps, String text) {
        int port = dps.getPort();
        if (port < 1 || port > PORTS) {
            return;
        }
        String t = text.trim();
        Matcher m = SWITCH.matcher(t.toUpperCase());
        if (m.matches()) {
            route(m.group(1), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
            return;
        }
        int dash = t.indexOf('-');
        String name = (dash > 0 ? t.substring(0, dash) : t).toUpperCase();
        String value = dash > 0 ? t.substring(dash + 1) : "";
        if (name.startsWith("?")) {
            String reply = query(port, name.substring(1), value);
            if (reply != null) {
                master.send(dps(port), reply);
            }
        } else if (settings.get(Integer.valueOf(port)).containsKey(name)) {
            settings.get(Integer.valueOf(port)).put(name, name.equals("VIDOUT_ASPECT_RATIO") ? value.toUpperCase() : value);
        }
    }

    /** The reply to a query, or null when the switcher has no such value. */
    private String query(int port, String name, String arg) {
        Map<Integer, Integer> lv = levels.get(Integer.valueOf(port));
        if (name.equals("MODEL")) {
            return "MODEL-" + MODEL;
        } else if (name.equals("STACK_INFO")) {
            String[] stack = arg.equalsIgnoreCase("vidin") ? VIDIN : arg.equalsIgnoreCase("vidout") ? VIDOUT
                    : arg.equalsIgnoreCase("audin") ? AUDIN : arg.equalsIgnoreCase("audout") ? AUDOUT : null;
            return stack == null ? null : "STACK_INFO-" + arg + "," + String.join(",", stack);
        } else if (name.equals("FAN_SPEED")) {
            int fan = Integer.parseInt(arg.trim());
            return fan >= 1 && fan <= 2 ? "FAN_SPEED-" + fan + "," + fanSpeed[fan - 1] : null;
        } else if (name.equals("TEMP")) {
            return "TEMP-" + temperature;
        } else if (name.equals("XPOINT")) {
            String[] a = arg.split(",");
            int in = Integer.parseInt(a[0].trim());
            int out = Integer.parseInt(a[1].trim());
            Integer v = out >= 1 && out <= VIDOUT.length ? levels.get(Integer.valueOf(out)).get(Integer.valueOf(40 + in)) : null;
            return v == null ? null : "XPOINT-" + v + "," + in + "," + out;
        } else if (name.equals("AUDOUT_VOLUME")) {
            return lv.containsKey(Integer.valueOf(1)) ? name + "-" + lv.get(Integer.valueOf(1)) : null;
        } else if (name.equals("AUDIN_GAIN")) {
            return name + "-" + lv.get(Integer.valueOf(5));
        } else if (name.equals("AUDMIC_GAIN")) {
            return lv.containsKey(Integer.valueOf(53)) ? name + "-" + lv.get(Integer.valueOf(53)) : null;
        } else if (name.equals("AUDMIC_PREAMP_GAIN")) {
            return lv.containsKey(Integer.valueOf(52)) ? name + "-" + lv.get(Integer.valueOf(52)) : null;
        }
        String v = settings.get(Integer.valueOf(port)).get(name);
        return v == null ? null : name + "-" + v;
    }

    /** AI/VI<in>O<out>: the output's port shows the input on channel 40+in (audio), 30+in (video); input 0 disconnects. */
    private void route(String layers, int in, int out) {
        if (out < 1 || out > VIDOUT.length) {
            return;
        }
        if (layers.contains("A") && in >= 0 && in <= AUDIN.length - 2) {
            select(out, 41, 40 + AUDIN.length - 2, in == 0 ? 0 : 40 + in);
        }
        if (layers.contains("V") && in >= 0 && in <= VIDIN.length) {
            select(out, 31, 30 + VIDIN.length, in == 0 ? 0 : 30 + in);
        }
    }

    private void select(int port, int first, int last, int on) {
        Set<Integer> set = channels.get(Integer.valueOf(port));
        for (int ch = first; ch <= last; ch++) {
            if (ch != on && set.remove(Integer.valueOf(ch))) {
                master.off(dps(port), ch);
            }
        }
        if (on > 0 && set.add(Integer.valueOf(on))) {
            master.on(dps(port), on);
        }
    }

    public void string(DPS dps, byte[] data) {
    }

    /** A channel the module turns on or off (mutes, mic enable, standby): kept and reported back. */
    public synchronized void channel(DPS dps, int channel, boolean on) {
        Set<Integer> set = channels.get(Integer.valueOf(dps.getPort()));
        if (set == null) {
            return;
        }
        if (on) {
            set.add(Integer.valueOf(channel));
            master.on(dps(dps.getPort()), channel);
        } else {
            set.remove(Integer.valueOf(channel));
            master.off(dps(dps.getPort()), channel);
        }
    }

    /** A level the module sets (volume, gains, crosspoints): kept and reported back. */
    public synchronized void level(DPS dps, int level, int value) {
        Map<Integer, Integer> lv = levels.get(Integer.valueOf(dps.getPort()));
        if (lv == null) {
            return;
        }
        lv.put(Integer.valueOf(level), Integer.valueOf(value));
        master.level(dps(dps.getPort()), level, value);
    }

    // The switcher's own side

    public synchronized String get(int port, String name) {
        return settings.get(Integer.valueOf(port)).get(name);
    }

    public synchronized int getLevel(int port, int level) {
        Integer v = levels.get(Integer.valueOf(port)).get(Integer.valueOf(level));
        return v == null ? 0 : v.intValue();
    }

    public synchronized boolean isOn(int port, int channel) {
        return channels.get(Integer.valueOf(port)).contains(Integer.valueOf(channel));
    }
}
