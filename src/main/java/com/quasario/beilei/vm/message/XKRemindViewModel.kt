/*
 * Fetches the reminder list through a model and hands the list response to the caller's result
 * callback, which is wrapped in an HTTP callback.
 */
package com.quasario.beilei.vm.message

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.bean.message.XKRemind
import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.model.message.XKRemindModel

import java.util.HashMap

class XKRemindViewModel : ViewModel() {

    lateinit var xkModel: XKRemindModel

    /**
     * 提醒列表
     */
    fun xkRemind(
        owner: LifecycleOwner,
        map: HashMap<String, String>,
        callBack: ResultCallBack<BaseListResponse<XKRemind>>
    ) {

        // The field is rebuilt on every call and holds only the latest model; reading it earlier
        // throws.
        xkModel = XKRemindModel()
        xkModel.xkRemind(owner, map, object : HttpCallBack<BaseListResponse<XKRemind>>(callBack) {})
    }




}
