/*
 * Deletes the recorded answer for the current question, then redraws the page image, submit state
 * and navigation buttons.
 */
package com.zalbevia.student.activity;

import android.view.View;

import java.io.File;

class DeleteRecordClickListener implements View.OnClickListener {
    final ClickReadActivity activity;

    DeleteRecordClickListener(ClickReadActivity clickReadActivity) {
        this.activity = clickReadActivity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.manager.getCurrentAnswerPath() != null) {
            File file = new File(this.activity.manager.getCurrentAnswerPath());
            // completedCount drops only when the file existed, and never below 0. A null path or a
            // missing file still refreshes the views.
            if (file.exists()) {
                file.delete();
                if (this.activity.completedCount > 0) {
                    this.activity.completedCount--;
                }
            }
        }
        this.activity.showPageImage();
        this.activity.refreshSubmitState();
        this.activity.refreshNavButtons();
    }
}
