package com.zalbevia.student.fragment;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.ResponseCallback;
import com.zalbevia.student.response.StudentInfoResponse;

/**
 * Stores the fetched student info and shows it; a failure shows the no-network hint.
 */
class ClassJoinedInfoCallback implements ResponseCallback<StudentInfoResponse> {
    final MyInfoFragment fragment;

    ClassJoinedInfoCallback(MyInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(StudentInfoResponse response) {
        // Closes the loading dialog, if one was shown.
        fragment.dismissLoadingDialog();
        fragment.userManager.saveStudentInfo(response);
        fragment.bindStudentInfo();
        fragment.hideView(fragment.hintView);
    }

    @Override
    public void onFailure(BaseException e, Throwable t) {
        fragment.dismissLoadingDialog();
        fragment.requestManager.handleError(e, t);
        fragment.showNoNetwork();
    }
}
