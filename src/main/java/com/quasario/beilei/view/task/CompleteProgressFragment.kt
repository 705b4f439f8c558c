/*
 * Shows a paged list of completion-progress rows for a date range, reloading from page 1 when the
 * range, the stored bank id or a pull-to-refresh changes, and appending rows on load-more.
 * initView builds the adapter and a one-day range for today before the first request, and
 * initEvent attaches listeners to that adapter. Every request goes through getCompletes, which
 * reads the page and date fields plus stored MMKV keys. Collect and cancel taps call the server,
 * then post the product id on the bus, and the fragment's own observers update the matching row.
 */
package com.quasario.beilei.view.task

import androidx.recyclerview.widget.LinearLayoutManager
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseFragment
import com.quasario.beilei.bean.task.TaskCompleteProgressBean
import com.quasario.beilei.dialog.time.DatetimeTabBottomDialog
import com.quasario.beilei.dialog.time.SelectDateInterface
import com.quasario.beilei.http.back.DialogCallback
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.http.result.BaseResponse
import com.quasario.beilei.utils.MyToastUtils
import com.quasario.beilei.vm.CollectViewModel
import com.quasario.beilei.vm.task.TaskCompleteProgressViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.fragment_task_complete_progress.*
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

class CompleteProgressFragment : BaseFragment() {
    lateinit var vm: TaskCompleteProgressViewModel

    private lateinit var vmCollect: CollectViewModel

    private lateinit var  progressAdapter: CompleteProgressAdapter

    /**
     * onSuccess reads page again, so its value when the response arrives, not when the request was
     * sent, decides whether rows are replaced or appended.
     */
    var page = 1
    private val pageSize  = 20

    /**
     * An end year of 0 means a single day: both the label and getCompletes then fall back to the
     * start date.
     */
    var endYear = 0
    var endMonth = 0
    var endDay = 0
    var startYear = 0
    var startMonth = 0
    var startDay = 0
    override fun initView() {
        vm = TaskCompleteProgressViewModel()

        vmCollect = CollectViewModel()

        rv_product.layoutManager  = LinearLayoutManager(context)
        progressAdapter = CompleteProgressAdapter(ArrayList())
        rv_product.adapter = progressAdapter

        // Both ends start at today; Calendar.MONTH is 0-based, so March comes back as 2 and is
        // stored as 3.
        val current = Calendar.getInstance()
        endYear = current[Calendar.YEAR]
        endMonth = current[Calendar.MONTH] + 1
        endDay = current[Calendar.DAY_OF_MONTH]
        startYear = current[Calendar.YEAR]
        startMonth = current[Calendar.MONTH] + 1
        startDay = current[Calendar.DAY_OF_MONTH]

        // Only one date is shown because start and end are equal here; %02d pads, so month 3
        // prints as 03.
        val temp = "%4d/%02d/%02d"
        val content = String.format(Locale.CHINA, temp, endYear, endMonth, endDay)
        tv_time.text = content

        page = 1
        getCompletes()

        // Sets the flag on the first row whose bankProductId matches a posted id, including ids
        // posted by collect() below; null or blank ids are ignored, and the payload lets the
        // adapter rebind just that row.
        LiveEventBus.get("collect", String::class.java).observe(this,  {
            if (it != null && it.isNotBlank()) {
                val size = progressAdapter.data.size
                for (i in 0 until size) {
                    if (progressAdapter.data[i].bankProductId == it) {
                        progressAdapter.data[i].isMeCollect = "1"
                        progressAdapter.notifyItemChanged(i, "1")
                        break
                    }
                }
            }
        })
        // Same lookup as the collect observer, clearing the flag to "0"; the payload string is "1"
        // in both cases.
        LiveEventBus.get("collect_cancel", String::class.java).observe(this,  {
            if (it != null && it.isNotBlank()) {
                val size = progressAdapter.data.size
                for (i in 0 until size) {
                    if (progressAdapter.data[i].bankProductId == it) {
                        progressAdapter.data[i].isMeCollect = "0"
                        progressAdapter.notifyItemChanged(i, "1")
                        break
                    }
                }
            }
        })

        // getCompletes reads the bank id from MMKV itself, so this only resets to page 1; the
        // posted string is unused.
        LiveEventBus.get("change_bank", String::class.java).observe(this,  {
            page = 1
            getCompletes()
        })

    }

