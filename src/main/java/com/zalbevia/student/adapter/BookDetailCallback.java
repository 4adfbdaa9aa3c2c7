/*
 * Second step of opening a book: it receives the book detail, closes the loading dialog opened for
 * the request, and either starts the detail screen or hands the error to the request manager.
 */
package com.zalbevia.student.adapter;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.ResponseCallback;
import com.zalbevia.student.activity.BookDetailActivity;
import com.zalbevia.student.response.BookDetailResponse;

class BookDetailCallback implements ResponseCallback<BookDetailResponse> {

    final BookOpenCallback openCallback;

    BookDetailCallback(BookOpenCallback openCallback) {
        this.openCallback = openCallback;
    }

    @Override
    public void onSuccess(BookDetailResponse response) {
        // Dismissed on both paths, so the dialog does not outlive the request.
        openCallback.request.opener.loadingDialog.dismiss();
        BookDetailActivity.start(openCallback.request.context, response.book);
    }

    @Override
    public void onFailure(BaseException e, Throwable t) {
        openCallback.request.opener.loadingDialog.dismiss();
        openCallback.request.opener.requestManager.onError(e, t);
    }
}
