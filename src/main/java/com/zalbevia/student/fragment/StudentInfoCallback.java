/*
 * Handles the student info request for the homework fragment: success stores the info, registers
 * the student id as the push alias and completes the pull refresh, while failure reports the
 * error, saves null info, marks the refresh failed and tells the fragment loading failed.
 */
package com.zalbevia.student.fragment;

import cn.jpush.android.api.JPushInterface;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.ResponseCallback;
import com.zalbevia.student.response.StudentInfoResponse;

/**
 * Student 信息回调
 */
class StudentInfoCallback implements ResponseCallback<StudentInfoResponse> {

    final HwInfoFragment fragment;

    StudentInfoCallback(HwInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(StudentInfoResponse response) {
        // The loading view is hidden first on both paths, so it never stays up after the request
        // ends.
        fragment.hideView(fragment.loadingView);

        //保存studentInfo
        fragment.userManager.saveStudentInfo(response);

        JPushInterface.setAlias(fragment.getActivity(), response.student.id + "",
                new JPushAliasCallback(this));

        fragment.refreshView.refreshComplete();
    }

    @Override
    public void onFailure(BaseException baseException, Throwable throwable) {
        fragment.hideView(fragment.loadingView);
        fragment.requestManager.handleError(baseException, throwable);
        fragment.userManager.saveStudentInfo(null);
        fragment.refreshView.refreshFailed();
        fragment.onLoadFailed();
    }

}
