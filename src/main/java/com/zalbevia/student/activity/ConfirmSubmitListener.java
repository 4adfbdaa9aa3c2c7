/*
 * Starts the submit from StudentHwDetailActivity's confirm dialog. It marks the activity as
 * submitting and shows the progress at zero. It then hands the upload to HomeworkManager, whose
 * DetailUploadCallback receives the progress and the result.
 */
package com.zalbevia.student.activity;

import android.view.View;

/**
 * Confirming the submit dialog uploads the recorded answers and submits the homework.
 */
class ConfirmSubmitListener implements View.OnClickListener {
    final StudentHwDetailActivity activity;

    ConfirmSubmitListener(StudentHwDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitting = true;
        activity.showUploadProgress();
        activity.setUploadProgress(0f);
        activity.homeworkManager.uploadAnswers(activity.requestManager, activity.ossManager, new DetailUploadCallback(activity));
    }
}
