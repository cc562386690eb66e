package parts;

import static org.junit.jupiter.api.Assertions.*;

import com.evvato.duet.devicesdk.type.Button;
import com.evvato.duet.devicesdk.type.ExtendedButton;
import com.evvato.duet.devicesdk.type.LevelRamp;
import com.evvato.duet.devicesdk.type.Navigation;
import com.evvato.duet.devicesdk.type.PowerState;
import com.evvato.duet.devicesdk.type.SignalType;
import com.evvato.duet.impl.EIKI.EK402U.dr1_0_0.EIKIAspectRatioTSE;
import com.evvato.duet.impl.EIKI.EK402U.dr1_0_0.EIKIVideoProjector;
import controller.Launcher;
import devices.EikiProjector;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Part 006, EIKI projector: the module started by the launcher, the projector stand-in on its serial port (and over TCP). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class P006Test {
    static final String VD = "41006:1:0";
    static Launcher l;
    static EIKIVideoProjector m;
    static EikiProjector d;

    static void startProgram(String category) throws Exception {
        Properties p = new Properties();
        p.setProperty("parts", "006");
        p.setProperty("http.port", "0");
        p.setProperty("006.folder", "006_dr100");
        p.setProperty("006.Duet-Device", VD);
        p.setProperty("006.Physical-Device", "5001:6:0");
        p.setProperty("006.Device-Category", category);
        p.setProperty("006.Poll_Time", "1000");
        p.setProperty("006.device", "devices.EikiProjector");
        l = Launcher.start(p);
        assertEquals("started", l.status().get("006"));
        m = (EIKIVideoProjector) l.module("006");
        d = (EikiProjector) l.device("006");
        // Channel 251 coming on marks the device online, and 252 marks its data initialized; the
        // later online and REINIT cases read these channels the same way.
        seen("ON 251", 20000);
        seen("ON 252", 5000);
    }

    @BeforeAll
    static void start() throws Exception {
        startProgram("serial");
    }

    @AfterAll
    static void stop() {
        // Null if startProgram failed before the launcher was assigned.
        if (l != null) l.stop();
    }

    static void await(String what, BooleanSupplier ok, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!ok.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + what);
            // Polls every 20 ms; the assertion turns a condition that never comes true into a test
            // failure instead of an endless loop.
            Thread.sleep(20);
        }
    }

    /** Waits for a line the module sent out on its virtual device. */
    static void seen(String line, long ms) {
        assertNotNull(l.waitFor(VD, line::equals, ms), "not seen on " + VD + ": " + line);
    }

    static void seen(String line) {
        seen(line, 5000);
    }

    static void clear() {
        l.master().clear(VD);
    }

    @Test
    @Order(1)
    void powerThroughWarmUpAndCoolDown() throws Exception {
        // Short warm-up and cool-down times let each power transition finish within seen's 5 s
        // default wait.
        m.setWarmUpTime(1);
        m.setCoolDownTime(1);
        // Clearing first stops earlier feedback from satisfying the seen calls below.
        clear();
        m.setLampPower(PowerState.ON);
        seen("COMMAND POWER-WARMING_UP");
        assertEquals(1, d.power());
        seen("COMMAND POWER-ON");
        seen("ON 255");
        clear();
        m.cycleLampPower();
        seen("COMMAND POWER-COOLING_DOWN");
        assertEquals(0, d.power());
        seen("COMMAND POWER-OFF");
        assertEquals(PowerState.OFF, m.getLampPower());
        clear();
        m.cycleLampPower();
        seen("COMMAND POWER-ON");
        assertEquals(1, d.power());
    }

    @Test
    @Order(2)
    void inputSelect() throws Exception {
        clear();
        m.setInputSource(SignalType.HDMI, 2);
        seen("COMMAND INPUT-HDMI,2");
        // Device input codes differ from select numbers: HDMI,2 is code 10, select 3 is
        // DISPLAYPORT (9), and cycling onward from there lands on HDMI,1 (6).
        assertEquals(10, d.input());
        m.setInputSelect(3);
        seen("COMMAND INPUT-DISPLAYPORT,1");
        assertEquals(9, d.input());
        m.cycleInputSelect();
        seen("COMMAND INPUT-HDMI,1");
        assertEquals(6, d.input());
        clear();
        // Same job as a string command through the master, the route a control program would use.
        l.send(VD, "INPUT-DISPLAYPORT,1");
        seen("COMMAND INPUT-DISPLAYPORT,1");
        assertEquals(9, d.input());
    }

    @Test
    @Order(3)
    void aspectRatio() throws Exception {
        clear();
        m.setAspectRatio(EIKIAspectRatioTSE.ASPECT16_9);
        seen("COMMAND ASPECT-ASPECT16_9");
        assertEquals(2, d.aspect());
        m.setAspectRatioSelect(5);
        seen("COMMAND ASPECT-NATIVE");
        assertEquals(4, d.aspect());
        m.cycleAspectRatio();
        // The aspect that follows NATIVE is not pinned down here; the check only needs the device
        // to have left code 4 and the module's aspect to be the VALUES entry indexed by the
        // device's code.
        await("cycled aspect", () -> d.aspect() != 4 && m.getAspectRatio() == EIKIAspectRatioTSE.VALUES.get(d.aspect()), 5000);
        l.send(VD, "ASPECT-LETTERBOX");
        seen("COMMAND ASPECT-LETTERBOX");
        assertEquals(3, d.aspect());
    }

    @Test
    @Order(4)
    void pictureMuteAndFreeze() throws Exception {
        clear();
        m.setPictureMuteOn(true);
        seen("COMMAND PICMUTE-ON");
        assertEquals(1, d.blank());
        m.cyclePictureMute();
        seen("COMMAND PICMUTE-OFF");
        assertEquals(0, d.blank());
        m.cycleFreeze();
        await("freeze on", () -> d.freeze(), 5000);
        m.cycleFreeze();
        await("freeze off", () -> !d.freeze(), 5000);
    }

    /** One picture level: set to a panel value and adjust one step; device value and level read back. */
    static void level(String cmd, IntConsumer set, IntConsumer adjust, IntSupplier get, int panel, int device, int step, int after)
            throws Exception {
        set.accept(panel);
        await(cmd + " set", () -> d.level(cmd) == device && get.getAsInt() == panel, 5000);
        adjust.accept(step);
        await(cmd + " adjusted", () -> d.level(cmd) == device + step && get.getAsInt() == after, 5000);
    }

    @Test
    @Order(5)
    void pictureLevels() throws Exception {
        // Brightness: panel 255 becomes device 100; one step down leaves 99, which reads back as
        // 99/100 of 255, rounded to 252.
        level("BRIT", m::setBrightness, m::adjustBrightness, m::getBrightness, 255, 100, -1, 252);
        seen("COMMAND BRIGHTNESS-252");
        level("CONT", m::setContrast, m::adjustContrast, m::getContrast, 0, 0, 1, 3);
        level("TINT", m::setTint, m::adjustTint, m::getTint, 51, 20, 1, 54);
        level("SATU", m::setColor, m::adjustColor, m::getColor, 102, 40, -1, 99);
        // Sharpness is set through display component 1 but stepped on the module; device 30 reads
        // back as 30/31 of 255, rounded to 247.
        level("SHRP", m.getDisplayComponent(1)::setSharpness, m::adjustSharpness, m::getSharpness, 255, 31, -1, 247);
    }

    @Test
    @Order(6)
    void volumeStepsAndRamp() throws Exception {
        int v = d.volume();
        // One volume step moves the device by exactly one.
        m.adjustVolume(1);
        await("volume up", () -> d.volume() == v + 1, 5000);
        m.adjustVolume(-1);
        await("volume down", () -> d.volume() == v, 5000);
        clear();
        m.setVolumeRamp(LevelRamp.UP);
        seen("COMMAND VOLRAMP-UP");
        // A ramp keeps stepping until STOP, so the wait needs at least three steps, not an exact
        // count.
        await("ramped up", () -> d.volume() >= v + 3, 5000);
        m.setVolumeRamp(LevelRamp.STOP);
        seen("COMMAND VOLRAMP-STOP");
        int top = d.volume();
        m.setVolumeRamp(LevelRamp.DOWN);
        await("ramped down", () -> d.volume() <= top - 3, 5000);
        m.setVolumeRamp(LevelRamp.STOP);
    }

    @Test
    @Order(7)
    void lensZoomChannels() throws Exception {
        int z = d.zoom();
        // A push and release on channel 158 lowers the zoom by one, and 159 raises it again.
        l.push(VD, 158);
        l.release(VD, 158);
        await("zoom out", () -> d.zoom() == z - 1, 5000);
        l.push(VD, 159);
        l.release(VD, 159);
        await("zoom in", () -> d.zoom() == z, 5000);
    }

    @Test
    @Order(8)
    void menuKeys() throws Exception {
        m.pressMenuButton(ExtendedButton.MENU);
        m.moveMenuCursor(Navigation.UP);
        m.moveMenuCursor(Navigation.DOWN);
        m.moveMenuCursor(Navigation.LEFT);
        m.moveMenuCursor(Navigation.RIGHT);
        m.pressMenuButton(Button.ENTER);
        m.selectMenuItem();
        // selectMenuItem sends the same key as ENTER, so KYEN appears twice, after the other keys
        // in the order they were pressed.
        await("menu keys", () -> d.keys().equals(Arrays.asList("KYMN", "KYUP", "KYDO", "KYLE", "KYRI", "KYEN", "KYEN")), 5000);
    }

    @Test
    @Order(9)
    void lampHoursAndFirmware() throws Exception {
        d.setLampHours(2000);
        d.setFirmware("2.10");
        m.queryAll();
        seen("COMMAND LAMPTIME-2000");
        assertEquals(2000, m.getLampTime());
        await("firmware", () -> "2.10".equals(m.getFWVersion()), 5000);
    }

    @Test
    @Order(10)
    void passThru() throws Exception {
        clear();
        l.send(VD, "PASSTHRU-ASPC___5");
        seen("COMMAND ASPECT-ASPECT2_35");
        assertEquals(5, d.aspect());
    }

    @Test
    @Order(11)
    void pollingAndOnlineDetection() throws Exception {
        clear();
        d.receive("ISEL___2\r".getBytes(), r -> { }); // changed at the projector itself
        seen("COMMAND INPUT-VGA,2"); // picked up by polling
        d.setAnswering(false);
        // Long timeouts leave room for the module's response timeouts to add up before it declares
        // the device offline, and for the heartbeat to find it again.
        seen("OFF 251", 30000);
        clear();
        d.setAnswering(true);
        seen("ON 251", 40000); // the heartbeat finds it again
    }

    /** Waits until the program prints text (on standard output) after r runs. */
    static void printed(String text, Runnable r) throws InterruptedException {
        PrintStream out = System.out;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // Tees standard output, still printing it while keeping a copy; the copy is locked because
        // the program's threads write it while the test thread reads it.
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int c) {
                out.write(c);
                synchronized (b) { b.write(c); }
            }
        }, true));
        try {
            r.run();
            await("printed " + text, () -> { synchronized (b) { return b.toString().contains(text); } }, 5000);
        } finally {
            // Restored even on failure, so later output is not captured.
            System.setOut(out);
        }
    }

    @Test
    @Order(12)
    void commonCommands() throws Exception {
        l.send(VD, "PROPERTY-Poll_Time,1500");
        await("property set", () -> "1500".equals(m.getProperty("Poll_Time")), 5000);
        l.send(VD, "?PROPERTY-Poll_Time");
        // The query reply's layout is matched loosely: prefix, name and value.
        assertNotNull(l.waitFor(VD, s -> s.startsWith("COMMAND PROPERTY-") && s.contains("Poll_Time") && s.contains("1500"), 5000));
        printed("Value: 1500", () -> l.send(VD, "?PROPERTIES"));
        l.send(VD, "DEBUG-4");
        await("debug 4", () -> m.getDebugState() == 4, 5000);
        l.send(VD, "DEBUG-1");
        await("debug 1", () -> m.getDebugState() == 1, 5000);
        printed("is using ITGCommon", () -> l.send(VD, "?ITGCommon"));
        clear();
        // REINIT takes the device offline and brings it back, so 251 goes off then on.
        l.send(VD, "REINIT");
        seen("OFF 251");
        seen("ON 251", 10000);
    }

    @Test
    @Order(13)
    void overTcp() throws Exception {
        // Runs last because it replaces the serial launcher with one started over IP; the AfterAll
        // method stops that one.
        l.stop();
        startProgram("IP");
        assertTrue(m.isIPControlled());
        clear();
        m.setInputSource(SignalType.HDMI, 1);
        seen("COMMAND INPUT-HDMI,1");
        assertEquals(6, d.input());
    }
}
