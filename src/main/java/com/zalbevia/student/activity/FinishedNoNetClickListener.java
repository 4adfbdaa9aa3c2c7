package com.zalbevia.student.activity;

import android.view.View;

/**
 * Retries the finished list: hides its hint, shows its loading view and loads again.
 */
class FinishedNoNetClickListener implements View.OnClickListener {
    final StudentHwListActivity activity;

    FinishedNoNetClickListener(StudentHwListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishedHintView.setVisibility(View.GONE);
        activity.showLoadingView(activity.finishedLoadingView);
        activity.loadFinished();
    }
}
