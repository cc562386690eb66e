/*
 * Runs the DSP control module against a DcpDsp device through one shared Launcher. Test methods
 * are forced into order because each builds on the state the earlier ones leave. The first
 * registers the device and waits for login and subscriptions, the middle ones drive channels,
 * levels and commands both ways, and the last drops the connection and waits for a full reconnect.
 * Requests go in through on, off, level and send on virtual device ports. Each effect is checked
 * twice: as the value the DSP holds for a path and as the line the module sends back on the
 * matching port. Callers clear a port before out() so an earlier line cannot match.
 */
package parts;

import static org.junit.jupiter.api.Assertions.*;

import controller.Launcher;
import devices.DcpDsp;

import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Part 004, BSS DCP555: the module started by the launcher, against the DSP stand-in (devices.DcpDsp). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class P004Test {
    /**
     * Port 1 of the virtual device; commands not tied to a channel group, such as register, dial,
     * refresh and the report flags, are sent here.
     */
    static final String V = "41004:1:0";
    static Launcher l;
    static DcpDsp dsp;

    @BeforeAll
    static void start() {
        Properties p = new Properties();
        p.setProperty("parts", "004");
        p.setProperty("004.folder", "004_evvato");
        p.setProperty("004.Duet-Device", V);
        p.setProperty("004.Physical-Device", "5001:4:0");
        p.setProperty("004.Device-Category", "IP");
        p.setProperty("004.device", "devices.DcpDsp");
        // The register command later takes its port from the module's Port setting rather than a
        // fixed number.
        p.setProperty("004.device.port", "0");
        l = Launcher.start(p);
        assertEquals("started", l.status().get("004"));
        dsp = (DcpDsp) l.device("004");
    }

    @AfterAll
    static void stop() {
        if (l != null) l.stop();
    }

    /**
     * Polls every 50 ms and fails once the deadline has passed; the condition is always evaluated
     * at least once.
     */
    static void await(String what, BooleanSupplier ok, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!ok.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + what);
            Thread.sleep(50);
        }
    }

    /** Waits for a line the module sends out on port n of its virtual device. */
    static void out(int port, String line) {
        // Matches the whole line exactly and allows 10 s.
        assertNotNull(l.waitFor("41004:" + port + ":0", line::equals, 10000), "41004:" + port + " " + line);
    }

    static void clear(int port) {
        l.master().clear("41004:" + port + ":0");
    }

    static void value(String path, Object v) throws InterruptedException {
        // Both sides go through String.valueOf, so an expected 1 equals any stored value that
        // prints as "1", while "30.0" must match the printed form exactly and "30" would not.
        await(path + " = " + v, () -> String.valueOf(v).equals(String.valueOf(dsp.value(path))), 10000);
    }

    static boolean online() {
        try {
            // Online needs both flags; each cast assumes the module returns a Boolean.
            return (Boolean) l.call("004", "isDeviceOnLine") && (Boolean) l.call("004", "isDataInitialized");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test @Order(1)
    void registerAndLogIn() throws Exception {
        // The DSP's password differs from the one registered, so the module's logins must be
        // refused at least twice with no session open; only once the password matches is exactly
        // one session expected.
        dsp.setLogin("admin", "other");
        l.send(V, "DCP.REGISTER-127.0.0.1," + l.setting("004", "Port") + ",admin,secret");
        await("refused logins", () -> dsp.refusedLogins() >= 2, 20000);
        assertEquals(0, dsp.sessionsOpen());
        dsp.setLogin("admin", "secret");
        await("websocket session", () -> dsp.sessionsOpen() == 1, 10000);
        // every path subscribed, then read: values reach the control program, initial ones are asked for again
        await("all paths subscribed", () -> dsp.requests().stream().filter(r -> r.startsWith("subscribe ")).distinct().count() == dsp.paths(), 20000);
        // This get marks that the reads have reached the VoIP caller IDs; the lines that follow
        // are initial values sent to the control program on several ports.
        await("gets", () -> dsp.requests().contains("get /Config/VoIP/Channel_4_CallerId"), 20000);
        out(12, "ON 402");
        out(28, "LEVEL 46 153");
        out(4, "LEVEL 41 191");
        out(1, "COMMAND DIALERSTATUS-0,Idle");
        out(1, "ON 252");
        assertTrue(online());
    }

    @Test @Order(2)
    void mutesAndSwitches() throws Exception {
        Object[][] rows = { { 409, 3, "/Config/Channel3Level/Mute" }, { 410, 3, "/Config/Output3Level/Mute" },
                { 401, 5, "/Config/AnalogSettings/Channel_5_PhantomPower" }, { 402, 6, "/Config/MatrixRouter/Channel_6_AECEnable" },
                { 403, 6, "/Config/MatrixRouter/Channel_6_AGCEnable" }, { 404, 2, "/Config/MatrixRouter/AutoMixer_2_MasterMute" },
                { 405, 7, "/Config/MatrixRouter/Input_7_AutoMixer_1_Mute" }, { 408, 7, "/Config/MatrixRouter/Input_7_AutoMixer_4_Mute" } };
        for (Object[] r : rows) {
            int ch = (Integer) r[0], port = (Integer) r[1];
            String dps = "41004:" + port + ":0", path = (String) r[2];
            // The current value picks the direction, so the toggle works whatever earlier tests
            // left; a path at 0 is turned on, expected as 1 with an ON line, then turned back off
            // to 0 with an OFF line.
            boolean was = "1".equals(String.valueOf(dsp.value(path)));
            clear(port);
            if (was) l.off(dps, ch); else l.on(dps, ch);
            value(path, was ? 0 : 1);
            out(port, (was ? "OFF " : "ON ") + ch);
            // Restores the value found, so the next row and later tests see the DSP as before.
            if (was) l.on(dps, ch); else l.off(dps, ch);
            value(path, was ? 1 : 0);
            out(port, (was ? "ON " : "OFF ") + ch);
        }
    }

    @Test @Order(3)
    void gainsByLevel() throws Exception {
        // level, port, value 0..255, path, device value, level fed back
        Object[][] rows = { { 50, 2, 255, "/Config/AnalogSettings/Channel_2_InputGain", "30.0", 255 },
                { 46, 4, 128, "/Config/Channel4Level/Level", "-30.0", 128 }, { 47, 2, 0, "/Config/Output2Level/Gain", "-80.0", 0 },
                { 41, 3, 255, "/Config/MatrixRouter/AutoMixer_3_MasterGain", "1.0", 255 },
                { 43, 9, 51, "/Config/MatrixRouter/Input_9_AutoMixer_2_Gain", "0.2", 51 } };
        // Each row drives one level and expects the scaled value on the DSP and the same raw level
        // echoed; level 46 on port 4 at 128 must give -30.0 on Channel4Level and LEVEL 46 128
        // back.
        for (Object[] r : rows) {
            int port = (Integer) r[1];
            clear(port);
            l.level("41004:" + port + ":0", (Integer) r[0], (Integer) r[2]);
            value((String) r[3], r[4]);
            out(port, "LEVEL " + r[0] + " " + r[5]);
        }
        // ramp channels: one device unit per ON
        Object[][] ramps = { { 306, 307, 46, "/Config/Channel5Level/Level", -20 }, { 309, 310, 47, "/Config/Output5Level/Gain", 0 },
                { 315, 316, 50, "/Config/AnalogSettings/Channel_5_InputGain", 10 } };
        for (Object[] r : ramps) {
            // The echoed level value is not asserted, so the line is matched by prefix only.
            String dps = "41004:5:0", fed = "LEVEL " + r[2] + " ";
            // The path must hold v before the first ON, since one press is expected to give v+1;
            // -20 becomes -19.0, and the second channel takes it back to -20.0.
            int v = (Integer) r[4];
            clear(5);
            l.on(dps, (Integer) r[0]);
            value((String) r[3], (v + 1) + ".0");
            assertNotNull(l.waitFor(dps, s -> s.startsWith(fed), 10000));
            clear(5);
            l.on(dps, (Integer) r[1]);
            value((String) r[3], v + ".0");
            assertNotNull(l.waitFor(dps, s -> s.startsWith(fed), 10000));
        }
    }

    @Test @Order(4)
    void autoMixerRouting() throws Exception {
        String dps = "41004:2:0";
        // Each add and delete must both change the DSP's connection value and come back as a
        // COMMAND line with the number and the new state.
        clear(2);
        l.send(dps, "DCP.INPUT.ADD-5");
        value("/Config/MatrixRouter/Automixer_2_Input_5_Connection", 1);
        out(2, "COMMAND DCP.INPUT-5,1");
        l.send(dps, "DCP.INPUT.DEL-5");
        value("/Config/MatrixRouter/Automixer_2_Input_5_Connection", 0);
        out(2, "COMMAND DCP.INPUT-5,0");
        l.send(dps, "DCP.OUTPUT.ADD-11");
        value("/Config/MatrixRouter/Automixer_2_Output_11_Connection", 1);
        out(2, "COMMAND DCP.OUTPUT-11,1");
        l.send(dps, "DCP.OUTPUT.DEL-11");
        value("/Config/MatrixRouter/Automixer_2_Output_11_Connection", 0);
        out(2, "COMMAND DCP.OUTPUT-11,0");
    }

    @Test @Order(5)
    void dialer() throws Exception {
        String p = "/Config/VoIP/Channel_1_";
        clear(1);
        l.send(V, "DIALNUMBER-5551234");
        // The number is echoed first; the Active status and ON 390 only follow once channel 95 is
        // turned on.
        out(1, "COMMAND DIALNUMBER-5551234");
        l.on(V, 95);
        out(1, "COMMAND DIALERSTATUS-5,Active");
        out(1, "ON 390");
        l.send(V, "DCP.HOLD");
        out(1, "COMMAND DIALERSTATUS-6,Held Local");
        l.send(V, "DCP.RESUME");
        // Resume is checked on the DSP only, by the call status returning to 5, the value seen
        // while the call was Active.
        value(p + "CallStatus", 5);
        l.send(V, "DCP.DIALKEYPRESS-7");
        value(p + "keyPress", "7 Key");
        out(1, "COMMAND DCP.DIALKEYPRESS-7");
        clear(1);
        l.on(V, 61);
        out(1, "COMMAND DIALERSTATUS-0,Idle");
        out(1, "OFF 390");
        l.on(V, 81);
        // Channel 81 empties the stored dial number, and 201 puts 5551234 back and starts a call.
        value(p + "DialNum", "");
        l.on(V, 201);
        value(p + "DialNum", "5551234");
        out(1, "COMMAND DIALERSTATUS-5,Active");
        l.on(V, 61);
        value(p + "CallStatus", 0);
        // an incoming call, answered; then DND refuses one; auto-answer takes one after n seconds
        assertTrue(dsp.ring(1, "5550001"));
        out(1, "COMMAND DCP.CALLERID-5550001");
        out(1, "COMMAND DIALERSTATUS-2,Ringing");
        l.on(V, 60);
        out(1, "COMMAND DIALERSTATUS-4,Answered");
        value(p + "CallStatus", 5);
        l.on(V, 61);
        value(p + "CallStatus", 0);
        l.on(V, 303);
        value(p + "DND", 1);
        assertFalse(dsp.ring(1, "5550002"));
        l.off(V, 303);
        value(p + "DND", 0);
        l.on(V, 146);
        value(p + "TxMute", 1);
        l.on(V, 239);
        value(p + "AutoAnswer", 1);
        // With auto answer after 1 s, the third ring must reach status 5 within value()'s 10 s
        // wait without the test answering.
        l.send(V, "DCP.AUTOANSWERAFTER-1");
        value(p + "AutoAnswerAfter", 1);
        out(1, "COMMAND DCP.AUTOANSWERAFTER-1");
        assertTrue(dsp.ring(1, "5550003"));
        value(p + "CallStatus", 5);
        l.on(V, 61);
        value(p + "CallStatus", 0);
        // RX, TX, ring and DTMF levels: 0..255 on -12..12
        int[][] levels = { { 1, 255 }, { 5, 0 }, { 48, 255 }, { 49, 0 } };
        String[] paths = { "RXGain", "TXGain", "RingVolume", "DTMFVolume" };
        for (int i = 0; i < 4; i++) {
            // Only the ends of the range are checked: 255 must give 12.0 and 0 must give -12.0.
            l.level(V, levels[i][0], levels[i][1]);
            value(p + paths[i], levels[i][1] == 0 ? "-12.0" : "12.0");
        }
    }

    @Test @Order(6)
    void devicePublishesAndPolls() throws Exception {
        clear(2);
        // The third argument decides whether the DSP pushes the change; with true the module's
        // line must follow on port 2, and gain -30 comes back as 128.
        dsp.change("/Config/Output2Level/Mute", 1, true);
        out(2, "ON 410");
        dsp.change("/Config/Output2Level/Gain", -30, true);
        out(2, "LEVEL 47 128");
        dsp.change("/Config/VoIP/Channel_2_CallerId", "5559876", true);
        out(2, "COMMAND DCP.CALLERID-5559876");
        // not published: the 5 s poll of the dialer paths reads it
        dsp.change("/Config/VoIP/Channel_2_CallStatus", 2, false);
        // The 12 s limit covers more than two 5 s poll cycles, so one missed cycle does not fail
        // the test.
        assertNotNull(l.waitFor("41004:2:0", "COMMAND DIALERSTATUS-2,Ringing"::equals, 12000));
    }

    @Test @Order(7)
    void refreshAndReports() throws Exception {
        clear(12);
        // REFRESH must resend port 12's values, the same two lines seen after login.
        l.send(V, "REFRESH");
        out(12, "ON 402");
        out(12, "LEVEL 46 153");
        String[] flags = { "RECEIVE", "NOTFOUND", "SEND" };
        String[] getters = { "isReportReceived", "isReportNotFound", "isReportSending" };
        for (int i = 0; i < 3; i++) {
            final String g = getters[i];
            // Each report flag is set with -true, then the same command without an argument must
            // flip it back to false.
            l.send(V, "DCP.REPORT." + flags[i] + "-true");
            await(g, () -> call(g), 5000);
            l.send(V, "DCP.REPORT." + flags[i]);
            await(g + " toggled", () -> !call(g), 5000);
        }
    }

    /**
     * Unchecked wrapper for use in lambdas, like online(); it assumes the method returns a
     * Boolean.
     */
    static boolean call(String method) {
        try {
            return (Boolean) l.call("004", method);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test @Order(8)
    void offlineAndReconnect() throws Exception {
        clear(1);
        // Runs last because it breaks the session every other test relies on.
        dsp.dropConnections();
        await("offline", () -> !call("isDeviceOnLine"), 10000);
        out(1, "OFF 251");
        // 45 s is allowed because a new session must open and the module must report both flags
        // again.
        await("reconnected", () -> dsp.sessionsOpen() == 1 && online(), 45000);
        out(1, "ON 251");
        String sub = "subscribe /Config/VoIP/Channel_4_Delete";
        // lastIndexOf greater than indexOf means the request was recorded at least twice, so the
        // path was subscribed again after the reconnect and not only in the first test.
        await("subscribed again", () -> dsp.requests().lastIndexOf(sub) > dsp.requests().indexOf(sub), 20000);
    }
}
