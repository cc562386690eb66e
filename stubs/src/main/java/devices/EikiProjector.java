/*
 * Stand-in: an EIKI EK402U projector for part 006 (EIKIVideoProjector), on the physical device's
 * serial port or over TCP. It takes the module's lines, "CCCC" + a four-character argument
 * ("????" query, "9999"/"8888" step up/down, else a value left-padded with '_') + CR (+ LF under IP),
 * keeps the projector's state and answers each line with one reply line + CR: the value for a query,
 * "OK" for a set or step, "ERR" for what it does not know.
 */
package devices;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class EikiProjector implements SerialDevice {
    private static final List<Integer> INPUTS = Arrays.asList(1, 2, 4, 5, 6, 9, 10);

    private final StringBuilder rx = new StringBuilder();
    private final Map<String, int[]> levels = new HashMap<>(); // cmd -> {value, max}
    private final List<String> keys = new ArrayList<>();
    private volatile boolean answering = true;
    private int power;
    private int input = 1;
    private int aspect;
    private int blank;
    private int volume = 50;
    private int zoom = 50;
    private boolean freeze;
    private long lampMillis = 1234L * 3600000L;
    private long onSince;
    private String firmware = "1.05";

    public EikiProjector() {
        for (String c : new String[] {"BRIT", "CONT", "TINT", "SATU"}) {
            levels.put(c, new int[] {50, 100});
        }
        levels.put("SHRP", new int[] {15, 31});
    }

    @Override
    public synchronized void receive(byte[] data, Consumer<byte[]> reply) {
        if (!answering) {
            return;
        }
        rx.append(new String(data, StandardCharsets.ISO_8859_1));
        int cr;
        while ((cr = rx.indexOf("\r")) >= 0) {
            String line = rx.substring(0, cr).replace("\n", "");
            rx.delete(0, cr + 1);
            if (!line.isEmpty()) {
                reply.accept((answer(line) + "\r").getBytes(StandardCharsets.ISO_8859_1));
            }
        }
    }

    private String answer(String line) {
        if (line.length() != 8) {
            return "ERR";
        }
        String cmd = line.substring(0, 4);
        String arg = line.substring(4);
        boolean query = arg.equals("????");
        int step = arg.equals("9999") ? 1 : arg.equals("8888") ? -1 : 0;
        int value;
        try {
            value = query || step != 0 ? 0 : Integer.parseInt(arg.replace("_", ""));
        } catch (NumberFormatException e) {
            return "ERR";
        }
        int[] level = levels.get(cmd);
        if (level != null) {
            if (query) {
                return String.valueOf(level[0]);
            }
            int v = step != 0 ? Math.max(0, Math.min(level[1], level[0] + step)) : value;
            if (v < 0 || v > level[1]) {
                return "ERR";
            }
            level[0] = v;
            return "OK";
        }
        switch (cmd) {
        case "POWR":
            if (query) {
                return String.valueOf(power);
            }
            if (value == 1 && power == 0) {
                onSince = System.currentTimeMillis();
            } else if (value == 0 && power == 1) {
                lampMillis += System.currentTimeMillis() - onSince;
            } else if (value != 0 && value != 1) {
                return "ERR";
            }
            power = value;
            return "OK";
        case "ICHK":
        case "ISEL":
            if (query) {
                return String.valueOf(input);
            }
            if (!INPUTS.contains(value)) {
                return "ERR";
            }
            input = value;
            return "OK";
        case "ASPC":
            if (query) {
                return String.valueOf(aspect);
            }
            if (value < 0 || value > 5) {
                return "ERR";
            }
            aspect = value;
            return "OK";
        case "PIMU":
            if (query) {
                return String.valueOf(blank);
            }
            if (value != 0 && value != 1) {
                return "ERR";
            }
            blank = value;
            return "OK";
        case "TLTT":
            return String.valueOf(lampHours());
        case "SWVR":
            return firmware;
        case "KYVO":
            volume = Math.max(0, Math.min(100, volume + step));
            return step != 0 ? "OK" : "ERR";
        case "LNZO":
            zoom = Math.max(0, Math.min(100, zoom + step));
            return step != 0 ? "OK" : "ERR";
        case "KYFR":
            freeze = !freeze;
            return "OK";
        case "KYMN":
        case "KYEN":
        case "KYUP":
        case "KYDO":
        case "KYLE":
        case "KYRI":
            keys.add(cmd);
            return "OK";
        default:
            return "ERR";
        }
    }

    /** Stops answering (and reading), as a projector that has gone silent; true answers again. */
    public void setAnswering(boolean on) {
        answering = on;
    }

    public synchronized int lampHours() {
        return (int) ((lampMillis + (power == 1 ? System.currentTimeMillis() - onSince : 0)) / 3600000L);
    }

    public synchronized void setLampHours(int hours) {
        lampMillis = hours * 3600000L;
        onSince = System.currentTimeMillis();
    }

    public synchronized void setFirmware(String version) {
        firmware = version;
    }

    public synchronized int power() { return power; }
    public synchronized int input() { return input; }
    public synchronized int aspect() { return aspect; }
    public synchronized int blank() { return blank; }
    public synchronized boolean freeze() { return freeze; }
    public synchronized int volume() { return volume; }
    public synchronized int zoom() { return zoom; }
    /** BRIT, CONT, TINT, SATU (0..100) or SHRP (0..31). */
    public synchronized int level(String cmd) { return levels.get(cmd)[0]; }
    public synchronized List<String> keys() { return new ArrayList<>(keys); }
}
