/*
 * Runs a program with part 002 through a launcher and plays the browser against it, using the JDK
 * HttpClient for pages and form posts and its WebSocket client for the live channel. A one-time
 * setup writes a web resource zip and a JSON configuration into a temp folder, starts the program
 * and feeds it the server properties. The tests run in their fixed @Order sequence because they
 * share static state: the launcher, the WebUI port and the login cookie. Later tests depend on
 * earlier ones; websocket needs the cookie from login, and keys restarts the program on a new port
 * that https then uses. Helpers wrap command/feedback round trips, encrypted logins and polling
 * until a configuration change shows up.
 */
package parts;

import static org.junit.jupiter.api.Assertions.*;

import com.evvato.duet.core.registry.Registry;
import controller.Launcher;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.WebSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.crypto.Cipher;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Part 002 (WebUI and its shared web server) from the launcher, with HTTP and websocket clients as the browser. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class P002Test {
    /**
     * VDV and SRV are the two device addresses that commands go to and feedback comes from. B is
     * the path prefix that local() and the websocket URLs put in front of every WebUI path.
     */
    static final String VDV = "41002:1:0", SRV = "41102:1:1", B = "/web/ui/41002";
    /**
     * Redirects are not followed, so tests can assert the 302 status and the Location header that
     * turn anonymous requests toward the login page.
     */
    static final HttpClient HTTP = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NEVER).build();
    /**
     * user is a temp folder under /user whose files are named to the program relative to /user
     * through rel(); data is passed as data.dir.
     */
    static Path user, data;
    static Launcher l;
    /**
     * port is reassigned by each launch. cookie holds the "jwt=..." cookie set by login() and
     * replaced after each key reset.
     */
    static int port;
    static String cookie;

    @BeforeAll
    static void start() throws Exception {
        // The folder sits directly under /user, so rel() can name its files by the folder name
        // alone.
        user = Files.createTempDirectory(Files.createDirectories(Path.of("/user")), "p002");
        data = Files.createTempDirectory("p002data");
        // Both entries sit under webui/, matching the webui-resources-directory property set in
        // launch. The ~~title~~ placeholder is checked later to have been replaced.
        try (ZipOutputStream z = new ZipOutputStream(Files.newOutputStream(user.resolve("ui.zip")))) {
            z.putNextEntry(new ZipEntry("webui/index.html"));
            z.write("<html><title>~~title~~</title><body>UI entry</body></html>".getBytes());
            z.putNextEntry(new ZipEntry("webui/app.js"));
            z.write("var app = 1;".getBytes());
        }
        // A single page named "main" is what webUi and getfile read back.
        Files.writeString(user.resolve("config.json"), "{\"pages\":[\"main\"]}");
        l = launch(freePort());
    }

    @AfterAll
    static void stop() throws Exception {
        // l stays null if launch failed during setup.
        if (l != null) l.stop();
        for (Path dir : new Path[] {user, data}) {
            try (var files = Files.walk(dir)) {
                // Reverse order of the walked paths puts children before their parents, so each
                // directory is already empty when it is deleted.
                files.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            }
        }
    }

    static int freePort() throws Exception {
        // Port 0 makes the OS choose a free port; the socket is closed on return so the program
        // can bind that port.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    static String rel(String name) {
        // Example: with user at /user/p002123, rel("ui.zip") gives "p002123/ui.zip".
        return user.getFileName() + "/" + name;
    }

    /** The program with part 002; the control program sends the server's properties before initialisation. */
    static Launcher launch(int p) {
        // port is set before starting so local() and Ws build URLs for this run.
        port = p;
        Registry.reload();
        Properties prog = new Properties();
        // "parts" selects part 002, and every key with the "002." prefix configures it; the zip
        // and the configuration file are given relative to /user through rel().
        prog.setProperty("parts", "002");
        prog.setProperty("data.dir", data.toString());
        prog.setProperty("002.folder", "002_evvato");
        prog.setProperty("002.Duet-Device", VDV);
        prog.setProperty("002.Device-Ports", "2");
        prog.setProperty("002.Device-Channels", "255");
        prog.setProperty("002.Device-Levels", "8");
        prog.setProperty("002.webui-resources-zip", rel("ui.zip"));
        prog.setProperty("002.webui-resources-directory", "webui");
        prog.setProperty("002.webui-resources-home", "/index.html");
        prog.setProperty("002.webui-configuration-file", rel("config.json"));
        Launcher started = Launcher.start(prog);
        // Each entry is sent as PROPERTY-Server-<name>,<value> to VDV: the SRV address, the port,
        // plain HTTP, a 2048-bit RSA key size and preauthorised clients enabled.
        for (String c : new String[] {"Duet-Device," + SRV, "Port," + p, "Protocol,HTTP", "rsa-keysize,2048", "Has-PreAuthClients,true"}) {
            started.send(VDV, "PROPERTY-Server-" + c);
        }
        // Startup counts as done only when VDV reports "ON 252"; the assertion fails setup if that
        // does not arrive within 30000 ms.
        assertNotNull(started.waitFor(VDV, "ON 252"::equals, 30000), "WebUI data initialized");
        return started;
    }

    /** Sends cmd to dps and returns the text of the first command fed back that starts with prefix. */
    static String fb(String dps, String cmd, String prefix) {
        // Clearing first keeps an older feedback line with the same prefix from answering this
        // call.
        l.master().clear(dps);
        l.send(dps, cmd);
        String line = l.waitFor(dps, s -> s.startsWith("COMMAND " + prefix), 10000);
        assertNotNull(line, prefix + " after " + cmd);
        return line.substring("COMMAND ".length());
    }

    static HttpResponse<String> get(String url, String cookie) throws Exception {
        HttpRequest.Builder r = HttpRequest.newBuilder(URI.create(url));
        // A null cookie makes an anonymous request.
        if (cookie != null) r.header("Cookie", cookie);
        return HTTP.send(r.build(), HttpResponse.BodyHandlers.ofString());
    }

    static HttpResponse<String> post(String url, String form) throws Exception {
        return HTTP.send(HttpRequest.newBuilder(URI.create(url)).header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofString());
    }

    static String local(String path) {
        return "http://127.0.0.1:" + port + B + path;
    }

    /** Applies a configuration file from the web configuration page; waits until the home page's configuration shows it applied. */
    static String configure(String file, Predicate<String> applied) throws Exception {
        // The form goes to the configuration tool on the launcher's own HTTP port, not the WebUI
        // port, and names both the zip and the configuration file.
        String saved = post("http://127.0.0.1:" + l.httpPort() + "/web/module/WebUI/41002/config",
                "webui-resources-zip=" + rel("ui.zip") + "&webui-configuration-file=" + rel(file)).body();
        // Polls the home configuration with the current cookie every 200 ms until applied accepts
        // the body, and fails after 10000 ms. The save response is returned so callers can check
        // its message.
        for (long end = System.currentTimeMillis() + 10000; !applied.test(get(local("/home/config?config"), cookie).body()); Thread.sleep(200)) {
            assertTrue(System.currentTimeMillis() < end, file + " saved and applied");
        }
        return saved;
    }

    /** The password encrypted with the server's public key, as the login page sends it. */
    static String encrypt(String password) throws Exception {
        // The key is fetched on every call, so after a key reset the new key is used.
        String pem = new JSONObject(get(local("/login/config?publickey"), null).body()).getString("publickey");
        // Strips the PEM BEGIN/END lines and all whitespace, leaving the base64 of the DER key
        // that X509EncodedKeySpec expects.
        byte[] der = Base64.getDecoder().decode(pem.replaceAll("-----[^-]+-----|\\s", ""));
        // RSA with PKCS#1 v1.5 padding; the ciphertext is returned as base64.
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der)));
        return Base64.getEncoder().encodeToString(c.doFinal(password.getBytes(StandardCharsets.UTF_8)));
    }

    static HttpResponse<String> login(String user, String password) throws Exception {
        // The base64 can hold '+', '/' and '=', so the password is URL-encoded for the form; the
        // user name is sent as given.
        return post(local("/login/login"), "username=" + user + "&password=" + URLEncoder.encode(encrypt(password), StandardCharsets.UTF_8));
    }

    static String loginCookie() throws Exception {
        HttpResponse<String> r = login("administrator", "password");
        // The body must read "login: true" before the cookie is taken.
        assertEquals("login: true", r.body().trim());
        // Keeps only the name=value before the first ';' of the first Set-Cookie header, which is
        // the form a Cookie header needs.
        return r.headers().firstValue("Set-Cookie").orElseThrow().split(";")[0];
    }

    /** A browser's websocket: what the server sends, and how it closed. */
    static class Ws implements WebSocket.Listener {
        /**
         * in receives one entry per complete text message; part gathers fragments until a fragment
         * arrives with last set.
         */
        final LinkedBlockingQueue<String> in = new LinkedBlockingQueue<>();
        final StringBuilder part = new StringBuilder();
        /**
         * Stays -1 until onClose stores the close code. It is volatile because the listener thread
         * writes it while the test thread polls it.
         */
        volatile int closed = -1;
        WebSocket ws;

        /** Connects; with connected, waits until the module reports the client connected. */
        Ws(String query, String cookie, boolean connected) throws Exception {
            l.master().clear(VDV);
            WebSocket.Builder b = HTTP.newWebSocketBuilder();
            if (cookie != null) b.header("Cookie", cookie);
            ws = b.buildAsync(URI.create(query.startsWith("ws") ? query : "ws://127.0.0.1:" + port + B + "/ws" + query), this).get(10, TimeUnit.SECONDS);
            // VDV was cleared first, so only a report for this connection satisfies the wait.
            // Callers pass false where the server is expected to close the socket instead.
            if (connected) assertNotNull(l.waitFor(VDV, s -> s.startsWith("COMMAND CLIENT.CONNECTED-"), 10000));
        }

        Ws(String cookie) throws Exception {
            this("", cookie, true);
        }

        public CompletionStage<?> onText(WebSocket w, CharSequence text, boolean last) {
            part.append(text);
            if (last) {
                in.add(part.toString());
                part.setLength(0);
            }
            // The JDK WebSocket delivers nothing more until another message is requested.
            // Returning null is fine because the text has already been copied into part.
            w.request(1);
            return null;
        }

        public CompletionStage<?> onClose(WebSocket w, int code, String reason) {
            closed = code;
            return null;
        }

        String send(String msg, String prefix) throws Exception {
            // Waits up to 5 s for the send, then returns the first later message with the prefix.
            ws.sendText(msg, true).get(5, TimeUnit.SECONDS);
            return next(prefix);
        }

        /** The next message that starts with prefix and contains each of parts. */
        String next(String prefix, String... parts) throws Exception {
            long end = System.currentTimeMillis() + 10000;
            StringBuilder seen = new StringBuilder();
            // Each poll waits only the time left, so the whole search is bounded by 10 s. Messages
            // that do not match are dropped but recorded in seen for the failure text.
            for (String s; (s = in.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; seen.append(s).append('|')) {
                if (s.startsWith(prefix) && java.util.Arrays.stream(parts).allMatch(s::contains)) return s;
            }
            // fail throws, so this return exists only to satisfy the compiler.
            return fail("no websocket message " + prefix + String.join(",", parts) + ", got " + seen);
        }

        /** Closes, and waits until the module reports the client gone. */
        void close() throws Exception {
            l.master().clear(VDV);
            // 1000 is the normal-closure code.
            ws.sendClose(1000, "").get(5, TimeUnit.SECONDS);
            assertNotNull(l.waitFor(VDV, s -> s.startsWith("COMMAND CLIENT.DISCONNECTED-"), 10000));
        }

        void waitClosed() throws Exception {
            // Polls every 50 ms for up to 10 s; any positive code means onClose ran.
            for (long end = System.currentTimeMillis() + 10000; closed < 0 && System.currentTimeMillis() < end; ) Thread.sleep(50);
            assertTrue(closed > 0, "websocket closed");
        }
    }

    @Test
    @Order(1)
    void serverUp() throws Exception {
        // The addresses name this machine; they are used on 127.0.0.1 with their port and path.
        URI home = URI.create(fb(VDV, "?URL-HTTP", "URL-HTTP,").substring("URL-HTTP,".length()));
        assertEquals("http", home.getScheme());
        assertEquals(port, home.getPort());
        assertEquals(B + "/home", home.getPath());
        // The trailing slash asks for the home page itself; without a cookie it must redirect to
        // login.
        HttpResponse<String> r = get("http://127.0.0.1:" + port + home.getPath() + "/", null);
        assertTrue(r.headers().firstValue("Location").orElse("").endsWith(B + "/login"), "redirected to login");
        URI ws = URI.create(fb(VDV, "?URL-WS", "URL-WS,").substring("URL-WS,".length()));
        assertEquals(port, ws.getPort());
        // No cookie and no credentials, so the socket is built with connected false and must close
        // with code 1008, policy violation.
        Ws noAuth = new Ws("ws://127.0.0.1:" + port + ws.getPath(), null, false);
        noAuth.waitClosed();
        assertEquals(1008, noAuth.closed);

        assertEquals("SERVER.PROPERTY-Port," + port, fb(VDV, "?SERVER.PROPERTY-Port", "SERVER.PROPERTY-"));
        l.send(VDV, "SERVER.PROPERTY-Web-Config-Name,Server One");
        assertEquals("SERVER.PROPERTY-Web-Config-Name,Server One", fb(VDV, "?SERVER.PROPERTY-Web-Config-Name", "SERVER.PROPERTY-"));
        l.send(VDV, "SERVER.DEBUG-3");
        assertEquals("SERVER.DEBUG-3", fb(VDV, "?SERVER.DEBUG", "SERVER.DEBUG-"));
        // The level set through SERVER.DEBUG on VDV must also be what SRV reports.
        assertEquals("DEBUG-3", fb(SRV, "?DEBUG", "DEBUG-"));
        l.send(SRV, "DEBUG-1");
        assertEquals("DEBUG-1", fb(SRV, "?DEBUG", "DEBUG-"));
        // The URL SRV reports must end with this port.
        assertTrue(fb(SRV, "?URL", "URL-").matches("URL-http://.+:" + port), "manager URL");
        // Reinitialises once through VDV and once directly on SRV. Each time a fresh URL must be
        // announced and anonymous home requests must still get 302.
        for (String[] reinit : new String[][] {{VDV, "SERVER.REINIT"}, {SRV, "REINIT"}}) {
            // Clearing SRV means only a URL announced after this reinit counts.
            l.master().clear(SRV);
            l.send(reinit[0], reinit[1]);
            assertNotNull(l.waitFor(SRV, s -> s.startsWith("COMMAND URL-http://"), 10000), reinit[1]);
            assertEquals(302, get(local("/home/"), null).statusCode());
        }
    }

    @Test
    @Order(2)
    void login() throws Exception {
        HttpResponse<String> page = get(local("/login/"), null);
        // The login page must point at the public key endpoint that encrypt() uses.
        assertTrue(page.body().contains("config?publickey"), "login page");
        assertTrue(get(local("/login/config?publickey"), null).body().contains("-----BEGIN PUBLIC KEY-----"));
        // A wrong password gets "login: false" rather than an error status.
        HttpResponse<String> wrong = login("administrator", "wrong");
        assertEquals("login: false", wrong.body().trim());
        // A valid cookie is a jwt= cookie longer than 100 characters.
        cookie = loginCookie();
        assertTrue(cookie.startsWith("jwt=") && cookie.length() > 100, cookie);
    }

    @Test
    @Order(3)
    void webUi() throws Exception {
        HttpResponse<String> entry = get(local("/home/"), cookie);
        assertEquals(200, entry.statusCode());
        // The placeholder in the zip's title must have been replaced, and the zip's own body text
        // must be served.
        assertTrue(entry.body().contains("<title>AMX WebUI</title>") && entry.body().contains("UI entry"), entry.body());
        HttpResponse<String> js = get(local("/home/app.js"), cookie);
        assertEquals("var app = 1;", js.body());
        // Parameters such as charset are cut off before the media type is compared.
        assertEquals("text/javascript", js.headers().firstValue("Content-Type").orElse("").split(";")[0]);
        // Each query word (config, websocket, auth) asks for its own section of the JSON reply.
        JSONObject cfg = new JSONObject(get(local("/home/config?config&websocket&auth"), cookie).body());
        assertEquals("main", cfg.getJSONObject("config").getJSONArray("pages").getString(0));
        assertEquals(port, cfg.getJSONObject("websocket").getInt("port"));
        assertEquals(B + "/ws", cfg.getJSONObject("websocket").getString("path"));
        assertTrue(cfg.getJSONObject("auth").has("mode"));
        // The same page without a cookie must redirect to login.
        HttpResponse<String> noCookie = get(local("/home/"), null);
        assertEquals(302, noCookie.statusCode());
        assertTrue(noCookie.headers().firstValue("Location").orElse("").endsWith(B + "/login"));
    }

    @Test
    @Order(4)
    void websocket() throws Exception {
        Ws ws = new Ws(cookie);
        // The connect report must name the client host and the logged-in user exactly.
        assertNotNull(l.waitFor(VDV, "COMMAND CLIENT.CONNECTED-localhost,administrator"::equals, 10000));
        // substring(7) removes the 7 characters of "@disco ", leaving JSON.
        JSONObject disco = new JSONObject(ws.send("disco {\"params\":[\"classname\",\"guid\",\"name\",\"version\",\"auth\"]}", "@disco ").substring(7));
        assertEquals("com.evvato.duet.impl.webui.dr1_0_0.WebUI", disco.getString("classname"));
        assertEquals("JWT", disco.getJSONObject("auth").getString("mode"));
        assertFalse(disco.getString("guid").isEmpty());
        // A set with value press or release on /button/5 must show up on VDV as PUSH 5 and then
        // RELEASE 5.
        ws.send("set {\"path\":\"/button/5\",\"value\":\"press\"}", "@set ");
        assertNotNull(l.waitFor(VDV, "PUSH 5"::equals, 5000));
        ws.send("set {\"path\":\"/button/5\",\"value\":\"release\"}", "@set ");
        assertNotNull(l.waitFor(VDV, "RELEASE 5"::equals, 5000));
        // With three path parts, /button/2/6, the push shows up at 41002:2:0 instead of VDV.
        ws.send("set {\"path\":\"/button/2/6\",\"value\":\"press\"}", "@set ");
        assertNotNull(l.waitFor("41002:2:0", "PUSH 6"::equals, 5000));
        // Setting level 3 to 100 must show up as "LEVEL 3 100" and read back as 100; substring(5)
        // removes "@get ".
        ws.send("set {\"path\":\"/level/3\",\"value\":100}", "@set ");
        assertNotNull(l.waitFor(VDV, "LEVEL 3 100"::equals, 5000));
        assertEquals(100, new JSONObject(ws.send("get {\"path\":\"/level/3/level\"}", "@get ").substring(5)).getInt("value"));
        // Channel 9 is switched on from the program side. Waiting for its publish makes sure the
        // following get sees the new state.
        l.on(VDV, 9);
        ws.next("@publish ");
        assertTrue(new JSONObject(ws.send("get {\"path\":\"/button/9/channel\"}", "@get ").substring(5)).getBoolean("value"));
        ws.close();

        // Direct mode: the credentials travel in the query string, with the password encrypted as
        // the login page does it; disco must then report "Direct".
        Ws direct = new Ws("?username=administrator&password=" + URLEncoder.encode(encrypt("password"), StandardCharsets.UTF_8), null, true);
        assertTrue(direct.send("disco {\"params\":[\"auth\"]}", "@disco ").contains("Direct"));
        direct.close();
    }

    @Test
    @Order(5)
    void publish() throws Exception {
        Ws ws = new Ws(cookie);
        // Each row gives the action, the published path and the expected value text. Example:
        // setting level 2 to 300 is expected to publish 255 at /level/1/2/level.
        String[][] cases = {
            {"on", "/button/1/7/channel", "true"}, {"off", "/button/1/7/channel", "false"},
            {"level", "/level/1/2/level", "255"}, {"^TXT-7,0,Hello", "/button/1/7/text", "\"Hello\""},
            {"^BMP-7,0,icon.png", "/button/1/7/image", "\"icon.png\""}, {"^SHO-7,0", "/button/1/7/show", "false"},
            {"^ENA-7,0", "/button/1/7/enable", "false"}, {"^BSP-7,1,2,3,4", "/button/1/7/sizeposition", "{"},
            {"^PGE-main", "/page/main", "true"}, {"^PGE-main,0", "/page/main", "false"}};
        for (String[] c : cases) {
            // on, off and level use the launcher's own calls; any other row is sent to VDV as a
            // command.
            if (c[0].equals("on")) l.on(VDV, 7);
            else if (c[0].equals("off")) l.off(VDV, 7);
            else if (c[0].equals("level")) l.level(VDV, 2, 300);
            else l.send(VDV, c[0]);
            // The message must hold both the path and the value substrings. For ^BSP the expected
            // value is just "{", so the object is compared in full below.
            String p = ws.next("@publish ", "\"path\":\"" + c[1] + "\"", "\"value\":" + c[2]);
            // substring(9) removes the 9 characters of "@publish ".
            if (c[0].startsWith("^BSP")) {
                assertTrue(new JSONObject(p.substring(9)).getJSONObject("value").similar(new JSONObject("{\"left\":1,\"top\":2,\"right\":3,\"bottom\":4}")));
            }
        }
        // A channel on the second address is published under /button/2/8.
        l.on("41002:2:0", 8);
        ws.next("@publish ", "\"path\":\"/button/2/8/channel\"", "\"value\":true");
        ws.close();
    }

    @Test
    @Order(6)
    void getfile() throws Exception {
        Ws ws = new Ws(cookie);
        // substring(9) removes "@getfile "; the header must have state begin and report the
        // length.
        JSONObject head = new JSONObject(ws.send("getfile {\"path\":\"/config\",\"blocksize\":1024}", "@getfile ").substring(9));
        assertEquals("begin", head.getString("state"));
        // "block " is 6 characters. With a blocksize of 1024 the whole small file arrives in block
        // 1.
        JSONObject block = new JSONObject(ws.next("block ").substring(6));
        assertEquals(1, block.getInt("blockno"));
        String json = new String(Base64.getDecoder().decode(block.getString("data")));
        // The header's length equals the length of the base64 text in the block, not the decoded
        // byte count.
        assertEquals(head.getInt("length"), block.getString("data").length());
        assertEquals("main", new JSONObject(json).getJSONArray("pages").getString(0));
        // A block with empty data ends the transfer.
        assertEquals("", new JSONObject(ws.next("block ").substring(6)).getString("data"));
        ws.close();
        // A configuration file holding a JSON array is reported as an error.
        Files.writeString(user.resolve("array.json"), "[\"main\"]");
        // The array file is applied once the home configuration reply no longer holds a "config"
        // key.
        configure("array.json", b -> !b.contains("\"config\""));
        Ws array = new Ws(cookie);
        assertTrue(array.send("getfile {\"path\":\"/config\"}", "@getfile ").contains("error"));
        array.close();
        // Restores config.json so later tests again see the page "main".
        configure("config.json", b -> b.contains("main"));
    }

    @Test
    @Order(7)
    void clients() throws Exception {
        Ws ws = new Ws(cookie);
        // The connection time starts with 00:00: because the client has only just connected; the
        // SRV list also names the VDV address.
        assertTrue(fb(VDV, "?CLIENTS.CONNECTED", "CLIENTS.CONNECTED-").startsWith("CLIENTS.CONNECTED-1,1,localhost,administrator [JWT],00:00:"));
        assertTrue(fb(SRV, "?CONNECTED.CLIENTS", "CONNECTED.CLIENTS-").matches("CONNECTED.CLIENTS-1,1,localhost,administrator \\[JWT\\],[0-9:]+," + VDV));
        // Disconnecting by host must be reported on VDV and must close the client's socket.
        fb(VDV, "CLIENTS.CONNECTED-DISCONNECT,localhost", "CLIENT.DISCONNECTED-localhost,");
        ws.waitClosed();
        assertEquals("CLIENTS.CONNECTED-", fb(VDV, "?CLIENTS.CONNECTED", "CLIENTS.CONNECTED-"));
        Ws other = new Ws(cookie);
        // ALL closes every client, leaving the list empty.
        l.send(SRV, "CONNECTED.CLIENTS-DISCONNECT,ALL");
        other.waitClosed();
        assertEquals("CONNECTED.CLIENTS-", fb(SRV, "?CONNECTED.CLIENTS", "CONNECTED.CLIENTS-"));
    }

    @Test
    @Order(8)
    void preauthorizedClients() throws Exception {
        // The file path is set first so that ADD writes the host into it; "n/a" stands where the
        // last connect would appear.
        l.send(SRV, "PROPERTY-PreAuthClients_File," + user.resolve("preauth.csv"));
        assertEquals("CLIENTS.PREAUTH-1,1,localhost,n/a", fb(SRV, "CLIENTS.PREAUTH-ADD,localhost", "CLIENTS.PREAUTH-"));
        assertTrue(Files.readString(user.resolve("preauth.csv")).startsWith("localhost,"));
        assertEquals("CLIENTS.PREAUTH-1,1,localhost,n/a", fb(SRV, "?CLIENTS.PREAUTH", "CLIENTS.PREAUTH-"));
        // A preauthorised host gets the home page with no cookie.
        assertEquals(200, get(local("/home/"), null).statusCode());
        // Connects with no cookie; disco must report preauthorised mode.
        Ws ws = new Ws(null);
        assertTrue(ws.send("disco {\"params\":[\"auth\"]}", "@disco ").contains("Preauthorized"));
        // Removing the host must close its socket and bring the 302 back.
        assertEquals("CLIENTS.PREAUTH-", fb(SRV, "CLIENTS.PREAUTH-REMOVE,localhost", "CLIENTS.PREAUTH-"));
        ws.waitClosed();
        assertEquals(302, get(local("/home/"), null).statusCode());
        fb(SRV, "CLIENTS.PREAUTH-ADD,localhost", "CLIENTS.PREAUTH-");
        // Removal must match the host whatever its letter case.
        assertEquals("CLIENTS.PREAUTH-", fb(SRV, "CLIENTS.PREAUTH-REMOVE,LocalHost", "CLIENTS.PREAUTH-"), "removed in any letter case");
    }

    @Test
    @Order(9)
    void webConfiguration() throws Exception {
        String ui = "http://127.0.0.1:" + l.httpPort() + "/web/module/WebUI/41002/";
        String index = get(ui + "index", null).body();
        // The configuration page must show the zip field and the reinitialise button, with no ~~
        // placeholders left unfilled.
        assertTrue(index.contains("id=\"webui-resources-zip\"") && index.contains("Reinitialize Module") && !index.contains("~~"), index);
        // fetch returns the current field values as JSON.
        assertEquals(rel("ui.zip"), new JSONObject(get(ui + "fetch", null).body()).getString("webui-resources-zip"));
        Files.writeString(user.resolve("config2.json"), "{\"pages\":[\"second\"]}");
        assertEquals("Configuration apply success!", configure("config2.json", b -> b.contains("second")));
        // The module log must record the save made through the configuration tool.
        assertTrue(new JSONObject(post(ui + "log", "get").body()).getString("tbody").contains("saved from the Web Configuration Tool"));
        assertEquals("{}", post(ui + "control", "set=reinit").body());

        String srv = "http://127.0.0.1:" + l.httpPort() + "/web/module/WebServicesManager/41102/";
        assertTrue(get(srv + "index", null).body().contains("User Authentication Key"));
        Ws ws = new Ws(cookie);
        // Refreshing must list this websocket's connection; closing all must then close it.
        assertTrue(new JSONObject(get(srv + "control?get=clients.refresh", null).body()).getJSONArray("client.connections").getString(0).startsWith("localhost,"));
        assertTrue(new JSONObject(post(srv + "control", "set=clients.close.all").body()).has("client.connections"));
        ws.waitClosed();
        String key = new JSONObject(get(local("/login/config?publickey"), null).body()).getString("publickey");
        // auth.reset must return a new public key, and a cookie issued before it must be refused
        // afterwards.
        assertNotEquals(key, new JSONObject(post(srv + "control", "set=auth.reset").body()).getString("public.key"), "new key");
        assertEquals(302, get(local("/home/"), cookie).statusCode(), "old token refused");
        cookie = loginCookie();
        l.master().clear(SRV);
        // The preauth list is submitted as CSV with a header line; the single host must then be
        // reported on SRV.
        assertTrue(new JSONObject(post(srv + "control", "set=preauth.file.submit&data=" + URLEncoder.encode("CLIENT,LAST CONNECT\nhost-a\n", StandardCharsets.UTF_8)).body()).getBoolean("preauth.file.save"));
        assertNotNull(l.waitFor(SRV, "COMMAND CLIENTS.PREAUTH-1,1,host-a,n/a"::equals, 10000));
        l.master().clear(SRV);
        assertTrue(post(srv + "control", "set=reinit").body().contains("public.key"));
        assertNotNull(l.waitFor(SRV, s -> s.startsWith("COMMAND URL-"), 10000));
        // The form ends with "JKS_Password=", so each pass appends its own value.
        String form = "Protocol=HTTP&Port=" + port + "&JKS_Path=&Key_Password=&JKS_Password=";
        // The first pass sets pw1. The second posts whatever fetch reports for JKS_Password, after
        // which the stored password must still be pw1.
        for (String password : new String[] {"pw1", null}) {
            String value = password != null ? password : new JSONObject(get(srv + "fetch", null).body()).getString("JKS_Password");
            l.master().clear(SRV);
            assertEquals("Configuration apply success!", post(srv + "config", form + URLEncoder.encode(value, StandardCharsets.UTF_8)).body());
            assertNotNull(l.waitFor(SRV, s -> s.startsWith("COMMAND URL-"), 10000));
        }
        assertEquals("PROPERTY-JKS_Password,pw1", fb(SRV, "?PROPERTY-JKS_Password", "PROPERTY-JKS_Password,"), "password applied again as the page shows it");
        assertEquals("Delete configuration success!", get(srv + "delete", null).body());
    }

    @Test
    @Order(10)
    void keys() throws Exception {
        String key = fb(SRV, "?AUTH.KEY-PUBLIC", "AUTH.KEY-PUBLIC,");
        // A 2048-bit RSA public key is 294 DER bytes, which is 392 base64 characters, well above
        // the 300 required.
        assertTrue(key.matches("AUTH.KEY-PUBLIC,[A-Za-z0-9+/=]{300,}"), key);
        // The generation time must start with a yyyy-mm-dd date.
        assertTrue(fb(SRV, "?AUTH.KEY-GEN", "AUTH.KEY-GEN,").matches("AUTH.KEY-GEN,\\d{4}-\\d\\d-\\d\\d .*"));
        // The longer prefix skips any feedback line without key text.
        String regen = fb(SRV, "AUTH.KEY-REGEN", "AUTH.KEY-PUBLIC,MII");
        assertNotEquals(key, regen);
        assertEquals(302, get(local("/home/"), cookie).statusCode(), "old token refused");
        cookie = loginCookie();
        // Restarts on a new port. The regenerated key must survive, and so must the cookie signed
        // with it.
        l.stop();
        l = launch(freePort());
        assertEquals(regen, fb(SRV, "?AUTH.KEY-PUBLIC", "AUTH.KEY-PUBLIC,"), "keys kept in the registry");
        assertEquals(200, get(local("/home/"), cookie).statusCode());
    }

    @Test
    @Order(11)
    void https() throws Exception {
        // The running JDK's keytool creates a PKCS12 keystore with an RSA key for CN=localhost,
        // valid for 2 days; exit code 0 is required.
        Path ks = user.resolve("ks.p12");
        assertEquals(0, new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair", "-alias", "webui",
                "-keyalg", "RSA", "-dname", "CN=localhost", "-validity", "2", "-storetype", "PKCS12", "-keystore", ks.toString(),
                "-storepass", "secret12", "-keypass", "secret12").inheritIO().start().waitFor());
        // Keystore path (relative to /user), password and protocol are set through VDV, then a
        // reinit must make SRV announce an https URL.
        l.send(VDV, "SERVER.PROPERTY-JKS_Path," + rel("ks.p12"));
        l.send(VDV, "SERVER.PROPERTY-JKS_Password,secret12");
        l.send(VDV, "SERVER.PROPERTY-Protocol,HTTPS");
        l.master().clear(SRV);
        l.send(VDV, "SERVER.REINIT");
        assertNotNull(l.waitFor(SRV, s -> s.startsWith("COMMAND URL-https://"), 10000));
        assertTrue(fb(VDV, "?URL-HTTP", "URL-HTTP,").startsWith("URL-HTTP,https://"));
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, new TrustManager[] {new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] c, String a) {}
            public void checkServerTrusted(X509Certificate[] c, String a) {}
            public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
        }}, null);
        HttpsURLConnection c = (HttpsURLConnection) URI.create("https://127.0.0.1:" + port + B + "/login/").toURL().openConnection();
        c.setSSLSocketFactory(ssl.getSocketFactory());
        c.setHostnameVerifier((h, s) -> true);
        // The login page must be served over TLS on the same port.
        assertEquals(200, c.getResponseCode());
        assertTrue(new String(c.getInputStream().readAllBytes()).contains("config?publickey"));
    }
}
