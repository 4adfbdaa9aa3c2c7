package com.zalbevia.student.activity;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.ResponseCallback;
import com.zalbevia.student.response.HwDetailResponse;

class HomeworkDetailCallback implements ResponseCallback<HwDetailResponse> {

    final int lessonId;
    final Integer topicId;
    final Byte mode;
    final String modeName;
    final BookDetailActivity activity;

    HomeworkDetailCallback(BookDetailActivity activity, Byte mode, String modeName, int lessonId, Integer topicId) {
        this.activity = activity;
        this.mode = mode;
        this.modeName = modeName;
        this.lessonId = lessonId;
        this.topicId = topicId;
    }

    @Override
    public void onSuccess(HwDetailResponse response) {
        // get detail success
        activity.refreshViews();
        // The stored homework is filled in with the book id, mode and type list, so later readers
        // of homeworkManager see them.
        response.homework.bookId = activity.book.id;
        response.homework.mode = this.mode;
        response.homework.modeName = this.modeName;
        response.homework.hwTypeAndModeList = this.activity.hwTypes;
        this.activity.homeworkManager.setHomework(response.homework);
        int status = this.activity.dbManager.getLessonStatus(this.lessonId, this.topicId.intValue());
        // 2 is the status BookDownloadCallback saves after a successful download. Any other status
        // downloads the topic again.
        if (status != 2) {
            // prepare resource
            // download
            this.activity.prepareHomework(this.lessonId, topicId, response.hwChecksum, response.homework);
        } else if (!(this.activity.getCheckSum(this.lessonId, this.topicId) == null
                || response.hwChecksum.equals(this.activity.getCheckSum(this.lessonId, this.topicId)))) {
            // revisit
            // already prepared but do not have the latest version
            // ask user to download again
            this.activity.showConfirmDialog("课本有更新，是否重新下载？", new RetryDownloadListener(this, response), null);
        } else {
            // revisit
            this.activity.saveBook();
            // Selects the first topic only when the homework has any.
            if (this.activity.homeworkManager.getHomework().topics != null && this.activity.homeworkManager.getHomework().topics.size() > 0) {
                this.activity.homeworkManager.setCurrentTopic(0,true);
            }
            // do not need to download the book, open the homework directly
            this.activity.openHomework(response.homework);
        }
    }

    @Override
    public void onFailure(BaseException e, Throwable t) {
        // Views are refreshed on failure as well as on success.
        this.activity.requestManager.handleError(e, t);
        this.activity.refreshViews();
    }
}
