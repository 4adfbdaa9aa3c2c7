/*
 * Posted to the handler after composing succeeds: it clears submitting, closes the loading dialog,
 * shows a toast, and opens PlayVideoActivity on the composed path.
 */
package com.zalbevia.student.activity;

class VideoComposeDoneRunnable implements Runnable{
    final VideoComposeRunnable owner;
    final String path;
    VideoComposeDoneRunnable(VideoComposeRunnable owner_,String s){
        owner = owner_;
        path = s;
    }
    @Override
    public void run() {
        owner.activity. submitting=false;
        owner.activity. dismissLoadingDialog();
        owner.activity.showToast("配音视频合成完毕");
        PlayVideoActivity.start(owner.activity, path, PlayVideoActivity.FROM_TYPE_HOMEWORK);
    }
}
