/*
 * Retries the notice fetch from the no-network hint, undoing what showNoNetwork did before
 * fetching again.
 */
package com.zalbevia.student.fragment;

import android.view.View;

class RetryClickListener
        implements View.OnClickListener {
    final NoticeFragment fragment;

    RetryClickListener(NoticeFragment frag) {
        fragment = frag;
    }

    @Override
    public void onClick(View v) {
        fragment.hideView(fragment.noticeHintView);
        // showNoNetwork hid the list, so the list is shown again first.
        fragment.listView.setVisibility(View.VISIBLE);
        fragment.showLoading(fragment.loadingView);
        fragment.refreshNotice();
    }
}
