/*
 * Clears the student notice badge and opens NoticeListActivity with 2, where the announcement
 * listener passes 1.
 */
package com.zalbevia.student.fragment;

import android.view.View;

import com.zalbevia.student.activity.NoticeListActivity;

class StudentNoticeClickListener
        implements View.OnClickListener {
    final NoticeFragment fragment;

    StudentNoticeClickListener(NoticeFragment frag) {
        fragment = frag;
    }

    @Override
    public void onClick(View v) {
        fragment.studentNoticeNew.setVisibility(View.GONE);
        NoticeListActivity.start(v.getContext(), 2);
    }
}
