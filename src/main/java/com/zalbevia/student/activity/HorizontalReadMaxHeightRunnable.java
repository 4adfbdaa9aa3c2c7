/*
 * Caps the question text's height at one fifth of the default display height, using integer
 * division; for example, 1920 px gives 384 px.
 */
package com.zalbevia.student.activity;

class HorizontalReadMaxHeightRunnable implements Runnable {
    final HorizontalReadActivity activity;


    HorizontalReadMaxHeightRunnable(HorizontalReadActivity horizontalReadActivity) {
        this.activity = horizontalReadActivity;
    }

    @Override
    public void run() {
        activity.questionText.setMaxHeight(activity.windowManager.getDefaultDisplay().getHeight() / 5);
    }
}
