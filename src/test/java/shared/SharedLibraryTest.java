/*
 * Checks the shared library helpers the part modules rely on: command parsing and building with
 * quoted, escaped parameters, CSV splitting, the byte buffer, checksums, range scaling, hcontrol
 * message handling, and a property with a valid-value range checked through a running module. Each
 * test method stands alone; only the last one starts a launcher, and it stops that launcher in a
 * finally block.
 */
package shared;

import static org.junit.jupiter.api.Assertions.*;

import com.evvato.duet.impl.hcontrol.HControlUtil;
import com.evvato.itgCommon.duetComponents.range.Range;
import com.evvato.itgCommon.lang.text.ITGByteBuffer;
import com.evvato.itgCommon.moduleCommon.checkSum.CheckSumMethods;
import com.evvato.itgCommon.moduleCommon.commandProtocol.CommandProtocol;
import com.evvato.itgCommon.moduleCommon.commandUtils.CommandBuilder;
import com.evvato.itgCommon.moduleCommon.commandUtils.CommandParser;
import com.evvato.itgCommon.moduleCommon.commandUtils.InvalidNumberOfArgumentsException;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.NetLinxUtil;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.netLinxMessage.NetLinxMessageImpl;
import controller.Launcher;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** The maker's shared library: the rules the part jobs rest on, one group of cases per rule. */
class SharedLibraryTest {

    @Test
    void commandParsing() {
        CommandParser p = new CommandParser("input-HDMI, 2-b");
        // The header is upper-cased but parameters keep their case, and only the first dash splits
        // header from parameters, so "2-b" stays whole.
        assertEquals("INPUT", p.getHeader());
        assertEquals(List.of("HDMI", "2-b"), p.getParameters());
        assertTrue(p.notQueryCommand() && p.hasParameterCount(1, 2) && !p.hasParameterCount(3));
        assertThrows(InvalidNumberOfArgumentsException.class, () -> p.validateParameterCount(3));
        CommandParser q = new CommandParser(" ?vol-1");
        assertTrue(q.isQueryCommand() && q.isHeader("?VOL"));
        CommandParser bare = new CommandParser("?PROPERTIES");
        assertTrue(bare.isQueryCommand() && bare.notHasParameters());
        // A leading dash does not split, so the whole text is the header.
        assertEquals("-5", new CommandParser("-5").getHeader());
        // Inside quotes a comma is kept, a doubled quote stands for one quote, and an empty field
        // still counts as a parameter.
        assertEquals(List.of("a,b", "say \"hi\"", "", "x"), new CommandParser("NAME-\"a,b\",say \"\"hi\"\",,x").getParameters());
        assertFalse(new CommandParser("NAME-a,,b").hasParameterValueAt(1));

        NetLinxMessageImpl m = new NetLinxMessageImpl("SETUP-ip=10.1.1.1,Mode,port=80");
        assertEquals("SETUP", m.getCommand());
        // Only key=value parameters yield keys, upper-cased; the bare "Mode" is kept as it is in
        // the key-value string.
        assertEquals(List.of("IP", "PORT"), m.getParameterKeys());
        assertEquals(List.of("10.1.1.1", "80"), m.getParameterValues());
        assertEquals("IP=10.1.1.1,Mode,PORT=80", m.getParameterKvpToString());
        NetLinxMessageImpl s = new NetLinxMessageImpl("SET-<struct><a>1</a></struct>");
        assertEquals("<struct><a>1</a></struct>", s.getParameterPayload());
        assertTrue(s.isStructMessage() && m.notStructMessage());
    }

