package com.quasario.beilei.view

import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer

import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.TagAliasCallback

import com.aries.ui.view.radius.RadiusTextView
import com.bumptech.glide.Glide
import com.quasario.beilei.MyApplication
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseNoTitleActivity
import com.quasario.beilei.bean.broadcast.BankOutlets
import com.quasario.beilei.bean.mine.UserInfoBean
import com.quasario.beilei.bean.mine.VersionBean
import com.quasario.beilei.dialog.SelectTextWheelInterface
import com.quasario.beilei.dialog.TextWheelBottomDialog
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.utils.AppUtils
import com.quasario.beilei.utils.MyToastUtils
import com.quasario.beilei.utils.ScreenUtils
import com.quasario.beilei.view.broadcast.BroadCastActivity
import com.quasario.beilei.view.broadcast.DayBroadcastActivity
import com.quasario.beilei.view.broadcast.MeetingBroadcastActivity
import com.quasario.beilei.view.broadcast.MorningBroadcastActivity
import com.quasario.beilei.view.broadcast.WeekBroadcastActivity
import com.quasario.beilei.view.chat.ChatHomeFragment
import com.quasario.beilei.view.home.HomeFragment
import com.quasario.beilei.view.home.InviteInActivity
import com.quasario.beilei.view.login.LoginActivity
import com.quasario.beilei.view.message.MessageActivity
import com.quasario.beilei.view.mine.MyTeamActivity
import com.quasario.beilei.view.mine.ServiceActivity
import com.quasario.beilei.view.mine.SettingsActivity
import com.quasario.beilei.view.mine.UserInfoActivity
import com.quasario.beilei.view.statistics.StatisticsHomeFragment
import com.quasario.beilei.view.task.TaskHomeFragment
import com.quasario.beilei.vm.MainViewModel
import com.quasario.beilei.weight.MyDialog
import com.quasario.beilei.weight.round.RoundedImageView
import com.quasario.beilei.weight.sector.ButtonData
import com.quasario.beilei.weight.sector.ButtonEventListener
import com.quasario.beilei.weight.sector.SectorMenuButton
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit

