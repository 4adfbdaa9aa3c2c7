package com.zalbevia.student.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalbevia.student.activity.LoginActivity;
import com.zalbevia.student.activity.TabActivity;
import com.zalbevia.student.receiver.vo.BasePushResponse;
import com.zalbevia.util.JsonUtil;

/**
 * Keeps the last opened push notification until a screen shows it. It is stored in preferences,
 * because a tap on the notification may start the process anew.
 */
public class PushCache {

    private static final String PREFS = "push_cache";
    private static final String KEY_PUSH = "pending_push";

    public static BasePushResponse getPendingPush(Context context) {
        String json = prefs(context).getString(KEY_PUSH, null);
        if (json == null) return null;
        try {
            return JsonUtil.fromJson(json, BasePushResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * null clears the pending push.
     */
    public static void setPendingPush(Context context, BasePushResponse response) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (response == null) {
            editor.remove(KEY_PUSH);
        } else {
            editor.putString(KEY_PUSH, JsonUtil.toJson(response));
        }
        editor.commit();
    }

    /**
     * Keeps the push for the next screen that resumes and opens the app: the tab screen when
     * logged in, else the login screen. A push that could not be parsed only opens the app.
     */
    public static void handleNotificationOpened(Context context, BasePushResponse response) {
        if (response != null) {
            setPendingPush(context, response);
        }
        if (UserManager.getInstance(context.getApplicationContext()).isLoggedIn()) {
            TabActivity.startNewTask(context);
        } else {
            LoginActivity.start(context);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
