/*
 * Shows the conversation list screen. initView styles the status bar, binds a
 * ConversationListAdapter to the conversation_list layout and asks ConversationManagerKit to load
 * conversations, handing the returned ConversationProvider to that adapter. Tapping a row builds a
 * ChatInfo and opens ChatActivity, and a delete click removes the conversation through the manager
 * and redraws the list. initEvent wires the contacts and create-group buttons. A separate path
 * keeps messageAdapter.data in step with V2TIM conversation lists and listener callbacks, merging
 * entries by conversationID and sorting them newest first.
 */
package com.quasario.beilei.view.chat

import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.TextView
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseFragment
import com.quasario.beilei.utils.MyToastUtils
import com.quasario.beilei.view.home.ContactsActivity
import com.githang.statusbar.StatusBarCompat
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListener
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListAdapter
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationProvider
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo

/**
 *@describe 消息页面
 */
class ChatHomeFragment : BaseFragment() {
    /**
     * Must be assigned before getMessageList or updateConversation runs, because both read and
     * change its data list and lateinit access throws if it is unset.
     */
    lateinit var messageAdapter: MessageListAdapter
    var TAG = "ChatHomeFragment"
    override fun initView() {
        StatusBarCompat.setFitsSystemWindows(requireActivity().window, true)
        StatusBarCompat.setStatusBarColor(requireActivity(), Color.parseColor("#2b76c0"), false)
        // This adapter stays empty until loadConversation succeeds, and the callback below fills
        // it by setting its data provider.
        val adapter = ConversationListAdapter()
        requireView().findViewById<ConversationListLayout>(R.id.conversation_list).setAdapter(adapter)
        ConversationManagerKit.getInstance().loadConversation(object : IUIKitCallBack {
            override fun onError(module: String?, errCode: Int, errMsg: String?) {
                // On failure only a toast is shown, and the list stays as it was.
                MyToastUtils.commonToast("加载消息失败")
            }

            override fun onSuccess(data: Any?) {
                // The cast expects the load to deliver a ConversationProvider, and any other type
                // throws ClassCastException.
                val dataSource: ConversationProvider = data as ConversationProvider
                adapter.setDataProvider(dataSource)
            }
        })
        requireView().findViewById<ConversationListLayout>(R.id.conversation_list).setOnItemClickListener(object : ConversationListLayout.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int, messageInfo: ConversationInfo) {
                val chatInfo = ChatInfo()
                chatInfo.chatName = messageInfo.title
                // Group conversations get type 2 and one-to-one conversations get type 1.
                // ChatActivity receives the ChatInfo through the "chatInfo" extra.
                if (messageInfo.isGroup) {
                    chatInfo.type = 2
                } else {
                    chatInfo.type = 1
                }
                chatInfo.id = messageInfo.id
                startActivity(Intent(context, ChatActivity::class.java).putExtra("chatInfo",chatInfo))
            }
        })
        requireView().findViewById<ConversationListLayout>(R.id.conversation_list).setOnItemDelClickListener(object : ConversationListLayout.OnItemDelClickListener {
            override fun onItemDelClick(view: View?, position: Int, messageInfo: ConversationInfo?) {
                //删除
                ConversationManagerKit.getInstance().deleteConversation(position, messageInfo)
                // Redraws the whole list after the manager deletes the entry at the tapped
                // position, so the removed row disappears.
                requireView().findViewById<ConversationListLayout>(R.id.conversation_list).adapter?.notifyDataSetChanged()
            }
        })
    }
    override fun initEvent() {
        //添加好友
        requireView().findViewById<TextView>(R.id.tv_contacts).setOnClickListener {
            startActivity(Intent(context,ContactsActivity::class.java))
        }
        //创建群聊
        requireView().findViewById<TextView>(R.id.tv_create_group).setOnClickListener {
            startActivity(Intent(context,CreateGroupMemberActivity::class.java))
        }
    }
    /**
     * 获取回话列表
     */
    private fun getMessageList() {
        // Asks for one page of at most 50 conversations starting at offset 0. Each success appends
        // the results to the existing data rather than replacing it.
        V2TIMManager.getConversationManager().getConversationList(0, 50, object : V2TIMValueCallback<V2TIMConversationResult> {
            override fun onSuccess(v2TIMConversationResult: V2TIMConversationResult) {
                messageAdapter.data.addAll(v2TIMConversationResult.conversationList)
                messageAdapter.notifyDataSetChanged()
            }
            override fun onError(code: Int, desc: String) {
                Log.e(TAG, "获取回话列表失败 $code , $desc")
            }
        })
    }
    /**
     * 添加回话监听
     */
    private fun addConversationListener() {
        // New and changed conversations both go through updateConversation before the superclass
        // handler runs.
        V2TIMManager.getConversationManager().setConversationListener(object : V2TIMConversationListener() {
            override fun onNewConversation(conversationList: List<V2TIMConversation>) {
                updateConversation(conversationList)
                super.onNewConversation(conversationList)
            }

            override fun onConversationChanged(conversationList: List<V2TIMConversation>) {
                updateConversation(conversationList)
                super.onConversationChanged(conversationList)
            }
        })
        // The unread watcher is created but never registered
        ConversationManagerKit.MessageUnreadWatcher { }
    }

    /**
     * Merges incoming conversations into the adapter data. An entry with a matching conversationID
     * is replaced in place, and an unmatched one is appended. The whole list is then re-sorted and
     * redrawn.
     */
    private fun updateConversation(conversationList: List<V2TIMConversation>) {
        for (conversation in conversationList) {
            var isExist = false
            for (i in messageAdapter.data.indices) {
                val v2TIMConversation = messageAdapter.data[i]
                if (conversation.conversationID == v2TIMConversation.conversationID) {
                    isExist = true
                    messageAdapter.data[i] = conversation
                    break
                }
            }
            if (!isExist) {
                messageAdapter.data.add(conversation)
            }
        }
        // The comparator returns -1 when o1 has the later last-message timestamp, so newer
        // conversations sort first. For example, timestamps 100 and 300 end up in the order 300,
        // 100.
        messageAdapter.data.sortWith(kotlin.Comparator { o1, o2 -> if (o1.lastMessage.timestamp > o2.lastMessage.timestamp) -1 else 1 })
        messageAdapter.notifyDataSetChanged()
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_chat_home
    }

    /**
     * Each time the fragment becomes visible again, the status bar settings from initView are
     * applied again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            StatusBarCompat.setFitsSystemWindows(requireActivity().window, true)
            StatusBarCompat.setStatusBarColor(requireActivity(), Color.parseColor("#2b76c0"), false)
        }
    }
}
