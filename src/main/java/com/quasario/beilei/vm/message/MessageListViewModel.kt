/*
 * Requests the message list through a model with a string query map, and passes the paged list
 * response back to the caller's result callback, wrapped in an HTTP callback.
 */
package com.quasario.beilei.vm.message

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.bean.message.MessageListBean
import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.model.message.MessageListModel

import java.util.HashMap

class MessageListViewModel : ViewModel() {

    lateinit var messageListModel: MessageListModel

    /**
     * 消息列表
     */
    fun messageList(
        owner: LifecycleOwner,
        map: HashMap<String, String>,
        callBack: ResultCallBack<BaseListResponse<MessageListBean>>
    ) {
        // Each call builds a fresh model and replaces the field, which stays unset and unreadable
        // until the first call.
        messageListModel = MessageListModel()
        messageListModel.messageList(owner, map, object : HttpCallBack<BaseListResponse<MessageListBean>>(callBack) {})
    }
}
