package com.zalbevia.student.activity;

import android.view.View;

class NoticeListRetryClickListener implements View.OnClickListener {

    final NoticeListActivity activity;

    NoticeListRetryClickListener(NoticeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The hint view is hidden before the loading view is shown, so the two never overlap.
        activity.hideHintView();
        activity.showLoadingView(activity.loadingView);
        activity.loadNotices();
    }
}
