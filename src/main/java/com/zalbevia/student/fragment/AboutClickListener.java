/*
 * Click listener for a settings row of MyInfoFragment; a tap starts the about screen from the
 * fragment's current activity.
 */
package com.zalbevia.student.fragment;

import android.view.View;

import com.zalbevia.student.activity.AboutActivity;

/**
 * Settings row: opens the about screen.
 */
class AboutClickListener implements View.OnClickListener {
    final MyInfoFragment fragment;

    AboutClickListener(MyInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AboutActivity.start(fragment.getActivity());
    }
}
