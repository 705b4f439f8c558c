/*
 * Lists the current bank's products with their task targets, filtered either by a date range or by
 * a bank activity, and lets the user expand rows, edit and save targets, and mark products as
 * favourites. Each filter control only updates fields (type, the six date fields, bankActivityId,
 * selectProducts), resets page to 1 and calls getAssignTarget, whose callback replaces or appends
 * adapter rows. Favourite taps call CollectViewModel and post the product id on LiveEventBus. The
 * observers registered in initView then update the matching row, so the icon changes only after
 * that round trip. The bank id and user id are read from MMKV on every request rather than kept in
 * fields.
 */
package com.quasario.beilei.view.task

import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.quasario.beilei.R
import com.quasario.beilei.base.BaseFragment
import com.quasario.beilei.bean.task.AssignTargetBean
import com.quasario.beilei.bean.task.BankActivityBean
import com.quasario.beilei.bean.task.ParamAssignTarget
import com.quasario.beilei.bean.task.ProductTargetObtainBean
import com.quasario.beilei.dialog.ProductTargetObtainDialog
import com.quasario.beilei.dialog.ProductTaskInterface
import com.quasario.beilei.dialog.SelectTextWheelInterface
import com.quasario.beilei.dialog.TextWheelBottomDialog
import com.quasario.beilei.dialog.time.DatetimeTabBottomDialog
import com.quasario.beilei.dialog.time.SelectDateInterface
import com.quasario.beilei.http.back.DialogCallback
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.http.result.BaseResponse
import com.quasario.beilei.utils.MyToastUtils
import com.quasario.beilei.vm.CollectViewModel
import com.quasario.beilei.vm.task.TaskAssignTargetViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.fragment_assign_target.*

import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

class AssignTargetFragment : BaseFragment() {

    /*  0 时间 1 活动  */
    var type = 0
    /**
     * Built directly in initView; every list, activity and save request goes through this
     * instance.
     */
    lateinit var vm: TaskAssignTargetViewModel
    /**
     * 1-based page sent as pageNum; the list callback clears existing rows only when this is 1.
     */
    var page = 1
    /**
     * Rows per request; load-more also divides the held row count by it to work out the next page.
     */
    private val pageSize = 15

    /**
     * Months are 1-based (Calendar.MONTH + 1). An endYear of 0 means a single date: both the label
     * and the request then use the start date as the end.
     */
    var startYear = 0
    var startMonth = 0
    var startDay = 0
    var endYear = 0
    var endMonth = 0
    var endDay = 0

    /**
     * Cleared at the start of each getBankAcitivty call and refilled from its response, so picker
     * positions index straight into it.
     */
    var bankActivities: MutableList<BankActivityBean> = ArrayList()
    /**
     * Sent only when type is 1; a null id is sent as an empty string.
     */
    var bankActivityId: String? = ""
    /**
     * Product filter from selectProduct; only the non-null bankProductIds are sent as productIds,
     * and change_bank empties it.
     */
    var selectProducts: MutableList<ProductTargetObtainBean> = ArrayList()
    private lateinit var productAdapter: AssignTargetProductAdapter
    private lateinit var vmCollect: CollectViewModel

    override fun initView() {
        vm = TaskAssignTargetViewModel()
        vmCollect = CollectViewModel()
        rv_product.layoutManager = LinearLayoutManager(context)
        productAdapter = AssignTargetProductAdapter(ArrayList())
        rv_product.adapter = productAdapter
        //默认时间
        var calendar = Calendar.getInstance()
        // Start and end are both today, so the first request covers today from 00:00:00 to
        // 23:59:59.
        endYear = calendar.get(Calendar.YEAR)
        endMonth = calendar.get(Calendar.MONTH) + 1
        endDay = calendar.get(Calendar.DAY_OF_MONTH)

        startYear = calendar.get(Calendar.YEAR)
        startMonth = calendar.get(Calendar.MONTH) + 1
        startDay = calendar.get(Calendar.DAY_OF_MONTH)

        // %02d zero-pads, so month 3 shows as 03; the label shows only one date because start and
        // end match.
        var timeStr =
            String.format(Locale.CHINA, "%4d/%02d/%02d", endYear, endMonth, endDay)
        tv_time.text = timeStr

        page = 1
        getAssignTarget()

        // Tied to this fragment's lifecycle. It marks the first row whose bankProductId equals the
        // posted id as collected, and ignores null or blank ids.
        LiveEventBus.get("collect", String::class.java).observe(this, object : Observer<String> {
            override fun onChanged(t: String?) {
                val bankId = t ?: ""
                if (bankId.isNullOrBlank()) {
                    return
                }
                for (i in 0 until productAdapter.data.size) {
                    var item = productAdapter.data[i]
                    if (item.bankProductId.equals(bankId)) {
                        item.isMeCollect = "1"
                        // The "1" payload lets the adapter rebind only part of the row instead of
                        // the whole item.
                        productAdapter.notifyItemChanged(i, "1")
                        break
                    }
                }
            }
        })

        // Mirror of the collect observer: the matching row's isMeCollect goes back to "0".
        LiveEventBus.get("collect_cancel", String::class.java)
            .observe(this, object : Observer<String> {
                override fun onChanged(t: String?) {
                    val bankId = t ?: ""
                    if (bankId.isNullOrBlank()) {
                        return
                    }
                    for (i in 0 until productAdapter.data.size) {
                        var item = productAdapter.data[i]
                        if (item.bankProductId.equals(bankId)) {
                            item.isMeCollect = "0"
                            productAdapter.notifyItemChanged(i, "1")
                            break
                        }
                    }
                }
            })
        // The posted value is ignored. The product filter is dropped because it holds the previous
        // bank's products. In activity mode the label and rows are cleared and the picker opens
        // for the new bank (opear 2); bankActivityId keeps its old value until the user picks.
        LiveEventBus.get("change_bank", String::class.java)
            .observe(this, object : Observer<String> {
                override fun onChanged(t: String?) {
                    selectProducts.clear()
                    if (type == 1) {
                        tv_activity_type.text = ""
                        productAdapter.data.clear()
                        productAdapter.notifyDataSetChanged()
                        getBankAcitivty(2)
                    } else {
                        page = 1
                        getAssignTarget()
                    }
                }
            })
    }

