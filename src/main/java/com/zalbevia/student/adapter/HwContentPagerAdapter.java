/*
 * Pages through the current homework's questions, building each page from the HomeworkManager
 * singleton and keeping its views in a holder keyed by question id. A single showForeign flag
 * decides for every page whether the main text shows the foreign sentence or the native
 * translation, and the listener classes flip it or toggle audio through package-private members.
 * startHighlight colors the current text and starts a 100 ms timer that reapplies the coloring;
 * stopHighlight restores the icon, color and text and cancels the timer. Later refresh and
 * highlight calls reach a page only through the holders map.
 */
package com.zalbevia.student.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbevia.util.DisplayUtil;
import com.zalbevia.student.R;
import com.zalbevia.student.activity.HwContentActivity;
import com.zalbevia.student.manager.AnimationHelper;
import com.zalbevia.student.manager.AudioPlayer;
import com.zalbevia.student.manager.HomeworkManager;
import com.zalbevia.student.manager.ImageLoader;
import com.zalbevia.student.manager.DbManager;
import com.zalbevia.student.response.vo.Homework;
import com.zalbevia.student.response.vo.HwConfig;
import com.zalbevia.student.response.vo.Question;
import com.zalbevia.student.response.vo.StudentHomework;
import com.zalbevia.student.response.vo.Topic;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class HwContentPagerAdapter extends PagerAdapter {
    /**
     * Must be an Activity, and a HwContentActivity for the casts in showForeignText and the
     * listeners.
     */
    Context context;
    private HomeworkManager homeworkManager;
    /**
     * Keyed by question id; a later page for the same id replaces the earlier holder.
     */
    private HashMap<Integer, QuestionHolder> holders;
    /**
     * Shared by every page and read by HighlightUpdater on each tick; starts true, so foreign text
     * is shown.
     */
    boolean showForeign;
    private TimerTask highlightTask;
    private Timer timer;
    private AudioPlayer audioPlayer;
    private AnimationHelper animationHelper;

    private DbManager dbManager;
    /**
     * True only when the assignment's config says TRANS_NEVER.
     */
    private boolean translateDisabled;

    public HwContentPagerAdapter(Context context) {
        this.context = context;
        holders = new HashMap<Integer, QuestionHolder>();
        homeworkManager = HomeworkManager.getInstance();
        audioPlayer = AudioPlayer.getInstance();

        Homework homework = homeworkManager.getHomework();
        StudentHomework studentHomework = homeworkManager.getStudentHomework();
        dbManager = DbManager.getInstance(context);
        // With no student homework, an id of 0 or no config, the flag keeps its default false, so
        // translations stay available.
        if (studentHomework == null || studentHomework.id == 0 || homework.hwConfig == null) {
            // No assignment
        } else {
            if (homework.hwConfig.translate == HwConfig.TRANS_NEVER) {
                translateDisabled = true; // Translation is hidden
            } else {
                translateDisabled = false;
            }
        }

        showForeign = true;
        animationHelper = AnimationHelper.getInstance();
    }

    public Question getQuestion(int position) {
        return HomeworkManager.getInstance().getQuestionAt(position);
    }

    @Override
    public int getCount() {
        return homeworkManager.getQuestionCount();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager destroy and rebuild every page on notifyDataSetChanged,
        // which rereads the questions and showForeign.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent and added by hand, because instantiateItem must attach its own
        // page view to the container.
        ViewGroup layout = (ViewGroup) ((Activity) context).getLayoutInflater().inflate(R.layout.item_hwcontent_question, null);
        container.addView(layout);

        Question question = getQuestion(position);
        QuestionHolder holder = new QuestionHolder();
        // Registering the holder is what lets refreshForeignText, refreshTranslateLabel and the
        // highlight methods reach this page later.
        holders.put(question.id, holder);

        holder.question = question;
        layout.setTag(holder);
        holder.topicContainer = layout.findViewById(R.id.item_hwcontent_topicimage_container);
        holder.topicImage = (ImageView) layout.findViewById(R.id.item_hwcontent_topicimage);
        holder.indexText = (TextView) layout.findViewById(R.id.item_hwcontent_index_text);
        holder.audioIcon = (ImageView) layout.findViewById(R.id.item_hwcontent_audio_img);

        holder.translateContainer = layout.findViewById(R.id.item_hwcontent_tran_container);
        holder.translateText = (TextView) layout.findViewById(R.id.item_hwcontent_tran_text);

        holder.foreignContainer = layout.findViewById(R.id.item_hwcontent_foreign_container);
        holder.foreignText = (TextView) layout.findViewById(R.id.item_hwcontent_foreign_text);

        // Only homework of type 1 shows a topic image
        if (homeworkManager.getHomework().type == Homework.TYPE_IMAGE_HORIZONTAL_READ) {
            holder.topicContainer.setVisibility(View.VISIBLE);
            // findTopicOf must return a topic for every question of this type; a null imgUrl
            // leaves the image blank, and any URL goes through getLocalPath before loading.
            Topic topic = homeworkManager.findTopicOf(question);
            if (topic.imgUrl != null) {
                ImageLoader.getInstance().displayImage(homeworkManager.getLocalPath(topic.imgUrl), holder.topicImage);
            }
        } else {
            holder.topicContainer.setVisibility(View.GONE);
        }

        // Numbering is one-based, e.g. position 0 shows "1:".
        holder.indexText.setText((position + 1) + ":");

        // A non-null but empty audioUrl still shows the icon; toggleAudio then ignores the tap.
        if (question.audioUrl != null) {
            holder.audioIcon.setVisibility(View.VISIBLE);
            holder.audioIcon.setImageResource(R.drawable.btn_voice);
            holder.audioIcon.setOnClickListener(new AudioClickListener(this, question, holder));
        } else {
            holder.audioIcon.setVisibility(View.GONE);
        }

        if (translateDisabled) {
            holder.translateContainer.setVisibility(View.GONE);
        } else {
            // The toggle is offered only when translation is allowed and nativeText is non-empty.
            if (question.nativeText == null || question.nativeText.length() == 0) {
                holder.translateContainer.setVisibility(View.GONE);
            } else {
                holder.translateContainer.setVisibility(View.VISIBLE);
                updateTranslateLabel(holder);
                holder.translateContainer.setOnClickListener(new TranslateToggleListener(this, holder, question));
            }
        }
        // The text follows the current showForeign mode. Tapping it plays or stops audio, just
        // like the icon.
        setForeignText(holder.foreignText, question);
        holder.foreignContainer.setOnClickListener(new ForeignTextClickListener(this, question, holder));

        return layout;
    }

    /**
     * View references for one built page plus the question it shows; as a non-static inner class,
     * each holder also refers to its adapter.
     */
    public class QuestionHolder {
        public Question question;
        public View topicContainer;
        public ImageView topicImage;
        public TextView indexText;
        public ImageView audioIcon;
        public View translateContainer;
        public TextView translateText;
        public View foreignContainer;
        public TextView foreignText;
    }


    public void refreshTranslateLabel(Question question) {
        // Does nothing when the question has no built page, because updateTranslateLabel ignores a
        // null holder.
        QuestionHolder holder = holders.get(question.id);
        updateTranslateLabel(holder);
    }

    /**
     * The label depends only on the shared showForeign flag, not on the question.
     */
    void updateTranslateLabel(QuestionHolder holder) {
        if (holder == null) return;
        // One label is shown while native text is on screen, and the other while foreign text is.
        if (!showForeign) {
            holder.translateText.setText("隐藏翻译");
        } else {
            holder.translateText.setText("显示翻译");
        }
    }

    public void refreshForeignText(Question question) {
        QuestionHolder holder = holders.get(question.id);
        if (holder != null) {
            setForeignText(holder.foreignText, question);
        }
    }

    /**
     * When showForeign is true, foreign text is shown; when false, native text is shown.
     */
    void setForeignText(TextView view, Question question) {
        if (showForeign) {
            showForeignText(view, question);
        } else {
            showNativeText(view, question);
        }
    }

    private void showForeignText(TextView view, Question question) {
        // Scored answers take priority: the activity builds highlighted text from foreignText and
        // the word scores. Otherwise the plain foreign text shows, or a fixed placeholder when it
        // is null.
        if (question.answer != null && question.answer.wordScores != null) {
            view.setText(((HwContentActivity) context).highlightWords(
                    question.foreignText, question.answer.wordScores));
        } else if (question.foreignText != null) {
            view.setText(question.foreignText);
        } else {
            view.setText("暂无英文");
        }
    }

    private void showNativeText(TextView view, Question question) {
        // A null nativeText leaves whatever text the view already holds.
        if (question.nativeText != null) {
            view.setText(question.nativeText);
        }
    }

    /**
     * Call this on a thread with a Looper, because startHighlightTimer creates its Handler on the
     * calling thread. Nothing happens for a null question or a page not yet built.
     */
    public void startHighlight(Question currentQuestion) {
        if (currentQuestion != null) {
            QuestionHolder holder = holders.get(currentQuestion.id);
            if (holder != null) {
                animationHelper.startAnimation(holder.audioIcon, R.drawable.btn_voice,
                        R.drawable.btn_voice_play_anim);
                if (showForeign) {
                    if (currentQuestion.foreignText != null && !currentQuestion.foreignText.equals("")) {
                        holder.foreignText.setText(DisplayUtil.colorText(
                                currentQuestion.foreignText, context.getResources().getColor(R.color.blue_b)));
                    }
                } else {
                    if (currentQuestion.nativeText != null && !currentQuestion.nativeText.equals("")) {
                        holder.foreignText.setText(DisplayUtil.colorText(
                                currentQuestion.nativeText, context.getResources().getColor(R.color.blue_b)));
                    }
                }
                // The text is colored at once, and the timer then repeats the coloring, so a mode
                // toggle during playback switches which text is colored.
                startHighlightTimer(holder.foreignText, currentQuestion);
            }
        }
    }

    public void stopHighlight() {
        // Targets the manager's current question, not a passed one; the timer is cancelled only
        // when that question has a built page.
        Question question = homeworkManager.getCurrentQuestion();
        if (question != null) {
            Log.e("TEST", "question id " + question.id);
            QuestionHolder holder = holders.get(question.id);
            if (holder != null) {
                holder.audioIcon.setImageResource(R.drawable.btn_voice);
                // Resets the color, then rewrites the text through setForeignText, which replaces
                // the colored text set during highlighting.
                holder.foreignText.setTextColor(context.getResources().getColor(R.color.black_d));
                setForeignText(holder.foreignText, question);
                stopHighlightTimer();
            }
        }
    }

    /**
     * The icon's selected state is the play/stop switch: selecting plays the local copy of the
     * audio, and deselecting stops the player only if it is playing. A null or empty audioUrl
     * returns before the state changes.
     */
    void toggleAudio(Question question, ImageView imageView) {
        if (question.audioUrl == null || question.audioUrl.length() == 0) {
            return;
        }

        imageView.setSelected(!imageView.isSelected());
        if (imageView.isSelected()) {
            audioPlayer.play(homeworkManager.getLocalPath(question.audioUrl));
        } else {
            if (audioPlayer.isPlaying()) {
                audioPlayer.stop();
            }
        }
    }

    private void startHighlightTimer(TextView view, Question question) {
        // new Handler() binds to the calling thread's Looper, so HighlightUpdater runs on that
        // thread.
        Handler handler = new Handler();
        highlightTask = new HighlightTask(this, handler, question, view);
        timer = new Timer();
        // The first run happens at once, then one every 100 ms (ten updates per second) until
        // stopHighlightTimer cancels it.
        timer.scheduleAtFixedRate(highlightTask, 0, 100);
    }

    private void stopHighlightTimer() {
        // Both the timer and the task are cancelled and cleared, so a second call finds nulls and
        // does nothing.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (highlightTask != null) {
            highlightTask.cancel();
            highlightTask = null;
        }
    }
}
