/*
 * Lists customer-service contacts and dials one when tapped. initView sets up a vertical list with
 * an empty ServiceAdapter and requests entries through ServiceViewModel, whose success callback
 * appends them to the adapter. initEvent reads serviceAdapter, so it needs initView to have run
 * first.
 */
package com.quasario.beilei.view.mine

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.bean.mine.ServiceBean
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.utils.AppUtils
import com.quasario.beilei.vm.ServiceViewModel

class ServiceActivity : BaseTitleActivity() {
    lateinit var vm: ServiceViewModel
    lateinit var serviceAdapter: ServiceAdapter
    override fun getLayoutId(): Int {
        return R.layout.activity_service
    }

    override fun initView() {
        setOnTitle("联系客服")
        findViewById<RecyclerView>(R.id.rv_service).layoutManager = LinearLayoutManager(this)
        serviceAdapter = ServiceAdapter(ArrayList())
        findViewById<RecyclerView>(R.id.rv_service).adapter = serviceAdapter
        getService()
    }

    override fun initEvent() {
        serviceAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The tapped position indexes straight into the adapter's datas list, which holds
                // ServiceBean entries.
                val phone = (serviceAdapter.datas[position] as ServiceBean).consumerTel
                // A null consumerTel is passed to AppUtils.callPhone as an empty string.
                AppUtils.callPhone(this@ServiceActivity, phone ?: "")
            }

        })
    }

    private fun getService() {
        // A new ServiceViewModel is created on each call to getService.
        vm = ServiceViewModel()
        vm.init(this, this, object : ResultCallBack<BaseListResponse<ServiceBean>>() {
            override fun onSuccess(t: BaseListResponse<ServiceBean>) {
                super.onSuccess(t)
                // A null or empty list leaves the screen blank. Results are appended, so a
                // repeated call would list the entries twice.
                if (t.data != null && t.data.isNotEmpty()) {
                    serviceAdapter.datas.addAll(t.data)
                    serviceAdapter.notifyDataSetChanged()
                }
            }
        })
    }

}
