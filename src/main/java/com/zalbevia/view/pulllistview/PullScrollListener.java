package com.zalbevia.view.pulllistview;

import android.widget.AbsListView;

/**
 * Asks the list for more when a scroll comes to rest at its end.
 */
class PullScrollListener implements AbsListView.OnScrollListener {

    final PullListView listView;

    PullScrollListener(PullListView listView) {
        this.listView = listView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            listView.loadMoreIfAtEnd();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
