package com.zalbevia.student.activity;

import android.view.View;

/**
 * Toggles the expandable section. The branch reads the toggle's selected state from before the
 * click: selected shows the container with "收起", otherwise it hides it with "展开". The flag is
 * flipped afterwards.
 */
class StudentHwExpandClickListener implements View.OnClickListener {

    final StudentHwCoverActivity activity;

    StudentHwExpandClickListener(StudentHwCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.expandToggle.isSelected()) {
            activity.expandContainer.setVisibility(View.VISIBLE);
            activity.expandText.setText("收起");
        } else {
            activity.expandContainer.setVisibility(View.GONE);
            activity.expandText.setText("展开");
        }
        activity.expandToggle.setSelected(!activity.expandToggle.isSelected());
    }
}