    @Test
    void escapedParametersRoundTrip() {
        assertEquals("\"a,b\"", NetLinxUtil.escapeParameter("a,b"));
        assertEquals("say \"\"hi\"\"", NetLinxUtil.escapeParameter("say \"hi\""));
        // A comma forces surrounding quotes, and each embedded quote is doubled on top of that.
        assertEquals("\"1,\"\"2\"\"\"", NetLinxUtil.escapeParameter("1,\"2\""));
        assertEquals("", NetLinxUtil.escapeParameter(null));
        List<String> values = List.of("plain", "a,b", "say \"hi\"", "", "1,\"2\"", "\"q\"", "é°");
        CommandBuilder b = new CommandBuilder("NAME", values);
        // Building then parsing returns every value unchanged, including empty and non-ASCII ones.
        assertEquals(values, new CommandParser(b.toString()).getParameters());
        assertEquals(values, NetLinxUtil.unescapeParameters(NetLinxUtil.escapeParameters(values.toArray(new String[0]))));
        // A newline also separates parameters when unescaping.
        assertEquals(List.of("a", "b"), NetLinxUtil.unescapeParameters("a\nb"));

        CommandBuilder h = new CommandBuilder("PING");
        assertEquals("PING", h.toString());
        h.setIncludeHeaderDelimiter(true);
        assertEquals("PING-", h.toString());
        h.addParameter("Port", "80");
        h.addParameter("Name", "A,B", ":");
        // The custom separator joins key and value, and the comma in the value forces quotes
        // around the whole pair.
        assertEquals("PING-Port=80,\"Name:A,B\"", h.toString());
        assertEquals("VOL-5,6", CommandBuilder.toString("VOL", "5,6"));
        assertEquals("A", NetLinxUtil.getCommandName("A-B-C"));
        assertEquals("B-C", NetLinxUtil.getCommandValue("A-B-C"));
        // With no dash the value is empty and the name is the whole text.
        assertEquals("", NetLinxUtil.getCommandValue("ABC"));
    }

    @Test
    void csvValues() {
        assertEquals(List.of("a", "b,c", "d \"e\"", "", "f"), CommandProtocol.parseCSVValue('"', "a,\"b,c\",\"d \"\"e\"\"\",,f"));
        // A lone comma gives two empty fields; null gives an empty list.
        assertEquals(List.of("", ""), CommandProtocol.parseCSVValue('"', ","));
        assertEquals(List.of("x y"), CommandProtocol.parseCSVValue('"', "x y"));
        assertTrue(CommandProtocol.parseCSVValue('"', null).isEmpty());
    }

    @Test
    void byteBuffer() {
        ITGByteBuffer h = new ITGByteBuffer(0xb3);
        assertArrayEquals(new byte[] {(byte) 0xB3}, h.toByteArray());
        byte[] all = new byte[256];
        for (int i = 0; i < 256; i++) all[i] = (byte) i;
        ITGByteBuffer b = new ITGByteBuffer(all);
        // Every byte value, 0x80 and above included, survives a round trip through the buffer's
        // text form.
        assertArrayEquals(all, new ITGByteBuffer().append(b.toString()).toByteArray(), "bytes >= 0x80 survive text");
        // Since all[i] equals i, each single byte is found at its own value, while the pair 0xFF,0
        // is absent because 0xFF is the last byte.
        assertEquals(0xB3, b.indexof(h.toByteArray()));
        assertEquals(0xFF, b.indexof(new byte[] {(byte) 0xFF}));
        assertEquals(-1, b.indexof(new byte[] {(byte) 0xFF, 0}));

        // Layout: "xx" at 0–1, 0xB3 at 2, "C203D6" at 3–8, CR at 9, "rest" from 10.
        ITGByteBuffer r = new ITGByteBuffer().append("xx").append(0xb3).append("C203D6").append('\r').append("rest");
        assertEquals(2, r.indexof(h.toByteArray()));
        assertEquals(3, r.indexof("C203D6"));
        assertEquals("C203D6", r.substring(3, 9).toString());
        assertEquals("rest", r.substring(10).toString());
        r.delete(0, 2);
        assertEquals(0, r.indexof(h.toByteArray()));
        // After the first two bytes are removed, delete(8) removes the leading 8 bytes (0xB3, six
        // characters, CR), leaving "rest".
        r.delete(8);
        assertEquals("rest", r.toString());
        // An end past the length is clamped, while substring on "re" past its end throws.
        r.delete(2, 99);
        assertEquals("re", r.toString());
        assertEquals("B3 30 0D", new ITGByteBuffer(0xb3).append('0').append('\r').toHex());
        assertThrows(IndexOutOfBoundsException.class, () -> r.substring(1, 3));
    }

