/*
 * When the unfinished list asks for more, decides between requesting another page through
 * loadMore(1) and marking the list as complete.
 */
package com.zalbevia.student.activity;

import com.zalbevia.view.pulllistview.PullListView;

class UnfinishedMoreListener implements PullListView.OnLoadMoreListener {
    final StudentHwListActivity activity;

    UnfinishedMoreListener(StudentHwListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        // More pages exist only while the server's totalCount is above the rows shown.
        if (activity.unfinishedResponse != null && activity.unfinishedResponse.totalCount > activity.unfinishedAdapter.getCount()) {
            activity.loadMore(1);
        } else {
            // For example, totalCount 25 with 20 rows loads more, while 25 rows end here. This
            // branch is also taken before any page has loaded.
            activity.unfinishedList.setNoMore(true);
            activity.unfinishedList.loadMoreComplete();
        }
    }
}
