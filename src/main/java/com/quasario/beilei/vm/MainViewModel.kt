/*
 * Sends four server requests for one screen: version info, user info, unread counts and bank
 * outlets, each through its own model. Every method builds a fresh model and stores it in the
 * matching field. It then hands the caller's ResultCallBack to that model wrapped in an anonymous
 * HttpCallBack, so replies reach the caller only through that callback.
 */
package com.quasario.beilei.vm

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.bean.MainUnreadBean
import com.quasario.beilei.bean.broadcast.BankOutlets
import com.quasario.beilei.bean.mine.UserInfoBean
import com.quasario.beilei.bean.mine.VersionBean
import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.model.BanksTeacherModel
import com.quasario.beilei.model.MainUnreadModel
import com.quasario.beilei.model.mine.UserInfoModel
import com.quasario.beilei.model.mine.VersionModel

import java.util.HashMap

class MainViewModel : ViewModel() {

    /**
     * These fields stay unset until their method runs, and reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var versionModel: VersionModel
    lateinit var userModel: UserInfoModel
    lateinit var unReadModel : MainUnreadModel
    lateinit var banksModel: BanksTeacherModel


    /**
     * The map is passed to VersionModel.versionInfo unchanged. Calling this again drops the
     * earlier model for a new one.
     */
    fun versionInfo(
        owner : LifecycleOwner,
        map : HashMap<String,String>,
        callBack :ResultCallBack<BaseDataResponse<VersionBean>>){

        versionModel = VersionModel()
        versionModel.versionInfo(owner,map,object : HttpCallBack<BaseDataResponse<VersionBean>>(callBack){})
    }


    fun userInfo(owner : LifecycleOwner,callBack :
    ResultCallBack<BaseDataResponse<UserInfoBean>>){
        userModel = UserInfoModel()
        userModel.userInfo(owner,object : HttpCallBack<BaseDataResponse<UserInfoBean>>(callBack){})
    }
    fun unRead(owner: LifecycleOwner,map : HashMap<String,String>, callBack: ResultCallBack<BaseDataResponse<MainUnreadBean>>){
        unReadModel = MainUnreadModel()
        unReadModel.unreadNum(owner,map,object : HttpCallBack<BaseDataResponse<MainUnreadBean>>(callBack){})
    }
    /**
     * Unlike the other three methods, this reply arrives as a BaseListResponse rather than a
     * BaseDataResponse.
     */
    fun banks(owner: LifecycleOwner,callBack: ResultCallBack<BaseListResponse<BankOutlets>>){
        banksModel = BanksTeacherModel()
        banksModel.banks(owner,object : HttpCallBack<BaseListResponse<BankOutlets>>(callBack){})
    }


}
