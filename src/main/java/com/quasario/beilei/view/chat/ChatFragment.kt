/*
 * Shows one conversation in the chat UI kit's ChatLayout and, depending on type, sends a prepared
 * message as soon as the view is built. onCreateView sets up the layout, bubbles, fonts, the
 * custom more-input panel and the listeners for taps, long presses and pop-menu actions. It then
 * picks by type: broadcast types send a text message, with images first for two of them, and
 * record the resulting message id against broadcastId through SaveMsgIdViewModel, while the
 * group-create type sends a custom tip. Revoking goes through the IM SDK and, on success, removes
 * the recorded id through the same view model. Picking a member to @ starts AtMemberActivity with
 * request code 1, and onActivityResult reads its answer.
 */
package com.quasario.beilei.view.chat

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quasario.beilei.R
import com.quasario.beilei.bean.home.FriendBean
import com.quasario.beilei.constants.Constants
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseResponse
import com.quasario.beilei.view.home.MemberActivity
import com.quasario.beilei.vm.chat.SaveMsgIdViewModel
import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.BaseFragment
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit
import com.tencent.qcloud.tim.uikit.modules.message.MessageCustom
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import java.io.File

//聊天页面fragment
// The defaults let the system recreate it after a rotation; ChatActivity then puts in one built
// from its intent.
class ChatFragment(
    var chatInfo: ChatInfo = ChatInfo(), //会话信息
    var type: Int = 0, //当前的是群发消息还是接收者消息
    var broadcastId: String? = null, //广播列表id
    private val intentData: Intent = Intent() //如果是群发消息，则把发送的内容传递进来
) : BaseFragment() {

    /**
     * Root of the inflated layout, kept so onCreateView can return it after all setup is done.
     */
    private lateinit var viewParent: View

    /**
     * Set only in onCreateView; revoke, the send callbacks and onActivityResult all use it, so
     * calling them before the view exists throws UninitializedPropertyAccessException.
     */
    lateinit var layoutChat: ChatLayout
    /**
     * Created directly in onCreateView; it carries the requests that save and delete message ids
     * tied to a broadcast.
     */
    lateinit var vm: SaveMsgIdViewModel
    /**
     * Every step runs on each view creation, so a broadcast or group-create type sends its message
     * again whenever the view is rebuilt with the same arguments.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent, so the layout's root parameters are not applied against the
        // container.
        val view = inflater.inflate(R.layout.fragment_chat, null)
        viewParent = view
        layoutChat = view.findViewById(R.id.layout_chat)
        //隐藏聊天界面自带的title
        layoutChat.titleBar.visibility = View.GONE
        val messageLayout = layoutChat.messageLayout
        vm = SaveMsgIdViewModel()
        //初始化聊天界面
        layoutChat.initDefault()
        layoutChat.setChatInfo(chatInfo)
        // Left bubbles are other users' messages and right bubbles are the user's own, as the UI
        // kit draws them.
        messageLayout.setLeftBubble(resources.getDrawable(R.drawable.bg_chat_left))
        messageLayout.setRightBubble(resources.getDrawable(R.drawable.bg_chat_right))

        //重新设置更多按钮的fragment
        layoutChat.inputLayout.replaceMoreInput(CustomInputFragment(chatInfo, layoutChat,broadcastId))

        //修改字体属性
        messageLayout.chatContextFontSize = 14
        messageLayout.leftChatContentFontColor = Color.parseColor("#222222")
        messageLayout.rightChatContentFontColor = Color.parseColor("#222222")

        //消息点击监听
        layoutChat.messageLayout.setOnItemClickListener(object :
            MessageLayout.OnItemClickListener {
            //长按消息，弹出操作菜单
            override fun onMessageLongClick(view: View?, position: Int, messageInfo: MessageInfo?) {
                // The pop menu it opens calls back into the OnPopActionClickListener set below.
                layoutChat.messageLayout.showItemPopMenu(position, messageInfo, view)
            }

            //点击用户头像事件
            override fun onUserIconClick(view: View?, position: Int, messageInfo: MessageInfo?) {
                // Opens the sender's profile, passing the sender's user id under the key "userId".
                startActivity(
                    Intent(requireContext(), MemberActivity::class.java).putExtra(
                        "userId",
                        messageInfo!!.fromUser
                    )
                )
            }

            override fun onUserIconLongClick(
                view: View?,
                position: Int,
                messageInfo: MessageInfo?
            ) {
                // A long press on an avatar inserts an @ mention with that sender's nickname and
                // id into the input box; a null message does nothing.
                if (messageInfo != null)
                    layoutChat.inputLayout.updateInputTextUserIcon(
                        messageInfo.timMessage.nickName,
                        messageInfo.fromUser
                    )
            }
        })

        //触摸消息事件监听
        layoutChat.messageLayout.setPopActionClickListener(object :
            MessageLayout.OnPopActionClickListener {
            override fun onCopyClick(position: Int, msg: MessageInfo?) {
                // The clipboard is fetched before the type check, so it is looked up even for
                // messages that are not copied.
                val s =
                    context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

                // Only msgType 0 is copied; all other types leave the clipboard untouched.
                if (msg != null && msg.msgType == 0) {
                    //是文字
                    val textElem = msg.timMessage.textElem
                    // Falls back to the message's extra text when the SDK message has no text
                    // element.
                    val text =
                        if (textElem == null) msg.extra.toString() else textElem.text
                    val clipData: ClipData = ClipData.newPlainText("message", text)
                    s.setPrimaryClip(clipData)
                }
            }

            //撤回
            override fun onRevokeMessageClick(position: Int, msg: MessageInfo?) {
                if (msg == null) {
                    return
                }
                // Delegates to revoke, which also removes the saved broadcast id once the server
                // accepts the revoke.
                revoke(msg)
            }

            //删除本地消息
            override fun onDeleteMessageClick(position: Int, msg: MessageInfo?) {
                // Removes the message only from the local list at this position; nothing is sent
                // to the server.
                layoutChat.chatManager.deleteMessage(position, msg)
            }

            override fun onSendMessageClick(msg: MessageInfo?, retry: Boolean) {
                // retry is passed through so a failed message can be resent in place.
                layoutChat.sendMessage(msg, retry)
            }

            override fun onCommentClick(position: Int, msg: MessageInfo?) {

            }

            // Looks up the logged-in user's profile so the thumbs-up notice can name them.
            override fun onGoodClick(position: Int, msg: MessageInfo?) {
                val userIds = ArrayList<String>()
                userIds.add(V2TIMManager.getInstance().loginUser)
                V2TIMManager.getInstance().getUsersInfo(
                    userIds,
                    object : V2TIMValueCallback<List<V2TIMUserFullInfo>> {
                        override fun onSuccess(p0: List<V2TIMUserFullInfo>?) {
                            p0?.let {
                                // Sends only when exactly one profile comes back; for example the
                                // text reads "Alice"给"Bob"点了一个👍 when Alice likes Bob's message.
                                if (it.size == 1) {
                                    val msgInfo: MessageInfo =
                                        MessageInfoUtil.buildTextMessage("\"${p0[0].nickName}\"给\"${msg?.timMessage?.nickName}\"点了一个👍")
                                    layoutChat.sendMessage(msgInfo, false)
                                    layoutChat.inputLayout.hideSoftInput()
                                }
                            }
                        }

                        override fun onError(p0: Int, p1: String?) {

                        }
                    }
                )

            }

            // Same flow as onGoodClick, but the notice ends with a thumbs-down.
            override fun onBadClick(position: Int, msg: MessageInfo?) {
                val userIds = ArrayList<String>()
                userIds.add(V2TIMManager.getInstance().loginUser)
                V2TIMManager.getInstance().getUsersInfo(
                    userIds,
                    object : V2TIMValueCallback<List<V2TIMUserFullInfo>> {
                        override fun onSuccess(p0: List<V2TIMUserFullInfo>?) {
                            p0?.let {
                                if (it.size == 1) {
                                    val msgInfo: MessageInfo =
                                        MessageInfoUtil.buildTextMessage("\"${p0[0].nickName}\"给\"${msg?.timMessage?.nickName}\"点了一个👎")
                                    layoutChat.sendMessage(msgInfo, false)
                                    layoutChat.inputLayout.hideSoftInput()
                                }
                            }

                        }

                        override fun onError(p0: Int, p1: String?) {

                        }

                    }
                )
            }
        })
        // Declared outside the when so the success callback can read the id of the message it
        // sent.
        var msg: MessageInfo? = null
        when (type) {
            // Single-text broadcast: the content extra becomes one text message sent through the
            // chat manager.
            Constants.CHAT_BROADCAST_ZB, Constants.CHAT_BROADCAST_RB, Constants.CHAT_BROADCAST_ZHOUB, Constants.CHAT_BROADCAST_PLBB, Constants.CHAT_BROADCAST_UPDATE_ACHIEVEMENT -> {
                msg = MessageInfoUtil.buildTextMessage(
                    intentData.getStringExtra("content")
                )
                // Sending through chatManager with a callback lets the id be saved only after the
                // server accepts the message.
                layoutChat.chatManager.sendMessage(msg, false, object : IUIKitCallBack {
                    override fun onSuccess(data: Any?) {
                        layoutChat.scrollToEnd()
                        // msg is assigned just above, so the non-null assertion holds; an empty or
                        // blank id is skipped inside saveBroadcastMsgId.
                        saveBroadcastMsgId(msg!!.id)
                    }

                    override fun onError(module: String?, errCode: Int, errMsg: String?) {
                        Log.e("sss", "$module $errCode $errMsg")
                    }
                })
                // Hides the keyboard right away, without waiting for the send to finish.
                layoutChat.inputLayout.hideSoftInput()
            }
            // The images are handed to sendMessage one by one without waiting, and the text is
            // sent last; the text's id is saved against the broadcast.
            Constants.CHAT_BROADCAST_LH, Constants.CHAT_BROADCAST_CB -> {
                val imgs = mutableListOf<String>()
                // The extra is copied into a new list, so the loop does not change the caller's
                // list; an empty list sends only the text.
                imgs.addAll(intentData.getSerializableExtra("imgs") as MutableList<String>)
                for (i in 0 until imgs.size) {
                    val msgInfo: MessageInfo =
                        MessageInfoUtil.buildImageMessage(Uri.fromFile(File(imgs[i])), true)

                    layoutChat.sendMessage(msgInfo, false)
                }
                msg = MessageInfoUtil.buildTextMessage(
                    intentData.getStringExtra("content")
                )
                layoutChat.chatManager.sendMessage(msg, false, object : IUIKitCallBack {
                    override fun onSuccess(data: Any?) {
                        layoutChat.scrollToEnd()
                        saveBroadcastMsgId(msg!!.id)
                    }

                    override fun onError(module: String?, errCode: Int, errMsg: String?) {
                        Log.e("sss", "$module $errCode $errMsg")
                    }
                })
                layoutChat.inputLayout.hideSoftInput()
            }
            // Posts the group-create tip into the group whose id is chatInfo.id.
            Constants.CHAT_GROUP_CUSTOM_TIPS_CREATE -> {
                sendCreateIm()
            }
        }
        layoutChat.inputLayout.setStartActivityListener(object :
            InputLayout.onStartActivityListener {
            // The input layout calls this when the user asks to @ someone.
            override fun onStartGroupMemberSelectActivity() {
                //只有群聊才能选择@成员
                if (chatInfo.type == 2) {
                    // Request code 1 is the one onActivityResult checks.
                    startActivityForResult(
                        Intent(requireContext(), AtMemberActivity::class.java).putExtra(
                            "groupId",
                            chatInfo.id
                        ), 1
                    )
                }
            }

            // Returning false lets the input layout carry on with its own default handling.
            override fun handleStartGroupLiveActivity(): Boolean {
                return false
            }
        })
        return viewParent
    }

    //撤回
    internal fun revoke(msg: MessageInfo?) {
        if (msg == null) {
            return
        }
        V2TIMManager.getMessageManager().revokeMessage(msg.timMessage, object : V2TIMCallback {
            override fun onSuccess() {
                //更新本地消息状态为撤回
                layoutChat.chatManager.mCurrentProvider.updateMessageRevoked(msg.id)
                //消息撤回后刷新会话。
                ConversationManagerKit.getInstance().loadConversation(null)
                // Runs last, so the saved id is deleted only for a revoke the server has accepted.
                del(msg.id)
            }

            override fun onError(code: Int, desc: String) {
                // Only code 6223 shows the long toast of R.string.send_two_mins; any other error
                // is not shown to the user.
                if (code == 6223) {
                    ToastUtil.toastLongMessage(TUIKit.getAppContext().getString(R.string.send_two_mins))
                }
            }
        })
    }

    private fun del(msgId: String?) {
        // Null or blank ids never reach the server.
        if (msgId == null || msgId.isBlank()) {
            return
        }
        vm.delMsgId(this, msgId, object : ResultCallBack<BaseResponse>() {
            override fun onSuccess(t: BaseResponse) {
                super.onSuccess(t)
            }
        })
    }

    //保存回执id与消息id
    private fun saveBroadcastMsgId(msgId: String?) {
        // Both the message id and broadcastId must be non-blank; the return inside let leaves the
        // whole function, because let is inline.
        if (msgId == null || msgId.isBlank()) {
            return
        }
        broadcastId?.let {
            if (it.isBlank()) {
                return
            }
            // 91 to 94 go through saveMsgId, while 90, 95 and 97 go through saveBroadcastMsgId.
            // Any other type records nothing.
            when(type){
                // Types in this branch are recorded through saveMsgId.
                Constants.CHAT_BROADCAST_CB, Constants.CHAT_BROADCAST_RB, Constants.CHAT_BROADCAST_LH, Constants.CHAT_BROADCAST_ZHOUB ->{
                    vm.saveMsgId(this, msgId, it, object : ResultCallBack<BaseResponse>() {

                    })
                }
                // Types in this branch are recorded through the view model's saveBroadcastMsgId.
                Constants.CHAT_BROADCAST_ZB, Constants.CHAT_BROADCAST_PLBB, Constants.CHAT_BROADCAST_UPDATE_ACHIEVEMENT ->{
                    vm.saveBroadcastMsgId(this, msgId, it, object : ResultCallBack<BaseResponse>() {

                    })
                }
            }

        }
    }

    /**
     * Builds the group-create tip as a JSON custom message and sends it straight through the SDK,
     * not through the chat layout.
     */
    private fun sendCreateIm() {
        val gson = Gson()
        val mCustomMessage =
            MessageCustom()
        mCustomMessage.version = TUIKitConstants.version
        // businessID marks the custom message as a group-create tip so the UI kit can recognise it
        // when it shows the message.
        mCustomMessage.businessID = "group_create"
        mCustomMessage.opUser = V2TIMManager.getInstance().loginUser
        mCustomMessage.content = TUIKit.getAppContext().getString(R.string.create_group)
        val creatTip = gson.toJson(mCustomMessage)

        val v2TIMMessage = MessageInfoUtil.buildGroupCustomMessage(creatTip)
        // The receiver is null and the group id is chatInfo.id, so the tip goes to the group, with
        // priority 0, not limited to online users and with no offline push info.
        V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, null, chatInfo.id, 0, false, null,
            object : V2TIMSendCallback<V2TIMMessage> {
                override fun onProgress(p0: Int) {
                }
                override fun onSuccess(p0: V2TIMMessage?) {
                }

                override fun onError(p0: Int, p1: String?) {
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the request code and the result code must be 1.
        if (requestCode == 1 && resultCode == 1) {
            if (data != null) {
                // The chosen member comes back as a serialized FriendBean under "at".
                val friendBean = data.getSerializableExtra("at") as FriendBean
                // Inserts the @ mention using the chosen member's nickname and user id.
                layoutChat.inputLayout.updateInputText(friendBean.nickName, friendBean.userId)
            }
        }
    }
}
