/*
 * Retry action on the book list's no-network hint. It hides the hint, shows the loading view and
 * reloads the first page, reaching the activity through the BookListLoadCallback that created it.
 */
package com.zalbevia.student.activity;

import android.view.View;

class BookListRetryListener implements View.OnClickListener {
    final BookListLoadCallback callback;

    BookListRetryListener(BookListLoadCallback bookListLoadCallback) {
        this.callback = bookListLoadCallback;
    }

    @Override
    public void onClick(View view) {
        this.callback.activity.hideHintView();
        this.callback.activity.showLoadingView(this.callback.activity.loadingView);
        this.callback.activity.loadFirstPage();
    }
}
