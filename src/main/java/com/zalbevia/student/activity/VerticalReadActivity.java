/*
 * Plays a homework's topics as a paged reading view. Each topic is a pager page, its questions are
 * played as audio, and an auto-play mode walks through every question of every topic. The homework
 * arrives as JSON in the start intent and is handed to the shared HomeworkManager, whose current
 * topic and question drive the header counter, the prev and next buttons and what gets played.
 * Event-bus messages drive the flow: play events start the current question's audio, audio start
 * and end events toggle highlighting and, under auto-play, schedule the next step, and refresh
 * events update the controls.
 */
package com.zalbevia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbevia.student.R;
import com.zalbevia.student.adapter.VerticalTopicAdapter;
import com.zalbevia.student.event.EventMessages;
import com.zalbevia.student.manager.AliyunOssManager;
import com.zalbevia.student.manager.AudioPlayer;
import com.zalbevia.student.manager.HomeworkManager;
import com.zalbevia.student.response.vo.Homework;
import com.zalbevia.student.response.vo.Question;
import com.zalbevia.student.response.vo.StudentHomework;
import com.zalbevia.util.JsonUtil;
import com.zalbevia.view.CompatibleViewPager;
import com.zalbevia.view.JazzViewPager.JazzyViewPager;

// (Vertical read) 竖向
public class VerticalReadActivity extends BaseActivity {

	Homework homework;
	int homeworkType;

    AudioPlayer audioPlayer;
    HomeworkManager homeworkManager;
	StudentHomework studentHomework;
    private AliyunOssManager ossManager;

	int pageIndex;
	CompatibleViewPager topicPager;
    VerticalTopicAdapter topicAdapter;
    private RelativeLayout bottomBar;
	private TextView nextButton;
    private TextView prevButton;
	ImageView playButton;

    private boolean pendingAdvance;
	/**
	 * True while auto-play runs; onCreate, onStop and the end-of-homework branch of
	 * checkAndAdvance set it false and reset the play button.
	 */
	boolean autoPlaying;
	boolean stopped;

	View maskView;

	/**
	 * The homework is sent as JSON and parsed back in onCreate, so this activity works on a new
	 * object rather than the caller's instance.
	 */
	public static void start(Context context, Homework homework) {
		Intent intent = new Intent(context, VerticalReadActivity.class);
		intent.putExtra("INTENT_TYPE", 2);
		intent.putExtra("INTENT_HOMEWORK", JsonUtil.toJson(homework));
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verticalread);

		homeworkManager = HomeworkManager.getInstance(this);
        audioPlayer = AudioPlayer.getInstance(this);
		ossManager = new AliyunOssManager(this, requestManager);

		homework = JsonUtil.fromJson(getIntent().getStringExtra("INTENT_HOMEWORK"), Homework.class);
		homeworkType = homework.type;
		// Must come before refreshState below, which reads the current topic's question count and
		// the slot, topic and question positions from homeworkManager.
		homeworkManager.setHomework(homework);

		autoPlaying = false;

		initViews();

