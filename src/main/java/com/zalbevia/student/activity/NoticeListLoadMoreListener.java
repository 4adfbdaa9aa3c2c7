/*
 * When the pull list asks for more rows, decides whether the current tab still has unfetched
 * notices, and either requests more or marks the list exhausted.
 */
package com.zalbevia.student.activity;

import com.zalbevia.view.pulllistview.PullListView;

class NoticeListLoadMoreListener implements PullListView.OnLoadMoreListener {

    final NoticeListActivity activity;

    NoticeListLoadMoreListener(NoticeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        // Type 1 pages organisation notices; any other value is treated as student notices.
        if (activity.noticeType == 1) {
            // More rows remain only while the server's total exceeds the rows already in the
            // adapter. For example, a total of 25 with 20 shown asks for more, while 20 of 20
            // stops. Before the first response arrives, nothing is loaded.
            if (activity.orgNotices != null && activity.orgNotices.totalCount > activity.orgAdapter.getCount()) {
                activity.loadMore(1);
            } else {
                activity.listView.setNoMore(true);
                activity.showToast("没有更多公告了");
                activity.listView.loadMoreComplete();
            }
        } else {
            if (activity.studentNotices != null && activity.studentNotices.totalCount > activity.studentAdapter.getCount()) {
                activity.loadMore(2);
            } else {
                activity.listView.setNoMore(true);
                activity.showToast("没有更多通知了");
                activity.listView.loadMoreComplete();
            }
        }
    }
}
