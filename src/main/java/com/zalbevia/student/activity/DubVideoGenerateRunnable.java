/*
 * Composes the dubbing video from the first topic's media and its first question, then reports the
 * outcome through the handler, so the UI steps run on the handler's thread.
 */
package com.zalbevia.student.activity;

import android.os.Handler;

import com.zalbevia.student.exception.ServiceException;
import com.zalbevia.student.response.vo.Question;
import com.zalbevia.student.response.vo.Topic;

class DubVideoGenerateRunnable implements Runnable {

    final HwDubActivity activity;
    final Handler handler;

    DubVideoGenerateRunnable(HwDubActivity a, Handler h) {
        activity = a;
        handler = h;
    }

    @Override
    public void run() {
        // Output is assigned only on the success path; the catch block returns, so output is
        // always set when the success runnable is posted.
        String output;
        try {
            // Only topic 0 and its question 0 are used. An empty list throws
            // IndexOutOfBoundsException, which is not a ServiceException and so is not caught
            // here.
            Topic fakeTopic = activity.homework.topics.get(0);
            Question q = fakeTopic.questions.get(0);
            String audioPath = activity.homeworkManager.getLocalPath(fakeTopic.mediaUrl);
            output = activity.homeworkManager.getMp4Path(fakeTopic, q);
            activity.playerManager.compose(audioPath, output, fakeTopic);
        } catch (ServiceException e) {
            handler.post(new DubErrorRunnable(this, e));
            return;
        }
        handler.post(new DubSuccessRunnable(this, output));
    }
}
