/*
 * Routes the result of the learning tab's tag request back into BookHomeFragment.
 */
package com.zalbevia.student.fragment;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.ResponseCallback;
import com.zalbevia.student.response.BookTagListResponse;

/**
 * Result of the book tag request of the learning tab.
 */
class BookTagsCallback implements ResponseCallback<BookTagListResponse> {

    final BookHomeFragment fragment;

    BookTagsCallback(BookHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(BookTagListResponse response) {
        fragment.showTags(response);
        // The refresh state ends after the tags are shown, both on the first load and after a
        // pull.
        fragment.listView.refreshComplete();
    }

    @Override
    public void onFailure(BaseException e, Throwable t) {
        fragment.requestManager.handleError(e, t);
        // showLoadError only swaps in the hint when no tags were loaded before.
        fragment.listView.refreshFailed();
        fragment.showLoadError();
    }
}
