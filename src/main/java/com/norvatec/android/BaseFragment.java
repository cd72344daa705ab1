/*
 * Base fragment that stores navigation-bar settings (title, right button) through its setters and
 * applies them to its own view in onStart. The back button appears only when the hosting
 * AppMainTabActivity reports more than one fragment. Pressing it hides the soft keyboard before
 * popping. Settings must be made before onStart runs, because they are read only there.
 */
package com.norvatec.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

public class BaseFragment extends Fragment {

    /**
     * Stays null when the host is not an AppMainTabActivity, because the failed cast is caught in
     * onCreate.
     */
    protected AppMainTabActivity mActivity = null;

    private String mTitle = null;
    private SpannableString mSpannableTitle = null;

    /**
     * -1 marks no icon; the right button shows only when both an icon and a listener are set.
     */
    private int mRightButtonResource = -1;
    private View.OnClickListener mRightButtonListener = null;
    private boolean mRightButtonSelect = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            this.mActivity = (AppMainTabActivity)getActivity();
        } catch (Exception ex){}
    }

    protected void setTitle(SpannableString title) {
        this.mSpannableTitle = title;
    }

    protected void setTitle(String title) {
        this.mTitle = title;
    }

    protected void setRightButton(int res, View.OnClickListener listener) {
        this.mRightButtonResource = res;
        this.mRightButtonListener = listener;
    }

    protected void setRightButtonSelect(boolean selected) {
        this.mRightButtonSelect = selected;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Set back button
        ImageButton btn_back = getView().findViewById(R.id.btn_back);
        if (btn_back == null) {
        } else {
            // Depends on mActivity being set; with one fragment or fewer the button is hidden but
            // keeps its space.
            if (mActivity.getCurrentFragmentCount() > 1) {
                btn_back.setVisibility(View.VISIBLE);
                btn_back.setImageResource(R.drawable.nav_back);
                btn_back.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        BaseFragment.this.hide_keyboard();
                        BaseFragment.this.mActivity.popFragments();
                    }
                });
            } else {
                btn_back.setVisibility(View.INVISIBLE);
            }
        }

        // Set title
        TextView tv_title = getView().findViewById(R.id.tv_nav_title);
        if (tv_title == null) {

        } else if (mTitle != null || mSpannableTitle != null) {
            if (mTitle != null) {
                tv_title.setText(mTitle);
                tv_title.setVisibility(View.VISIBLE);
            } else if (mSpannableTitle != null) {
                tv_title.setText(mSpannableTitle);
                tv_title.setVisibility(View.VISIBLE);
            } else {
                tv_title.setVisibility(View.INVISIBLE);
            }
        }

        // Set right button
        ImageButton btn_right = getView().findViewById(R.id.btn_right);
        if (btn_right == null) {

        } else if (mRightButtonResource != -1 && mRightButtonListener != null) {
            btn_right.setImageResource(mRightButtonResource);
            btn_right.setOnClickListener(mRightButtonListener);
            btn_right.setSelected(mRightButtonSelect);
            btn_right.setVisibility(View.VISIBLE);
        } else {
            btn_right.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides the keyboard from whichever view in the activity holds focus, and does nothing when no
     * view is focused.
     */
    private void hide_keyboard() {
        InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // getCurrentFocus may return null even when the input method accepts text.
        if(imm.isAcceptingText() && mActivity.getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Empty by default; subclasses may override it.
     */
    public void onBackPressed() {
    }

    /**
     * Overrides the Fragment callback with an empty body, so results are dropped unless a subclass
     * overrides it again.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
