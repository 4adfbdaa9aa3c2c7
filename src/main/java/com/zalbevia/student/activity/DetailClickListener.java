package com.zalbevia.student.activity;

import android.view.View;

/**
 * Opens the finished homework for review, on the screen that matches its type. Its files were
 * downloaded before the completion screen was built.
 */
class DetailClickListener implements View.OnClickListener {
    final CompleteActivity activity;

    DetailClickListener(CompleteActivity completeActivity) {
        this.activity = completeActivity;
    }

    @Override
    public void onClick(View view) {
        int type = activity.homework.type;
        if (type == 1 || type == 9 || type == 10) {
            HwContentActivity.startWithStudentHomework(activity, activity.studentHomework, activity.homework);
        } else if (type == 3 || type == 4 || type == 5) {
            VideoActivity.start(activity, activity.homeworkManager.getCurrentAnswerMediaPath(), 0, "播放视频", true);
        } else if (type == 6) {
            ClickReadActivity.startWithStudentHomework(activity, activity.studentHomework, activity.homework);
        } else if (type == 11) {
            SelectActivity.startWithRecord(activity, activity.studentHomework, activity.homework);
        } else {
            activity.showToast("暂不支持的作业类型");
        }
    }
}