    override fun initEvent() {
        // finishRefresh(500) runs straight away, so the spinner closes on a timer, not when the
        // response arrives.
        refresh.setOnRefreshListener {
            page = 1
            getAssignTarget()
            it.finishRefresh(500)
        }
        refresh.setOnLoadMoreListener {
            // The next page follows the rows held, so a page that failed to load is asked for
            // again on the next load-more.
            page = productAdapter.data.size / pageSize + 1
            getAssignTarget()
            it.finishLoadMore(500)
        }

        productAdapter.addChildClickViewIds(R.id.layout_is_show, R.id.iv_collect)
        productAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.layout_is_show) {
                // isShow toggles the row's expanded state; the whole list is redrawn, not just
                // this item.
                var item = productAdapter.data[position] as AssignTargetBean
                item.isShow = !item.isShow
                productAdapter.data[position] = item
                productAdapter.notifyDataSetChanged()
            } else if (view.id == R.id.iv_collect) {
                var mmkv = MMKV.defaultMMKV()
                // A missing or blank "is_teacher" value counts as "0". A value of "1" makes
                // favourite taps do nothing.
                var role = mmkv?.decodeString("is_teacher", "0")
                role = if (role.isNullOrBlank()) {
                    "0"
                } else {
                    role
                }
                if (role.equals("1")) {
                    return@setOnItemChildClickListener
                }

                // A null or blank isMeCollect counts as "0" (not collected). Any other value
                // counts as collected, so the tap cancels.
                var isCollect = productAdapter.data[position].isMeCollect
                isCollect = if (isCollect.isNullOrBlank()) {
                    "0"
                } else {
                    isCollect
                }
                if (!isCollect.equals("0")) {
                    collectCancel(position)
                } else {
                    collect(position)
                }
            }
        }

        layout_type.setOnClickListener {
            // The picked index becomes type directly: 0 for time, 1 for activity.
            var arr = arrayOf("时间", "活动")
            TextWheelBottomDialog(requireContext(), arr, "", object : SelectTextWheelInterface {
                override fun onResult(pos: Int, str: String) {
                    type = pos

                    tv_type.text = str
                    if (type == 0) {
                        layout_time.visibility = View.VISIBLE
                        layout_activity_type.visibility = View.GONE
                        // Time mode reuses the last chosen dates rather than resetting them to
                        // today.
                        page = 1
                        getAssignTarget()
                    } else {
                        layout_time.visibility = View.GONE
                        layout_activity_type.visibility = View.VISIBLE
                        // Switching to activity mode loads the activities and auto-selects the
                        // first one, which triggers a list reload.
                        getBankAcitivty(1)
                    }
                }
            }).show()

        }

        layout_time.setOnClickListener {
            DatetimeTabBottomDialog(object : SelectDateInterface {
                override fun ymd(
                    startY: Int,
                    startM: Int,
                    startD: Int,
                    endY: Int,
                    endM: Int,
                    endD: Int
                ) {
                    startYear = startY
                    startMonth = startM
                    startDay = startD

                    endYear = endY
                    endMonth = endM
                    endDay = endD

                    // A single date is shown when endYear is 0 or both ends are the same day;
                    // otherwise the label reads "start - end".
                    var timeStr =
                        if (endYear == 0 ||
                            (startYear == endYear && startMonth == endMonth &&
                                    startDay == endDay)
                        ) {
                            String.format(Locale.CHINA, "%4d/%02d/%02d", startY, startM, startD)
                        } else {
                            String.format(
                                Locale.CHINA, "%4d/%02d/%02d - %4d/%02d/%02d",
                                startY, startM, startD, endY, endM, endD
                            )
                        }
                    tv_time.text = timeStr
                    page = 1
                    getAssignTarget()
                }
            }).show(childFragmentManager, "")
        }

        layout_activity_type.setOnClickListener {
            getBankAcitivty(2)
        }
    }

    /**
     * Builds one page request from MMKV user_id and bankId, page and pageSize. It adds either a
     * date window (type 0) or bankActivityId, and passes the product filter separately as
     * productIds.
     */
    fun getAssignTarget() {
        var params = HashMap<String, String>()
        var mmkv = MMKV.defaultMMKV()
        // Only one leading "P" is removed: "P123" becomes "123", and an id without the prefix is
        // sent unchanged.
        val userId = mmkv?.decodeString("user_id", "")?.removePrefix("P") ?: ""
        params["userId"] = userId

        val bankId = mmkv?.decodeString("bankId", "") ?: ""
        params["bankId"] = bankId

        params["pageNum"] = page.toString()
        params["pageSize"] = pageSize.toString()
        // Dates go out as yyyy-MM-dd with 00:00:00 on the start and 23:59:59 on the end, so the
        // whole end day is included.
        if (type == 0) {
            var start =
                String.format(Locale.CHINA, "%4d-%02d-%02d", startYear, startMonth, startDay)
            // An endYear of 0 gives a one-day window on the start date.
            var end = if (endYear == 0) {
                start
            } else {
                String.format(Locale.CHINA, "%4d-%02d-%02d", endYear, endMonth, endDay)
            }
            params["beginTime"] = "$start 00:00:00"
            params["endTime"] = "$end 23:59:59"
        } else {
            params["bankActivityId"] = bankActivityId ?: ""
        }
        var productIds = ArrayList<String>()
        for (i in 0 until selectProducts.size) {
            var item = selectProducts[i].bankProductId
            if (item != null) {
                productIds.add(item)
            }
        }

        vm.assignTargetList(
            this@AssignTargetFragment,
            params,
            productIds,
            object : ResultCallBack<BaseListResponse<AssignTargetBean>>() {
                override fun onSuccess(t: BaseListResponse<AssignTargetBean>) {
                    super.onSuccess(t)
                    // Clearing happens in the response, so old rows stay visible until page 1
                    // arrives.
                    if (page == 1) productAdapter.data.clear()
                    var list = t.data
                    if (!list.isNullOrEmpty()) {
                        productAdapter.data.addAll(list)
                    }
                    productAdapter.notifyDataSetChanged()
                    // Example: total 40 with pages of 15, 15 and 10 holds 40 rows, so load-more is
                    // switched off; after two pages it holds 30 < 40, so it stays on.
                    if (productAdapter.data.size >= t.total) {
                        refresh.setNoMoreData(true)
                    } else {
                        refresh.setNoMoreData(false)
                    }
                }
            })
    }

    /*
    * 1 获取数据 2 选择
    * */
    fun getBankAcitivty(opear: Int) {
        // Cleared before the request, so after a failed call the list stays empty until the next
        // successful one.
        bankActivities.clear()
        var params = HashMap<String, String>()
        var mmkv = MMKV.defaultMMKV()
        var bankId = mmkv?.decodeString("bankId", "") ?: ""
        params["bankId"] = bankId
        vm.bankActivity(
            this@AssignTargetFragment,
            params,
            object : ResultCallBack<BaseListResponse<BankActivityBean>>() {
                override fun onSuccess(t: BaseListResponse<BankActivityBean>) {
                    super.onSuccess(t)
                    var list = t.data
                    // A null or empty response leaves the selection, label and rows untouched.
                    if (!list.isNullOrEmpty()) {
                        bankActivities.addAll(t.data)
                        // opear 1 auto-selects the first activity and reloads page 1; opear 2
                        // opens the picker.
                        if (opear == 1) {
                            if (bankActivities.size > 0) {
                                bankActivityId = bankActivities[0].bankActivityId
                                tv_activity_type.text = bankActivities[0].activityName
                                page = 1
                                getAssignTarget()
                            }
                        } else if (opear == 2) {
                            if (bankActivities.size == 0) {
                                MyToastUtils.commonToast("未获取到活动数据")
                                return
                            }
                            // Names are built in the same order as bankActivities, so the wheel's
                            // pos maps back to the right bankActivityId.
                            var name = arrayOfNulls<String>(bankActivities.size)
                            for (i in 0 until bankActivities.size) {
                                name[i] = bankActivities[i].activityName
                            }
                            TextWheelBottomDialog(
                                requireContext(), name, "",
                                object : SelectTextWheelInterface {
                                    override fun onResult(pos: Int, str: String) {
                                        bankActivityId = bankActivities[pos].bankActivityId
                                        tv_activity_type.text = str

                                        page = 1
                                        getAssignTarget()
                                    }
                                }
                            ).show()
                        }
                    }
                }
            })
    }

    /*保存修改*/
    fun save() {
        // One entry per product that has at least one target with isEdit set, pairing each edited
        // target's bankId with its tempNum; products with no edits are left out.
        var data: MutableList<ParamAssignTarget> = ArrayList()

        for (i in 0 until productAdapter.data.size) {
            var product = productAdapter.data[i]
            var targetResult = ArrayList<ParamAssignTarget.TargetResult>()

            var its = product.taskTargetList
            if (!its.isNullOrEmpty()) {
                for (j in 0 until its.size) {
                    var inner = its[j]
                    if (inner.isEdit) {
                        var temp = ParamAssignTarget.TargetResult(inner.bankId, inner.tempNum)
                        targetResult.add(temp)
                    }
                }
            }
            if (targetResult.size > 0) {
                data.add(ParamAssignTarget(product.bankProductId, targetResult))
            }
        }
        //判断是否有目标修改
        if (data.size == 0) {
            MyToastUtils.commonToast("未改动数据")
            return
        }
        // On success each edited target is committed: isEdit is cleared and tempNum is copied into
        // targetNum as text. A later save therefore sends only new edits.
        vm.assignTargetSave(this@AssignTargetFragment, data, object :
            DialogCallback<BaseResponse>(requireContext()) {
            override fun onSuccess(t: BaseResponse) {
                super.onSuccess(t)
                if (!t.msg.isNullOrBlank()) {
                    MyToastUtils.commonToast("${t.msg}")
                }
                for (i in 0 until productAdapter.data.size) {
                    var product = productAdapter.data[i]
                    var its = product.taskTargetList
                    if (!its.isNullOrEmpty()) {
                        for (j in 0 until its.size) {
                            var inner = its[j]
                            if (inner.isEdit) {
                                inner.isEdit = false
                                inner.targetNum = inner.tempNum.toString()
                                its[j] = inner
                            }
                        }
                    }
                    productAdapter.data[i] = product
                }
                productAdapter.notifyDataSetChanged()
            }

        })
    }

    private fun collectCancel(pos: Int) {
        // The row is captured before the request, so the id posted afterwards is the tapped
        // product's even if the list reloads meanwhile.
        var temp = productAdapter.data[pos]
        var id = temp.bankProductId ?: ""
        vmCollect.collectCancel(this@AssignTargetFragment, id,
            object : DialogCallback<BaseResponse>(requireContext()) {
                override fun onSuccess(t: BaseResponse) {
                    super.onSuccess(t)
                    if (!t.msg.isNullOrBlank()) {
                        MyToastUtils.commonToast("${t.msg}")
                    }
                    // The observer in initView picks this up and flips the row; a null id is
                    // posted as is and that observer ignores it.
                    LiveEventBus.get<String>("collect_cancel").post(temp.bankProductId)
                }
            })
    }

    private fun collect(pos: Int) {
        // Same capture as in collectCancel; the posted id drives the "collect" observer that marks
        // the row.
        var temp = productAdapter.data[pos]
        var id = temp.bankProductId ?: ""
        vmCollect.collect(this@AssignTargetFragment, id,
            object : DialogCallback<BaseResponse>(requireContext()) {
                override fun onSuccess(t: BaseResponse) {
                    super.onSuccess(t)
                    if (!t.msg.isNullOrBlank()) {
                        MyToastUtils.commonToast("${t.msg}")
                    }
                    LiveEventBus.get<String>("collect").post(temp.bankProductId)
                }
            })
    }

    /**
     * Opens the product picker for the current MMKV bankId. Confirming replaces the filter, and an
     * empty confirmation clears it, then page 1 is reloaded.
     */
    fun selectProduct() {
        val context = requireContext()
        var mmkv = MMKV.defaultMMKV()
        var bankId = mmkv?.decodeString("bankId", "") ?: ""
        ProductTargetObtainDialog(context, this@AssignTargetFragment, bankId,
            object : ProductTaskInterface {
                override fun onConfirm(datas: MutableList<ProductTargetObtainBean>) {
                    selectProducts.clear()
                    if (datas.isNotEmpty()) {
                        selectProducts.addAll(datas)
                    }
                    page = 1
                    getAssignTarget()
                }
            }).show()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_assign_target
    }


}
