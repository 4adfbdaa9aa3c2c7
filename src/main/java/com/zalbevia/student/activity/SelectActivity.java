/*
 * Shows one topic of a homework or exercise at a time: the topic's text, image, audio and video
 * contents above a list of its questions, with buttons to move between topics, confirm, reveal the
 * right answer and submit. onCreate runs initData, bindViews and refreshUi in that order. initData
 * parses the homework from the intent extras, builds a local student record with id 0 when none
 * was passed, hands both to the shared HomeworkManager and prepares answer objects. refreshUi
 * redraws the screen for whichever topic HomeworkManager reports as current. Submission checks
 * HomeworkManager for an unfinished topic, asks for confirmation, then uploads answers while a
 * progress dialog shows the ratio.
 */
package com.zalbevia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbevia.student.R;
import com.zalbevia.student.adapter.QuestionAdapter;
import com.zalbevia.student.bus.event.AudioEndEvent;
import com.zalbevia.student.bus.event.AudioStartEvent;
import com.zalbevia.student.bus.event.RefreshTitleEvent;
import com.zalbevia.student.bus.event.VideoStateEvent;
import com.zalbevia.student.manager.AliyunOssManager;
import com.zalbevia.student.manager.AnimationHelper;
import com.zalbevia.student.manager.AudioPlayer;
import com.zalbevia.student.manager.HomeworkManager;
import com.zalbevia.student.manager.ImageLoader;
import com.zalbevia.student.response.vo.Answer;
import com.zalbevia.student.response.vo.Homework;
import com.zalbevia.student.response.vo.Media;
import com.zalbevia.student.response.vo.Question;
import com.zalbevia.student.response.vo.QuestionSelection;
import com.zalbevia.student.response.vo.StudentHomework;
import com.zalbevia.student.response.vo.Topic;
import com.zalbevia.student.response.vo.TopicContent;
import com.zalbevia.student.response.vo.Video;
import com.zalbevia.util.JsonUtil;
import com.zalbevia.view.VideoView;

import java.util.ArrayList;
import java.util.List;

public class SelectActivity extends SpeechEvaluationActivity {

    HomeworkManager homeworkManager;
    AnimationHelper animationHelper;
    AudioPlayer audioPlayer;
    private LayoutInflater inflater;
    private List<VideoView> videoViews;

    Homework homework;
    StudentHomework studentHomework;
    /**
     * Recomputed on each refreshUi: true unless the record's status is 1 and the current topic is
     * not confirmed.
     */
    public boolean readOnly = false;//homework all read only
    /**
     * Set once in initData and left false unless a real record has status 1 or an exercise has
     * mode 4; it decides whether the header submit button appears and hides the confirm button.
     */
    public boolean canSubmit;

    private View headerView;
    private LinearLayout topicContainer;
    private TextView topicTitleView;

    private TextView prevButton, nextButton, confirmButton;

    public ListView questionListView;
    QuestionAdapter questionAdapter;

    public RelativeLayout maskView;
    public View stopRecordContainer;
    public ImageView stopRecordImage;

    View answerContainer;
    private TextView rightAnswerView;
    private TextView analysisView;
    private ImageView closeButton;

    private ProgressBar progressBar;

    /**
     * Passes both the homework and the student's record as JSON extras, so initData uses the
     * record's real id and status instead of creating an exercise record.
     */
    public static void startWithRecord(Context context, StudentHomework studentHomework, Homework homework) {
        Intent intent = new Intent(context, SelectActivity.class);
        intent.putExtra("INTENT_HOMEWORK", JsonUtil.toJson(homework));
        intent.putExtra("INTENT_STUDENTHOMEWORK", JsonUtil.toJson(studentHomework));
        context.startActivity(intent);
    }


    /**
     * Passes only the homework, so initData treats the session as an exercise with id 0 and status
     * 1.
     */
    public static void start(Context context, Homework homework) {
        Intent intent = new Intent(context, SelectActivity.class);
        intent.putExtra("INTENT_HOMEWORK", JsonUtil.toJson(homework));
        context.startActivity(intent);
    }

    /*
    Events
     */
    public void onEventMainThread(RefreshTitleEvent event) {
        updateProgressTitle();
    }

    /**
     * Restores the stored playback position of the video carried by the event.
     */
    public void onEventMainThread(VideoStateEvent event) {
        Video video = (Video) event.getData();
        long curPosition = video.curPosition;
        video.videoView.seekTo(curPosition);
    }