class MainActivity : BaseNoTitleActivity(), HomeFragment.OnMineClickListener,
    HomeFragment.OnGroupClickListener, HomeFragment.OnJumpTaskClickListener,
    StatisticsHomeFragment.OnTaskClickListener {

    val TAG: String = "MainActivity"

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }


    private var homeFragment: HomeFragment? = null
    private var chatHomeFragment: ChatHomeFragment? = null
    private var taskHomeFragment: TaskHomeFragment? = null
    private var statisticsHomeFragment: StatisticsHomeFragment? = null
    private var fragmentManager: FragmentManager? = null
    private var fragmentTransaction: FragmentTransaction? = null
    private var index: Int = 0

    private var isOpen: Boolean = false

    lateinit var vm: MainViewModel

    private var isTeacher: Boolean = false

    var banks: MutableList<BankOutlets> = mutableListOf()
    override fun initView() {

        fragmentManager = supportFragmentManager
        index = 0
        setSelection()

        findViewById<DrawerLayout>(R.id.layout_drawer).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT)
        findViewById<LinearLayout>(R.id.layout_drawer_top).setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0)
        vm = MainViewModel()


        val decodeString = MMKV.defaultMMKV()?.decodeString("is_teacher", "0") ?: "0"

        if (decodeString.ifBlank { "0" } == "1") {
            isTeacher = true
            findViewById<LinearLayout>(R.id.layout_bank).visibility = LinearLayout.VISIBLE
        } else {
            isTeacher = false
            findViewById<LinearLayout>(R.id.layout_bank).visibility = LinearLayout.GONE
        }

        findViewById<TextView>(R.id.tv_bank).text = MMKV.defaultMMKV()?.decodeString("bank_name", "")

        MMKV.defaultMMKV()?.encode("is_Login", true)


        initIMListener()

        initBroadcast()
        getUserInfo()
        getBanks()
        getVersion()
        LiveEventBus
            .get("edit_user_info", String::class.java)
            .observe(this, Observer {
                getUserInfo()
            })

        if (MMKV.defaultMMKV()?.decodeString("alias", "").isNullOrBlank()) {
            setAlias()
        }

        LiveEventBus
            .get("refresh_unread", String::class.java)
            .observe(this, Observer {
                getUserInfo()
            })

        LiveEventBus
            .get("relogin", String::class.java)
            .observe(this, Observer {
                AppUtils.clearDB()
                MyApplication.finishAll()
                val intent = Intent(this, LoginActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
                finish()
            })

        JPushInterface.resumePush(this)
    }

    override fun initEvent() {

        keyTreeObserver()

        findViewById<LinearLayout>(R.id.layout_home).setOnClickListener {
            index = 0
            setSelection()
        }


        findViewById<RelativeLayout>(R.id.layout_chat).setOnClickListener {
            index = 1
            setSelection()
        }


        findViewById<LinearLayout>(R.id.layout_task).setOnClickListener {
            index = 2
            setSelection()
        }

        findViewById<LinearLayout>(R.id.layout_statistics).setOnClickListener {
            index = 3
            setSelection()
        }

        findViewById<DrawerLayout>(R.id.layout_drawer).addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                isOpen = true
            }

            override fun onDrawerOpened(drawerView: View) {}
            override fun onDrawerClosed(drawerView: View) {
                isOpen = false
            }

            override fun onDrawerStateChanged(newState: Int) {
            }
        })


        findViewById<RoundedImageView>(R.id.iv_head).setOnClickListener {
            startActivityForResult(Intent(this, UserInfoActivity::class.java), 1)
        }
        findViewById<ImageView>(R.id.iv_user_info).setOnClickListener {
            startActivityForResult(Intent(this, UserInfoActivity::class.java), 1)
        }

        findViewById<RelativeLayout>(R.id.layout_message).setOnClickListener {
            startActivityForResult(Intent(this, MessageActivity::class.java), 1)
        }

        findViewById<TextView>(R.id.tv_team).setOnClickListener {
            startActivityForResult(Intent(this, MyTeamActivity::class.java), 1)
        }

        findViewById<TextView>(R.id.tv_service).setOnClickListener {
            startActivityForResult(Intent(this, ServiceActivity::class.java), 1)
        }

        findViewById<LinearLayout>(R.id.layout_bank).setOnClickListener {
            if (banks.isEmpty()) {
                MyToastUtils.commonToast("未获取到可切换的银行")
                return@setOnClickListener
            }
            var groups = arrayOfNulls<String>(banks.size)
            for (i in banks.indices) {
                groups[i] = banks[i].bankName
            }

            val dialog = TextWheelBottomDialog(this, groups, "切换银行", object :
                SelectTextWheelInterface {
                override fun onResult(pos: Int, str: String) {
                    findViewById<TextView>(R.id.tv_bank).text = str
                    MMKV.defaultMMKV()?.encode("bankId", banks[pos].bankId)
                    MMKV.defaultMMKV()?.encode("bank_name", banks[pos].bankName)
                    MMKV.defaultMMKV()?.encode("topGroupId", banks[pos].bankId)
                    MMKV.defaultMMKV()?.encode("topGroupName", banks[pos].bankName)
                    LiveEventBus.get<String>("change_bank").post(banks[pos].bankId)
                }
            })
            dialog.show()
        }
        findViewById<TextView>(R.id.tv_settings).setOnClickListener {
            startActivityForResult(Intent(this, SettingsActivity::class.java), 1)
        }
        findViewById<TextView>(R.id.tv_invite).setOnClickListener {
            startActivityForResult(Intent(this, InviteInActivity::class.java), 1)
        }

    }


    private fun initBroadcast() {
        val buttonDatas: MutableList<ButtonData> = ArrayList()
        val drawableId =
            arrayOf(
                R.mipmap.icon_broadcast1,
                R.mipmap.icon_broadcast2,
                R.mipmap.icon_broadcast4,
                R.mipmap.icon_broadcast6,
                R.mipmap.icon_broadcast5,
                R.mipmap.icon_broadcast3
            )
        for (i in 0..5) {
            val buttonData = ButtonData.buildIconButton(this, drawableId[i], 0f)
            buttonData.setBackgroundColorId(this, R.color.transparent)
            buttonDatas.add(buttonData)
        }

        findViewById<SectorMenuButton>(R.id.bottom_sector_menu).setButtonDatas(buttonDatas)

        findViewById<SectorMenuButton>(R.id.bottom_sector_menu).setButtonEventListener(object :
            ButtonEventListener {

            override fun onButtonClicked(index: Int) {
                when (index) {
                    1 -> startActivityForResult(
                        Intent(
                            this@MainActivity,
                            DayBroadcastActivity::class.java
                        ), 1
                    )
                    2 -> startActivityForResult(
                        Intent(
                            this@MainActivity,
                            MorningBroadcastActivity::class.java
                        ), 1
                    )
                    3 -> startActivityForResult(
                        Intent(
                            this@MainActivity,
                            BroadCastActivity::class.java
                        ), 1
                    )
                    4 -> startActivityForResult(
                        Intent(
                            this@MainActivity,
                            MeetingBroadcastActivity::class.java
                        ), 1
                    )
                    5 -> startActivityForResult(
                        Intent(
                            this@MainActivity,
                            WeekBroadcastActivity::class.java
                        ), 1
                    )
                }
            }

            override fun onExpand() {
            }

            override fun onCollapse() {
            }
        })
    }


    private fun keyTreeObserver() {
        //监视键盘的隐藏显示
        val decorView = window.decorView
        decorView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                //获取当前界面可视部分
                decorView.getWindowVisibleDisplayFrame(r)
                //获取屏幕的高度
                val screenHeight = decorView.rootView.height
                val keyboardHeight = screenHeight - r.bottom
                //获取键盘是否显示
                if (keyboardHeight > screenHeight / 4) {
                    if (findViewById<LinearLayout>(R.id.layout_bottom).visibility == View.VISIBLE) {
                        findViewById<LinearLayout>(R.id.layout_bottom).visibility =
                            View.GONE
                        findViewById<SectorMenuButton>(R.id.bottom_sector_menu).visibility =
                            View.GONE
                    }
                } else {
                    if (findViewById<LinearLayout>(R.id.layout_bottom).visibility == View.GONE) {
                        findViewById<LinearLayout>(R.id.layout_bottom).visibility =
                            View.VISIBLE
                        findViewById<SectorMenuButton>(R.id.bottom_sector_menu).visibility =
                            View.VISIBLE
                    }
                }
            }
        })
    }

    private fun getVersion() {
        val map = hashMapOf<String, String>()
        map["type"] = "1"
        vm.versionInfo(this, map, object : ResultCallBack<BaseDataResponse<VersionBean>>() {
            override fun onSuccess(response: BaseDataResponse<VersionBean>) {
                super.onSuccess(response)
                if (response.data != null) {
                    val versionInfo = response.data
                    val strings = response.data?.versionCode?.split(",")
                    if (strings != null && strings.size == 2) {
                        try {
                            val versionCode = AppUtils.getAppVersionCode(this@MainActivity).toLong()
                            if (versionCode < strings[0].toLong()) {
                                versionInfo?.let {
                                    showVersion(
                                        versionInfo
                                    )
                                }
                            }
                        } catch (e: Exception) {
                        }
                    }
                }
            }

        })
    }


    private fun showVersion(versionInfo: VersionBean) {
        val view = layoutInflater.inflate(R.layout.dialog_version, null)
        val dialog = MyDialog.myCenterDialog(this, view)
        view.findViewById<TextView>(R.id.tv_content).text = versionInfo.updateLog
        val type = versionInfo.versionType.ifBlank { "0" }
        if (type == "1") {
            view.findViewById<TextView>(R.id.tv_confirm1).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
            view.findViewById<TextView>(R.id.tv_confirm).visibility = View.GONE
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)

        } else {
            view.findViewById<TextView>(R.id.tv_confirm1).visibility = View.GONE
            view.findViewById<TextView>(R.id.tv_cancel).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tv_confirm).visibility = View.VISIBLE
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)
        }

        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dialog.dismiss()
        }

        view.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            AppUtils.toBrowse(this@MainActivity, versionInfo.downloadUrl)
        }

        view.findViewById<TextView>(R.id.tv_confirm1).setOnClickListener {
            AppUtils.toBrowse(this@MainActivity, versionInfo.downloadUrl)
        }

    }

    private fun getUserInfo() {
        vm.userInfo(this, object : ResultCallBack<BaseDataResponse<UserInfoBean>>() {
            override fun onSuccess(response: BaseDataResponse<UserInfoBean>) {
                super.onSuccess(response)
                if (response.data != null) {
                    val user = response.data
                    homeFragment?.setUserInfo(response.data)
                    findViewById<TextView>(R.id.tv_nickname).text = user?.nickName

                    Glide.with(this@MainActivity)
                        .load(user?.avatar)
                        .error(R.mipmap.icon_default)
                        .into(
                            findViewById<RoundedImageView>(
                                R.id.iv_head
                            )
                        )

                    try {
                        val unreadNum = user?.msgNoReadNum ?: "0"

                        if (unreadNum.toInt() > 99) {
                            findViewById<RadiusTextView>(R.id.tv_count).visibility = View.VISIBLE
                            findViewById<RadiusTextView>(R.id.tv_count).text =
                                String.format(resources.getString(R.string.unread_count, "99"))
                        } else if (unreadNum.toInt() == 0) {
                            findViewById<RadiusTextView>(R.id.tv_count).visibility = View.GONE
                        } else {
                            findViewById<RadiusTextView>(R.id.tv_count).visibility = View.VISIBLE
                            findViewById<RadiusTextView>(R.id.tv_count).text = unreadNum.toInt().toString()
                        }
                    } catch (e: Exception) {
                    }

                }
            }
        })
    }


    private fun getBanks() {
        vm.banks(this, object : ResultCallBack<BaseListResponse<BankOutlets>>() {
            override fun onSuccess(response: BaseListResponse<BankOutlets>) {
                super.onSuccess(response)
                if (!response.data.isNullOrEmpty()) {
                    banks.clear()
                    banks.addAll(response.data!!)
                    var bankIds = ""
                    var bankNames = ""
                    for (i in 0 until banks.size) {
                        bankIds = if (i == 0) {
                            if (banks[i].bankId.isNullOrBlank()) "" else banks[i].bankId!!
                        } else {
                            bankIds + "," + if (banks[i].bankId.isNullOrBlank()) "" else banks[i].bankId!!
                        }

                        bankNames = if (i == 0) {
                            if (banks[i].bankName.isNullOrBlank()) "" else banks[i].bankName!!
                        } else {
                            bankNames + "," + if (banks[i].bankName.isNullOrBlank()) "" else banks[i].bankName!!
                        }
                    }
                    MMKV.defaultMMKV()?.encode("topGroupIds", bankIds)
                    MMKV.defaultMMKV()?.encode("topGroupNames", bankNames)
                }
            }
        })
    }


    //设置当前的Fragment
    private fun setSelection() {
        //开启事务
        fragmentTransaction = fragmentManager?.beginTransaction()
        //优先使用系统恢复的Fragment
        homeFragment = homeFragment ?: fragmentManager?.fragments?.filterIsInstance<HomeFragment>()?.firstOrNull()
        chatHomeFragment = chatHomeFragment ?: fragmentManager?.fragments?.filterIsInstance<ChatHomeFragment>()?.firstOrNull()
        taskHomeFragment = taskHomeFragment ?: fragmentManager?.fragments?.filterIsInstance<TaskHomeFragment>()?.firstOrNull()
        statisticsHomeFragment = statisticsHomeFragment ?: fragmentManager?.fragments?.filterIsInstance<StatisticsHomeFragment>()?.firstOrNull()
        //如果Fragment为空就赋值，并添加到Fragment事务中
        if (homeFragment == null) {
            homeFragment = HomeFragment()
            fragmentTransaction?.add(R.id.container_main, homeFragment as HomeFragment)
        }
        if (chatHomeFragment == null) {
            chatHomeFragment = ChatHomeFragment()
            fragmentTransaction?.add(R.id.container_main, chatHomeFragment as ChatHomeFragment)
        }
        if (taskHomeFragment == null) {
            taskHomeFragment = TaskHomeFragment()
            fragmentTransaction?.add(R.id.container_main, taskHomeFragment as TaskHomeFragment)
        }
        if (statisticsHomeFragment == null) {
            statisticsHomeFragment = StatisticsHomeFragment()
            fragmentTransaction?.add(
                R.id.container_main,
                statisticsHomeFragment as StatisticsHomeFragment
            )
        }

        if (homeFragment != null) {
            fragmentTransaction?.hide(homeFragment as HomeFragment)
        }
        if (chatHomeFragment != null) {
            fragmentTransaction?.hide(chatHomeFragment as ChatHomeFragment)
        }
        if (taskHomeFragment != null) {
            fragmentTransaction?.hide(taskHomeFragment as TaskHomeFragment)
        }
        if (statisticsHomeFragment != null) {
            fragmentTransaction?.hide(statisticsHomeFragment as StatisticsHomeFragment)
        }


        if (index == 0) {
            findViewById<TextView>(R.id.tv_home).setTextColor(Color.parseColor("#2B76C0"))
            findViewById<ImageView>(R.id.iv_home).setImageResource(R.mipmap.icon_home_sel)

            findViewById<TextView>(R.id.tv_chat).setTextColor(Color.parseColor("#a0a0a0"))
            findViewById<ImageView>(R.id.iv_chat).setImageResource(R.mipmap.icon_chat)

            findViewById<TextView>(R.id.tv_task).setTextColor(Color.parseColor("#a0a0a0"))
            findViewById<ImageView>(R.id.iv_task).setImageResource(R.mipmap.icon_task)

            findViewById<TextView>(R.id.tv_statistics).setTextColor(Color.parseColor("#a0a0a0"))
            findViewById<ImageView>(R.id.iv_statistics).setImageResource(R.mipmap.icon_statistics)

            if (homeFragment == null) {
                homeFragment = HomeFragment()
                fragmentTransaction?.add(R.id.container_main, homeFragment!!)
            } else {
                fragmentTransaction?.show(homeFragment!!)
            }
        } else if (index == 1) {


            findViewById<TextView>(R.id.tv_home).setTextColor(Color.parseColor("#a0a0a0"))
            findViewById<ImageView>(R.id.iv_home).setImageResource(R.mipmap.icon_home)

            findViewById<TextView>(R.id.tv_chat).setTextColor(Color.parseColor("#2B76C0"))
            findViewById<ImageView>(R.id.iv_chat).setImageResource(R.mipmap.icon_chat_sel)

            findViewById<TextView>(R.id.tv_task).setTextColor(Color.parseColor("#a0a0a0"))
            findViewById<ImageView>(R.id.iv_task).setImageResource(R.mipmap.icon_task)

            findViewById<TextView>(R.id.tv_statistics).setTextColor(Color.parseColor("#a0a0a0"))
            findViewById<ImageView>(R.id.iv_statistics).setImageResource(R.mipmap.icon_statistics)

            if (chatHomeFragment == null) {
                chatHomeFragment = ChatHomeFragment()
                fragmentTransaction?.add(R.id.container_main, chatHomeFragment!!)
            } else {
                fragmentTransaction?.show(chatHomeFragment!!)
            }
        } else if (index == 2) {


            findViewById<TextView>(R.id.tv_home).setTextColor(Color.parseColor("#a0a0a0"))
            findViewById<ImageView>(R.id.iv_home).setImageResource(R.mipmap.icon_home)

            findViewById<TextView>(R.id.tv_chat).setTextColor(Color.parseColor("#a0a0a0"))
            findViewById<ImageView>(R.id.iv_chat).setImageResource(R.mipmap.icon_chat)

            findViewById<TextView>(R.id.tv_task).setTextColor(Color.parseColor("#2B76C0"))
            findViewById<ImageView>(R.id.iv_task).setImageResource(R.mipmap.icon_task_sel)

            findViewById<TextView>(R.id.tv_statistics).setTextColor(Color.parseColor("#a0a0a0"))
            findViewById<ImageView>(R.id.iv_statistics).setImageResource(R.mipmap.icon_statistics)

            if (taskHomeFragment == null) {
                taskHomeFragment = TaskHomeFragment()
                fragmentTransaction?.add(R.id.container_main, taskHomeFragment!!)
            } else {
                fragmentTransaction?.show(taskHomeFragment!!)
            }
        } else if (index == 3) {


            findViewById<TextView>(R.id.tv_home).setTextColor(Color.parseColor("#a0a0a0"))
            findViewById<ImageView>(R.id.iv_home).setImageResource(R.mipmap.icon_home)

            findViewById<TextView>(R.id.tv_chat).setTextColor(Color.parseColor("#a0a0a0"))
            findViewById<ImageView>(R.id.iv_chat).setImageResource(R.mipmap.icon_chat)

            findViewById<TextView>(R.id.tv_task).setTextColor(Color.parseColor("#a0a0a0"))
            findViewById<ImageView>(R.id.iv_task).setImageResource(R.mipmap.icon_task)

            findViewById<TextView>(R.id.tv_statistics).setTextColor(Color.parseColor("#2B76C0"))
            findViewById<ImageView>(R.id.iv_statistics).setImageResource(R.mipmap.icon_statistics_sel)

            if (statisticsHomeFragment == null) {
                statisticsHomeFragment = StatisticsHomeFragment()
                fragmentTransaction?.add(R.id.container_main, statisticsHomeFragment!!)
            } else {
                fragmentTransaction?.show(statisticsHomeFragment!!)
            }
        }

        fragmentTransaction?.commit()
    }


    private fun initIMListener() {
        //监听未读消息
        ConversationManagerKit.getInstance()
            .addUnreadWatcher(object : ConversationManagerKit.MessageUnreadWatcher {
                override fun updateUnread(count: Int) {
                    if (count > 99) {
                        findViewById<RadiusTextView>(R.id.tv_im_unread_count).visibility =
                            View.VISIBLE
                        findViewById<RadiusTextView>(R.id.tv_im_unread_count).text =
                            String.format(resources.getString(R.string.unread_count, "99"))
                    } else if (count == 0) {
                        findViewById<RadiusTextView>(R.id.tv_im_unread_count).visibility =
                            View.GONE
                    } else {
                        findViewById<RadiusTextView>(R.id.tv_im_unread_count).visibility =
                            View.VISIBLE
                        findViewById<RadiusTextView>(R.id.tv_im_unread_count).text =
                            count.toString()
                    }
                }
            })
    }


    private fun showForceOffline() {
        offline()
    }

    private fun showBroadcast() {
        val view = layoutInflater.inflate(R.layout.dialog_broadcast, null)
        val dialog = MyDialog.myBottomFullDialog(this, view)
        view.findViewById<View>(R.id.parent).setOnClickListener { dialog.dismiss() }
        view.findViewById<View>(R.id.tv_broadcast1).setOnClickListener {
            startActivityForResult(
                Intent(
                    this@MainActivity,
                    WeekBroadcastActivity::class.java
                ), 1
            )
            dialog.dismiss()
        }
        view.findViewById<View>(R.id.tv_broadcast2).setOnClickListener {
            startActivityForResult(
                Intent(
                    this@MainActivity,
                    MeetingBroadcastActivity::class.java
                ), 1
            )
            dialog.dismiss()
        }
        view.findViewById<View>(R.id.tv_broadcast3).setOnClickListener {
            startActivityForResult(
                Intent(
                    this@MainActivity,
                    BroadCastActivity::class.java
                ), 1
            )
            dialog.dismiss()
        }
        view.findViewById<View>(R.id.tv_broadcast4).setOnClickListener {
            startActivityForResult(
                Intent(
                    this@MainActivity,
                    MorningBroadcastActivity::class.java
                ), 1
            )
            dialog.dismiss()
        }
        view.findViewById<View>(R.id.tv_broadcast5).setOnClickListener {
            startActivityForResult(
                Intent(
                    this@MainActivity,
                    DayBroadcastActivity::class.java
                ), 1
            )
            dialog.dismiss()
        }
    }


    /**
     * 极光推送
     */
    val mAliasCallback: TagAliasCallback = object :
        TagAliasCallback {
        override fun gotResult(i: Int, s: String?, set: Set<String?>?) {
            if (i == 0) {
                MMKV.defaultMMKV()?.encode("alias", s)
            }
        }
    }
    val MSG_SET_ALIAS = 1001
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                0 -> isExit = false
                MSG_SET_ALIAS -> JPushInterface.setAliasAndTags(
                    this@MainActivity,
                    msg.obj.toString(),
                    null,
                    mAliasCallback
                )
            }
        }
    }

    private fun setAlias() {
        val msg: Message = handler.obtainMessage(MSG_SET_ALIAS, MMKV.defaultMMKV()?.decodeString("user_id", ""))
        handler.sendMessage(msg)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            homeFragment?.let {
                if (it != null) {
                    it.getUnread()
                }
            }
            getUserInfo()
        }

    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        var finish = false
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isOpen) {
                findViewById<DrawerLayout>(R.id.layout_drawer).closeDrawer(Gravity.LEFT)
            } else {
                finish = exit()
            }
        } else {
            finish = super.onKeyDown(keyCode, event)
        }

        return finish
    }

    //退出程序
    var isExit = false
    private fun exit():Boolean {
        var finish = false
        if (!isExit) {
            isExit = true
            MyToastUtils.commonToast("再按一次退出程序")
            // 延迟发送，2秒内再次按返回键即退出
            handler.sendEmptyMessageDelayed(0, 2000)
        } else {
            //关闭软件，退出程序
            MyApplication.exit()
            finish = true
        }

        return finish
    }

    override fun openMine() {
        if (!isOpen) findViewById<DrawerLayout>(R.id.layout_drawer).openDrawer(Gravity.LEFT)
    }

    override fun jumpGroup() {
        index = 1
        setSelection()
    }

    override fun jumpTask(pos: Int) {
        index = 2
        setSelection()
        taskHomeFragment?.setPos(pos)
    }

    override fun jumpToTask(pos: Int) {
        index = 2
        setSelection()
        taskHomeFragment?.setPos(pos)
    }





}
