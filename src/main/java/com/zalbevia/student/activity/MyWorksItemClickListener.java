/*
 * Turns a tapped row into a request for that work's full info, which MyWorksOpenCallback handles.
 */
package com.zalbevia.student.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zalbevia.student.response.vo.StudentHomework;

/**
 * A tapped work is loaded and downloaded, then opened for viewing (MyWorksOpenCallback).
 */
class MyWorksItemClickListener implements AdapterView.OnItemClickListener {
    final MyWorksActivity activity;

    MyWorksItemClickListener(MyWorksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StudentHomework work = activity.adapter.getItem(position);
        activity.showLoadingDialog(null);
        // The work's id is passed for both id arguments of getStudentHomeworkInfo. The loading
        // dialog shown just before is closed only by the callback.
        activity.requestManager.getStudentHomeworkInfo(work.id, work.id, new MyWorksOpenCallback(activity));
    }
}
