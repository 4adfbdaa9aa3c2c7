package com.zalbevia.student.activity;

import android.view.View;

/**
 * Header back on an unfinished homework: asks before leaving, as the back key does.
 */
class DetailBackClickListener implements View.OnClickListener {
    final StudentHwDetailActivity activity;

    DetailBackClickListener(StudentHwDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showConfirmDialog("本次任务还未完成，确认退出？",
                new ExitConfirmListener(activity), new ExitCancelListener(activity));
    }
}
