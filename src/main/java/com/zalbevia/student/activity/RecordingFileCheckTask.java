/*
 * Checks a finished recording after the delay set by RecordingFinishTask, then reports to its
 * DubCallback. It reports failure when the file is missing, when the timer counted under 200 ms,
 * or when the file holds under 5120 bytes or cannot be read; otherwise it reports success. A
 * too-short file is deleted first. Each failure shows a toast first, and a null callback only
 * skips the report.
 */
package com.zalbevia.student.activity;

import android.util.Log;

import java.io.FileInputStream;

class RecordingFileCheckTask implements Runnable {
    final RecordingFinishTask task;


    RecordingFileCheckTask(RecordingFinishTask recordingFinishTask) {
        this.task = recordingFinishTask;
    }

    @Override
    public void run() {
        if (!task.recordingFile.exists()) {
            task.activity.showToast("\u6587\u4ef6\u4e0d\u5b58\u5728");
            if (task.callback != null) {
                task.callback.onFailure();
                return;
            }
            return;
        }
        // recordedMillis needs at least two timer ticks (0 and 100
        // ms give 200).
        if (task.activity.recordedMillis < 200.0d) {
            task.recordingFile.delete();
            task.activity.showToast("\u5f55\u97f3\u65f6\u95f4\u592a\u77ed\u4e86");
            if (task.callback != null) {
                task.callback.onFailure();
                return;
            }
            return;
        }
        try {
            FileInputStream fis = new FileInputStream(task.recordingFile);
            // The size comes from available() on a new stream. Anything below 5120 bytes (5 KiB)
            // counts as too short; for example, a 4000-byte file is deleted.
            int fileSize = fis.available();
            fis.close();
            Log.d("fileSize", "" + fileSize);
            Log.d("fileSize", task.activity.homeworkManager.getAacPath(task.question.topicId, task.question.id));
            if (fileSize < 5120) {
                task.recordingFile.delete();
                task.activity.showToast("\u5f55\u97f3\u65f6\u95f4\u592a\u77ed\u4e86");
                if (task.callback != null) {
                    task.callback.onFailure();
                    return;
                }
                return;
            }
        } catch (Exception e) {
            task.activity.showToast("\u83b7\u53d6\u6587\u4ef6\u5931\u8d25");
            if (task.callback != null) {
                task.callback.onFailure();
            }
            return;
        }
        if (task.callback != null) {
            task.callback.onSuccess();
        }
    }
}
