/*
 * Reports a failed dub video composition on the handler's thread. It clears the activity's
 * submitting flag, closes the loading dialog, prints the stack trace and shows the exception
 * message as a toast.
 */
package com.zalbevia.student.activity;

import com.zalbevia.student.exception.ServiceException;

class DubErrorRunnable implements Runnable {

    final DubVideoGenerateRunnable parent;
    final ServiceException exception;

    DubErrorRunnable(DubVideoGenerateRunnable p, ServiceException e) {
        parent = p;
        exception = e;
    }

    @Override
    public void run() {
        parent.activity.submitting = false;
        parent.activity.dismissLoadingDialog();
        exception.printStackTrace();
        parent.activity.showToast(exception.getMessage());
    }
}
