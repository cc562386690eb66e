/*
 * Stand-in: a BSS DCP555 conferencing DSP for part 004 (HPro_BSS_DCP555), on this machine.
 * HTTP login on 127.0.0.1:80 (the module always logs in on port 80 of the address it is given):
 * GET /api/access/login?account=U&password=P answers {"sessionID":"S"} for the right user and
 * password, else 401. Websocket on 127.0.0.1:<port> (the port DCP.REGISTER names), text frames:
 * "sessionID S" is answered WS {"status":200,"description":"login was success"} for a session the
 * login gave out, else a WS 401 status; then "subscribe|get|set {"path":P[,"value":V],"format":F}"
 * are answered "@<type> {"path":P,"value":V,"format":F}" from the kept value (an unknown path gets
 * "error":"Path not found"), every answer a line of its own. A change is published to the sessions
 * subscribed to its path: "publish {"path":P,"value":V,"format":F}".
 * It keeps a value for every path of the DSP's parameter table; a set of a line's dialer action
 * (Dial, Redial, Answer, Hangup, Hold, Resume, Delete) to 1 acts on that line's CallStatus
 * (0 Idle, 1 Initiated, 2 Ringing, 4 Answered, 5 Active, 6 Held Local), LineStatus and DialNum.
 */
package devices;

import controller.ServerDevice;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.WebSocketAdapter;
import org.eclipse.jetty.websocket.servlet.WebSocketServlet;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;

public class DcpDsp implements ServerDevice {
    public static final int LOGIN_PORT = 80;
    private static final String[] ACTIONS = { "Dial", "Redial", "Answer", "Hangup", "Hold", "Resume", "Delete" };

    private final Map<String, Object> values = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
    private final String[] lastNumber = new String[5];
    private final List<Conn> conns = new CopyOnWriteArrayList<Conn>();
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private final List<String> requests = new ArrayList<String>();
    private final ObjectMapper json = new ObjectMapper();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private volatile String user = "admin", password = "admin";
    private volatile int logins, refused;
    private Server server;

    public DcpDsp() {
        table("/Config/AnalogSettings/Channel_%d_InputGain", 16, 10);
        table("/Config/AnalogSettings/Channel_%d_PhantomPower", 16, 0);
        table("/Config/MatrixRouter/Channel_%d_AECEnable", 12, 1);
        table("/Config/MatrixRouter/Channel_%d_AGCEnable", 12, 0);
        table("/Config/MatrixRouter/AutoMixer_%d_MasterGain", 4, 0.75);
        table("/Config/MatrixRouter/AutoMixer_%d_MasterMute", 4, 0);
        for (int k = 1; k <= 4; k++) {
            table("/Config/MatrixRouter/Input_%d_AutoMixer_" + k + "_Gain", 12, 0.5);
            table("/Config/MatrixRouter/Input_%d_AutoMixer_" + k + "_Mute", 12, 0);
            table("/Config/MatrixRouter/Automixer_" + k + "_Input_%d_Connection", 12, 0);
            table("/Config/MatrixRouter/Automixer_" + k + "_Output_%d_Connection", 12, 0);
        }
        table("/Config/Channel%dLevel/Mute", 28, 0);
        table("/Config/Channel%dLevel/Level", 28, -20);
        table("/Config/Output%dLevel/Mute", 12, 0);
        table("/Config/Output%dLevel/Gain", 12, 0);
        Object[] voip = { "AutoAnswer", 0, "AutoAnswerAfter", 3, "DND", 0, "RXGain", 0, "TXGain", 0, "TxMute", 0,
                "RingVolume", 0, "DTMFVolume", 0, "LineStatus", 0, "CallerId", "", "DialNum", "", "CallStatus", 0,
                "keyPress", "None", "Dial", 0, "Hangup", 0, "Hold", 0, "Redial", 0, "Resume", 0, "Answer", 0, "Delete", 0 };
        for (int i = 0; i < voip.length; i += 2) {
            table("/Config/VoIP/Channel_%d_" + voip[i], 4, voip[i + 1]);
        }
    }

    private void table(String pattern, int count, Object initial) {
        for (int i = 1; i <= count; i++) {
            values.put(String.format(pattern, i), initial);
        }
    }

