/*
 * Confirms submission of click-read homework. An id of 0 marks a student homework that exists only
 * locally, so it is created first and CreateEntityCallback starts the upload afterwards. Any other
 * id uploads right away.
 */
package com.zalbevia.student.activity;

import android.view.View;

class ClickReadConfirmSubmitListener implements View.OnClickListener {
    final ClickReadActivity activity;

    ClickReadConfirmSubmitListener(ClickReadActivity clickReadActivity) {
        this.activity = clickReadActivity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.studentHomework.id == 0) {
            this.activity.createExercise();
        } else {
            this.activity.startUpload();
        }
    }
}