    override fun initEvent() {
        // finishRefresh(500) stops the spinner after a fixed delay, not when the request finishes.
        refresh.setOnRefreshListener {
            page = 1
            getCompletes()
            it.finishRefresh(500)
        }
        refresh.setOnLoadMoreListener {
            // The page number follows the rows held, and onSuccess appends only when page is not
            // 1.
            page = progressAdapter.data.size / pageSize + 1
            // E.g. 40 rows held gives 40 / 20 + 1 = 3; 45 rows also gives 3, since integer
            // division drops the remainder.
            getCompletes()
            it.finishLoadMore(500)
        }

        layout_time.setOnClickListener {
            // The first parameter is the start year; the end parameters shadow the fragment
            // fields, so the qualified this@ form is needed to write them.
            DatetimeTabBottomDialog(object : SelectDateInterface{
                override fun ymd(
                    startYmd: Int,
                    startOfMonth: Int,
                    startOfDay: Int,
                    endYear: Int,
                    endOfMonth: Int,
                    endOfDay: Int
                ) {
                    this@CompleteProgressFragment.startYear = startYmd
                    this@CompleteProgressFragment.startMonth = startOfMonth
                    this@CompleteProgressFragment.startDay = startOfDay
                    this@CompleteProgressFragment.endYear = endYear
                    this@CompleteProgressFragment.endMonth = endOfMonth
                    this@CompleteProgressFragment.endDay = endOfDay
                    // A single date is shown when the end year is 0 or both ends are the same day,
                    // otherwise a start-to-end range; either way the list reloads from page 1.
                    if (this@CompleteProgressFragment.endYear == 0 || (this@CompleteProgressFragment.startYear == this@CompleteProgressFragment.endYear && this@CompleteProgressFragment.startMonth == this@CompleteProgressFragment.endMonth && this@CompleteProgressFragment.startDay == this@CompleteProgressFragment.endDay)) {
                        val temp = "%4d/%02d/%02d"
                        val content = String.format(Locale.CHINA, temp, startYmd, startOfMonth, startOfDay)

                        tv_time.text = content
                    } else {
                        val temp = "%4d/%02d/%02d - %4d/%02d/%02d"
                        val content = String.format(Locale.CHINA, temp, startYmd, startOfMonth, startOfDay, endYear, endOfMonth, endOfDay)
                        tv_time.text = content
                    }
                    page = 1
                    getCompletes()
                }
            }).show(childFragmentManager, "")
        }


        // Child clicks are delivered only for the view ids registered here.
        progressAdapter.addChildClickViewIds(R.id.layout_is_show, R.id.iv_collect)

        progressAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.layout_is_show) {
                // Flips the row's expanded state and redraws the whole list.
                val bean = progressAdapter.data[position]
                bean.isShow = !bean.isShow
                progressAdapter.data[position] = bean
                progressAdapter.notifyDataSetChanged()

            } else if (view.id == R.id.iv_collect) {
                // A collect tap does nothing when is_teacher decodes to "1"; a missing or blank
                // value counts as "0".
                var userId = MMKV.defaultMMKV()?.decodeString("is_teacher", "0") ?: "0"
                userId = if (userId.isBlank()) "0" else userId
                if (userId == "1") {
                    return@setOnItemChildClickListener
                }
                val bean = progressAdapter.data[position]
                // A null or blank flag counts as "0"; any other value sends the tap to
                // collectCancel.
                var tempString = bean.isMeCollect
                tempString = if (tempString == null || tempString.isBlank()) "0" else bean.isMeCollect
                if (tempString != "0") {
                    collectCancel(position)
                } else {
                    collect(position)
                }
            }
        }

    }

    private fun getCompletes() {
        // Every value is sent as a string; missing keys become empty strings and one leading "P"
        // is stripped from the user id.
        var param = HashMap<String, String>()
        var bankId = MMKV.defaultMMKV()?.decodeString("bankId", "") ?: ""
        param["bankId"] = bankId
        var userId = MMKV.defaultMMKV()?.decodeString("user_id", "") ?: ""
        userId = userId.removePrefix("P")
        param["userId"] = userId
        param["pageNum"] = page.toString()
        param["pageSize"] = pageSize.toString()

        // Dashes are used here, not the label's slashes, and the range covers whole days, e.g. the
        // 5th to the 7th becomes 00:00:00 on the 5th to 23:59:59 on the 7th.
        val temp = "%4d-%02d-%02d"
        val beginTime = String.format(Locale.CHINA, temp, startYear, startMonth, startDay)
        val endTime = if (endYear == 0) beginTime else String.format(Locale.CHINA, temp, endYear, endMonth, endDay)
        param["beginTime"] = "$beginTime 00:00:00"
        param["endTime"] = "$endTime 23:59:59"
        vm.completeProgressList(this, param, object : ResultCallBack<BaseListResponse<TaskCompleteProgressBean>>(){
            override fun onSuccess(t: BaseListResponse<TaskCompleteProgressBean>) {
                super.onSuccess(t)
                if (page == 1) progressAdapter.data.clear()
                if (!t.data.isNullOrEmpty()) progressAdapter.data.addAll(t.data)
                progressAdapter.notifyDataSetChanged()
                // Load-more is turned off once the rows held reach the server's total, e.g. 40 of
                // 40.
                refresh.setNoMoreData(progressAdapter.data.size >= t.total)
            }
        })
    }

    /**
     * The row is captured before the call; the request sends "" for a null id, while the post uses
     * the raw id, which the observer ignores when null.
     */
    private fun collectCancel(pos: Int) {
        val temp = progressAdapter.data[pos]
        val bankProductId = temp.bankProductId ?: ""
        vmCollect.collectCancel(this, bankProductId, object : DialogCallback<BaseResponse>(requireContext()){
            override fun onSuccess(t: BaseResponse) {
                super.onSuccess(t)
                if (!t.msg.isNullOrBlank()) MyToastUtils.commonToast(t.msg.toString())
                LiveEventBus.get<String>("collect_cancel").post(temp.bankProductId)
            }
        })
    }

    /**
     * Mirrors collectCancel but posts on "collect", so the flag is set to "1" by the observer in
     * initView, not here.
     */
    private fun collect(pos: Int) {
        val temp = progressAdapter.data[pos]
        val bankProductId = temp.bankProductId ?: ""
        vmCollect.collect(this, bankProductId, object : DialogCallback<BaseResponse>(requireContext()){
            override fun onSuccess(t: BaseResponse) {
                super.onSuccess(t)
                if (!t.msg.isNullOrBlank()) MyToastUtils.commonToast(t.msg.toString())
                LiveEventBus.get<String>("collect").post(temp.bankProductId)
            }
        })
    }

    /**
     * Supplies the layout whose synthetic views (rv_product, tv_time, refresh, layout_time) are
     * used above.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_task_complete_progress
    }
}
