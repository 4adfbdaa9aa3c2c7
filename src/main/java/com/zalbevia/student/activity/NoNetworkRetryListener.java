/*
 * Retries after a network failure on the results screen. It hides the hint, shows the scroll view
 * again and calls loadData to request the results once more.
 */
package com.zalbevia.student.activity;

import android.view.View;

/**
 * Undoes showNoNetwork and loads the results again.
 */
class NoNetworkRetryListener implements View.OnClickListener {
    final CompleteActivity activity;

    NoNetworkRetryListener(CompleteActivity completeActivity) {
        this.activity = completeActivity;
    }

    @Override
    public void onClick(View view) {
        activity.hideHintView();
        activity.scrollView.setVisibility(View.VISIBLE);
        activity.loadData();
    }
}
