/*
 * Plays a local video file and, when opened for homework, lets the student submit or save it.
 * start passes the file path and a from-type. FROM_TYPE_VIDEO gives a plain viewer header; any
 * other value shows a back button plus a submit or save button, chosen by whether the current
 * homework id is 0. startPlayback and releasePlayer create and tear down the VideoPlayer drawn on
 * the SurfaceView, keeping the playback position between them. submitHomework hands the upload to
 * HomeworkManager and tracks it in a progress dialog, and onDestroy cancels any upload still
 * running.
 */
package com.zalbevia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.ProgressBar;

import com.google.android.exoplayer.util.Util;
import com.zalbevia.player.PlaybackListener;
import com.zalbevia.player.VideoDataSource;
import com.zalbevia.player.VideoPlayer;
import com.zalbevia.student.R;
import com.zalbevia.student.manager.AliyunOssManager;
import com.zalbevia.student.manager.HomeworkManager;
import com.zalbevia.student.response.vo.StudentHomework;
import com.zalbevia.student.response.vo.Topic;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PlayVideoActivity extends BaseActivity {
    public static final Integer FROM_TYPE_VIDEO = 1;
    public static final Integer FROM_TYPE_HOMEWORK = 2;
    HomeworkManager homeworkManager;
    private AliyunOssManager ossManager;
    VideoPlayer player;
    /**
     * True from player creation until the first prepare, so prepare runs once per created player
     * even if startPlayback is called again.
     */
    private boolean playerPending;
    private MediaController mediaController;
    private View headerView;
    StudentHomework homework;
    private ProgressBar progressBar;
    /**
     * 2 means save (homework id 0) and 1 means submit; it picks the progress dialog text. It stays
     * 0 for FROM_TYPE_VIDEO.
     */
    private int submitMode;
    private PlaybackListener playerListener;
    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;
    /**
     * Set when submission starts, so toggleControls no longer shows the media controller again.
     */
    private boolean finishedPlayback;
    /**
     * Saved by releasePlayer and used as the seek target when startPlayback builds a new player,
     * so playback resumes where it stopped.
     */
    private long playbackPosition = 0;
    private String videoPath;
    private Integer fromType;


    public static void start(Context context, String path, Integer fromType) {
        Intent intent = new Intent(context, PlayVideoActivity.class);
        intent.putExtra("INTENT_PATH", path);
        intent.putExtra("FROM_TYPE", fromType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_playvideo);
        homeworkManager = HomeworkManager.getInstance(this);
        ossManager = new AliyunOssManager(this, requestManager);

        videoPath = getIntent().getStringExtra("INTENT_PATH");
        // Defaults to FROM_TYPE_VIDEO when the extra is missing.
        fromType = getIntent().getIntExtra("FROM_TYPE", 1);

        homework = homeworkManager.getStudentHomework();
        headerView = findViewById(R.id.playvideo_header);
        headerView.bringToFront();

        if (fromType == FROM_TYPE_VIDEO) {
            showHeaderLeftButton();
            setHeaderTitle("视频");
            showHeaderRightTextButton().setVisibility(View.GONE);
        } else {
            ImageButton leftBtn = (ImageButton) showHeaderLeftButton();
            leftBtn.setImageResource(R.drawable.btn_backfix);
            setHeaderTitle("");
            ImageButton rightBtn = showHeaderRightButton();

            // A homework id of 0 selects save mode; any other id selects submit mode.
            if (homework.id == 0) {
                submitMode = 2;
                rightBtn.setImageResource(R.drawable.btn_save);
            } else {
                submitMode = 1;
                rightBtn.setImageResource(R.drawable.btn_submit);
            }
            rightBtn.setOnClickListener(new PlayVideoSubmitClickListener(this));
        }

        View rootView = findViewById(R.id.root);
        rootView.setOnTouchListener(new PlayVideoTouchListener(this));

        surfaceView = (SurfaceView) findViewById(R.id.playvideo_surface_view);

        mediaController = new MediaController(this);
        mediaController.setAnchorView(rootView);

        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setFormat(PixelFormat.RGBA_8888);
        surfaceHolder.addCallback(new PlayVideoSurfaceCallback(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ossManager.cancelUpload();
    }

    void startPlayback(boolean playWhenReady) {
        // A new player is built only when none exists, and one listener is wired to its state,
        // progress and error events.
        if (player == null) {
            player = new VideoPlayer(buildDataSource());
            player.seekTo(playbackPosition);
            mediaController.setMediaPlayer(player.getMediaPlayer());
            mediaController.show(0);
            playerPending = true;
            playerListener = new PlaybackListener();
            playerListener.initialize();
            player.setStateListener(playerListener);
            player.setProgressListener(playerListener);
            player.setErrorListener(playerListener);
        }
        if (playerPending) {
            player.prepare();
            playerPending = false;
        }
        // The surface and the play-when-ready flag are applied on every call, not only on
        // creation.
        player.setSurface(surfaceView.getHolder().getSurface());
        player.setPlayWhenReady(playWhenReady);
    }

    final void createExercise() {
        List<Topic> topics = homeworkManager.getHomework().topics;
        // With null or empty topics no request is made, and a toast is shown instead.
        if (topics != null && topics.size() > 0) {
            List<Integer> topicIds = new ArrayList<Integer>();
            for (Topic t : topics) {
                topicIds.add(t.id);
            }

            requestManager.createExercise(homeworkManager.getHomework().bookId, homeworkManager.getHomework().type, topicIds, new PlayVideoEntityCreateCallback(this));
        } else {
            showToast("创建练习失败");
        }
    }

    final void submitHomework() {
        // A non-null recording error stops the submission before any player or screen state
        // changes.
        String error = homeworkManager.getRecordingError();
        if (error != null) {
            showToast(error);
            return;
        }

        finishedPlayback = true;
        mediaController.hide();
        if (player != null) {
            player.getMediaPlayer().pause();
        }

        // The right button stops taking clicks, so a second tap cannot start another upload while
        // this one runs.
        showHeaderRightButton().setClickable(false);
        showSubmitProgress();
        updateProgress(0f);

        homeworkManager.uploadAnswers(requestManager, ossManager, new PlayVideoSubmitCallback(this));
    }

    private VideoPlayer.PlayerSource buildDataSource() {
        String userAgent = Util.getUserAgent(this, "MyExoPlayer");
        // Reads the local file at videoPath through a file URI.
        return new VideoDataSource(this, userAgent, Uri.fromFile(new File(videoPath)));
    }

    final void releasePlayer() {
        mediaController.hide();
        if (player != null) {
            // The position is stored before release so the next startPlayback can seek back to it.
            playbackPosition = player.getCurrentPosition();
            player.release();
            player = null;
            playerListener.release();
            playerListener = null;
        }
    }

    final void toggleControls() {
        if (mediaController.isShowing()) {
            mediaController.hide();
            if (headerView != null) {
                headerView.setVisibility(View.GONE);
            }
        } else {
            if (headerView != null) {
                headerView.setVisibility(View.VISIBLE);
            }
            if (!finishedPlayback) {
                mediaController.show(0);
            }
        }
    }

    private void showSubmitProgress() {
        dismissProgress();

        // dismissProgress runs first, so progressBar tracks at most one progress dialog.
        if (submitMode == 2) {
            progressBar = showProgressDialog("作品保存中...");
        } else {
            progressBar = showProgressDialog("作业上传中...");
        }
    }

    void updateProgress(float ratio) {
        if (progressBar != null) {
            // The 0 to 1 ratio becomes a percentage; 0.42 sets 42.
            progressBar.setProgress((int) (ratio * 100));
        }
    }

    final void dismissProgress() {
        if (progressBar != null) {
            // Filled to 100 before closing; the null check and the reset make extra calls do
            // nothing.
            progressBar.setProgress(100);
            dismissLoadingDialog();
            progressBar = null;
        }
    }
}
