package com.zalbevia.student.activity;

import android.view.View;

import com.zalbevia.student.response.vo.Homework;

/**
 * Opens the submitted homework in a viewer chosen by homework type.
 */
class StudentHwOpenClickListener implements View.OnClickListener {

    final StudentHwCoverActivity activity;

    StudentHwOpenClickListener(StudentHwCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.homework.type == Homework.TYPE_DUB_MERGE || activity.homework.type == Homework.TYPE_IMAGE_RECORD_VIDEO || activity.homework.type == Homework.TYPE_VIDEO_RECORD_VIDEO) {
            // The three video-producing types play the current answer media in VideoActivity,
            // starting at 0 with the title "播放视频" and true as the last argument.
            VideoActivity.start(
                    activity,
                    activity.homeworkManager.getCurrentAnswerMediaPath(),
                    0L,
                    "播放视频",
                    true);
        } else if (activity.homework.type == Homework.TYPE_IMAGE_HORIZONTAL_READ || activity.studentHomework.type == Homework.TYPE_IMAGE_VERTICAL_READ || activity.studentHomework.type == Homework.TYPE_TEXT_READ) {
            // The image and text reading types open HwContentActivity with both homework objects.
            HwContentActivity.startWithStudentHomework(activity, activity.studentHomework, activity.homework);
        } else if (activity.homework.type == Homework.TYPE_CLICK_READ) {
            // Click-read opens ClickReadActivity; mixed exercises open SelectActivity with the
            // record. Any type not matched here does nothing.
            ClickReadActivity.startWithStudentHomework(activity, activity.studentHomework, activity.homework);
        } else if (activity.homework.type == Homework.TYPE_MIX_EXERCISE) {
            SelectActivity.startWithRecord(activity, activity.studentHomework, activity.homework);
        }
    }
}
