/*
 * Turns a lesson tap into downloadLesson for that lesson with topic id 0. TopicClickListener
 * differs by passing the tapped topic's own id.
 */
package com.zalbevia.student.activity;

import com.zalbevia.student.adapter.LessonAdapter;
import com.zalbevia.student.response.vo.Lesson;

class LessonClickListener implements LessonAdapter.OnLessonClickListener {
    final BookDetailActivity activity;

    LessonClickListener(BookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLessonClick(Lesson lesson) {
        this.activity.downloadLesson(lesson.id, 0);
    }
}
