/*
 * Full-screen player for a local video file, with an optional homework that can enable a dubbing
 * button. The start intent carries the path, start position, title, auto-play flag and,
 * optionally, the homework as JSON. onCreate reads these, sizes the seek bar from the file's
 * duration and attaches listeners for the surface, touch, play, seek and window controls.
 * VideoPlayer is created lazily in playVideo and released in onDestroy. Two java.util.Timer tasks
 * run every 500 ms, one for progress and one for hiding the controls. Leaving through back or the
 * back button ends in stopAndExit, which posts a VideoStateEvent.
 */
package com.zalbevia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer.util.Util;
import com.zalbevia.player.VideoDataSource;
import com.zalbevia.player.VideoPlayer;
import com.zalbevia.util.JsonUtil;
import com.zalbevia.util.TimeFormatter;
import com.zalbevia.student.R;
import com.zalbevia.student.event.EventMessages;
import com.zalbevia.student.manager.AudioPlayer;
import com.zalbevia.student.manager.BusManager;
import com.zalbevia.student.response.vo.Homework;
import com.zalbevia.student.response.vo.Video;
import com.zalbevia.view.VideoView;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class VideoActivity extends BaseActivity {

	private String videoPath;
	private String title;
	boolean autoPlay;

	private View headerView;
	private SeekBar seekBar;

	TextView curTimeView;
	private TextView totalTimeView;
	private ImageView windowButton;
	private View footerView;
	Button playButton;

	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;

	VideoPlayer player;
	/**
	 * True from the creation of a player until its first prepare, so playVideo prepares each new
	 * player exactly once.
	 */
	private boolean playerCreated;

	boolean started = true;
	int duration;
	/**
	 * Start position, in the same unit as duration since both feed the seek bar; releasePlayer
	 * saves the player's position here, and postPlaybackState reports it.
	 */
	long playPosition;
	long resumePosition;

	private Timer progressTimer;
	private TimerTask progressTask;
	private Timer hideTimer;
	private TimerTask hideTask;

	Homework homework;

	/**
	 * Static, so it outlives any one instance. Callers set it through setVideoView, it is
	 * handed back in the exit event, and onDestroy lets it go.
	 */
	private static VideoView sharedVideoView = null;

	// 不带习题
	public static void start(Context context, String videoPath, long playPosition, String title, boolean autoPlay) {
		start(context, videoPath, playPosition, title, null, autoPlay);
	}

	// 带习题
	public static void start(Context context, String videoPath, long playPosition, String title, Homework homework, boolean autoPlay) {
		Intent intent = new Intent(context, VideoActivity.class);
		intent.putExtra("INTENT_VIDEO_PATH", videoPath);
		intent.putExtra("INTENT_PLAY_POSITION", playPosition);
		intent.putExtra("INTENT_TITLE", title);
		intent.putExtra("INTENT_AUTOPLAY", autoPlay);
		if (homework != null) {
			intent.putExtra("INTENT_HOMEWORK", JsonUtil.toJson(homework));
		}
		context.startActivity(intent);
	}

    /**
     * Stores the view in the static field that postPlaybackState hands back in its event.
     */
    public static void setVideoView(VideoView videoView) {
        sharedVideoView = videoView;
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs stopAndExit instead of the default, so the state event is posted before the
		// activity finishes.
		if(keyCode==KeyEvent.KEYCODE_BACK) {
			stopAndExit();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_songvideo);

		videoPath = getIntent().getStringExtra("INTENT_VIDEO_PATH");
		homework = JsonUtil.fromJson(getIntent().getStringExtra("INTENT_HOMEWORK"), Homework.class);
		playPosition = getIntent().getLongExtra("INTENT_PLAY_POSITION", 0);
		title = getIntent().getStringExtra("INTENT_TITLE");
		// Defaults to true when the extra is missing, as for an intent not built by start.
		autoPlay = getIntent().getBooleanExtra("INTENT_AUTOPLAY", true);

		// The duration is read twice: formatted for the total-time label, and raw as the seek bar
		// maximum.
		String duraTime = TimeFormatter.format(AudioPlayer.getDuration(videoPath));
		duration = AudioPlayer.getDuration(videoPath);

		headerView = findViewById(R.id.songvideo_header);
		ImageButton backButton = (ImageButton) headerView
							.findViewById(R.id.header_left_btn);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new VideoBackClickListener(this));

		TextView dubButton = (TextView) headerView.findViewById(R.id.header_right_btn);
		// The dub button shows only for an answerable homework of type TYPE_DUB_MERGE with more
		// than one type-and-mode entry. Otherwise it keeps its layout visibility and has no click
		// listener.
		if(homework!=null && homework.canBeAnswered && homework.hwTypeAndModeList!=null && homework.hwTypeAndModeList.size()>1 && homework.type==Homework.TYPE_DUB_MERGE) {
			dubButton.setVisibility(View.VISIBLE); // 显示去配音
			dubButton.setText("去配音");
			dubButton.setOnClickListener(new VideoDubClickListener(this));
		}

		TextView headerTitle = (TextView) headerView
				.findViewById(R.id.header_title);
		headerTitle.setText(title);

		surfaceView = (SurfaceView) findViewById(R.id.songvideo_surfaceview);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.setFormat(PixelFormat.RGBA_8888);
		surfaceHolder.addCallback(new VideoSurfaceCallback(this));
		surfaceView.setOnTouchListener(new VideoTouchListener(this));

		footerView = findViewById(R.id.songvideo_footer);

		playButton = (Button) findViewById(R.id.songvideo_play_btn);
		playButton.setOnClickListener(new VideoPlayClickListener(this));

		seekBar = (SeekBar) findViewById(R.id.songvideo_seekbar);
		seekBar.setMax(duration);
		seekBar.setProgress((int) playPosition);
		seekBar.setOnSeekBarChangeListener(new VideoSeekBarListener(this));

		curTimeView = (TextView) findViewById(R.id.songvideo_curtime);
		curTimeView.setText(TimeFormatter.format(playPosition));

		totalTimeView = (TextView) findViewById(R.id.songvideo_totaltime);
		totalTimeView.setText(duraTime);

		windowButton = (ImageView) findViewById(R.id.songvideo_window);
		windowButton.setOnClickListener(new VideoWindowClickListener(this));

		// With auto-play the hide timer starts at once; otherwise the controls stay visible from
		// here.
		if (autoPlay) {
			startHideTimer();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Both timers stop on pause, but the player itself is kept until onDestroy.
		stopProgressTimer();
		cancelHideTimer();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releasing saves the last position into playPosition. Clearing the static field means no
		// view is held past this activity.
		releasePlayer();
		sharedVideoView = null;
	}

	/**
	 * Stops both timers and posts the playback state before finish. Listeners therefore read
	 * position and play state while the player still exists; it is only released in onDestroy.
	 */
	final void stopAndExit() {
		resumePosition = 0;
		cancelHideTimer();
		stopProgressTimer();
        postPlaybackState();
		finish();
	}

    private void postPlaybackState() {
        EventMessages.VideoStateEvent e = new EventMessages.VideoStateEvent();
        Video video = new Video();
        video.curPosition = playPosition;
        // Reads isPlaying from the live player; without one nothing plays.
        video.isPlaying = player != null && player.getMediaPlayer().isPlaying();
        video.videoView = sharedVideoView;
        e.setVideo(video);
        BusManager.getInstance().post(e);
    }

    final void updateProgress() {
		if (player != null) {
			long position = player.getCurrentPosition();
			seekBar.setProgress((int) playPosition);
			curTimeView.setText(TimeFormatter.format(position));
		}
	}

	final void showControls() {
		headerView.setVisibility(View.VISIBLE);
		footerView.setVisibility(View.VISIBLE);
	}

	final void hideControls() {
		headerView.setVisibility(View.GONE);
		footerView.setVisibility(View.GONE);
	}

	/**
	 * A first call creates and prepares the player; later calls reuse it, skip prepare, reattach
	 * the surface and seek to playPosition. With autoPlay false the player stays paused, the
	 * button unselected and no progress timer runs.
	 */
	void playVideo(boolean autoPlay) {
		if (player == null) {
			player = new VideoPlayer(createDataSource());
			playerCreated = true;
		}
		if (playerCreated) {
			player.prepare();
			playerCreated = false;
		}
		player.setSurface(surfaceView.getHolder().getSurface());
		player.setPlayWhenReady(autoPlay);
		if (autoPlay) {
			playButton.setSelected(true);
			startProgressTimer();
		}
		player.seekTo(playPosition);
	}

	private VideoPlayer.PlayerSource createDataSource() {
		// ExoPlayer's Util builds the user agent from the context and the given name. The data
		// source reads the local file at videoPath.
		String userAgent = Util.getUserAgent(this, "MyExoPlayer");
		return new VideoDataSource(this, userAgent, Uri.fromFile(new File(
				videoPath)));
	}

	/**
	 * Saving the position first lets a later playVideo, which seeks to playPosition, resume where
	 * this player stopped.
	 */
	final void releasePlayer() {
		if (player != null) {
			playPosition = player.getCurrentPosition();
			player.release();
			player = null;
		}
	}

	/**
	 * After the seek, the progress timer is restarted and the underlying media player resumes.
	 * Without a player nothing happens.
	 */
	void seekTo(long position) {
		if (player != null) {
			startProgressTimer();
			player.seekTo(position);
			player.getMediaPlayer().start();
		}
	}

	/**
	 * Stops progress polling along with the media player, so the seek bar holds its value while
	 * paused.
	 */
	final void pausePlayer() {
		if (player != null) {
			stopProgressTimer();
			player.getMediaPlayer().pause();
		}
	}

	/**
	 * Any previous timer is stopped first, so only one progress task runs. The task fires
	 * immediately and then every 500 ms on the Timer's own thread, not the UI thread. It is given
	 * two Handlers created on the calling thread.
	 */
	final void startProgressTimer() {
		stopProgressTimer();
		final Handler seekBarHandler = new Handler();
		final Handler endHandler = new Handler();
		progressTask = new VideoProgressTask(this, endHandler, seekBarHandler);
		progressTimer = new Timer();
		progressTimer.scheduleAtFixedRate(progressTask, 0, 500);
	}

	final void stopProgressTimer() {
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}
		if (progressTask != null) {
			progressTask.cancel();
			progressTask = null;
		}
	}

	/**
	 * Follows the same pattern as the progress timer: the old task is cancelled, the new one runs
	 * immediately and then every 500 ms, with a Handler from the calling thread.
	 */
	final void startHideTimer() {
		cancelHideTimer();
		final Handler hideHandler = new Handler();
		hideTask = new VideoHideTask(this, hideHandler);
		hideTimer = new Timer();
		hideTimer.scheduleAtFixedRate(hideTask, 0, 500);
	}

	final void cancelHideTimer() {
		if (hideTimer != null) {
			hideTimer.cancel();
			hideTimer = null;
		}
		if (hideTask != null) {
			hideTask.cancel();
			hideTask = null;
		}
	}
}
