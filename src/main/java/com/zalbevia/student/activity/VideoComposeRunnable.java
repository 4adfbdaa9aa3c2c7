/*
 * Composes the dub video for the detail screen's first topic and its first question, then posts a
 * done or an error task to the handler.
 */
package com.zalbevia.student.activity;

import android.os.Handler;

import com.zalbevia.student.exception.ServiceException;
import com.zalbevia.student.response.vo.Question;
import com.zalbevia.student.response.vo.Topic;

class VideoComposeRunnable implements Runnable {

    final StudentHwDetailActivity activity;
    final Handler handler;
    VideoComposeRunnable(StudentHwDetailActivity activity_,Handler handler_){
        activity = activity_;
        handler = handler_;
    }

    @Override
    public void run() {
        String localPath = null;
        try {

            Topic topic = activity.hwBean.topics.get(0);
            Question question = topic.questions.get(0);
            // The topic's media is the audio source, and the output path comes from the manager's
            // getMp4Path for that topic and question.
            String audioPath = activity. homeworkManager.getLocalPath(topic.mediaUrl);
             localPath = activity. homeworkManager.getMp4Path(topic, question);

            activity. audioManager.compose(audioPath, localPath, topic);

        } catch (ServiceException e) {
            handler.post(new VideoComposeErrorRunnable(this,e));
            return;
        }
        // Reached only when compose did not throw, so localPath is set; the result reaches the
        // activity through the handler.
        handler.post(new VideoComposeDoneRunnable(this,localPath));
    }
}
