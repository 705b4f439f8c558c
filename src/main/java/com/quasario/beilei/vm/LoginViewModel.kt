/*
 * Offers three login-related requests, each with its own model field: getCode takes a phone number
 * and returns a plain BaseResponse, while login and loginCode take a parameter map and return a
 * LoginUserBean.
 */
package com.quasario.beilei.vm

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.bean.mine.LoginUserBean
import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.http.result.BaseResponse
import com.quasario.beilei.model.GetCodeModel
import com.quasario.beilei.model.LoginCodeModel
import com.quasario.beilei.model.LoginModel

import java.util.HashMap

class LoginViewModel: ViewModel() {
    lateinit var model: LoginModel
    lateinit var getCodeModel: GetCodeModel
    lateinit var codeLoginmodel: LoginCodeModel
    /**
     * The map's keys and values may be null and reach LoginModel unchanged; loginCode takes the
     * same map and result types and differs only in the model it calls.
     */
    fun login(owner: LifecycleOwner, map: HashMap<String?, Any?>, callBack: ResultCallBack<BaseDataResponse<LoginUserBean>>) {
        model = LoginModel()
        model.login(owner, map, object: HttpCallBack<BaseDataResponse<LoginUserBean>>(callBack) {})
    }

    fun loginCode(owner: LifecycleOwner, map: HashMap<String?, Any?>, callBack: ResultCallBack<BaseDataResponse<LoginUserBean>>) {
        codeLoginmodel = LoginCodeModel()
        codeLoginmodel.loginCode(owner, map, object: HttpCallBack<BaseDataResponse<LoginUserBean>>(callBack) {})
    }

    /**
     * phone is passed on without any format check here.
     */
    fun getCode(owner: LifecycleOwner, phone: String, callBack: ResultCallBack<BaseResponse>) {
        getCodeModel = GetCodeModel()
        getCodeModel.getCode(owner, phone, object : HttpCallBack<BaseResponse>(callBack) {})
    }
}
