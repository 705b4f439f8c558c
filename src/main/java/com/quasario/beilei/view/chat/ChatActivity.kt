/*
 * Hosts one chat conversation screen. initView sets up the title bar and a GroupViewModel, then
 * calls initChat. initChat reads the serialized ChatInfo and type from the intent and embeds a
 * ChatFragment, or, when the IM SDK is not logged in, tears down the session and goes back to
 * login. onNewIntent runs initChat again, so the fragment, title and event subscription are
 * rebuilt for each new intent. The right title button opens a member page for type 1 chats or a
 * group info page for type 2. A result code of 1 from the group info page closes this screen.
 */
package com.quasario.beilei.view.chat

import android.content.Intent
import android.graphics.Color
import androidx.lifecycle.Observer
import com.quasario.beilei.MyApplication
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.bean.chat.EditGroupInfo
import com.quasario.beilei.constants.Constants
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseResponse
import com.quasario.beilei.utils.AppUtils
import com.quasario.beilei.utils.MyToastUtils
import com.quasario.beilei.view.home.MemberActivity
import com.quasario.beilei.view.login.LoginActivity
import com.quasario.beilei.vm.chat.GroupViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo

class ChatActivity : BaseTitleActivity() {
    lateinit var chatInfo: ChatInfo
    /**
     * Holds the intent's "type" extra, or 0 when absent. It is passed to ChatFragment and compared
     * with CHAT_GROUP_CUSTOM_TIPS_CREATE.
     */
    var type = 0
    private var chatFragment: ChatFragment? = null
    lateinit var vm: GroupViewModel
    override fun getLayoutId(): Int = R.layout.activity_chat

    override fun initEvent() {}
    override fun initView() {
        setBg(Color.parseColor("#F5F5F7"))
        setStatusBarFont(true)
        setIBtnLeft(R.mipmap.icon_back)
        setIBtnRight(R.mipmap.icon_member)
        showUnderLine()
        // Must be assigned before initChat, because createGroup uses vm.
        vm = GroupViewModel()
        initChat(intent)
    }

    private fun initChat(intent: Intent) {
        // The cast throws if the extra is absent or is not a ChatInfo, so every launcher must
        // supply it.
        chatInfo = intent.getSerializableExtra("chatInfo") as ChatInfo
        type = intent.getIntExtra("type", 0)
        setOnTitle(chatInfo.chatName, Color.parseColor("#222222"))

        // 聊天组件
        if (V2TIMManager.getInstance().loginStatus == V2TIMManager.V2TIM_STATUS_LOGINED) {
            chatFragment = ChatFragment(chatInfo, type, intent.getStringExtra("broadcastId"), intent)
            // replace swaps out any fragment left from an earlier initChat call instead of
            // stacking a second one.
            supportFragmentManager.beginTransaction()
                .replace(R.id.container_chat, chatFragment!!)
                .commitAllowingStateLoss()
        } else {
            // When not logged in, this branch clears local data, uninitializes TUIKit, finishes
            // all activities and restarts LoginActivity in a cleared task.
            MyToastUtils.commonToast("连接断开，请重新登录")
            AppUtils.clearDB()
            TUIKit.unInit()
            MyApplication.finishAll()
            startActivity(Intent(this, LoginActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            finish()
        }

        if (type == Constants.CHAT_GROUP_CUSTOM_TIPS_CREATE) {
            createGroup()
        }

        // The observer is bound to this activity's lifecycle. It renames the title only for a
        // group chat (type 2) with a matching id.
        LiveEventBus.get("edit_group_name", EditGroupInfo::class.java).observe(this, object : Observer<EditGroupInfo> {
            override fun onChanged(info: EditGroupInfo?) {
                if (info == null) return
                if (info.groupId == chatInfo.id && chatInfo.type == 2) {
                    setOnTitle(info.groupName, Color.parseColor("#222222"))
                }
            }
        })
    }

    override fun onClickIRight() {
        super.onClickIRight()
        if (chatInfo.type == 1) { // 好友
            val intent = Intent(this, MemberActivity::class.java)
            startActivity(intent.putExtra("userId", chatInfo.id))
        } else if (chatInfo.type == 2) { // 群组
            val intent = Intent(this, GroupInfoActivity::class.java)
            startActivityForResult(intent.putExtra("groupId", chatInfo.id), 1)
        }
    }

    // 创建群聊
    private fun createGroup() {
        val reqMap: HashMap<String, Any> = HashMap<String, Any>()
        reqMap["groupId"] = chatInfo.id
        reqMap["groupName"] = chatInfo.chatName
        reqMap["bankId"] = MMKV.defaultMMKV()?.decodeString("bankId","")?: ""
        // removePrefix strips one leading "P", then replace drops every remaining "P". For
        // example, "P12P3" becomes "12P3" and then "123".
        reqMap["userId"] = (MMKV.defaultMMKV()?.decodeString("user_id","")?.removePrefix("P")?: "").replace("P", "")

        // The empty callback means the create result is not acted on here.
        vm.createGroup(this, reqMap, object : ResultCallBack<BaseResponse>() {})
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 matches the startActivityForResult call in onClickIRight.
        if (resultCode == 1 && requestCode == 1) {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        initChat(intent)
    }
}
