/*
 * Binds each ServiceBean in the list to an item_service row, filling the name and tel text views
 * from its consumer name and phone.
 */
package com.quasario.beilei.view.mine

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.bean.mine.ServiceBean

class ServiceAdapter(datas: MutableList<ServiceBean>):
        BaseQuickAdapter<ServiceBean, BaseViewHolder>(R.layout.item_service, datas){
    /**
     * Holds the same list that is passed to the base adapter.
     */
    var datas = datas

    override fun convert(holder: BaseViewHolder, item: ServiceBean) {
        holder.getView<TextView>(R.id.name).text = item.consumerName
        holder.getView<TextView>(R.id.tel).text = item.consumerTel
    }
}
