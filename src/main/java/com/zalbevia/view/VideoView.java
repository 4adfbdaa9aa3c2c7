/*
 * Builds the view's children in code and drives a VideoPlayer over one local file. The helper
 * classes funnel into the same few methods: the click listener calls togglePlay or openFullScreen,
 * the seek listener calls seekTo, and the ticker repeatedly calls updateControls and hides or
 * shows the footer. The player is made lazily in preparePlayer and released on detach or on a
 * change of path; savedPosition carries the position across that gap. The surface callback
 * attaches the surface whenever a player and a surface both exist.
 */
package com.zalbevia.view;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer.ExoPlaybackException;
import com.zalbevia.player.VideoDataSource;
import com.zalbevia.player.VideoPlayer;
import com.zalbevia.student.activity.VideoActivity;
import com.zalbevia.student.event.EventMessages;
import com.zalbevia.student.manager.BusManager;
import com.zalbevia.student.response.vo.Homework;
import com.zalbevia.student.response.vo.Media;
import com.zalbevia.util.TimeFormatter;

import java.io.File;

/**
 * An inline player for one local video: a surface with a footer of play button, seek bar, time
 * and a full-screen button. The player is made on first play or seek. seekTo always plays;
 * seekTo(ms, 0f) plays muted. Starting posts an AudioStartEvent with this view as its Media.
 */
public class VideoView extends FrameLayout {

    /** Media type of a topic video in AudioStartEvent (1 is audio). */
    static final int MEDIA_TYPE_VIDEO = 2;

    /**
     * Null until the first play or seek; VideoViewSurfaceCallback reads this field directly.
     */
    public VideoPlayer player;
    /**
     * Also held here to reach its renderer for volume changes; it is cleared together with player.
     */
    private VideoDataSource dataSource;

    String videoPath;
    Homework homework;
    String title;
    // Kept across release, so a player made again resumes here.
    private long savedPosition;

    final SurfaceView surfaceView;
    private final View footerView;
    private final Button playButton;
    private final TextView timeText;
    final SeekBar seekBar;
    /**
     * Bound to the thread that builds the view; the ticker posts its delayed runs here.
     */
    final Handler handler = new Handler();
    private final VideoViewTicker ticker = new VideoViewTicker(this);

