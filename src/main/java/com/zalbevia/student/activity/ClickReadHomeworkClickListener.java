package com.zalbevia.student.activity;

import android.view.View;

import com.zalbevia.student.response.vo.StudentHomework;

class ClickReadHomeworkClickListener implements View.OnClickListener {
    final ClickReadActivity activity;

    ClickReadHomeworkClickListener(ClickReadActivity clickReadActivity) {
        this.activity = clickReadActivity;
    }

    @Override
    public void onClick(View view) {
        // Ignored in reading mode. A missing student homework is made locally with id 0 and status
        // 1, so the submit confirmation creates it before uploading. The homework is set to mode 2 and
        // reopened.
        if (!this.activity.isReading) {
            this.activity.audioPlayer.stop();
            if (this.activity.studentHomework == null) {
                this.activity.studentHomework = new StudentHomework();
                this.activity.studentHomework.id = 0;
                this.activity.studentHomework.status = 1;
                this.activity.studentHomework.homeworkId = this.activity.homework.id;
                this.activity.studentHomework.type = this.activity.homework.type;
            }
            this.activity.homework.mode = 2;
            this.activity.manager.setStudentHomework(this.activity.studentHomework);
            this.activity.manager.setHomework(this.activity.homework);
            ClickReadActivity.start(view.getContext(), this.activity.homework);
        }
    }
}