		refreshState();
		scheduleRefresh();
	}

	@Override
    protected void onPause() {
        super.onPause();
        // Audio stops as soon as the activity leaves the foreground; auto-play is only switched
        // off later, in onStop.
        audioPlayer.stop();
    }

    @Override
	protected void onStop() {
		super.onStop();
		stopped = true;
		// Clearing this means later audio-end events no longer advance pages; the controls show it.
		autoPlaying = false;
		playButton.setSelected(false);
		maskView.setVisibility(View.GONE);
        ossManager.cancelUpload();
	}

	private void initViews() {
        maskView = findViewById(R.id.verticalread_mask);
		setupAnswerButton();
		setupTopicPager();
		setupControls();
	}

	private void setupAnswerButton() {
		// The mode button appears only when the homework lists more than one type-and-mode entry.
		// Its label falls back to a fixed text when modeName is null. With zero or one entry, only
		// the back button is shown.
		if(homework.hwTypeAndModeList!=null && homework.hwTypeAndModeList.size()>1) {
			showHeaderRightTextButton().setBackgroundResource(R.drawable.shape_fiveradius_blue);
			showHeaderRightTextButton().setText(homework.modeName!=null?homework.modeName:"跟读");
			showHeaderRightTextButton().setTextColor(getResources().getColor(R.color.white));
			showHeaderRightTextButton().setOnClickListener(new VerticalReadHomeworkClickListener(this));
		}
		showHeaderLeftButton();
	}

	private void setupTopicPager() {
		topicPager = (CompatibleViewPager) findViewById(R.id.verticalread_topicviewpager);
		topicPager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
		topicPager.setPageMargin(0);
		topicAdapter = new VerticalTopicAdapter(this,topicPager);
		topicPager.setAdapter(topicAdapter);
		topicPager.setOnPageChangeListener(new VerticalReadPageChangeListener(this));
	}

	private void setupControls() {
		playButton = (ImageView) findViewById(R.id.verticalread_playbtn);
		playButton.setOnClickListener(new VerticalReadAutoPlayClickListener(this));

		prevButton = (TextView) findViewById(R.id.verticalread_prevbtn);
		prevButton.setOnClickListener(new VerticalReadPrevClickListener(this));

		nextButton = (TextView) findViewById(R.id.verticalread_nextbtn);
		nextButton.setOnClickListener(new VerticalReadNextClickListener(this));

		bottomBar = (RelativeLayout) findViewById(R.id.verticalread_bottom);
	}

	/**
	 * Ends auto-play once the last question of the last topic has played, resetting the button,
	 * mask and controls. Otherwise it posts VerticalReadAutoPlayRunnable to run 1500 ms later on
	 * the thread's looper.
	 */
	final void checkAndAdvance() {
		if (homeworkManager.isLastQuestion() && homeworkManager.isLastTopic()) {
			autoPlaying = false;
			playButton.setSelected(false);
            maskView.setVisibility(View.GONE);
			refreshState();
		} else {
			Handler handler = new Handler();
			Runnable runnable = new VerticalReadAutoPlayRunnable(this);
			handler.postDelayed(runnable, 1500);
		}
	}

	// 题目数据更新
	public void onEventMainThread(EventMessages.RefreshEvent event) {
		// Refresh events always update the counter and buttons, but the delayed scroll refresh is
		// skipped while auto-playing.
		refreshState();
		if (!autoPlaying) {
			scheduleRefresh();
		}
	}

    // 播放音频
	public void onEventMainThread(EventMessages.PlayQuestionEvent event) {
		playAudio();
	}

	public void onEventMainThread(EventMessages.AudioStartEvent event) {
		if (autoPlaying) {
            // Marks that this audio started under auto-play, so only its matching end event may
            // advance.
            pendingAdvance = true;
        }
        topicAdapter.setHighlighted(true);
	}

	public void onEventMainThread(EventMessages.AudioEndEvent event) {
		if (autoPlaying && pendingAdvance) {
			// 语音播放完后 自动播放
			// checked before moving on, so the last sentence is read too
			checkAndAdvance();
			// checkAndAdvance only posts a delayed task, so this index is still the question that
			// just ended. With 3 questions, index 2 moves the pager to the next topic page, while
			// index 0 or 1 redraws the same topic.
			if (homeworkManager.getQuestionIndex() == homeworkManager.getCurrentTopic().questions.size() - 1) {
				topicPager.setCurrentItem(homeworkManager.indexOfTopic(homeworkManager.getCurrentTopic()) + 1, true);
			} else {
				topicAdapter.showTopic(homeworkManager.getCurrentTopic());
			}
		}
		// Cleared on every end event, so a flag left from auto-play cannot advance after a later
		// manual play.
		pendingAdvance = false;
        topicAdapter.setHighlighted(false);
	}

	final void refreshState() {

        if (!autoPlaying) {

            // Topics with more than one question lock paging, then post
            // VerticalReadEnablePagingRunnable 200 ms later. Single-question topics and auto-play
            // skip this.
            if (homeworkManager.getCurrentTopic().questions.size() > 1) {
                topicPager.setPagingEnabled(false);
                // 多道题目时暂时禁用翻页
                Handler handler = new Handler();
                Runnable run = new VerticalReadEnablePagingRunnable(this);
                handler.postDelayed(run, 200);
            }
        }

        updateProgressText();
        updateNavButtons();
    }

	private void updateProgressText() {
		// Shows a 1-based counter; slot index 0 of 12 reads 1/12.
		setHeaderTitle((homeworkManager.getSlotIndex() + 1) + "/" + homeworkManager.getSlotCount());
	}

	private void updateNavButtons() {
		// Prev is greyed and unclickable only at the first question of the first topic. Next is
		// greyed only at the last question of the last topic, the same point where checkAndAdvance
		// stops auto-play.
		if (homeworkManager.isFirstTopic() && homeworkManager.isFirstQuestion()) {
			prevButton.setTextColor(getResources().getColor(R.color.gray_a));
			prevButton.setClickable(false);
		} else {
			prevButton.setTextColor(getResources().getColor(R.color.blue_c));
			prevButton.setClickable(true);
		}

		if(homeworkManager.isLastTopic() && homeworkManager.isLastQuestion()) {
        	nextButton.setTextColor(getResources().getColor(R.color.gray_a));
			nextButton.setClickable(false);
        } else {
			nextButton.setTextColor(getResources().getColor(R.color.blue_c));
        	nextButton.setClickable(true);
		}
	}

	public void scheduleRefresh() {
        Handler handler = new Handler();
        // Posts VerticalReadScrollRunnable 200 ms later; it is called from onCreate and from
        // refresh events outside auto-play.
        handler.postDelayed(new VerticalReadScrollRunnable(this), 200);
	}

    public void playAudio() {
        playQuestionAudio();
    }

    /**
     * Plays the file at the path getLocalPath gives for the question's audio URL, together with
     * its timeline. A failed play shows a toast. A missing question or audio URL stops any playing
     * audio instead.
     */
    private void playQuestionAudio() {
        Question question = homeworkManager.getCurrentQuestion();
        if (question != null && question.audioUrl != null) {
            boolean success = audioPlayer.play(homeworkManager.getLocalPath(question.audioUrl), question.timeline);
            if (!success) {
                showToast("音频播放失败");
            }
        } else {
            audioPlayer.stop();
        }
    }
}
