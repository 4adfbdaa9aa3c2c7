/*
 * Leaves the vertical reader for the homework content screen, stopping audio first; it is ignored
 * while auto-playing.
 */
package com.zalbevia.student.activity;

import android.view.View;

import com.zalbevia.student.response.vo.StudentHomework;

class VerticalReadHomeworkClickListener implements android.view.View.OnClickListener {
    final VerticalReadActivity activity;

    VerticalReadHomeworkClickListener(VerticalReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!activity.autoPlaying) {
            activity.audioPlayer.stop();
            // Without an existing student homework, a new one is built from the activity's
            // homework, with id 0 and status 1, before it is handed to homeworkManager.
            if (activity.studentHomework == null) {
                activity.studentHomework = new StudentHomework();
                activity.studentHomework.id = 0;
                activity.studentHomework.status = 1;
                activity.studentHomework.homeworkId = activity.homework.id;
                activity.studentHomework.type = (byte) activity.homeworkType;
            }
            activity.homeworkManager.setStudentHomework(activity.studentHomework);
            HwContentActivity.startFromVertical(view.getContext(), activity.homework, true);

            activity.finish();
        }
    }
}
