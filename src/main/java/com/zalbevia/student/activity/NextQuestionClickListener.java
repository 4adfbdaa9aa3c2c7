/*
 * Advances the dubbing screen to the next question on a tap, dropping quick repeated taps. On the
 * last question it only shows a toast.
 */
package com.zalbevia.student.activity;

import android.view.View;

import com.zalbevia.util.DisplayUtil;

class NextQuestionClickListener implements View.OnClickListener {

    final HwDubActivity activity;

    NextQuestionClickListener(HwDubActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        if (DisplayUtil.isFastClick()) {
            return;
        }

        if (activity.homeworkManager.isLastQuestion()) {
            activity.showToast("已经是最后一题啦");
        } else {
            // The manager moves first, so the pager scrolls, with animation, to the new absolute
            // question index.
            activity.homeworkManager.nextQuestion();
            activity.viewPager.setCurrentItem(activity.homeworkManager.getAbsoluteQuestionIndex(), true);
        }
    }
}
