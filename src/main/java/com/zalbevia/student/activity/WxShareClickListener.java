/*
 * Share button handler that shows a loading dialog and requests share info for the student
 * homework, handing its api and bitmap on to WxShareResultCallback.
 */
package com.zalbevia.student.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.tencent.mm.sdk.openapi.IWXAPI;

class WxShareClickListener implements View.OnClickListener {
    final StudentHwCoverActivity activity;
    final IWXAPI api;
    final Bitmap bitmap;
    WxShareClickListener(StudentHwCoverActivity activity_,IWXAPI api_,Bitmap bitmap_){
        activity = activity_;
        api = api_;
        bitmap = bitmap_;
    }
    @Override
    public void onClick(View v) {
        activity.showLoadingDialog(null);
        activity.requestManager.getShareInfo(activity.studentHomework.id, new WxShareResultCallback(this));
    }
}
