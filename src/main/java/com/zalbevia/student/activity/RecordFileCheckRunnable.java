/*
 * Holds the detail screen, handler and recorded file; when run it schedules a RecordFileCheckTask
 * on that handler 100 ms later to validate the file.
 */
package com.zalbevia.student.activity;

import android.os.Handler;

import java.io.File;

class RecordFileCheckRunnable implements Runnable {
    final StudentHwDetailActivity activity;
    final Handler handler;
    final File file;
    RecordFileCheckRunnable(StudentHwDetailActivity activity_,Handler handler_,File f){
        activity = activity_;
        handler = handler_;
        file = f;
    }
    @Override
    public void run() {
        handler.postDelayed(new RecordFileCheckTask(this),100);
    }
}
