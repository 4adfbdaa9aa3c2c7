package com.zalbevia.student.adapter;

import android.view.View;

import com.zalbevia.student.response.vo.Lesson;

/**
 * A lesson row: a tap reports that lesson to the adapter's listener.
 */
class LessonRowClickListener implements View.OnClickListener {

    final LessonAdapter adapter;
    final Lesson lesson;

    LessonRowClickListener(LessonAdapter adapter, Lesson lesson) {
        this.adapter = adapter;
        this.lesson = lesson;
    }

    @Override
    public void onClick(View v) {
        adapter.onLessonClick(lesson);
    }
}
