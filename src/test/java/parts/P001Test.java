/*
 * Drives a TightAVDSP module end to end: a Launcher starts the program from Properties, and each
 * test calls the module's components or sends NetLinx commands to its virtual device, then checks
 * both the feedback lines recorded on the virtual device ports and the state held by the
 * TightAvDsp device object. The static fields l, m and dev are shared, so the @Order sequence
 * matters: later tests expect values earlier ones set, such as system gain 128, crosspoint 3,5 at
 * 160 and the port 8 levels. The helpers see, await and polling wait against deadlines rather than
 * fixed sleeps. The last test stops the launcher and starts a serial one, so it must stay last.
 */
package parts;

import static org.junit.jupiter.api.Assertions.*;

import com.evvato.duet.core.master.netlinx.DPS;
import com.evvato.duet.devicesdk.component.IGainComponent;
import com.evvato.duet.devicesdk.component.IVolumeComponent;
import com.evvato.duet.devicesdk.type.LevelRamp;
import com.evvato.duet.impl.tightav.dsp_aec1010da.dr1_0_0.TightAVAudioMixerComponentImpl;
import com.evvato.duet.impl.tightav.dsp_aec1010da.dr1_0_0.TightAVDSP;
import controller.Launcher;
import devices.TcpListener;
import devices.TightAvDsp;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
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
    /**
     * The module's virtual device; port(n) gives its port n, where channel n's gain and volume
     * feedback appears.
     */
    static final String VD = "41001:1:0";
    static Launcher l;
    static TightAVDSP m;
    static TightAvDsp dev;
    /**
     * Made once when the class loads and used as data.dir by both programs this class starts.
     */
    static final String DATA = tempDir();

    static String tempDir() {
        try {
            return Files.createTempDirectory("p001-").toString();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Properties for part 001 only, with the given Device-Category ("IP" or "serial" here); web()
     * reads the HTTP port back from l.httpPort().
     */
    static Properties program(String category) {
        Properties p = new Properties();
        p.setProperty("parts", "001");
        p.setProperty("http.port", "0");
        p.setProperty("data.dir", DATA);
        p.setProperty("001.folder", "001_evvato");
        p.setProperty("001.Duet-Device", VD);
        p.setProperty("001.Physical-Device", "5001:1:0");
        p.setProperty("001.Device-Category", category);
        // polling() waits up to 10 s for n more answered frames, which relies on this poll time.
        p.setProperty("001.Poll_Time", "1000");
        p.setProperty("001.Queue_Interval_MS", "30");
        p.setProperty("001.device", "devices.TightAvDsp");
        return p;
    }

    /**
     * Caches module and device from the launcher; the assert message carries l.status(), so a
     * failed load shows why. Ready means channels 251 and 252 are on at the virtual device and the
     * queue has drained, so the start-up queries are not mixed into what later tests record.
     */
    static void start(Properties p) {
        l = Launcher.start(p);
        m = (TightAVDSP) l.module("001");
        dev = (TightAvDsp) l.device("001");
        assertNotNull(m, l.status().toString());
        await(() -> l.master().isOn(new DPS(VD), 251) && l.master().isOn(new DPS(VD), 252), 40000);
        await(() -> m.getQueue().queueSize() == 0, 30000); // the refresh burst is through
    }

    @BeforeAll
    static void startIp() {
        // All tests share this one IP start until overTheSerialPort restarts over serial.
        start(program("IP"));
    }

    @AfterAll
    static void stop() {
        // Stops whichever launcher is current, including the serial one the last test started.
        l.stop();
    }

    /**
     * Checks c every 50 ms and fails with "condition not met in time" once ms have passed; the
     * deadline is only checked after a false result, so a condition already true passes even with
     * ms 0.
     */
    static void await(BooleanSupplier c, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!c.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "condition not met in time");
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Clears what was recorded, runs the action, waits for each feedback line in turn on dps. */
    static void see(String dps, Runnable action, String... lines) {
        // Clearing before the action keeps older lines on dps from satisfying waitFor.
        l.master().clear(dps);
        action.run();
        // Each line gets up to 8 s in turn; the failure message includes everything recorded on
        // dps.
        for (String s : lines) assertNotNull(l.waitFor(dps, s::equals, 8000), "no " + s + " on " + dps + ": " + l.output(dps));
    }

    static String port(int n) {
        return "41001:" + n + ":0";
    }

    /** Device level (0.01 dB, -7200..1200) of a panel level 0..255, as the module scales it. */
    static int device(int panel) {
        // E.g. 128 gives round(128/255*8400) = 4216, so -2984; 0 gives -7200 and 255 gives 1200.
        return -7200 + (int) Math.round((panel / 255.0) * 8400);
    }

    /** Frames the stand-in answered go on rising by at least n (the module polls once a second). */
    static void polling(int n) {
        // Counts from the frames seen now, so frames from earlier actions don't count toward n.
        int f = dev.frames();
        await(() -> dev.frames() >= f + n, 10000);
    }

    @Test
    @Order(1)
    void connectsAndComesOnline() {
        // The start-up refresh answers at least 346 frames; the same threshold marks a full
        // refresh after reconnect, after the port change and over serial.
        assertTrue(dev.frames() >= 346, "refresh burst answered: " + dev.frames());
        assertTrue(m.isDeviceOnLine() && m.isDataInitialized());
        // These lines were recorded during start and never cleared, so a 1 s wait is enough.
        assertNotNull(l.waitFor(VD, "COMMAND TIGHTAV.SYSTEM.GAIN-219"::equals, 1000), l.output(VD).toString()); // 0 dB
        assertNotNull(l.waitFor(port(8), "COMMAND GAIN-219"::equals, 1000));
        // Polling must carry on once idle.
        polling(3);
    }

    @Test
    @Order(2)
    void inputGain() {
        for (int n = 1; n <= 8; n++) {
            // Inputs 1..8 get 23 up to 163, all different, so a value landing on the wrong input
            // fails the device check; input 8's 163 is what the refresh test later expects on port
            // 8.
            int v = 20 * n + 3; // 123 on input 6 is 0xF3B3 on the wire: a header byte inside the frame
            // Copies for the lambdas, which need effectively final values.
            int in = n, d = device(v);
            see(port(n), () -> m.getGainComponent(in).setGain(v), "COMMAND GAIN-" + v);
            await(() -> dev.inputGain(in) == d, 5000);
        }
        IGainComponent g = m.getGainComponent(3);
        // Input 3 was set to 63 in the loop, so one step up gives 64.
        see(port(3), () -> g.adjustGain(1), "COMMAND GAIN-64");
        await(() -> dev.inputGain(3) == device(64), 5000);
        see(port(3), () -> g.setGainRamp(LevelRamp.UP), "COMMAND GAINRAMP-UP", "COMMAND GAIN-65", "COMMAND GAIN-66");
        see(port(3), () -> g.setGainRamp(LevelRamp.STOP), "COMMAND GAINRAMP-STOP");
        // Where a ramp stops depends on timing, so the level is read back; ramping down from it
        // must pass top - 2.
        int top = g.getGain();
        see(port(3), () -> g.setGainRamp(LevelRamp.DOWN), "COMMAND GAINRAMP-DOWN", "COMMAND GAIN-" + (top - 2));
        see(port(3), () -> g.setGainRamp(LevelRamp.STOP), "COMMAND GAINRAMP-STOP");
        await(() -> dev.inputGain(3) == device(g.getGain()), 5000);
        polling(2); // the ramp paused polling; STOP resumed it
    }

    @Test
    @Order(3)
    void inputMute() {
        IGainComponent g = m.getGainComponent(4);
        // Input mute is reported as GAINMUTE commands on the input's port, unlike output mute's
        // channel 199.
        see(port(4), () -> g.setGainMuteOn(true), "COMMAND GAINMUTE-ON");
        assertTrue(dev.inputMute(4));
        see(port(4), g::cycleGainMute, "COMMAND GAINMUTE-OFF");
        assertFalse(dev.inputMute(4));
        see(port(4), () -> g.setGainMuteOn(true), "COMMAND GAINMUTE-ON");
        see(port(4), () -> g.setGain(30), "COMMAND GAINMUTE-OFF", "COMMAND GAIN-30"); // a level unmutes
        assertFalse(dev.inputMute(4));
    }

    @Test
    @Order(4)
    void outputVolume() {
        for (int n = 1; n <= 8; n++) {
            // Outputs 1..8 get 235 down to 95; output 6's 135 makes adjustVolume(-1) give 134, and
            // output 8's 95 is what the refresh test expects as LEVEL 1 95 on port 8.
            int out = n, v = 255 - 20 * n;
            // Output volume feedback is level 1 on the output's port, not a command.
            see(port(n), () -> m.getVolumeComponent(out).setVolume(v), "LEVEL 1 " + v);
            await(() -> dev.outputGain(out) == device(v), 5000);
        }
        IVolumeComponent c = m.getVolumeComponent(6);
        see(port(6), () -> c.adjustVolume(-1), "LEVEL 1 134");
        see(port(6), () -> c.setVolumeRamp(LevelRamp.DOWN), "COMMAND VOLRAMP-DOWN", "LEVEL 1 133", "LEVEL 1 132");
        see(port(6), () -> c.setVolumeRamp(LevelRamp.STOP), "COMMAND VOLRAMP-STOP");
        int low = c.getVolume();
        see(port(6), () -> c.setVolumeRamp(LevelRamp.UP), "COMMAND VOLRAMP-UP", "LEVEL 1 " + (low + 2));
        see(port(6), () -> c.setVolumeRamp(LevelRamp.STOP), "COMMAND VOLRAMP-STOP");
        await(() -> dev.outputGain(6) == device(c.getVolume()), 5000);
    }

    @Test
    @Order(5)
    void outputMute() {
        IVolumeComponent c = m.getVolumeComponent(7);
        // Output mute shows as channel 199 on the output's port, and the component's own state
        // must follow.
        see(port(7), () -> c.setVolumeMuteOn(true), "ON 199");
        assertTrue(dev.outputMute(7) && c.isVolumeMuteOn());
        see(port(7), c::cycleVolumeMute, "OFF 199");
        assertFalse(dev.outputMute(7));
        see(port(7), () -> c.setVolumeMuteOn(true), "ON 199");
        see(port(7), () -> c.setVolume(90), "OFF 199", "LEVEL 1 90"); // a level unmutes
        assertFalse(dev.outputMute(7));
    }

    @Test
    @Order(6)
    void mixerCrosspoints() {
        // The crosspoint calls used here live on the implementation class, hence the cast; their
        // feedback goes to the virtual device port.
        TightAVAudioMixerComponentImpl x = (TightAVAudioMixerComponentImpl) m.getAudioMixerComponent(1);
        see(VD, () -> x.setAudioMixerCrosspoint(3, 5, 150), "COMMAND CROSSPOINT-3,5,150");
        await(() -> dev.crosspointGain(3, 5) == device(150), 5000);
        // The int[] form sets input 2 to outputs 1 and 8, with one feedback line per output.
        see(VD, () -> x.setAudioMixerCrosspoint(2, new int[] {1, 8}, 40), "COMMAND CROSSPOINT-2,1,40", "COMMAND CROSSPOINT-2,8,40");
        await(() -> dev.crosspointGain(2, 1) == device(40) && dev.crosspointGain(2, 8) == device(40), 5000);
        see(VD, () -> x.setAudioMixerCrosspointMuteOn(3, 5, true), "COMMAND CROSSPOINTMUTE-3,5,ON");
        assertTrue(dev.crosspointOn(3, 5) && x.isAudioMixerCrosspointMuteOn(3, 5));
        // As with gains and volumes, a level on a muted crosspoint first unmutes it; 160 here is
        // what REFRESH later reports.
        see(VD, () -> x.setAudioMixerCrosspoint(3, 5, 160), "COMMAND CROSSPOINTMUTE-3,5,OFF", "COMMAND CROSSPOINT-3,5,160");
        assertFalse(dev.crosspointOn(3, 5));
    }

    @Test
    @Order(7)
    void presetRecall() {
        // A preset can be recalled through the mixer component or through the module.
        see(VD, () -> m.getAudioMixerComponent(1).setAudioMixerPreset(3), "COMMAND MIXERPRESET-3");
        assertEquals(3, dev.preset());
        see(VD, () -> m.setAudioMixerPreset(16), "COMMAND MIXERPRESET-16");
        assertEquals(16, dev.preset());
    }

    /** Sends cmd to the virtual device and waits for each feedback command in turn. */
    static void command(String cmd, String... feedback) {
        // Feedback on the virtual device comes as COMMAND lines, so the prefix is added here.
        String[] lines = new String[feedback.length];
        for (int i = 0; i < lines.length; i++) lines[i] = "COMMAND " + feedback[i];
        see(VD, () -> l.send(VD, cmd), lines);
    }

    @Test
    @Order(8)
    void autoMixer() {
        // Setting commands echo the value back, with ON/OFF arguments reported as true/false.
        command("TIGHTAV.AUTOMIXER.CH.LEVEL-2,100", "TIGHTAV.AUTOMIXER.CH.LEVEL-2,100");
        assertEquals(device(100), dev.autoMixerGain(2));
        command("TIGHTAV.AUTOMIXER.CH.MUTE-2,ON", "TIGHTAV.AUTOMIXER.CH.MUTE-2,true");
        assertTrue(dev.autoMixerMute(2));
        command("TIGHTAV.AUTOMIXER.CH.SWITCH-3,ON", "TIGHTAV.AUTOMIXER.CH.SWITCH-3,true");
        assertTrue(dev.autoMixerSwitch(3));
        command("TIGHTAV.AUTOMIXER.CH.PRIORITY-4,7", "TIGHTAV.AUTOMIXER.CH.PRIORITY-4,7");
        assertEquals(7, dev.autoMixerPriority(4));
        // Each ? query must report the value just set.
        command("?TIGHTAV.AUTOMIXER.CH.LEVEL-2", "TIGHTAV.AUTOMIXER.CH.LEVEL-2,100");
        command("?TIGHTAV.AUTOMIXER.CH.MUTE-2", "TIGHTAV.AUTOMIXER.CH.MUTE-2,true");
        command("?TIGHTAV.AUTOMIXER.CH.SWITCH-3", "TIGHTAV.AUTOMIXER.CH.SWITCH-3,true");
        command("?TIGHTAV.AUTOMIXER.CH.PRIORITY-4", "TIGHTAV.AUTOMIXER.CH.PRIORITY-4,7");
        command("TIGHTAV.AUTOMIXER.CH.MUTE-2,OFF", "TIGHTAV.AUTOMIXER.CH.MUTE-2,false");
    }

    @Test
    @Order(9)
    void noiseCancellation() {
        // not in the refresh: the first query goes to the device
        command("?TIGHTAV.NOISE.CANCELLATION", "TIGHTAV.NOISE.CANCELLATION-false");
        // The device records this setting in its echoCancellation flag.
        command("TIGHTAV.NOISE.CANCELLATION-ON", "TIGHTAV.NOISE.CANCELLATION-true");
        assertTrue(dev.echoCancellation());
        command("TIGHTAV.NOISE.CANCELLATION-OFF", "TIGHTAV.NOISE.CANCELLATION-false");
        assertFalse(dev.echoCancellation());
    }

    @Test
    @Order(10)
    void systemMuteAndGain() {
        command("TIGHTAV.SYSTEM.MUTE-ON", "TIGHTAV.SYSTEM.MUTE-true");
        assertTrue(dev.systemMute());
        // Gain 128 is what the cache and refresh test later expects.
        command("TIGHTAV.SYSTEM.GAIN-128", "TIGHTAV.SYSTEM.GAIN-128");
        assertEquals(device(128), dev.systemGain());
        command("TIGHTAV.SYSTEM.MUTE-OFF", "TIGHTAV.SYSTEM.MUTE-false");
        assertFalse(dev.systemMute());
    }

    @Test
    @Order(11)
    void queriesFromCacheAndRefresh() {
        // Fewer than 5 new frames across two queries shows both were answered from stored values;
        // auto-mixer channel 5 was never set, so 219 comes from the start-up refresh.
        int frames = dev.frames();
        command("?TIGHTAV.SYSTEM.GAIN", "TIGHTAV.SYSTEM.GAIN-128");
        command("?TIGHTAV.AUTOMIXER.CH.LEVEL-5", "TIGHTAV.AUTOMIXER.CH.LEVEL-5,219");
        assertTrue(dev.frames() - frames < 5, "answered from the cache, not the device");
        // see() clears only the virtual device port, so port 8 is cleared here.
        l.master().clear(port(8));
        // REFRESH replays channels 251 and 252, then stored values, including those earlier tests
        // set.
        see(VD, () -> l.send(VD, "REFRESH"), "ON 251", "ON 252", "COMMAND TIGHTAV.SYSTEM.GAIN-128", "COMMAND CROSSPOINT-3,5,160",
                "COMMAND TIGHTAV.NOISE.CANCELLATION-false");
        // Port 8 must get the input gain 163 and output level 95 set by the gain and volume loops.
        assertNotNull(l.waitFor(port(8), "COMMAND GAIN-163"::equals, 5000), l.output(port(8)).toString());
        assertNotNull(l.waitFor(port(8), "LEVEL 1 95"::equals, 5000), l.output(port(8)).toString());
    }

    @Test
    @Order(12)
    void offlineAndReconnect() {
        int frames = dev.frames();
        // Dropping the TCP connections must turn channel 251 off.
        see(VD, () -> l.tcp("001").dropConnections(), "OFF 251");
        // The module must then reconnect, reinitialize and drain its queue within 40 s.
        await(() -> m.isDeviceOnLine() && m.isDataInitialized() && m.getQueue().queueSize() == 0, 40000);
        assertTrue(dev.frames() >= frames + 346, "refreshed"); // and a new system-gain reply brought it online
        polling(3);
        // A new gain must still reach the device after the reconnect.
        see(port(1), () -> m.getGainComponent(1).setGain(77), "COMMAND GAIN-77");
        await(() -> dev.inputGain(1) == device(77), 5000);
    }

    /**
     * One client shared by all web requests.
     */
    static final HttpClient HTTP = HttpClient.newHttpClient();

    /**
     * GETs path, or POSTs form as URL-encoded data when form is non-null, under the module's page
     * for device 41001; any status but 200 fails with path as message.
     */
    static String web(String path, String form) throws Exception {
        URI uri = URI.create("http://127.0.0.1:" + l.httpPort() + "/web/module/TightAVDSP/41001/" + path);
        HttpRequest r = form == null ? HttpRequest.newBuilder(uri).build() : HttpRequest.newBuilder(uri)
                .header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form)).build();
        HttpResponse<String> resp = HTTP.send(r, HttpResponse.BodyHandlers.ofString());
        assertEquals(200, resp.statusCode(), path);
        return resp.body();
    }

    @Test
    @Order(13)
    void webConfigurationPage() throws Exception {
        String page = web("index", null);
        // The page must have a field for each setting and 57600 among the baud options.
        for (String key : new String[] {"IP_Address", "Port", "Baud_Rate"}) assertTrue(page.contains("name=\"" + key + "\""), key);
        assertTrue(page.contains("<option value=\"57600\">"), page);
        await(() -> { // the page's fetch shows the module's settings
            try { return web("fetch", null).contains("\"Port\":\"" + l.tcp("001").getPort() + "\""); } catch (Exception e) { throw new RuntimeException(e); }
        }, 10000);
        TightAvDsp other = new TightAvDsp(); // the DSP moved to another port
        TcpListener moved = new TcpListener(other, 0);
        try {
            // Applying the config must move the module to the new port; it then refreshes that
            // device, and its properties hold the values sent.
            assertEquals("Configuration apply success!", web("config", "IP_Address=127.0.0.1&Port=" + moved.getPort() + "&Baud_Rate=57600"));
            await(() -> other.frames() >= 346 && m.isDataInitialized() && m.getQueue().queueSize() == 0, 40000);
            assertEquals(String.valueOf(moved.getPort()), m.getProperty("Port"));
            assertEquals("57600", m.getProperty("Baud_Rate"));
            // Commands must now reach the new device, not dev.
            see(port(2), () -> m.getGainComponent(2).setGain(201), "COMMAND GAIN-201");
            await(() -> other.inputGain(2) == device(201), 5000);
        } finally {
            // Runs even if a check fails, and the listener is closed after it.
            web("delete", null);
            moved.close();
        }
    }

    @Test
    @Order(14)
    void overTheSerialPort() {
        // Replaces the IP launcher with a serial one at 38400 baud; start() points l, m and dev at
        // the new instances.
        l.stop();
        Properties p = program("serial");
        p.setProperty("001.Baud_Rate", "38400");
        start(p);
        // A serial start opens no TCP connection.
        assertNull(l.tcp("001"));
        // The module sets the physical port's serial parameters with this SET BAUD command on
        // 5001:1:0.
        assertNotNull(l.waitFor("5001:1:0", "COMMAND SET BAUD 38400,N,8,1 485 DISABLE"::equals, 1000), l.output("5001:1:0").toString());
        assertTrue(dev.frames() >= 346);
        see(port(5), () -> m.getVolumeComponent(5).setVolume(123), "LEVEL 1 123"); // 0xF3B3 on the wire
        await(() -> dev.outputGain(5) == device(123), 5000);
        polling(2);
    }
}
