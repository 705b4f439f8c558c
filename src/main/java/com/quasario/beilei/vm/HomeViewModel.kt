/*
 * Serves two home-screen requests, the unread count and the banner, each with its own model field
 * and its own ResultCallBack, so the two can be started independently and in either order.
 */
package com.quasario.beilei.vm

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.bean.MainUnreadBean
import com.quasario.beilei.bean.home.BannerBean
import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.model.HomeBannerModel
import com.quasario.beilei.model.MainUnreadModel

import java.util.HashMap

class HomeViewModel: ViewModel() {
    lateinit var unReadModel: MainUnreadModel
    lateinit var bannerModel: HomeBannerModel

    /**
     * This map allows null keys and values, unlike AgreementViewModel's map, and is handed to
     * unreadNum unchanged.
     */
    fun unRead(owner: LifecycleOwner, map: HashMap<String?, String?>, callBack: ResultCallBack<BaseDataResponse<MainUnreadBean>>) {
        unReadModel = MainUnreadModel()
        unReadModel.unreadNum(owner, map, object: HttpCallBack<BaseDataResponse<MainUnreadBean>>(callBack) {})
    }
    fun banner(owner: LifecycleOwner, bankId: String, callBack: ResultCallBack<BaseDataResponse<BannerBean>>) {
        bannerModel = HomeBannerModel()
        bannerModel.homeBanner(owner, bankId, object: HttpCallBack<BaseDataResponse<BannerBean>>(callBack) {})
    }
}
