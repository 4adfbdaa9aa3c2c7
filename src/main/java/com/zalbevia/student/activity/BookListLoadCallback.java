/*
 * Handles the first-page book list response for BookListActivity. Both paths hide the loading view
 * first. Success replaces the adapter contents and ends the pull-to-refresh. Failure reports the
 * error and marks the refresh failed.
 */
package com.zalbevia.student.activity;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.ResponseCallback;
import com.zalbevia.student.R;
import com.zalbevia.student.response.BookListResponse;

class BookListLoadCallback implements ResponseCallback<BookListResponse> {
    final BookListActivity activity;

    BookListLoadCallback(BookListActivity bookListActivity) {
        this.activity = bookListActivity;
    }

    @Override
    public void onSuccess(BookListResponse response) {
        this.activity.hideLoadingView(this.activity.loadingView);
        // Clearing before showBooks makes a refresh replace the list rather than add to it.
        this.activity.adapter.clear();
        this.activity.showBooks(response);
        this.activity.listView.refreshComplete();
        // An empty result shows the no-book hint, with no click listener.
        if (this.activity.adapter.getCount() <= 0) {
            this.activity.showHintView(R.drawable.bg_nonebook, null);
        }
    }

    @Override
    public void onFailure(BaseException baseException, Throwable th) {
        this.activity.hideLoadingView(this.activity.loadingView);
        this.activity.requestManager.handleError(baseException, th);
        this.activity.listView.refreshFailed();
        // The retry hint appears only while no list response is held yet, and its listener reloads
        // the first page.
        if (this.activity.listResponse == null) {
            this.activity.showHintView(R.drawable.bg_nonenet, new BookListRetryListener(this));
        }
    }
}
