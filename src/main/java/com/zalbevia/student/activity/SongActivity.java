/*
 * Plays the current topic's media. Topics of type 2 or 4 show an embedded VideoFragment, while
 * other types show a cover image, seek bar, lyrics and play toggle, and type 5 also spins the
 * cover and plays through the shared AudioPlayer. onCreate reads the homework from the intent and
 * the topic from HomeworkManager, collects questions with text for the lyrics, builds the views
 * and starts playback. A Timer runs SongProgressTimerTask every 500 ms with main-thread handlers,
 * and bus events for playback start, stop and video position keep the button, animation, timer and
 * lyrics in step. Leaving the screen stops the playback service and the audio player.
 */
package com.zalbevia.student.activity;

import android.animation.ObjectAnimator;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalbevia.student.R;
import com.zalbevia.student.bus.event.PlaybackStartEvent;
import com.zalbevia.student.bus.event.PlaybackStopEvent;
import com.zalbevia.student.bus.event.VideoPositionEvent;
import com.zalbevia.student.fragment.VideoFragment;
import com.zalbevia.student.manager.AudioPlayer;
import com.zalbevia.student.manager.HomeworkManager;
import com.zalbevia.student.manager.ImageLoader;
import com.zalbevia.student.response.vo.Homework;
import com.zalbevia.student.response.vo.Question;
import com.zalbevia.student.response.vo.Topic;
import com.zalbevia.student.service.PlaybackService;
import com.zalbevia.util.JsonUtil;
import com.zalbevia.util.TimeFormatter;
import com.zalbevia.view.lrcview.LrcLine;
import com.zalbevia.view.lrcview.LrcParser;
import com.zalbevia.view.lrcview.LrcView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SongActivity extends BaseActivity {

    private HomeworkManager homeworkManager;
    Homework homework;
    AudioPlayer audioManager;
    Topic topic;
    /**
     * Uses the same units as totalDuration and the seek bar; updateProgressUi wraps it to 0 once
     * it reaches the end.
     */
    int position = 0;//seekbar position
    /**
     * Start angle for the cover animator, so a rebuilt animator continues from this angle instead
     * of jumping back to 0.
     */
    float coverRotation = 0;//play ui rotation position
    /**
     * Read once in onCreate from the local media file, then used as the seek bar maximum and the
     * total time label.
     */
    int totalDuration;//play end

    SeekBar progressSeekBar;
    TextView currentTimeView;
    private TextView totalTimeView;
    ImageView coverImage, playButton;

    private TextView titleView, doHwButton;
    private ImageButton backButton, shareButton;
    private View audioContainer;
    private View videoContainer;
    private View rootView;

    private LrcView lrcView;
    private List<Question> playableQuestions;
    private boolean hasLyrics;

    ObjectAnimator coverAnimator;
    private Timer progressTimer;
    private TimerTask progressTimerTask;
    private VideoFragment videoFragment;

    public static void start(Context context, Homework homework) {
        Intent intent = new Intent(context, SongActivity.class);
        intent.putExtra("INTENT_HOMEWORK", JsonUtil.toJson(homework));
        context.startActivity(intent);
    }

    /**
     * Marks the button as playing, redraws progress, and restarts the animation, timer and media
     * from position.
     */
    public void onEventMainThread(PlaybackStartEvent event) {
        playButton.setSelected(true);
        updateProgressUi();
        startRotationAndPlay();
    }

    /**
     * Undoes startRotationAndPlay by cancelling the cover rotation, pausing audio and stopping the
     * timer; position is kept, so a later start resumes there.
     */
    public void onEventMainThread(PlaybackStopEvent event) {
        playButton.setSelected(false);
        coverAnimator.cancel();
        coverImage.clearAnimation();
        audioManager.pause();
        stopProgressTimer();
    }

    /**
     * Keeps the lyric view aligned with the position the video reports.
     */
    public void onEventMainThread(VideoPositionEvent event) {
        long position = (Long) event.getData();
        lrcView.seekTo(position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_song);

        // Order matters: the topic and totalDuration must exist before the views are built, and
        // collectPlayableQuestions must run before initBackground, whose initLyrics parses that
        // list.
        homeworkManager = HomeworkManager.getInstance();
        homework = JsonUtil.fromJson(getIntent().getStringExtra("INTENT_HOMEWORK"), Homework.class);
        audioManager = AudioPlayer.getInstance(getApplicationContext());
        audioManager.setActivity(this);
        topic = homeworkManager.getCurrentTopic();
        totalDuration = AudioPlayer.getDuration(homeworkManager.getLocalPath(topic.mediaUrl));
        collectPlayableQuestions();
        initBackground();
        updateProgressUi();
        startRotationAndPlay();
        if (homework.type == Homework.TYPE_CHILDREN_SONG_AUDIO) {
            // Posted rather than run inline, so the starter runs on the main thread after onCreate
            // returns.
            new Handler().post(new SongPlayServiceStarter(this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The video fragment's playback is stopped whenever the activity pauses.
        if (videoFragment != null) {
            videoFragment.stopPlayback();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stops the service and the audio before finishing, so playback does not continue
        // after the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopPlayback();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (videoFragment != null) {
            videoFragment.pausePlayback();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlayback();
        stopProgressTimer();
    }

    /**
     * Stops both PlaybackService and the shared AudioPlayer; called on back and again in
     * onDestroy.
     */
    final void stopPlayback() {
        stopService(new Intent(this, PlaybackService.class));
        audioManager.stop();
    }

    /**
     * init page background
     */
    private void initBackground() {
        rootView = findViewById(R.id.root);
        // Type 5 topics get the first illustration and all other types the second.
        if (topic.type == 5) {
            rootView.setBackgroundResource(R.drawable.img_illustration_1);
        } else {
            rootView.setBackgroundResource(R.drawable.img_illustration_2);
        }
        initLyrics();
        initButtons();
        initPlayerViews();
    }

    /**
     * init top buttons
     */
    private void initButtons() {
        backButton = (ImageButton) findViewById(R.id.song_back_btn);
        backButton.setOnClickListener(new SongFinishClickListener(this));
        doHwButton = (TextView) findViewById(R.id.song_dohw_btn);
        // The button appears only when the homework can be answered, has more than one type/mode
        // entry and is of TYPE_DUB_MERGE; its label falls back to a fixed text when modeName is
        // null.
        if (homework.canBeAnswered && homework.hwTypeAndModeList != null && homework.hwTypeAndModeList.size() > 1 && homework.type == Homework.TYPE_DUB_MERGE) {
            doHwButton.setVisibility(View.VISIBLE);
            doHwButton.setText(homework.modeName != null ? homework.modeName : "去配音");
            doHwButton.setOnClickListener(new SongHwDetailClickListener(this));
        }
        shareButton = (ImageButton) findViewById(R.id.song_share_btn);
        shareButton.setOnClickListener(new SongEmptyClickListener(this));
    }

    private void initPlayerViews() {
        titleView = (TextView) findViewById(R.id.song_title_text);
        titleView.setText(topic.foreignTitle);
        audioContainer = findViewById(R.id.song_audio_container);
        coverImage = (ImageView) findViewById(R.id.song_cover_img);
        ImageLoader.getInstance().displayImage(topic.imgUrl, coverImage);
        // This first animator turns a full circle ending at coverRotation over 10 seconds; for
        // type 5, startRotationAndPlay in onCreate replaces it right away.
        coverAnimator = ObjectAnimator.ofFloat(coverImage, "rotation", coverRotation - 360, coverRotation);
        coverAnimator.setDuration(10000);
        coverAnimator.setRepeatMode(ObjectAnimator.RESTART);
        playButton = (ImageView) findViewById(R.id.song_play_btn);
        progressSeekBar = (SeekBar) findViewById(R.id.song_seekbar);
        // The maximum is the media duration, so progress values are positions in the same units.
        progressSeekBar.setMax(totalDuration);
        progressSeekBar.setOnSeekBarChangeListener(new SongSeekBarListener(this));
        currentTimeView = (TextView) findViewById(R.id.song_curtime_text);
        totalTimeView = (TextView) findViewById(R.id.song_totaltime_text);
        totalTimeView.setText(TimeFormatter.format(totalDuration));
        videoContainer = findViewById(R.id.song_video_container);
        videoFragment = (VideoFragment) getFragmentManager().findFragmentById(R.id.song_video_frag);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.show(videoFragment).commit();
        // Video types show the fragment and start it at once; all other types show the audio
        // controls and the play toggle.
        if ((topic.type == 4) || (topic.type == 2)) {//play video
            videoContainer.setVisibility(View.VISIBLE);
            audioContainer.setVisibility(View.GONE);
            videoFragment.playVideo(homeworkManager.getLocalPath(topic.mediaUrl), true);
            videoFragment.setTitle(topic.foreignTitle);
            videoFragment.setHomework(homework);
            videoContainer.bringToFront();

        } else {//play audio
            videoContainer.setVisibility(View.GONE);
            audioContainer.setVisibility(View.VISIBLE);
            playButton.setOnClickListener(new SongPlayToggleClickListener(this));
        }
    }

    private void initLyrics() {
        lrcView = (LrcView) findViewById(R.id.song_lrcview);
        if (hasLyricQuestions()) {
            LrcParser lrcParser = new LrcParser();
            List<LrcLine> lrcList = lrcParser.parse(playableQuestions);
            lrcView.setLrc(lrcList);
        }
    }

    public void updateLyricProgress() {
        // Moves the lyrics only when initLyrics found text, following the audio player's position.
        if (hasLyrics) {
            lrcView.seekTo(audioManager.getCurrentPosition());
        }
    }

    /**
     * quick update
     */
    final void updateProgressUi() {
        // Example: with totalDuration 180000, a position of 180000 resets to 0, so finished
        // playback shows the start again.
        if (position >= totalDuration) {
            position = 0;
        }
        progressSeekBar.setProgress(position);
        currentTimeView.setText(TimeFormatter.format(position));
    }

    final void startRotationAndPlay() {
        // For type 5, a new animator turns the cover from coverRotation through 359 degrees every
        // 10 seconds, endlessly and at constant speed; after that, every type marks the button,
        // starts the timer and plays.
        if (topic.type == 5) {
            coverAnimator = ObjectAnimator.ofFloat(coverImage, "Rotation", coverRotation, 359 + coverRotation);
            coverAnimator.setRepeatCount(Animation.INFINITE);
            coverAnimator.setDuration(10000);
            coverAnimator.setInterpolator(new LinearInterpolator());
            coverAnimator.addUpdateListener(new SongAnimatorListener(this));
            coverAnimator.start();
        }
        playButton.setSelected(true);
        startProgressTimer();
        playMedia();
    }

    private void playMedia() {
        // Audio resumes from position. For video, the fragment is started when it has no player;
        // otherwise seekWithVolume(0, 1.0f) is called on the existing one.
        if (topic.type == 5) {//audio
            audioManager.play(homeworkManager.getLocalPath(topic.mediaUrl), position);
        } else { //video
            if (videoFragment.isPlayerNull()) {
                videoFragment.playVideo(homeworkManager.getLocalPath(topic.mediaUrl), true);
            } else {
                videoFragment.seekWithVolume(0, 1.0f);
            }
        }
    }

    private void collectPlayableQuestions() {
        // Keeps questions with non-empty native or foreign text, in topic order; LrcParser turns
        // these into lyric lines.
        playableQuestions = new ArrayList<>();
        if ((topic != null) && (topic.questions != null) && (topic.questions.size() > 0)) {
            for (Question question : topic.questions) {
                if ((question.nativeText != null && !question.nativeText.equals("")) || (question.foreignText != null && !question.foreignText.equals(""))) {
                    playableQuestions.add(question);
                }
            }
        }
    }

    private boolean hasLyricQuestions() {
        // Uses the same test as collectPlayableQuestions but stops at the first match and records
        // the result in hasLyrics, which updateLyricProgress checks.
        if ((topic != null) && (topic.questions != null) && (topic.questions.size() > 0)) {
            for (Question question : topic.questions) {
                if ((question.nativeText != null && !question.nativeText.equals("")) || (question.foreignText != null && !question.foreignText.equals(""))) {
                    hasLyrics = true;
                    break;
                }
            }
        }
        return hasLyrics;
    }

    final void startProgressTimer() {
        // Stops any earlier timer first, so only one task fires. The handlers are created here on
        // the main thread so the task can post UI work back to it, and a new Timer is needed
        // because a cancelled one cannot be reused. The first run is immediate, then every 500 ms.
        stopProgressTimer();
        Handler progressHandler = new Handler();
        Handler textHandler = new Handler();
        Handler refreshHandler = new Handler();

        progressTimerTask = new SongProgressTimerTask(this, progressHandler, textHandler, refreshHandler);
        progressTimer = new Timer();
        progressTimer.scheduleAtFixedRate(progressTimerTask, 0, 500);
    }

    public void stopProgressTimer() {
        // The null checks let it run when nothing is scheduled, as happens on the first
        // startProgressTimer call or in onDestroy.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTimerTask != null) {
            progressTimerTask.cancel();
            progressTimerTask = null;
        }
    }
}
