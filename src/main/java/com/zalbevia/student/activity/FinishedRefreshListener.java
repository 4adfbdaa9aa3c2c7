package com.zalbevia.student.activity;

import com.zalbevia.view.pulllistview.PullListView;

class FinishedRefreshListener implements PullListView.OnRefreshListener {
    final StudentHwListActivity activity;

    FinishedRefreshListener(StudentHwListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // The load callbacks clear the adapter and refill it with the first page.
        activity.loadFinished();
    }
}
