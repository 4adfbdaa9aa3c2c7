/*
 * Shows the result screen after a homework or exercise is finished: points earned, sentence or
 * video count, recording time, rating and share buttons. start launches the tab screen and then
 * this one with the student homework id. onCreate only calls loadData, which requests the homework
 * info through CompleteHwInfoCallback behind a loading view. initViews binds the widgets, and
 * refreshUi fills them from the homework, studentHomework and the HomeworkManager singleton, so
 * those fields and the views must be set before refreshUi runs. showNoNetwork swaps the content
 * for a retry hint.
 */
package com.zalbevia.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalbevia.student.R;
import com.zalbevia.student.event.EventMessages;
import com.zalbevia.student.manager.HomeworkManager;
import com.zalbevia.student.response.vo.Homework;
import com.zalbevia.student.response.vo.StudentHomework;
import com.zalbevia.util.DisplayUtil;

/***
 * 作业完成页
 */
public class CompleteActivity extends BaseActivity {
    /**
     * The shared singleton that bindResults reads for the score, counts, recording length and
     * ratings.
     */
    HomeworkManager homeworkManager;

    Homework homework;
    StudentHomework studentHomework;
    /**
     * Read from the intent in loadData; it is 0 when the extra is missing.
     */
    Integer studentHomeworkId;

    View rootView;
    View loadingView;
    ScrollView scrollView;

    private RelativeLayout backContainer;

    private TextView congratulationText;
    private TextView creditText;

    private LinearLayout sentenceContainer;
    private TextView sentenceTip;
    private TextView sentenceCount;

    private LinearLayout recordTimeContainer;
    private TextView recordTimeTip;
    private TextView recordTimeText;

    private LinearLayout ratingContainer;
    private TextView ratingText;
    private TextView detailButton;

    private View shareContainer;
    private ImageView shareTeacherImg;
    private ImageView shareTimelineImg;
    private ImageView shareFriendsImg;

    /**
     * TabActivity is started first, so this screen opens on top of the tab screen.
     */
    public static void start (Activity parent, Integer studentHomeworkId) {
        TabActivity.start(parent);
        Intent intent = new Intent(parent, CompleteActivity.class);
        intent.putExtra("INTENT_STUDENT_HW_ID", studentHomeworkId);
        parent.startActivity(intent);
    }

    /**
     * A completed share fetches the credit earned for this student homework.
     */
    public void onEventMainThread(EventMessages.ShareSuccessEvent e) {
        requestManager.getStudentHomeworkCredit(studentHomeworkId, new ShareCreditCallback(this));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete);
        rootView = findViewById(R.id.root);
        loadingView = findViewById(R.id.loadingview);
        scrollView = (ScrollView) findViewById(R.id.complete_scrollview);

