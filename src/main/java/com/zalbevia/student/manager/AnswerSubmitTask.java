package com.zalbevia.student.manager;

import android.os.Handler;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.ResponseCallback;
import com.zalbevia.student.response.CreditResponse;

import java.util.concurrent.Semaphore;

/**
 * Runs on its own thread: waits until every answer of uploadAnswers is sent, then, on the
 * handler's thread, hands the homework in. The credit it earns becomes the manager's score. Any
 * failure ends the batch unsuccessfully.
 */
class AnswerSubmitTask implements Runnable, ResponseCallback<CreditResponse> {

    final HomeworkManager manager;
    final int count;
    final Semaphore availability;
    final Handler handler;
    final HomeworkManager.LoadCallback callback;
    final RequestManager requestManager;
    private boolean waited;

    AnswerSubmitTask(HomeworkManager manager, int count, Semaphore availability, Handler handler,
                     HomeworkManager.LoadCallback callback, RequestManager requestManager) {
        this.manager = manager;
        this.count = count;
        this.availability = availability;
        this.handler = handler;
        this.callback = callback;
        this.requestManager = requestManager;
    }

    @Override
    public void run() {
        if (!waited) {
            // first run, on the waiting thread
            availability.acquireUninterruptibly(count);
            waited = true;
            handler.post(this);
            return;
        }
        // second run, on the handler's thread
        if (manager.errors.isEmpty()) {
            requestManager.submitHomework(manager.studentHomework.id, this);
        } else {
            finish(false);
        }
    }

    @Override
    public void onSuccess(CreditResponse response) {
        manager.score = response.credit != null ? response.credit : Integer.valueOf(0);
        finish(true);
    }

    @Override
    public void onFailure(BaseException e, Throwable t) {
        manager.errors.add(e != null ? e : new BaseException(-1, "提交作业失败，请检查网络"));
        finish(false);
    }

    private void finish(boolean success) {
        manager.downloading = false;
        manager.allDone = success;
        if (callback != null) {
            callback.onFinished(success, manager.errors);
        }
    }
}
