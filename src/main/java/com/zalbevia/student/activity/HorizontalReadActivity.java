/*
 * Shows one homework question full-screen: the background image, its foreign or native text, and
 * its audio. The homework arrives as JSON in the launching intent, while the current topic and
 * question come from the shared HomeworkManager singleton. Click listeners are built around this
 * activity, and updateViews, updateQuestionText and playAudioIfAvailable are package-visible so
 * that code outside the class can redraw the screen or replay the audio. Audio start and end
 * events switch the play icon between its animated and static looks. Playback stops whenever the
 * activity pauses.
 */
package com.zalbevia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbevia.student.R;
import com.zalbevia.student.event.EventMessages;
import com.zalbevia.student.manager.AudioPlayer;
import com.zalbevia.student.manager.HomeworkManager;
import com.zalbevia.student.manager.ImageLoader;
import com.zalbevia.student.response.vo.Homework;
import com.zalbevia.student.response.vo.Question;
import com.zalbevia.util.DisplayUtil;
import com.zalbevia.util.JsonUtil;

public class HorizontalReadActivity extends BaseActivity {

    WindowManager windowManager;

    HomeworkManager homeworkManager;
    AudioPlayer audioManager;

    Homework homework;

    // true: show the native-language text instead of the foreign text
    boolean showNativeText;

    private ImageView backButton;

    ImageView prevButton;

    ImageView nextButton;

    private TextView followButton;

    private ImageView bgImage;

    private RelativeLayout bottomLayout;

    private View playContainer;

    private ImageView playImage;

    TextView questionText;

    ImageView translateButton;

    /**
     * Puts the homework into the intent as JSON under "INTENT_HOMEWORK", and onCreate reads it
     * back under the same key, so the two must match.
     */
    public static void start(Context context, Homework homework) {
        Intent in = new Intent(context, HorizontalReadActivity.class);
        in.putExtra("INTENT_HOMEWORK", JsonUtil.toJson(homework));
        context.startActivity(in);
    }

    public void onEventMainThread(EventMessages.AudioStartEvent event) {
        startAudioAnimation();
    }

    public void onEventMainThread(EventMessages.AudioEndEvent event) {
        stopAudioAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_horizontalread);

        // The homework must be parsed before initViews, because initTopButtons reads
        // hwTypeAndModeList and modeName from it.
        this.homework = JsonUtil.fromJson(getIntent().getStringExtra("INTENT_HOMEWORK"), Homework.class);
        audioManager = AudioPlayer.getInstance(getApplicationContext());
        homeworkManager = HomeworkManager.getInstance(this);

        initViews();

        updateViews();

