/*
 * Shows a homework's topics and questions in a swipeable pager, plays each question's audio or
 * video segment, and records the student's spoken answer for each question. Two static starters
 * put the homework, and in answer mode the student's homework, into the intent as JSON. onCreate
 * decodes them, hands both to the shared HomeworkManager, and builds the header, video fragment,
 * pager, answer area, record area and record mask in that order. refreshQuestion brings the pager,
 * topic area, answer area and navigation buttons in line with the manager's current question and
 * may start playback. Recording runs from beginRecordingUi and startRecording, through a 100 ms
 * RecordTimeTask, to endRecordingUi and stopRecording, while the onEventMainThread callbacks drive
 * auto-play, seeking and the dubbing ticker.
 */
package com.zalbevia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbevia.util.JsonUtil;
import com.zalbevia.util.DisplayUtil;
import com.zalbevia.student.R;
import com.zalbevia.student.adapter.QuestionPagerAdapter;
import com.zalbevia.student.event.EventMessages;
import com.zalbevia.student.fragment.VideoFragment;
import com.zalbevia.student.manager.AliyunOssManager;
import com.zalbevia.student.manager.AnimationHelper;
import com.zalbevia.student.manager.AudioPlayer;
import com.zalbevia.student.manager.BusManager;
import com.zalbevia.student.manager.HomeworkManager;
import com.zalbevia.student.manager.ImageLoader;
import com.zalbevia.student.manager.DbManager;
import com.zalbevia.student.response.vo.Homework;
import com.zalbevia.student.response.vo.Question;
import com.zalbevia.student.response.vo.StudentHomework;
import com.zalbevia.student.response.vo.Topic;
import com.zalbevia.view.JazzViewPager.JazzyViewPager;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class StudentHwDetailActivity extends BaseActivity {

    /**
     * Tapping it plays the answer audio; it is shown only when there is a saved or recorded answer
     * for the current question.
     */
    private View answerContainer;
    private TextView answerAudioLengthText;


    ImageView answerAudioImage;
    private TextView prevButton;
    private ImageView recordButton;

    private View prevContainer;
    private View nextContainer;
    private View rerecordContainer;

    private ImageView rerecordButton;
    private TextView nextButton;

    private ImageView prevImage;

    private ImageView nextImage;

    /**
     * Set in showRecordMask and stopped in endRecordingUi, so endRecordingUi relies on the mask
     * having been shown first.
     */
    private AnimationDrawable recordAnimDrawable;
    AudioPlayer audioManager;

    /**
     * Fires every 100 ms while recording; stopTimeTimer cancels it and clears it along with
     * timeTask.
     */
    private Timer timeTimer;

    HomeworkManager homeworkManager;

    VideoFragment videoFragment;

    QuestionPagerAdapter questionAdapter;


    AliyunOssManager ossManager;
    private TimerTask timeTask;
    private ImageView topicImage;
    private View topicContainer;
    /**
     * 10 ms ticker started only for dubbing homework when audio starts; stopTicker clears it along
     * with playTimerTask.
     */
    private Timer playTimer;
    private TimerTask playTimerTask;

    JazzyViewPager questionPager;
    // The pager's layout from the layout file, which a type 6 topic replaces.
    private android.view.ViewGroup.LayoutParams questionPagerParams;


    /**
     * A status of 1 is treated as still open: record controls and the exit confirmation appear. A
     * status of 2 or 3 shows the saved answer instead.
     */
    StudentHomework studentHwBean;

    /**
     * Set to 1 when question playback starts and to 2 when a recording or answer plays; the
     * AudioStartEvent handler reads it and then resets it to 0.
     */
    Integer recordState;

    AnimationHelper animationHelper;


    private View pageControlContainer;

    private View maskLayer;


    private View recordMaskContainer;


    private TextView recordMaskForeignText;
    private ImageView recordMaskAnimImage;
    private TextView recordMaskStatusText;
    TextView recordMaskRecTimeText;
    Homework hwBean;
    private static final String INTENT_STUDENT_HOMEWORK = "INTENT_STUDENT_HOMEWORK";
    private static final String INTENT_HOMEWORK = "INTENT_HOMEWORK";
    static final String INTENT_TYPE = "INTENT_TYPE";
    private static final int TYPE_ANSWER = 1;
    private static final int TYPE_PREVIEW = 2;
    /**
     * One of TYPE_ANSWER or TYPE_PREVIEW, read from the intent; most layout and playback branches
     * depend on it.
     */
    int mode;

    /**
     * Recorded-answer count taken in initBottomBar; updateProgressText shows it against the
     * question total without recounting.
     */
    public int completedCount;

    /**
     * Recomputed on each refreshQuestion and passed to the video fragment's seekAndPlay calls.
     */
    private boolean playEnabled;
    private ImageView recordMaskRecordButton;
    private TextView recordMaskOriginTimeText;

    private DbManager dbManager;

    /**
     * Holds the auto-play posts so that onStop can remove them before they run.
     */
    Handler handler;
    /**
     * Read by updateMaskVisibility and the AudioStartEvent handler; onAutoPlayToggle clears it on
     * the last question.
     */
    boolean autoPlaying;
    /**
     * Blocks a second submission once video composing has started.
     */
    boolean submitting;

    Runnable autoPlayRunnable;

    /**
     * One decimal place, for example 3.44 is formatted as "3.4".
     */
    DecimalFormat decimalFormat;

    /**
     * Answer mode needs both beans; onCreate decodes them back from the same extra keys.
     */
    public static void startHomework(Context context, StudentHomework studentHwBean, Homework hwBean) {
        Intent intent = new Intent(context, StudentHwDetailActivity.class);

        intent.putExtra(INTENT_TYPE, TYPE_ANSWER);

        intent.putExtra(INTENT_STUDENT_HOMEWORK, JsonUtil.toJson(studentHwBean));

        intent.putExtra(INTENT_HOMEWORK, JsonUtil.toJson(hwBean));

        context.startActivity(intent);
    }

    /**
     * No student homework is sent, so onCreate builds a placeholder one.
     */
    public static void startPreview(Context context, Homework hwBean) {
        Intent intent = new Intent(context, StudentHwDetailActivity.class);

        intent.putExtra(INTENT_TYPE, TYPE_PREVIEW);

        intent.putExtra(INTENT_HOMEWORK, JsonUtil.toJson(hwBean));

        context.startActivity(intent);
    }


    /**
     * During auto-play the page controls are hidden and the mask blocks touches; otherwise both
     * are restored.
     */
    final void updateMaskVisibility() {
        if (autoPlaying) {
            pageControlContainer.setVisibility(View.INVISIBLE);
            showMask();
        } else {
            pageControlContainer.setVisibility(View.VISIBLE);
            hideMask();
        }
    }

    /**
     * Advances auto-play by one question. On the last question it stops auto-play, restores the
     * header text and shows the controls again; otherwise it moves the manager to the next
     * question, refreshes the views and scrolls the pager to the new absolute index.
     */
    final void onAutoPlayToggle() {
        if (homeworkManager.isLastQuestion()) {

            autoPlaying = false;
            hideMask();

            showHeaderRightTextButton().setText("自动播放");
            updateMaskVisibility();

        } else {
            homeworkManager.nextQuestion();

            refreshQuestion();

            questionPager.setCurrentItem(homeworkManager.getAbsoluteQuestionIndex(), true);

        }
    }


    /**
     * Reset in startRecordTimer; stopRecording shows it less 0.1 s, for example 4.3 becomes "4.2
     * \"".
     */
    double recordSeconds;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Keeps the screen awake while questions play and answers are recorded.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_studenthwdetail);

        // A missing type extra falls back to answer mode.
        mode = getIntent().getIntExtra(INTENT_TYPE, TYPE_ANSWER);

        this.hwBean = JsonUtil.fromJson(getIntent().getStringExtra(INTENT_HOMEWORK), Homework.class);

        this.homeworkManager = HomeworkManager.getInstance(this);

        this.audioManager = AudioPlayer.getInstance(getApplicationContext());

        audioManager.setActivity(this);

        this.dbManager = DbManager.getInstance(this);

        this.ossManager = new AliyunOssManager(this, requestManager);

        this.animationHelper = AnimationHelper.getInstance();

        handler = new Handler();

        autoPlayRunnable = new AutoPlayRunnable(this);

        decimalFormat = new DecimalFormat("0.0");

        // The manager must hold the homework and student homework before the init calls, since
        // initBottomBar already asks it for the recorded-answer count.
        homeworkManager.setHomework(hwBean);

        if (mode == TYPE_ANSWER) {

            studentHwBean = JsonUtil.fromJson(getIntent().getStringExtra(INTENT_STUDENT_HOMEWORK), StudentHomework.class);

        } else {

            // Preview placeholder: id 0 makes refreshQuestion always allow playback and keeps
            // updateProgressText from enabling the submit image, while status 1 keeps recording
            // open.
            if (this.studentHwBean == null) {

                this.studentHwBean = new StudentHomework();

                this.studentHwBean.id = 0;

                this.studentHwBean.status = 1;

                this.studentHwBean.homeworkId = this.hwBean.id;

                this.studentHwBean.type = this.hwBean.type;
            }

        }

        homeworkManager.setStudentHomework(this.studentHwBean);

        maskLayer = findViewById(R.id.studenthwdetail_mask_layer);

        // These init calls fill the view fields that refreshQuestion, updateAnswerView and the
        // helper listeners use later.
        initBottomBar();

        initVideo();

        initQuestionPager();

        initAnswerArea();

        initRecordArea();

        initRecordMask();

    }

    @Override
    public void onResume() {
        super.onResume();

        // The full refresh runs 50 ms later on a fresh handler, while the answer area is updated
        // right away.
        new Handler().postDelayed(new DetailRefreshRunnable(this), 50);

        updateAnswerView();

    }


    @Override
    public void onPause() {
        super.onPause();

        // Stops video as soon as the activity leaves the foreground.
        if(videoFragment!=null)
            this.videoFragment.stopPlayback();

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Removing the pending auto-play step and stopping both timers, the recorder and the
        // player keeps nothing running once the activity is hidden.
        handler.removeCallbacks(autoPlayRunnable);

        stopTimeTimer();

        stopTicker();

        audioManager.stopRecording();
        audioManager.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Repeats the stops in case the activity is destroyed without passing through onStop.
        audioManager.stopRecording();
        audioManager.stop();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result;

        // Only back presses on an open homework in answer mode ask for confirmation. super is not
        // called then, so the default back handling does not close the activity and the dialog
        // listeners decide what happens.
        if (mode == TYPE_ANSWER && studentHwBean.status == 1 && keyCode == KeyEvent.KEYCODE_BACK) {
            showConfirmDialog(
                    mode == TYPE_PREVIEW ? "本次作品还未完成，确认退出？" : "本次任务还未完成，确认退出？",
                    new ExitConfirmListener(this), new ExitCancelListener(this));
            result = false;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }


    /**
     * Builds the header buttons by mode and homework type. For dubbing, the right button starts
     * gray and unclickable until updateProgressText enables it; horizontal reading gets a gray
     * submit image; other types get no right button here.
     */
    private void initBottomBar() {

        showHeaderLeftButton();


        this.completedCount = homeworkManager.countRecordedAnswers();

        if (mode == TYPE_ANSWER) {

            if (studentHwBean.status == 1) {

                showHeaderLeftButton().setOnClickListener(new DetailBackClickListener(this));

                ImageButton submitButton = showHeaderRightButton();

                if (hwBean.type == Homework.TYPE_DUB_MERGE) {
                    submitButton.setImageResource(R.drawable.btn_previews_gray);
                    submitButton.setClickable(false);
                    submitButton.setOnClickListener(new DetailPrimaryClickListener(this));
                } else if (hwBean.type == Homework.TYPE_IMAGE_HORIZONTAL_READ) {
                    submitButton.setImageResource(R.drawable.btn_submit_gray);
                    submitButton.setOnClickListener(new SubmitClickListener(this));
                }
            } else {
                // A finished homework gets a left button that uses ResultClickListener.
                showHeaderLeftButton().setOnClickListener(new ResultClickListener(this));
            }

        } else {
            // Preview mode offers an auto-play text button for horizontal reading and the gray
            // preview button for dubbing.
            showHeaderLeftButton().setOnClickListener(new ReturnClickListener(this));
            if (hwBean.type == Homework.TYPE_IMAGE_HORIZONTAL_READ) {
                showHeaderRightTextButton().setVisibility(View.VISIBLE);
                showHeaderRightTextButton().setText("自动播放");
                showHeaderRightTextButton().setOnClickListener(new AutoPlayToggleListener(this));


            } else if (hwBean.type == Homework.TYPE_DUB_MERGE) {
                ImageButton previewBtn = showHeaderRightButton();
                previewBtn.setImageResource(R.drawable.btn_previews_gray);
                previewBtn.setClickable(false);
                previewBtn.setOnClickListener(new DetailPrimaryClickListener(this));
            }
        }
    }

    /**
     * The video fragment starts hidden; updateTopicView shows it only for type 2 topics.
     */
    private void initVideo() {
        this.videoFragment = (VideoFragment) getFragmentManager().findFragmentById(R.id.studenthwdetail_video_frag);

        // The fragment's activity is this activity, so this hides the video window view in the
        // current layout.
        videoFragment.getActivity().findViewById(R.id.frag_songvideo_window).setVisibility(View.GONE);

        getFragmentManager().beginTransaction().hide(videoFragment).commit();

        this.topicImage = (ImageView) findViewById(R.id.studenthwdetail_topic_img);

        this.topicContainer = findViewById(R.id.studenthwdetail_topic_container);

    }

    private void initQuestionPager() {
        this.questionPager = (JazzyViewPager) findViewById(R.id.studenthwdetail_question_list_view);
        // Saved so that image and video topics can restore the layout after a type 6 topic changed
        // it.
        this.questionPagerParams = questionPager.getLayoutParams();

        this.questionPager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);

        this.questionPager.setPageMargin(0);

        this.questionAdapter = new QuestionPagerAdapter(this);

        this.questionPager.setAdapter(questionAdapter);

        this.questionPager.setOnPageChangeListener(new HwPageChangeListener(this));

    }

    private void initAnswerArea() {
        this.answerContainer = findViewById(R.id.studenthwdetail_answer_container);

        this.answerAudioImage = (ImageView) findViewById(R.id.studenthwdetail_answer_audio_img);

        this.answerAudioLengthText = (TextView) findViewById(R.id.studenthwdetail_answer_audio_length_text);

        // The whole answer container, not just its icon, starts answer playback.
        DetailAnswerPlayClickListener resultClickListener = new DetailAnswerPlayClickListener(this);

        this.answerContainer.setOnClickListener(resultClickListener);
    }

    private void initRecordArea() {
        this.recordButton = (ImageView) findViewById(R.id.studenthwdetail_record_btn);

        this.rerecordButton = (ImageView) findViewById(R.id.studenthwdetail_rerecord_btn);

        this.rerecordContainer = findViewById(R.id.studenthwdetail_rerecord_btn_container);

        this.pageControlContainer = findViewById(R.id.studenthwdetail_page_control_container);

        // In answer mode the record controls depend on whether the homework is still open; in
        // preview mode their visibility is left to updateAnswerView.
        if (mode == TYPE_ANSWER) {
            if (studentHwBean.status == 1) {
                recordButton.setVisibility(View.VISIBLE);
                rerecordContainer.setVisibility(View.VISIBLE);
            } else {
                recordButton.setVisibility(View.GONE);
                rerecordContainer.setVisibility(View.GONE);
            }
        } else {
            pageControlContainer.setVisibility(View.VISIBLE);
        }

        this.prevContainer = findViewById(R.id.studenthwdetail_prev_container);

        this.prevImage = (ImageView) findViewById(R.id.studenthwdetail_prev_img);

        this.prevButton = (TextView) findViewById(R.id.studenthwdetail_prev_btn);

        this.prevButton.setOnClickListener(new DetailPrevClickListener(this));

        this.nextContainer = findViewById(R.id.studenthwdetail_next_container);

        this.nextButton = (TextView) findViewById(R.id.studenthwdetail_next_btn);

        this.nextImage = (ImageView) findViewById(R.id.studenthwdetail_next_img);

        this.nextButton.setOnClickListener(new DetailNextClickListener(this));


        this.recordButton.setOnClickListener(new DetailRecordClickListener(this));

        this.rerecordContainer.setOnClickListener(new DetailDeleteRecordClickListener(this));

    }


    /**
     * Looks up the full-screen recording overlay, whose own button stops the recording.
     */
    private void initRecordMask() {

        this.recordMaskContainer = findViewById(R.id.studenthwdetail_record_mask_container);

        this.recordMaskForeignText = (TextView) findViewById(R.id.studenthwdetail_record_mask_foreign_text);

        this.recordMaskAnimImage = (ImageView) findViewById(R.id.studenthwdetail_record_mask_rec_anim_img);

        this.recordMaskStatusText = (TextView) findViewById(R.id.studenthwdetail_record_mask_status_text);

        this.recordMaskRecTimeText = (TextView) findViewById(R.id.studenthwdetail_record_mask_rec_ing_time);

        this.recordMaskOriginTimeText = (TextView) findViewById(R.id.studenthwdetail_record_mask_origin_time_text);

        this.recordMaskRecordButton = (ImageView) findViewById(R.id.studenthwdetail_record_mask_record_btn);


        this.recordMaskRecordButton.setOnClickListener(new DetailRecordStopClickListener(this));
    }

    /**
     * Brings every view in line with the manager's current question, then decides playback. A
     * saved homework (id not 0) plays only when its config has play set to 1, while the
     * placeholder always plays. An open homework or a preview plays the question; a finished
     * homework plays the saved answer.
     */
    public void refreshQuestion() {

        updateProgressText();

        if (this.questionPager != null)
            this.questionPager.setCurrentItem(homeworkManager.getAbsoluteQuestionIndex(), true);


        updateTopicView();

        this.questionAdapter.updateCurrentPage();

        updateAnswerView();

        updateNavButtons();

        // a saved homework plays automatically only when its config allows it
        if (this.studentHwBean.id != 0) {
            this.playEnabled = hwBean.hwConfig != null && hwBean.hwConfig.play == 1;
        } else {
            this.playEnabled = true;
        }

        if (this.playEnabled) {

            if (this.mode == TYPE_ANSWER) {
                if (this.studentHwBean.status == 1)
                    playCurrentQuestion(true);
                else
                    playAnswerAudio();
            } else {
                playCurrentQuestion(true);
            }
        }

    }


    /**
     * For an open homework the title shows completed/total, for example 3 of 10. The right button
     * is enabled only when getRecordingError returns null; for horizontal reading only a saved
     * homework (id not 0) gets the submit image. A closed homework gets an empty title.
     */
    final void updateProgressText() {

        if (this.studentHwBean.status == 1) {

            setHeaderTitle("已完成" + completedCount + "/" + homeworkManager.getQuestionCount());

            if (homeworkManager.getRecordingError() == null) {

                if (hwBean.type == Homework.TYPE_DUB_MERGE) {
                    showHeaderRightButton().setImageResource(R.drawable.btn_previews_blue);
                    showHeaderRightButton().setClickable(true);

                } else if (hwBean.type == Homework.TYPE_IMAGE_HORIZONTAL_READ && studentHwBean.id != 0) {
                    showHeaderRightButton().setImageResource(R.drawable.btn_submit);
                    showHeaderRightButton().setClickable(true);
                }

            } else {
                if (hwBean.type == Homework.TYPE_DUB_MERGE) {
                    showHeaderRightButton().setImageResource(R.drawable.btn_previews_gray);
                } else if (hwBean.type == Homework.TYPE_IMAGE_HORIZONTAL_READ && studentHwBean.id != 0) {
                    showHeaderRightButton().setImageResource(R.drawable.btn_submit_gray);
                }
            }

        } else {
            setHeaderTitle("");
        }

    }

    /**
     * Type 1 shows the topic image and hides the video; type 2 shows the video, setting its path
     * only when it was hidden so a video already playing keeps its path; type 6 hides both and
     * gives the pager full width with 40 dp top and 200 dp bottom margins. Other types leave the
     * views as they were.
     */
    private void updateTopicView() {
        Topic currentTopic = homeworkManager.getCurrentTopic();

        if (currentTopic.type == 1) {

            topicContainer.setVisibility(View.VISIBLE);
            questionPager.setLayoutParams(questionPagerParams);
            topicImage.setVisibility(View.VISIBLE);

            ImageLoader.getInstance().displayImage(homeworkManager.getLocalPath(currentTopic.imgUrl), topicImage);

            if (!videoFragment.isHidden()) {
                getFragmentManager().beginTransaction().hide(videoFragment).commitAllowingStateLoss();
            }

        } else if (currentTopic.type == 2) {
            topicContainer.setVisibility(View.VISIBLE);
            questionPager.setLayoutParams(questionPagerParams);
            topicImage.setVisibility(View.GONE);

            if (videoFragment.isHidden()) {
                videoFragment.setVideoPath(homeworkManager.getLocalPath(homeworkManager.getCurrentTopic().mediaUrl));
                getFragmentManager().beginTransaction().show(videoFragment).commitAllowingStateLoss();
            }


        } else if (currentTopic.type == 6) {

            topicContainer.setVisibility(View.GONE);

            topicImage.setVisibility(View.GONE);

            getFragmentManager().beginTransaction().hide(videoFragment).commitAllowingStateLoss();

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

            layoutParams.setMargins(0, DisplayUtil.dpToPx(this, 40), 0, DisplayUtil.dpToPx(this, 200));

            questionPager.setLayoutParams(layoutParams);


        }
    }

    /**
     * Hides the previous controls on the first question and the next controls on the last;
     * otherwise shows them in blue and unselected.
     */
    public void updateNavButtons() {
        if (homeworkManager.isFirstQuestion()) {

            this.prevButton.setVisibility(View.GONE);

            this.prevImage.setVisibility(View.GONE);
        } else {
            this.prevButton.setVisibility(View.VISIBLE);

            this.prevButton.setTextColor(getResources().getColor(R.color.blue_c));
            this.prevImage.setVisibility(View.VISIBLE);

            this.prevImage.setSelected(false);
        }

        if (homeworkManager.isLastQuestion()) {
            this.nextButton.setVisibility(View.GONE);

            this.nextImage.setVisibility(View.GONE);

        } else {
            this.nextButton.setVisibility(View.VISIBLE);

            this.nextButton.setTextColor(getResources().getColor(R.color.blue_c));

            this.nextImage.setVisibility(View.VISIBLE);

            this.nextImage.setSelected(false);
        }
    }

    /**
     * For a closed homework the length is the answer data length divided by 1000, for example 2500
     * becomes "2.5 \"". Otherwise the local answer file decides: if it exists, the answer and
     * re-record controls replace the record button and the text shows the duration divided by
     * 1000; if not, only the record button shows. In preview mode a null answer path leaves the
     * views unchanged.
     */
    final void updateAnswerView() {

        Question currentQuestion = homeworkManager.getCurrentQuestion();


        if (mode == TYPE_ANSWER) {
            if (studentHwBean.status == 2 || studentHwBean.status == 3) {


                answerContainer.setVisibility(View.VISIBLE);


                final boolean answerAudioEnabled = currentQuestion.answer != null && currentQuestion.answer.answerMediaData != null
                        && currentQuestion.answer.answerMediaData.length > 0;

                if (answerAudioEnabled) {

                    int length = currentQuestion.answer.answerMediaData.length;

                    answerAudioLengthText.setText(String.format("%.1f \"", (double) length / 1000));

                    answerAudioLengthText.setVisibility(View.VISIBLE);

                } else {
                    answerAudioLengthText.setVisibility(View.GONE);

                }

            } else {
                File file = new File(homeworkManager.getCurrentAnswerPath());

                if (file != null && file.exists()) {

                    answerContainer.setVisibility(View.VISIBLE);
                    rerecordContainer.setVisibility(View.VISIBLE);
                    recordButton.setVisibility(View.GONE);

                    int duration = AudioPlayer.getDuration(homeworkManager.getCurrentAnswerPath());

                    answerAudioLengthText.setText(String.format("%.1f \"", (double) duration / 1000));

                } else {
                    answerContainer.setVisibility(View.GONE);
                    rerecordContainer.setVisibility(View.GONE);
                    recordButton.setVisibility(View.VISIBLE);
                }
            }

        } else if (mode == TYPE_PREVIEW) {
            if (homeworkManager.getCurrentAnswerPath() != null) {
                File file = new File(homeworkManager.getCurrentAnswerPath());

                if (file != null && file.exists()) {

                    answerContainer.setVisibility(View.VISIBLE);
                    rerecordContainer.setVisibility(View.VISIBLE);
                    recordButton.setVisibility(View.GONE);

                    int duration = AudioPlayer.getDuration(homeworkManager.getCurrentAnswerPath());

                    answerAudioLengthText.setText(String.format("%.1f \"", (double) duration / 1000));

                } else {
                    answerContainer.setVisibility(View.GONE);
                    rerecordContainer.setVisibility(View.GONE);
                    recordButton.setVisibility(View.VISIBLE);

                }


            }

        }


    }

    /**
     * The rec_mic drawable must be an AnimationDrawable for this cast. For dubbing, the original
     * line length is shown in seconds, for example a timeline from 1200 to 4600 gives "3.4s";
     * other types hide that text.
     */
    private void showRecordMask() {

        recordMaskAnimImage.setImageResource(R.drawable.rec_mic);

        recordAnimDrawable = (AnimationDrawable) recordMaskAnimImage.getDrawable();

        recordAnimDrawable.start();


        recordMaskContainer.setVisibility(View.VISIBLE);
        recordMaskContainer.bringToFront();
        recordMaskContainer.setClickable(true);

        Question currentQuestion = homeworkManager.getCurrentQuestion();

        recordMaskForeignText.setText(currentQuestion.foreignText);

        if (hwBean.type == Homework.TYPE_DUB_MERGE) {

            double timelineSeconds = (currentQuestion.timeline.stop - currentQuestion.timeline.start) / 1000.0;
            recordMaskOriginTimeText.setText("原句用时" + decimalFormat.format(timelineSeconds) + "s");
        } else {
            recordMaskOriginTimeText.setVisibility(View.GONE);

        }


    }

    /**
     * Only switches the interface into recording and starts the timer; startRecording is a
     * separate call.
     */
    final void beginRecordingUi() {

        recordButton.setVisibility(View.VISIBLE);
        answerContainer.setVisibility(View.GONE);
        rerecordContainer.setVisibility(View.GONE);

        showRecordMask();


        startRecordTimer();
    }


    /**
     * The animation is stopped before the mask is hidden. Navigation is disabled before
     * stopRecording: when no recording was running, stopRecording re-enables it at once; otherwise
     * it stays disabled here while the file check runs on its thread.
     */
    final void endRecordingUi() {

        recordButton.setVisibility(View.GONE);
        answerContainer.setVisibility(View.VISIBLE);
        rerecordContainer.setVisibility(View.VISIBLE);


        recordAnimDrawable.stop();

        recordMaskAnimImage.setImageResource(R.drawable.mic_0);

        recordMaskContainer.setVisibility(View.GONE);

        disableNavigation();

        stopTimeTimer();

        stopRecording();

    }


    /**
     * Blocks page changes and new recordings while a recording is being finished.
     */
    private void disableNavigation() {

        prevButton.setClickable(false);
        nextButton.setClickable(false);
        recordButton.setClickable(false);
        rerecordContainer.setClickable(false);
        questionPager.setClickable(false);

    }

    final void enableNavigation() {

        prevButton.setClickable(true);
        nextButton.setClickable(true);
        recordButton.setClickable(true);
        rerecordContainer.setClickable(true);
        questionPager.setClickable(true);
    }


    /**
     * Returns quietly when there is no fragment, question or timeline.
     */
    void seekToQuestion(Question q) {

        if (videoFragment == null)
            return;

        if (q == null || q.timeline == null)
            return;


        videoFragment.seekAndPlay(q.timeline.start, 1, playEnabled);
    }


    /**
     * Walks all topics in order and counts each question before the first one whose timeline ends
     * after the given time, including questions without a timeline. With topics of 3 and 2
     * questions and a match on the second question of topic 2, the index is 4. With no match the
     * index equals the total count and the video seeks to the raw time.
     */
    private void seekToTime(long time) {

        Question matchQuestion = null;

        int index = 0;

        // find the first question whose timeline ends after the given time
        questions:
        for (Topic t : homeworkManager.getHomework().topics) {

            for (Question q : t.questions) {

                if (q.timeline != null && time < q.timeline.stop) {
                    matchQuestion = q;
                    break questions;
                } else {
                    index++;
                }

            }

        }

        homeworkManager.seekToQuestion(index);

        refreshQuestion();


        if (matchQuestion != null)
            videoFragment.seekAndPlay(matchQuestion.timeline.start, 1, playEnabled);
        else

            videoFragment.seekAndPlay(time, 1, playEnabled);


    }


    /**
     * True only after startRecording has succeeded; stopRecording clears it.
     */
    boolean recording = false;

    /**
     * The recording limit is the question's timeline length, or 120 * 1000 = 120000 without a
     * timeline. On success the video is seeked to the question start and then stopped; on failure
     * a toast asks for the microphone permission.
     */
    final void startRecording() {

        Question currentQuestion = homeworkManager.getCurrentQuestion();

        int duration = currentQuestion.timeline != null ? currentQuestion.timeline.stop - currentQuestion.timeline.start : 120 * 1000;

        recording = this.audioManager.startRecording(homeworkManager.getCurrentAnswerPath(), duration);

        if (recording) {
            //Recording started.

            if (this.videoFragment != null) {
                seekToQuestion(homeworkManager.getCurrentQuestion());
                videoFragment.stopPlayback();
            }


        } else {
            showToast("录音失败,请在设置－权限中打开录音权限!");
        }
    }

    /**
     * With a running recording, it stops the recorder, shows the timed length and checks the file
     * on a background thread. Without one, it restores the record button and re-enables
     * navigation.
     */
    private void stopRecording() {

        if (recording) {
            audioManager.stopRecording();

            recording = false;


            answerAudioLengthText.setText(decimalFormat.format(recordSeconds - 0.1) + " \"");


            final File file = new File(homeworkManager.getCurrentAnswerPath());

            Handler ha = new Handler();

            // The handler is created on the calling main thread so that the check thread can post
            // results back to the interface.
            new Thread(new RecordFileCheckRunnable(this, ha, file)).start();

        } else {


            answerContainer.setVisibility(View.GONE);
            rerecordContainer.setVisibility(View.GONE);
            recordButton.setVisibility(View.VISIBLE);

            enableNavigation();
        }

    }

    /**
     * recordState 1 marks question playback so that AudioStartEvent can schedule auto-play. Type 1
     * questions play audio on a background thread. Type 2 questions either start the whole topic
     * video, forcing ignoreAutoPlay to false for status 2, or seek the existing player to the
     * question start. Other types play nothing.
     */
    void playCurrentQuestion(boolean ignoreAutoPlay) {


        recordState = 1;

        Question currentQuestion = this.homeworkManager.getCurrentQuestion();

        if (currentQuestion != null) {
            if (currentQuestion.type == 1) {

                new Thread(new DetailAudioPlayRunnable(this)).start();

            } else if (currentQuestion.type == 2) {

                // Answer playback is stopped first, and the adapter refresh is posted 200 ms
                // later.
                audioManager.stop();

                new Handler().postDelayed(new DetailAdapterRefreshRunnable(this), 200);

                if (videoFragment.isPlayerNull()) {

                    if (studentHwBean != null && studentHwBean.status == 2) {
                        ignoreAutoPlay = false;
                    }

                    videoFragment.playVideo(homeworkManager.getLocalPath(homeworkManager.getCurrentTopic().mediaUrl), ignoreAutoPlay);
                } else {

                    videoFragment.seekAndPlay(currentQuestion.timeline.start, 1, ignoreAutoPlay);
                }


            }
        }
    }

    /**
     * Returns whether the player accepted the recorded answer file. Posting AudioEndEvent first
     * resets the answer selection, adapter playback and animation before the new audio starts, and
     * the recording animation is posted 100 ms later.
     */
    final boolean playRecording() {

        if (this.hwBean.type == Homework.TYPE_DUB_MERGE) {

            // Type 4 needs the topic video prepared before the recording plays. The video is
            // seeked to the question start at volume 0.
            if (this.videoFragment.getVideoPath() == null) {
                this.videoFragment.setVideoPath(homeworkManager.getLocalPath(homeworkManager.getCurrentTopic().mediaUrl));
                this.videoFragment.preparePlayer(true);
            }

            videoFragment.seekWithVolume(homeworkManager.getCurrentQuestion().timeline.start, 0);

        }

        recordState = 2;

        BusManager.getInstance().post(new EventMessages.AudioEndEvent());

        new Handler().postDelayed(new DetailRecordingAnimRunnable(this), 100);

        return audioManager.play(homeworkManager.getCurrentAnswerPath());
    }


    /**
     * Same preparation as playRecording, but plays the saved answer media path and returns no
     * result.
     */
    final void playAnswerAudio() {

        recordState = 2;

        if (this.hwBean.type == Homework.TYPE_DUB_MERGE) {

            if (this.videoFragment.getVideoPath() == null) {
                this.videoFragment.setVideoPath(homeworkManager.getLocalPath(homeworkManager.getCurrentTopic().mediaUrl));
                this.videoFragment.preparePlayer(true);
            }

            videoFragment.seekWithVolume(homeworkManager.getCurrentQuestion().timeline.start, 0);

        }

        BusManager.getInstance().post(new EventMessages.AudioEndEvent());

        new Handler().postDelayed(new DetailAnswerAnimRunnable(this), 100);

        audioManager.play(homeworkManager.getCurrentAnswerMediaPath());

    }


    /**
     * Ignored while a submission runs, and stopped with a toast when validation fails. Dubbing
     * homework composes its video on a background thread that reports through the main-thread
     * handler; other types simply finish the activity.
     */
    final void completeHomework() {

        if (submitting)
            return;


        final String validationError = homeworkManager.getRecordingError();

        if (validationError != null) {
            showToast(validationError);
            return;
        }


        if (this.hwBean.type == Homework.TYPE_DUB_MERGE) {

            submitting = true;

            showLoadingDialog("配音合成中");

            final Handler handler = new Handler();

            new Thread(new VideoComposeRunnable(this, handler)).start();


        } else {

            finish();
        }

    }


    /**
     * Bringing the mask to the front and making it clickable makes it catch touches meant for the
     * views below it.
     */
    private void showMask() {
        maskLayer.setVisibility(View.VISIBLE);
        maskLayer.bringToFront();
        maskLayer.setClickable(true);
    }

    private void hideMask() {
        maskLayer.setVisibility(View.GONE);
    }


    /**
     * The limit is null when the question has no timeline. The task starts at once and repeats
     * every 100 ms, timing from the wall clock taken here.
     */
    private void startRecordTimer() {

        recordSeconds = 0;

        long start = System.currentTimeMillis();

        Question currentQuestion = homeworkManager.getCurrentQuestion();

        Integer timeLimit = (currentQuestion != null && currentQuestion.timeline != null) ? currentQuestion.timeline.stop - currentQuestion.timeline.start : null;

        recordMaskRecTimeText.setVisibility(View.VISIBLE);


        timeTask = new RecordTimeTask(this, new Handler(), start, timeLimit);


        timeTimer = new Timer();
        timeTimer.scheduleAtFixedRate(timeTask, 0, 100);

    }


    /**
     * Safe to call repeatedly: both references are cleared after being cancelled.
     */
    private void stopTimeTimer() {


        if (timeTimer != null) {
            timeTimer.cancel();
            timeTimer = null;
        }

        if (timeTask != null) {
            timeTask.cancel();
            timeTask = null;
        }
    }

    /**
     * Stopping any earlier ticker first keeps at most one running; it fires every 10 ms.
     */
    private void startTicker() {

        stopTicker();

        playTimerTask = new TickerTask(this, new Handler());

        playTimer = new Timer();
        playTimer.scheduleAtFixedRate(playTimerTask, 0, 10);

    }

    void stopTicker() {
        if (playTimer != null) {
            playTimer.cancel();
            playTimer = null;
        }
        if (playTimerTask != null) {
            playTimerTask.cancel();
            playTimerTask = null;
        }
    }


    /**
     * Shows the validation error, or asks for confirmation, with no cancel listener, before
     * submitting through ConfirmSubmitListener.
     */
    public void confirmSubmit() {


        if (submitting)
            return;

        final String validationError = homeworkManager.getRecordingError();

        if (validationError != null) {

            showToast(validationError);

        } else {

            showConfirmDialog("作业提交后不能修改，确认提交？",
                    new ConfirmSubmitListener(this), null
            );


        }
    }


    /**
     * Non-null only between showUploadProgress and hideUploadProgress.
     */
    private ProgressBar uploadProgressBar;

    public void onEventMainThread(EventMessages.PlayQuestionEvent evt) {

        playCurrentQuestion(true);

    }

    /**
     * Seeks 500 ms earlier than the event value, for example 8000 becomes 7500, so a question
     * ending at 7600 is chosen rather than the next one.
     */
    public void onEventMainThread(EventMessages.SeekEvent evt) {

        seekToTime(evt.getValue() - 500);
    }

    /**
     * A play-end event ends any running recording; when none runs, stopRecording resets the record
     * controls.
     */
    public void onEventMainThread(EventMessages.PlayEndEvent evt) {

        stopRecording();

    }

    /**
     * During auto-play, question audio of 2700 schedules the next step after 3000 ms. Resetting
     * recordState to 0 keeps later audio starts from scheduling another step until
     * playCurrentQuestion sets it again.
     */
    public void onEventMainThread(EventMessages.AudioStartEvent evt) {

        // while auto playing, move on once the current audio has finished
        if (this.autoPlaying && recordState == 1) {

            int duration = AudioPlayer.getDuration(homeworkManager.getCurrentAudioPath());

            handler.postDelayed(autoPlayRunnable, duration + 300);

        }

        recordState = 0;

        if (this.hwBean.type == Homework.TYPE_DUB_MERGE)
            startTicker();

    }

    /**
     * Clears every playing indicator: the answer selection, the adapter's playback state and the
     * running animation.
     */
    public void onEventMainThread(EventMessages.AudioEndEvent evt) {

        answerContainer.setSelected(false);

        questionAdapter.resetPlayback();

        animationHelper.stopAnimation();

    }

    /**
     * Any earlier dialog is closed first, so only one progress bar is tracked.
     */
    final void showUploadProgress() {
        hideUploadProgress();
        uploadProgressBar = showProgressDialog("作业上传中...");
    }

    /**
     * Takes a fraction from 0 to 1; the cast truncates, so 0.425 shows 42.
     */
    void setUploadProgress(float fraction) {

        if (uploadProgressBar != null)
            uploadProgressBar.setProgress((int) (fraction * 100));
    }

    /**
     * Sets the bar to full before dismissing; does nothing when no dialog is showing.
     */
    final void hideUploadProgress() {

        if (uploadProgressBar != null) {
            uploadProgressBar.setProgress(100);
            dismissLoadingDialog();
            uploadProgressBar = null;
        }
    }


}
