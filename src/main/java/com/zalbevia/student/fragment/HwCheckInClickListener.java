package com.zalbevia.student.fragment;

import android.view.View;

import com.zalbevia.student.activity.CheckInActivity;

/**
 * The check-in entry on the homework tab: opens the check-in screen.
 */
class HwCheckInClickListener implements View.OnClickListener {

    final HwInfoFragment fragment;

    HwCheckInClickListener(HwInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        CheckInActivity.start(fragment.getActivity());
    }
}
