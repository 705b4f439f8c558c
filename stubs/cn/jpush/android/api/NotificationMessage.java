// Stand-in for cn.jpush.android.api.NotificationMessage of the JPush Android SDK: a notification
// pushed to the app, with its extras (JSON). Only the member this app reads.
package cn.jpush.android.api;

public class NotificationMessage {

    public String notificationExtras;
}
