/*
 * Loads the user's profile, saves edits and uploads file paths, each through its own model type
 * held in a separate field. Every method builds a new model and stores it. It then forwards the
 * lifecycle owner, any request map and the caller's callback wrapped in an anonymous HttpCallBack
 * subclass.
 */
package com.quasario.beilei.vm.mine

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.bean.mine.UserInfoBean
import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.http.result.BaseResponse
import com.quasario.beilei.model.UploadFilesModel
import com.quasario.beilei.model.mine.EditUserModel
import com.quasario.beilei.model.mine.UserInfoModel

/**
 * @description 用户信息
 */
class UserInfoViewModel : ViewModel() {

    lateinit var model: EditUserModel

    lateinit var userModel: UserInfoModel

    lateinit var uploadFilesModel: UploadFilesModel

    /**
     * Unlike the other two methods, this takes no request map, so only the owner and the callback
     * reach the model.
     */
    fun userInfo(owner: LifecycleOwner, callBack: ResultCallBack<BaseDataResponse<UserInfoBean>>) {
        userModel = UserInfoModel()
        userModel.userInfo(owner, object : HttpCallBack<BaseDataResponse<UserInfoBean>>(callBack) {})
    }

    fun editUser(owner: LifecycleOwner, map: HashMap<String, Any>, callBack: ResultCallBack<BaseResponse>) {
        model = EditUserModel()
        model.editUser(owner, map, object : HttpCallBack<BaseResponse>(callBack) {})
    }

    fun uploadFiles(owner: LifecycleOwner, list: List<String>, callBack: ResultCallBack<BaseDataResponse<String>>) {
        uploadFilesModel = UploadFilesModel()
        uploadFilesModel.uploadFiles(owner, list, object : HttpCallBack<BaseDataResponse<String>>(callBack) {})
    }
}
