/*
 * Fetches the customer-service list through ServiceModel and delivers the BaseListResponse to the
 * caller's ResultCallBack through an anonymous HttpCallBack.
 */
package com.quasario.beilei.vm

import android.content.Context

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.bean.mine.ServiceBean
import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.model.ServiceModel

class ServiceViewModel : ViewModel() {
    lateinit var model : ServiceModel
    public fun init(mContext: Context, owner: LifecycleOwner, callBack : ResultCallBack<BaseListResponse<ServiceBean>>) {
        // Each call swaps in a new ServiceModel, so the field holds only the latest one, and
        // reading it before init throws UninitializedPropertyAccessException.
        model = ServiceModel()
        model.customerService(owner,object : HttpCallBack<BaseListResponse<ServiceBean>>(callBack){})
    }
}
