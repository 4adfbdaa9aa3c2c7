package com.zalbevia.student.fragment;

import android.view.View;

import com.zalbevia.student.activity.StudentHwListActivity;

/**
 * The homework counts on the homework tab: a tap opens the homework list.
 */
class HwListOpenClickListener implements View.OnClickListener {

    final HwInfoFragment fragment;

    HwListOpenClickListener(HwInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        StudentHwListActivity.start(fragment.getActivity());
    }
}
