/*
 * Runs a dubbing or read-aloud homework screen. It reads the homework from the launching intent,
 * and for intent type 1 also the student's record, then hands both to the shared HomeworkManager
 * and builds the header, video, question pager, answer row and record mask. HomeworkManager holds
 * the current question position, and refreshPage brings the pager, title, video source, answer row
 * and page buttons in line with it before deciding whether to start playback. Seek, play, record
 * and audio events arrive through the onEventMainThread handlers and the listener classes, which
 * call back into the package-visible methods here. completeHomework either starts a background
 * merge guarded by the submitting flag or finishes the activity.
 */
package com.zalbevia.student.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbevia.student.R;
import com.zalbevia.student.adapter.DubQuestionPagerAdapter;
import com.zalbevia.student.event.EventMessages;
import com.zalbevia.student.manager.AnimationHelper;
import com.zalbevia.student.manager.AudioPlayer;
import com.zalbevia.student.manager.HomeworkManager;
import com.zalbevia.student.response.vo.Homework;
import com.zalbevia.student.response.vo.Question;
import com.zalbevia.student.response.vo.StudentHomework;
import com.zalbevia.student.response.vo.Topic;
import com.zalbevia.util.JsonUtil;
import com.zalbevia.view.JazzViewPager.JazzyViewPager;
import com.zalbevia.view.VideoView;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class HwDubActivity extends SpeechEvaluationActivity {
    private TextView prevBtn;
    private ImageView prevImg;
    private View nextContainer;
    private TextView nextBtn;
    private ImageView nextImg;
    private View answerRerecordContainer;
    private View answerContainer;
    ImageView answerAudioImg;
    private TextView answerAudioLength;
    private ImageView recordBtn;
    private View rerecordBtnContainer;
    private ImageView rerecordBtn;
    private View recordMaskContainer;
    private TextView recordMaskForeign;
    private ImageView recordMaskRecImg;
    private TextView recordMaskRecingTime;
    private TextView recordMaskOriginTime;
    private ImageView recordMaskBtn;
    /**
     * Number of questions with a recorded answer. It is seeded from HomeworkManager in initButtons
     * and lowered in deleteRecording, never below zero.
     */
    public int completedCount;

    /**
     * Launch mode from the intent, defaulting to 1. With value 1 the student record comes from the
     * intent; with any other value onCreate builds a placeholder record with id 0.
     */
    int intentType;

    private StudentHomework studentHomework;
    Homework homework;
    HomeworkManager homeworkManager;
    AnimationHelper audioAnimator;
    AudioPlayer playerManager;
    VideoView videoView;
    JazzyViewPager viewPager;
    private View topicContainer;
    private DubQuestionPagerAdapter questionAdapter;
    private View maskLayer;
    private View pageControlContainer;
    private View prevContainer;
    /**
     * Replaced on each no-argument startTimer call, after the previous timer is cancelled.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Set when the merge thread is launched so repeat completeHomework calls do nothing; nothing
     * in this class clears it.
     */
    boolean submitting;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops the screen from sleeping while the student watches or records.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_hwdub);
        intentType = getIntent().getIntExtra("INTENT_TYPE", 1);
        homework = JsonUtil.fromJson(getIntent().getStringExtra("INTENT_HOMEWORK"), Homework.class);
        // Any intent type other than 1 gets a placeholder with id 0 and status 1 built from the
        // homework. Status 1 enables recording and progress, and refreshPage and
        // updateProgressText test id 0 to pick their branches.
        if (intentType == 1) {
            studentHomework = JsonUtil.fromJson(getIntent().getStringExtra("INTENT_STUDENT_HOMEWORK"), StudentHomework.class);
        } else if (studentHomework == null) {
            studentHomework = new StudentHomework();
            studentHomework.id = 0;
            studentHomework.status = 1;
            studentHomework.homeworkId = homework.id;
            studentHomework.type = homework.type;
        }
        // The homework and record must be set on the manager before initViews, because initButtons
        // counts recorded answers through it.
        homeworkManager = HomeworkManager.getInstance(this);
        playerManager = AudioPlayer.getInstance(this.getApplicationContext());
        homeworkManager.setHomework(homework);
        homeworkManager.setStudentHomework(studentHomework);
        audioAnimator = AnimationHelper.getInstance();

        initViews();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the screen 50 ms later through DubStartRunnable, posted to this thread's looper
        // so it runs after onResume returns.
        new Handler().postDelayed(new DubStartRunnable(this), 50);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops any answer or topic audio in the shared player once the screen is no longer
        // visible.
        playerManager.stop();
        playerManager.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        playerManager.stop();
        playerManager.stop();
    }

    private void initViews() {
        this.maskLayer = findViewById(R.id.hwdub_mask_layer);
        initButtons();
        initVideo();
        initViewPager();
        initAnswerViews();
        initPageControls();
        initRecordMask();
    }

    private void initButtons() {
        this.showHeaderLeftButton();

        // Counted here, before any header button is wired, so the title that updateProgressText
        // builds starts from the recordings already on disk.
        completedCount = homeworkManager.countRecordedAnswers();

        // Only type 1 with status 1 gets the exit confirmation and DubHomeworkCompleteClickListener. Other
        // statuses of type 1 leave the right button untouched.
        if (intentType == 1) {
            if (studentHomework.status == 1) {
                this.showHeaderLeftButton().setOnClickListener(new DubBackClickListener(this));
                ImageButton right = this.showHeaderRightButton();
                right.setImageResource(R.drawable.btn_previews_gray);
                right.setOnClickListener(new DubHomeworkCompleteClickListener(this));
            } else {
                this.showHeaderLeftButton();
            }
        } else {
            // Any intent type other than 1 gets the preview button wired to
            // DubWorkCompleteClickListener, whatever the record's status.
            this.showHeaderLeftButton();
            ImageButton right = this.showHeaderRightButton();
            right.setImageResource(R.drawable.btn_previews_gray);
            right.setOnClickListener(new DubWorkCompleteClickListener(this));
        }
    }

    private void initVideo() {
        videoView = (VideoView) findViewById(R.id.hwdub_videoview);
        this.topicContainer = findViewById(R.id.hwdub_topic_container);
    }

    private void initViewPager() {
        this.viewPager = (JazzyViewPager) findViewById(R.id.hwdub_questionlist_view);
        viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
        viewPager.setPageMargin(0);
        this.questionAdapter = new DubQuestionPagerAdapter(this);
        viewPager.setAdapter(questionAdapter);
        // Page swipes are reported to DubPageChangeListener, which keeps the manager's position in
        // step with the pager.
        viewPager.setOnPageChangeListener(new DubPageChangeListener(this));
    }

    private void initAnswerViews() {
        this.answerRerecordContainer = findViewById(R.id.hwdub_answer_rerecord_container);
        this.answerContainer = findViewById(R.id.hwdub_answer_container);
        this.answerAudioImg = (ImageView) findViewById(R.id.hwdub_answeraudio_img);
        this.answerAudioLength = (TextView) findViewById(R.id.hwdub_answeraudio_length);
        this.recordBtn = (ImageView) findViewById(R.id.hwdub_record_btn);
        this.rerecordBtn = (ImageView) findViewById(R.id.hwdub_rerecord_btn);
        this.rerecordBtnContainer = findViewById(R.id.hwdub_rerecordbtn_container);

        // Each answer control hands its clicks to its own listener class, which calls back into
        // this activity.
        recordBtn.setOnClickListener(new DubRecordClickListener(this));
        rerecordBtnContainer.setOnClickListener(new DubRerecordClickListener(this));
        answerContainer.setOnClickListener(new DubAudioToggleClickListener(this));
    }

    private void initPageControls() {
        this.pageControlContainer = findViewById(R.id.hwdub_pagecontrol_container);
        this.prevContainer = findViewById(R.id.hwdub_prev_container);
        this.prevImg = (ImageView) findViewById(R.id.hwdub_prev_img);
        this.prevBtn = (TextView) findViewById(R.id.hwdub_prev_btn);
        this.prevBtn.setOnClickListener(new PrevQuestionClickListener(this));
        this.nextContainer = findViewById(R.id.hwdub_next_container);
        this.nextBtn = (TextView) findViewById(R.id.hwdub_next_btn);
        this.nextImg = (ImageView) findViewById(R.id.hwdub_next_img);
        this.nextBtn.setOnClickListener(new NextQuestionClickListener(this));
    }

    private void initRecordMask() {
        this.recordMaskContainer = findViewById(R.id.hwdub_record_mask_container);
        this.recordMaskForeign = (TextView) findViewById(R.id.hwdub_recordmask_foreign);
        this.recordMaskRecImg = (ImageView) findViewById(R.id.hwdub_recordmask_recimg);
        this.recordMaskRecingTime = (TextView) findViewById(R.id.hwdub_recordmask_recingtime);
        this.recordMaskOriginTime = (TextView) findViewById(R.id.hwdub_recordmask_origintime);
        this.recordMaskBtn = (ImageView) findViewById(R.id.hwdub_recordmask_recordbtn);
        // The button on the record mask submits the recording through DubSubmitClickListener.
        this.recordMaskBtn.setOnClickListener(new DubSubmitClickListener(this));
    }

    // 播放视频/音频
    public void refreshPage(boolean playNow) {
        // Brings every view in line with the manager's current question, then decides on playback.
        // With intent type 1 and status 1, or with any other intent type, it calls playOrPause.
        // With intent type 1 and any other status, it plays the stored topic audio instead.
        updateProgressText();
        if (viewPager != null) {
            // getAbsoluteQuestionIndex counts across all topics, the same way seekToTime numbers
            // questions.
            viewPager.setCurrentItem(homeworkManager.getAbsoluteQuestionIndex(), true);
        }
        playVideoTopic();
        questionAdapter.notifyDataSetChanged();
        checkAnswerFile();
        updatePageButtons();
        // A placeholder record (id 0) always plays. A stored record plays only when hwConfig
        // exists and its play value is 1, so a missing hwConfig means no autoplay.
        boolean needPlay = studentHomework.id != 0
                ? homework.hwConfig != null && homework.hwConfig.play == 1
                : true;
        if (needPlay) {
            if (intentType == 1) {
                if (studentHomework.status == 1) {
                    playOrPause();
                } else {
                    playTopicAudio();
                }
            } else {
                playOrPause();
            }
        }
    }

    private void updateProgressText() {
        // Progress shows only at status 1: 3 of 10 recorded gives a completed 3/10 title. The
        // right button turns active (blue preview for merge homework, submit for horizontal image
        // reading with a stored record) only when getRecordingError returns null; otherwise it
        // shows the grey image.
        if (studentHomework.status == 1) {
            this.setHeaderTitle("已完成" + completedCount + "/" + homeworkManager.getQuestionCount());
            if (homeworkManager.getRecordingError() == null) {
                if (this.homework.type == Homework.TYPE_DUB_MERGE) {
                    this.showHeaderRightButton().setImageResource(R.drawable.btn_previews_blue);
                    this.showHeaderRightButton().setClickable(true);
                } else if (this.homework.type == Homework.TYPE_IMAGE_HORIZONTAL_READ && studentHomework.id != 0) {
                    this.showHeaderRightButton().setImageResource(R.drawable.btn_submit);
                    this.showHeaderRightButton().setClickable(true);
                }
            } else {
                if (this.homework.type == Homework.TYPE_DUB_MERGE) {
                    this.showHeaderRightButton().setImageResource(R.drawable.btn_previews_gray);
                } else if (this.homework.type == Homework.TYPE_IMAGE_HORIZONTAL_READ && studentHomework.id != 0) {
                    this.showHeaderRightButton().setImageResource(R.drawable.btn_submit_gray);
                }
            }
        } else {
            this.setHeaderTitle("");
        }
    }

    private void playVideoTopic() {
        // Topic type 2 loads the video from the manager's local copy of the topic media; other
        // topic types leave the video as it is.
        if (homeworkManager.getCurrentTopic().type == 2) {
            videoView.setVideoPath(
                    homeworkManager.getLocalPath(homeworkManager.getCurrentTopic().mediaUrl), homework,
                    homework.info);
        }
    }

    public void updatePageButtons() {
        // Hides prev on the first question and next on the last. Otherwise it resets each to
        // visible, blue and unselected.
        if (homeworkManager.isFirstQuestion()) {
            this.prevBtn.setVisibility(View.GONE);
            this.prevImg.setVisibility(View.GONE);
        } else {
            this.prevBtn.setVisibility(View.VISIBLE);
            this.prevBtn.setTextColor(getResources().getColor(R.color.blue_c));
            this.prevImg.setVisibility(View.VISIBLE);
            this.prevImg.setSelected(false);
        }

        if (homeworkManager.isLastQuestion()) {
            this.nextBtn.setVisibility(View.GONE);
            this.nextImg.setVisibility(View.GONE);
        } else {
            this.nextBtn.setVisibility(View.VISIBLE);
            this.nextBtn.setTextColor(getResources().getColor(R.color.blue_c));
            this.nextImg.setVisibility(View.VISIBLE);
            this.nextImg.setSelected(false);
        }
    }

    // 检查是否已录音
    private void checkAnswerFile() {
        homeworkManager.getCurrentQuestion();
        // The answer row shows only when getAnswerPath gives a path whose file exists. A null path
        // or a missing file leaves the record button showing.
        String answerPath = getAnswerPath();

        if (answerPath == null) {
            this.showRecordButton();
        } else {
            File answerFile = new File(answerPath);
            if (answerFile.exists()) {
                showAnswerAudio(false);
            } else {
                showRecordButton();
            }
        }
    }

    private void showRecordMask() {
        // Animates the mic icon and raises the mask above the other views for the length of the
        // recording.
        this.audioAnimator.startAnimation(recordMaskRecImg, R.drawable.mic_0, R.drawable.rec_mic);
        this.recordMaskContainer.setVisibility(View.VISIBLE);
        this.recordMaskContainer.bringToFront();
        this.recordMaskContainer.setClickable(true); // intercept event
        Question question = homeworkManager.getCurrentQuestion();
        recordMaskForeign.setText(question.foreignText);
        if (homework.type == Homework.TYPE_DUB_MERGE) {
            // Timeline values are treated as milliseconds: a start of 1200 and a stop of 4700 show
            // 3.5 as the original sentence time.
            double originDuration = (question.timeline.stop - question.timeline.start) / (double) 1000;
            recordMaskOriginTime.setText("原句用时" + String.format("%.1f \"", originDuration) + "s");
        } else {
            recordMaskOriginTime.setVisibility(View.GONE);
        }
        this.startTimer(recordMaskRecingTime);
    }

    final void showRecordButton() {
        recordBtn.setVisibility(View.VISIBLE);
        answerRerecordContainer.setVisibility(View.GONE);
    }

    /**
     * Shows the record button and opens the record mask with its timer, through
     * showRecordingState.
     */
    final void resetRecordUi() {
        this.showRecordingState();
    }

    void showAnswerAudio(boolean isPlayingAnswer) {
        recordBtn.setVisibility(View.GONE);
        answerRerecordContainer.setVisibility(View.VISIBLE);
        if (getAnswerPath() != null) {
            long duration = AudioPlayer.getDuration(getAnswerPath());
            // Truncates to one decimal: 3780 ms gives 3.78, which times 10 is 37.8, cast to 37, so
            // the label reads 3.7s.
            this.answerAudioLength.setText((int) ((duration / (double) 1000) * 10) / 10.0 + "s");
        }
        if (isPlayingAnswer) {
            answerAudioImg.setSelected(true);
            playAnswerAudio(answerAudioImg);
        } else {
            answerAudioImg.setSelected(false);
        }
        // Rerecording is offered only while the record is at status 1.
        if (studentHomework.status != 1) {
            rerecordBtnContainer.setVisibility(View.GONE);
        } else {
            rerecordBtnContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops the record timer and deletes this question's recording. Only if a file was there does
     * it lower the count (not below zero) and refresh the title. The record button is shown either
     * way.
     */
    @Override
    public void deleteRecording(Question question) {
        stopTimer();
        File answerFile = new File(homeworkManager.getAacPath(question.topicId, question.id));
        if (answerFile.exists()) {
            answerFile.delete();
            if (this.completedCount > 0) {
                this.completedCount--;
                updateProgressText();
            }
        }
        showRecordButton();
    }

    void playAnswerAudio(ImageView playingImage) {
        // Does nothing without an answer path; otherwise it plays the path through the shared
        // player and animates the given image.
        if (getAnswerPath() != null) {
            playerManager.play(getAnswerPath());
            audioAnimator
                    .startAnimation(playingImage, R.drawable.ic_audio_bluebtn, R.drawable.btn_blue_play_anim);
        }
    }

    private void showRecordingState() {

        this.recordBtn.setVisibility(View.VISIBLE);
        this.answerRerecordContainer.setVisibility(View.GONE);

        showRecordMask();
    }

    final void hideRecordMask() {
        this.recordMaskContainer.setVisibility(View.GONE);
    }

    final String getAnswerPath() {
        Question question = homeworkManager.getCurrentQuestion();
        // At status 1 the answer is the local recording for this topic and question. Otherwise it
        // is the local copy of the submitted answer's media, or null when the question has no
        // answer.
        return homeworkManager.getStudentHomework().status == 1 ? homeworkManager.getAacPath(
                question.topicId, question.id) : question.answer != null ? homeworkManager.getLocalPath(question.answer.mediaUrl) : null;
    }

    void seekToQuestion(Question question) {
        videoView.seekTo(question.timeline.start);
    }

    private void seekToTime(long time) {
        // Walks the questions in topic order, counting one index across all topics, and stops at
        // the first whose timeline ends after time. With stops 3000 and 6000 and a time of 4000,
        // the index is 1. Questions without a timeline are passed over but still counted. With no
        // match, the index ends at the total count and the video seeks to the raw time.
        Question seekToQuestion = null;
        int qIndex = 0;
        boolean found = false;
        for (Topic topic : homeworkManager.getHomework().topics) {
            for (Question question : topic.questions) {
                if (question.timeline != null && time < question.timeline.stop) {
                    seekToQuestion = question;
                    found = true;
                    break;
                }
                qIndex++;
            }
            if (found) {
                break;
            }
        }
        // refreshPage runs before the seek, so this seek comes after any seek that playOrPause
        // makes there.
        homeworkManager.seekToQuestion(qIndex);
        refreshPage(true);
        if (seekToQuestion != null) {
            videoView.seekTo(seekToQuestion.timeline.start);
        } else {
            videoView.seekTo(time);
        }
    }

    private void playOrPause() {
        Question question = homeworkManager.getCurrentQuestion();
        // Acts only on question type 2. If the video is playing, it keeps playing unless the
        // record has status 2, which pauses it. If the video is not playing, it is only sought to
        // the question's start.
        if (question != null && question.type == 2) {
            playerManager.stop();
            if (videoView.isPlaying()) {
                boolean play = this.studentHomework != null
                        && this.studentHomework.status == 2 ? false : true;
                if (play) {
                    videoView.play();
                } else {
                    videoView.pause();
                }
            } else {
                videoView.seekTo(question.timeline.start);
            }
        }
    }

    private void playTopicAudio() {
        // Merge homework first seeks the video to the question start, then the manager's current
        // answer media plays through the player.
        if (homework.type == Homework.TYPE_DUB_MERGE) {
            videoView.seekTo(homeworkManager.getCurrentQuestion().timeline.start, 0f);
        }
        playerManager.play(homeworkManager.getCurrentAnswerMediaPath());
    }

    /**
     * Runs a single poll 100 ms from now, not a repeating one. Each call cancels and replaces the
     * timer and task fields.
     */
    private void startTimer() {
        if (timer != null) timer.cancel();
        timer = new Timer();
        // Created on the thread that calls startTimer, so PlaybackPollTask can post back to that
        // thread's looper from the timer thread.
        Handler handler = new Handler();
        PlaybackPollTask task = new PlaybackPollTask(this, handler);
        timerTask = task;
        timer.schedule(task, 100);
    }

    public void onEventMainThread(EventMessages.SeekEvent event) {
        this.seekToTime(event.getValue());
    }

    public void onEventMainThread(EventMessages.PlayQuestionEvent event) {
        this.playOrPause();
    }

    public void onEventMainThread(EventMessages.PlayEndEvent event) {
        // A play-end event starts recording the current question, with DubCallbackAdapter
        // receiving the outcome.
        this.recordAnswer(homeworkManager.getCurrentQuestion(), new DubCallbackAdapter(this));
    }

    public void onEventMainThread(EventMessages.AudioStartEvent event) {
        this.startTimer();
    }

    public void onEventMainThread(EventMessages.AudioEndEvent event) {
        // Stops whatever animation the shared helper is running, such as the answer playback icon.
        this.audioAnimator.stopAnimation();
    }

    final void completeHomework() {
        // Ignored while a merge is running. A non-null getRecordingError is shown as a toast and
        // blocks completion. Merge homework sets submitting, shows a loading dialog and runs
        // DubVideoGenerateRunnable on a new thread with a handler made on the calling thread. Any
        // other homework type just closes the screen.
        if (!submitting) {
            String validateResult = homeworkManager.getRecordingError();
            if (validateResult != null) {
                this.showToast(validateResult);
            } else {
                if (this.homework.type == Homework.TYPE_DUB_MERGE) {
                    submitting = true;
                    this.showLoadingDialog("配音合成中");
                    Handler handler = new Handler();
                    new Thread(new DubVideoGenerateRunnable(this, handler)).start();
                } else {
                    this.finish();
                }
            }
        }
    }
}
