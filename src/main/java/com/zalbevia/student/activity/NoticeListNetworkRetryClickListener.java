/*
 * Click handler for the network-error retry control. It clears the hint, makes the list visible,
 * shows the loading view and reloads the notices.
 */
package com.zalbevia.student.activity;

import android.view.View;

class NoticeListNetworkRetryClickListener implements View.OnClickListener {

    final NoticeListActivity activity;

    NoticeListNetworkRetryClickListener(NoticeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideHintView();
        activity.listView.setVisibility(View.VISIBLE);
        activity.showLoadingView(activity.loadingView);
        activity.loadNotices();
    }
}
