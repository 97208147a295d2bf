/*
 * Tests four helpers. ApiClient answers a request with no api.url entry with an error string
 * instead of sending it. JsonArray parses loose text into typed values. RecordStoreHelper.wrapText
 * breaks lines by KeyMap's per-character widths. WbxmlDecoder turns binary input into markup text.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.IOException;

import java.util.Hashtable;

import org.junit.Test;

public class HelpersTest {

    @Test
    public void requestWithoutApiUrlIsAnsweredWithoutSending() {
        Hashtable params = new Hashtable();
        params.put("user", "xiulan");
        // The error comes back as the return value, not as an exception, so a caller must check
        // the string it gets.
        assertEquals("-105,No [api.url] in the Hashtable", ApiClient.requestApi(params, false));
    }

    @Test
    public void jsonArrayParsesNestedValue() {
        // The text has outer spaces, an escaped quote, a nested array and an unquoted word. They
        // parse to Integer, String, JsonArray with Boolean and Double, and the bare string "x".
        JsonArray array = new JsonArray(" [1, \"a\\\"b\", [true, 2.5], x ] ");
        assertEquals(4, array.size());
        assertEquals(new Integer(1), array.get(0));
        assertEquals("a\"b", array.get(1));
        JsonArray inner = (JsonArray) array.get(2);
        assertEquals(2, inner.size());
        assertEquals(Boolean.TRUE, inner.get(0));
        assertEquals(Double.valueOf(2.5), inner.get(1));
        assertEquals("x", array.get(3));
    }

    @Test(timeout = 10000)
    public void wrapTextPutsAnOverWideCharacterOnItsOwnLine() {
        // The widths are static and shared. With a 10-pixel line, the 16-pixel wide character fits
        // only by itself. The timeout fails the test rather than hanging if the wrap loop cannot
        // advance.
        KeyMap.wideCharWidth = 16;
        KeyMap.narrowCharWidth = 8;
        ObjectList lines = RecordStoreHelper.wrapText("中a", 10);
        assertEquals(2, lines.size());
        assertEquals("中", lines.get(0));
        assertEquals("a", lines.get(1));
    }

    @Test
    public void wbxmlTextKeepsItsCharactersAndOrder() throws IOException {
        // <p>, UTF-8: inline "ab", extension "x"; then a table string "中"
        assertEquals("<p>\nab$(x)\n</p>\n", new WbxmlDecoder().decode(new byte[] {
                1, 1, 106, 0, 0x60, 3, 'a', 'b', 0, 0x40, 'x', 0, 1 }));
        assertEquals("<p>\n中\n</p>\n", new WbxmlDecoder().decode(new byte[] {
                1, 1, 106, 4, (byte) 0xe4, (byte) 0xb8, (byte) 0xad, 0, 0x60, (byte) 0x83, 0, 1 }));
        // <go href="http://"/> in a UTF-16 document
        assertEquals("<go href=\"http://\" />\n", new WbxmlDecoder().decode(new byte[] {
                1, 1, (byte) 0x87, 0x77, 0, (byte) 0xab, 0x4a, (byte) 0x8e, 1 }));
    }
}
