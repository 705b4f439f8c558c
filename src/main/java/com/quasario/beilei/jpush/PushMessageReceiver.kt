/*
 * Receives JPush callbacks, of which only a tap on a notification does any work; the other
 * overrides are empty, and onMessage only calls the superclass. On a tap, the login flag in the
 * default MMKV store is checked first. Then the notification extras are parsed with Gson into
 * JpushExtras, and pushType picks the screen to open. Before that choice, a refresh_unread event
 * is posted on LiveEventBus whenever parsing yields an object, so its observers are signalled even
 * when no screen matches.
 */
package com.quasario.beilei.jpush

import android.content.Context
import android.content.Intent

import cn.jpush.android.api.CmdMessage
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver

import com.quasario.beilei.view.home.ApplyInActivity
import com.quasario.beilei.view.message.MyQuestionActivity
import com.quasario.beilei.view.message.NoticeActivity
import com.quasario.beilei.view.message.XKActivity
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mmkv.MMKV

class PushMessageReceiver:JPushMessageReceiver() {
    override fun onAliasOperatorResult(context: Context, jPushMessage: JPushMessage?) {
    }

    override fun onCheckTagOperatorResult(context: Context, jPushMessage: JPushMessage?) {
    }

    override fun onCommandResult(context: Context, cmdMessage: CmdMessage) {
    }

    override fun onConnected(context: Context, isConnected: Boolean) {
    }

    override fun onMessage(context: Context, customMessage: CustomMessage) {
        super.onMessage(context, customMessage)

    }

    override fun onMobileNumberOperatorResult(context: Context, jPushMessage: JPushMessage?) {
    }

    override fun onMultiActionClicked(context: Context, intent: Intent) {
    }

    override fun onNotificationSettingsCheck(context: Context, isOn: Boolean, source: Int) {
    }

    override fun onNotifyMessageArrived(context: Context, message: NotificationMessage) {
    }

    /**
     * 通知被点击时
     */
    override fun onNotifyMessageOpened(context: Context, message: NotificationMessage) {
        val mmkv = MMKV.defaultMMKV()
        // A missing key reads as false, so a tap made while logged out, or before any login was
        // stored, opens nothing.
        var isLogin = mmkv!!.decodeBool("is_Login", false)
        if (!isLogin){
            return
        }

        try {
            // Null or blank extras become an empty string, and Gson returns null for empty input,
            // so such a tap skips the block below.
            val notificationExtras = if(message.notificationExtras.isNullOrBlank()) "" else message.notificationExtras

            // If the JSON has no pushType field, the generated no-argument constructor leaves it
            // at 0, which matches no branch. Malformed JSON throws and ends in the catch below.
            val jpushExtras = Gson().fromJson(notificationExtras, JpushExtras::class.java)

            if (jpushExtras != null){
                // This is posted before the type check, so an unknown pushType such as 0 still
                // sends the event.
                LiveEventBus.get<String>("refresh_unread").post("")
                when(jpushExtras.pushType){
                    1 -> {
                        //通知
                        var intent = Intent(context, NoticeActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                        // Starting an activity from a receiver's context, which is not an
                        // Activity, requires FLAG_ACTIVITY_NEW_TASK.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        intent.putExtra("type",1)
                        context.startActivity(intent)
                    }
                    2 -> {
                        //质询
                        var intent = Intent(context, MyQuestionActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        context.startActivity(intent)
                    }
                    3 -> {
                        //申请
                        var intent = Intent(context, ApplyInActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        context.startActivity(intent)
                    }
                    4 -> {
                        //小康宝
                        var intent = Intent(context, XKActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        intent.putExtra("index",2)
                        context.startActivity(intent)
                    }

                }

            }
        }catch (e:Exception){

        }

    }

    override fun onNotifyMessageDismiss(context: Context, message: NotificationMessage) {
    }

    override fun onRegister(context: Context, registrationId: String) {

    }

    override fun onTagOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
    }
}
