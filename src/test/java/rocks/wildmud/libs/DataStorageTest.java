/*
 * Tests for DataStorage on the Robolectric application context. They cover the defaults for keys
 * never stored, round trips of each value type and deletion. They also check how stored JSON text
 * is converted to plain Java Lists and Maps.
 */
package rocks.wildmud.libs;

import static org.junit.Assert.*;

import android.content.Context;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataStorageTest {

    private final Context cx = RuntimeEnvironment.getApplication();

    @Test
    public void storesReadsAndDeletesValues() {
        // Defaults differ by type: a missing string is null, an int is 0, a boolean is true and a
        // long is -1.
        assertNull(DataStorage.getString(cx, "s"));
        assertEquals(0, DataStorage.getInt(cx, "i"));
        assertTrue(DataStorage.getBool(cx, "b"));
        assertEquals(-1, DataStorage.getLong(cx, "l"));

        DataStorage.setString(cx, "s", "text");
        DataStorage.setInt(cx, "i", 7);
        DataStorage.setBool(cx, "b", false);
        // A value above the int range checks that longs are stored without truncation.
        DataStorage.setLong(cx, "l", 1234567890123L);
        assertEquals("text", DataStorage.getString(cx, "s"));
        assertEquals(7, DataStorage.getInt(cx, "i"));
        assertFalse(DataStorage.getBool(cx, "b"));
        assertEquals(1234567890123L, DataStorage.getLong(cx, "l"));

        DataStorage.delString(cx, "s");
        assertNull(DataStorage.getString(cx, "s"));
    }

    @Test
    public void storesJsonArraysAsListsAndMaps() throws Exception {
        // The array mixes a number, a string, an object holding a nested array with a JSON null,
        // and an inner array, so that every branch of the conversion runs.
        DataStorage.setArrayObject(cx, "a", new JSONArray("[1,\"x\",{\"k\":[true,{\"n\":null}]},[2]]"));
        assertEquals(4, DataStorage.getJSONArray(cx, "a").length());
        // getJSON turns arrays into Lists and objects into Maps recursively, and numbers come back
        // as Integer.
        List<?> list = (List<?>) DataStorage.getJSON(cx, "a");
        assertEquals(1, list.get(0));
        assertEquals("x", list.get(1));
        List<?> nested = (List<?>) ((Map<?, ?>) list.get(2)).get("k");
        assertEquals(true, nested.get(0));
        // A JSON null member is kept as a key rather than dropped.
        assertTrue(((Map<?, ?>) nested.get(1)).containsKey("n"));
        assertEquals(List.of(2), list.get(3));

        DataStorage.setString(cx, "o", "{\"k\":\"v\"}");
        assertEquals(Map.of("k", "v"), DataStorage.getJSON(cx, "o"));
        // Object text parses through getJSON as a Map, but getJSONArray on the same text gives
        // null.
        assertNull(DataStorage.getJSONArray(cx, "o"));
        assertNull(DataStorage.getJSON(cx, "missing"));

        assertEquals(Map.of("k", List.of(1)), DataStorage.jsonStringToMap("{\"k\":[1]}"));
        // jsonStringToMap accepts only object text; array text and null both give null.
        assertNull(DataStorage.jsonStringToMap("[1]"));
        assertNull(DataStorage.jsonStringToMap(null));
    }
}
