/*
 * Lets a student work through the questions of a homework in a pager: play each question, record
 * or speech-evaluate a spoken answer, replay it, and submit all answers. initData parses the
 * homework and student homework from the intent, drops topics with no questions and hands both to
 * the HomeworkManager singleton. initViews then builds the pager and controls from that data, and
 * refreshUi brings them into line with the current question. A take starts in startRecognition and
 * ends in evaluateOrUpload, while recordMode, resultValid and evaluationBegun hold the take state
 * that the callbacks and event handlers depend on. Word scores are stored in DbManager by homework
 * and question id and are reattached to questions on the next launch.
 */
package com.zalbevia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbevia.student.R;
import com.zalbevia.student.adapter.HwContentPagerAdapter;
import com.zalbevia.student.db.Evaluation;
import com.zalbevia.student.event.EventMessages;
import com.zalbevia.student.manager.AliyunOssManager;
import com.zalbevia.student.manager.AnimationHelper;
import com.zalbevia.student.manager.AudioPlayer;
import com.zalbevia.student.manager.HomeworkManager;
import com.zalbevia.student.manager.DbManager;
import com.zalbevia.student.response.vo.Answer;
import com.zalbevia.student.response.vo.Homework;
import com.zalbevia.student.response.vo.Question;
import com.zalbevia.student.response.vo.StudentHomework;
import com.zalbevia.student.response.vo.Topic;
import com.zalbevia.student.response.vo.WordScore;
import com.zalbevia.util.JsonUtil;
import com.zalbevia.view.JazzViewPager.JazzyViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HwContentActivity extends SpeechEvaluationActivity {

    JazzyViewPager questionPager;

    HwContentPagerAdapter questionAdapter;

    private RelativeLayout recordStatusContainer;
    ImageView answerAudioImage;
    private TextView answerWaitText;
    private TextView answerAudioLength;
    ImageView recordButton;

    private TextView prevButton;
    private TextView nextButton;
    private RelativeLayout maskView;

    TextView kdxfText;

    /**
     * Counts the answers recorded so far. It starts from the manager's count, drops when a
     * recording is deleted, and drives the "done n/total" header and the submit icon.
     */
    public int finishedCount;

    AudioPlayer audioManager;

    HomeworkManager homeworkManager;

    DbManager answerManager;
    private AliyunOssManager ossManager;
    private AnimationHelper audioAnimator;
    private Evaluation evaluation;

    StudentHomework studentHomework;

    Homework homework;
    private int intentType;

    private boolean autoPlay;
    boolean evaluationBegun;
    boolean fromVertical;
    /**
     * A second parse of the same JSON, so it keeps the full topic list after homework.topics has
     * been filtered in initData.
     */
    Homework originalHomework;

    private ImageButton submitButton;

    private ProgressBar progressBar;

    // 1: question audio playing, 2: recorded answer playing
    public int recordMode=1;

    /**
     * Type 2 sends no student homework, so initData builds a placeholder with id 0 and status 1.
     */
    public static void start(Context context, Homework homework) {
        Intent in = new Intent(context, HwContentActivity.class);
        in.putExtra("INTENT_TYPE", 2);
        in.putExtra("INTENT_HOMEWORK", JsonUtil.toJson(homework));
        context.startActivity(in);
    }

    public static void startFromVertical(Context context, Homework homework, boolean fromVertical) {
        Intent in = new Intent(context, HwContentActivity.class);
        in.putExtra("INTENT_TYPE", 2);
        in.putExtra("INTENT_FROM_VERTICAL", fromVertical);
        in.putExtra("INTENT_HOMEWORK", JsonUtil.toJson(homework));
        context.startActivity(in);
    }

    /**
     * Type 1 carries an existing student homework, whose id and status decide auto-play, the
     * record button and submission.
     */
    public static void startWithStudentHomework(Context context, StudentHomework studentHomework, Homework homework) {
        Intent in = new Intent(context, HwContentActivity.class);
        in.putExtra("INTENT_TYPE", 1);
        in.putExtra("INTENT_STUDENT_HOMEWORK", JsonUtil.toJson(studentHomework));
        in.putExtra("INTENT_HOMEWORK", JsonUtil.toJson(homework));
        context.startActivity(in);
    }

    public void onEventMainThread(EventMessages.AudioStartEvent event) {
        // Only question audio (recordMode 1) highlights the question text. Playback of the
        // student's own recording leaves it unmarked.
        if (recordMode == 1) {
            questionAdapter.startHighlight(homeworkManager.getCurrentQuestion());
        }
    }

    public void onEventMainThread(EventMessages.AudioEndEvent event) {
        // The end event clears both the highlight and the answer animation, whichever kind of
        // audio was playing.
        questionAdapter.stopHighlight();
        audioAnimator.stopAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // requestWindowFeature has to come before setContentView, or Android throws once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_hwcontent);

        // The order matters: initViews reads homework and studentHomework set by initData, and
        // refreshUi needs the adapter and views that initViews creates.
        initData();
        initViews();
        refreshUi();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stops any recording or playback when the screen is hidden. onDestroy repeats both calls.
        audioManager.stopRecording();
        audioManager.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        audioManager.stopRecording();
        audioManager.stop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        // Back never reaches super, so the default finish is replaced by confirmExit. The method
        // returns false for that key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    final void confirmExit() {
        // Only in-progress work (status 1) outside mode 3 asks for confirmation, with the message
        // depending on intentType. Any other case finishes at once.
        if (studentHomework.status == 1 && homework.mode != 3) {
            showConfirmDialog(intentType == 2 ? "本次作品还未完成，确认退出？" : "本次任务还未完成，确认退出？", new HwContentCloseListener(this), null);
        } else {
            finish();
        }
    }

    private void initData() {
        homeworkManager = HomeworkManager.getInstance(this);

        audioManager = AudioPlayer.getInstance(getApplicationContext());
        audioManager.setActivity(this);

        answerManager = DbManager.getInstance(this);
        audioAnimator = AnimationHelper.getInstance();

        ossManager = new AliyunOssManager(this, requestManager);

        // A missing extra counts as type 1, which expects an "INTENT_STUDENT_HOMEWORK" extra.
        intentType = getIntent().getIntExtra("INTENT_TYPE", 1);

        this.homework = JsonUtil.fromJson(getIntent().getStringExtra("INTENT_HOMEWORK"), Homework.class);
        this.originalHomework = JsonUtil.fromJson(getIntent().getStringExtra("INTENT_HOMEWORK"), Homework.class);
        // keep only topics that contain questions
        ArrayList<Topic> topics = new ArrayList<Topic>();
        for (Topic t : homework.topics) {
            if (t.questions != null && t.questions.size() > 0) {
                topics.add(t);
            }
        }
        // The filtered list is set before setHomework, so the manager's navigation and counts see
        // only topics that have questions. For example, topics holding 3, 0 and 2 questions leave
        // two topics.
        homework.topics = topics;
        homeworkManager.setHomework(homework);

        if (intentType == 1) {
            studentHomework = JsonUtil.fromJson(getIntent().getStringExtra("INTENT_STUDENT_HOMEWORK"), StudentHomework.class);
        } else if (studentHomework == null) {
            // A placeholder with id 0 and status 1 stands for new, unsubmitted work, which makes
            // auto-play apply and shows the record and submit controls.
            studentHomework = new StudentHomework();
            studentHomework.id = 0;
            studentHomework.status = 1;
            studentHomework.homeworkId = homework.id;
            studentHomework.type = homework.type;
        }
        homeworkManager.setStudentHomework(studentHomework);

        // New work (id 0) always auto-plays. Existing work auto-plays only when hwConfig is
        // present and its play flag is 1.
        if (studentHomework.id == 0) {
            autoPlay = true;
        } else {
            if (homework.hwConfig != null && homework.hwConfig.play == 1) {
                autoPlay = true;
            }
        }

        fromVertical = getIntent().getBooleanExtra("INTENT_FROM_VERTICAL", false);

        finishedCount = homeworkManager.countRecordedAnswers();

        loadStudentAnswers();
    }

    private void loadStudentAnswers() {
        if (homework.topics != null && homework.topics.size() > 0) {
            for (Topic topic : homework.topics) {
                if (topic.questions != null && topic.questions.size() > 0) {
                    for (Question question : topic.questions) {
                        // Lookups are by homework id and question id. A hit puts its word scores
                        // on question.answer, keeping the server's answer and its media.
                        evaluation = answerManager.findEvaluation(homeworkManager.getHomework().id, question.id);

                        if (evaluation != null) {
                            // An answer is created when the question has none, so that the stored
                            // scores have somewhere to go.
                            if (question.answer == null) question.answer = new Answer();

                            String wordScoreListStr = evaluation.getWordScoreList();
                            List<WordScore> wordScoreList = parseWordScores(wordScoreListStr);
                            question.answer.wordScores = wordScoreList;
                        }
                    }
                }
            }
        }
    }

    /**
     * Every array element needs a numeric "score" and a string "word". Any exception, including
     * bad JSON or a missing key, is logged and ends the loop, so the elements parsed before the
     * failure are still returned.
     */
    private List<WordScore> parseWordScores(String wordScores) {
        List<WordScore> list = new ArrayList<WordScore>();

        try {
            JSONArray wordScoreList = new JSONArray(wordScores);
            for (int i = 0; i < wordScoreList.length(); i++) {
                JSONObject wordScore = (JSONObject) wordScoreList.get(i);
                WordScore ws = new WordScore();
                ws.score = wordScore.getDouble("score");
                ws.word = wordScore.getString("word");
                list.add(ws);
            }
        } catch (Exception e) {
            Log.e("HwContentAdapter", e.getMessage());
        }

        return list;
    }

    private void initViews() {
        maskView = (RelativeLayout) findViewById(R.id.hwcontent_maskview);

        initSubmitButton();

        initQuestionPager();

        initRecordViews();

        initNavButtons();
    }

    private void initSubmitButton() {
        // updateProgress touches submitButton only under this same condition, so the two checks
        // must stay aligned or submitButton will be null there.
        if (studentHomework.status == 1 && homework.mode != 3) {
            showHeaderLeftButton().setOnClickListener(new NavigateClickListener(this));

            submitButton = showHeaderRightButton();
            submitButton.setImageResource(R.drawable.btn_submit_gray);
            submitButton.setOnClickListener(new HwContentSubmitClickListener(this));
        } else {
            showHeaderLeftButton();
        }
    }

    private void initQuestionPager() {
        questionPager = (JazzyViewPager) findViewById(R.id.hwcontent_question_viewpager);
        questionAdapter = new HwContentPagerAdapter(this);
        questionPager.setAdapter(questionAdapter);
        questionPager.setOnPageChangeListener(new HwContentPageListener(this));
    }

    private void initRecordViews() {
        recordStatusContainer = (RelativeLayout) findViewById(R.id.hwcontent_record_status_container);
        answerAudioImage = (ImageView) findViewById(R.id.hwcontent_answer_audioimg);
        answerWaitText = (TextView) findViewById(R.id.hwcontent_answer_waittext);
        answerAudioLength = (TextView) findViewById(R.id.hwcontent_answer_audiolength);
        recordButton = (ImageView) findViewById(R.id.hwcontent_record_btn);
        // Once the work is no longer in progress (status not 1), recording is unavailable and only
        // replay through the status container remains.
        if (studentHomework.status != 1) {
            recordButton.setVisibility(View.GONE);
        } else {
            recordButton.setVisibility(View.VISIBLE);
            recordButton.setOnClickListener(new HwContentRecordClickListener(this));
        }

        recordStatusContainer.setOnClickListener(new RecordPlayClickListener(this));
    }

    private void initNavButtons() {
        kdxfText = (TextView) findViewById(R.id.hwcontent_kdxftext);

        prevButton = (TextView) findViewById(R.id.hwcontent_prev_btn);
        nextButton = (TextView) findViewById(R.id.hwcontent_next_btn);

        prevButton.setOnClickListener(new HwContentPrevClickListener(this));
        nextButton.setOnClickListener(new HwContentNextClickListener(this));
    }

    /**
     * Called for the current question. It redraws text, progress, playback state and navigation,
     * starts auto-play if enabled, and then resets the take flags so the next take starts in
     * evaluation mode.
     */
    final void refreshUi() {
        questionAdapter.refreshTranslateLabel(homeworkManager.getCurrentQuestion());
        questionAdapter.refreshForeignText(homeworkManager.getCurrentQuestion());
        updateProgress();
        updatePlayState();
        updateNavVisibility();

        if (autoPlay) {
            startAutoPlay();
        }

        this.resultValid = true;
        this.evaluationBegun = false;
    }

    private void startAutoPlay() {

        // Setting recordMode to 1 first makes the following AudioStartEvent highlight the question
        // text. The runnable runs on a new background thread.
        recordMode = 1;
        new Thread(new HwContentAutoPlayRunnable(this)).start();
    }

    final void updateProgress() {
        if (studentHomework.status == 1) {
            if (homework.mode != 3) {
                // With 3 of 5 done the submit icon stays gray, and at 5 of 5 or more it switches
                // to the active image.
                setHeaderTitle("已完成" + finishedCount + "/" + homeworkManager.getQuestionCount());
                if (finishedCount >= homeworkManager.getQuestionCount()) {
                    submitButton.setImageResource(R.drawable.btn_submit);
                } else {
                    submitButton.setImageResource(R.drawable.btn_submit_gray);
                }
            }
        } else {
            // Submitted work shows only the total question count.
            setHeaderTitle("共" + homeworkManager.getQuestionCount() + "题");
        }
    }

    private void updatePlayState() {
        // No path, or a path whose file does not exist, gives the waiting state. An existing file
        // gives the recorded state without replaying it.
        String audioPath = getAudioPath();

        if (audioPath == null) {
            resetRecordState();
        } else {
            File f = new File(audioPath);
            if (f.exists()) {
                updateRecordedState(false);
            } else {
                resetRecordState();
            }
        }
    }

    /**
     * The previous and next buttons are hidden at the first and last question.
     */
    private void updateNavVisibility() {
        if (homeworkManager.isFirstQuestion()) {
            prevButton.setVisibility(View.GONE);
        } else {
            prevButton.setVisibility(View.VISIBLE);
        }
        if (homeworkManager.isLastQuestion()) {
            nextButton.setVisibility(View.GONE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
        }
    }

    final void startRecognition() {
        stopTimer();

        Question question = homeworkManager.getCurrentQuestion();

        // canUseKDXF questions go through the speech evaluator with the foreign text and set
        // resultValid true, also after a failed take. Others fall back to plain recording and set
        // resultValid false, so evaluateOrUpload takes the upload path. If recording fails to
        // start, the UI returns to the waiting state.
        if (question.canUseKDXF) {
            resultValid = true;
            startEvaluating(JsonUtil.toEvaluationText(question.foreignText), new HwContentEvaluationCallback(this, question));
        } else {
            resultValid = false;
            kdxfText.setVisibility(View.INVISIBLE);
            boolean started = startRecording(homeworkManager.getCurrentQuestion());
            if (!started) {
                resetRecordState();
                return;
            }
            showRecording();
        }
    }

    final void evaluateOrUpload() {
        // Ends the take that startRecognition began. When resultValid is true, the evaluator is
        // stopped under a loading dialog and its result goes to the HwContentEvaluationCallback
        // given when it started. Otherwise the plain recording is finished through recordAnswer
        // and HwContentRecordingCallback.
        audioAnimator.stopAnimation();
        stopTimer();

        if (resultValid) {
            showLoadingDialog("正在评测");
            stopEvaluating();
        } else {
            recordAnswer(homeworkManager.getCurrentQuestion(), new HwContentRecordingCallback(this));
        }
    }

    @Override
    public void deleteRecording(Question question) {
        stopTimer();

        // The count drops only when a file was actually deleted and the count is above zero, so it
        // never goes negative.
        File recording = new File(homeworkManager.getAacPath(question.topicId, question.id));
        if (recording.exists()) {
            recording.delete();
            if (finishedCount > 0) {
                finishedCount--;
                updateProgress();
            }
        }

        // Clears both the in-memory answer and the stored evaluation, so loadStudentAnswers will
        // not reattach old scores on a later launch.
        question.answer = null;
        answerManager.deleteEvaluation(homework.id, question.id);

        resultValid = true;
        evaluationBegun = false;

        resetRecordState();
    }

    @SuppressWarnings("deprecation")
    final void resetRecordState() {
        // Returns the screen to the waiting state: the mask is hidden, navigation works again, the
        // wait text shows, and the foreign text is redrawn for the current question.
        stopTimer();

        kdxfText.setVisibility(View.INVISIBLE);

        maskView.setVisibility(View.GONE);

        prevButton.setClickable(true);
        nextButton.setClickable(true);
        recordStatusContainer.setSelected(false);
        answerAudioImage.setImageResource(R.drawable.btn_play_d);
        answerWaitText.setVisibility(View.VISIBLE);
        answerWaitText.setText("等待录音");
        answerAudioLength.setVisibility(View.GONE);
        audioAnimator.clear(answerAudioImage);
        recordButton.setImageResource(R.drawable.btn_waitrecord);
        recordButton.setSelected(false);

        questionAdapter.refreshForeignText(homeworkManager.getCurrentQuestion());
    }

    @SuppressWarnings("deprecation")
    final void showRecording() {

        // The mask is brought to the front and made clickable so it takes touches away from the
        // pager during recording. The navigation buttons are disabled as well.
        maskView.setVisibility(View.VISIBLE);
        maskView.setClickable(true);
        maskView.bringToFront();

        prevButton.setClickable(false);
        nextButton.setClickable(false);
        recordStatusContainer.setSelected(true);

        audioAnimator.startAnimation(answerAudioImage, R.drawable.btn_play_n, R.drawable.rec_mic);

        answerAudioLength.setVisibility(View.VISIBLE);
        answerWaitText.setVisibility(View.GONE);
        answerAudioLength.setTextColor(getResources().getColor(R.color.blue_b));

        recordButton.setImageResource(R.drawable.img_hwdetail_start_record);

        showRecordingTime(answerAudioLength);
    }

    @SuppressWarnings("deprecation")
    void updateRecordedState(boolean autoPlay) {
        kdxfText.setVisibility(View.INVISIBLE);
        maskView.setVisibility(View.GONE);
        prevButton.setClickable(true);
        nextButton.setClickable(true);
        recordStatusContainer.setSelected(true);
        answerAudioLength.setVisibility(View.VISIBLE);
        answerWaitText.setVisibility(View.GONE);
        answerAudioLength.setTextColor(getResources().getColor(R.color.blue_b));

        answerAudioImage.setImageResource(R.drawable.btn_play_n);

        if (getAudioPath() != null) {
            long audioLength = AudioPlayer.getDuration(getAudioPath());
            // duration in seconds, truncated to one decimal place
            answerAudioLength.setText((double) ((int) (audioLength / 1000.0d * 10)) / 10 + "s");
        }

        if (autoPlay) {
            answerAudioImage.setSelected(true);
            // recordMode 2 keeps the coming AudioStartEvent from highlighting the question text
            // while the student's recording plays.
            recordMode = 2;
            playAudioAnimation(answerAudioImage);
        } else {
            answerAudioImage.setSelected(false);
        }

        recordButton.setImageResource(R.drawable.btn_rerecord);
    }

    void playAudioAnimation(ImageView audioImage) {
        if (getAudioPath() != null) {
            audioManager.play(getAudioPath());

            audioAnimator.startAnimation(audioImage, R.drawable.ic_audio_bluebtn, R.drawable.btn_blue_play_anim);
        }
    }

    final String getAudioPath() {
        Question question = homeworkManager.getCurrentQuestion();

        // In-progress work uses the local aac path for the question's topic and id, a file that
        // may not exist yet. Other work uses the local copy of the answer's mediaUrl, or null when
        // the question has no answer.
        return homeworkManager.getStudentHomework().status == 1 ? homeworkManager.getAacPath(question.topicId, question.id) : (question.answer != null ? homeworkManager.getLocalPath(question.answer.mediaUrl) : null);
    }

    /**
     * Stores the current question's word scores under the homework id and question id, where
     * loadStudentAnswers finds them on the next launch.
     */
    final void saveEvaluation() {
        Question question = homeworkManager.getCurrentQuestion();
        Evaluation evaluation = new Evaluation();
        evaluation.setHomeworkId(homework.id);
        evaluation.setQuestionId(question.id);
        evaluation.setWordScoreList(buildWordScoreJson());
        answerManager.saveEvaluation(evaluation);
    }

    private String buildWordScoreJson() {
        Question question = homeworkManager.getCurrentQuestion();

        JSONArray array = new JSONArray();

        // Needs question.answer and its wordScores to be non-null. An element that fails to
        // serialize is skipped and the others are kept.
        for (int i = 0, len = question.answer.wordScores.size(); i < len; i++) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("word", question.answer.wordScores.get(i).word);
                obj.put("score", question.answer.wordScores.get(i).score);
                array.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return array.toString();
    }

    final void createPractice() {
        List<Topic> topics = homeworkManager.getHomework().topics;

        // Collects the ids of the filtered topics for the practice request. When there are no
        // topics, a failure toast is shown and no request is made.
        if (topics != null && topics.size() > 0) {
            List<Integer> topicIds = new ArrayList<Integer>();

            for (Topic t : topics) {
                topicIds.add(t.id);
            }

            requestManager.createPractice(homeworkManager.getHomework().bookId, homeworkManager.getHomework().type, topicIds, new HwContentEntityCreateCallback(this));
        } else {
            showToast("创建练习失败");
        }
    }

    final void startUpload() {
        showSubmitProgress();
        updateUploadProgress(0.0f);
        // Disabling the header button stops a second tap from starting another upload while this
        // one runs.
        showHeaderRightButton().setClickable(false);

        homeworkManager.uploadAnswers(requestManager, ossManager, new HwSubmitCallback(this));
    }

    public void confirmSubmit() {
        // A recording error reported by the manager blocks submission, and its message is shown as
        // a toast instead of the dialog.
        String errorMessage = homeworkManager.getRecordingError();

        if (errorMessage != null) {
            showToast(errorMessage);
            return;
        }

        showConfirmDialog(intentType == 2 ? "作品提交后不能修改，确认提交？" : "作业提交后不能修改，确认提交？", new HwContentConfirmSubmitListener(this), null);
    }

    private void showSubmitProgress() {
        dismissProgressDialog();
        // Any earlier progress dialog is dismissed first, so progressBar only ever refers to the
        // one that is showing.
        progressBar = (intentType == 2 ? showProgressDialog("作品保存中...") : showProgressDialog("作业上传中..."));
    }

    void updateUploadProgress(float percent) {
        if (progressBar != null) {
            // percent is a fraction, so 0.42 shows as 42. Calls made after the dialog is dismissed
            // are ignored because progressBar is null.
            progressBar.setProgress((int) (percent * 100));
        }
    }

    final void dismissProgressDialog() {
        if (progressBar != null) {
            progressBar.setProgress(100);
            dismissLoadingDialog();
            // Clearing the field makes dismissProgressDialog safe to call twice and turns later
            // progress updates into no-ops.
            progressBar = null;
        }
    }
}
