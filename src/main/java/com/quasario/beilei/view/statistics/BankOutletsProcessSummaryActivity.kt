/*
 * Shows a paged list of per-outlet process summaries for the outlets the user picks in a bottom
 * dialog. Picking outlets, pull-to-refresh and load more each set the shared page field and then
 * call getBankoutletsProcess. That method sends the non-blank outlet ids with pageNum and pageSize
 * to the view model. A first page replaces the adapter rows, later pages append, and the
 * no-more-data flag is set once the rows held reach the reported total. With no outlet chosen the
 * list is emptied without a request. vm and summaryAdapter are lateinit and set in initView, so
 * the fetch and the listeners need it to have run first.
 */
package com.quasario.beilei.view.statistics

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aries.ui.view.radius.RadiusLinearLayout
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.bean.broadcast.BankOutlets
import com.quasario.beilei.bean.statistics.BankoutletsProcessBean
import com.quasario.beilei.dialog.BankOutletsCheckChooseInterface
import com.quasario.beilei.dialog.ProcessSummaryBottomDialog
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.vm.statistics.BankoutletsProcessViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

// 网点工作汇总
class BankOutletsProcessSummaryActivity: BaseTitleActivity() {

    lateinit var vm: BankoutletsProcessViewModel

    lateinit var summaryAdapter: BankOutletsProcessSummaryAdapter

    /**
     * Outlets chosen in the dialog; replaced as a whole on each confirm and read for ids on every
     * fetch.
     */
    var selectBankOutlets = mutableListOf<BankOutlets>()

    /**
     * Sent as pageNum, starting at 1; refresh and a new selection reset it, load more derives it
     * from the row count, and onSuccess checks it to choose between replacing and appending.
     */
    var page = 1

    val pageSize = 20

    override fun getLayoutId(): Int {
        return R.layout.activity_bank_outlets_process_summary
    }

    override fun initView() {
        setOnTitle("网点过程汇总")
        vm = BankoutletsProcessViewModel()
        findViewById<RecyclerView>(R.id.rv_result).layoutManager = LinearLayoutManager(this)
        summaryAdapter = BankOutletsProcessSummaryAdapter(mutableListOf())
        findViewById<RecyclerView>(R.id.rv_result).adapter = summaryAdapter
        // First load: no outlets are selected yet, so this only clears the empty list and marks no
        // more data.
        getBankoutletsProcess()
    }

    override fun initEvent() {

        findViewById<RadiusLinearLayout>(R.id.layout_bank_outlets).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                ProcessSummaryBottomDialog(
                    this@BankOutletsProcessSummaryActivity,
                    this@BankOutletsProcessSummaryActivity,
                    object : BankOutletsCheckChooseInterface {
                        override fun onConfirm(datas: MutableList<BankOutlets>) {
                            // The dialog's choice replaces the earlier one; an empty choice leaves
                            // nothing selected and clears the label.
                            selectBankOutlets.clear()
                            if (datas.isNotEmpty()) {
                                selectBankOutlets.addAll(datas)
                            }
                            if (selectBankOutlets.size > 0) {
                                findViewById<TextView>(R.id.tv_bank_outlets).text = "已选择${selectBankOutlets.size}个网点"
                            } else {
                                findViewById<TextView>(R.id.tv_bank_outlets).text = ""
                            }
                            // A new selection starts over from page 1 so onSuccess drops the rows
                            // of the old outlets.
                            page = 1
                            getBankoutletsProcess()
                        }
                    }
                ).show()
            }
        })

        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                page = 1
                getBankoutletsProcess()
            }
        })
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // The page follows the rows held, so a page that failed to load is asked for again.
                // Each call reads the current page when it builds its parameters.
                page = summaryAdapter.data.size / pageSize + 1
                getBankoutletsProcess()
            }
        })
    }

    fun getBankoutletsProcess() {
        val bankOutletsIds = mutableListOf<String>()
        // Only non-blank ids are sent; if every chosen outlet lacks one, the request is skipped as
        // if none were chosen.
        for (i in selectBankOutlets.indices) {
            val bankId = selectBankOutlets[i].getBankId()
            if (bankId != null && !bankId.isBlank()) {
                bankOutletsIds.add(bankId)
            }
        }
        // Nothing to query: clear the list, stop any running refresh or load indicator and block
        // further load more.
        if (bankOutletsIds.isEmpty()) {
            summaryAdapter.data.clear()
            summaryAdapter.notifyDataSetChanged()
            if (findViewById<SmartRefreshLayout>(R.id.refresh).isRefreshing) {
                findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            }
            if (findViewById<SmartRefreshLayout>(R.id.refresh).isLoading) {
                findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
            }
            findViewById<SmartRefreshLayout>(R.id.refresh).setNoMoreData(true)
        } else {
            val parameters = hashMapOf<String, String>()
            parameters["pageNum"] = page.toString()
            parameters["pageSize"] = pageSize.toString()
            vm.bankoutletsProcess(
                this, parameters, bankOutletsIds,
                object : ResultCallBack<BaseListResponse<BankoutletsProcessBean>>() {
                    override fun onSuccess(t: BaseListResponse<BankoutletsProcessBean>) {
                        super.onSuccess(t)
                        // Page 1 replaces the list and clears the no-more-data flag so load more
                        // works again after an earlier end.
                        if (page == 1) {
                            summaryAdapter.data.clear()
                            findViewById<SmartRefreshLayout>(R.id.refresh).setNoMoreData(false)
                        }
                        if (t.data != null && t.data.isNotEmpty()) {
                            summaryAdapter.data.addAll(t.data)
                        }
                        summaryAdapter.notifyDataSetChanged()
                        // For example, with total 45, pages 1 and 2 hold 40 rows and loading
                        // continues; page 3 adds 5 more, reaching 45, and stops it.
                        if (summaryAdapter.data.size >= t.total) {
                            findViewById<SmartRefreshLayout>(R.id.refresh).setNoMoreData(true)
                        }
                    }
                    // Stops whichever indicator is running once the call finishes; each check
                    // avoids finishing one that was not started.
                    override fun onComplete() {
                        super.onComplete()
                        if (findViewById<SmartRefreshLayout>(R.id.refresh).isLoading) {
                            findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                        }
                        if (findViewById<SmartRefreshLayout>(R.id.refresh).isRefreshing) {
                            findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                        }
                    }
                }
            )
        }
    }
}
