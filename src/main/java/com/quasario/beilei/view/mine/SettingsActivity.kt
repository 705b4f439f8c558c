/*
 * Builds the settings screen. initView shows whether notifications are enabled and asks
 * VersionViewModel for the latest version. initEvent wires each row to another screen, a cache
 * clear, the system notification settings, or logout. The version row starts disabled; getVersion
 * enables it only when the server reports a higher version code, and tapping it opens
 * AppUpdateActivity with the stored versionInfo. Coming back from the notification settings
 * triggers onActivityResult, which re-reads the notification state to refresh the switch icon.
 */
package com.quasario.beilei.view.mine

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.provider.Settings
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.bean.mine.VersionBean
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.utils.AppUtils
import com.quasario.beilei.utils.GlideCacheUtil
import com.quasario.beilei.utils.MyToastUtils
import com.quasario.beilei.view.WebActivity
import com.quasario.beilei.vm.mine.VersionViewModel
import com.quasario.beilei.MyApplication
import com.quasario.beilei.view.login.LoginActivity

import cn.jpush.android.api.JPushInterface

import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack

import java.io.Serializable

class SettingsActivity : BaseTitleActivity() {
    /**
     * Last read notification permission state, which decides the switch icon.
     */
    private var isMessage = false
    /**
     * Set only by getVersion when the response carries data; while it is null, tapping the version
     * row does nothing.
     */
    var versionInfo: VersionBean? = null
    lateinit var vm: VersionViewModel

    override fun getLayoutId() = R.layout.activity_settings

    override fun initView() {
        setOnTitle("系统设置")
        val layoutVersion = findViewById<LinearLayout>(R.id.layout_version)
        // Stays disabled until getVersion finds a newer version code.
        layoutVersion.isEnabled = false
        isMessage = AppUtils.isNotificationEnabled(this@SettingsActivity)
        if (isMessage) {
            findViewById<ImageView>(R.id.iv_switch).setImageResource(R.mipmap.icon_switch_open)
        } else {
            findViewById<ImageView>(R.id.iv_switch).setImageResource(R.mipmap.icon_switch_close)
        }
        // Must be assigned before getVersion, which calls vm.init.
        vm = VersionViewModel()
        getVersion()
    }

    override fun initEvent() {
        findViewById<TextView>(R.id.tv_account_security).setOnClickListener {
            startActivity(Intent(this@SettingsActivity, AccountSecurityActivity::class.java))
        }
        findViewById<TextView>(R.id.tv_clear_cache).setOnClickListener {
            // The cache size is read before clearing, so the toast reports the amount removed.
            MyToastUtils.commonToast("已清除" + GlideCacheUtil.getInstance().getCacheSize(this) + "缓存")
            GlideCacheUtil.getInstance().clearImageAllCache(this)
        }
        findViewById<RelativeLayout>(R.id.layout_message).setOnClickListener { gotoSet() }
        findViewById<LinearLayout>(R.id.layout_version).setOnClickListener {
            if (versionInfo == null) return@setOnClickListener
            startActivity(Intent(this@SettingsActivity, AppUpdateActivity::class.java).putExtra("version", versionInfo as Serializable?))
        }
        findViewById<TextView>(R.id.tv_about).setOnClickListener {
            startActivity(Intent(this@SettingsActivity, WebActivity::class.java).putExtra("type", 3).putExtra("title", "关于我们"))
        }
        findViewById<TextView>(R.id.tv_feedback).setOnClickListener {
            startActivity(Intent(this@SettingsActivity, FeedbackActivity::class.java))
        }
        findViewById<TextView>(R.id.tv_user_agreement).setOnClickListener {
            startActivity(Intent(this@SettingsActivity, WebActivity::class.java).putExtra("type", 1).putExtra("title", "用户协议"))
        }
        findViewById<TextView>(R.id.tv_privacy_agreement).setOnClickListener {
            startActivity(Intent(this@SettingsActivity, WebActivity::class.java).putExtra("type", 2).putExtra("title", "隐私政策"))
        }
        findViewById<TextView>(R.id.tv_logout).setOnClickListener {
            //登出
            TUIKit.logout(object : IUIKitCallBack {
                // Success and error run the same teardown, so the user is logged out locally even
                // when the IM logout fails.
                override fun onSuccess(data: Any?) {
                    // Order: the IM kit is released, local data cleared and push stopped before
                    // all activities close and LoginActivity starts.
                    TUIKit.unInit()
                    AppUtils.clearDB()
                    JPushInterface.stopPush(this@SettingsActivity)
                    MyApplication.finishAll()
                    val i = Intent(this@SettingsActivity, LoginActivity::class.java)
                    i.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                    i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(i)
                    finish()
                }

                override fun onError(module: String?, errCode: Int, errMsg: String?) {
                    TUIKit.unInit()
                    AppUtils.clearDB()
                    JPushInterface.stopPush(this@SettingsActivity)
                    MyApplication.finishAll()
                    val i = Intent(this@SettingsActivity, LoginActivity::class.java)
                    i.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                    i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(i)
                    finish()
                }
            })
        }
    }

