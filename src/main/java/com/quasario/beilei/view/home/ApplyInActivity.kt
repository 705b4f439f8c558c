/*
 * Paged list of this outlet's join applications, loaded pageSize at a time with pull-to-refresh
 * and load-more. The value of page decides whether a response replaces the list (page 1) or
 * extends it. The pass and refuse events from the detail screen reload the list from page 1.
 * Tapping a row opens ApplyInInfoActivity with that item as the "data" extra.
 */
package com.quasario.beilei.view.home

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.bean.mine.ApplyListBean
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.vm.mine.ApplyViewModel
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.activity_apply_in.*

/**
 * 入驻审核：本网点的入驻申请，点一条看详情并通过或拒绝，回来后列表刷新
 */
class ApplyInActivity : BaseTitleActivity() {
    lateinit var vm: ApplyViewModel
    // One-based page number sent as pageNum; onSuccess reads it to choose between replacing and
    // appending.
    var page = 1
    private val pageSize = 15
    lateinit var applyAdapter: ApplyInAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_apply_in
    }

    override fun initView() {
        setOnTitle("入驻审核")
        vm = ApplyViewModel()
        rv_apply.layoutManager = LinearLayoutManager(this)
        applyAdapter = ApplyInAdapter(arrayListOf())
        rv_apply.adapter = applyAdapter
        getApplyList()
    }

    override fun initEvent() {
        refresh.setOnRefreshListener {
            page = 1
            getApplyList()
        }
        refresh.setOnLoadMoreListener {
            // Works out the next page from the rows already held: 30 rows at pageSize 15 gives
            // 30/15+1 = 3.
            page = applyAdapter.data.size / pageSize + 1
            getApplyList()
        }
        applyAdapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(this, ApplyInInfoActivity::class.java).putExtra("data", applyAdapter.data[position]))
        }
        // Pass and refuse both restart at page 1 so the decided application's new state shows;
        // with this activity as owner, the observer follows its lifecycle.
        LiveEventBus.get("apply_pass", String::class.java).observe(this) {
            page = 1
            getApplyList()
        }
        LiveEventBus.get("apply_refuse", String::class.java).observe(this) {
            page = 1
            getApplyList()
        }
    }

    private fun getApplyList() {
        val map = hashMapOf<String, String>()
        map["bankId"] = MMKV.defaultMMKV()?.decodeString("bankId", "") ?: ""
        map["pageSize"] = pageSize.toString()
        map["pageNum"] = page.toString()
        vm.applyList(this, map, object : ResultCallBack<BaseListResponse<ApplyListBean>>() {
            override fun onSuccess(t: BaseListResponse<ApplyListBean>) {
                super.onSuccess(t)
                // Clearing only on page 1 lets refresh and the events replace the list, while
                // load-more appends to it.
                if (page == 1) {
                    applyAdapter.data.clear()
                }
                // Stops whichever indicator started the request; the first load from initView
                // started neither.
                if (refresh.isRefreshing) {
                    refresh.finishRefresh()
                } else if (refresh.isLoading) {
                    refresh.finishLoadMore()
                }
                if (!t.data.isNullOrEmpty()) {
                    applyAdapter.data.addAll(t.data)
                }
                applyAdapter.notifyDataSetChanged()
                // Load-more is switched off once the rows held reach the server total: a total of
                // 32 is reached after pages of 15, 15 and 2.
                if (applyAdapter.data.size >= t.total) {
                    refresh.setNoMoreData(true)
                }
            }
        })
    }
}
