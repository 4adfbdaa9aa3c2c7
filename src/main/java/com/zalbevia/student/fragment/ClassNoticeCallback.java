/*
 * Callback of the class notice request started by NoticeItemClickListener; it reaches the fragment
 * through that listener and shows the result on the hosting BaseActivity.
 */
package com.zalbevia.student.fragment;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.ResponseCallback;
import com.zalbevia.student.activity.BaseActivity;
import com.zalbevia.student.response.StudentNoticeListResponse;

/**
 * Shows the newest notice of the tapped class in a one-button dialog.
 */
class ClassNoticeCallback implements ResponseCallback<StudentNoticeListResponse> {
    final NoticeItemClickListener listener;

    ClassNoticeCallback(NoticeItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(StudentNoticeListResponse response) {
        BaseActivity activity = (BaseActivity) listener.fragment.getActivity();
        // The fragment may be detached by the time the response arrives; in that case nothing is
        // shown.
        if (activity == null) {
            return;
        }
        if (response.studentNotices == null || response.studentNotices.isEmpty()) {
            activity.showToast("暂无班级通知");
        } else {
            // Only the first notice of the list is shown.
            activity.showSingleConfirmDialog(response.studentNotices.get(0).message, null);
        }
    }

    @Override
    public void onFailure(BaseException e, Throwable t) {
        // Failures only go to the shared error handling; no hint or toast is shown here.
        listener.fragment.requestManager.handleError(e, t);
    }
}
