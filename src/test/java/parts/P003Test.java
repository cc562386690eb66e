/*
 * Drives the switcher dashboard module end to end through one Launcher, started once for the whole
 * class with a DvxSwitcher attached. Tests reach it in three ways: direct module calls through
 * call(), HTTP requests under the module's web path, and checks on the switcher's own state and on
 * the lines each port received. The HTTP helpers get, post, set and read all build on base, which
 * is only known after start() has read the port in use. hcontrol and refresh replies are turned
 * into path-to-value maps by values(). All tests share one switcher, so a value set by one test
 * stays for the others.
 */
package parts;

import static org.junit.jupiter.api.Assertions.*;

import controller.Launcher;
import devices.DvxSwitcher;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Part 003, DVX switcher dashboard: the module started by the launcher, the switcher stand-in on 5002:1..14, an HTTP client. */
class P003Test {
    static final HttpClient HTTP = HttpClient.newHttpClient();
    static Launcher l;
    static DvxSwitcher dvx;
    static String base;

    @BeforeAll
    static void start() throws Exception {
        Properties p = new Properties();
        p.setProperty("parts", "003");
        // The HTTP port is not fixed here; base is built from whatever httpPort() reports after
        // the launcher has started.
        p.setProperty("http.port", "0");
        p.setProperty("003.folder", "003_evvato");
        p.setProperty("003.Duet-Device", "41003:1:0");
        p.setProperty("003.Physical-Device", "5002:1:0");
        p.setProperty("003.device", "devices.DvxSwitcher");
        l = Launcher.start(p);
        // Checked first, so a failed start stops the class here instead of showing up as unrelated
        // failures later.
        assertEquals("started", l.status().get("003"));
        dvx = (DvxSwitcher) l.device("003");
        base = "http://127.0.0.1:" + l.httpPort() + "/web/module/DVX-Switcher-Dashboard/com.evvato.dvx/";
        // && only asks for the alias once data is initialized; up to 20 s is allowed, polled every
        // 50 ms by await().
        await("dashboard registered", () -> (Boolean) call("isDataInitialized") && call("getAlias") != null, 20000);
    }

    @AfterAll
    static void stop() {
        if (l != null) l.stop();
    }

    /**
     * Checked exceptions are rethrown unchecked so call() can be used inside BooleanSupplier
     * lambdas, which may not throw them.
     */
    static Object call(String method, String... args) {
        try {
            return l.call("003", method, args);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The condition is always tested once before the deadline is looked at, and the deadline is
     * only checked after a failed test; with ms 20000 it is polled about 400 times before the
     * assertion fails.
     */
    static void await(String what, BooleanSupplier ok, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!ok.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + what);
            Thread.sleep(50);
        }
    }

    static HttpResponse<String> get(String path) throws Exception {
        return HTTP.send(HttpRequest.newBuilder(URI.create(base + path)).build(), HttpResponse.BodyHandlers.ofString());
    }

