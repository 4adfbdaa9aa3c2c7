/*
 * Stand-in for the video player library's helpers (com.google.android.exoplayer.util.Util), written for
 * running the app here; not the library's code. Only the user agent the app builds is provided.
 */
package com.google.android.exoplayer.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class Util {

    private Util() {
    }

    /**
     * "appName/version (Linux;Android release)", version from the app's package info ("?" if unknown).
     */
    public static String getUserAgent(Context context, String appName) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = null;
        }
        return appName + "/" + (version != null ? version : "?") + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
