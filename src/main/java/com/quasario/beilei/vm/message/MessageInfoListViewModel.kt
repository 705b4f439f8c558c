/*
 * Sends a notice message list request through a model and returns the typed list response to the
 * caller's result callback, which is wrapped in an empty anonymous HTTP callback subclass.
 */
package com.quasario.beilei.vm.message

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.bean.message.MessageNoticeBean
import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.model.message.MessageNoticeModel

import java.util.HashMap

class MessageInfoListViewModel : ViewModel() {

    lateinit var infoModel: MessageNoticeModel

    /**
     * 消息列表
     */
    fun messageList(
        owner: LifecycleOwner,
        map: HashMap<String, String>,
        callBack: ResultCallBack<BaseListResponse<MessageNoticeBean>>
    ) {
        // A new model overwrites the field on every call, so reading the field before the first
        // call throws.
        infoModel = MessageNoticeModel()
        infoModel.messageInfoList(owner, map, object : HttpCallBack<BaseListResponse<MessageNoticeBean>>(callBack) {})
    }
}
