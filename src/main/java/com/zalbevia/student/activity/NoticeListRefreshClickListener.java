package com.zalbevia.student.activity;

import android.view.View;

/**
 * Same sequence as NoticeListRetryClickListener: hide the hint view, show loading, then reload.
 */
class NoticeListRefreshClickListener implements View.OnClickListener {

    final NoticeListActivity activity;

    NoticeListRefreshClickListener(NoticeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideHintView();
        activity.showLoadingView(activity.loadingView);
        activity.loadNotices();
    }
}