    @Test
    void necChecksum() throws Exception {
        // NEC power status read: SOH '0' 'A' '0' 'A' '0' '6' STX "01D6" ETX, block check 0x74, CR
        byte[] frame = {0x01, '0', 'A', '0', 'A', '0', '6', 0x02, '0', '1', 'D', '6', 0x03};
        ITGByteBuffer b = new ITGByteBuffer(frame);
        // XOR over every byte after SOH gives 0x74, and checksum05 on the whole frame gives the
        // same, so the leading SOH is left out of its sum.
        assertArrayEquals(new byte[] {0x74}, CheckSumMethods.checksumXOR(b.substring(1).toByteArray()));
        assertArrayEquals(new byte[] {0x74}, CheckSumMethods.checksum05(frame));
        byte[] high = {0x01, (byte) 0x80, (byte) 0xC3, 0x03};
        assertArrayEquals(new byte[] {0x40}, CheckSumMethods.checksum05(high));
        assertArrayEquals(CheckSumMethods.checksum05(high), CheckSumMethods.checksum08(high));
    }

    @Test
    void rangeScaling() {
        ITGLogger log = new ITGLogger(this);
        Range panel = new Range(0, 255, 1, log);
        for (double[] d : new double[][] {{-7200, 1200}, {0, 100}, {0, 31}, {0, 64}}) {
            Range dev = new Range(d[0], d[1], 1, log);
            double last = d[0];
            // Inputs from -5 to 260 cover values below and above the panel range, which must clamp
            // to the device ends while the scaled value never decreases.
            for (int p = -5; p <= 260; p++) {
                panel.setCurrentValue(p);
                double v = dev.getScaledValue(panel);
                assertTrue(v >= last && v <= d[1], "monotonic, in range");
                last = v;
                if (p <= 0) assertEquals(d[0], v);
                if (p >= 255) assertEquals(d[1], v);
            }
            dev.setCurrentValue(d[0] - 1);
            assertEquals(0, panel.getScaledValue(dev));
            dev.setCurrentValue(d[1]);
            assertEquals(255, panel.getScaledValue(dev));
        }
        Range dsp = new Range(-7200, 1200, 1, log), pct = new Range(0, 100, 1, log);
        panel.setCurrentValue(128);
        // -7200 + 128/255 × 8400 = -2983.5…, rounded to -2984; 128/255 × 100 = 50.2 rounds to 50,
        // and 20/100 × 255 = 51.
        assertEquals(-2984, dsp.getScaledValue(panel));
        assertEquals(50, pct.getScaledValue(panel));
        pct.setCurrentValue(20);
        assertEquals(51, panel.getScaledValue(pct));
        Range sharp = new Range(0, 31, 1, 16, log);
        // The fifth argument gives the current value 16, and 16/31 × 255 = 131.6 rounds to 132.
        assertEquals(132, panel.getScaledValue(sharp));
        // A position above the maximum is clamped to 255, and getValue(-1) gives 0.
        panel.setPosition(300);
        assertEquals(255, panel.getCurrentValue());
        assertEquals(0, panel.getValue(-1));
        // Ten steps of 0.5 from 0 give 5.
        assertEquals(5, new Range(0, 10, 0.5, log).getValueForOffset(10));
    }

