/*
 * First step of opening a book; success only chains the detail request, and failure closes the
 * loading dialog and reports the error.
 */
package com.zalbevia.student.adapter;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.BaseResponse;
import com.zalbevia.network.ResponseCallback;

class BookOpenCallback implements ResponseCallback {

    final BookOpenRequest request;

    BookOpenCallback(BookOpenRequest request) {
        this.request = request;
    }

    @Override
    public void onSuccess(BaseResponse response) {
        // The dialog is left open here; BookDetailCallback dismisses it when the detail request
        // ends.
        request.opener.requestManager.loadBookDetail(request.book.id, request.typeId, new BookDetailCallback(this));
    }

    @Override
    public void onFailure(BaseException e, Throwable t) {
        request.opener.loadingDialog.dismiss();
        request.opener.requestManager.onError(e, t);
    }
}
