package com.zalbevia.student.fragment;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.ResponseCallback;
import com.zalbevia.student.response.StudentInfoResponse;

/**
 * The homework tab's student info load: StudentInfoCallback stores the info (and ends the pull
 * refresh), then the tab shows it.
 */
class StudentInfoBindCallback implements ResponseCallback<StudentInfoResponse> {

    final HwInfoFragment fragment;
    final StudentInfoCallback store;

    StudentInfoBindCallback(HwInfoFragment fragment, StudentInfoCallback store) {
        this.fragment = fragment;
        this.store = store;
    }

    @Override
    public void onSuccess(StudentInfoResponse response) {
        store.onSuccess(response);
        fragment.bindStudentInfo(response);
    }

    @Override
    public void onFailure(BaseException e, Throwable t) {
        store.onFailure(e, t);
    }
}
