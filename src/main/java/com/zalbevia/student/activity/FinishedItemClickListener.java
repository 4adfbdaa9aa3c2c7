package com.zalbevia.student.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zalbevia.student.response.vo.StudentHomework;

/**
 * Opens the cover of the tapped homework.
 */
class FinishedItemClickListener implements AdapterView.OnItemClickListener {
    final StudentHwListActivity activity;

    FinishedItemClickListener(StudentHwListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position counts the divider header, the adapter does not.
        StudentHomework hw = activity.finishedAdapter.getItem(position - activity.finishedList.getHeaderViewsCount());
        StudentHwCoverActivity.start(activity, hw);
    }
}
