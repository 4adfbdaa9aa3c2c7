/*
 * Keeps the info fragment only to reach its host activity, which CheckInActivity.start receives
 * when the tap arrives.
 */
package com.zalbevia.student.fragment;

import android.view.View;

import com.zalbevia.student.activity.CheckInActivity;

/**
 * Credit row: opens the daily check-in screen.
 */
class CreditClickListener implements View.OnClickListener {
    final MyInfoFragment fragment;

    CreditClickListener(MyInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // getActivity() is read at tap time, so it reflects the fragment's current host.
        CheckInActivity.start(fragment.getActivity());
    }
}
