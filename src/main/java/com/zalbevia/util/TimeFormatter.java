/*
 * Formats a playback position as clock text, reads today's weekday from the default calendar, and
 * copies one file over another. The methods share no state. copyFile opens the source before it
 * touches the destination, so a missing source leaves the target as it was.
 */
package com.zalbevia.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Locale;

/**
 * Clock texts for playback positions, the weekday, and a file copy.
 */
public class TimeFormatter {

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String format(long ms) {
        // A negative input counts as zero, and integer division drops the leftover milliseconds,
        // so 61999 ms becomes 61 s.
        long seconds = Math.max(ms, 0) / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            // seconds / 60 % 60 keeps only the minutes within the hour: 3725000 ms is 3725 s,
            // which gives "1:02:05".
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        // Below one hour the minutes are not wrapped, so the largest text here is "59:59".
        // Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Today's weekday, 1 = Sunday ... 7 = Saturday.
     */
    public static int getWeekday() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Copies src over dst; false if it failed.
     */
    public static boolean copyFile(String src, String dst) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            File target = new File(dst);
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            // FileOutputStream truncates an existing dst, so a copy that fails part way leaves a
            // partly written file.
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both streams are closed after success and after failure alike; close skips a stream
            // that was never opened.
            close(in);
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
