/*
 * Receives the homework types available for a lesson and topic picked in BookDetailActivity,
 * keeping the ids it was built with so the list can be shown for them.
 */
package com.zalbevia.student.activity;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.ResponseCallback;
import com.zalbevia.student.response.HwTypeResponse;

class HwTypeLoadCallback implements ResponseCallback<HwTypeResponse> {
    final BookDetailActivity activity;
    final int lessonId;
    final Integer topicId;

    HwTypeLoadCallback(BookDetailActivity bookDetailActivity, int lessonId, Integer topicId) {
        this.activity = bookDetailActivity;
        this.lessonId = lessonId;
        this.topicId = topicId;
    }

    @Override
    public void onSuccess(HwTypeResponse response) {
        // The loading dialog is dismissed first on both paths, before any toast or type list
        // appears.
        this.activity.dismissLoadingDialog();
        // A null or empty list ends here with a toast, so the activity's hwTypes keeps
        // its earlier value.
        if (response.hwTypeAndModeList == null || response.hwTypeAndModeList.size() == 0) {
            this.activity.showToast("暂不支持该题型");
            return;
        }
        // hwTypes is set before showBookTypes, so the item click listener looks up the names of
        // other modes in this new list.
        this.activity.hwTypes = response.hwTypeAndModeList;
        this.activity.showBookTypes(this.lessonId, this.topicId, response.hwTypeAndModeList);
    }

    @Override
    public void onFailure(BaseException baseException, Throwable th) {
        this.activity.dismissLoadingDialog();
        this.activity.requestManager.handleError(baseException, th);
    }
}
