/*
 * Controls audio playback from an ongoing notification. onStartCommand takes an optional title and
 * a toggle or stop action, drives the shared AudioPlayer and posts start or stop events, then
 * redraws the notification. The notification's buttons send those same actions back here. The
 * service stays registered on the bus from onCreate to onDestroy, and each PlaybackUpdateEvent
 * redraws the notification.
 */
package com.zalbevia.student.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.zalbevia.student.R;
import com.zalbevia.student.event.EventMessages;
import com.zalbevia.student.manager.BusManager;
import com.zalbevia.student.manager.AudioPlayer;

public class PlaybackService extends Service {
    /**
     * Kept across commands and replaced only by a non-empty SONGTITLE extra.
     */
    private String songTitle;  //歌曲名字

    private AudioPlayer musicPlayer;

    private NotificationManager notificationManager;
    private RemoteViews remoteViews;

    /**
     * EventBus finds this by its name and calls it on the main thread, so the toggle icon follows
     * player changes made elsewhere.
     */
    public void onEventMainThread(EventMessages.PlaybackUpdateEvent event) {
        showNotification();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BusManager.getInstance().getEventBus().register(this);
        musicPlayer = AudioPlayer.getInstance();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY restarts can deliver a null intent; the notification is then only redrawn.
        if (intent != null) {
            // Button intents carry no title, so they keep the name shown earlier.
            if ((intent.getStringExtra("SONGTITLE")) != null && intent.getStringExtra("SONGTITLE").length() > 0) {
                songTitle = intent.getStringExtra("SONGTITLE");
            }

            String action = intent.getAction();
            if ("com.zalbevia.student.ACTION.PLAY_TOGGLE".equals(action)) {
                if (musicPlayer.isPlaying()) {
                    musicPlayer.pause();
                    BusManager.getInstance().post(new EventMessages.PlaybackStopEvent());
                } else {
                    musicPlayer.start();
                    BusManager.getInstance().post(new EventMessages.PlaybackStartEvent());
                }
            } else if ("com.zalbevia.student.ACTION.STOP_SERVICE".equals(action)) {
                // Goes through the overridden stopService below, which drops foreground state
                // first; the player stops after listeners get the event.
                stopService(new Intent(this, PlaybackService.class));
                BusManager.getInstance().post(new EventMessages.PlaybackStopEvent());
                musicPlayer.stop();
            }
        }
        showNotification();
        return START_STICKY ;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean stopService(Intent name) {
        stopForeground(true);
        return super.stopService(name);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // notificationManager is assigned only in showNotification, which each onStartCommand
        // runs.
        notificationManager.cancelAll();
        BusManager.getInstance().getEventBus().unregister(this);
    }

    private void showNotification() {
        Notification notification = new NotificationCompat.Builder(this)
                .setContent(buildRemoteViews())
                .setSmallIcon(R.drawable.logo)
                .setWhen(System.currentTimeMillis())
                .setOngoing(true).build();
        // The fixed id 1 replaces the previous notification rather than adding another.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(1, notification);
    }

    private RemoteViews buildRemoteViews() {
        remoteViews = new RemoteViews(getPackageName(), R.layout.remote_view_music_player_small);
        bindRemoteViews(remoteViews);
        updatePlayToggleIcon(remoteViews);
        return remoteViews;
    }

    private void bindRemoteViews(RemoteViews remoteViews) {
        remoteViews.setImageViewResource(R.id.image_view_close, R.drawable.ic_remote_view_close);
        remoteViews.setTextViewText(R.id.text_view_name, songTitle) ;
        remoteViews.setOnClickPendingIntent(R.id.button_close, createPendingIntent("com.zalbevia.student.ACTION.STOP_SERVICE"));
        remoteViews.setOnClickPendingIntent(R.id.button_play_toggle, createPendingIntent("com.zalbevia.student.ACTION.PLAY_TOGGLE"));
    }

    private void updatePlayToggleIcon(RemoteViews remoteViews) {
        remoteViews.setImageViewResource(R.id.image_view_play_toggle,
                musicPlayer.isPlaying() ? R.drawable.ic_remote_view_pause : R.drawable.ic_remote_view_play);
    }

    private PendingIntent createPendingIntent(String action) {
        // Both buttons share request code 1, but their actions differ, so they stay separate
        // PendingIntents.
        return PendingIntent.getService(this, 1, new Intent(action), 0);
    }
}
