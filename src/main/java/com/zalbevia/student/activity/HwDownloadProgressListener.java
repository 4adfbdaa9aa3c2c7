/*
 * Tracks the full homework download started by HwInfoLoadCallback, forwarding progress to the
 * cover activity and ending its loading state when the download finishes.
 */
package com.zalbevia.student.activity;

import com.zalbevia.network.BaseException;
import com.zalbevia.student.manager.HomeworkManager;

import java.util.List;

class HwDownloadProgressListener implements HomeworkManager.LoadCallback{
    final HwInfoLoadCallback loader;
    HwDownloadProgressListener(HwInfoLoadCallback loader_){
        loader = loader_;
    }
    @Override
    public void onFinished(final boolean succeed,List<BaseException> mErrors) {
        // Cleared before either branch, so both outcomes end the loading state.
        loader.activity.loading=false;
        if (succeed) {
            loader. activity.onDownloadComplete();
            // contentLoaded is set only after onDownloadComplete has run, and stays unset on
            // failure.
            loader. activity.contentLoaded=true;
        } else {
            if(mErrors!=null&&mErrors.size()>0){
                loader.activity.requestManager.handleError(mErrors.get(0),null);
            }
            // A failed download shows the error view and a toast, after the first error, if any,
            // has been handled.
            loader. activity.showLoadError();
            loader. activity.showToast("下载失败");
        }
        loader.activity.dismissDownloadProgress();
    }
    @Override
    public void onProgress(float percent) {
        loader. activity.updateDownloadProgress(percent);
    }



}
