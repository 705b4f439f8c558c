/*
 * Adds an extra input panel to a group chat with two actions. One picks any file through the
 * system picker and sends it as a file message through the shared ChatLayout. The other opens
 * BroadcastBatchActivity for this group and sends the text it returns as a chat message. Both
 * actions finish in onActivityResult. File picks are recognised by requestCode 1011, and
 * broadcasts by resultCode Constants.CHAT_BROADCAST_PLBB. After a broadcast message is sent, its
 * message id and the returned broadcastId go to SaveMsgIdViewModel, so initView must have created
 * vm before then.
 */
package com.quasario.beilei.view.chat

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.util.Log
import android.widget.LinearLayout
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseFragment
import com.quasario.beilei.constants.Constants
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseResponse
import com.quasario.beilei.utils.MyToastUtils
import com.quasario.beilei.view.broadcast.BroadcastBatchActivity
import com.quasario.beilei.vm.chat.SaveMsgIdViewModel
import com.tbruyelle.rxpermissions3.RxPermissions
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.FileUtil
import java.io.File

/**
 * Every send goes through chatLayout?., so with the default null chatLayout a picked file or
 * broadcast result sends nothing and hides no keyboard.
 */
class CustomInputGroup2Fragment(var chatInfo: ChatInfo = ChatInfo(), private var chatLayout: ChatLayout? = null) :
    BaseFragment() {


    lateinit var vm: SaveMsgIdViewModel
    /**
     * Set from each broadcast result and read later in saveBroadcastMsgId, so a newer result
     * replaces the previous id.
     */
    var broadcastId: String? = null

    override fun initView() {
        vm = SaveMsgIdViewModel()

    }

    override fun initEvent() {
        // view!! needs the inflated layout, so initEvent has to run after the view exists.
        view!!.findViewById<LinearLayout>(R.id.layout_file).setOnClickListener {
            //文件
            RxPermissions(this).requestEachCombined(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
                .subscribe {
                    // requestEachCombined emits one merged result, which is granted only when both
                    // storage and camera are granted.
                    if (it.granted) {
                        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
                            addCategory(Intent.CATEGORY_OPENABLE)
                            type = "*/*"
                        }
                        // 1011 is the code the first branch of onActivityResult matches.
                        startActivityForResult(intent, 1011)
                    } else {
                        MyToastUtils.commonToast("请打开相应权限")
                    }
                }
        }

        // The broadcast screen is started with request code 1, but its result is picked out by
        // resultCode, not by this code.
        view!!.findViewById<LinearLayout>(R.id.layout_plbb).setOnClickListener {
            //批量播报
            startActivityForResult(
                Intent(requireContext(), BroadcastBatchActivity::class.java)
                    .putExtra("groupId", chatInfo.id), 1
            )
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_chat_group_input2
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when {
            requestCode == 1011 -> {
                // A cancelled pick, a missing intent or a missing uri each return early without
                // sending anything.
                if (Activity.RESULT_OK != resultCode) {
                    return
                }
                if (data == null) {
                    return
                }
                if (data.data == null) {
                    return
                }
                // The resolved path only serves the existence check; the message itself is built
                // from the uri.
                val path = FileUtil.getPathFromUri(data.data)
                val file = File(path)
                if (!file.exists()) {
                    MyToastUtils.commonToast("不支持该路径下的文件")
                    return
                }
                val fileInfo = MessageInfoUtil.buildFileMessage(data.data)
                chatLayout?.sendMessage(fileInfo, false) //发送文件消息
                chatLayout?.inputLayout?.hideSoftInput()
            }
            // Chosen by resultCode alone, so any result carrying this code lands here unless its
            // requestCode is 1011.
            resultCode == Constants.CHAT_BROADCAST_PLBB -> {
                //批量播报
                if (data == null) {
                    return
                }
                broadcastId = data.getStringExtra("broadcastId")
                val message = MessageInfoUtil.buildTextMessage(data.getStringExtra("content"))

                // Uses the callback form so that the message id is saved only after the send
                // succeeds.
                chatLayout?.chatManager?.sendMessage(message, false, object : IUIKitCallBack {
                    override fun onSuccess(data: Any?) {
                        chatLayout?.scrollToEnd()
                        saveBroadcastMsgId(message.id, resultCode)
                    }

                    override fun onError(module: String?, errCode: Int, errMsg: String?) {
                        Log.e("sss", "$module $errCode $errMsg")
                    }
                })
                chatLayout?.inputLayout?.hideSoftInput()
            }
        }
    }

    /**
     * Saves only when both the message id and broadcastId are non-blank; otherwise it returns
     * without a request.
     */
    private fun saveBroadcastMsgId(msgId: String?, resultCode: Int) {
        if (msgId.isNullOrBlank()) {
            return
        }

        if (broadcastId.isNullOrBlank()) {
            return
        }


        if (resultCode == Constants.CHAT_BROADCAST_PLBB) {
            // The empty ResultCallBack means the save response is not acted on here.
            vm.saveBroadcastMsgId(this, msgId, broadcastId!!, object : ResultCallBack<BaseResponse>() {})
        }
    }

}
