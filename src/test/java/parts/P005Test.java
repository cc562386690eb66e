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
        dev.setId(Integer.parseInt(p.getProperty("005.Device_ID", "1")));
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
        see(8000, dps, action, lines);
    }

    static void see(long ms, String dps, Runnable action, String... lines) {
        l.master().clear(dps);
        action.run();
        for (String s : lines) assertNotNull(l.waitFor(dps, s::equals, ms), "no " + s + " on " + dps + ": " + l.output(dps));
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
        m.setInputSource(SignalType.VGA, 1);
        await(() -> m.getInputSelect() == 1, 5000);
        see(VD, () -> m.setInputSource(SignalType.HDMI, 2), "COMMAND INPUT-HDMI,2", "COMMAND INPUTSELECT-10");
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
        m.setPIPOn(false);
        await(() -> dev.get(NecMonitor.PIP_MODE) == 1 && !m.isPIPOn(), 5000);
        see(VD, () -> m.setPIPOn(true), "COMMAND PIP-ON"); // the last layout, else PIP (2)
        int mode = dev.get(NecMonitor.PIP_MODE);
        assertTrue(mode >= 2 && mode <= 6, "layout " + mode);
        for (int i = 0; i < 2; i++) { // PIP, POP, STILL, PBP aspect, PBP full, PIP ...
            int next = mode == 6 ? 2 : mode + 1;
            m.cyclePIPPosition();
            await(() -> dev.get(NecMonitor.PIP_MODE) == next, 5000);
            mode = next;
        }
        see(PIP, () -> l.send(PIP, "INPUT-DPORT,1"), "COMMAND INPUT-DPORT,1"); // through the master, as the control program
        assertEquals(0x0F, dev.get(NecMonitor.PIP_INPUT));
        see(VD, () -> m.setPIPOn(false), "COMMAND PIP-OFF");
        assertEquals(1, dev.get(NecMonitor.PIP_MODE));
        see(VD, () -> m.setPIPOn(true), "COMMAND PIP-ON");
        assertEquals(mode, dev.get(NecMonitor.PIP_MODE), "last layout restored");
    }

    @Test
    void volume() {
        see(VD, () -> m.setVolume(200), "LEVEL 1 199");
        assertEquals(50, dev.get(NecMonitor.VOLUME));
        see(VD, () -> m.adjustVolume(1), "LEVEL 1 203");
        assertEquals(51, dev.get(NecMonitor.VOLUME));
        see(VD, () -> m.adjustVolume(-2), "LEVEL 1 195");
        assertEquals(49, dev.get(NecMonitor.VOLUME));
        see(VD, () -> m.setVolumeMuteOn(true), "ON 199");
        assertEquals(1, dev.get(NecMonitor.MUTE));
        see(VD, m::cycleVolumeMute, "OFF 199");
        assertEquals(2, dev.get(NecMonitor.MUTE));
        // a ramp steps once at once, then 5 device steps a tick
        see(VD, () -> m.setVolumeRamp(LevelRamp.UP), "COMMAND VOLRAMP-UP");
        await(() -> dev.get(NecMonitor.VOLUME) >= 60, 5000);
        see(VD, () -> m.setVolumeRamp(LevelRamp.STOP), "COMMAND VOLRAMP-STOP");
        int top = dev.get(NecMonitor.VOLUME);
        assertEquals(0, (top - 50) % 5, "up by 5 a tick: " + top);
        see(VD, () -> m.setVolumeRamp(LevelRamp.DOWN), "COMMAND VOLRAMP-DOWN");
        await(() -> dev.get(NecMonitor.VOLUME) <= top - 11, 5000);
        see(VD, () -> m.setVolumeRamp(LevelRamp.STOP), "COMMAND VOLRAMP-STOP");
        assertEquals(0, (top - 1 - dev.get(NecMonitor.VOLUME)) % 5, "down by 5 a tick");
        assertEquals(Math.round(m.getVolume() * 64 / 255.0), dev.get(NecMonitor.VOLUME), "level fed back");
    }

    @Test
    void pictureMute() {
        see(VD, () -> m.setPictureMuteOn(true), "COMMAND PICMUTE-ON");
        assertEquals(1, dev.get(NecMonitor.SCREEN_MUTE));
        see(VD, () -> m.setPictureMuteOn(false), "COMMAND PICMUTE-OFF");
        assertEquals(2, dev.get(NecMonitor.SCREEN_MUTE));
    }

    @Test
    void aspectRatio() {
        see(VD, () -> m.setAspectRatio(AspectRatio.WIDESCREEN), "COMMAND ASPECT-WIDESCREEN", "COMMAND ASPECTSELECT-3");
        assertEquals(3, dev.get(NecMonitor.ASPECT));
        see(VD, () -> m.setAspectRatioSelect(4), "COMMAND ASPECT-ZOOM");
        assertEquals(4, dev.get(NecMonitor.ASPECT));
        see(VD, m::cycleAspectRatio, "COMMAND ASPECT-DYNAMIC");
        see(VD, m::cycleAspectRatio, "COMMAND ASPECT-DOT_BY_DOT");
        see(VD, m::cycleAspectRatio, "COMMAND ASPECT-NORMAL");
        int[] codes = {2, 3, 4, 6, 7, 1};
        String[] names = {"FULL", "WIDESCREEN", "ZOOM", "DYNAMIC", "DOT_BY_DOT", "NORMAL"};
        assertEquals(names.length + 1, AspectRatioTSE.VALUES.size()); // and INVALID
        for (int i = 0; i < names.length; i++) {
            String cmd = "ASPECT-" + names[i];
            see(VD, () -> l.send(VD, cmd), "COMMAND " + cmd);
            assertEquals(codes[i], dev.get(NecMonitor.ASPECT), cmd);
        }
    }

    @Test
    void queryDevice() {
        power(PowerState.OFF); // no polling: what comes back is QUERYDEVICE's
        dev.set(NecMonitor.VOLUME, 16);
        dev.set(NecMonitor.MUTE, 1);
        dev.set(NecMonitor.SCREEN_MUTE, 1);
        dev.set(NecMonitor.ASPECT, 7);
        dev.set(NecMonitor.PIP_MODE, 5);
        dev.set(NecMonitor.PIP_INPUT, 0x0C);
        dev.set(NecMonitor.INPUT, 0x12);
        l.master().clear(PIP);
        see(VD, () -> l.send(VD, "QUERYDEVICE"), "LEVEL 1 64", "ON 199", "COMMAND ASPECT-DOT_BY_DOT",
                "COMMAND PICMUTE-ON", "COMMAND PIP-ON", "COMMAND INPUT-HDMI,2");
        assertNotNull(l.waitFor(PIP, "COMMAND INPUT-COMPONENT,1"::equals, 5000), l.output(PIP).toString());
        m.setVolumeMuteOn(false);
        m.setPictureMuteOn(false);
        m.setPIPOn(false);
        await(() -> !m.isVolumeMuteOn() && !m.isPictureMuteOn() && !m.isPIPOn(), 5000);
    }

    @Test
    void deviceIdAddressesFrames() {
        try {
            dev.setId(3); // the monitor now answers frames to 'C' (0x43) and to all ('*')
            l.send(VD, "PROPERTY-Device_ID,3");
            await(() -> "3".equals(m.getProperty("Device_ID")) && m.getDestinationAddress() == 0x43, 5000);
            see(VD, () -> m.setPictureMuteOn(true), "COMMAND PICMUTE-ON");
            assertEquals(0x43, dev.getLastAddress());
            l.send(VD, "PROPERTY-Device_ID,C"); // group C is address 0x33
            await(() -> m.getDestinationAddress() == 0x33, 5000);
        } finally {
            m.setProperty("Device_ID", "1");
            dev.setId(1);
            m.setPictureMuteOn(false);
        }
        await(() -> dev.getLastAddress() == 0x41 && dev.get(NecMonitor.SCREEN_MUTE) == 2, 5000);
    }

    @Test
    void passThru() {
        power(PowerState.OFF); // no polling: the reply is the pass-through's
        dev.set(NecMonitor.VOLUME, 64);
        l.master().clear("5001:5:0");
        // a get-volume request: type, length, STX, op code, ETX; the module adds address, checksum, CR
        see(VD, () -> l.send(VD, "PASSTHRU-C06\u00020062\u0003"), "LEVEL 1 255");
        assertTrue(l.output("5001:5:0").stream().anyMatch(f -> f.contains("0C06\\x020062\\x03")), l.output("5001:5:0").toString());
    }

    @Test
    void onlineDetectionPollingAndReset() {
        power(PowerState.ON);
        see(VD, () -> dev.set(NecMonitor.VOLUME, 8), "LEVEL 1 32"); // polled
        // 3 response timeouts of 5 s in a row: offline; the next heartbeat answered: online
        see(30000, VD, () -> dev.setAnswering(false), "OFF 251");
        see(40000, VD, () -> dev.setAnswering(true), "ON 251", "ON 252");
        m.setWarmUpTime(1); // the reinit went back to the default times
        m.setCoolDownTime(2);
        power(PowerState.ON);
        see(VD, dev::reset, "COMMAND POWER-COOLING_DOWN", "COMMAND POWER-OFF"); // [EDEN PM1]
    }

    @Test
    void overTcpWithDeviceIdFromStart() {
        l.stop();
        try {
            Properties p = program("IP");
            p.setProperty("005.Device_ID", "2");
            start(p);
            assertNotNull(l.tcp("005"));
            assertEquals(0x42, m.getDestinationAddress());
            see(VD, () -> m.setInputSource(SignalType.VGA, 1), "COMMAND INPUT-VGA,1");
            assertEquals(0x01, dev.get(NecMonitor.INPUT));
            assertEquals(0x42, dev.getLastAddress());
            see(VD, () -> m.setLampPower(PowerState.ON), "COMMAND POWER-WARMING_UP", "COMMAND POWER-ON");
        } finally {
            l.stop();
            startSerial();
        }
    }
}
