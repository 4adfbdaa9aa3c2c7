package com.zalbevia.student.activity;

import android.view.View;

/**
 * Asks the backend for the latest version; CheckUpdateCallback offers the update or reports the
 * installed version as current.
 */
class CheckUpdateClickListener implements View.OnClickListener {

    final AboutActivity activity;

    CheckUpdateClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showLoadingDialog(null);
        activity.requestManager.checkVersion(new CheckUpdateCallback(activity));
    }
}
