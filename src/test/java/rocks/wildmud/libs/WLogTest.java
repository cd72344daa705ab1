/*
 * Tests for WLog.write, reading what it logs under the tag WLog through Robolectric's log shadow.
 */
package rocks.wildmud.libs;

import static org.junit.Assert.*;

import android.util.Log;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WLogTest {

    @Test
    public void writesWithCallerAtLevelGiven() {
        ShadowLog.clear();
        // The level given here maps to Log.WARN.
        WLog.write("hello", WLog.Warning);
        WLog.write(42);
        // An unknown level of 5 logs nothing, so only two entries are expected.
        WLog.write("dropped", 5);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("WLog");
        assertEquals(2, logs.size());
        assertEquals(Log.WARN, logs.get(0).type);
        // A message is followed by the calling class, the method, the line number and a yyyy/MM/dd
        // HH:mm:ss time, separated by " | ".
        assertTrue(logs.get(0).msg, logs.get(0).msg.matches(
                "hello \\| rocks\\.wildmud\\.libs\\.WLogTest \\| writesWithCallerAtLevelGiven \\| line : \\d+ \\| \\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Without a level, the write is logged at error level, and a number is written as its
        // text.
        assertEquals(Log.ERROR, logs.get(1).type);
        assertTrue(logs.get(1).msg, logs.get(1).msg.startsWith("42 | rocks.wildmud.libs.WLogTest | "));
    }
}
