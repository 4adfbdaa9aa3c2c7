/*
 * The storage result's key turns a local recording into a server answer through
 * RequestManager.uploadAnswer, while storage progress feeds the manager's slot at index. On
 * success the permit is not released here but handed to AnswerUploadCallback, so each answer
 * releases exactly one permit whichever way it ends.
 */
package com.zalbevia.student.manager;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.UploadCallback;
import com.zalbevia.student.response.AliyunOssResponse;
import com.zalbevia.student.response.vo.Question;

import java.util.concurrent.Semaphore;

/**
 * One video answer sent by uploadAnswers: once the file is in storage, the answer is sent with
 * the stored key, and its AnswerUploadCallback releases the permit. A failed upload releases it
 * here.
 */
class AnswerFileCallback implements UploadCallback<AliyunOssResponse> {

    final HomeworkManager manager;
    final int index;
    final HomeworkManager.LoadCallback callback;
    final RequestManager requestManager;
    final Question question;
    final String path;
    final Semaphore availability;

    AnswerFileCallback(HomeworkManager manager, int index, HomeworkManager.LoadCallback callback, RequestManager requestManager,
                       Question question, String path, Semaphore availability) {
        this.manager = manager;
        this.index = index;
        this.callback = callback;
        this.requestManager = requestManager;
        this.question = question;
        this.path = path;
        this.availability = availability;
    }

    @Override
    public void onSuccess(AliyunOssResponse result) {
        // The homework id comes from the manager's current studentHomework; the duration is
        // measured from the local file at path, which is sent together with the stored key and the
        // question's answer.
        requestManager.uploadAnswer(manager.studentHomework.id, question.topicId, question.id, manager.getAudioDuration(path),
                path, result.key, question.answer, new AnswerUploadCallback(manager, index, callback, availability));
    }

    @Override
    public void onProgress(float progress) {
        // Storage progress, a fraction from 0 to 1, fills this answer's slot; AnswerUploadCallback
        // sets it to 1 once the server accepts.
        manager.updateProgress(index, progress, callback);
    }

    @Override
    public void onFailure(BaseException e, Throwable t) {
        // A null exception becomes a generic one so errors always gains an entry, which makes
        // AnswerSubmitTask end the batch unsuccessfully instead of submitting the homework.
        manager.errors.add(e != null ? e : new BaseException(-1, "上传视频失败，请检查网络"));
        // Without this release AnswerSubmitTask would wait forever, as it acquires one permit per
        // answer uninterruptibly.
        availability.release();
    }
}
