/*
 * Turns a topic tap into downloadLesson with the topic's lessonId and its own id, so the lesson
 * that owns the topic is loaded.
 */
package com.zalbevia.student.activity;

import com.zalbevia.student.adapter.TopicAdapter;
import com.zalbevia.student.response.vo.Topic;

class TopicClickListener implements TopicAdapter.OnTopicClickListener {
    final BookDetailActivity activity;

    TopicClickListener(BookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTopicClick(Topic topic) {
        this.activity.downloadLesson(topic.lessonId, topic.id);
    }
}
