package com.zalbevia.student.activity;

class DubSuccessRunnable implements Runnable {

    final DubVideoGenerateRunnable parent;
    final String outputPath;

    DubSuccessRunnable(DubVideoGenerateRunnable p, String output) {
        parent = p;
        outputPath = output;
    }

    @Override
    public void run() {
        // Clears the submitting flag and dialog, then opens the generated file in
        // PlayVideoActivity in homework mode.
        parent.activity.submitting = false;
        parent.activity.dismissLoadingDialog();
        parent.activity.showToast("配音视频合成完毕");
        PlayVideoActivity.start(parent.activity, outputPath, PlayVideoActivity.FROM_TYPE_HOMEWORK);
    }
}
