/*
 * Shows a homework's questions as a list with previous, next and play controls. A shared
 * HomeworkManager tracks the current question and a shared AudioPlayer plays the sound. onCreate
 * parses the homework from the intent, drops topics that have no questions, hands the homework to
 * the manager and then builds the views. Audio start and end events drive auto-play: the end of a
 * clip started during auto-play moves on to the next question, and onPause stops playback and
 * clears both flags.
 */
package com.zalbevia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbevia.util.DisplayUtil;
import com.zalbevia.util.JsonUtil;
import com.zalbevia.student.R;
import com.zalbevia.student.adapter.TextReadAdapter;
import com.zalbevia.student.event.EventMessages;
import com.zalbevia.student.manager.AudioPlayer;
import com.zalbevia.student.manager.HomeworkManager;
import com.zalbevia.student.response.vo.Homework;
import com.zalbevia.student.response.vo.Question;
import com.zalbevia.student.response.vo.Topic;

import java.util.ArrayList;

/**
 * Reads a homework's questions in order. Auto-play, while autoPlaying, steps from one question to the
 * next.
 */
public class TextReadActivity extends BaseActivity {

    Homework homework;
    HomeworkManager readManager;
    AudioPlayer audioPlayer;

    ListView listView;
    TextReadAdapter textAdapter;
    TextView prevButton;
    TextView nextButton;
    ImageView playButton;

    View maskView;
    /**
     * autoPlaying marks auto-play mode. playPending is set only when audio starts during that
     * mode, so a clip started before auto-play began does not advance it.
     */
    boolean autoPlaying;
    private boolean playPending;

    public static void start(Context context, Homework homework) {
        Intent intent = new Intent(context, TextReadActivity.class);
        intent.putExtra("INTENT_HOMEWORK", JsonUtil.toJson(homework));
        context.startActivity(intent);
    }

    public void onEventMainThread(EventMessages.PlayQuestionEvent event) {
        Question question = (Question) event.getData();
        // Moves to the question in the event, as a tap on its row does, and plays its audio; the
        // play result is ignored.
        readManager.locateQuestionById(question);
        scrollToCurrent();
        updateNavButtons();
        playCurrentAudio();
    }

    public void onEventMainThread(EventMessages.AudioStartEvent event) {
        if (autoPlaying) {
            playPending = true;
        }

        textAdapter.onAudioStart();
    }

    /**
     * Example: with auto-play on, a clip's start sets playPending and its end calls autoPlayNext;
     * with auto-play off, the end only updates the adapter. The flag is cleared after every end
     * event either way.
     */
    public void onEventMainThread(EventMessages.AudioEndEvent event) {
        textAdapter.onAudioEnd();
        if (playPending && autoPlaying) {
            autoPlayNext();
        }
        playPending = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_textread);

        audioPlayer = AudioPlayer.getInstance(getApplicationContext());
        readManager = HomeworkManager.getInstance(this);

        homework = JsonUtil.fromJson(getIntent().getStringExtra("INTENT_HOMEWORK"), Homework.class);

