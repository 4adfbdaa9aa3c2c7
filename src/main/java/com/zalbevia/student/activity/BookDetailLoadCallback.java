/*
 * Receives the book detail request for BookDetailActivity. On success it stores the response on
 * the activity and feeds each lesson's topics into the topic adapter. On either outcome it
 * dismisses the loading dialog.
 */
package com.zalbevia.student.activity;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.ResponseCallback;
import com.zalbevia.student.R;
import com.zalbevia.student.response.BookDetailResponse;
import com.zalbevia.student.response.vo.Lesson;

class BookDetailLoadCallback implements ResponseCallback<BookDetailResponse> {
    final BookDetailActivity activity;

    BookDetailLoadCallback(BookDetailActivity bookDetailActivity) {
        this.activity = bookDetailActivity;
    }

    @Override
    public void onSuccess(BookDetailResponse response) {
        this.activity.bookDetail = response;
        // addTopics is called once per lesson, in the order the book lists its lessons.
        for (Lesson lesson : this.activity.bookDetail.book.lessons) {
            this.activity.topicAdapter.addTopics(lesson.topics);
        }
        this.activity.dismissLoadingDialog();
    }

    @Override
    public void onFailure(BaseException baseException, Throwable th) {
        this.activity.requestManager.handleError(baseException, th);
        // The no-network hint with a retry listener appears only when no detail was ever loaded,
        // so an earlier successful load stays on screen.
        if (this.activity.bookDetail == null) {
            this.activity.showHintView(R.drawable.bg_nonenet, this.activity.clickListener);
        }
        this.activity.dismissLoadingDialog();
    }
}
