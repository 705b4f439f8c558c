package com.quasario.beilei.view.home

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jeremyliao.liveeventbus.LiveEventBus
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseFragment
import com.quasario.beilei.bean.HomeMenuBean
import com.quasario.beilei.bean.MainUnreadBean
import com.quasario.beilei.bean.home.BannerBean
import com.quasario.beilei.bean.mine.UserInfoBean
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.view.message.MessageActivity
import com.quasario.beilei.view.message.MyQuestionActivity
import com.quasario.beilei.view.message.XKActivity
import com.quasario.beilei.vm.HomeViewModel
import com.tencent.mmkv.MMKV

/**
 * 首页：头像和昵称（点开侧边栏）、今日播报的轮播、菜单及其未读数；
 * 菜单进消息、提问、小控、入驻审核、群聊和任务
 */
class HomeFragment : BaseFragment() {
    interface OnMineClickListener {
        fun openMine()
    }

    interface OnGroupClickListener {
        fun jumpGroup()
    }

    interface OnJumpTaskClickListener {
        fun jumpToTask(pos: Int)
    }

    lateinit var vm: HomeViewModel
    private val menuAdapter = HomeMenuAdapter()
    private var userInfo: UserInfoBean? = null
    private var mineListener: OnMineClickListener? = null
    private var groupListener: OnGroupClickListener? = null
    private var taskListener: OnJumpTaskClickListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // as? leaves a listener null when the host does not implement it, and the matching tap
        // then does nothing.
        mineListener = context as? OnMineClickListener
        groupListener = context as? OnGroupClickListener
        taskListener = context as? OnJumpTaskClickListener
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun initView() {
        vm = HomeViewModel()
        val rvBanner = requireView().findViewById<RecyclerView>(R.id.rv_banner)
        rvBanner.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // The snap helper makes the horizontal banner stop on one whole page per swipe.
        PagerSnapHelper().attachToRecyclerView(rvBanner)
        val rvMenu = requireView().findViewById<RecyclerView>(R.id.rv_menu)
        rvMenu.layoutManager = GridLayoutManager(context, 4)
        rvMenu.adapter = menuAdapter
        // Order matters. The click handler and getUnread index this list by position, so items 0
        // to 4 must stay message, question, log, reminder and apply.
        menuAdapter.setList(mutableListOf(
            HomeMenuBean(R.mipmap.icon_message_system, "消息中心"),
            HomeMenuBean(R.mipmap.icon_at, "@我的提问"),
            HomeMenuBean(R.mipmap.icon_message_broadcast, "日志汇报"),
            HomeMenuBean(R.mipmap.icon_message_task, "小控提醒"),
            HomeMenuBean(R.mipmap.icon_member, "入驻审核"),
            HomeMenuBean(R.mipmap.icon_chat, "群聊"),
            HomeMenuBean(R.mipmap.icon_task, "目标认领"),
            HomeMenuBean(R.mipmap.icon_task, "完成进度")))
        showUserInfo()
        getBanner()
        getUnread()
    }

    override fun initEvent() {
        requireView().findViewById<ImageView>(R.id.iv_home_head).setOnClickListener { mineListener?.openMine() }
        menuAdapter.setOnItemClickListener { _, _, position ->
            when (position) {
                // request code 1: MainActivity.onActivityResult reloads the counts on the way back
                0 -> activity?.startActivityForResult(Intent(context, MessageActivity::class.java), 1)
                1 -> activity?.startActivityForResult(Intent(context, MyQuestionActivity::class.java), 1)
                // XKActivity gets index 1 for the log item and 2 for the reminder item.
                2 -> activity?.startActivityForResult(Intent(context, XKActivity::class.java).putExtra("index", 1), 1)
                3 -> activity?.startActivityForResult(Intent(context, XKActivity::class.java).putExtra("index", 2), 1)
                4 -> activity?.startActivityForResult(Intent(context, ApplyInActivity::class.java), 1)
                5 -> groupListener?.jumpGroup()
                // The last two items are handed to the host, with 0 for target claiming and 2 for
                // progress.
                6 -> taskListener?.jumpToTask(0)
                7 -> taskListener?.jumpToTask(2)
            }
        }
        LiveEventBus.get("refresh_banner", String::class.java).observe(this) { getBanner() }
        LiveEventBus.get("refresh_unread", String::class.java).observe(this) { getUnread() }
        // Header, banner and counts all read bank values from MMKV, so all three reload.
        LiveEventBus.get("change_bank", String::class.java).observe(this) {
            showUserInfo()
            getBanner()
            getUnread()
        }
    }

    fun setUserInfo(user: UserInfoBean?) {
        userInfo = user
        // Before the view exists the user is only stored; showUserInfo in initView shows it later,
        // since requireView would throw now.
        if (view != null) showUserInfo()
    }

    private fun showUserInfo() {
        // userInfo wins when set; otherwise the values stored in MMKV fill in.
        requireView().findViewById<TextView>(R.id.tv_home_nickname).text = userInfo?.nickName ?: MMKV.defaultMMKV()?.decodeString("nickname", "")
        requireView().findViewById<TextView>(R.id.tv_home_bank).text = MMKV.defaultMMKV()?.decodeString("bank_name", "")
        // A missing or failing avatar falls back to icon_default.
        Glide.with(this).load(userInfo?.avatar ?: MMKV.defaultMMKV()?.decodeString("headImg", ""))
            .error(R.mipmap.icon_default)
            .into(requireView().findViewById(R.id.iv_home_head))
    }

    private fun getBanner() {
        vm.banner(this, MMKV.defaultMMKV()?.decodeString("bankId", "") ?: "", object : ResultCallBack<BaseDataResponse<BannerBean>>() {
            override fun onSuccess(t: BaseDataResponse<BannerBean>) {
                super.onSuccess(t)
                val adapter = HomeBannerAdapter(t.data)
                // The banner list holds three page indexes, 0 to 2, while the data goes to the
                // adapter separately.
                adapter.setList(mutableListOf(0, 1, 2))
                // view?. is used because the reply can arrive after the view is gone.
                view?.findViewById<RecyclerView>(R.id.rv_banner)?.adapter = adapter
            }
        })
    }

    /**
     * 菜单的未读数：消息、提问、日志、播报提醒、入驻申请
     */
    fun getUnread() {
        val map = HashMap<String?, String?>()
        // removePrefix strips a leading "P" only when present; for example, "P123" is sent as
        // "123".
        map["userId"] = MMKV.defaultMMKV()?.decodeString("user_id", "")?.removePrefix("P")
        map["bankId"] = MMKV.defaultMMKV()?.decodeString("bankId", "")
        vm.unRead(this, map, object : ResultCallBack<BaseDataResponse<MainUnreadBean>>() {
            override fun onSuccess(t: BaseDataResponse<MainUnreadBean>) {
                super.onSuccess(t)
                // Null data keeps the previous counts.
                val unread = t.data ?: return
                // Indexes 0 to 4 follow the menu order in initView; the group and task items carry
                // no count.
                menuAdapter.data[0].count = unread.messageNum
                menuAdapter.data[1].count = unread.questionNum
                menuAdapter.data[2].count = unread.logNum
                menuAdapter.data[3].count = unread.remindNum
                menuAdapter.data[4].count = unread.applyNum
                menuAdapter.notifyDataSetChanged()
            }
        })
    }
}
