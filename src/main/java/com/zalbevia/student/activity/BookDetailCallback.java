/*
 * Handles the book-detail reply for BookDetailActivity. On success it stores the response, hands
 * the book's lessons to the lesson adapter and refreshes the views. On failure it reports the
 * error and refreshes as well.
 */
package com.zalbevia.student.activity;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.ResponseCallback;
import com.zalbevia.student.R;
import com.zalbevia.student.response.BookDetailResponse;

class BookDetailCallback implements ResponseCallback<BookDetailResponse> {


    final BookDetailActivity activity;

    BookDetailCallback(BookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(BookDetailResponse response) {
        // Kept on the activity; onFailure checks it to decide whether to show the hint.
        this.activity.bookDetail = response;
        this.activity.lessonAdapter.setLessons(this.activity.bookDetail.book.lessons);
        this.activity.refreshViews();
    }

    @Override
    public void onFailure(BaseException e, Throwable t) {
        this.activity.requestManager.handleError(e, t);
        // The no-network hint appears only when no earlier success has filled bookDetail, so a
        // failed reload leaves content already on screen uncovered.
        if (this.activity.bookDetail == null) {
            this.activity.showHintView(R.drawable.bg_nonenet, this.activity.clickListener);
        }
        this.activity.refreshViews();
    }
}
