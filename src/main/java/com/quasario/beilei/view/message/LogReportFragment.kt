/*
 * Lists LogReport entries in pages of 15 and opens screens to add a report or view one. The list
 * reloads from page 1 on first view, on pull-to-refresh, and whenever an add_log_report event
 * arrives on LiveEventBus. Load-more requests the page after those already held. The swipe
 * indicators close on a 500 ms timer rather than from the request callback, so they may close
 * before or after the data arrives.
 */
package com.quasario.beilei.view.message

import android.content.Intent

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.quasario.beilei.R
import com.quasario.beilei.base.BaseFragment
import com.quasario.beilei.bean.message.LogReport
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.vm.message.LogReportListViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.fragment_log_report.*

class LogReportFragment : BaseFragment() {

    lateinit var vm: LogReportListViewModel
    lateinit var logReportAdapter: LogReportAdapter
    private var page = 1
    private val pageSize = 15
    override fun getLayoutId(): Int {
        return R.layout.fragment_log_report
    }

    override fun initView() {
        vm = LogReportListViewModel()
        rv_log_report.layoutManager = LinearLayoutManager(context)
        logReportAdapter = LogReportAdapter()
        rv_log_report.adapter = logReportAdapter
        page = 1
        getLogReport()
        // The observer is bound to this fragment's lifecycle. Any posted value, whatever its
        // content, resets to page 1 and reloads.
        LiveEventBus.get("add_log_report", String::class.java).observe(this, object : Observer<String>{
            override fun onChanged(t: String?) {
                page = 1
                getLogReport()
            }

        })
    }

    override fun initEvent() {
        tv_add.setOnClickListener {
            startActivity(Intent(context, AddLogReportActivity::class.java))
        }
        // The tapped LogReport is passed as the data extra, which LogReportInfoActivity reads back
        // as a Serializable.
        logReportAdapter.setOnItemClickListener { _, _, i ->
            startActivity(Intent(context, LogReportInfoActivity::class.java).putExtra("data", logReportAdapter.data[i]))
        }
        refresh.setOnRefreshListener {
            page = 1
            getLogReport()
            it.finishRefresh(500)
        }
        refresh.setOnLoadMoreListener {
            // With 45 loaded items, page = 45/15 + 1 = 4.
            page = logReportAdapter.data.size / pageSize + 1
            getLogReport()
            it.finishLoadMore(500)
        }
    }

    private fun getLogReport() {
        val params = HashMap<String, String>()
        params["pageNum"] = page.toString()
        params["pageSize"] = pageSize.toString()
        params["bankId"] = MMKV.defaultMMKV()?.decodeString("bankId", "").toString()
        vm.logReport(this, params, object : ResultCallBack<BaseListResponse<LogReport>>() {
            override fun onSuccess(t: BaseListResponse<LogReport>) {
                super.onSuccess(t)
                // Page 1 clears before the emptiness check, so an empty refresh shows an empty
                // list. In the broadcast list, by contrast, an empty refresh keeps the old items.
                if (page == 1) logReportAdapter.data.clear()
                val list = t.data
                if (!list.isNullOrEmpty()) {
                    logReportAdapter.data.addAll(list)
                }
                logReportAdapter.notifyDataSetChanged()
                // This is set in both directions, so a refresh holding fewer than t.total items
                // turns load-more back on.
                refresh.setNoMoreData(logReportAdapter.data.size >= t.total)
            }
        })
    }
}
