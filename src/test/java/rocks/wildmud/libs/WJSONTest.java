/*
 * Tests for WJSON's typed getters and setters. Nested objects come back as WJSON and arrays as
 * String[] or WJSON[]. Missing keys and unparsable text give null, 0 or false instead of throwing.
 */
package rocks.wildmud.libs;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WJSONTest {

    @Test
    public void typedGettersAndSetters() {
        WJSON json = new WJSON("{\"s\":\"t\",\"i\":3,\"l\":12345678901,\"d\":1.5,\"b\":true,"
                + "\"o\":{\"k\":\"v\"},\"ss\":[\"a\",\"b\"],\"a\":[{\"k\":1},{\"k\":2}]}");
        assertEquals("t", json.string("s"));
        assertEquals(3, json.integer("i"));
        // The value is above the int range, so llong must read it as a long.
        assertEquals(12345678901L, json.llong("l"));
        assertEquals(1.5, json.doub("d"), 0);
        assertTrue(json.bool("b"));
        assertEquals("v", json.object("o").string("k"));
        assertArrayEquals(new String[] {"a", "b"}, json.strings("ss"));
        assertEquals(2, json.array("a")[1].integer("k"));

        json.set("s", "u");
        json.set("i", 4);
        json.set("b", Boolean.FALSE);
        // Setting a WJSON[] replaces the whole array, which shrinks from two elements to one.
        json.set("a", new WJSON[] {new WJSON("{\"k\":9}")});
        assertEquals("u", json.string("s"));
        assertEquals(4, json.integer("i"));
        assertFalse(json.bool("b"));
        assertEquals(1, json.array("a").length);
        assertEquals(9, json.array("a")[0].integer("k"));
    }

    @Test
    public void missingKeysAndBadTextGiveDefaults() {
        // An empty object and unparsable text must behave the same: set doesn't throw, and every
        // getter returns its default for a missing key.
        for (WJSON json : new WJSON[] {new WJSON("{}"), new WJSON("not json")}) {
            json.set("s", "u");
            assertNull(json.string("x"));
            assertEquals(0, json.integer("x"));
            assertEquals(0, json.llong("x"));
            assertEquals(0, json.doub("x"), 0);
            assertFalse(json.bool("x"));
            assertNull(json.object("x"));
            assertNull(json.strings("x"));
            assertNull(json.array("x"));
        }
        // A fresh instance built from unparsable text also gives null for the key the loop set on
        // the other instance.
        assertNull(new WJSON("not json").string("s"));
    }
}
