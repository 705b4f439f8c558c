/*
 * Application subclass that sets up the app's libraries once at process start, pins resources to a
 * default configuration, and keeps a process-wide list of open activities. onCreate initialises
 * toasts, MMKV storage, TUIKit, JPush, LiveEventBus, the global SmartRefreshLayout header and
 * footer with their label texts, Umeng and WeChat sharing. getResources resets the configuration
 * on every call, and onConfigurationChanged relies on that to undo font-scale changes.
 * BaseActivity fills and empties the companion list, and finishAll and exit walk it to close every
 * tracked screen.
 */
package com.quasario.beilei

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources

import cn.jpush.android.api.JPushInterface

import com.hjq.toast.ToastUtils
import com.hjq.toast.style.ToastBlackStyle
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tim.uikit.TUIKit
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig

import java.util.LinkedList

import kotlin.system.exitProcess

class MyApplication:Application(){
    override fun onCreate() {
        super.onCreate()
        ToastUtils.init(this, ToastBlackStyle(this))

        MMKV.initialize(this)

        TUIKit.init(this,0,TUIKit.getConfigs())

        //初始化
        JPushInterface.init(this);
        //调试模式. 可以设置为false
        JPushInterface.setDebugMode(true);

        LiveEventBus.config()

        // 设置全局的Header创建监听器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context: Context, layout: RefreshLayout ->
            //经典样式 Header，不显示上次刷新时间
            val header = ClassicsHeader(context)
            header.setEnableLastTime(false)
            header
        }

        //设置全局的footer创建监听
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context: Context, layout: RefreshLayout ->
            ClassicsFooter(context)
        }

        //定义下拉刷新的文字显示
        ClassicsHeader.REFRESH_HEADER_PULLING = "下拉可以刷新"
        ClassicsHeader.REFRESH_HEADER_REFRESHING = "正在刷新数据"
        ClassicsHeader.REFRESH_HEADER_RELEASE = "松开立即刷新"
        ClassicsHeader.REFRESH_HEADER_LOADING = ""
        ClassicsHeader.REFRESH_HEADER_FINISH = "刷新完成"
        ClassicsHeader.REFRESH_HEADER_FAILED = ""

        //定义加载的文字显示
        ClassicsFooter.REFRESH_FOOTER_LOADING = "正在加载数据"
        ClassicsFooter.REFRESH_FOOTER_NOTHING = "已经全部加载完毕"
        ClassicsFooter.REFRESH_FOOTER_PULLING = ""
        ClassicsFooter.REFRESH_FOOTER_RELEASE = ""
        ClassicsFooter.REFRESH_FOOTER_REFRESHING = ""
        ClassicsFooter.REFRESH_FOOTER_FINISH = "加载完成"
        ClassicsFooter.REFRESH_FOOTER_FAILED = ""

        //初始化友盟SDK
        UMConfigure.init(this, "YOUR_UMENG_APPKEY",
            "umeng", UMConfigure.DEVICE_TYPE_PHONE, null);

        //初始化微信分享配置
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setWXFileProvider("com.tencent.sample2.fileprovider");

    }

    /**
     * Overwrites the base resources' configuration with a fresh default one on every call, not
     * once. A default configuration has fontScale 1, so text sizes do not follow the system
     * font-size setting.
     */
    override fun getResources(): Resources {
        val resources: Resources = super.getResources()
        val config = Configuration()
        config.setToDefaults() //设置默认
        resources.updateConfiguration(config, resources.displayMetrics)
        return resources
    }

    /**
     * When the system reports a font scale other than 1, reading resources runs getResources above
     * and resets the scale before the change is passed on.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        if (newConfig.fontScale != 1f) { //非默认值
            resources
        }
        super.onConfigurationChanged(newConfig)
    }

    companion object{
        /**
         * Activities are added on create and removed on destroy (or through finishActivity), so the
         * list holds only live ones.
         */
        private var activities: MutableList<Activity> = LinkedList()

        /**
         * Called from BaseActivity.onCreate. An activity added twice appears twice, and each
         * remove drops only one entry.
         */
        fun addActivities(activity: Activity){
            activities.add(activity)
        }

        fun removeActivity(activity: Activity){
            activities.remove(activity)
        }

        /**
         * Removes the activity before finishing it, so the later removeActivity call from
         * onDestroy finds nothing left to remove.
         */
        fun finishActivity(activity: Activity){
            activities.remove(activity)
            activity.finish()
        }

        /**
         * Finishes every tracked activity, then ends the process with status 0 without waiting for
         * their onDestroy to run.
         */
        fun exit(){
            for(activity in activities){
                activity.finish()
            }
            exitProcess(0)
        }

        /**
         * Finishes every tracked activity but leaves the list as it is. Entries drop out only as
         * each activity's onDestroy calls removeActivity.
         */
        fun finishAll(){
            for(activity in activities){
                activity.finish()
            }
        }
    }
}
