// Stand-in for cn.jpush.android.api.JPushInterface of the JPush Android SDK (not to be had here),
// a plain stand-in of the push service: init/resumePush start it, stopPush stops it (while
// stopped, JPushMessageReceiver drops what reaches it), alias and tag calls answer through their
// callback as the service does on success. A push reaches the app as a broadcast of action
// ACTION_RECEIVE_MESSAGE whose EXTRA_EVENT names what happened (one of the ACTION_* below),
// with the EXTRA_* that event carries. Only the members this app calls, and those names.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Set;

public final class JPushInterface {

    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_NOTIFICATION_DISMISSED = "cn.jpush.android.intent.NOTIFICATION_DISMISSED";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_EVENT = "cn.jpush.android.EVENT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final String TAG = "JPush";

    private static boolean debug;
    private static boolean stopped = true;

    private JPushInterface() {
    }

    public static void init(Context context) {
        stopped = false;
        log("init");
    }

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void resumePush(Context context) {
        stopped = false;
        log("resumePush");
    }

    public static void stopPush(Context context) {
        stopped = true;
        log("stopPush");
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    /** Answers on the main thread with code 0, as the service does when alias and tags are set. */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        log("setAliasAndTags alias=" + alias + " tags=" + tags);
        // Always code 0, even with no network. The SDK reports failures through this callback with
        // a non-zero code.
        new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, alias, tags));
    }

    /** Logs what the service does while in debug mode. */
    private static void log(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }
}
