/*
 * Fetches product target status for one bank id through a new ProductTaskModel on each call,
 * keeping the latest in the model field and returning results only via the wrapped ResultCallBack.
 */
package com.quasario.beilei.vm.task

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.bean.task.ProductTargetObtainBean
import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.model.task.ProductTaskModel

class TaskProductsViewModel : ViewModel() {

    /**
     * Reading this before products runs throws UninitializedPropertyAccessException.
     */
    lateinit var model: ProductTaskModel

    /**
     * 产品获取状态(总目标值分配)
     */
    fun products(
        owner: LifecycleOwner,
        bankId: String,
        callBack: ResultCallBack<BaseListResponse<ProductTargetObtainBean>>
    ) {

        model = ProductTaskModel()

        model.products(owner, bankId, object : HttpCallBack<BaseListResponse<ProductTargetObtainBean>>(callBack) {

        })

    }

}
