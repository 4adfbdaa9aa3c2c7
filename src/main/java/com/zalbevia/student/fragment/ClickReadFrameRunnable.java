package com.zalbevia.student.fragment;

/**
 * Redraws the current question's frame once a new page is laid out.
 */
class ClickReadFrameRunnable implements Runnable {

    final ClickReadFragment fragment;

    ClickReadFrameRunnable(ClickReadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshPage(true);
    }
}
