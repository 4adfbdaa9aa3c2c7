package com.zalbevia.student.fragment;

import com.zalbevia.view.pulllistview.PullListView;

/**
 * Pull-to-refresh on the homework tab reloads the student info.
 */
class HwInfoRefreshListener implements PullListView.OnRefreshListener {

    final HwInfoFragment fragment;

    HwInfoRefreshListener(HwInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.loadStudentInfo();
    }
}
