package com.zalbevia.student.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

/**
 * App facts and folders: first launch, version, the storage folder with its record/, download/
 * and image/ folders (created on demand), and the cache made of downloads and images.
 */
public class AppInfoUtil {

    private static final String PREFS = "app_info";
    private static final String KEY_GUIDE_SHOWN = "guide_shown";

    /**
     * True until the user guide has been shown once.
     */
    public static boolean isFirstLaunch(Context context) {
        return !context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_GUIDE_SHOWN, false);
    }

    public static void markGuideShown(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_GUIDE_SHOWN, true).commit();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    @SuppressWarnings("deprecation")
    public static int getBuildNumber(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    public static boolean isDebugBuild(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The app's folder on external storage, ending with "/".
     */
    public static String getStorageDir() {
        return dir(new File(Environment.getExternalStorageDirectory(), "zalbevia/student"));
    }

    /**
     * Where answers are recorded.
     */
    public static String getRecordDir() {
        return dir(new File(getStorageDir(), "record"));
    }

    /**
     * Where homework and book media are downloaded.
     */
    public static String getDownloadDir() {
        return dir(new File(getStorageDir(), "download"));
    }

    /**
     * Where ImageLoader keeps downloaded images.
     */
    static String getImageDir() {
        return dir(new File(getStorageDir(), "image"));
    }

    /**
     * Size of the downloads and images, as text such as "12.5M".
     */
    public static String getCacheSize() {
        long size = sizeOf(new File(getDownloadDir())) + sizeOf(new File(getImageDir()));
        DecimalFormat format = new DecimalFormat("0.0");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024.0) + "K";
        }
        return format.format(size / (1024.0 * 1024.0)) + "M";
    }

    /**
     * Deletes the downloads, images and the app's cache folder. Downloaded lessons and the start-up
     * ad are forgotten too, so they are fetched again.
     */
    public static void clearCache(Context context) {
        deleteContents(new File(getDownloadDir()));
        deleteContents(new File(getImageDir()));
        deleteContents(context.getCacheDir());
        DbManager.getInstance(context).clearLessons();
        UserManager.getInstance(context).setHomepageImage(null);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static String dir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/";
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null) return;
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }
}
