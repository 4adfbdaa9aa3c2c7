/*
 * Handles the homework info response for the cover screen: it stores the response, homework and
 * student homework on the activity, loads them into the homework manager, then either shows the
 * unsupported hint or starts downloading every file.
 */
package com.zalbevia.student.activity;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.ResponseCallback;
import com.zalbevia.student.R;
import com.zalbevia.student.response.HwInfoResponse;

class HwInfoLoadCallback implements ResponseCallback<HwInfoResponse>{
    final StudentHwCoverActivity activity;
    HwInfoLoadCallback(StudentHwCoverActivity activity_){
        activity = activity_;
    }
    @Override
    public void onSuccess(HwInfoResponse hwInfoResponse) {
        activity.response = hwInfoResponse;
        activity.homework = activity.response.homework;
        activity.studentHomework = activity.response.studentHomework;
        activity.homeworkManager.loadResponse(activity.response);
        activity.homeworkManager.setPreviewHomework(activity.response.homework);
        activity.homeworkManager.setPreviewStudentHomework(activity.studentHomework);

        activity.dismissLoadingDialog();
        // isSupportedType is asked only after the loadResponse and preview setters above, so the
        // manager already holds this response when it decides.
        if(!activity.homeworkManager.isSupportedType()){
            activity.showHintView(R.drawable.img_unsupported_questions,null);
            // Loading ends here only for unsupported types; otherwise HwDownloadProgressListener
            // clears it when the download completes.
            activity.loading=false;
        }else {
            activity.showContent();
            // Progress is reset to 0 before downloadAll starts reporting.
            activity.updateDownloadProgress(0);
            activity.homeworkManager.downloadAll(activity.requestManager,false,new HwDownloadProgressListener(this));

        }
    }

    @Override
    public void onFailure(BaseException e, Throwable throwable) {
        activity. requestManager.handleError(e,throwable);
        activity.dismissLoadingDialog();
        // Failure ends loading and shows the error view after the request manager has reported the
        // error.
        activity.loading=false;
        activity.showLoadError();
    }
}
