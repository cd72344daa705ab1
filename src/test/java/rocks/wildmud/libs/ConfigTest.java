/*
 * Tests for Config.instance() against the app's configuration. They cover single values, keys that
 * repeat, and sections that come back as lists of maps, and they expect null for names that don't
 * exist.
 */
package rocks.wildmud.libs;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @Test
    public void readsValuesListsAndSections() {
        Config config = Config.instance();
        assertEquals("Norvatec", config.getString("name"));
        // get returns the raw value with its two trailing spaces, while getString above returns it
        // trimmed.
        assertEquals("Norvatec  ", config.get("name"));
        // A key given more than once comes back from get as a List, in the order given.
        assertEquals(List.of("a.example", "b.example"), config.get("host"));
        assertNull(config.get("missing"));

        List<HashMap<String, String>> menu = config.getList("menu");
        assertEquals(List.of(Map.of("title", "Home", "icon", "home"), Map.of("title", "Settings")), menu);
        assertNull(config.getList("none"));
    }

    @Test
    public void getListTellsTenFromOne() {
        // Ten entries come back in order, with the tenth kept apart from the first and placed last
        // at index 9.
        List<HashMap<String, String>> list = Config.instance().getList("list");
        assertEquals(10, list.size());
        assertEquals(Map.of("a", "one"), list.get(0));
        assertEquals(Map.of("a", "ten"), list.get(9));
    }
}
