package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Hashtable;

import org.junit.Test;

public class HelpersTest {

    @Test
    public void requestWithoutApiUrlIsAnsweredWithoutSending() {
        Hashtable params = new Hashtable();
        params.put("user", "xiulan");
        assertEquals("-105,No [api.url] in the Hashtable", ApiClient.requestApi(params, false));
    }

    @Test
    public void jsonArrayParsesNestedValue() {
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
}
