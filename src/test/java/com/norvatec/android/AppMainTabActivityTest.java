/*
 * Robolectric tests of the activity's screen stack and its navigation bar. Each test starts the
 * launcher activity, pushes Screen fragments through pushFragments, lets the main looper run the
 * pending fragment transactions, and then reads the title, back button and right button from the
 * shown view. The stack count, back presses and the finishing state are checked through the
 * activity's own methods.
 */
package com.norvatec.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppMainTabActivityTest {

    /**
     * Minimal screen on the navigation bar layout that records whether the activity passed a back
     * press on to it.
     */
    public static class Screen extends BaseFragment {
        boolean backPressed = false;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.navigation_bar, container, false);
        }

        @Override
        public void onBackPressed() {
            backPressed = true;
        }
    }

    private AppMainTabActivity activity;

    @Before
    public void start() {
        // Fragment transactions commit later on the main looper, so the first screen has no view
        // until the looper is idled.
        activity = Robolectric.setupActivity(AppMainTabActivity.class);
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles after pushing so that the returned screen's view exists for the checks that follow.
     */
    private Screen push(Screen screen) {
        activity.pushFragments(screen);
        idle();
        return screen;
    }

    /**
     * The cast is unchecked; a wrong T fails with a ClassCastException at the call site, not here.
     */
    private <T extends View> T view(BaseFragment fragment, int id) {
        return (T) fragment.getView().findViewById(id);
    }

    @Test
    public void startShowsFirstScreenTitledWithAppName() {
        assertEquals(1, activity.getCurrentFragmentCount());
        assertEquals("Norvatec", ((TextView) activity.findViewById(R.id.tv_nav_title)).getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_back).getVisibility());
    }

    @Test
    public void navigationBarAppliesTitleAndRightButton() {
        Screen both = new Screen();
        // Both a plain and a spannable title are set, and the check below expects the plain one to
        // be the one shown.
        both.setTitle("plain");
        both.setTitle(new SpannableString("spannable"));
        final boolean[] clicked = {false};
        both.setRightButton(R.drawable.nav_back, v -> clicked[0] = true);
        // Marks the right button as selected, which the view must report through isSelected.
        both.setRightButtonSelect(true);
        push(both);
        assertEquals("plain", this.<TextView>view(both, R.id.tv_nav_title).getText().toString());
        ImageButton right = view(both, R.id.btn_right);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertTrue(right.isSelected());
        assertEquals(R.drawable.nav_back, shadowOf(right.getDrawable()).getCreatedFromResId());
        right.performClick();
        assertTrue(clicked[0]);

        // With only a spannable title, that title is shown, and a right button that was never
        // selected stays unselected.
        Screen spannable = new Screen();
        spannable.setTitle(new SpannableString("spannable"));
        spannable.setRightButton(R.drawable.nav_back, v -> {});
        push(spannable);
        assertEquals("spannable", this.<TextView>view(spannable, R.id.tv_nav_title).getText().toString());
        assertFalse(this.<ImageButton>view(spannable, R.id.btn_right).isSelected());

        // A screen with neither a title nor a right button shows an empty title and keeps the
        // right button invisible.
        Screen neither = push(new Screen());
        assertEquals("", this.<TextView>view(neither, R.id.tv_nav_title).getText().toString());
        assertEquals(View.INVISIBLE, this.<View>view(neither, R.id.btn_right).getVisibility());
    }

    @Test
    public void backButtonAndBackPressPopToFirstScreen() {
        Screen second = push(new Screen());
        assertEquals(2, activity.getCurrentFragmentCount());
        // The back button is visible only while more than one screen is stacked; on the first
        // screen it stays invisible.
        View back = view(second, R.id.btn_back);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        idle();
        assertEquals(1, activity.getCurrentFragmentCount());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_back).getVisibility());
        assertEquals("Norvatec", ((TextView) activity.findViewById(R.id.tv_nav_title)).getText().toString());

        // A back press reaches the top screen's onBackPressed first and then pops it while more
        // than one screen remains.
        Screen third = push(new Screen());
        activity.onBackPressed();
        idle();
        assertTrue(third.backPressed);
        assertEquals(1, activity.getCurrentFragmentCount());
        assertFalse(activity.isFinishing());
        // With one screen left the press falls through to the default handling, which finishes the
        // activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void setNavigationTitleShowsTitle() {
        activity.setNavigationTitle("Hello");
        assertEquals("Hello", ((TextView) activity.findViewById(R.id.tv_nav_title)).getText().toString());
    }
}
