/*
 * Runnable that starts PlaybackService. The intent carries the topic's foreignTitle under the
 * "SONGTITLE" extra; as a Runnable it can be posted or run on another thread.
 */
package com.zalbevia.student.activity;

import android.content.Intent;

import com.zalbevia.student.service.PlaybackService;

/**
 * 启动后台播放服务
 *
 */
class SongPlayServiceStarter implements Runnable {

    final SongActivity activity;

    SongPlayServiceStarter(SongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, PlaybackService.class);
        intent.putExtra("SONGTITLE", activity.topic.foreignTitle);
        activity.startService(intent);
    }
}
