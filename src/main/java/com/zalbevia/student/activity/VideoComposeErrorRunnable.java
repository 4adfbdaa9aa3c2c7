/*
 * Posted to the handler when composing throws: it clears submitting and the loading dialog, prints
 * the stack trace, and toasts the exception's message.
 */
package com.zalbevia.student.activity;

import com.zalbevia.student.exception.ServiceException;

class VideoComposeErrorRunnable implements Runnable{
    final VideoComposeRunnable owner;
    final ServiceException error;
    VideoComposeErrorRunnable(VideoComposeRunnable owner_,ServiceException e){
        owner = owner_;
        error =e;
    }
    @Override
    public void run() {
        owner.activity. submitting= false;
        owner.activity. dismissLoadingDialog();
        error. printStackTrace();
        owner.activity.showToast(error.getMessage());
    }
}
