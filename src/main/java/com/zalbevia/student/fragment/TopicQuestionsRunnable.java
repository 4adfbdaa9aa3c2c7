/*
 * Adds each non-null question of a topic to the fragment, decides whether playback starts, then
 * marks the fragment ready.
 */
package com.zalbevia.student.fragment;

import com.zalbevia.student.response.vo.HwConfig;
import com.zalbevia.student.response.vo.Question;
import com.zalbevia.student.response.vo.Topic;

/**
 * 加载topic内部的问题
 */
class TopicQuestionsRunnable implements Runnable {

    final ClickReadFragment.ClickQuestionDispatcher dispatcher;
    final Topic topic;

    TopicQuestionsRunnable(ClickReadFragment.ClickQuestionDispatcher dispatcher, Topic topic) {
        this.dispatcher = dispatcher;
        this.topic = topic;
    }

    public void run() {

        if (topic != null) {
            for (Question child : topic.questions) {
                if (child != null) {
                    dispatcher.fragment.addQuestion(topic, child);
                }
            }
        }
        // Play mode 2 always plays; any other mode plays only when the homework has no config or
        // its config is set to auto play.
        if (dispatcher.fragment.playMode == 2) {
            dispatcher.play();
        } else {
            if (dispatcher.fragment.homeworkManager.getHomework().hwConfig == null || dispatcher.fragment.homeworkManager.getHomework().hwConfig.play == HwConfig.PLAY_AUTO) {
                //如果该作业没有设置，那么就播放
                //如果该作业设置过，那么按设置走
                dispatcher.play();
            }
        }
        // Ready is set after the questions and any playback start, even when the topic is null.
        dispatcher.fragment.setReady(true);
    }

}
