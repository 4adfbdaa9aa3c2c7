/*
 * Clears the announcement badge and opens NoticeListActivity with 1, where the student notice
 * listener passes 2.
 */
package com.zalbevia.student.fragment;

import android.view.View;

import com.zalbevia.student.activity.NoticeListActivity;

class OrgNoticeClickListener
        implements View.OnClickListener {
    final NoticeFragment fragment;

    OrgNoticeClickListener(NoticeFragment frag) {
        fragment = frag;
    }

    @Override
    public void onClick(View v) {
        fragment.orgNoticeNew.setVisibility(View.GONE);
        NoticeListActivity.start(v.getContext(), 1);
    }
}
