/*
 * Moves the detail screen to the next question, or shows a toast when already on the last one.
 */
package com.zalbevia.student.activity;

import android.view.View;

import com.zalbevia.util.DisplayUtil;

class DetailNextClickListener implements View.OnClickListener{
    final StudentHwDetailActivity activity;
    DetailNextClickListener(StudentHwDetailActivity activity_){
        activity = activity_;
    }
    @Override
    public void onClick(View v) {
        if (!DisplayUtil.isFastClick()) {
            if (activity.homeworkManager.isLastQuestion()) {
                activity.showToast("已经是最后一题啦");
            } else {
                activity.homeworkManager.nextQuestion();
                // The manager moves first, and the pager then takes its absolute index, so the
                // manager decides which page shows; fast clicks never reach this point.
                activity.questionPager.setCurrentItem(activity.homeworkManager.getAbsoluteQuestionIndex(),true);
            }
        }
    }
}
