/*
 * Stand-in for the push client's alias/tag result callback (cn.jpush.android.api.TagAliasCallback), written
 * for running the app here; not the vendor's code. code 0 means the alias was set.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
