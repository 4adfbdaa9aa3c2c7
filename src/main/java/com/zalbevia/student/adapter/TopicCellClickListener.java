package com.zalbevia.student.adapter;

import android.view.View;

import com.zalbevia.student.response.vo.Topic;

/**
 * A topic cell: a tap reports that topic to the adapter's listener.
 */
class TopicCellClickListener implements View.OnClickListener {

    final TopicAdapter adapter;
    final Topic topic;

    TopicCellClickListener(TopicAdapter adapter, Topic topic) {
        this.adapter = adapter;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        adapter.onTopicClick(topic);
    }
}
