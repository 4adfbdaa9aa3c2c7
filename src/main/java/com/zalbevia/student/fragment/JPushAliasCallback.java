package com.zalbevia.student.fragment;

import android.util.Log;

import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

/**
 * Result of registering the student id as push alias; only logged.
 */
class JPushAliasCallback implements TagAliasCallback {
    final StudentInfoCallback callback;

    JPushAliasCallback(StudentInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void gotResult(int code, String alias, Set<String> tags) {
        Log.d("JPush", "setAlias " + alias + " -> " + code);
    }
}
