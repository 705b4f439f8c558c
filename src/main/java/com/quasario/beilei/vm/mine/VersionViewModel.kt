/*
 * Requests version information through a new VersionModel, passing the caller's map and callback
 * wrapped in an anonymous HttpCallBack.
 */
package com.quasario.beilei.vm.mine

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.bean.mine.VersionBean
import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.model.mine.VersionModel

/**
 * @description 版本更新
 */
class VersionViewModel : ViewModel() {

    lateinit var model: VersionModel

    /**
     * Builds the model and issues the request in one step. Reading model before the first call
     * makes Kotlin throw UninitializedPropertyAccessException.
     */
    fun init(owner: LifecycleOwner, map: HashMap<String, String>, callBack: ResultCallBack<BaseDataResponse<VersionBean>>) {
        model = VersionModel()
        model.versionInfo(owner, map, object : HttpCallBack<BaseDataResponse<VersionBean>>(callBack) {})
    }
}