    /** Milliseconds since the last touch; the footer hides after 5 s of playing. */
    long idleTime;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);

        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new VideoViewSurfaceCallback(this));
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER_VERTICAL);
        // Translucent black, so the video stays visible behind the footer.
        footer.setBackgroundColor(0x99000000);
        VideoViewClickListener clickListener = new VideoViewClickListener(this);

        playButton = new Button(context);
        playButton.setText("播放");
        playButton.setOnClickListener(clickListener);
        footer.addView(playButton);

        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new VideoViewSeekListener(this));
        footer.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        timeText = new TextView(context);
        timeText.setTextColor(Color.WHITE);
        footer.addView(timeText);

        Button windowButton = new Button(context);
        windowButton.setText("全屏");
        // This tag lets VideoViewClickListener tell this button from the play button, which has no
        // tag.
        windowButton.setTag("window");
        windowButton.setOnClickListener(clickListener);
        footer.addView(windowButton);

        footerView = footer;
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setVideoPath(String localPath, Homework homework, String title) {
        // Only a different path resets the player. releasePlayer stores the old position, and the
        // next step zeroes it. Setting the same path again keeps both the player and the position.
        // The first call has no earlier path and skips this.
        if (videoPath != null && !videoPath.equals(localPath)) {
            releasePlayer();
            savedPosition = 0;
        }
        this.videoPath = localPath;
        this.homework = homework;
        this.title = title;
        updateControls();
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void play() {
        // With no path set there is no player, so nothing happens.
        if (!preparePlayer()) {
            return;
        }
        player.setPlayWhenReady(true);
        idleTime = 0;
        updateControls();
        // The ticker starts even if playback did not begin; its first run sees that, shows the
        // footer and stops.
        ticker.start();
        if (!player.isPlaying()) {
            // The file could not be opened; nothing started.
            return;
        }
        Media media = new Media();
        // Type 2 marks a video, and the event carries this view itself.
        media.type = MEDIA_TYPE_VIDEO;
        media.videoView = this;
        EventMessages.AudioStartEvent event = new EventMessages.AudioStartEvent();
        event.setData(media);
        BusManager.getInstance().post(event);
    }

    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        // The ticker only has work while playing; once paused, the footer stays visible.
        ticker.stop();
        showControls();
        updateControls();
    }

    public void seekTo(long ms) {
        seekTo(ms, 1f);
    }

    /** Seeks and plays at the given volume (0 mutes, 1 is full). */
    public void seekTo(long ms, float volume) {
        if (!preparePlayer()) {
            return;
        }
        try {
            // The volume goes straight to the renderer. A failure here is only logged, and the
            // seek and play still happen.
            dataSource.renderer.handleMessage(VideoDataSource.MSG_SET_VOLUME, volume);
        } catch (ExoPlaybackException e) {
            e.printStackTrace();
        }
        // Seeking before play means the ticker's first update already shows the new position.
        player.seekTo(ms);
        play();
    }

    /** Hands the video to VideoActivity; on its return SelectActivity seeks this view back. */
    final void openFullScreen() {
        if (videoPath == null) {
            return;
        }
        // Read before pause, which stops playback and would make isPlaying false. Without a player
        // yet, the position comes from savedPosition.
        boolean playing = isPlaying();
        long position = player != null ? player.getCurrentPosition() : savedPosition;
        pause();
        VideoActivity.setVideoView(this);
        VideoActivity.start(getContext(), videoPath, position, title, homework, playing);
    }

    final void togglePlay() {
        if (isPlaying()) {
            pause();
        } else {
            // Through seekTo, so a video muted by seekTo(ms, 0f) gets its sound back.
            seekTo(player != null ? player.getCurrentPosition() : savedPosition);
        }
    }

    /** Makes and prepares the player once a path is set; false when there is none. */
    private boolean preparePlayer() {
        // Made once per path; later calls reuse it until releasePlayer clears it.
        if (player == null && videoPath != null) {
            dataSource = new VideoDataSource(getContext(), "VideoView", Uri.fromFile(new File(videoPath)));
            player = new VideoPlayer(dataSource);
            // The seek comes before prepare, so a player made again starts where the last one was
            // released.
            player.seekTo(savedPosition);
            player.prepare();
            Surface surface = surfaceView.getHolder().getSurface();
            // If the surface is not ready yet, VideoViewSurfaceCallback.surfaceCreated attaches it
            // later.
            if (surface != null && surface.isValid()) {
                player.setSurface(surface);
            }
            // The duration in ms becomes the seek bar's range, so progress values are milliseconds
            // as well.
            seekBar.setMax((int) player.getDuration());
        }
        return player != null;
    }

    private void releasePlayer() {
        ticker.stop();
        if (player != null) {
            // The position is stored before release, while the player can still report it.
            savedPosition = player.getCurrentPosition();
            player.release();
            player = null;
            dataSource = null;
        }
    }

    final void updateControls() {
        playButton.setText(isPlaying() ? "暂停" : "播放");
        long position = player != null ? player.getCurrentPosition() : savedPosition;
        // Without a player the duration shows as 00:00.
        long duration = player != null ? player.getDuration() : 0;
        seekBar.setProgress((int) position);
        timeText.setText(TimeFormatter.format(position) + "/" + TimeFormatter.format(duration));
    }

    final void showControls() {
        footerView.setVisibility(View.VISIBLE);
    }

    final void hideControls() {
        footerView.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch resets the idle count, but only ACTION_DOWN toggles the footer. Returning true
        // claims the whole gesture, so its moves and release arrive here too.
        idleTime = 0;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (footerView.getVisibility() == View.VISIBLE) {
                hideControls();
            } else {
                showControls();
            }
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window frees the player. The position stays in savedPosition, and the
        // controls then show the paused state at that position.
        releasePlayer();
        updateControls();
    }
}
