/*
 * Changes the phone number and requests a verification code, each through its own newly built
 * model. The caller's result callback is wrapped in an HTTP callback. Both actions return a plain
 * response, and the two calls are not linked by any shared state here.
 */
package com.quasario.beilei.vm.mine

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseResponse
import com.quasario.beilei.model.GetCodeModel
import com.quasario.beilei.model.mine.EditMobileModel

import java.util.HashMap

class EditMobileViewModel : ViewModel() {

    lateinit var editMobileModel: EditMobileModel
    lateinit var getCodeModel: GetCodeModel
    /***
     * 更改手机号
     */

    fun editMobile(owner: LifecycleOwner,
                   map: HashMap<String, Any>,
                   callBack: ResultCallBack<BaseResponse>) {
        // Unlike the list view models, this map takes values of any type and is passed on
        // unchanged.
        editMobileModel = EditMobileModel()
        editMobileModel.editMobile(owner, map, object : HttpCallBack<BaseResponse>(callBack) {})
    }


    /***
     * 获取验证码
     */
    fun getCode(owner: LifecycleOwner,
                phone: String,
                callBack: ResultCallBack<BaseResponse>) {
        // Only the phone string is sent; the model builds the request.
        getCodeModel = GetCodeModel()
        getCodeModel.getCode(owner, phone, object : HttpCallBack<BaseResponse>(callBack) {})
    }
}
