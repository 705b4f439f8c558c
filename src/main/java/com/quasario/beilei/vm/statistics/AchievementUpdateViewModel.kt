/*
 * Passes two independent requests from a screen to model classes: an achievement update query that
 * yields a list of AchievementUpdateBean, and a batch broadcast that yields a string. Each call
 * creates a fresh model, keeps it in its field and hands the owner and map through unchanged.
 */
package com.quasario.beilei.vm.statistics

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.bean.statistics.AchievementUpdateBean
import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.model.broadcast.BroadcastBatchModel
import com.quasario.beilei.model.statistics.AchievementUpdateModel

import java.util.HashMap

class AchievementUpdateViewModel : ViewModel() {
    lateinit var model: AchievementUpdateModel
    lateinit var batchModel: BroadcastBatchModel

    fun achievementUpdate(
        owner: LifecycleOwner,
        map: HashMap<String, Any>,
        callBack: ResultCallBack<BaseListResponse<AchievementUpdateBean>>
    ) {
        model = AchievementUpdateModel()
        // The empty anonymous subclass adds nothing, so HttpCallBack's own handling decides how
        // the response reaches callBack.
        model.achievementUpdate(owner, map, object : HttpCallBack<BaseListResponse<AchievementUpdateBean>>(callBack) {})
    }

    fun broadcastBatch(
        owner: LifecycleOwner,
        map: HashMap<String, Any>,
        callBack: ResultCallBack<BaseDataResponse<String>>
    ) {
        batchModel = BroadcastBatchModel()
        batchModel.broadcastBatch(owner, map, object : HttpCallBack<BaseDataResponse<String>>(callBack) {})
    }



}
