package com.zalbevia.student.fragment;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalbevia.student.R;
import com.zalbevia.student.event.EventMessages;
import com.zalbevia.student.manager.BusManager;
import com.zalbevia.student.manager.HomeworkManager;
import com.zalbevia.student.response.vo.Question;
import com.zalbevia.student.response.vo.StudentHomework;
import com.zalbevia.student.response.vo.Topic;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The page viewer of click-read (frag_clickread): one page per topic, showing the topic's page
 * image. Each question owns an area of the image (Question.areaLeft/Top/Right/Bottom, fractions of
 * the image); a tap in an area posts MediaClickEvent for that question, and the current question
 * is framed. The first page's questions play when the screen opens; later pages are handled by
 * the screen's page listener.
 */
public class ClickReadFragment extends BaseFragment {

    ViewPager contentView;
    PagerAdapter contentAdapter;
    HomeworkManager homeworkManager;

    /** 1: homework (record), 2: click-read; 2 always plays a page's questions. */
    int playMode = 1;
    boolean touchEnabled = true;
    private boolean ready;
    private boolean framed;

    /** Page views and their dispatchers, by page position, while instantiated. */
    final SparseArray<View> pages = new SparseArray<>();
    private final SparseArray<ClickQuestionDispatcher> dispatchers = new SparseArray<>();
    /** Questions with an area, by topic id, as registered by addQuestion. */
    private final Map<Integer, List<Question>> areas = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_clickread, container, false);
        // Created here, so the screen can set the page listener in its onCreate.
        contentView = (ViewPager) view.findViewById(R.id.clickread_frag_viewpager);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The screen has set the homework by now.
        homeworkManager = HomeworkManager.getInstance();
        contentAdapter = new ClickReadPagerAdapter(this);
        new Handler().post(new AdapterAttachRunnable(this));
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        contentView.setOnPageChangeListener(listener);
    }

    public void setType(Integer type) {
        playMode = type != null ? type : 1;
    }

    /**
     * Continuous reading ended: the page takes touches again.
     */
    public void setReadingFinished(boolean finished) {
        if (finished) {
            touchEnabled = true;
        }
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /**
     * Audio of the current question started: it is framed.
     */
    public void setAudioPlaying(boolean playing) {
        if (playing) {
            refreshPage(true);
        }
    }

    public void showNextPage() {
        contentView.setCurrentItem(contentView.getCurrentItem() + 1, true);
    }

    public void showPreviousPage() {
        contentView.setCurrentItem(contentView.getCurrentItem() - 1, true);
    }

    /**
     * Redraws the frame of the current question (none when showFrame is false).
     */
    public void refreshPage(boolean showFrame) {
        framed = showFrame;
        Question question = homeworkManager.getCurrentQuestion();
        if (showFrame && question != null) {
            showQuestionFrame(question, defaultFrame());
        } else {
            clearHighlight();
        }
    }

    public void clearHighlight() {
        for (int i = 0; i < pages.size(); i++) {
            pages.valueAt(i).findViewById(R.id.item_clickread_page_frame).setVisibility(View.GONE);
        }
    }

    /**
     * Frames the question's area on its topic's page with the given background; other pages lose
     * their frame.
     */
    public void showQuestionFrame(Question question, int drawableRes) {
        clearHighlight();
        Integer position = positionOf(question);
        View page = position != null ? pages.get(position) : null;
        if (page == null || !hasArea(question)) {
            return;
        }
        ImageView image = (ImageView) page.findViewById(R.id.item_clickread_page_image);
        View frame = page.findViewById(R.id.item_clickread_page_frame);
        RectF rect = imageRect(image);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                Math.max(1, (int) (rect.width() * (question.areaRight - question.areaLeft))),
                Math.max(1, (int) (rect.height() * (question.areaBottom - question.areaTop))));
        params.leftMargin = image.getLeft() + (int) (rect.left + rect.width() * question.areaLeft);
        params.topMargin = image.getTop() + (int) (rect.top + rect.height() * question.areaTop);
        frame.setLayoutParams(params);
        frame.setBackgroundResource(drawableRes);
        frame.setVisibility(View.VISIBLE);
        frame.bringToFront();
    }

    /**
     * A tap on a question: the old frame goes; the screen frames the question as it plays it.
     */
    void onQuestionClick() {
        clearHighlight();
    }

    void addQuestion(Topic topic, Question question) {
        List<Question> list = areas.get(topic.id);
        if (list == null) {
            list = new ArrayList<>();
            areas.put(topic.id, list);
        }
        if (!list.contains(question)) {
            list.add(question);
        }
    }

    void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * In homework mode a recorded (or submitted) question gets the finished frame, as the
     * screen's own showPageImage does.
     */
    private int defaultFrame() {
        if (playMode == 1) {
            StudentHomework studentHomework = homeworkManager.getStudentHomework();
            if (studentHomework != null && (studentHomework.status == StudentHomework.STATUS_FINISHED
                    || studentHomework.status == StudentHomework.STATUS_JUDGED)) {
                return R.drawable.bg_clickread_zoom_finish;
            }
            String path = homeworkManager.getCurrentAnswerPath();
            if (path != null && new File(path).exists()) {
                return R.drawable.bg_clickread_zoom_finish;
            }
        }
        return R.drawable.bg_clickread_zoom;
    }

    /**
     * Page of the topic holding the question, or null.
     */
    private Integer positionOf(Question question) {
        Topic topic = homeworkManager.findTopicOf(question);
        List<Topic> topics = homeworkManager.getHomework().topics;
        for (int i = 0; topic != null && i < topics.size(); i++) {
            if (topics.get(i).id == topic.id) {
                return i;
            }
        }
        return null;
    }

    static boolean hasArea(Question question) {
        return question.areaRight > question.areaLeft && question.areaBottom > question.areaTop;
    }

    /**
     * Where the image is drawn inside its view (fitCenter); the whole view without an image.
     */
    static RectF imageRect(ImageView image) {
        float width = image.getWidth() - image.getPaddingLeft() - image.getPaddingRight();
        float height = image.getHeight() - image.getPaddingTop() - image.getPaddingBottom();
        Drawable drawable = image.getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || width <= 0 || height <= 0) {
            return new RectF(image.getPaddingLeft(), image.getPaddingTop(),
                    image.getPaddingLeft() + Math.max(width, 0), image.getPaddingTop() + Math.max(height, 0));
        }
        float scale = Math.min(width / drawable.getIntrinsicWidth(), height / drawable.getIntrinsicHeight());
        float drawnWidth = drawable.getIntrinsicWidth() * scale;
        float drawnHeight = drawable.getIntrinsicHeight() * scale;
        float left = image.getPaddingLeft() + (width - drawnWidth) / 2;
        float top = image.getPaddingTop() + (height - drawnHeight) / 2;
        return new RectF(left, top, left + drawnWidth, top + drawnHeight);
    }

    final ClickQuestionDispatcher dispatcherAt(int position, Topic topic) {
        ClickQuestionDispatcher dispatcher = new ClickQuestionDispatcher(this, topic, position);
        dispatchers.put(position, dispatcher);
        return dispatcher;
    }

    final void removePage(int position) {
        pages.remove(position);
        dispatchers.remove(position);
    }

    final boolean isFramed() {
        return framed;
    }

    /**
     * Hit-testing and first play of one page (topic).
     */
    static class ClickQuestionDispatcher {

        final ClickReadFragment fragment;
        final Topic topic;
        final int position;

        ClickQuestionDispatcher(ClickReadFragment fragment, Topic topic, int position) {
            this.fragment = fragment;
            this.topic = topic;
            this.position = position;
        }

        /**
         * The registered question of this page whose area holds the touch, or null.
         */
        Question findQuestion(View v, MotionEvent event) {
            List<Question> questions = fragment.areas.get(topic.id);
            if (questions == null || !(v instanceof ImageView)) {
                return null;
            }
            RectF rect = imageRect((ImageView) v);
            if (rect.width() <= 0 || rect.height() <= 0) {
                return null;
            }
            float x = (event.getX() - rect.left) / rect.width();
            float y = (event.getY() - rect.top) / rect.height();
            for (Question question : questions) {
                if (hasArea(question) && x >= question.areaLeft && x <= question.areaRight
                        && y >= question.areaTop && y <= question.areaBottom) {
                    return question;
                }
            }
            return null;
        }

        /**
         * Plays the current question when this is the page shown as the screen opens; page
         * changes after that are played by the screen's page listener.
         */
        void play() {
            if (fragment.ready || fragment.contentView.getCurrentItem() != position) {
                return;
            }
            Question question = fragment.homeworkManager.getCurrentQuestion();
            if (question != null && topic.questions.contains(question)) {
                BusManager.getInstance().post(new EventMessages.MediaClickEvent().setQuestion(question));
            }
        }
    }
}
