/*
 * Confirm action of the book-update dialog. It calls prepareHomework with the lesson and topic ids
 * of the owning HomeworkDetailCallback, plus the checksum and homework from the newer response
 * that triggered the dialog.
 */
package com.zalbevia.student.activity;

import android.view.View;

import com.zalbevia.student.response.HwDetailResponse;

class RetryDownloadListener implements View.OnClickListener {


    final HomeworkDetailCallback callback;
    final HwDetailResponse response;

    RetryDownloadListener(HomeworkDetailCallback homeworkDetailCallback, HwDetailResponse response) {
        this.callback = homeworkDetailCallback;
        this.response = response;
    }

    @Override
    public void onClick(View v) {
        this.callback.activity.prepareHomework(this.callback.lessonId, this.callback.topicId, response.hwChecksum, response.homework);
    }
}
