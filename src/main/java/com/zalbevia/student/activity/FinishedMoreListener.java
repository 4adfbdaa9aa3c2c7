/*
 * On each load-more request, either fetches another finished page with loadMore(2) or ends the
 * list's load-more.
 */
package com.zalbevia.student.activity;

import com.zalbevia.view.pulllistview.PullListView;

class FinishedMoreListener implements PullListView.OnLoadMoreListener {
    final StudentHwListActivity activity;

    FinishedMoreListener(StudentHwListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        // More pages exist only while the server's totalCount is above the rows shown.
        if (activity.finishedResponse != null && activity.finishedResponse.totalCount > activity.finishedAdapter.getCount()) {
            // Example: totalCount 25 with 20 rows loads more; 20 with 20, or no response yet, sets
            // no-more.
            activity.loadMore(2);
        } else {
            activity.finishedList.setNoMore(true);
            activity.finishedList.loadMoreComplete();
        }
    }
}