        // Views are not bound here; initViews is a separate step, so the widget fields stay null
        // until it runs.
        loadData();
    }

    final void loadData () {
        homeworkManager = HomeworkManager.getInstance();
        studentHomeworkId = getIntent().getIntExtra("INTENT_STUDENT_HW_ID", 0);

        // The loading view stays up while the info request is in flight.
        showLoadingView(loadingView);
        requestManager.getStudentHomeworkInfo(studentHomeworkId, studentHomeworkId, new CompleteHwInfoCallback(this));   /*作业信息*/
    }


    /**
     * Must run before refreshUi, which writes to every widget bound here.
     */
    final void initViews() {

        initBackButton();
        initTextViews();
        initShareViews();
    }

    private void initBackButton() {
        backContainer = (RelativeLayout) findViewById(R.id.complete_back_container);
        backContainer.setOnClickListener(new TabClickListener(this));
    }

    private void initTextViews() {
        congratulationText = (TextView) findViewById(R.id.complete_congratulationtext);
        creditText = (TextView) findViewById(R.id.complete_credit_text);
        sentenceContainer = (LinearLayout) findViewById(R.id.complete_sentence_container);
        sentenceTip = (TextView) findViewById(R.id.complete_sentence_tip);
        sentenceCount = (TextView) findViewById(R.id.complete_sentence_count);
        recordTimeContainer = (LinearLayout) findViewById(R.id.complete_recordtime_container);
        recordTimeTip = (TextView) findViewById(R.id.complete_recordtime_tip);
        recordTimeText = (TextView) findViewById(R.id.complete_recordtime_text);
        ratingContainer = (LinearLayout) findViewById(R.id.complete_systemrating_container);
        ratingText = (TextView) findViewById(R.id.complete_systemrating_text);
        detailButton = (TextView) findViewById(R.id.complete_detail_btn);
    }

    private void initShareViews() {
        shareContainer = findViewById(R.id.complete_shareteacher_container);
        shareTeacherImg = (ImageView) findViewById(R.id.complete_shareteacher_img);
        shareTimelineImg = (ImageView) findViewById(R.id.complete_sharetimeline_img);
        shareFriendsImg = (ImageView) findViewById(R.id.complete_sharefriends_img);

        shareTeacherImg.setOnClickListener(new TeacherListClickListener(CompleteActivity.this));
        shareTimelineImg.setOnClickListener(new ShareClickListener(CompleteActivity.this));
        shareFriendsImg.setOnClickListener(new ShareFriendsListener(CompleteActivity.this));
    }

    /***
     * 刷新界面
     */
    final void refreshUi(){
        bindResults();
        updateExerciseView();
    }

    private void bindResults(){
        if(studentHomework.isExercise)
            congratulationText.setText("恭喜完成练习");
        else
            congratulationText.setText("恭喜完成作业");

        // For a score of 15 the text is "+15积分": the whole string is colored, "+15" is 56dp, and
        // the last two characters, "积分", are 12dp.
        String s = "+" + homeworkManager.getScore() + "积分";
        SpannableString ss = new SpannableString(s);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffd128")), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(DisplayUtil.dpToPx(this, 56)), 0, s.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(DisplayUtil.dpToPx(this, 12)), s.length() - 2, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        creditText.setText(ss);

        sentenceContainer.setVisibility(View.VISIBLE);
        // Video homework types count in "个" as recordings; all others count in "句" as sentences.
        int questionCount = homeworkManager.getNonSelectionCount();
        if (homework.type == Homework.TYPE_IMAGE_RECORD_VIDEO || homework.type == Homework.TYPE_VIDEO_RECORD_VIDEO) {
            sentenceTip.setText("完成录像");
            sentenceCount.setText(questionCount + "个");
        }
        else {
            sentenceTip.setText("完成语句");
            sentenceCount.setText(questionCount + "句");
        }

        // The value is divided by 1000 and shown as whole seconds, so 45230 shows "45s" and the
        // remainder is dropped; 0 hides the row.
        long mediaSize = homeworkManager.getAnswerMediaSize() ;
        if(mediaSize == 0) {
            recordTimeContainer.setVisibility(View.GONE);
        } else {
            recordTimeContainer.setVisibility(View.VISIBLE);
            recordTimeText.setText((mediaSize / 1000) + "s");
        }
        // The label is set even when the row is hidden.
        if (homework.type == Homework.TYPE_IMAGE_RECORD_VIDEO || homework.type == Homework.TYPE_VIDEO_RECORD_VIDEO) {
            recordTimeTip.setText("录像时间");
        }
        else {
            recordTimeTip.setText("录音时间");
        }
        // Mixed exercises show getAccuracy, while other types show getScorePercent; a null value
        // hides the rating row either way.
        if (homework.type == Homework.TYPE_MIX_EXERCISE) {
            Integer score = homeworkManager.getAccuracy();
            if (score == null) {
                ratingContainer.setVisibility(View.GONE);
            } else {
                ratingContainer.setVisibility(View.VISIBLE);
                ratingText.setText(score + "分");
            }
        } else {
            Integer rating = homeworkManager.getScorePercent();
            if(rating != null) {
                ratingContainer.setVisibility(View.VISIBLE);
                ratingText.setText(rating + "分");
            } else {
                ratingContainer.setVisibility(View.GONE);
            }
        }
        detailButton.setOnClickListener(new DetailClickListener(this));
    }

    /**
     * The share row appears only for exercises.
     */
    private void updateExerciseView() {
        if (studentHomework.isExercise)
            shareContainer.setVisibility(View.VISIBLE);
        else
            shareContainer.setVisibility(View.GONE);
    }

    /**
     * Hides the results and shows the no-network hint with a retry listener.
     */
    final void showNoNetwork () {
        scrollView.setVisibility(View.GONE);
        showHintView(R.drawable.bg_nonenet, new NoNetworkRetryListener(CompleteActivity.this));
    }
}
