/*
 * Sends feedback form data and uploads file paths by building a fresh model object for each
 * request and forwarding the caller's ResultCallBack wrapped in an empty anonymous HttpCallBack
 * subclass. Each call replaces the stored model, so the fields hold only the instance that the
 * latest request created.
 */
package com.quasario.beilei.vm.mine

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.http.result.BaseResponse
import com.quasario.beilei.model.UploadFilesModel
import com.quasario.beilei.model.mine.FeedbackModel

/**
 * @description 意见反馈
 */
class FeedbackViewModel : ViewModel() {

    /**
     * Stays unset until feedback runs, and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var model: FeedbackModel
    lateinit var uploadFilesModel: UploadFilesModel

    fun feedback(owner: LifecycleOwner, map: HashMap<String, Any>, callBack: ResultCallBack<BaseResponse>) {
        model = FeedbackModel()
        model.feedback(owner, map, object : HttpCallBack<BaseResponse>(callBack) {})
    }

    fun uploadFiles(owner: LifecycleOwner, list: List<String>, callBack: ResultCallBack<BaseDataResponse<String>>) {
        uploadFilesModel = UploadFilesModel()
        uploadFilesModel.uploadFiles(owner, list, object : HttpCallBack<BaseDataResponse<String>>(callBack) {})
    }
}
