/*
 * Passes an agreement request from a screen to AgreementModel, with the caller's ResultCallBack
 * wrapped in an HttpCallBack as the model's listener.
 */
package com.quasario.beilei.vm

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.bean.mine.AgreementBean
import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.model.AgreementModel

import java.util.HashMap

class AgreementViewModel: ViewModel() {
    /**
     * Set only by init, so reading it before the first init call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var model: AgreementModel
    fun init(owner: LifecycleOwner, map: HashMap<String, String>, callBack: ResultCallBack<BaseDataResponse<AgreementBean>>) {
        model = AgreementModel()
        model.agreement(owner, map, object: HttpCallBack<BaseDataResponse<AgreementBean>>(callBack) {})
    }
}
