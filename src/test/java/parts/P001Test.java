package parts;

import static org.junit.jupiter.api.Assertions.*;

import com.evvato.duet.core.master.netlinx.DPS;
import com.evvato.duet.devicesdk.component.IGainComponent;
import com.evvato.duet.devicesdk.type.LevelRamp;
import com.evvato.duet.impl.tightav.dsp_aec1010da.dr1_0_0.TightAVDSP;
import controller.Launcher;
import devices.TightAvDsp;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Part 001 (TightAV DSP): each job from the program's start, against the DSP stand-in. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class P001Test {
    static final String VD = "41001:1:0";
    static Launcher l;
    static TightAVDSP m;
    static TightAvDsp dev;

    static Properties program(String category) {
        Properties p = new Properties();
        p.setProperty("parts", "001");
        p.setProperty("http.port", "0");
        p.setProperty("001.folder", "001_evvato");
        p.setProperty("001.Duet-Device", VD);
        p.setProperty("001.Physical-Device", "5001:1:0");
        p.setProperty("001.Device-Category", category);
        p.setProperty("001.Poll_Time", "1000");
        p.setProperty("001.Queue_Interval_MS", "30");
        p.setProperty("001.device", "devices.TightAvDsp");
        return p;
    }

    static void start(Properties p) {
        l = Launcher.start(p);
        m = (TightAVDSP) l.module("001");
        dev = (TightAvDsp) l.device("001");
        assertNotNull(m, l.status().toString());
        await(() -> l.master().isOn(new DPS(VD), 251) && l.master().isOn(new DPS(VD), 252), 40000);
    }

    @BeforeAll
    static void startIp() {
        start(program("IP"));
    }

    @AfterAll
    static void stop() {
        l.stop();
    }

    static void await(BooleanSupplier c, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!c.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "condition not met in time");
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Clears what was recorded, runs the action, waits for each feedback line in turn on dps. */
    static void see(String dps, Runnable action, String... lines) {
        l.master().clear(dps);
        action.run();
        for (String s : lines) assertNotNull(l.waitFor(dps, s::equals, 8000), "no " + s + " on " + dps + ": " + l.output(dps));
    }

    static String port(int n) {
        return "41001:" + n + ":0";
    }

    /** Device level (0.01 dB, -7200..1200) of a panel level 0..255, as the module scales it. */
    static int device(int panel) {
        return -7200 + (int) ((panel / 255.0) * 8400);
    }

    @Test
    @Order(1)
    void explore() throws Exception {
        IGainComponent g = m.getGainComponent(2);
        g.setGain(100);
        await(() -> dev.inputGain(2) == device(100), 5000);
        Thread.sleep(500);
        System.out.println("P001X after set 100: " + g.getGain() + " dev " + dev.inputGain(2));
        g.adjustGain(1);
        Thread.sleep(500);
        System.out.println("P001X adjust 1: " + g.getGain() + " dev " + dev.inputGain(2));
        g.adjustGain(40);
        Thread.sleep(500);
        System.out.println("P001X adjust 40: " + g.getGain() + " dev " + dev.inputGain(2));
        g.adjustGain(-40);
        Thread.sleep(500);
        System.out.println("P001X adjust -40: " + g.getGain() + " dev " + dev.inputGain(2));
        g.setGainRamp(LevelRamp.UP);
        Thread.sleep(3000);
        g.setGainRamp(LevelRamp.STOP);
        Thread.sleep(500);
        System.out.println("P001X ramp up 3s: " + g.getGain() + " dev " + dev.inputGain(2));
        g.setGainRamp(LevelRamp.DOWN);
        Thread.sleep(3000);
        g.setGainRamp(LevelRamp.STOP);
        Thread.sleep(500);
        System.out.println("P001X ramp down 3s: " + g.getGain() + " dev " + dev.inputGain(2));
        System.out.println("P001X out: " + l.output(port(2)));
    }
}
