package com.zalbevia.student.fragment;

import android.view.View;

/**
 * The no-network hint of the learning tab: a tap loads again.
 */
class BookHomeRetryClickListener implements View.OnClickListener {

    final BookHomeFragment fragment;

    BookHomeRetryClickListener(BookHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.retryLoad();
    }
}
