// Stand-in for cn.jpush.android.api.CmdMessage of the JPush Android SDK: the result of a command.
// The app reads none of its members.
package cn.jpush.android.api;

public class CmdMessage {
}
