/*
 * Asks ProductModel for the products of one bank, picked by bankId, and returns the list reply to
 * the caller's ResultCallBack through an anonymous HttpCallBack wrapper.
 */
package com.quasario.beilei.vm

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.bean.ProductBean
import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.model.ProductModel

class ProductsViewModel : ViewModel() {
    lateinit var  model : ProductModel
    fun products(owner: LifecycleOwner,bankId : String,callBack: ResultCallBack<BaseListResponse<ProductBean>>){
        // Each call replaces the field with a new model.
        model = ProductModel()
        model.getProducts(owner,bankId,object : HttpCallBack<BaseListResponse<ProductBean>>(callBack){})
    }
}
