/*
 * Lets the chat's input panel send any file the user picks: a tap on the file entry asks for
 * storage and camera permission and opens the system document picker. The picked Uri comes back to
 * onActivityResult, which sends it through the ChatLayout given at construction. Without a
 * ChatLayout the pick is still made but nothing is sent.
 */
package com.quasario.beilei.view.chat

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.widget.LinearLayout
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseFragment
import com.quasario.beilei.utils.MyToastUtils
import com.tbruyelle.rxpermissions3.RxPermissions
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.FileUtil
import java.io.File

/**
 * The input panel of a chat that is not the top group: sending a file.
 */
class CustomInputChildFragment(var chatInfo: ChatInfo = ChatInfo(), private var chatLayout: ChatLayout? = null) :
    BaseFragment() {

    override fun initView() {
    }

    /**
     * Needs the fragment's view to exist, so BaseFragment must call this after the layout from
     * getLayoutId is inflated.
     */
    override fun initEvent() {
        view!!.findViewById<LinearLayout>(R.id.layout_file).setOnClickListener {
            //文件
            RxPermissions(this).requestEachCombined(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
                .subscribe {
                    // requestEachCombined emits one combined result, granted only when both
                    // permissions are granted; otherwise a toast is shown and the picker does not
                    // open.
                    if (it.granted) {
                        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
                            addCategory(Intent.CATEGORY_OPENABLE)
                            type = "*/*"
                        }
                        // 1011 is the request code that onActivityResult checks before sending
                        // anything.
                        startActivityForResult(intent, 1011)
                    } else {
                        MyToastUtils.commonToast("请打开相应权限")
                    }
                }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_chat_child_input
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks, other request codes and results without a Uri end here with nothing
        // sent.
        if (requestCode != 1011 || Activity.RESULT_OK != resultCode || data?.data == null) {
            return
        }
        // A Uri whose resolved path is not an existing file is refused with a toast before any
        // message is built.
        if (!File(FileUtil.getPathFromUri(data.data)).exists()) {
            MyToastUtils.commonToast("不支持该路径下的文件")
            return
        }
        // The message is built from the Uri itself, not from the path checked above; the soft
        // keyboard is hidden afterwards.
        chatLayout?.sendMessage(MessageInfoUtil.buildFileMessage(data.data), false) //发送文件消息
        chatLayout?.inputLayout?.hideSoftInput()
    }
}
