/*
 * Plays the given topic's video from its local copy, mapping topic.mediaUrl through the homework
 * manager's getLocalPath before starting VideoActivity.
 */
package com.zalbevia.student.activity;

import android.view.View;

import com.zalbevia.student.response.vo.Topic;

class TopicVideoPlayClickListener implements View.OnClickListener{
    final StudentHwCoverActivity activity;
    final Topic topic;
    TopicVideoPlayClickListener(StudentHwCoverActivity activity_,Topic topic_){
        activity = activity_;
        topic = topic_;
    }
    @Override
    public void onClick(View v) {
        VideoActivity.start(activity,activity.homeworkManager.getLocalPath(topic.mediaUrl),0, "播放视频", true);
    }
}
