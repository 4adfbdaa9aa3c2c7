package com.zalbevia.student.manager;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.BaseResponse;
import com.zalbevia.network.ResponseCallback;

import java.util.concurrent.Semaphore;

/**
 * The picked choices of one question, sent by uploadAnswers: fills its progress slot and
 * releases one permit when the server has answered, either way.
 */
class SelectionUploadCallback implements ResponseCallback<BaseResponse> {

    final HomeworkManager manager;
    final int index;
    final HomeworkManager.LoadCallback callback;
    final Semaphore availability;
    final RequestManager requestManager;

    SelectionUploadCallback(HomeworkManager manager, int index, HomeworkManager.LoadCallback callback, Semaphore availability, RequestManager requestManager) {
        this.manager = manager;
        this.index = index;
        this.callback = callback;
        this.availability = availability;
        this.requestManager = requestManager;
    }

    @Override
    public void onSuccess(BaseResponse response) {
        manager.updateProgress(index, 1f, callback);
        availability.release();
    }

    @Override
    public void onFailure(BaseException e, Throwable t) {
        manager.errors.add(e != null ? e : new BaseException(-1, "上传答案失败，请检查网络"));
        availability.release();
    }
}
