package com.zalbevia.student.activity;

import android.view.View;

import com.zalbevia.student.manager.AppInfoUtil;

/**
 * No update service is known to the app, so the installed version is reported as current.
 */
class CheckUpdateClickListener implements View.OnClickListener {

    final AboutActivity activity;

    CheckUpdateClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showToast("当前已是最新版本 " + AppInfoUtil.getVersionName(activity));
    }
}
