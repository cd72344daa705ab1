/*
 * Tests for the static helpers in Utility. They cover hashing, host and email parsing and price
 * formatting, and JSON getters that fall back to defaults. They also cover finding resource ids by
 * name, foreground detection from process importance, and the dialogs built on the launcher
 * activity.
 */
package rocks.wildmud.libs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.norvatec.android.AppMainTabActivity;
import com.norvatec.android.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    @Test
    public void hashesHostsEmailsAndPrices() {
        // MD5 is expected as lowercase hex and shashau as uppercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Utility.MD5("abc"));
        assertEquals("BA7816BF8F01CFEA414140DE5DAE2223B00361A396177A9CB410FF61F20015AD", Utility.shashau("abc"));
        // getHostName drops the scheme, the port and the path, and without a scheme it returns the
        // text before the first slash.
        assertEquals("www.example.com", Utility.getHostName("https://www.example.com:8080/a/b"));
        assertEquals("example.com", Utility.getHostName("example.com/a"));
        assertTrue(Utility.isValidEmail("user.name@example.com"));
        // An address whose domain has no dot is rejected.
        assertFalse(Utility.isValidEmail("u@example"));
        // Digits are grouped by thousands with commas.
        assertEquals("1,234,567", Utility.int2price(1234567));
    }

    @Test
    public void jsonGettersFallBackToDefaults() throws Exception {
        JSONObject json = new JSONObject("{\"n\":5,\"s\":\"x\"}");
        assertEquals(5, Utility.int_by_json(json, "n"));
        // A missing key gives 0 for int and long and "" for string, rather than an exception.
        assertEquals(0, Utility.int_by_json(json, "missing"));
        assertEquals(0, Utility.long_by_json(json, "missing"));
        assertEquals("", Utility.string_by_json(json, "missing"));
        // A non-boolean value gives false.
        assertFalse(Utility.bool_by_json(json, "s"));
        assertEquals("a", Utility.string_by_jsonarray(new JSONArray("[\"a\"]"), 0));
        // An index past the end of the array gives null.
        assertNull(Utility.string_by_jsonarray(new JSONArray("[\"a\"]"), 1));
    }

    @Test
    public void resourceIdsByName() {
        assertEquals(R.string.app_name, Utility.string_to_resid("app_name", R.string.class));
        // Names are looked up among the fields of the given R class, and a name that isn't found
        // gives -1.
        assertEquals(-1, Utility.string_to_resid("nothing", R.string.class));
        assertEquals(R.drawable.nav_back, Utility.getDrawableResId("nav_back"));
        assertEquals(-1, Utility.getDrawableResId("nothing"));
    }

    @Test
    public void appOnForegroundFollowsProcessImportance() {
        Context context = RuntimeEnvironment.getApplication();
        // The first check expects true with the default process list.
        assertTrue(Utility.isAppOnForeground(context));
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = context.getPackageName();
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        // Replaces the process list with one entry, for this package at background importance, so
        // the same call must now return false.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(info));
        assertFalse(Utility.isAppOnForeground(context));
    }

    /**
     * A null title skips the title check, because those alert variants show no title.
     */
    private static void assertAlert(AlertDialog dialog, String title, String message, int button, String text) {
        assertTrue(dialog.isShowing());
        ShadowAlertDialog shadow = shadowOf(dialog);
        if (title != null)
            assertEquals(title, shadow.getTitle().toString());
        assertEquals(message, shadow.getMessage().toString());
        assertEquals(text, dialog.getButton(button).getText().toString());
    }

    @Test
    public void dialogsShowTextsAndButtons() {
        Activity act = Robolectric.setupActivity(AppMainTabActivity.class);
        int neutral = DialogInterface.BUTTON_NEUTRAL;
        final boolean[] clicked = {false};
        DialogInterface.OnClickListener click = (d, w) -> clicked[0] = true;
        // Every single-button alert variant puts its button in the neutral slot.
        assertAlert(Utility.alert(act, R.string.app_name, R.string.app_name, R.string.app_name), "Norvatec", "Norvatec", neutral, "Norvatec");
        assertAlert(Utility.alert(act, R.string.app_name, R.string.app_name), null, "Norvatec", neutral, "Norvatec");
        assertAlert(Utility.alert(act, R.string.app_name, R.string.app_name, click), null, "Norvatec", neutral, "Norvatec");
        assertAlert(Utility.alert(act, "T", "M", "B", click), "T", "M", neutral, "B");
        assertAlert(Utility.alert(act, "T", "M", "B"), "T", "M", neutral, "B");
        assertAlert(Utility.alert(act, "M", "B"), null, "M", neutral, "B");
        AlertDialog left = Utility.alert(act, "M", click, "B");
        assertAlert(left, null, "M", neutral, "B");
        // The listener runs only after the main looper is idled, which is why the check on clicked
        // comes after idle.
        left.getButton(neutral).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(clicked[0]);

        // The error dialog puts its first button text on the negative slot and its second on the
        // neutral slot.
        AlertDialog error = Utility.ErrorAlertDialog(act, "T", "M", "No", "Yes", null, null);
        assertAlert(error, "T", "M", DialogInterface.BUTTON_NEGATIVE, "No");
        assertEquals("Yes", error.getButton(neutral).getText().toString());

        ProgressDialog progress = Utility.ProgressDialog(act, "Loading");
        // ProgressDialog only builds the dialog, so the test shows it itself before reading the
        // message.
        progress.show();
        assertEquals("Loading", shadowOf(progress).getMessage().toString());

        // The dialog is already showing, and its content is inflated from the given layout.
        Dialog layout = Utility.show_dialog_by_layout_id(act, R.layout.navigation_bar);
        assertTrue(layout.isShowing());
        assertNotNull(layout.findViewById(R.id.btn_right));
    }
}
