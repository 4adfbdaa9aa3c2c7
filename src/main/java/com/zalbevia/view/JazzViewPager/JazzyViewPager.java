/*
 * Adds a selectable page transformer to ViewPager. ZoomIn is the only effect; any other value,
 * null included, removes the transformer.
 */
package com.zalbevia.view.JazzViewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ViewPager with a page transition effect.
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        // Pages shrink and fade as they move away from the centre.
        ZoomIn
    }

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        setPageTransformer(false, effect == TransitionEffect.ZoomIn ? new ZoomInTransformer() : null);
    }

    static class ZoomInTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;
        private static final float MIN_ALPHA = 0.5f;

        @Override
        public void transformPage(View page, float position) {
            // position is 0 for the centred page and ±1 one page away; clamping makes farther
            // pages look like the nearest off-screen ones.
            float distance = Math.min(1f, Math.abs(position));
            // Linear blend: distance 0 gives scale 1, distance 1 gives 0.85, and half a page gives
            // 0.925. Alpha falls from 1 to 0.5 in the same way.
            float scale = MIN_SCALE + (1f - MIN_SCALE) * (1f - distance);
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setAlpha(MIN_ALPHA + (1f - MIN_ALPHA) * (1f - distance));
        }
    }
}
