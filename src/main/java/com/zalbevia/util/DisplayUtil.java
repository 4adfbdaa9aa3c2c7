package com.zalbevia.util;

import android.content.Context;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Screen units, click throttling and coloured text.
 */
public class DisplayUtil {

    // Clicks closer together than this are dropped.
    private static final long FAST_CLICK_INTERVAL = 500;

    private static long lastClickTime = -FAST_CLICK_INTERVAL;

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * True when this click comes too soon after the last accepted one (any button); the caller
     * drops it. An accepted click restarts the interval.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * The whole text in the given colour.
     */
    public static CharSequence colorText(String text, int color) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
