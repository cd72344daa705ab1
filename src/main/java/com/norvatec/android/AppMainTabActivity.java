package com.norvatec.android;

import android.os.Bundle;

import java.util.Stack;

/**
 * The launcher: keeps the app's screens in one stack and shows the top one in its container.
 */
public class AppMainTabActivity extends BaseActivity {

    /**
     * Bottom entry is the first screen; the top entry is the one shown in the container.
     */
    private final Stack<BaseFragment> mFragments = new Stack<BaseFragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        // Every launch starts with exactly one screen stacked.
        pushFragments(new MainFragment());
    }

    public void pushFragments(BaseFragment fragment) {
        // Stacked before the transaction, so the new screen's onStart already counts itself.
        mFragments.push(fragment);
        show(fragment);
    }

    /**
     * Needs at least two screens stacked, because the new top is peeked right after the pop.
     */
    public void popFragments() {
        mFragments.pop();
        show(mFragments.peek());
    }

    public int getCurrentFragmentCount() {
        return mFragments.size();
    }

    private void show(BaseFragment fragment) {
        // commit() runs later on the main looper, so the container changes only after the current
        // message finishes.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        // The top screen hears the back press first, even when it is the last one.
        mFragments.peek().onBackPressed();
        if (mFragments.size() > 1) {
            popFragments();
        } else {
            // With one screen left, the default handling finishes the activity.
            super.onBackPressed();
        }
    }
}
