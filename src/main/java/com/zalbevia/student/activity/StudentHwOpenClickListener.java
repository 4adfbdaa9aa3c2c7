package com.zalbevia.student.activity;

import android.view.View;

class StudentHwOpenClickListener implements View.OnClickListener {

    final StudentHwCoverActivity activity;

    StudentHwOpenClickListener(StudentHwCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Types 3, 4 and 5 open the current answer media as video from position 0.
        if (activity.homework.type == 4 || activity.homework.type == 3 || activity.homework.type == 5) {
            VideoActivity.start(
                    activity,
                    activity.homeworkManager.getCurrentAnswerMediaPath(),
                    0L,
                    "播放视频",
                    true);
        } else if (activity.homework.type == 1 || activity.studentHomework.type == 10 || activity.studentHomework.type == 9) {
            HwContentActivity.startWithStudentHomework(activity, activity.studentHomework, activity.homework);
        } else if (activity.homework.type == 6) {
            ClickReadActivity.startWithStudentHomework(activity, activity.studentHomework, activity.homework);
        } else if (activity.homework.type == 11) {
            // Other types fall through and nothing opens.
            SelectActivity.startWithRecord(activity, activity.studentHomework, activity.homework);
        }
    }
}