    @Override
    public int start(int port) throws Exception {
        server = new Server();
        ServerConnector ws = connector(port);
        if (port != LOGIN_PORT) {
            connector(LOGIN_PORT);
        }
        ServletContextHandler context = new ServletContextHandler();
        context.setContextPath("/");
        context.addServlet(new ServletHolder(new HttpServlet() {
            protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
                login(req, resp);
            }
        }), "/api/access/login");
        context.addServlet(new ServletHolder(new WebSocketServlet() {
            public void configure(WebSocketServletFactory factory) {
                factory.setCreator((req, resp) -> new Conn());
            }
        }), "/");
        server.setHandler(context);
        server.start();
        System.out.println("[DcpDsp] websocket on 127.0.0.1:" + ws.getLocalPort() + ", login on 127.0.0.1:" + LOGIN_PORT);
        return ws.getLocalPort();
    }

    private ServerConnector connector(int port) {
        ServerConnector c = new ServerConnector(server);
        c.setHost("127.0.0.1");
        c.setPort(port);
        server.addConnector(c);
        return c;
    }

    @Override
    public void stop() {
        timer.shutdownNow();
        try {
            if (server != null) server.stop();
        } catch (Exception e) {
            System.out.println("[DcpDsp] stop: " + e);
        }
    }

    private void login(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        resp.setContentType("application/json");
        if (user.equals(req.getParameter("account")) && password.equals(req.getParameter("password"))) {
            String id = UUID.randomUUID().toString();
            sessions.add(id);
            logins++;
            resp.getWriter().print("{\"sessionID\":\"" + id + "\"}");
        } else {
            refused++;
            resp.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
            resp.getWriter().print("{\"error\":\"login failed\"}");
        }
    }

    // A frame from the module

    private void handle(Conn c, String text) {
        int sp = text.indexOf(' ');
        String type = sp < 0 ? text : text.substring(0, sp);
        String body = sp < 0 ? "" : text.substring(sp + 1).trim();
        if (type.equals("sessionID")) {
            c.authed = sessions.contains(body);
            c.send(c.authed ? "WS {\"status\":200,\"description\":\"login was success\"}"
                    : "WS {\"status\":401,\"description\":\"invalid session\"}");
            return;
        }
        if (!c.authed || type.startsWith("@")) {
            return; // not logged in, or an acknowledgement such as @publish
        }
        Map<?, ?> m;
        try {
            m = json.readValue(body, Map.class);
        } catch (IOException e) {
            c.send("@" + type + " {\"error\":\"bad request\"}");
            return;
        }
        String path = String.valueOf(m.get("path"));
        String format = (String) m.get("format");
        synchronized (this) {
            requests.add(type + " " + path);
            if (!values.containsKey(path)) {
                c.send("@" + type + " " + message(path, null, null, "Path not found"));
                return;
            }
            if (type.equals("subscribe")) {
                c.subs.put(path, format == null ? "" : format);
            } else if (type.equals("unsubscribe")) {
                c.subs.remove(path);
            } else if (type.equals("set")) {
                change(path, m.get("value"), true);
                act(path);
            }
            c.send("@" + type + " " + message(path, values.get(path), format, null));
        }
    }

    private String message(String path, Object value, String format, String error) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("path", path);
        if (error != null) m.put("error", error);
        else m.put("value", value);
        if (format != null && format.length() > 0) m.put("format", format);
        try {
            return json.writeValueAsString(m);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A set of a line's dialer action to 1 acts on the line's call. */
    private void act(String path) {
        if (!path.startsWith("/Config/VoIP/Channel_") || number(values.get(path)) != 1) return;
        String rest = path.substring("/Config/VoIP/Channel_".length());
        int line = Integer.parseInt(rest.substring(0, rest.indexOf('_')));
        String what = rest.substring(rest.indexOf('_') + 1);
        for (String a : ACTIONS) {
            if (a.equalsIgnoreCase(what)) act(line, a);
        }
    }

    private void act(int line, String action) {
        String p = "/Config/VoIP/Channel_" + line + "_";
        int status = (int) number(values.get(p + "CallStatus"));
        String number = String.valueOf(values.get(p + "DialNum"));
        if (action.equals("Dial") && status == 0 && number.length() > 0) {
            lastNumber[line] = number;
            change(p + "CallStatus", 1, true);
            change(p + "LineStatus", 1, true);
            change(p + "CallStatus", 5, true);
        } else if (action.equals("Redial") && status == 0 && lastNumber[line] != null) {
            change(p + "DialNum", lastNumber[line], true);
            act(line, "Dial");
        } else if (action.equals("Answer") && status == 2) {
            change(p + "CallStatus", 4, true);
            change(p + "LineStatus", 1, true);
            change(p + "CallStatus", 5, true);
        } else if (action.equals("Hangup") && status != 0) {
            change(p + "CallStatus", 0, true);
            change(p + "LineStatus", 0, true);
            change(p + "CallerId", "", true);
        } else if (action.equals("Hold") && status == 5) {
            change(p + "CallStatus", 6, true);
        } else if (action.equals("Resume") && status == 6) {
            change(p + "CallStatus", 5, true);
        } else if (action.equals("Delete")) {
            change(p + "DialNum", "", true);
        }
    }

    private static double number(Object v) {
        try {
            return Double.parseDouble(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    // For the tests and the device's own side

    /**
     * A value changed on the device (its front panel, a call, another client): stored and, when
     * publish, published to the subscribed sessions. A number text on a numeric path is kept as a number.
     */
    public synchronized void change(String path, Object value, boolean publish) {
        Object old = values.get(path);
        if (old instanceof Number && value instanceof String && !Double.isNaN(number(value))) {
            double d = number(value);
            value = d == Math.rint(d) && old instanceof Integer ? (Object) Integer.valueOf((int) d) : Double.valueOf(d);
        }
        values.put(path, value);
        if (!publish || String.valueOf(old).equals(String.valueOf(value))) return;
        for (Conn c : conns) {
            String format = c.subs.get(path);
            if (format != null) c.send("publish " + message(path, value, format, null));
        }
    }

    public synchronized Object value(String path) {
        return values.get(path);
    }

    /** An incoming call on a line with the caller's id; auto-answered after AutoAnswerAfter seconds when AutoAnswer is on. */
    public synchronized boolean ring(final int line, String callerId) {
        final String p = "/Config/VoIP/Channel_" + line + "_";
        if (number(values.get(p + "CallStatus")) != 0 || number(values.get(p + "DND")) == 1) return false;
        change(p + "CallerId", callerId, true);
        change(p + "CallStatus", 2, true);
        if (number(values.get(p + "AutoAnswer")) == 1) {
            timer.schedule(new Runnable() {
                public void run() {
                    synchronized (DcpDsp.this) {
                        act(line, "Answer");
                    }
                }
            }, (long) (number(values.get(p + "AutoAnswerAfter")) * 1000), TimeUnit.MILLISECONDS);
        }
        return true;
    }

    /** The requests seen so far, as "type path" (type: subscribe, get, set, ...). */
    public synchronized List<String> requests() {
        return new ArrayList<String>(requests);
    }

    public synchronized int paths() {
        return values.size();
    }

    public void setLogin(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public int logins() {
        return logins;
    }

    public int refusedLogins() {
        return refused;
    }

    /** Open websocket sessions that logged in. */
    public int sessionsOpen() {
        int n = 0;
        for (Conn c : conns) if (c.authed) n++;
        return n;
    }

    /** Closes every websocket, as a device that drops off the network. */
    public void dropConnections() {
        for (Conn c : conns) {
            Session s = c.getSession();
            if (s != null) s.close();
        }
    }

    private class Conn extends WebSocketAdapter {
        final Map<String, String> subs = java.util.Collections.synchronizedMap(new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER));
        volatile boolean authed;

        public void onWebSocketConnect(Session s) {
            super.onWebSocketConnect(s);
            conns.add(this);
        }

        public void onWebSocketText(String text) {
            handle(this, text);
        }

        public void onWebSocketClose(int code, String reason) {
            conns.remove(this);
            super.onWebSocketClose(code, reason);
        }

        /** One message, a line of its own. */
        synchronized void send(String text) {
            try {
                if (isConnected()) getRemote().sendString(text + "\n");
            } catch (IOException e) {
                // the connection is gone
            }
        }
    }
}
