/*
 * Runs a page-based reading screen in one of two modes. Type 1 is homework, where each question is
 * recorded and the answers are uploaded. Type 2 is click-to-read, where the question audio plays
 * and pages turn on their own. onCreate turns the intent JSON into Homework and StudentHomework
 * and hands both to the shared HomeworkManager before the fragment and buttons are built, and
 * every later refresh or playback step reads the current question and answer from that manager.
 * Audio start and end events chain pages through isReading and pendingResume. Submitting goes from
 * submit to a confirm dialog, then startUpload drives the progress dialog until hideUploadProgress
 * closes it.
 */
package com.zalbevia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbevia.student.R;
import com.zalbevia.student.event.EventMessages;
import com.zalbevia.student.fragment.ClickReadFragment;
import com.zalbevia.student.manager.AliyunOssManager;
import com.zalbevia.student.manager.AudioPlayer;
import com.zalbevia.student.manager.HomeworkManager;
import com.zalbevia.student.response.vo.Homework;
import com.zalbevia.student.response.vo.Question;
import com.zalbevia.student.response.vo.StudentHomework;
import com.zalbevia.student.response.vo.Topic;
import com.zalbevia.util.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ClickReadActivity extends SpeechEvaluationActivity {
    int lastPage;
    /**
     * While true, audio start and end events chain into automatic page turns; advanceToNextPage
     * clears it once the last question is reached.
     */
    boolean isReading;
    /**
     * Set on an AudioStartEvent only while reading, then consumed and cleared on the next
     * AudioEndEvent, so an end event without a matching start never turns the page.
     */
    private boolean pendingResume;

    StudentHomework studentHomework;
    Homework homework;
    Integer type;
    /*被调用类型，1是做作业，2是点读*/

    public int completedCount;
    /*当前作业做了多少个*/

    private ProgressBar progressBar;
    /*上传显示的进度条*/

    private AliyunOssManager ossManager;
    /**
     * Set by startUpload; while it is true, submit does nothing, so a second tap cannot start a
     * second upload.
     */
    boolean submitting;

    View maskView;
    /*弹窗的透明蒙版*/

    ImageView playButton, recordImg;
    View recordContainer;
    View rerecordContainer;
    TextView recordText;
    TextView prevButton;
    TextView nextButton;
    RelativeLayout bottomContainer;
   ClickReadFragment fragment;

    AnimationDrawable recordAnimation;

    HomeworkManager manager;
    AudioPlayer audioPlayer;

    /**
     * True between onStop and the next onResume.
     */
    boolean stopped;
    boolean steppedBack;

    /**
     * Opens the screen in click-to-read mode (type 2), passing only the homework as JSON; onCreate
     * builds the StudentHomework itself.
     */
    public static void start(Context context, Homework homework) {
        Intent intent = new Intent(context, ClickReadActivity.class);
        intent.putExtra("INTENT_TYPE", 2);
        intent.putExtra("INTENT_HOMEWORK", JsonUtil.toJson(homework));
        context.startActivity(intent);
    }
    /**
     * Opens the screen in homework mode (type 1) with both objects serialized, so the student's
     * own status and answers are used.
     */
    public static void startWithStudentHomework(Context context, StudentHomework studentHomework, Homework homework) {
        Intent intent = new Intent(context, ClickReadActivity.class);
        intent.putExtra("INTENT_TYPE", 1);
        intent.putExtra("INTENT_STUDENT_HOMEWORK", JsonUtil.toJson(studentHomework));
        intent.putExtra("INTENT_HOMEWORK", JsonUtil.toJson(homework));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_clickread);

        manager = HomeworkManager.getInstance(this);
        audioPlayer = AudioPlayer.getInstance(this);
        ossManager = new AliyunOssManager(this, requestManager);

        // A missing extra falls back to 1, homework mode.
        type = getIntent().getIntExtra("INTENT_TYPE", 1);
        homework = JsonUtil.fromJson(getIntent().getStringExtra("INTENT_HOMEWORK"), Homework.class);
        if (type == 1)
            studentHomework = JsonUtil.fromJson(getIntent().getStringExtra("INTENT_STUDENT_HOMEWORK"), StudentHomework.class);
        else {
            // On click-to-read, a local StudentHomework with id 0 and status 1 is built, so the
            // manager and every status check later have an object to read.
            if (studentHomework == null) {
               studentHomework = new StudentHomework();
                studentHomework.id = 0;
                studentHomework.status = 1;
                studentHomework.homeworkId = homework.id;
                studentHomework.type = homework.type;
            }
            // A click-read launch of a mode-2 homework is switched to type 1, so it gets the
            // recording and submit UI while keeping the local status-1 StudentHomework.
            if (homework.mode == 2)
                type = 1;
        }

        // The manager must hold both objects before countRecordedAnswers and the fragment run,
        // because both read their state from it.
        manager.setHomework(homework);
        manager.setStudentHomework(studentHomework);

        completedCount = manager.countRecordedAnswers();

        fragment = (ClickReadFragment) getFragmentManager().findFragmentById(R.id.clickread_frag_click);
        fragment.setOnPageChangeListener(new ClickReadPageChangeListener(ClickReadActivity.this));
        // The fragment gets the final type, after any mode-2 switch above.
        fragment.setType(type);

        initBottomButtons();
        bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        stopped = false;
        refreshSubmitState();
        refreshNavButtons();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopRecording();
        stopped = true;
        audioPlayer.stop();
    }

    /**
     * Ends a recording in progress without checking the file (onStop).
     */
    final void stopRecording() {
        // The timer is stopped before the recorder, and the recorded file is not checked.
        stopTimer();
        audioManager.stopRecording();
    }

    /***
     * 初始化标题栏按钮
     */
    private void initBottomButtons() {
        if (type == 2) {
            setHeaderTitle("点读课本");
            if (homework.hwTypeAndModeList != null && homework.hwTypeAndModeList.size() > 1) {
                showHeaderRightTextButton().setBackgroundResource(R.drawable.shape_fiveradius_blue);
                showHeaderRightTextButton().setText(homework.modeName != null ? homework.modeName : "跟读");
                showHeaderRightTextButton().setTextColor(getResources().getColor(R.color.white));
                showHeaderRightTextButton().setOnClickListener(new ClickReadHomeworkClickListener(this));
                //多模式时才显示
            }
        } else {
            showHeaderRightButton().setClickable(false);
            showHeaderRightButton().setOnClickListener(new ClickReadSubmitClickListener(this));
        }
        findViewById(R.id.header).setVisibility(View.VISIBLE);
    }
    /**
     * Must run after setContentView; each listener is given this activity so it can call back into
     * the package-visible methods.
     */
    private void bindViews () {
        playButton = (ImageView) findViewById(R.id.clickread_playbtn);
        playButton.setOnClickListener(new ClickReadModeToggleListener(this));

        recordContainer = findViewById(R.id.clickread_record_container);
        recordImg = (ImageView) findViewById(R.id.clickread_record_img);
        recordText = (TextView) findViewById(R.id.clickread_record_text);
        recordContainer.setOnClickListener(new RecordToggleClickListener(this));

        rerecordContainer = findViewById(R.id.clickread_rerecord_container);
        rerecordContainer.setOnClickListener(new DeleteRecordClickListener(this));

        prevButton = (TextView) findViewById(R.id.clickread_prevbtn);
        prevButton.setOnClickListener(new ClickReadPrevClickListener(this));

        nextButton = (TextView) findViewById(R.id.clickread_nextbtn);
        nextButton.setOnClickListener(new ClickReadNextClickListener(this));

        maskView = findViewById(R.id.clickread_mask);
        bottomContainer = (RelativeLayout) findViewById(R.id.clickread_bottom);
    }

    /**
     * Only type 1 changes the header. For status 1 the title shows progress, for example 3
     * recorded of 10 questions gives "已完成3/10". Submit turns active only when getRecordingError
     * returns null; otherwise the gray image is shown.
     */
    final void refreshSubmitState() {
        if (type == 1) {
            if (studentHomework.status == 1) {
                setHeaderTitle("已完成" + completedCount + "/" + manager.getQuestionCount());
                if (manager.getRecordingError() == null) {
                    showHeaderRightButton().setImageResource(R.drawable.btn_submit);
                    showHeaderRightButton().setClickable(true);
                } else {
                   showHeaderRightButton().setImageResource(R.drawable.btn_submit_gray);
                }
            }
            else {
                setHeaderTitle("点读");
            }
        }
    }


    /***
     * 点读时，自动过页
     */
    final void advanceToNextPage () {
        if (!manager.isLastQuestion())
            new Handler().postDelayed(new ClickReadPageRunnable(this), 1500);
        else {
            isReading = false;
            playButton.setSelected(false);
            fragment.setReadingFinished(true);
            refreshNavButtons();
        }
    }

    /***
     * 刷新翻页和录音按钮
     */
    final void refreshNavButtons() {
        // The previous button is disabled on the first question and the next button on the last,
        // so a one-question homework disables both.
        if(manager.isFirstQuestion()) {
            prevButton.setTextColor(getResources().getColor(R.color.gray_a));
            prevButton.setClickable(false);
        } else {
            prevButton.setTextColor(getResources().getColor(R.color.blue_c));
            prevButton.setClickable(true);
        }
        if (manager.isLastQuestion()) {
            nextButton.setTextColor(getResources().getColor(R.color.gray_a));
            nextButton.setClickable(false);
        } else {
            nextButton.setTextColor(getResources().getColor(R.color.blue_c));
            nextButton.setClickable(true);
        }

        if (type == 1) {
            // Any status other than 2 or 3 is treated as still recording: an existing answer file
            // shows re-record, and a missing file shows record. A null path leaves both containers
            // as they were.
            if (studentHomework.status != 2 && studentHomework.status != 3) {
                playButton.setVisibility(View.GONE);
                if (manager.getCurrentQuestion() == null) {
                    recordContainer.setVisibility(View.GONE);
                    rerecordContainer.setVisibility(View.GONE);
                } else {
                    String path = manager.getCurrentAnswerPath();
                    if (path != null) {
                        File file = new File(path);
                        if (file != null && file.exists()) {
                            recordContainer.setVisibility(View.GONE);
                            rerecordContainer.setVisibility(View.VISIBLE);
                        } else {
                            recordContainer.setVisibility(View.VISIBLE);
                            rerecordContainer.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                // Status 2 or 3 is review mode: recording is hidden and the play button shows only
                // when there is a current question.
                if (manager.getCurrentQuestion() == null) {
                    recordContainer.setVisibility(View.GONE);
                    playButton.setVisibility(View.GONE);
                } else {
                    recordContainer.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                }
            }
        } else if (type == 2) {
            playButton.setVisibility(View.VISIBLE);
            recordContainer.setVisibility(View.GONE);
        }
    }

    /***
     * 显示当前题目的点读框
     */
    final void showPageImage() {
        if (type == 1) {
            playButton.setVisibility(View.GONE);
            if (studentHomework.status == 2 || studentHomework.status == 3) {
                if (manager.getCurrentQuestion() != null)
                    fragment.showQuestionFrame(manager.getCurrentQuestion(), R.drawable.bg_clickread_zoom_finish);
            } else {
                if (manager.getCurrentAnswerPath() == null) {
                    if (manager.getCurrentQuestion() != null) {
                        fragment.showQuestionFrame(manager.getCurrentQuestion(), R.drawable.bg_clickread_zoom);
                    }
                } else {
                    File file = new File(manager.getCurrentAnswerPath());
                    if (file != null && file.exists()) {
                        fragment.showQuestionFrame(manager.getCurrentQuestion(), R.drawable.bg_clickread_zoom_finish);
                    } else {
                        fragment.showQuestionFrame(manager.getCurrentQuestion(), R.drawable.bg_clickread_zoom);
                    }
                }
            }
        }
    }


    /**
     * Plays only when the current topic has at least one question; an empty or null list stops the
     * player.
     */
    final void playOrStop() {
        if (manager.getCurrentTopic().questions != null && manager.getCurrentTopic().questions.size() > 0)
            playPageAudio();
        else
            audioPlayer.stop();
    }

    /**
     * A tap on a media region moves the manager to that question and plays it. Type 2 skips the
     * button refresh because its buttons do not depend on the question.
     */
    public void onEventMainThread(EventMessages.MediaClickEvent e) {
        Log.d("ClickReadActivity", "media click");
        Question q = e.getQuestion();
        manager.locateQuestionById(q);
        playPageAudio();
        if (type != 2)
            refreshNavButtons();
        fragment.setAudioPlaying(true);
    }

    /**
     * Picks the source in order. Type 2 plays the question audio. Status 1 plays the student's
     * recording if its file exists, else the question audio. Any other status plays
     * getCurrentAnswerMediaPath.
     */
    final void playPageAudio() {
        if(type == 2)
            playQuestionAudio();
        else if (studentHomework.status == 1) {
            String p = manager.getCurrentAnswerPath();
            if(p != null && p.length() > 0){
                File f = new File(p);
                if(f != null && f.exists()){
                    playRecording();
                    return;
                }
            }
            playQuestionAudio();
        } else
            playUserRecording();
    }

    private void playQuestionAudio () {
        Question question = manager.getCurrentQuestion();
        if (question != null && question.audioUrl != null) {
            // Plays the local copy of the question audio together with its timeline; a false
            // return shows a toast.
            if (!audioPlayer.play(manager.getLocalPath(question.audioUrl), question.timeline)) {
                showToast("音频播放失败");
            }
        } else {
            // Without a question or an audio URL, anything still playing is stopped rather than
            // left running.
            audioPlayer.stop();
        }
    }

    /**
     * A null answer path does nothing; only a failed play call shows the toast.
     */
    final void playRecording () {
        if (manager.getCurrentAnswerPath() != null && !audioPlayer.play(manager.getCurrentAnswerPath()))
            showToast("音频播放失败");
    }

    private void playUserRecording() {
        if (manager.getCurrentAnswerMediaPath() != null && !audioPlayer.play(manager.getCurrentAnswerMediaPath()))
            showToast("音频播放失败");
    }

    /**
     * pendingResume is armed only while reading, so ordinary taps never trigger auto-advance when
     * their audio ends.
     */
    public void onEventMainThread(EventMessages.AudioStartEvent e) {
        if (isReading) {
            pendingResume = true;
            fragment.setAudioPlaying(true);
        }
        refreshNavButtons();
    }

    public void onEventMainThread(EventMessages.AudioEndEvent e) {
        if (pendingResume && isReading)
            advanceToNextPage();
        // Cleared after every end event, so one start allows at most one page turn.
        pendingResume = false;
    }

    /**
     * Any recording error is shown as a toast instead of the confirm dialog.
     */
    public void submit() {
        if (!submitting) {
            String error = manager.getRecordingError();
            if (error != null) {
                showToast(error);
            } else {
                showConfirmDialog("作业提交后不能修改，确认提交？", new ClickReadConfirmSubmitListener(this), null);
            }
        }
    }
    /***
     * 创建练习
     */
    final void createExercise() {
        List<Topic> topics = manager.getHomework().topics;
        if (topics != null && topics.size() > 0) {
            List<Integer> ids = new ArrayList<>();
            for (Topic t : topics) {
                ids.add(t.id);
            }
            requestManager.createExercise(manager.getHomework().bookId, manager.getHomework().type, ids, new CreateEntityCallback(this));
        } else {
            showToast("创建练习失败");
        }
    }
    /***
     * 提交时，上传进度条
     */
    final void startUpload() {
        showUploadProgress();
        setUploadProgress(0);
        showHeaderRightButton().setClickable(false);
        submitting = true;
        manager.uploadAnswers(requestManager, ossManager, new HomeworkSubmitCallback(this));
    }

    /**
     * Any earlier dialog is closed first, so progressBar only ever refers to one dialog. The title
     * depends on type, so a mode-2 homework switched to type 1 shows the homework upload text.
     */
    private void showUploadProgress() {
        hideUploadProgress();
        if (type == 2)
            progressBar = showProgressDialog("作品保存中...");
        else
            progressBar = showProgressDialog("作业上传中...");
    }

    /**
     * Takes a fraction from 0 to 1; for example 0.375 becomes (int)37.5 = 37. It does nothing when
     * no dialog is shown.
     */
    void setUploadProgress(float percentage) {
        if(progressBar != null){
            progressBar.setProgress((int)(percentage * 100));
        }
    }

    /**
     * Fills the bar to 100 before closing and clears the reference, so a second call does nothing.
     */
    final void hideUploadProgress() {
        if (progressBar != null) {
            progressBar.setProgress(100);
            dismissLoadingDialog();
            progressBar = null;
        }
    }
}
