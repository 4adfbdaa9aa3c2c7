package com.zalbevia.student.manager;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Runs one frame animation at a time on an ImageView (a playing or recording icon). Starting
 * another stops the previous one, which gets its still image back.
 */
public class AnimationHelper {

    private static AnimationHelper instance;

    private ImageView view;
    private int staticRes;

    public static synchronized AnimationHelper getInstance() {
        if (instance == null) {
            instance = new AnimationHelper();
        }
        return instance;
    }

    /**
     * Shows animRes on the view and starts it; staticRes is the image it gets back on stop.
     */
    public void startAnimation(ImageView view, int staticRes, int animRes) {
        stopAnimation();
        if (view == null) return;
        this.view = view;
        this.staticRes = staticRes;
        view.setImageResource(animRes);
        Drawable drawable = view.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    /**
     * Stops the running animation and restores its view's still image.
     */
    public void stopAnimation() {
        if (view != null) {
            ImageView current = view;
            clear();
            current.setImageResource(staticRes);
        }
    }

    /**
     * Stops the running animation and forgets it, leaving its view's image as it is.
     */
    public void clear() {
        if (view != null) {
            Drawable drawable = view.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }
            view = null;
        }
    }

    /**
     * Like clear(), only when the animation runs on this view.
     */
    public void clear(ImageView view) {
        if (view != null && view == this.view) {
            clear();
        }
    }
}
