/*
 * Moves to the next question on a tap. It advances the homework manager, scrolls the pager with
 * animation to the manager's absolute question index, and refreshes the UI; quick repeated taps
 * are ignored.
 */
package com.zalbevia.student.activity;

import android.view.View;

import com.zalbevia.util.DisplayUtil;

class HwContentNextClickListener implements View.OnClickListener {

    final HwContentActivity activity;

    HwContentNextClickListener(HwContentActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        if (DisplayUtil.isFastClick()) {
            return;
        }
        activity.homeworkManager.nextQuestion();
        activity.questionPager.setCurrentItem(activity.homeworkManager.getAbsoluteQuestionIndex(), true);
        activity.refreshUi();
    }
}
