// Stand-in for cn.jpush.android.api.JPushMessage of the JPush Android SDK: the result of an alias or tag operation.
// The app reads none of its members.
package cn.jpush.android.api;

public class JPushMessage {
}
