// Stand-in for cn.jpush.android.api.TagAliasCallback of the JPush Android SDK: the answer to
// setAliasAndTags (code 0 on success).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
