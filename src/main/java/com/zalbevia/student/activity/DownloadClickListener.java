/*
 * Click handler that calls prepareHomework with the lesson id, topic id, mode name and homework
 * captured at construction. Every click repeats exactly the same preparation request.
 */
package com.zalbevia.student.activity;

import android.view.View;

import com.zalbevia.student.response.vo.Homework;

class DownloadClickListener implements View.OnClickListener {


    final BookDetailActivity activity;
    final int lessonId;
    final int topicId;
    final String modeName;
    final Homework homework;


    DownloadClickListener(BookDetailActivity activity,int lessonId, int topicId, String modeName, Homework homework) {
        this.activity = activity;
        this.lessonId = lessonId;
        this.topicId = topicId;
        this.modeName = modeName;
        this.homework = homework;
    }

    @Override
    public void onClick(View v) {
        // The arguments are final fields, so repeated clicks cannot drift to another lesson or
        // topic.
        this.activity.prepareHomework(this.lessonId, this.topicId,this.modeName, this.homework);
    }
}