    @Test
    void hcontrolMessages() throws Exception {
        String set = "set [{\"path\":\"/a\",\"value\":1},{\"path\":\"/b\"}]";
        assertEquals("set", HControlUtil.getHControlMessageName(set));
        // A message is a lowercase name, a space, then JSON that may be an array or a single
        // object; a bare number yields no objects.
        List<JSONObject> objs = HControlUtil.parseHControlJson(HControlUtil.getHControlMessageJSON(set));
        assertEquals(2, objs.size());
        assertEquals("/b", objs.get(1).getString("path"));
        assertEquals("/a", HControlUtil.parseHControlJson("{\"path\":\"/a\"}").get(0).getString("path"));
        assertTrue(HControlUtil.parseHControlJson("42").isEmpty());
        for (String bad : new String[] {"SET {}", "put {}", "   "}) {
            // An upper-case name, the name "put" and a blank string all give an empty name and
            // empty JSON.
            assertEquals("", HControlUtil.getHControlMessageName(bad));
            assertEquals("", HControlUtil.getHControlMessageJSON(bad));
        }
        StringWriter w = new StringWriter();
        HControlUtil.sendHControlResponse("@set ", objs, new PrintWriter(w, true));
        HControlUtil.sendHControlResponse("", objs.get(0), new PrintWriter(w, true));
        // Each object is written after the prefix with no separator; the call with an empty prefix
        // adds nothing.
        assertEquals("@set " + objs.get(0) + "@set " + objs.get(1), w.toString());
    }

    /** A property with valid values (Poll_Time's default 0,1000..60000) through a module's command device. */
    @Test
    void propertyValidValues() {
        String vd = "41106:1:0";
        Properties p = new Properties();
        p.setProperty("parts", "006");
        p.setProperty("http.port", "0");
        p.setProperty("006.folder", "006_dr100");
        p.setProperty("006.Duet-Device", vd);
        p.setProperty("006.Physical-Device", "5001:16:0");
        p.setProperty("006.Device-Category", "serial");
        p.setProperty("006.device", "devices.EikiProjector");
        Launcher l = Launcher.start(p);
        try {
            assertNotNull(l.waitFor(vd, "ON 252"::equals, 30000), "data initialized");
            l.send(vd, "PROPERTY-Poll_Time,500");
            // 500 falls between the allowed 0 and the 1000–60000 range, so it is refused and the
            // reply carries the valid-values text, quoted because it contains a comma.
            assertNotNull(l.waitFor(vd, "COMMAND PROPERTY_INVALID-Poll_Time,500,\"0,1000 >= # =< 60000\""::equals, 5000), l.output(vd).toString());
            for (String v : new String[] {"0", "60000", "1000"}) {
                l.master().clear(vd);
                // The property name is matched without regard to case, so "poll_time" sets
                // Poll_Time.
                l.send(vd, "PROPERTY-poll_time," + v);
                l.send(vd, "?PROPERTY-Poll_Time");
                assertNotNull(l.waitFor(vd, ("COMMAND PROPERTY-Poll_Time," + v)::equals, 5000), l.output(vd).toString());
            }
            l.master().clear(vd);
            l.send(vd, "PROPERTY-Poll_Time,60001");
            // The last query still answers 1000, so neither the refused 60001 nor this command
            // without a value changed Poll_Time.
            l.send(vd, "PROPERTY-Poll_Time");
            l.send(vd, "PROPERTY-Label,\"Room 1, left\"");
            l.send(vd, "?PROPERTY-Label");
            // A value with a comma is stored whole and echoed back in quotes.
            assertNotNull(l.waitFor(vd, "COMMAND PROPERTY-Label,\"Room 1, left\""::equals, 5000), l.output(vd).toString());
            assertTrue(l.output(vd).stream().anyMatch(s -> s.startsWith("COMMAND PROPERTY_INVALID-Poll_Time,60001,")));
            l.send(vd, "?PROPERTY-Poll_Time");
            assertNotNull(l.waitFor(vd, "COMMAND PROPERTY-Poll_Time,1000"::equals, 5000), l.output(vd).toString());
        } finally {
            l.stop();
        }
    }
}
