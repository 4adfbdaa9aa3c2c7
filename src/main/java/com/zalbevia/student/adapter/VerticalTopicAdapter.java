package com.zalbevia.student.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalbevia.student.R;
import com.zalbevia.student.activity.VerticalReadActivity;
import com.zalbevia.student.event.EventMessages;
import com.zalbevia.student.manager.AudioPlayer;
import com.zalbevia.student.manager.BusManager;
import com.zalbevia.student.manager.HomeworkManager;
import com.zalbevia.student.manager.ImageLoader;
import com.zalbevia.student.response.vo.Question;
import com.zalbevia.student.response.vo.Topic;
import com.zalbevia.view.CompatibleViewPager;


/**
 * One page per topic of a vertical reading (item_verticalread_topic): the topic image over its
 * sentences. The current sentence is marked, and drawn in blue_b while its audio plays. Moving
 * to another sentence (a tap, or the previous/next buttons) posts RefreshEvent and
 * PlayQuestionEvent, so the screen updates its title and buttons and plays that sentence.
 */
public class VerticalTopicAdapter extends PagerAdapter {

    final Activity activity;
    final HomeworkManager homeworkManager;
    private final SparseArray<View> pages = new SparseArray<>();
    private boolean highlighted;

    /**
     * The pager is the one this adapter is set on.
     */
    public VerticalTopicAdapter(VerticalReadActivity activity, CompatibleViewPager pager) {
        this.activity = activity;
        this.homeworkManager = HomeworkManager.getInstance();
    }

    @Override
    public int getCount() {
        return homeworkManager.getHomework() != null && homeworkManager.getHomework().topics != null
                ? homeworkManager.getHomework().topics.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        if (pages.get(position) == object) {
            pages.remove(position);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = activity.getLayoutInflater().inflate(R.layout.item_verticalread_topic, container, false);
        container.addView(page);
        pages.put(position, page);

        Topic topic = homeworkManager.getTopicAt(position);
        ImageView image = (ImageView) page.findViewById(R.id.item_verticalread_topic_image);
        if (topic.imgUrl != null && topic.imgUrl.length() > 0) {
            image.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(homeworkManager.getLocalPath(topic.imgUrl), image);
        } else {
            image.setVisibility(View.GONE);
        }
        LinearLayout list = (LinearLayout) page.findViewById(R.id.item_verticalread_topic_questions);
        if (topic.questions != null) {
            for (Question question : topic.questions) {
                View row = activity.getLayoutInflater().inflate(R.layout.item_verticalread_question, list, false);
                ((TextView) row.findViewById(R.id.item_verticalread_question_foreign)).setText(
                        question.foreignText != null ? question.foreignText : "");
                TextView nativeText = (TextView) row.findViewById(R.id.item_verticalread_question_native);
                if (question.nativeText != null && question.nativeText.length() > 0) {
                    nativeText.setVisibility(View.VISIBLE);
                    nativeText.setText(question.nativeText);
                } else {
                    nativeText.setVisibility(View.GONE);
                }
                row.setOnClickListener(new VerticalQuestionClickListener(this, question));
                list.addView(row);
            }
        }
        bindPage(position);
        return page;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        Integer index = homeworkManager.getCurrentTopicIndex();
        if (index != null) {
            bindPage(index);
        }
    }

    /**
     * Shows the topic's page at its current sentence. Called right after that sentence's audio
     * ended (auto-play: still highlighted, player stopped), it first moves on to the topic's
     * next sentence, which the auto-play step then plays.
     */
    public void showTopic(Topic topic) {
        if (highlighted && !AudioPlayer.getInstance().isPlaying() && topic == homeworkManager.getCurrentTopic()
                && topic.questions != null && homeworkManager.getQuestionIndex() < topic.questions.size() - 1) {
            homeworkManager.nextQuestion();
        }
        Integer index = indexOf(topic);
        if (index != null) {
            bindPage(index);
        }
    }

    public void showPreviousQuestion(Topic topic) {
        homeworkManager.previousQuestion();
        moved(topic);
    }

    public void showNextQuestion(Topic topic) {
        homeworkManager.nextQuestion();
        moved(topic);
    }

    /**
     * A tapped sentence becomes the current one.
     */
    final void selectQuestion(Question question) {
        homeworkManager.locateQuestionById(question);
        moved(homeworkManager.getCurrentTopic());
    }

    private void moved(Topic topic) {
        Integer index = indexOf(topic);
        if (index != null) {
            bindPage(index);
        }
        BusManager.getInstance().post(new EventMessages.RefreshEvent());
        BusManager.getInstance().post(new EventMessages.PlayQuestionEvent());
    }

    /**
     * Page of the topic, or null when the homework does not hold it.
     */
    private Integer indexOf(Topic topic) {
        for (int i = 0; topic != null && i < getCount(); i++) {
            if (homeworkManager.getTopicAt(i).id == topic.id) {
                return i;
            }
        }
        return null;
    }

    /**
     * Marks the current sentence on the page of the current topic and scrolls it into view;
     * other pages show no mark.
     */
    private void bindPage(int position) {
        View page = pages.get(position);
        if (page == null) {
            return;
        }
        Integer currentTopic = homeworkManager.getCurrentTopicIndex();
        boolean isCurrentTopic = currentTopic != null && currentTopic == position;
        LinearLayout list = (LinearLayout) page.findViewById(R.id.item_verticalread_topic_questions);
        View currentRow = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            boolean current = isCurrentTopic && i == homeworkManager.getQuestionIndex();
            row.setSelected(current);
            ((TextView) row.findViewById(R.id.item_verticalread_question_foreign)).setTextColor(
                    activity.getResources().getColor(current && highlighted ? R.color.blue_b : R.color.black_d));
            if (current) currentRow = row;
        }
        if (currentRow != null) {
            ((ScrollView) page.findViewById(R.id.item_verticalread_topic_scroll)).smoothScrollTo(0, list.getTop() + currentRow.getTop());
        }
    }
}
