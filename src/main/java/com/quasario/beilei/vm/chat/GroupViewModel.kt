/*
 * Exposes group operations (create, fetch image, edit, delete) and file upload, each passed
 * straight through to GroupModel or UploadFilesModel. The four group methods share the single
 * model field, which each call overwrites with a new GroupModel before issuing its request, while
 * uploads keep their own field. Results reach the caller through its ResultCallBack wrapped in an
 * empty HttpCallBack subclass.
 */
package com.quasario.beilei.vm.chat

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.http.result.BaseResponse
import com.quasario.beilei.model.UploadFilesModel
import com.quasario.beilei.model.chat.GroupModel

import java.util.HashMap

class GroupViewModel : ViewModel() {
    /**
     * Shared by all four group calls; after overlapping calls it refers only to the most recent
     * one's model, and reading it before any call throws UninitializedPropertyAccessException.
     */
    lateinit var model: GroupModel
    lateinit var uploadFilesModel: UploadFilesModel

    fun createGroup(
        owner: LifecycleOwner,
        map: HashMap<String, Any>,
        callBack: ResultCallBack<BaseResponse>
    ) {
        model = GroupModel()
        model.createGroup(
            owner,
            map,
            object : HttpCallBack<BaseResponse>(callBack) {})
    }

    fun getGroupImg(
        owner: LifecycleOwner,
        callBack: ResultCallBack<BaseDataResponse<String>>
    ) {
        model = GroupModel()
        model.getGroupImg(
            owner,
            object : HttpCallBack<BaseDataResponse<String>>(callBack) {})
    }

    /**
     * editGroup takes any read-only Map, whereas createGroup requires a HashMap.
     */
    fun editGroup(
        owner: LifecycleOwner,
        map: Map<String, Any>,
        callBack: ResultCallBack<BaseResponse>
    ) {
        model = GroupModel()
        model.editGroup(
            owner,
            map,
            object : HttpCallBack<BaseResponse>(callBack) {})
    }

    fun delGroup(
        owner: LifecycleOwner,
        groupId: String,
        callBack: ResultCallBack<BaseResponse>
    ) {
        model = GroupModel()
        model.delGroup(
            owner,
            groupId,
            object : HttpCallBack<BaseResponse>(callBack) {})
    }

    fun uploadFiles(
        owner: LifecycleOwner,
        list: MutableList<String>,
        callBack: ResultCallBack<BaseDataResponse<String>>
    ) {
        uploadFilesModel = UploadFilesModel()
        uploadFilesModel.uploadFiles(
            owner,
            list, object : HttpCallBack<BaseDataResponse<String>>(callBack) {})
    }


}
