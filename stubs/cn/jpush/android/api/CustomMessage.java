// Stand-in for cn.jpush.android.api.CustomMessage of the JPush Android SDK: a custom (in-app) message pushed to the app.
// The app reads none of its members.
package cn.jpush.android.api;

public class CustomMessage {
}
