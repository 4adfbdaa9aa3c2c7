package com.zalbevia.student.adapter;

import com.zalbevia.student.activity.HwDubActivity;

/**
 * Question pages of the dubbing screen; notifyDataSetChanged redraws them for the current
 * question.
 */
public class DubQuestionPagerAdapter extends BaseQuestionPagerAdapter {

    public DubQuestionPagerAdapter(HwDubActivity activity) {
        super(activity);
    }
}
