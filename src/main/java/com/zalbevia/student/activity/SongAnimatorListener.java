/*
 * Copies each animated value of the cover animator into the activity's coverRotation.
 */
package com.zalbevia.student.activity;

import android.animation.ValueAnimator;

/**
 * 封面图片动画监听事件
 *
 */
class SongAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    final SongActivity activity;

    SongAnimatorListener(SongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast requires an animator producing Float values; any other type throws
        // ClassCastException.
        activity.coverRotation = (Float) animation.getAnimatedValue();
    }
}
