package parts;

import static org.junit.jupiter.api.Assertions.*;

import com.evvato.duet.core.master.netlinx.DPS;
import com.evvato.duet.devicesdk.type.AspectRatio;
import com.evvato.duet.devicesdk.type.LevelRamp;
import com.evvato.duet.devicesdk.type.PowerState;
import com.evvato.duet.devicesdk.type.SignalType;
import com.evvato.duet.impl.NEC.E905.dr1_0_0.AspectRatioTSE;
import com.evvato.duet.impl.NEC.E905.dr1_0_0.NECMonitor;
import com.evvato.duet.impl.NEC.E905.dr1_0_0.SignalTypeTSE;
import controller.Launcher;
import devices.NecMonitor;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Part 005 (NEC monitor): each job from the program's start, against the monitor stand-in. */
class P005Test {
    static final String VD = "41005:1:0", PIP = "41005:2:0";
    static Launcher l;
    static NECMonitor m;
    static NecMonitor dev;

    static Properties program(String category) {
        Properties p = new Properties();
        p.setProperty("parts", "005");
        p.setProperty("005.folder", "005_evvato");
        p.setProperty("005.Duet-Device", VD);
        p.setProperty("005.Physical-Device", "5001:5:0");
        p.setProperty("005.Device-Category", category);
        p.setProperty("005.Poll_Time", "1000");
        p.setProperty("005.device", "devices.NecMonitor");
        return p;
    }

    static void start(Properties p) {
        l = Launcher.start(p);
        m = (NECMonitor) l.module("005");
        dev = (NecMonitor) l.device("005");
        assertNotNull(m, l.status().toString());
        await(() -> l.master().isOn(new DPS(VD), 251) && m.isDataInitialized(), 30000);
        m.setWarmUpTime(1);
        m.setCoolDownTime(2);
    }

    @BeforeAll
    static void startSerial() {
        start(program("serial"));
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

    static void power(PowerState ps) {
        if (m.getLampPower() != ps) m.setLampPower(ps);
        await(() -> m.getLampPower() == ps, 15000);
    }

    @Test
    void powerWithWarmUpAndCoolDown() {
        power(PowerState.OFF);
        see(VD, () -> m.setLampPower(PowerState.ON), "COMMAND POWER-WARMING_UP", "ON 255", "COMMAND POWER-ON");
        assertEquals(1, dev.getPower());
        see(VD, () -> m.setLampPower(PowerState.OFF), "COMMAND POWER-COOLING_DOWN", "OFF 255", "COMMAND POWER-OFF");
        assertEquals(4, dev.getPower());
        see(VD, m::cycleLampPower, "COMMAND POWER-WARMING_UP", "COMMAND POWER-ON");
        see(VD, m::cycleLampPower, "COMMAND POWER-COOLING_DOWN", "COMMAND POWER-OFF");
    }

    @Test
    void mainInputSelect() {
        see(VD, () -> m.setInputSource(SignalType.HDMI, 2), "COMMAND INPUT-HDMI,2");
        assertEquals(0x12, dev.get(NecMonitor.INPUT));
        see(VD, () -> m.setInputSelect(3), "COMMAND INPUT-DVI,1", "COMMAND INPUTSELECT-3");
        see(VD, m::cycleInputSource, "COMMAND INPUT-COMPONENT,1");
        see(VD, m::cycleInputSelect, "COMMAND INPUT-OPTION,1");
        int[] codes = {0x11, 0x0C, 0x01, 0x03, 0x0D, 0x0F};
        String[] names = {"HDMI", "COMPONENT", "VGA", "DVI", "OPTION", "DPORT"};
        assertEquals(names.length, SignalTypeTSE.VALUES.size());
        for (int i = 0; i < names.length; i++) {
            String cmd = "INPUT-" + names[i] + ",1";
            see(VD, () -> l.send(VD, cmd), "COMMAND " + cmd);
            assertEquals(codes[i], dev.get(NecMonitor.INPUT), cmd);
        }
    }

    @Test
    void pictureInPicture() {
        see(VD, () -> m.setPIPOn(false), "COMMAND PIP-OFF");
        see(VD, () -> m.setPIPOn(true), "COMMAND PIP-ON");
        assertEquals(2, dev.get(NecMonitor.PIP_MODE));
        m.cyclePIPPosition();
        await(() -> dev.get(NecMonitor.PIP_MODE) == 3, 5000);
        m.cyclePIPPosition();
        await(() -> dev.get(NecMonitor.PIP_MODE) == 4, 5000);
        see(PIP, () -> m.getSourceSelectComponent(2).setInputSource(SignalTypeTSE.DPORT, 1), "COMMAND INPUT-DPORT,1");
        assertEquals(0x0F, dev.get(NecMonitor.PIP_INPUT));
        see(VD, () -> m.setPIPOn(false), "COMMAND PIP-OFF");
        assertEquals(1, dev.get(NecMonitor.PIP_MODE));
        see(VD, () -> m.setPIPOn(true), "COMMAND PIP-ON");
        assertEquals(4, dev.get(NecMonitor.PIP_MODE), "last layout restored");
    }
}