    /**
     * Opens the system page for this app's notifications, choosing the intent form by SDK level;
     * request code 1 brings control back to onActivityResult.
     */
    private fun gotoSet() {
        val intent = Intent()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //这种方案适用于 API 26, 即8.0（含8.0）以上可以用
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //这种方案适用于 API21——25，即 5.0——7.1 之间的版本可以使用
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            // Below O, the package and uid are passed under these literal extra keys instead of
            // EXTRA_APP_PACKAGE.
            intent.putExtra("app_package", packageName)
            intent.putExtra("app_uid", applicationInfo.uid)
        } else {
            //其他低版本或者4.4以下
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", packageName, null)
        }

        startActivityForResult(intent, 1)
    }

    /**
     * Requests version info with type=1. The label first shows the installed version name and is
     * replaced only if the response holds a usable versionCode.
     */
    private fun getVersion() {
        val map = HashMap<String, String>()
        map["type"] = "1"
        vm.init(this, map, object : ResultCallBack<BaseDataResponse<VersionBean>>() {
            override fun onSuccess(t: BaseDataResponse<VersionBean>) {
                super.onSuccess(t)
                val versionNow = AppUtils.getAppVersionName(this@SettingsActivity)
                findViewById<TextView>(R.id.tv_version).text = "已是最新版本$versionNow"
                if (t.data == null) return
                versionInfo = t.data
                // versionCode is read as "code,name"; for example, "120,1.2.0" gives code 120 and
                // display name 1.2.0. Any other number of parts leaves the default label.
                val newVersion = versionInfo?.versionCode?.split(",")
                if (newVersion != null && newVersion.size == 2) {
                    try {
                        // A non-numeric code throws here and is caught, leaving the label as set
                        // above.
                        val appNewCode = newVersion[0].toLong()
                        val appNowCode = AppUtils.getAppVersionCode(this@SettingsActivity).toLong()
                        // Example: installed 118 against server 120 shows the new-version text and
                        // enables the row; an installed code of 120 or higher keeps the row
                        // disabled.
                        if (appNowCode >= appNewCode) {
                            findViewById<TextView>(R.id.tv_version).text = "已是最新版本${newVersion[1]}"
                            return
                        } else {
                            findViewById<TextView>(R.id.tv_version).text = "发现新版本${newVersion[1]}"
                            val layoutVersion = findViewById<LinearLayout>(R.id.layout_version)
                            layoutVersion.isEnabled = true
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs for any request code and waits 2000 ms before re-reading the notification state and
        // updating the switch icon.
        Handler().postDelayed({
            isMessage = AppUtils.isNotificationEnabled(this@SettingsActivity)
            if (isMessage) {
                findViewById<ImageView>(R.id.iv_switch).setImageResource(R.mipmap.icon_switch_open)
            } else {
                findViewById<ImageView>(R.id.iv_switch).setImageResource(R.mipmap.icon_switch_close)
            }
        }, 2000)
    }

}
