package com.zalbevia.student.adapter;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbevia.student.R;
import com.zalbevia.student.manager.HomeworkManager;
import com.zalbevia.student.response.vo.Question;

/**
 * One page per question of HomeworkManager's homework (item_question_page): "n/N", the foreign
 * sentence, its translation and a play button. The current question's sentence is drawn in
 * blue_b. The play button posts PlayQuestionEvent, which the screen answers by playing the current
 * question. Shared by the dubbing screens' pagers.
 */
abstract class BaseQuestionPagerAdapter extends PagerAdapter {

    final Activity activity;
    final HomeworkManager homeworkManager;
    /** Page views by position, while instantiated. */
    private final SparseArray<View> pages = new SparseArray<>();
    private boolean playing;

    BaseQuestionPagerAdapter(Activity activity) {
        this.activity = activity;
        this.homeworkManager = HomeworkManager.getInstance();
    }

    @Override
    public int getCount() {
        return homeworkManager.getQuestionCount();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is rebuilt on notifyDataSetChanged, so pages follow the current question.
        return POSITION_NONE;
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
        View page = activity.getLayoutInflater().inflate(R.layout.item_question_page, container, false);
        container.addView(page);
        pages.put(position, page);

        Question question = homeworkManager.getQuestionAt(position);
        ((TextView) page.findViewById(R.id.item_question_page_index)).setText((position + 1) + "/" + getCount());
        ((TextView) page.findViewById(R.id.item_question_page_foreign)).setText(
                question != null && question.foreignText != null ? question.foreignText : "");
        TextView nativeText = (TextView) page.findViewById(R.id.item_question_page_native);
        if (question != null && question.nativeText != null && question.nativeText.length() > 0) {
            nativeText.setVisibility(View.VISIBLE);
            nativeText.setText(question.nativeText);
        } else {
            nativeText.setVisibility(View.GONE);
        }
        page.findViewById(R.id.item_question_page_play).setOnClickListener(new QuestionPagePlayClickListener(question));
        bindState(page, position);
        return page;
    }

    /**
     * Redraws the pages on screen for the current question and playing state.
     */
    final void bindPages() {
        for (int i = 0; i < pages.size(); i++) {
            bindState(pages.valueAt(i), pages.keyAt(i));
        }
    }

    final void setPlaying(boolean playing) {
        this.playing = playing;
        bindPages();
    }

    private void bindState(View page, int position) {
        boolean current = position == homeworkManager.getAbsoluteQuestionIndex();
        ((TextView) page.findViewById(R.id.item_question_page_foreign)).setTextColor(
                activity.getResources().getColor(current ? R.color.blue_b : R.color.black_d));
        ImageView play = (ImageView) page.findViewById(R.id.item_question_page_play);
        if (current && playing) {
            play.setImageResource(R.drawable.btn_voice_play_anim);
            ((AnimationDrawable) play.getDrawable()).start();
        } else {
            play.setImageResource(R.drawable.btn_voice);
        }
    }
}