        // Plays the current question's audio once when the activity opens. The return value is
        // ignored, so a question with no audio simply stays silent.
        playAudioIfAvailable();

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
    }

    @Override
    public void onResume() {
        super.onResume();

        updateViews();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops playback so audio does not keep running once the screen is no longer in front.
        audioManager.stop();
    }

    private void initViews() {
        initTopButtons();

        initBgImage();

        initBottomViews();
    }

    @SuppressWarnings("deprecation")
    private void initTopButtons() {
        backButton = (ImageView) findViewById(R.id.horizontalread_back);
        backButton.setOnClickListener(new HorizontalReadCloseListener(this));

        prevButton = (ImageView) findViewById(R.id.horizontalread_prev);
        prevButton.setOnClickListener(new HorizontalReadPrevClickListener(this));

        nextButton = (ImageView) findViewById(R.id.horizontalread_next);
        nextButton.setOnClickListener(new HorizontalReadNextClickListener(this));

        followButton = (TextView) findViewById(R.id.horizontalread_follow);

        // The follow button appears only when there is more than one type and mode entry, and its
        // label falls back to fixed text when modeName is null. Otherwise it is hidden and the
        // next button is anchored to the parent's right edge with a 14 dp margin, taking its
        // place.
        if (homework.hwTypeAndModeList != null && homework.hwTypeAndModeList.size() > 1) {
            followButton.setVisibility(View.VISIBLE);
            followButton.setText(homework.modeName != null ? homework.modeName : "去配音");
            followButton.setOnClickListener(new HorizontalReadOpenHwContentListener(this));
        } else {
            followButton.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.setMargins(0, 0, DisplayUtil.dpToPx(this, 14), 0);
            nextButton.setLayoutParams(params);
        }

    }

    private void initBgImage() {
        bgImage = (ImageView) findViewById(R.id.horizontalread_bg_image);
    }

    private void initBottomViews() {
        bottomLayout = (RelativeLayout) findViewById(R.id.horizontalread_bottom);

        playContainer = findViewById(R.id.horizontalread_play_container);
        playImage = (ImageView) findViewById(R.id.horizontalread_play_img);
        playContainer.setOnClickListener(new HorizontalReadPlayClickListener(this));

        questionText = (TextView) findViewById(R.id.horizontalread_question_text);
        questionText.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Handler() binds to the looper of the thread that creates it, here the main thread, so
        // the max-height runnable runs on the UI thread 100 ms after the views are set up.
        new Handler().postDelayed(new HorizontalReadMaxHeightRunnable(this),100);

        translateButton = (ImageView) findViewById(R.id.horizontalread_translate);

        translateButton.setOnClickListener(new HorizontalReadTranslateClickListener(this));
    }

    @SuppressWarnings("deprecation")
    final void updateViews() {
        updateButtonStates();
        loadBackground();
        updateQuestionText();
    }

    /**
     * At the first or last question the matching arrow is made unclickable and marked selected,
     * and the selected state gives it its end-of-list look. Both branches set both flags, so
     * leaving an end always restores the arrow.
     */
    private void updateButtonStates() {
        if (homeworkManager.isFirstQuestion()) {
            prevButton.setSelected(true);
            prevButton.setClickable(false);
        } else {
            prevButton.setClickable(true);
            prevButton.setSelected(false);
        }

        if (homeworkManager.isLastQuestion()) {
            nextButton.setClickable(false);
            nextButton.setSelected(true);
        } else {
            nextButton.setClickable(true);
            nextButton.setSelected(false);
        }
    }

    /**
     * Nothing loads when the current topic or its imgUrl is null, so the previous background stays
     * on screen. The URL is mapped to a local file path before it is shown.
     */
    private void loadBackground() {
        if (homeworkManager.getCurrentTopic() != null && homeworkManager.getCurrentTopic().imgUrl != null) {
            ImageLoader.getInstance().displayImage(homeworkManager.getLocalPath(homeworkManager.getCurrentTopic().imgUrl), bgImage);
        }
    }

    @SuppressWarnings("deprecation")
    final void updateQuestionText() {
        Question question = homeworkManager.getCurrentQuestion();

        if (question!=null) {
            bottomLayout.setVisibility(View.VISIBLE);
            if (showNativeText) {
                if ((question.nativeText!=null) && (!question.nativeText.equals("")) ) {
                    questionText.setText(question.nativeText);
                } else {
                    questionText.setText("暂无");
                }
            } else {
                if ((question.foreignText!=null) && (!question.foreignText.equals("")) ) {
                    questionText.setText(question.foreignText);
                } else {
                    questionText.setText("暂无");
                }
            }
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false without playing when there is no current question or its audioUrl is null.
     * Otherwise it plays the manager's current audio path and returns the player's result.
     */
    final boolean playAudioIfAvailable() {
        return homeworkManager.getCurrentQuestion() != null && homeworkManager.getCurrentQuestion().audioUrl != null ? audioManager.play(homeworkManager.getCurrentAudioPath()) : false;
    }

    public void startAudioAnimation() {
        playImage.setImageResource(R.drawable.question_audio_play);
        playContainer.setSelected(true);
        questionText.setTextColor(getResources().getColor(R.color.blue_c));
        // The cast assumes question_audio_play is an AnimationDrawable, so any other drawable type
        // there would throw a ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable) playImage.getDrawable();
        if (animationDrawable != null) {
            animationDrawable.start();
        }
    }

    @SuppressWarnings("deprecation")
    public void stopAudioAnimation() {
        playContainer.setSelected(false);
        questionText.setTextColor(getResources().getColor(R.color.white));
        playImage.setImageResource(R.drawable.ic_trumpet);
    }
}
