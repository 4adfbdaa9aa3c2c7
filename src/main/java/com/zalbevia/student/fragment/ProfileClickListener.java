/*
 * Keeps the info fragment so that, on a tap, MyProfileActivity.start gets the activity hosting it.
 */
package com.zalbevia.student.fragment;

import android.view.View;

import com.zalbevia.student.activity.MyProfileActivity;

/**
 * Settings row: opens the profile screen.
 */
class ProfileClickListener implements View.OnClickListener {
    final MyInfoFragment fragment;

    ProfileClickListener(MyInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The host is looked up at tap time, not at construction.
        MyProfileActivity.start(fragment.getActivity());
    }
}
