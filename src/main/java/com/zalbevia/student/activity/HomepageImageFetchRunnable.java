/*
 * When run, asks the request manager for the homepage image. The response callback gets this
 * runnable so it can reach the main activity.
 */
package com.zalbevia.student.activity;

class HomepageImageFetchRunnable implements Runnable {

    final MainActivity activity;

    HomepageImageFetchRunnable(MainActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        activity.requestManager.fetchHomepageImage(new HomepageImageResponseCallback(this));
    }
}
