/*
 * Moves the detail screen back one question, or shows a toast when already at the first.
 */
package com.zalbevia.student.activity;

import android.view.View;

class DetailPrevClickListener implements View.OnClickListener{
    final StudentHwDetailActivity activity;
    DetailPrevClickListener(StudentHwDetailActivity activity_){
        activity = activity_;
    }

    @Override
    public void onClick(View v) {
        if (activity.homeworkManager.isFirstQuestion()) {
            activity.showToast("当前已经是第一题");
        } else {
            // The manager moves first so getAbsoluteQuestionIndex returns the new position for the
            // pager; unlike the next button, no fast-click guard applies.
            activity.homeworkManager.previousQuestion();
            activity.questionPager.setCurrentItem(activity.homeworkManager.getAbsoluteQuestionIndex(),true);
        }
    }
}
