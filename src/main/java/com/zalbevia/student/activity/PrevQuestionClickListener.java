/*
 * Moves the dubbing screen back one question on a tap, or shows a toast when it is already on the
 * first question.
 */
package com.zalbevia.student.activity;

import android.view.View;

class PrevQuestionClickListener implements View.OnClickListener {

    final HwDubActivity activity;

    PrevQuestionClickListener(HwDubActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        if (activity.homeworkManager.isFirstQuestion()) {
            activity.showToast("当前已经是第一题");
        } else {
            // The manager moves first, so the pager scrolls, with animation, to its new absolute
            // question index.
            activity.homeworkManager.previousQuestion();
            activity.viewPager.setCurrentItem(activity.homeworkManager.getAbsoluteQuestionIndex(), true);
        }
    }
}
