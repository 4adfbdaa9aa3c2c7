/*
 * When run, redraws the dubbing page by calling refreshPage(true).
 */
package com.zalbevia.student.activity;

class DubStartRunnable implements Runnable {

    final HwDubActivity activity;

    DubStartRunnable(HwDubActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        activity.refreshPage(true);
    }
}
