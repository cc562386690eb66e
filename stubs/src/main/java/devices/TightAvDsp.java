/*
 * Stand-in: a TightAV DSP AEC1010DA for part 001 (TightAVDSP), on TCP or on the physical
 * device's serial port. It takes the module's 12-byte frames
 * (B3 type AB 00 | module LE16 | parameter type LE16 | p1 LE16 | p2 LE16; type 21 set, 22 query,
 * 13 preset recall), keeps the state they write and answers every frame from that state in the
 * same layout: per-channel values in p2 with the 0-based channel in p1, echo cancellation and
 * system values in p1, a recalled preset in the module field.
 */
package devices;

import java.io.ByteArrayOutputStream;
import java.util.function.Consumer;

public class TightAvDsp implements SerialDevice {
    public static final int INPUT = 0x12B, OUTPUT = 0x127, MIXER = 0xA6, AUTOMIXER = 0xA1, ECHO = 0xA3, SYSTEM = 0x128;

    private final int[] inGain = new int[8], outGain = new int[8], amGain = new int[8], amPriority = new int[8];
    private final boolean[] inMute = new boolean[8], outMute = new boolean[8], amMute = new boolean[8], amSwitch = new boolean[8];
    private final int[][] xGain = new int[14][10];
    private final boolean[][] xOn = new boolean[14][10];
    private boolean echoCancel, systemMute;
    private int systemGain, preset = -1, frames;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    @Override
    public synchronized void receive(byte[] data, Consumer<byte[]> reply) {
        pending.write(data, 0, data.length);
        byte[] b = pending.toByteArray();
        int i = 0;
        while (i < b.length) {
            if ((b[i] & 0xff) != 0xB3) { i++; continue; }
            if (b.length - i < 12) break;
            byte[] answer = answer(b, i);
            frames++;
            if (answer != null) reply.accept(answer);
            i += 12;
        }
        pending.reset();
        pending.write(b, i, b.length - i);
    }

    private byte[] answer(byte[] b, int o) {
        int type = b[o + 1] & 0xff, mod = word(b, o + 4), pt = word(b, o + 6), p1 = word(b, o + 8);
        int p2 = (short) word(b, o + 10);
        boolean set = type == 0x21;
        if (type == 0x13) {
            preset = mod;
            return frame(type, mod, 0, 0, 0);
        }
        if (type != 0x21 && type != 0x22) return null;
        int ch = p1, in = p1 & 0xff, out = p1 >> 8;
        boolean chOk = ch < 8, xOk = in < 14 && out < 10;
        switch (mod) {
            case INPUT:
                if (!chOk) break;
                if (pt == 1) { if (set) inGain[ch] = level(p2); return frame(type, mod, pt, p1, inGain[ch]); }
                if (pt == 2) { if (set) inMute[ch] = p2 == 1; return frame(type, mod, pt, p1, inMute[ch] ? 1 : 0); }
                break;
            case OUTPUT:
                if (!chOk) break;
                if (pt == 1) { if (set) outGain[ch] = level(p2); return frame(type, mod, pt, p1, outGain[ch]); }
                if (pt == 2) { if (set) outMute[ch] = p2 == 1; return frame(type, mod, pt, p1, outMute[ch] ? 1 : 0); }
                break;
            case MIXER:
                if (!xOk) break;
                if (pt == 1) { if (set) xOn[in][out] = p2 == 1; return frame(type, mod, pt, p1, xOn[in][out] ? 1 : 0); }
                if (pt == 2) { if (set) xGain[in][out] = level(p2); return frame(type, mod, pt, p1, xGain[in][out]); }
                break;
            case AUTOMIXER:
                if (!chOk) break;
                if (pt == 5) { if (set) amSwitch[ch] = p2 == 1; return frame(type, mod, pt, p1, amSwitch[ch] ? 1 : 0); }
                if (pt == 6) { if (set) amMute[ch] = p2 == 1; return frame(type, mod, pt, p1, amMute[ch] ? 1 : 0); }
                if (pt == 7) { if (set) amGain[ch] = level(p2); return frame(type, mod, pt, p1, amGain[ch]); }
                if (pt == 8) { if (set) amPriority[ch] = Math.max(0, Math.min(10, p2)); return frame(type, mod, pt, p1, amPriority[ch]); }
                break;
            case ECHO:
                if (pt == 1) { if (set) echoCancel = p1 == 1; return frame(type, mod, pt, echoCancel ? 1 : 0, 0); }
                break;
            case SYSTEM:
                if (pt == 1) { if (set) systemMute = p1 == 1; return frame(type, mod, pt, systemMute ? 1 : 0, 0); }
                if (pt == 2) { if (set) systemGain = level((short) p1); return frame(type, mod, pt, systemGain, 0); }
                break;
        }
        // Unknown module, parameter or channel: the frame is echoed, as a device acknowledges it.
        return frame(type, mod, pt, p1, p2);
    }

    private static int level(int v) { return Math.max(-7200, Math.min(1200, v)); }

    private static int word(byte[] b, int o) { return (b[o] & 0xff) | (b[o + 1] & 0xff) << 8; }

    private static byte[] frame(int type, int mod, int pt, int p1, int p2) {
        return new byte[] {(byte) 0xB3, (byte) type, (byte) 0xAB, 0, (byte) mod, (byte) (mod >> 8), (byte) pt, (byte) (pt >> 8),
            (byte) p1, (byte) (p1 >> 8), (byte) p2, (byte) (p2 >> 8)};
    }

    // State as the device holds it (channels 1-based, levels in device units -7200..1200).
    public synchronized int inputGain(int ch) { return inGain[ch - 1]; }
    public synchronized boolean inputMute(int ch) { return inMute[ch - 1]; }
    public synchronized int outputGain(int ch) { return outGain[ch - 1]; }
    public synchronized boolean outputMute(int ch) { return outMute[ch - 1]; }
    public synchronized int crosspointGain(int in, int out) { return xGain[in - 1][out - 1]; }
    public synchronized boolean crosspointOn(int in, int out) { return xOn[in - 1][out - 1]; }
    public synchronized int autoMixerGain(int ch) { return amGain[ch - 1]; }
    public synchronized boolean autoMixerMute(int ch) { return amMute[ch - 1]; }
    public synchronized boolean autoMixerSwitch(int ch) { return amSwitch[ch - 1]; }
    public synchronized int autoMixerPriority(int ch) { return amPriority[ch - 1]; }
    public synchronized boolean echoCancellation() { return echoCancel; }
    public synchronized boolean systemMute() { return systemMute; }
    public synchronized int systemGain() { return systemGain; }
    /** The last preset recalled, 1-based; 0 when none was. */
    public synchronized int preset() { return preset + 1; }
    /** Frames answered so far (the module's queries and commands). */
    public synchronized int frames() { return frames; }
}