    /**
     * Keeps one media source playing. For media type 1 every topic video is paused and the audio
     * player is left alone; for any other type the audio player is stopped and every video except
     * the event's own is paused.
     */
    public void onEventMainThread(AudioStartEvent event) {
        try {
            Media media = (Media) event.getData();
            if (media.type == 1) {
                if (videoViews.size() > 0) {
                    for (VideoView v : videoViews) {
                        v.pause();
                    }
                }
            } else {
                audioPlayer.stop();
                if (videoViews.size() > 0) {
                    for (VideoView v : videoViews) {
                        if (!v.equals(media.videoView))
                            v.pause();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stops the animation AnimationHelper is running once audio finishes.
     */
    public void onEventMainThread(AudioEndEvent event) {
        animationHelper.stopAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_select);
        // The order matters: bindViews reads canSubmit and studentHomework set by initData, and
        // refreshUi needs the views that bindViews looks up.
        initData();
        bindViews();
        refreshUi();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops audio and clears animations so nothing keeps running once the screen is hidden.
        audioPlayer.stop();
        animationHelper.clear();
    }

    /**
     * init data
     */
    private void initData() {
        videoViews = new ArrayList<>();
        animationHelper = AnimationHelper.getInstance();
        audioPlayer = AudioPlayer.getInstance(getApplicationContext());
        homeworkManager = HomeworkManager.getInstance(this);
        inflater = LayoutInflater.from(this);

        // The homework extra is required; both start methods put it. The student homework extra is
        // absent when the screen is started through start.
        homework = JsonUtil.fromJson(getIntent().getStringExtra("INTENT_HOMEWORK"), Homework.class);
        studentHomework = JsonUtil.fromJson(getIntent().getStringExtra("INTENT_STUDENTHOMEWORK"), StudentHomework.class);

        //exercise
        if (studentHomework == null) {
            // Without a record the session is an exercise: id 0 is what the canSubmit check below
            // tests for, status 1 makes it editable, and homeworkId and type are copied from the
            // homework.
            studentHomework = new StudentHomework();
            studentHomework.id = 0;
            studentHomework.status = 1;
            studentHomework.homeworkId = homework.id;
            studentHomework.type = homework.type;
            studentHomework.isExercise = true;
        }

        // HomeworkManager is a shared instance; later calls such as getCurrentTopic,
        // getFirstUnfinishedTopicError and uploadAnswers work on these two objects.
        homeworkManager.setHomework(homework);
        homeworkManager.setStudentHomework(studentHomework);

        // Example: a real record with status 2 leaves canSubmit false; an exercise with mode 4
        // sets it true; an exercise with any mode other than 3 or 4 keeps the field's default of
        // false.
        if (studentHomework.id != 0) {
            if (studentHomework.status == 1) {//undone homework
                canSubmit = true;
            }
        } else {
            if (homework.mode == 3) {
                canSubmit = false;
            }
            if (homework.mode == 4) {
                canSubmit = true;
            }
        }
        prepareAnswers();
    }

    /**
     * Gives every question a non-null Answer, so later code can use question.answer without a null
     * check. For type 5 questions, status 2 or 3 copies any saved selection ids into
     * selectionIdList, and any other status starts an empty list. With status 2 or 3 and no saved
     * ids, the list is left as it was.
     */
    private void prepareAnswers() {
        //init answer list
        for (Topic topic : homework.topics) {
            // Topics without questions are skipped.
            if (topic.questions == null || topic.questions.size() == 0) {
                continue;
            }
            for (Question question : topic.questions) {
                if (question.answer == null) {
                    question.answer = new Answer();
                }
                if (5 == question.type) {
                    if (2 == studentHomework.status || 3 == studentHomework.status) {
                        if (question.answer.answerSelectionData != null && question.answer.answerSelectionData.selectionIds != null && question.answer.answerSelectionData.selectionIds.size() > 0) {
                            question.answer.selectionIdList = question.answer.answerSelectionData.selectionIds;
                        }

                    } else {
                        question.answer.selectionIdList = new ArrayList<>();
                    }
                }
            }
        }
    }

    /**
     * bind all views
     */
    private void bindViews() {
        maskView = (RelativeLayout) findViewById(R.id.select_maskview);
        stopRecordContainer = findViewById(R.id.select_maskview_stoprecord_container);
        stopRecordImage = (ImageView) findViewById(R.id.select_maskview_stoprecord_img);

        // setupSubmitButton relies on canSubmit from initData, and initHeaderView must run before
        // initListView, which attaches the inflated header.
        setupSubmitButton();
        initHeaderView();
        initListView();
        initOptionButtons();
        initAnswerViews();
    }

    /**
     * Shows the back button, plus a gray submit button only for a submittable record with status
     * 1; updateProgressTitle later switches it to the active image once no topic is unfinished.
     */
    private void setupSubmitButton() {
        showHeaderLeftButton();
        if (canSubmit) {
            if (1 == studentHomework.status) {
                showHeaderRightButton().setImageResource(R.drawable.btn_submit_gray);
                showHeaderRightButton().setOnClickListener(new SelectHeaderSubmitClickListener(this));
            }
        }
    }

    private void initHeaderView() {
        // Inflated without a parent because the list view takes it as a header;
        // renderTopicContents fills topicContainer again on each refresh.
        headerView = inflater.inflate(R.layout.header_select, null);
        topicTitleView = (TextView) headerView.findViewById(R.id.select_topic_title);
        topicContainer = (LinearLayout) headerView.findViewById(R.id.select_topic_container);
    }

    private void initListView() {
        questionListView = (ListView) findViewById(R.id.select_questionlist);
        // Starts empty; refreshQuestionList fills it with the current topic's questions.
        questionAdapter = new QuestionAdapter(this, R.layout.item_selectquestion, new ArrayList<>());
        questionListView.setAdapter(questionAdapter);
        questionListView.addHeaderView(headerView);
        View footerView = inflater.inflate(R.layout.footer_select, null);
        questionListView.addFooterView(footerView);
    }

    private void initOptionButtons() {
        prevButton = (TextView) findViewById(R.id.select_questionoption_prev);
        nextButton = (TextView) findViewById(R.id.select_questionoption_next);
        confirmButton = (TextView) findViewById(R.id.select_questionoption_confirm);
        prevButton.setOnClickListener(new SelectPrevTopicClickListener(this));
        nextButton.setOnClickListener(new SelectNextTopicClickListener(this));
        // The confirm button shows only for an editable record (status 1) that cannot be submitted
        // as a whole, such as an exercise in mode 3; in every other case it is hidden.
        if (1 == studentHomework.status) {
            if (!canSubmit) {
                confirmButton.setVisibility(View.VISIBLE);
            } else {
                confirmButton.setVisibility(View.GONE);
            }
        } else {
            confirmButton.setVisibility(View.GONE);
        }
        confirmButton.setOnClickListener(new SelectConfirmClickListener(this));
    }

    private void initAnswerViews() {
        answerContainer = findViewById(R.id.select_answer_container);
        rightAnswerView = (TextView) findViewById(R.id.select_answer_right);
        analysisView = (TextView) findViewById(R.id.select_answer_analysis);
        closeButton = (ImageView) findViewById(R.id.select_answer_close);
    }

    /**
     * Redraws the whole screen for HomeworkManager's current topic, computing readOnly before the
     * question list is rebuilt.
     */
    final void refreshUi() {
        if (1 == studentHomework.status) {
            readOnly = false;
        } else {
            readOnly = true;
        }
        // A confirmed topic is locked even while the homework as a whole is still editable.
        if (homeworkManager.getCurrentTopic().isConfirmed) {
            readOnly = true;
        }
        updateProgressTitle();
        renderTopicContents();
        refreshQuestionList();
        updateNavButtons();
    }

    /**
     * Example: current index 2 of 10 topics shows "3/10". For an editable, submittable record, the
     * submit icon is active only when getFirstUnfinishedTopicError returns null, and gray
     * otherwise.
     */
    public void updateProgressTitle() {
        setHeaderTitle((homeworkManager.getCurrentTopicIndex() + 1) + "/" + homeworkManager.getHomework().topics.size());
        if (canSubmit) {
            if (1 == studentHomework.status) {
                if (homeworkManager.getFirstUnfinishedTopicError() == null) {
                    showHeaderRightButton().setImageResource(R.drawable.btn_submit);
                } else {
                    showHeaderRightButton().setImageResource(R.drawable.btn_submit_gray);
                }
            }
        }
    }

    /**
     * render top contents of topic
     */
    private void renderTopicContents() {
        // Removes the previous topic's views before rebuilding from the current topic.
        topicContainer.removeAllViews();
        // The removed videos are gone from the screen.
        videoViews.clear();
        Topic topic = homeworkManager.getCurrentTopic();
        if (topic.foreignTitle != null) {
            topicTitleView.setText(topic.foreignTitle);
        } else {
            topicTitleView.setText("");
        }
        // Each usable content gets a divider line followed by its own view; entries with missing
        // media or text, or a type other than 1 to 4, add nothing.
        if (topic.topicContents != null) {
            List<TopicContent> contentList = topic.topicContents.contents;
            if (contentList != null && contentList.size() > 0) {
                for (TopicContent topicContent : contentList) {
                    View line = inflater.inflate(R.layout.item_line, null);
                    View topicContentView = null;
                    switch (topicContent.type) {
                        case 3: {
                            // Audio needs only a non-null URL; its length is read from the local
                            // file that HomeworkManager maps the URL to.
                            if (topicContent.audioUrl != null) {
                                topicContainer.addView(line);
                                topicContentView = inflater.inflate(R.layout.item_selecttopic_audio, null);
                                long len = AudioPlayer.getDuration(homeworkManager.getLocalPath(topicContent.audioUrl));
                                ImageView audioImage = (ImageView) topicContentView.findViewById(R.id.selecttopic_audio_img);
                                View audioContainer = topicContentView.findViewById(R.id.selecttopic_audio_container);
                                audioContainer.setOnClickListener(new SelectAudioClickListener(this, audioImage, topicContent));
                                TextView audioLengthText = (TextView) topicContentView.findViewById(R.id.selecttopic_audio_length);
                                // seconds, truncated to one decimal place
                                audioLengthText.setText((int) (len / 1000.0 * 10) / 10.0 + "s");
                            }
                        }
                        break;
                        case 4: {
                            if (topicContent.videoUrl != null && topicContent.videoUrl.length() > 0) {
                                topicContainer.addView(line);
                                topicContentView = inflater.inflate(R.layout.item_selecttopic_videoview, null);
                                VideoView videoView = (VideoView) topicContentView.findViewById(R.id.selecttopic_videoview);
                                videoView.setVideoPath(homeworkManager.getLocalPath(topicContent.videoUrl), homework, "选择题");
                                // Registered so AudioStartEvent can pause this video when other
                                // media starts.
                                videoViews.add(videoView);
                            }
                        }
                        break;
                        case 2: {
                            if (topicContent.imageUrl != null && topicContent.imageUrl.length() > 0) {
                                topicContainer.addView(line);
                                topicContentView = inflater.inflate(R.layout.item_selecttopic_image, null);
                                ImageLoader.getInstance().displayImage(homeworkManager.getLocalPath(topicContent.imageUrl), (ImageView) topicContentView.findViewById(R.id.selecttopic_image));
                            }
                        }
                        break;
                        case 1: {
                            if (topicContent.text != null && topicContent.text.length() > 0) {
                                topicContentView = inflater.inflate(R.layout.item_selecttopic_text, null);
                                ((TextView) topicContentView.findViewById(R.id.selecttopic_text)).setText(topicContent.text);
                                topicContainer.addView(line);
                            }
                        }
                        break;
                    }
                    if (topicContentView != null) {
                        topicContainer.addView(topicContentView);
                    }
                }
            }
        }
    }

    /**
     * refresh the question list
     */
    private void refreshQuestionList() {
        // Replaces the adapter's items with the current topic's questions; the list's header and
        // footer stay in place.
        questionAdapter.clear();
        questionAdapter.addAll(homeworkManager.getCurrentTopic().questions);
        questionAdapter.notifyDataSetChanged();
    }

    /**
     * should the nav buttons be visible?
     */
    private void updateNavButtons() {
        // Prev is hidden on the first topic and next on the last, so with a single topic both are
        // hidden.
        if (homeworkManager.isFirstTopic()) {
            prevButton.setVisibility(View.GONE);
        } else {
            prevButton.setVisibility(View.VISIBLE);
        }
        if (homeworkManager.isLastTopic()) {
            nextButton.setVisibility(View.GONE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
        }
    }

    public void showAnswer(Question question) {
        // The overlay is brought to the front and made clickable so touches are consumed by it
        // instead of reaching the list beneath.
        answerContainer.setVisibility(View.VISIBLE);
        answerContainer.setClickable(true);
        answerContainer.bringToFront();
        if (question.type == 5) {
            rightAnswerView.setVisibility(View.VISIBLE);
            StringBuilder rightAnswer = new StringBuilder();
            rightAnswer.append("正确答案是: ");
            List<QuestionSelection> questionSelections = question.questionSelections.selections;
            if (questionSelections != null && questionSelections.size() > 0) {
                // Each correct selection adds its letter, counting from A at index 0; for example,
                // selections [false, true, false] give "B".
                for (int k = 0; k < questionSelections.size(); k++) {
                    if (questionSelections.get(k).isAnswer) {
                        rightAnswer.append((char) (65 + k) + "");
                    }
                }
            }
            String rightAnswerStr = rightAnswer.toString();
            SpannableString ss = new SpannableString(rightAnswerStr);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#ffffff"));
            // The last two characters are colored green and everything before them white; with one
            // correct answer these are the space and the letter.
            ss.setSpan(span, 0, rightAnswerStr.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span = new ForegroundColorSpan(Color.parseColor("#70deb2"));
            ss.setSpan(span, rightAnswerStr.length() - 2, rightAnswerStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            rightAnswerView.setText(ss);
        } else {
            rightAnswerView.setVisibility(View.INVISIBLE);
        }
        // When there is no explanation, a fixed placeholder text is shown.
        if (question.answerExplain != null) {
            analysisView.setText(question.answerExplain);
        } else {
            analysisView.setText("暂无解析");
        }
        closeButton.setOnClickListener(new SelectHideTipClickListener(this));
    }

    /**
     * Shows the first unfinished-topic message as a toast and stops. Otherwise it asks for
     * confirmation, with the wording chosen by isExercise, and SelectSubmitClickListener handles
     * the confirmed submission.
     */
    public void submit() {
        if (homeworkManager.getFirstUnfinishedTopicError() != null) {
            showToast(homeworkManager.getFirstUnfinishedTopicError());
            return;
        } else {
            showConfirmDialog(studentHomework.isExercise ? "作品提交后不能修改，确认提交？" : "作业提交后不能修改，确认提交？"
                    , new SelectSubmitClickListener(this), null);
        }
    }

    /**
     * Sends the book id, homework type and the ids of all topics, in order, to create an exercise,
     * with the result going to SelectSubmitCallback; a null or empty topic list only shows a
     * failure toast.
     */
    final void createExercise() {
        List<Topic> topics = homeworkManager.getHomework().topics;
        if (topics != null && topics.size() > 0) {
            List<Integer> topicIds = new ArrayList<>();
            for (Topic t : topics) {
                topicIds.add(t.id);
            }
            requestManager.createExercise(homeworkManager.getHomework().bookId, homeworkManager.getHomework().type, topicIds, new SelectSubmitCallback(this));
        } else {
            showToast("创建练习失败");
            return;
        }
    }

    /**
     * Opens the progress dialog at 0 and makes the header submit button unclickable, so another
     * tap cannot start a second upload while this one runs; progress and the result come back
     * through SelectSubmitResultListener.
     */
    final void uploadHomework() {
        showProgressDialog();
        updateUploadProgress(0);
        showHeaderRightButton().setClickable(false);
        homeworkManager.uploadAnswers(requestManager, new AliyunOssManager(getApplicationContext(), requestManager), new SelectSubmitResultListener(this));
    }

    /**
     * show save progress loading
     */
    private void showProgressDialog() {
        // Closes any earlier dialog first, so only one progressBar is tracked.
        dismissProgressDialog();
        if (studentHomework.isExercise) {
            progressBar = showProgressDialog("作品保存中...");
        } else {
            progressBar = showProgressDialog("作业上传中...");
        }
    }

    /**
     * update the upload progress
     */
    void updateUploadProgress(float ratio) {
        // Expects a ratio from 0 to 1, so 0.42 sets 42; calls made after the dialog is dismissed
        // are ignored because progressBar is then null.
        if (progressBar != null) {
            progressBar.setProgress((int) (ratio * 100));
        }
    }

    /**
     * dismiss save progress dialog
     */
    final void dismissProgressDialog() {
        // Fills the bar before dismissing and clears the field, so repeated calls do nothing.
        if (progressBar != null) {
            progressBar.setProgress(100);
            dismissLoadingDialog();
            progressBar = null;
        }
    }

}
