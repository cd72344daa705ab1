/*
 * First screen the activity pushes when it is created; it titles itself with the app_name string
 * and uses the navigation_bar layout as its whole view.
 */
package com.norvatec.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The first screen: the navigation bar titled with the app's name.
 */
public class MainFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the title is set before the bar is inflated.
        setTitle(getString(R.string.app_name));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.navigation_bar, container, false);
    }
}
