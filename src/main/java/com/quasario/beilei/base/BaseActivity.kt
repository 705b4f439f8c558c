/*
 * Base for the app's activities: it sets the content view from a subclass layout, records the
 * activity in MyApplication's list and registers a TUIKit IM listener, undoing both on destroy.
 * onCreate calls the subclass hooks in a fixed order. When IM reports a forced offline, the
 * activity shows a dialog that cannot be dismissed; its buttons either quit the app or return to
 * login, and both first clear the local database and finish every tracked activity. An expired
 * user signature goes straight to login.
 */
package com.quasario.beilei.base

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.quasario.beilei.MyApplication
import com.quasario.beilei.R
import com.quasario.beilei.utils.AppUtils
import com.quasario.beilei.utils.MyToastUtils
import com.quasario.beilei.view.login.LoginActivity
import com.quasario.beilei.weight.MyDialog
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IMEventListener

abstract class BaseActivity : AppCompatActivity(){
    private var imEventListener: IMEventListener? = null
    abstract fun getParentLayoutId():Int
    abstract fun initParentView()
    abstract fun initEvent()

    /**
     * Subclasses can rely on the content view being set and the activity being tracked before
     * initParentView runs, and on the IM listener existing before initEvent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getParentLayoutId())
        MyApplication.addActivities(this)
        initParentView()
        initIMListener()
        initEvent()
    }

    override fun onDestroy() {
        // Unregistering here keeps TUIKit from calling a listener that still refers to this
        // destroyed activity.
        imEventListener?.let { TUIKit.removeIMEventListener(it) }
        imEventListener = null
        MyApplication.removeActivity(this)
        super.onDestroy()
    }

    fun offline(){
        // A dialog cannot be shown on a window that is being torn down, so a destroyed or
        // finishing activity ignores the offline event.
        if(isDestroyed||isFinishing){
            return
        }
        val inflate = layoutInflater.inflate(R.layout.dialog_force_offline, null)
        val myCenterDialog = MyDialog.myCenterDialog(this, inflate)
        // Neither back nor an outside tap closes the dialog, so the user must pick one of its two
        // buttons.
        myCenterDialog.setCancelable(false)
        myCenterDialog.setCanceledOnTouchOutside(false)
        // Quit path: clear stored data and finish all screens, then exit ends the process.
        inflate.findViewById<View>(R.id.tv_cancel).setOnClickListener{
            AppUtils.clearDB()
            MyApplication.finishAll()
            MyApplication.exit()
        }
        inflate.findViewById<View>(R.id.tv_confirm).setOnClickListener{
            AppUtils.clearDB()
            MyApplication.finishAll()
            val intent = Intent(this, LoginActivity::class.java)
            // FLAG_ACTIVITY_CLEAR_TASK only works together with FLAG_ACTIVITY_NEW_TASK, so login
            // starts as the sole activity of a fresh task.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            finish()
        }
    }

    private fun initIMListener() {
        // Each BaseActivity adds its own listener on create and removes it on destroy, so one IM
        // event may be handled by every live activity.
        imEventListener = object : IMEventListener() {
            override fun onNewMessage(v2TIMMessage: V2TIMMessage?) {
                super.onNewMessage(v2TIMMessage)
            }

            // Unlike a forced offline, an expired signature shows a toast and moves to login
            // without asking and without clearing the database.
            override fun onUserSigExpired() {
                super.onUserSigExpired()
                MyToastUtils.commonToast("登录过期")
                MyApplication.finishAll()
                val intent = Intent(this@BaseActivity, LoginActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                finish()
            }

            override fun onConnected() {
                super.onConnected()
            }

            override fun onWifiNeedAuth(name: String?) {
                super.onWifiNeedAuth(name)
            }

            // The forced offline is handed to offline(), which asks the user through a dialog
            // instead of leaving at once.
            override fun onForceOffline() {
                super.onForceOffline()
                offline()
            }

            override fun onDisconnected(code: Int, desc: String?) {
                super.onDisconnected(code, desc)
            }

            override fun onRefreshConversation(conversations: List<V2TIMConversation>?) {
                super.onRefreshConversation(conversations)
            }

        }
        TUIKit.addIMEventListener(imEventListener)
    }
}
