package com.zalbevia.student.activity;

import android.view.View;

/**
 * Retries the unfinished list: hides its hint, shows its loading view and loads again.
 */
class UnfinishedNoNetClickListener implements View.OnClickListener {
    final StudentHwListActivity activity;

    UnfinishedNoNetClickListener(StudentHwListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.unfinishedHintView.setVisibility(View.GONE);
        activity.showLoadingView(activity.unfinishedLoadingView);
        activity.loadUnfinished();
    }
}
