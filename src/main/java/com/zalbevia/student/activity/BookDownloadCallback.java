/*
 * Handles the end of a lesson download made for one homework. On success it saves the lesson with
 * status 2, saves the book, refreshes whichever adapters exist, selects the first topic if there
 * is one and opens the homework. On failure it reports only the first error, calls
 * retryOnNoNetwork with the same lesson, topic, mode name and homework, and shows a toast.
 * Progress values are passed straight to the activity.
 */
package com.zalbevia.student.activity;

import com.zalbevia.network.BaseException;
import com.zalbevia.student.manager.HomeworkManager;
import com.zalbevia.student.response.vo.Homework;

import java.util.List;

class BookDownloadCallback implements HomeworkManager.LoadCallback {

    final int lessonId;
    final int topicId;
    final BookDetailActivity activity;
    final Homework homework;
    final String modeName;

    BookDownloadCallback(BookDetailActivity activity,int lessonId, int topicId,String modeName,Homework homework) {
        this.activity = activity;
        this.lessonId = lessonId;
        this.topicId = topicId;
        this.modeName = modeName;
        this.homework = homework;
    }

    @Override
    public void onFinished(boolean success, List<BaseException> errors) {
        if(success) {
            this.activity.clearState();
            // Status 2 is the value HomeworkDetailCallback treats as already prepared, so a later
            // visit to this lesson opens the homework without downloading it again.
            this.activity.saveLesson(this.lessonId, this.topicId, 2, modeName);
            this.activity.saveBook();
            if (this.activity.lessonAdapter!=null) {
                this.activity.lessonAdapter.notifyDataSetChanged();
            }
            if (this.activity.topicAdapter!=null) {
                this.activity.topicAdapter.notifyDataSetChanged();
            }
            // Skipped when the homework's topics are null or empty, leaving the current topic as
            // it is.
            if (this.activity.homeworkManager.getHomework().topics!=null && this.activity.homeworkManager.getHomework().topics.size()>0) {
                this.activity.homeworkManager.setCurrentTopic(0, true);
            }
            this.activity.openHomework(homework);
        } else {
            if(errors!=null && errors.size()>0) {
                this.activity.requestManager.handleError(errors.get(0), null);
            }
            //下载失败
            activity.retryOnNoNetwork(this.lessonId, this.topicId, this.modeName, this.homework);
            this.activity.showToast("下载失败");
        }
        // Runs after both outcomes, so the progress display closes and the views refresh even
        // after a failure.
        this.activity.hideProgress();
        this.activity.refreshViews();
    }

    @Override
    public void onProgress(float progress) {
        this.activity.setProgress(progress);
    }
}
