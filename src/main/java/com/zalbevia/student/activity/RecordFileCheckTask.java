/*
 * Validates a just-finished recording held by RecordFileCheckRunnable, then either deletes it with
 * a toast or plays it and counts the question as completed. Every path refreshes the answer view
 * and progress text and re-enables navigation.
 */
package com.zalbevia.student.activity;

import android.util.Log;

import java.io.FileInputStream;

class RecordFileCheckTask implements Runnable{
    final RecordFileCheckRunnable owner;

    RecordFileCheckTask(RecordFileCheckRunnable owner_){
        owner = owner_;
    }

    @Override
    public void run() {
        if(!owner.file.exists()) {
            owner.activity.showToast("文件不存在");
            owner.activity.updateAnswerView();
            owner.activity.updateProgressText();
            owner.activity.enableNavigation();
        }
        else if(owner.activity. recordSeconds<0.2) {
            owner.file.delete();
            owner.activity.showToast("录音时间太短了");
            owner.activity.updateAnswerView();
            owner.activity.updateProgressText();
            owner.activity.enableNavigation();
        }
        else{
            try {
                FileInputStream in = new FileInputStream(owner.file);
                // available() on a freshly opened FileInputStream is used as the file size in
                // bytes.
                int filesize = in.available();
                in.close();
                Log.d("filesize",""+filesize);
                Log.d("filesize", owner.activity.homeworkManager.getCurrentAnswerPath());
                // Files under 5120 bytes, for example a 4000-byte one, are deleted as too short
                // and the method returns before playback.
                if(filesize<5120){
                    owner.file.delete();
                    owner.activity.showToast("录音时间太短了");
                    owner.activity.updateAnswerView();
                    owner.activity.updateProgressText();
                    owner.activity.enableNavigation();
                    return;
                }
            }catch(Exception e){
                owner.activity.showToast("获取文件失败");
                owner.activity.updateAnswerView();
                owner.activity.updateProgressText();
                owner.activity.enableNavigation();
                return;
            }
            owner.activity. playRecording();
            // completedCount rises only on this path. DetailDeleteRecordClickListener decrements it.
            owner.activity. completedCount++;
            owner.activity. enableNavigation();
            owner.activity. updateAnswerView();
            owner.activity. updateProgressText();
        }

    }

}
