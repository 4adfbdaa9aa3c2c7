package com.zalbevia.student.activity;

import android.view.View;

/**
 * Start button: opens the screen that matches homework.type.
 */
class HwStartClickListener implements View.OnClickListener{
    final StudentHwCoverActivity activity;
    HwStartClickListener(StudentHwCoverActivity activity_){
        activity = activity_;
    }
    @Override
    public void onClick(View v) {
        // Types 3, 4 and 5 play the current answer media.
        if(activity.homework.type == 4||activity.homework.type == 3||activity.homework.type == 5) {
            VideoActivity.start(activity, activity.homeworkManager.getCurrentAnswerMediaPath(), 0, "播放视频", true);
        }else if(activity.homework.type == 6){
            ClickReadActivity.startWithStudentHomework(activity,activity.studentHomework,activity.homework);
        }else if(activity.homework.type == 11) {
            SelectActivity.startWithRecord(activity, activity.studentHomework, activity.homework);
        }else
            HwContentActivity.startWithStudentHomework(activity,activity.studentHomework,activity.homework);
    }
}
