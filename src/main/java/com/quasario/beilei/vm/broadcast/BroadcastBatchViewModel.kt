/*
 * Forwards the three batch broadcast requests (collected products, category products and batch
 * submission) to their models. Each method builds a fresh model, stores it in its lateinit field,
 * and passes on the owner and parameter map. It also wraps the caller's ResultCallBack in an
 * HttpCallBack that adds no overrides.
 */
package com.quasario.beilei.vm.broadcast

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.bean.broadcast.ProductBean
import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.model.broadcast.BroadcastBatchModel
import com.quasario.beilei.model.broadcast.CateProductsModel
import com.quasario.beilei.model.broadcast.CollectProductsModel

import java.util.HashMap

/**
 * 批量播报 ViewModel
 */
class BroadcastBatchViewModel : ViewModel() {

    /**
     * Assigned only inside collectProducts, so reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var collectProductsModel: CollectProductsModel

    fun collectProducts(owner: LifecycleOwner,map: HashMap<String, String>,callBack: ResultCallBack<BaseListResponse<ProductBean>>){
        collectProductsModel = CollectProductsModel()
        // The empty object body overrides nothing, so results reach callBack only through
        // HttpCallBack's own handling.
        collectProductsModel.collectProducts(owner,map,object: HttpCallBack<BaseListResponse<ProductBean>>(callBack){})
    }

    lateinit var cateProductsModel: CateProductsModel

    fun cateProducts(owner: LifecycleOwner,map:HashMap<String,String>,callBack:ResultCallBack<BaseListResponse<ProductBean>>){
        cateProductsModel = CateProductsModel()
        cateProductsModel.cateProducts(owner,map,object: HttpCallBack<BaseListResponse<ProductBean>>(callBack){})
    }

    lateinit var batchModel:BroadcastBatchModel

    /**
     * Unlike the two product queries, this map accepts values of any non-null type, not just
     * Strings.
     */
    fun broadcastBatch(owner: LifecycleOwner,map: HashMap<String, Any>,callBack: ResultCallBack<BaseDataResponse<String>>){
        // A new model is created on every call, so the field always holds the one from the latest
        // request.
        batchModel = BroadcastBatchModel()
        batchModel.broadcastBatch(owner,map,object : HttpCallBack<BaseDataResponse<String>>(callBack){})
    }
}
