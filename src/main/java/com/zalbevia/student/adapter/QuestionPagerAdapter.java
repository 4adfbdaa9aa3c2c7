package com.zalbevia.student.adapter;

import com.zalbevia.student.activity.StudentHwDetailActivity;

/**
 * Question pages of the homework detail screen.
 */
public class QuestionPagerAdapter extends BaseQuestionPagerAdapter {

    public QuestionPagerAdapter(StudentHwDetailActivity activity) {
        super(activity);
    }

    /**
     * The current question changed: its page is marked, the others cleared.
     */
    public void updateCurrentPage() {
        bindPages();
    }

    /**
     * The current question started playing (video questions).
     */
    public void refresh() {
        setPlaying(true);
    }

    /**
     * Playback ended.
     */
    public void resetPlayback() {
        setPlaying(false);
    }
}
