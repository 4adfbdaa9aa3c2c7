/*
 * Records a short video into a fixed temporary file, lets the user replay it, and submits the
 * homework behind an upload progress dialog. onCreate wires views to listener classes and prepares
 * the recorder singleton, a MediaPlayer and the preview surface. startRecording begins capture on
 * that surface and schedules a one-second timer task, and updateDuration, meant for those ticks,
 * shows the elapsed time and stops recording past three minutes. stopRecording, also run from
 * onPause, ends capture, builds the thumbnail and cancels the timer, and onResume shows the play
 * and save controls whenever the temporary file exists. onDestroy releases the player and deletes
 * the file, while submit checks the launch path and confirms before uploadHomework starts the
 * upload.
 */
package com.zalbevia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalbevia.student.R;
import com.zalbevia.student.manager.AliyunOssManager;
import com.zalbevia.student.manager.AppInfoUtil;
import com.zalbevia.student.manager.AudioPlayer;
import com.zalbevia.student.manager.HomeworkManager;
import com.zalbevia.student.manager.DbManager;
import com.zalbevia.student.response.vo.Homework;
import com.zalbevia.student.response.vo.StudentHomework;
import com.zalbevia.util.JsonUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 拍摄视频
 */
public class RecordVideoActivity extends BaseActivity {

    SurfaceHolder     surfaceHolder;
    TextView          cancelText;
    TextView          rightText;
    TextView          durationText;
    private SurfaceView surfaceView;
    Button            recordButton;
    Button            playButton;
    ImageView         thumbnailView;
    AudioPlayer       videoRecorder;
    HomeworkManager   homeworkManager;
    private AliyunOssManager   ossManager;

    private Timer timer;
    private TimerTask timerTask;
    private long startTime;
    private SimpleDateFormat timeFormat;

    private DbManager dbManager;
    private MediaPlayer    mediaPlayer;
    boolean                surfaceReady;
    private Bitmap thumbnail;
    boolean        hasRecording;
    String         videoPath;
    StudentHomework studentHomework;
    private Homework homework;
    private boolean  submitting;
    /**
     * 180 000 ms; updateDuration compares with > so recording stops on the first tick past it,
     * e.g. at about 181 000 ms with one-second ticks.
     */
    private final int maxDuration   = 3 * 60 * 1000;
    /**
     * Every launch uses this same name, so a file left at this path counts as an existing
     * recording in onResume and exitWithConfirm.
     */
    private final String tempFileName = "student_temp_record_video.mp4";
    String tempVideoPath;
    private ProgressBar uploadProgress;

    /**
     * Both homework objects travel as JSON strings under these keys; onCreate reads the same three
     * keys and parses them back, so the names must stay in step.
     */
    public static void launch(Context context, String videoPath, StudentHomework studentHomework, Homework homework) {
        Intent intent = new Intent(context, RecordVideoActivity.class);
        intent.putExtra("INTENT_VIDEO_PATH", videoPath);
        intent.putExtra("INTENT_STUDENTHOMEWORK", JsonUtil.toJson(studentHomework));
        intent.putExtra("INTENT_HOMEWORK", JsonUtil.toJson(homework));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the whole activity; a screen timeout would pause the activity,
        // and onPause stops any running recording.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_recordvideo);
        tempVideoPath = AppInfoUtil.getStorageDir() + tempFileName;
        videoRecorder = AudioPlayer.getInstance(getApplicationContext());
        timeFormat = new SimpleDateFormat("mm:ss");
        homeworkManager = HomeworkManager.getInstance(this);
        ossManager = new AliyunOssManager(this, requestManager);
        dbManager = DbManager.getInstance(this);
        videoPath = getIntent().getStringExtra("INTENT_VIDEO_PATH");
        studentHomework = JsonUtil.fromJson(getIntent().getStringExtra("INTENT_STUDENTHOMEWORK"), StudentHomework.class);
        homework = JsonUtil.fromJson(getIntent().getStringExtra("INTENT_HOMEWORK"), Homework.class);
        cancelText = (TextView) findViewById(R.id.recordvideo_cancel_text);
        cancelText.setVisibility(View.VISIBLE);
        cancelText.setOnClickListener(new RecordVideoCancelClickListener(this));

        thumbnailView = (ImageView) findViewById(R.id.recordvideo_videoimg);
        rightText = (TextView) findViewById(R.id.recordvideo_righttextbtn);
        rightText.setOnClickListener(new RecordVideoSaveClickListener(this));

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setScreenOnWhilePlaying(true);
        surfaceView = (SurfaceView) findViewById(R.id.recordvideo_surface);
        initSurface();
        durationText = (TextView) findViewById(R.id.recordvideo_recordduration);
        recordButton = (Button) findViewById(R.id.recordvideo_recordbtn);
        recordButton.setOnClickListener(new RecordVideoRecordClickListener(this));
        playButton = (Button) findViewById(R.id.recordvideo_playbtn);
        playButton.setOnClickListener(new RecordVideoPlayClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            /**
             * 已有录制文件时显示播放按钮和缩略图
             */
            if (new File(tempVideoPath).exists()) {
                playButton.setVisibility(View.VISIBLE);
                rightText.setVisibility(View.VISIBLE);
                // thumbnail comes from the last stopRecording; while none has been built it is
                // null and the view shows no image.
                thumbnailView.setImageBitmap(thumbnail);
                thumbnailView.setVisibility(View.VISIBLE);
                hasRecording = true;
            }
        } catch (Exception ex) {
            Log.e("RecordVideoActivity", "on resume " + ex);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen always ends a running recording, which also builds the thumbnail and
        // cancels the timer.
        stopRecording();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
        // 删除临时文件
        deleteTempFile();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so exitWithConfirm decides; during an upload, and
        // for every other key, false is returned without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && !submitting) {
            exitWithConfirm();
            return true;
        }
        return false;
    }

