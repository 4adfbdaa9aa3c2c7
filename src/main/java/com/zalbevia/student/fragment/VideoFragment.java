/*
 * Plays a local video file through VideoPlayer on a SurfaceView, with a footer holding the play
 * button, seek bar and time labels. Two 500 ms timers share this fragment's fields:
 * ProgressTimerTask advances position and refreshes the seek bar, and PositionTimerTask counts
 * idleTime so the controls can be hidden. preparePlayer builds the player lazily and seeks it to
 * the saved position. Start, end, seek and position changes are posted on the bus, and a
 * VideoStateEvent hands a position and playing state back in.
 */
package com.zalbevia.student.fragment;

import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.util.Util;
import com.zalbevia.player.VideoDataSource;
import com.zalbevia.player.VideoPlayer;
import com.zalbevia.util.TimeFormatter;
import com.zalbevia.student.R;
import com.zalbevia.student.event.EventMessages;
import com.zalbevia.student.manager.AudioPlayer;
import com.zalbevia.student.manager.BusManager;
import com.zalbevia.student.response.vo.Homework;
import com.zalbevia.student.response.vo.Video;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class VideoFragment extends BaseFragment {

    /**
     * Null until preparePlayer creates it and again after releasePlayer; updateProgress,
     * seekAndPlay and the stop and pause methods check for null first.
     */
    public VideoPlayer player;

    private SurfaceView surfaceView;
    private View footerView;
    private ImageView windowImage;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private SeekBar seekBar;
    private SurfaceHolder surfaceHolder;
    Button playButton;

    /**
     * Playback position in milliseconds, shared with the listeners and timer tasks: the progress
     * task adds 500 per tick, and the seek bar overwrites it on every change.
     */
    public long position;

    String videoPath;

    String title;
    Homework homework;
    boolean surfaceReady;
    boolean playing;

    /**
     * Each start method replaces its timer and task pair and each cancel method nulls it, so at
     * most one of each runs.
     */
    private Timer progressTimer;
    private TimerTask progressTask;

    private Timer positionTimer;
    private TimerTask positionTask;

    /**
     * True between creating a player and calling prepare, so each player is prepared only once.
     */
    private boolean playerNeedsPrepare;
    /**
     * Guards initViews, which either onActivityCreated or playVideo may call first.
     */
    private boolean initialized;

    /**
     * Duration from AudioPlayer.getDuration; it is the seek bar max and the end limit for the
     * progress task.
     */
    int duration;
    private String totalTime;

    /**
     * Milliseconds without user input: the touch and button listeners reset it, and the position
     * task adds 500 per tick.
     */
    long idleTime;
    boolean controlsVisible = true;

    private VideoDataSource dataSource;

    public void onEventMainThread(EventMessages.VideoStateEvent event) {
        Video video = (Video) event.getData();
        position = video.curPosition;
        // Clamps a position past the end to just inside it: with duration 60000, a curPosition of
        // 61000 becomes 59500.
        if (position > duration) {
            position = duration - 500;
        }
        playing = video.isPlaying;
        // The progress timer restarts only when the incoming state was playing, while the position
        // timer always restarts.
        if (playing) {
            startTimer();
        }
        startPositionTimer();
        seekBar.setProgress((int) position);
        currentTimeText.setText(TimeFormatter.format(position));
        if (player != null) {
            player.seekTo(position);
        }
        playButton.setSelected(video.isPlaying);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_video, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!initialized) {
            initViews();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only the progress timer stops on pause; the position timer keeps counting idle time.
        cancelTimer();
    }

    private void initViews() {
        initialized = true;

        initSurface();
        initControls();
    }

    private void initSurface() {
        surfaceView = (SurfaceView) getView().findViewById(R.id.frag_songvideo_surfaceview);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setFormat(PixelFormat.RGBA_8888);
        surfaceHolder.addCallback(new VideoSurfaceCallback(this));
        surfaceView.setOnTouchListener(new VideoTouchListener(this));
    }

    private void initControls() {
        footerView = getView().findViewById(R.id.frag_songvideo_footer);

        playButton = (Button) getView().findViewById(R.id.frag_songvideo_play_btn);
        playButton.setOnClickListener(new PlayClickListener(this));

        currentTimeText = (TextView) getView().findViewById(R.id.frag_songvideo_curtime);
        totalTimeText = (TextView) getView().findViewById(R.id.frag_songvideo_totaltime);

        seekBar = (SeekBar) getView().findViewById(R.id.frag_songvideo_seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));

        windowImage = (ImageView) getView().findViewById(R.id.frag_songvideo_window);
        windowImage.setOnClickListener(new WindowClickListener(this));

    }

    final void updateProgress() {
        if (player != null) {
            long currentPosition = player.getCurrentPosition();
            seekBar.setProgress((int) currentPosition);
            currentTimeText.setText(TimeFormatter.format(currentPosition));
        }
    }

    final void showControls() {
        footerView.setVisibility(View.VISIBLE);
    }

    final void hideControls() {
        footerView.setVisibility(View.GONE);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHomework(Homework homework) {
        this.homework = homework;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        // Duration and the total-time label both come from the path alone, so a path can be set
        // before the views exist; prepareDisplay applies the label later.
        duration = AudioPlayer.getDuration(this.videoPath);
        totalTime = TimeFormatter.format(AudioPlayer.getDuration(this.videoPath));
    }

    public String getVideoPath() {
        return videoPath;
    }

    public boolean isPlayerNull() {
        return player == null;
    }

    /**
     * Needs initViews to have run, since it writes to the total-time label and the seek bar.
     */
    void prepareDisplay(boolean play) {
        if (totalTime != null) {
            totalTimeText.setText(totalTime);
        }
        seekBar.setMax(duration);

        preparePlayer(play);
    }

    /**
     * Only prepares the player when surfaceReady is set. Otherwise it just records the path and
     * play flag.
     */
    public void playVideo(String videoPath, boolean play) {
        // The requested play state is stored before the surface check, so it is kept either way.
        playing = play;
        setVideoPath(videoPath);

        if (!initialized) {
            initViews();
        }

        if (surfaceReady) {
            prepareDisplay(playing);
        }
    }

    public void pausePlayback() {
        // Paused, the position stops moving on.
        cancelTimer();
        // AudioEndEvent goes out only when the player was actually playing, unlike stopPlayback.
        if (player != null && player.isPlaying()) {
            player.setPlayWhenReady(false);
            BusManager.getInstance().post(new EventMessages.AudioEndEvent());
        }
    }

    public void stopPlayback() {
        if (player != null) {
            // Posts AudioEndEvent whenever a player exists, even when it was already stopped.
            playButton.setSelected(false);
            player.setPlayWhenReady(false);
            BusManager.getInstance().post(new EventMessages.AudioEndEvent());
        }
    }

    /**
     * Always resumes at full volume and then broadcasts the new position.
     */
    public void seekTo(long position) {
        seekWithVolume(position, 1.0F);
        postPosition();
    }

    public void seekWithVolume(long position, float volume) {
        seekAndPlay(position, volume, true);
    }

    /**
     * The volume goes to the renderer before seeking. If that throws, the exception is printed and
     * the seek still happens.
     */
    public void seekAndPlay(long position, float volume, boolean play) {
        // dataSource only exists after createDataSource, so before the first prepare the volume
        // step is skipped.
        if (dataSource != null) {
            try {
                dataSource.renderer.handleMessage(VideoDataSource.MSG_SET_VOLUME, volume);
            } catch (ExoPlaybackException ex) {
                ex.printStackTrace();
            }
        }

        if (player != null) {
            player.seekTo(position);
            // Refreshes the seek bar right after the seek instead of waiting for the next tick.
            updateProgress();

            if (play) {
                startPlayback();
                startTimer();
            } else {
                stopPlayback();
            }
        }
    }

    /**
     * Reports the player's own position, not the position field, which the timer may have moved
     * ahead.
     */
    final void postPosition() {
        if (player != null) {
            EventMessages.VideoPositionEvent videoPositionEvent = new EventMessages.VideoPositionEvent();
            videoPositionEvent.setData(Long.valueOf(player.getCurrentPosition()));
            BusManager.getInstance().post(videoPositionEvent);
        }
    }

    /**
     * A new player starts at the saved position, so after releasePlayer playback resumes where it
     * stopped. The surface and play flag are applied on every call, and with play true both timers
     * start and an AudioStartEvent is posted.
     */
    public void preparePlayer(boolean play) {
        if (player == null) {
            player = new VideoPlayer(createDataSource());
            player.seekTo(position);
            playerNeedsPrepare = true;
        }

        if (playerNeedsPrepare) {
            player.prepare();
            playerNeedsPrepare = false;
        }
        player.setSurface(surfaceView.getHolder().getSurface());
        player.setPlayWhenReady(play);
        if (play) {
            playButton.setSelected(true);
            startTimer();
            startPositionTimer();
            updateProgress();
            BusManager.getInstance().post(new EventMessages.AudioStartEvent());
        }
    }

    private VideoPlayer.PlayerSource createDataSource() {
        String userAgent = Util.getUserAgent(getActivity(), "MyExoPlayer");
        dataSource = new VideoDataSource(
                getActivity(),
                userAgent,
                Uri.fromFile(new File(videoPath)));
        return dataSource;
    }

    /**
     * Saves the player's position first, so the next preparePlayer can seek back to it.
     */
    final void releasePlayer() {
        if (player != null) {
            position = player.getCurrentPosition();
            player.release();
            player = null;
        }
    }

    /**
     * Starts the underlying media player directly and posts an AudioStartEvent carrying 1, whereas
     * preparePlayer posts one with no data.
     */
    private void startPlayback() {
        if (player != null) {
            playButton.setSelected(true);
            player.getMediaPlayer().start();
            EventMessages.AudioStartEvent startEvent = new EventMessages.AudioStartEvent();
            startEvent.setData(1);
            BusManager.getInstance().post(startEvent);
        }
    }

    private void startTimer() {
        // Cancelling first keeps a single progress task running.
        cancelTimer();

        // Handlers created here bind to the calling thread's looper, so a caller on the main
        // thread gets the task's UI updates on the main thread.
        final Handler endHandler = new Handler();
        final Handler progressHandler = new Handler();
        progressTask = new ProgressTimerTask(this, endHandler, progressHandler);
        progressTimer = new Timer();
        // Fixed rate with no delay: the first tick runs at once, then one every 500 ms, matching
        // the 500 the task adds per tick.
        progressTimer.scheduleAtFixedRate(progressTask, 0L, 500L);
    }

    /**
     * Cancels both the Timer, which ends its thread, and the task; does nothing when neither
     * exists.
     */
    final void cancelTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }

        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }

    final void startPositionTimer() {
        cancelPositionTimer();

        // Same scheme as startTimer, applied to the idle counter.
        final Handler timeoutHandler = new Handler();
        positionTask = new PositionTimerTask(this, timeoutHandler);
        positionTimer = new Timer();
        positionTimer.scheduleAtFixedRate(positionTask, 0L, 500L);
    }

    final void cancelPositionTimer() {
        if (positionTimer != null) {
            positionTimer.cancel();
            positionTimer = null;
        }

        if (positionTask != null) {
            positionTask.cancel();
            positionTask = null;
        }
    }
}
