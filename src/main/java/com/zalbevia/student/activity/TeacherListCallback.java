/*
 * Receives the result of loading the class's teachers for TeacherListActivity. Success stores the
 * teachers and builds the views, and failure passes the error to the request manager. Both paths
 * close the loading dialog first.
 */
package com.zalbevia.student.activity;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.ResponseCallback;
import com.zalbevia.student.response.TeacherListResponse;
import com.zalbevia.student.response.vo.Teacher;

import java.util.ArrayList;

/**
 * Builds the teacher list once the class's teachers are loaded.
 */
class TeacherListCallback implements ResponseCallback<TeacherListResponse> {
    final TeacherListActivity activity;

    TeacherListCallback(TeacherListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(TeacherListResponse response) {
        activity.dismissLoadingDialog();
        // A null list becomes an empty one, so setupViews and later position lookups always get a
        // list.
        activity.teachers = response.teachers != null ? response.teachers : new ArrayList<Teacher>();
        activity.setupViews();
    }

    @Override
    public void onFailure(BaseException e, Throwable t) {
        activity.dismissLoadingDialog();
        activity.requestManager.handleError(e, t);
    }
}
