/*
 * Changes the password and requests a verification code, passing the caller's result callback to a
 * fresh model wrapped in an HTTP callback. Both return a plain response. The getCode path here has
 * the same shape as in the phone-editing view model.
 */
package com.quasario.beilei.vm.mine

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseResponse
import com.quasario.beilei.model.GetCodeModel
import com.quasario.beilei.model.mine.EditPwdModel

import java.util.HashMap

class EditPwdViewModel : ViewModel() {

    lateinit var editPwdModel: EditPwdModel
    lateinit var getCodeModel: GetCodeModel
    /***
     * 修改密码
     */

    fun editPwd(owner: LifecycleOwner,
                map: HashMap<String, Any>,
                callBack: ResultCallBack<BaseResponse>) {
        // The map is forwarded as is, with values of any type, and a new model overwrites the
        // field on every call.
        editPwdModel = EditPwdModel()
        editPwdModel.editPwd(owner, map, object : HttpCallBack<BaseResponse>(callBack) {})
    }



    /***
     * 获取验证码
     */
    fun getCode(owner: LifecycleOwner,
                phone: String,
                callBack: ResultCallBack<BaseResponse>) {
        // The field stays unset, and throws if read, until this method first runs.
        getCodeModel = GetCodeModel()
        getCodeModel.getCode(owner, phone, object : HttpCallBack<BaseResponse>(callBack) {})
    }
}
