/*
 * Base activity for screens that share a navigation bar, adding only a helper to show text in it.
 */
package com.norvatec.android;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseActivity extends FragmentActivity {
    
    private ImageView iv_landing = null;
    private TextView tv_title = null;
    private TextView tv_subtitle = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Assumes the current layout contains tv_nav_title, and makes it visible before setting the
     * text.
     */
    protected void setNavigationTitle(String title) {
        findViewById(R.id.tv_nav_title).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.tv_nav_title)).setText(title);
    }
}