    static String post(String path, String body) throws Exception {
        HttpResponse<String> r = HTTP.send(HttpRequest.newBuilder(URI.create(base + path))
                .POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
        // A non-200 answer fails the test with the path as message, so set() and read() never
        // parse an error body.
        assertEquals(200, r.statusCode(), path);
        return r.body();
    }

    /** The values of a "@get [...]" or "@get {...}@get {...}" reply, by path. */
    static Map<String, String> values(String reply) {
        Map<String, String> m = new HashMap<>();
        // Splitting on the marker leaves an empty first piece, which is skipped; "@get
        // [{...},{...}]" gives one array piece, while "@get {a}@get {b}" gives two object pieces,
        // each wrapped in a one-element array so one loop handles both forms.
        for (String part : reply.split("@get ")) {
            if (part.isBlank()) continue;
            JSONArray a = part.startsWith("[") ? new JSONArray(part) : new JSONArray().put(new JSONObject(part));
            // opt() keeps the raw value and String.valueOf turns numbers and booleans into text
            // such as "50" or "true"; a later entry for the same path replaces an earlier one.
            for (int i = 0; i < a.length(); i++) m.put(a.getJSONObject(i).getString("path"), String.valueOf(a.getJSONObject(i).opt("value")));
        }
        return m;
    }

    static Map<String, String> set(String path, String value) throws Exception {
        // The body is the word set followed by a JSON object with path and value; the parsed reply
        // lets the caller read back the echoed value for that same path.
        return values(post("hcontrol", "set " + new JSONObject().put("path", path).put("value", value)));
    }

    static String read(String path) throws Exception {
        // Returns null when the reply holds no entry for the asked path.
        return values(post("hcontrol", "get " + new JSONObject().put("path", path))).get(path);
    }

    @Test
    void startQueriesEveryPortAndKeepsTheAnswers() {
        // Every port from 1 to PORTS must have been asked for its names during startup; the model,
        // stack and temperature queries are checked on port 1 only.
        for (int port = 1; port <= DvxSwitcher.PORTS; port++) {
            assertTrue(l.output("5002:" + port + ":0").contains("COMMAND ?AUDIN_NAME"), "port " + port);
        }
        assertTrue(l.output("5002:1:0").containsAll(java.util.List.of("COMMAND ?MODEL", "COMMAND ?STACK_INFO-audin", "COMMAND ?TEMP")));
        assertEquals(DvxSwitcher.MODEL, call("getProperty", "MODEL"));
        assertEquals("10", call("getProperty", "INPUT.COUNT"));
        assertEquals("3", call("getProperty", "OUTPUT.COUNT"));
        assertEquals("6", call("getProperty", "VIDEO.INPUT.COUNT"));
        assertEquals("DXLink 5", call("getProperty", "INPUT.NAME.5"));
        // The page test below checks matching limits: dxenet appears for input 5 but not input 1,
        // and no output path goes past output 3.
        assertEquals(3, call("getFirstDxOutput"));
        assertEquals(5, call("getFirstDxInput"));
    }

    @Test
    void pageShowsWhatTheModelHas() throws Exception {
        HttpResponse<String> r = get("switcher.dashboard");
        assertEquals(200, r.statusCode());
        String page = r.body();
        assertTrue(page.contains("DVX-Switcher-Dashboard: " + DvxSwitcher.MODEL), page);
        // Input labels are drawn as number and name; with ten inputs, no input11 element may
        // appear.
        assertTrue(page.contains(">1 HDMI 1<") && page.contains(">10 Analog 10<") && !page.contains("input11"));
        assertTrue(page.contains("/switcher/3/output/audio/level") && !page.contains("/switcher/4/output/"));
        assertTrue(page.contains("/switcher/5/input/video/dxenet") && !page.contains("/switcher/1/input/video/dxenet"));
        assertTrue(page.contains("/switcher/4/input/video/hdcp") && !page.contains("/switcher/5/input/video/hdcp"));
        assertTrue(page.contains("/switcher/6/input/video/edid") && !page.contains("/switcher/7/input/video/edid"));
        assertTrue(page.contains("id=\"microphones\"") && page.contains("/switcher/3/output/mix/2/level"));
        assertFalse(page.contains("~~"));
    }

    @Test
    void refreshGivesTheWholeState() throws Exception {
        String body = get("refresh").body();
        // The whole state arrives as one array reply, the form values() parses as a single piece.
        assertTrue(body.startsWith("@get ["), body);
        Map<String, String> v = values(body);
        assertEquals("50", v.get("/switcher/3/output/audio/level"));
        assertEquals("-20", v.get("/switcher/3/output/mix/1/level"));
        assertEquals("VALID SIGNAL", v.get("/switcher/1/input/video/signal"));
        assertEquals("MAINTAIN", v.get("/switcher/3/output/video/aspect"));
        assertEquals("1:2400 2:2450", v.get("/switcher/1/fanspeed"));
        assertEquals("38", v.get("/switcher/1/temperature"));
        assertEquals("false", v.get("/switcher/2/input/mic/enable"));
    }

    @Test
    void hcontrolSetsReachTheSwitcherAndReadBack() throws Exception {
        String s = "/switcher/";
        set(s + "2/output/audio/input", "5");
        set(s + "2/output/video/input", "4");
        // The switcher's channel states are checked before any read-back, so a value that the
        // module only echoes without reaching the switcher fails here.
        assertTrue(dvx.isOn(2, 45) && dvx.isOn(2, 34) && !dvx.isOn(2, 42));
        assertEquals("5", read(s + "2/output/audio/input"));
        assertEquals("4", read(s + "2/output/video/input"));
        assertEquals("true", set(s + "1/output/audio/mute", "true").get(s + "1/output/audio/mute"));
        assertEquals("true", set(s + "1/output/video/mute", "true").get(s + "1/output/video/mute"));
        assertTrue(dvx.isOn(1, 199) && dvx.isOn(1, 210));
        String[][] sets = {
            {"1/output/audio/level", "72"}, {"3/input/audio/level", "-6"}, {"1/output/video/aspect", "STRETCH"},
            {"1/output/video/scale", "MANUAL"}, {"2/output/video/resolution", "1280x720,60"}, {"3/output/video/dxenet", "false"},
            {"1/input/video/hdcp", "false"}, {"5/input/video/dxenet", "true"}, {"2/input/video/edid/preferred", "3840x2160,30"},
            {"3/input/video/format/select", "DVI"}, {"1/input/mic/enable", "true"}, {"2/input/mic/preamp/level", "1"},
            {"2/input/mic/gain/level", "-10"}, {"2/output/mix/1/level", "-35"}};
        // Each pair is checked twice, in the echo of the set and again by a separate get; the
        // switcher's own stored values are compared afterwards.
        for (String[] e : sets) {
            assertEquals(e[1], set(s + e[0], e[1]).get(s + e[0]), e[0]);
            assertEquals(e[1], read(s + e[0]), e[0]);
        }
        assertEquals(72, dvx.getLevel(1, 1));
        assertEquals(-6, dvx.getLevel(3, 5));
        assertEquals(-35, dvx.getLevel(2, 42));
        assertEquals(-10, dvx.getLevel(2, 53));
        assertEquals("STRETCH", dvx.get(1, "VIDOUT_ASPECT_RATIO"));
        assertEquals("MANUAL", dvx.get(1, "VIDOUT_SCALE"));
        assertEquals("1280x720,60", dvx.get(2, "VIDOUT_RES_REF"));
        // Boolean dashboard values reach the switcher as words: false gives OFF for output 3's
        // dxenet and DISABLE for input 1's hdcp, while true on input 5's dxenet gives AUTO.
        assertEquals("OFF", dvx.get(3, "DXLINK_ETH"));
        assertEquals("DISABLE", dvx.get(1, "VIDIN_HDCP"));
        assertEquals("AUTO", dvx.get(5, "DXLINK_IN_ETH"));
        assertEquals("3840x2160,30", dvx.get(2, "VIDIN_PREF_EDID"));
        assertEquals("DVI", dvx.get(3, "VIDIN_FORMAT"));
        assertTrue(dvx.isOn(1, 71));

        set(s + "1/standby", "true");
        assertTrue(dvx.isOn(1, 100));
        // Standby is read back from a full refresh rather than from an hcontrol get.
        assertEquals("true", values(get("refresh").body()).get(s + "1/standby"));

        // The label reaches the switcher and survives the port's names being read again.
        set(s + "4/input/label", "Document camera");
        assertEquals("Document camera", dvx.get(4, "AUDIN_NAME"));
        // Port 4 is cleared and set online again; the LEVEL 5 line that follows shows the port's
        // values were sent again, and the stored name must still be the label after that.
        l.master().clear("5002:4:0");
        l.master().online("5002:4:0", true);
        assertNotNull(l.waitFor("5002:4:0", x -> x.startsWith("LEVEL 5 "), 10000));
        assertEquals("Document camera", call("getProperty", "INPUT.NAME.4"));
        // The page fetch can throw, which a BooleanSupplier may not, so an error counts as not yet
        // and polling goes on until the 10 s limit.
        await("label on the page", () -> {
            try {
                return get("switcher.dashboard").body().contains(">4 Document camera<");
            } catch (Exception e) {
                return false;
            }
        }, 10000);
    }

    @Test
    void switchMuteAndVolumeRequests() throws Exception {
        // One route body is lower case and the other upper case; both must be accepted for the
        // refresh below to show inputs 7 and 2 on output 3.
        post("ao3", "ai7o3");
        post("vo3", "VI2O3");
        // The mute request carries an empty body; the path alone picks output 2.
        post("outAudMute2", "");
        post("outAudVol2", "33");
        assertTrue(dvx.isOn(3, 47) && dvx.isOn(3, 32) && dvx.isOn(2, 199));
        assertEquals(33, dvx.getLevel(2, 1));
        Map<String, String> v = values(get("refresh").body());
        assertEquals("7", v.get("/switcher/3/output/audio/input"));
        assertEquals("2", v.get("/switcher/3/output/video/input"));
        assertEquals("true", v.get("/switcher/2/output/audio/mute"));
        assertEquals("33", v.get("/switcher/2/output/audio/level"));
    }

    @Test
    void pageFilesComeFromTheJar() throws Exception {
        HttpResponse<String> js = get("dashboard.js"), css = get("dashboard.css");
        assertTrue(js.body().contains("function refresh()"), js.body());
        assertTrue(css.body().contains(".title"), css.body());
        // Only the media type before any ; parameter such as a charset is compared, and a missing
        // header gives an empty string so the assertion fails instead of throwing.
        assertEquals("text/css", css.headers().firstValue("Content-Type").orElse("").split(";")[0]);
    }
}
