/*
 * Shows the groups the logged-in user has joined and opens a group chat when one is tapped.
 * initView first checks the IM login status. If the user is logged in, it loads the list through
 * getJoinedGroupList. Otherwise it clears local data, uninitializes TUIKit, closes all activities
 * and restarts at LoginActivity. A tapped row becomes a ChatInfo carrying the group id and name,
 * which is handed to ChatActivity.
 */
package com.quasario.beilei.view.chat

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.quasario.beilei.MyApplication
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.utils.AppUtils
import com.quasario.beilei.utils.MyToastUtils
import com.quasario.beilei.view.login.LoginActivity
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.quasario.beilei.bean.chat.GroupBean
import kotlinx.android.synthetic.main.activity_group_list.*
import java.io.Serializable

class GroupListActivity : BaseTitleActivity() {

    lateinit var groupAdapter: GroupListAdapter
    override fun initView() {
        setOnTitle("我的群组")
        val manager = LinearLayoutManager(this)
        rv_group.layoutManager = manager
        groupAdapter = GroupListAdapter(mutableListOf())
        rv_group.adapter = groupAdapter
        val manager1 = V2TIMManager.getInstance()
        if (manager1.loginStatus == V2TIMManager.V2TIM_STATUS_LOGINED) {
            getGroups()
        }else{
            MyToastUtils.commonToast("连接断开，请重新登录")
            AppUtils.clearDB()
            TUIKit.unInit()
            MyApplication.finishAll()
            val intent = Intent(this, LoginActivity::class.java)
            // CLEAR_TASK together with NEW_TASK wipes the existing back stack, so LoginActivity
            // becomes the only screen.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            finish()
        }
    }

    private fun getGroups() {
        V2TIMManager.getGroupManager().getJoinedGroupList(object : V2TIMValueCallback<List<V2TIMGroupInfo>>{
            override fun onSuccess(t: List<V2TIMGroupInfo>?) {
                // Clearing first means a null or empty result leaves an empty list rather than
                // stale groups.
                groupAdapter.data.clear()
                if (!t.isNullOrEmpty()) {
                    for (i in 0 until t.size) {
                        groupAdapter.data.add(GroupBean(t[i].groupID, t[i].groupName, t[i].faceUrl))
                    }
                }
                groupAdapter.notifyDataSetChanged()
            }

            // Errors are ignored, so the list keeps whatever it showed before.
            override fun onError(code: Int, desc: String?) {
            }
        })
    }

    override fun initEvent() {
        groupAdapter.setOnItemClickListener { adapter, view, position ->
            val mChatInfo = ChatInfo()
            mChatInfo.chatName = groupAdapter.data[position].groupName
            // group conversation
            mChatInfo.type = 2
            mChatInfo.id = groupAdapter.data[position].groupId
            // The cast selects the Serializable overload of putExtra, which ChatActivity reads
            // under the "chatInfo" key.
            startActivity(Intent(this, ChatActivity::class.java).putExtra("chatInfo",
                mChatInfo as Serializable
            ))
        }
    }

    override fun getLayoutId() = R.layout.activity_group_list
}
