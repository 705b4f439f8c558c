/*
 * Each of the three entries opens its broadcast screen with request code 1 and the group id as the
 * "groupId" extra, and onActivityResult picks its branch by result code alone. A live broadcast
 * comes back as one text message; the other two come back as image messages followed by one text
 * message. Once the text message has been sent, its id and the returned broadcastId go to
 * SaveMsgIdViewModel, with a different save call for the live branch than for the other two.
 */
package com.quasario.beilei.view.chat

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.LinearLayout
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseFragment
import com.quasario.beilei.constants.Constants
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseResponse
import com.quasario.beilei.view.broadcast.BroadCastActivity
import com.quasario.beilei.view.broadcast.MeetingBroadcastActivity
import com.quasario.beilei.view.broadcast.MorningBroadcastActivity
import com.quasario.beilei.vm.chat.SaveMsgIdViewModel
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import java.io.File

/**
 * Page 1 of the top group's input panel: opens the live, regular-meeting and morning broadcast
 * screens for this group, sends what they return (result codes 90, 93, 94) into the chat and
 * links each broadcast to its message id, as ChatFragment does.
 */
class CustomInputGroup1Fragment(var chatInfo: ChatInfo = ChatInfo(), private var chatLayout: ChatLayout? = null) :
    BaseFragment() {

    /**
     * Set in initView; the send callbacks use it, so initView must run before any result arrives.
     */
    lateinit var vm: SaveMsgIdViewModel

    override fun initView() {
        vm = SaveMsgIdViewModel()
    }

    /**
     * All three entries share request code 1, so the screens are told apart only by the result
     * code they set.
     */
    override fun initEvent() {
        view!!.findViewById<LinearLayout>(R.id.layout_zb).setOnClickListener {
            //业绩播报
            startActivityForResult(Intent(requireContext(), BroadCastActivity::class.java).putExtra("groupId", chatInfo.id), 1)
        }
        view!!.findViewById<LinearLayout>(R.id.layout_lh).setOnClickListener {
            //例会播报
            startActivityForResult(Intent(requireContext(), MeetingBroadcastActivity::class.java).putExtra("groupId", chatInfo.id), 1)
        }
        view!!.findViewById<LinearLayout>(R.id.layout_cb).setOnClickListener {
            //晨会播报
            startActivityForResult(Intent(requireContext(), MorningBroadcastActivity::class.java).putExtra("groupId", chatInfo.id), 1)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_chat_group_input1
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A screen closed without a result Intent sends nothing; a result code other than the
        // handled ones is ignored as well.
        if (data == null) {
            return
        }
        when (resultCode) {
            Constants.CHAT_BROADCAST_ZB -> {
                val broadcastId = data.getStringExtra("broadcastId")
                val message = MessageInfoUtil.buildTextMessage(data.getStringExtra("content"))
                // Sent through chatManager rather than chatLayout.sendMessage so that a callback
                // runs when sending ends, and the message id is read only then.
                chatLayout?.chatManager?.sendMessage(message, false, object : IUIKitCallBack {
                    override fun onSuccess(data: Any?) {
                        chatLayout?.scrollToEnd()
                        // The ids are saved only when both are present; a failed send is only
                        // logged, so that broadcast is never saved with a message id.
                        if (!message.id.isNullOrBlank() && !broadcastId.isNullOrBlank()) {
                            vm.saveBroadcastMsgId(this@CustomInputGroup1Fragment, message.id, broadcastId, object : ResultCallBack<BaseResponse>() {})
                        }
                    }

                    override fun onError(module: String?, errCode: Int, errMsg: String?) {
                        Log.e("sss", "$module $errCode $errMsg")
                    }
                })
                // Runs right after the send is started, not after it finishes.
                chatLayout?.inputLayout?.hideSoftInput()
            }
            Constants.CHAT_BROADCAST_LH, Constants.CHAT_BROADCAST_CB -> {
                // The pictures go first, then the text, as ChatFragment sends them.
                val broadcastId = data.getStringExtra("broadcastId")
                // "imgs" is expected to hold local file paths; each one is sent as its own image
                // message in list order, ahead of the text.
                val imgs = data.getSerializableExtra("imgs") as MutableList<String>
                for (img in imgs) {
                    chatLayout?.sendMessage(MessageInfoUtil.buildImageMessage(Uri.fromFile(File(img)), true), false)
                }
                val message = MessageInfoUtil.buildTextMessage(data.getStringExtra("content"))
                chatLayout?.chatManager?.sendMessage(message, false, object : IUIKitCallBack {
                    override fun onSuccess(data: Any?) {
                        chatLayout?.scrollToEnd()
                        if (!message.id.isNullOrBlank() && !broadcastId.isNullOrBlank()) {
                            // The same link as in the live branch, but through saveMsgId instead
                            // of saveBroadcastMsgId.
                            vm.saveMsgId(this@CustomInputGroup1Fragment, message.id, broadcastId, object : ResultCallBack<BaseResponse>() {})
                        }
                    }

                    override fun onError(module: String?, errCode: Int, errMsg: String?) {
                        Log.e("sss", "$module $errCode $errMsg")
                    }
                })
                chatLayout?.inputLayout?.hideSoftInput()
            }
        }
    }
}