    /**
     * 退出时，如果已经录制，则需要显示警告
     */
    final void exitWithConfirm() {
        // The existence of the temp file, not hasRecording, decides whether the exit warning
        // appears.
        if (new File(tempVideoPath).exists()) {
            showConfirmDialog("您录制的短片未提交，确定退出？",
                    new RecordVideoExitClickListener(this), null);
        } else {
            finish();
        }
    }

    /**
     * 开始录制
     */
    final boolean startRecording() {
        // surfaceReady must be true before capture, since the recorder is given surfaceHolder to
        // draw into.
        if (! surfaceReady) {
            showToast("录制失败，请重试");
            return false;
        }
        thumbnail = null;
        // 开启录制
        boolean success = videoRecorder.startRecord(tempVideoPath, surfaceHolder);
        if (success) {
            startTime = System.currentTimeMillis();
            // 定时更新显示录制时间
            Handler uiHandler = new Handler();
            timerTask = new RecordVideoTimerTask(this, uiHandler);
            timer = new Timer();
            // Delay 0 makes the first update show right away, then one update each 1000 ms.
            timer.scheduleAtFixedRate(timerTask, 0, 1000);
        }else{
            // On failure the record button returns to its unselected state and no timer is
            // started.
            recordButton.setSelected(false);
        }
        return success;
    }

    /**
     * 停止录制，并释放资源
     */
    final void stopRecording() {
        Log.d("RecordVideoActivity",""+surfaceReady);
        // The player is pointed at the preview surface for later playback; this is skipped while
        // the surface is not ready.
        if (surfaceReady)
            mediaPlayer.setDisplay(surfaceHolder);
        rightText.setVisibility(View.VISIBLE);
        cancelText.setVisibility(View.VISIBLE);
        try{
            // The recorder is stopped only if capture produced a file; if stopping throws, the
            // file is deleted and the save and play controls hidden so it can't be submitted or
            // replayed.
            if (new File(tempVideoPath).exists()) {
                videoRecorder.stopRecording();
            }
        }catch (Exception e){
            Log.d("RecordVideoActivity","stop error"+e);
            deleteTempFile();
            rightText.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
        }
        if (thumbnail == null) {
            // The thumbnail is built only once for each recording, from the finished file.
            // startRecording resets it to null.
            thumbnail = AudioPlayer.getVideoThumbnail(tempVideoPath);
        }
        // 停止计时
        if (timer != null) {
            // Timer and task are both cancelled and nulled, so a second call, e.g. onPause after
            // the time limit already stopped recording, does nothing here.
            timer.cancel();
            timer = null;
        }
        if(timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * 定时器使用，每隔一段时间自动更新当前录制状态。
     */
    final void updateDuration() {
        // The elapsed milliseconds are formatted as a time of day with minutes and seconds only,
        // so 65 000 ms reads 01:05 where the zone offset is whole hours.
        long elapsedTime = System.currentTimeMillis() - startTime;
        // 每隔一段时间更新录制时间
        durationText.setText(timeFormat.format(elapsedTime));
        if (elapsedTime > maxDuration) {
            stopRecording();
            showSingleConfirmDialog("录制短片最长时间为3分钟", new RecordVideoRerecordClickListener(this));
        }
    }

    /**
     * 删除临时录制文件
     */
    final void deleteTempFile() {
        File target = new File(tempVideoPath);
        // Deletes only when the path is a regular file; a missing path leaves nothing to do, and
        // the result of delete is ignored.
        if (target.isFile()) {
            if (target.exists()) {
                target.delete();
            }
        }
    }

    private void initSurface() {
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(new SurfaceStateCallback(this));
        surfaceHolder.setFormat(PixelFormat.RGBA_8888);
    }

    public void submit() {
        // Checks the path passed in at launch, not tempVideoPath; a null path and a missing file
        // both give the same toast and no dialog.
        if (videoPath == null) {
            showToast("视频不能为空");
            return;
        }
        File video = new File(videoPath);
        if (!video.exists()) {
            showToast("视频不能为空");
            return;
        }
        showConfirmDialog("作业提交后不能修改，确认提交？", new RecordVideoSubmitConfirmClickListener(this), null);
    }

    public void uploadHomework(){
        // Set before the upload starts so the back key can't open the exit prompt mid-upload; no
        // shown code clears it.
        submitting = true;
        showUploadProgress();
        setUploadProgress(0);
        homeworkManager.uploadAnswers(requestManager, ossManager, new RecordVideoSubmitCallback(this));
    }


    /**
     * 显示上传的Progress Dialog。
     */
    private void showUploadProgress() {
        // Dismisses any earlier dialog first so only one upload dialog is open at a time.
        hideUploadProgress();
        uploadProgress = showProgressDialog("作业上传中...");
    }

    /**
     * 设置上传的Progress Dialog当前值。
     */
    void setUploadProgress(float progress) {
        if (uploadProgress != null) {
            // progress is a fraction, e.g. 0.42 becomes 42; nothing happens while no dialog is
            // shown.
            uploadProgress.setProgress((int) (progress * 100));
        }
    }

    /**
     * 隐藏上传的Progress Dialog。
     */
    final void hideUploadProgress() {
        if (uploadProgress != null) {
            // The bar is filled before dismissal, and the field is cleared so later
            // setUploadProgress calls are ignored.
            uploadProgress.setProgress(100);
            dismissLoadingDialog();
            uploadProgress = null;
        }
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one, normally the UI thread.
     */
    final void restartPreviewDelayed() {
        // The camera preview restarts one second later.
        new Handler().postDelayed(new RecordVideoPreviewRestartRunnable(this), 1000);
    }

}
