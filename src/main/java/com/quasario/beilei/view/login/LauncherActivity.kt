/*
 * Splash screen that sends the user on after a 2000 ms delay. With the stored login flag set, it
 * fetches user info and then logs in to Tencent IM. If both succeed it opens MainActivity. Any
 * failure along that chain, or a logged-out flag, leads to LoginActivity. A "relogin" event
 * received while this screen is alive also clears local data and goes to login.
 */
package com.quasario.beilei.view.login

import android.content.Intent
import android.util.Log
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseNoTitleActivity
import com.quasario.beilei.bean.mine.UserInfoBean
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.utils.AppUtils
import com.quasario.beilei.view.MainActivity
import com.quasario.beilei.vm.MainViewModel
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack

/**
 * * @Description: 启动页
 */
class LauncherActivity : BaseNoTitleActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_launcher
    }

    /**
     * Created in initView, before the delayed callback that uses it can run.
     */
    lateinit var vm: MainViewModel
    override fun initView() {
        vm = MainViewModel()
        ImmersionBar.with(this)
            .fullScreen(true)
            .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)  //隐藏状态栏
            .keyboardEnable(true)
            .navigationBarWithKitkatEnable(false)
            .init()
        findViewById<ImageView>(R.id.iv_img).postDelayed({
            // An unset flag decodes as false and takes the logged-out branch. That branch clears
            // local data before opening login.
            if (MMKV.defaultMMKV()!!.decodeBool("is_Login", false)) {
                getUserInfo()
            } else {
                AppUtils.clearDB()
                startActivity(Intent(this@LauncherActivity, LoginActivity::class.java))
                finish()
            }
        }, 2000)

        // Observed with this activity as the lifecycle owner, so the handler is tied to this
        // screen's lifetime. It repeats the logged-out path.
        LiveEventBus.get("relogin", String::class.java).observe(this, Observer {
            AppUtils.clearDB()
            startActivity(Intent(this@LauncherActivity, LoginActivity::class.java))
            finish()
        })
    }

    private fun getUserInfo() {
        // IM login starts only after user info loads. An error clears local data and returns to
        // login instead.
        vm.userInfo(this, object : ResultCallBack<BaseDataResponse<UserInfoBean>>() {
            override fun onSuccess(t: BaseDataResponse<UserInfoBean>) {
                super.onSuccess(t)
                loginIM()
            }

            override fun onErr(msg: String?) {
                super.onErr(msg)
                AppUtils.clearDB()
                startActivity(Intent(this@LauncherActivity, LoginActivity::class.java))
                finish()
            }
        })
    }

    //登录腾讯IM
    private fun loginIM() {
        // The IM credentials come from MMKV under "user_id" and "user_sign". A missing entry is
        // passed as the empty-string default.
        TUIKit.login(
            MMKV.defaultMMKV()?.decodeString("user_id", ""),
            MMKV.defaultMMKV()?.decodeString("user_sign", ""),
            object : IUIKitCallBack {
                override fun onSuccess(data: Any?) {
                    startActivity(Intent(this@LauncherActivity, MainActivity::class.java))
                    finish()
                }

                override fun onError(module: String?, errCode: Int, errMsg: String?) {
                    startActivity(Intent(this@LauncherActivity, LoginActivity::class.java))
                    // Resetting the flag makes the next launch take the logged-out branch. Unlike
                    // the other failure paths, this one does not call AppUtils.clearDB.
                    MMKV.defaultMMKV()?.encode("is_Login", false)
                    finish()
                    Log.e(
                        "LoginActivity loginIM ",
                        "IM登录失败 $errCode , $errMsg  , $module"
                    )
                }

            })
    }

    override fun initEvent() {

    }
}