        // Must run before initViews, since setupList takes its questions from the manager filled
        // here.
        filterTopics();

        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Both flags are cleared before stop, so no later end event can trigger autoPlayNext.
        autoPlaying = false;
        playPending = false;
        audioPlayer.stop();
    }

    private void initViews() {
        maskView = findViewById(R.id.maskview);
        setupModeButton();
        setupList();
        setupControls();
    }

    private void filterTopics() {
        // Keeps only topics with at least one question. When the homework or its topics are null,
        // the manager is not given this homework.
        if (homework != null && homework.topics != null) {
            ArrayList<Topic> newTopics = new ArrayList<>();
            for (Topic t : homework.topics) {
                if (t.questions != null && t.questions.size() > 0) {
                    newTopics.add(t);
                }
            }

            homework.topics = newTopics;
            readManager.setHomework(homework);
        }
    }

    private void setupModeButton() {
        showHeaderLeftButton();
        // The mode button appears only when the homework has more than one type and mode entry;
        // its label falls back to 去跟读 when modeName is null.
        if (homework.hwTypeAndModeList != null && homework.hwTypeAndModeList.size() > 1) {
            showHeaderRightTextButton().setBackgroundResource(R.drawable.shape_fiveradius_blue);
            showHeaderRightTextButton().setText(homework.modeName != null ? homework.modeName : "去跟读");
            showHeaderRightTextButton().setTextColor(getResources().getColor(R.color.white));
            showHeaderRightTextButton().setOnClickListener(new TextReadHomeworkClickListener(this));
        }

    }



    private void setupList() {
        listView = (ListView) findViewById(R.id.listview);

        // A 16 dp unselectable footer leaves space below the last question.
        View footerView = new View(this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(TextReadActivity.this, 16));
        footerView.setLayoutParams(params);

        listView.addFooterView(footerView, null, false);

        textAdapter = new TextReadAdapter(this, R.layout.item_textread, readManager.getAllQuestions());
        listView.setAdapter(textAdapter);
        // After 100 ms, once the list has its adapter, a TextReadRefreshRunnable runs with this
        // activity.
        new Handler().postDelayed(new TextReadRefreshRunnable(this), 100);

        listView.setOnItemClickListener(new TextReadItemClickListener(this));
    }

    private void setupControls() {
        prevButton = (TextView) findViewById(R.id.textread_prevbtn);
        // Only the previous button's color is set here; clickability and the next button's state
        // are first set by updateNavButtons.
        if (readManager.isFirstQuestion()) {
            prevButton.setTextColor(getResources().getColor(R.color.gray_a));
        } else {
            prevButton.setTextColor(getResources().getColor(R.color.blue_c));
        }
        prevButton.setOnClickListener(new TextReadPrevClickListener(this));

        nextButton = (TextView) findViewById(R.id.clickread_nextbtn);
        nextButton.setOnClickListener(new TextReadNextClickListener(this));

        playButton = (ImageView) findViewById(R.id.textread_playbtn);
        playButton.setOnClickListener(new TextReadAutoPlayClickListener(this));
    }

    final void scrollToCurrent() {
        // Scrolls to the current question's row and then highlights it.
        listView.smoothScrollToPosition(textAdapter.positionOf(readManager.getCurrentQuestion()));
        textAdapter.highlight(readManager.getCurrentQuestion());
    }

    /**
     * A button at either end of the list is grayed out and made unclickable; otherwise it is blue
     * and clickable.
     */
    final void updateNavButtons() {
        if (readManager.isFirstQuestion()) {
            prevButton.setTextColor(getResources().getColor(R.color.gray_a));
            prevButton.setClickable(false);
        } else {
            prevButton.setTextColor(getResources().getColor(R.color.blue_c));
            prevButton.setClickable(true);
        }

        if (readManager.isLastQuestion()) {
            nextButton.setTextColor(getResources().getColor(R.color.gray_a));
            nextButton.setClickable(false);
        } else {
            nextButton.setTextColor(getResources().getColor(R.color.blue_c));
            nextButton.setClickable(true);
        }
    }

    final void scheduleUpdate() {
        new Handler().postDelayed(new TextReadPlayRunnable(this), 100);
    }

    final boolean playCurrentAudio() {
        // Plays only when the current question has an audioUrl, returning the player's result;
        // otherwise returns false without playing.
        return readManager.getCurrentQuestion().audioUrl != null ? audioPlayer.play(readManager.getCurrentAudioPath()) : false;
    }

    final void autoPlayNext() {
        // Before the last question, this advances and scrolls. A question with audio gets a
        // TextReadUpdateRunnable after 500 ms, while one without audio is highlighted at once and
        // auto-play resumes after 1500 ms.
        if (!readManager.isLastQuestion()) {
            readManager.nextQuestion();
            listView.smoothScrollToPosition(textAdapter.positionOf(readManager.getCurrentQuestion()));
            if (readManager.getCurrentQuestion().audioUrl != null) {
                new Handler().postDelayed(new TextReadUpdateRunnable(this), 500);
            } else {
                textAdapter.highlight(readManager.getCurrentQuestion());
                updateNavButtons();
                new Handler().postDelayed(new TextReadAutoPlayRunnable(this), 1500);
            }
        } else {
            autoPlaying = false;
            playPending = false;
            playButton.setSelected(false);
            scrollToCurrent();
            updateNavButtons();
            maskView.setVisibility(View.GONE);
        }
    }
}
