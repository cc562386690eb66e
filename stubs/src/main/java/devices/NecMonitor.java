/*
 * Stand-in: an NEC display monitor (part 005, NECMonitor) on its serial port or on TCP.
 * It takes the module's frames  01 '0' DST '0' TYPE L1 L2 02 BODY 03 BCC 0D, checks the XOR
 * checksum and the address (its own 0x40+id, or '*' for all), keeps power, main and PIP input,
 * volume, mute, screen mute, aspect and PIP mode, and answers each request from that state with
 * 01 '0' '0' SRC TYPE L1 L2 02 MSG 03 BCC 0D, the reply the module's Response parses.
 */
package devices;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class NecMonitor implements SerialDevice {
    public static final String INPUT = "0060", PIP_INPUT = "0273", VOLUME = "0062", MUTE = "008D",
            SCREEN_MUTE = "10B6", ASPECT = "0270", PIP_MODE = "0272";
    private static final List<Integer> INPUTS = Arrays.asList(1, 3, 12, 13, 15, 17, 18);
    private static final List<Integer> ASPECTS = Arrays.asList(1, 2, 3, 4, 6, 7);

    /** Power: 1 on, 4 standby. */
    private int power = 4;
    /** Opcode → current value; opcode → maximum. */
    private final Map<String, Integer> state = new HashMap<>(), max = new HashMap<>();
    private int id = 1;
    private volatile boolean answering = true;
    private volatile int lastAddress = -1;
    private Consumer<byte[]> out;
    private final ByteArrayOutputStream rx = new ByteArrayOutputStream();

    public NecMonitor() {
        put(INPUT, 1, 18); put(PIP_INPUT, 3, 18); put(VOLUME, 0x20, 0x40); put(MUTE, 2, 2);
        put(SCREEN_MUTE, 2, 2); put(ASPECT, 1, 7); put(PIP_MODE, 1, 6);
    }

    private void put(String op, int value, int maximum) { state.put(op, value); max.put(op, maximum); }

    public synchronized int get(String op) { return state.get(op); }
    /** A change made on the monitor itself (front panel, remote). */
    public synchronized void set(String op, int value) { state.put(op, value); }
    public synchronized int getPower() { return power; }
    /** Monitor ID 1..100; frames must go to 0x40+id (or '*'). */
    public synchronized void setId(int id) { this.id = id; }
    /** false: the monitor stops answering (cable pulled); true: it answers again. */
    public void setAnswering(boolean on) { answering = on; }
    public int getLastAddress() { return lastAddress; }

    /** The monitor restarts: it goes to standby and sends its reset notice. */
    public synchronized void reset() {
        power = 4;
        if (out != null) out.accept("[EDEN PM1]".getBytes(StandardCharsets.US_ASCII));
    }

    @Override
    public synchronized void receive(byte[] data, Consumer<byte[]> reply) {
        out = reply;
        rx.write(data, 0, data.length);
        byte[] b = rx.toByteArray();
        int i = 0;
        while (true) {
            while (i < b.length && b[i] != 0x01) i++;
            if (b.length - i < 7) break;
            int len = hex(new String(b, i + 5, 2, StandardCharsets.US_ASCII));
            if (len < 0) { i++; continue; }
            int end = i + 7 + len + 2;           // header(7) + STX..ETX + BCC + CR
            if (end > b.length) break;
            frame(Arrays.copyOfRange(b, i, end));
            i = end;
        }
        rx.reset();
        rx.write(b, i, b.length - i);
    }

    private static int hex(String s) {
        try { return Integer.parseInt(s, 16); } catch (NumberFormatException e) { return -1; }
    }

    private static byte bcc(byte[] f, int from, int to) {
        byte x = 0;
        for (int k = from; k < to; k++) x ^= f[k];
        return x;
    }

    private void frame(byte[] f) {
        int n = f.length;
        if (f[n - 1] != 0x0D || f[7] != 0x02 || f[n - 3] != 0x03 || bcc(f, 1, n - 2) != f[n - 2]) return;
        int dst = f[2] & 0xFF;
        if (dst != 0x2A && dst != 0x40 + id) return;
        lastAddress = dst;
        char type = (char) f[4];
        String body = new String(f, 8, n - 11, StandardCharsets.US_ASCII).toUpperCase();
        if (!answering || out == null) return;
        String msg = null;
        char rtype = (char) (type + 1);
        if (type == 'A' && body.equals("01D6")) {
            msg = "0200D6000004" + h4(power);
        } else if (type == 'A' && body.startsWith("C203D6") && body.length() == 10) {
            int v = hex(body.substring(6));
            if (v == 1 || v == 4) power = v;
            msg = (v == 1 || v == 4 ? "00" : "01") + "C203D6" + h4(v);
        } else if ((type == 'C' && body.length() == 4) || (type == 'E' && body.length() == 8)) {
            String op = body.substring(0, 4);
            Integer cur = state.get(op);
            int v = type == 'E' ? hex(body.substring(4)) : cur == null ? 0 : cur;
            boolean ok = cur != null && valid(op, v);
            if (ok) state.put(op, v);
            msg = (ok ? "00" : "01") + op + "00" + h4(ok ? max.get(op) : 0) + h4(v);
        }
        if (msg != null) send(rtype, msg);
    }

    private boolean valid(String op, int v) {
        if (op.equals(INPUT) || op.equals(PIP_INPUT)) return INPUTS.contains(v);
        if (op.equals(ASPECT)) return ASPECTS.contains(v);
        return v >= (op.equals(VOLUME) ? 0 : 1) && v <= max.get(op);
    }

    private static String h4(int v) { return String.format("%04X", v & 0xFFFF); }

    private void send(char type, String msg) {
        String s = "\u00010" + "0" + (char) (0x40 + id) + type + String.format("%02X", msg.length() + 2)
                + "\u0002" + msg + "\u0003";
        byte[] f = Arrays.copyOf(s.getBytes(StandardCharsets.ISO_8859_1), s.length() + 2);
        f[f.length - 2] = bcc(f, 1, s.length());
        f[f.length - 1] = 0x0D;
        out.accept(f);
    }
}
