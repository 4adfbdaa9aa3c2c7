/*
 * Decides on a pull-up whether to fetch another page of books or to end paging.
 */
package com.zalbevia.student.activity;

import com.zalbevia.view.pulllistview.PullListView;

class BookListLoadMoreListener implements PullListView.OnLoadMoreListener {
    final BookListActivity activity;

    BookListLoadMoreListener(BookListActivity bookListActivity) {
        this.activity = bookListActivity;
    }

    @Override
    public void onLoadMore() {
        // Example: totalCount 20 with 20 items loaded marks the list as having no more, toasts,
        // and completes the load-more without any request.
        if (this.activity.listResponse.totalCount <= this.activity.adapter.getDataCount()) {
            this.activity.listView.setNoMore(true);
            this.activity.showToast("没有更多了");
            this.activity.listView.loadMoreComplete();
            return;
        }
        this.activity.loadNextPage();
    }
}
