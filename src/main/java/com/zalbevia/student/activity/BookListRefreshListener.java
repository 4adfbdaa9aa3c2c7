/*
 * Turns a pull-down refresh on the book list into a reload of its first page.
 */
package com.zalbevia.student.activity;

import com.zalbevia.view.pulllistview.PullListView;

class BookListRefreshListener implements PullListView.OnRefreshListener {
    final BookListActivity activity;

    BookListRefreshListener(BookListActivity bookListActivity) {
        this.activity = bookListActivity;
    }

    @Override
    public void onRefresh() {
        this.activity.loadFirstPage();
    }
}
