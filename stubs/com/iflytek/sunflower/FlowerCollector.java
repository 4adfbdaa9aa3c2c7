/*
 * Stand-in for the speech vendor's usage statistics (com.iflytek.sunflower.FlowerCollector), written for
 * running the app here; not the vendor's code. Nothing is collected or sent.
 */
package com.iflytek.sunflower;

import android.content.Context;

public class FlowerCollector {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}
