/*
 * Stand-in for the push client's entry point (cn.jpush.android.api.JPushInterface), written for running
 * the app here; it is not the vendor's code. There is no push service: an alias is reported as set, and
 * the action/extra names are those the app's push receiver reads (a test or the device shell broadcasts
 * them to deliver a push).
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {

    /** Broadcast action when a push arrives and its notification is shown. */
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";

    /** Broadcast action when the user opens a push notification. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    /** Extras of a push broadcast: the shown text, the custom message and the app's JSON payload. */
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    /** Page statistics of the push client; nothing is collected. */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /**
     * Tags this device with alias; the callback hears code 0 (set) on the main thread.
     */
    public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new AliasResult(callback, newAlias));
        }
    }

    static final class AliasResult implements Runnable {

        final TagAliasCallback callback;
        final String alias;

        AliasResult(TagAliasCallback callback, String alias) {
            this.callback = callback;
            this.alias = alias;
        }

        @Override
        public void run() {
            callback.gotResult(0, alias, null);
        }
    }
}
