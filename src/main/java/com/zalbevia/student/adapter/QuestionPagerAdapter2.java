package com.zalbevia.student.adapter;

import com.zalbevia.student.activity.HwDubActivity;

/**
 * Question pages of the dubbing screen; notifyDataSetChanged redraws them for the current
 * question.
 */
public class QuestionPagerAdapter2 extends BaseQuestionPagerAdapter {

    public QuestionPagerAdapter2(HwDubActivity activity) {
        super(activity);
    }
}
