package com.zalbevia.student.activity;

/**
 * Runs on the UI handler once the cache is cleared: restores the row with the new size.
 */
class AboutClearCacheDoneTask implements Runnable {

    final AboutClearCacheTask task;

    AboutClearCacheDoneTask(AboutClearCacheTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // The screen may have been closed while the cache was cleared.
        if (task.activity.isActive) {
            task.activity.initItems();
        }
    }
}
