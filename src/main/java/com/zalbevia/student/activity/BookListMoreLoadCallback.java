/*
 * Handles responses for later pages of the book list. Success appends through showBooks without
 * clearing the adapter, then completes the load-more. Failure reports the error and fails the
 * load-more.
 */
package com.zalbevia.student.activity;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.ResponseCallback;
import com.zalbevia.student.response.BookListResponse;

class BookListMoreLoadCallback implements ResponseCallback<BookListResponse> {
    final BookListActivity activity;

    BookListMoreLoadCallback(BookListActivity bookListActivity) {
        this.activity = bookListActivity;
    }

    @Override
    public void onSuccess(BookListResponse response) {
        this.activity.showBooks(response);
        this.activity.listView.loadMoreComplete();
    }

    @Override
    public void onFailure(BaseException baseException, Throwable th) {
        this.activity.requestManager.handleError(baseException, th);
        // Only the load-more state is reset here; the items already shown and the hint view are
        // left as they are.
        this.activity.listView.loadMoreFailed();
    }
}
