package com.zalbevia.student.fragment;

import android.view.View;

import com.zalbevia.student.activity.MyWorksActivity;

/**
 * Settings row "my works": opens the list of the student's works (exercises).
 */
class WorkClickListener implements View.OnClickListener {
    final MyInfoFragment fragment;

    WorkClickListener(MyInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MyWorksActivity.start(fragment.getActivity());
    }
}
