/*
 * Pull-to-refresh handler that reloads the notices; the list callbacks then clear the adapter and
 * end the refresh.
 */
package com.zalbevia.student.activity;

import com.zalbevia.view.pulllistview.PullListView;

class NoticeListRefreshListener implements PullListView.OnRefreshListener {

    final NoticeListActivity activity;

    NoticeListRefreshListener(NoticeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadNotices();
    }
}
