/*
 * Builds one page per topic of HomeworkManager's current homework for ClickReadFragment's pager.
 * instantiateItem inflates the page, records it in the fragment's pages, and loads the topic image
 * from its local path. It also attaches a touch listener tied to a new ClickQuestionDispatcher,
 * and question areas are registered later on the main loop. destroyItem drops the page record, so
 * framing and hit-testing only see live pages.
 */
package com.zalbevia.student.fragment;

import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalbevia.student.R;
import com.zalbevia.student.manager.ImageLoader;
import com.zalbevia.student.response.vo.Topic;

/**
 * The click-read pages: one per topic of the current homework (item_clickread_page). Each page
 * registers its questions' areas once built (TopicQuestionsRunnable).
 */
class ClickReadPagerAdapter extends PagerAdapter {

    final ClickReadFragment fragment;

    ClickReadPagerAdapter(ClickReadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // The pager has zero pages while no homework or no topic list is set.
        return fragment.homeworkManager.getHomework() != null && fragment.homeworkManager.getHomework().topics != null
                ? fragment.homeworkManager.getHomework().topics.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // The position is only cleared while it still maps to this view, so a newer page at that
        // position is kept.
        if (fragment.pages.get(position) == object) {
            fragment.removePage(position);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.item_clickread_page, container, false);
        container.addView(page);
        fragment.pages.put(position, page);

        Topic topic = fragment.homeworkManager.getTopicAt(position);
        ImageView image = (ImageView) page.findViewById(R.id.item_clickread_page_image);
        if (topic.imgUrl != null) {
            ImageLoader.getInstance().displayImage(fragment.homeworkManager.getLocalPath(topic.imgUrl), image);
        }
        ClickReadFragment.ClickQuestionDispatcher dispatcher = fragment.dispatcherAt(position, topic);
        image.setOnTouchListener(new ClickReadTouchListener(dispatcher, fragment));
        // This is posted rather than run at once, so registration happens after the page is added
        // and instantiateItem has returned.
        new Handler().post(new TopicQuestionsRunnable(dispatcher, topic));
        // A page built after the frame was drawn gets it too.
        if (fragment.isFramed()) {
            new Handler().post(new ClickReadFrameRunnable(fragment));
        }
        return page;
    }
}
