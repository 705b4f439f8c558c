/*
 * Shows product performance statistics for a date range and an optional set of bank outlets, both
 * kept in activity fields. Each change to the date or outlet choice writes those fields and then
 * calls getPAS, which rebuilds the request map and replaces the adapter's rows with the server
 * result. sendEmail reads the same fields, so it always uses the latest choice. Tapping an item
 * fills the floating layout_mark panel with target and finish values and places it with
 * getLocation, which uses the scroll offset tracked in y. Most other interactions hide that panel,
 * and the title's right button toggles isChart for the adapter.
 */
package com.quasario.beilei.view.statistics

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.aries.ui.view.radius.RadiusLinearLayout
import com.aries.ui.view.radius.RadiusTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.bean.broadcast.BankOutlets
import com.quasario.beilei.bean.statistics.PASBankOutletsBean
import com.quasario.beilei.dialog.BankOutletsCheckBottomDialog
import com.quasario.beilei.dialog.BankOutletsCheckChooseInterface
import com.quasario.beilei.dialog.time.DatetimeTabBottomDialog
import com.quasario.beilei.dialog.time.SelectDateInterface
import com.quasario.beilei.http.back.DialogCallback
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.http.result.BaseResponse
import com.quasario.beilei.impl.OnDoubleItemClickListener
import com.quasario.beilei.utils.AppUtils
import com.quasario.beilei.utils.MyToastUtils
import com.quasario.beilei.vm.statistics.ProductASViewModel
import com.tencent.mmkv.MMKV

import java.util.Calendar
import java.util.Locale

class ProductAchievementStatisticsActivity : BaseTitleActivity() {

    lateinit var vm: ProductASViewModel
    /**
     * Last vertical scroll offset of scroll_view, written by the listener in initEvent;
     * getLocation adds it so the panel's position counts content scrolled out of view.
     */
    var y = 0

    /**
     * Month fields are 1-based. An endYear of 0 is read as a single-day query by getPAS, sendEmail
     * and the date label; initView sets it to the current year, so 0 can only come from the date
     * dialog.
     */
    var startYear = 0
    var startMonth = 0
    var startDay = 0

    var endYear = 0
    var endMonth = 0
    var endDay = 0

    lateinit var statisticsAdapter: ProductAchievementStatisticsAdapter

    /**
     * Only mutated, never reassigned: onConfirm clears and refills it, and getPAS and sendEmail
     * turn it into the bankIds list.
     */
    var selectBankOutlets: MutableList<BankOutlets> = ArrayList()

    /**
     * Starts false and is passed to the adapter's constructor; onClickRight flips it and pushes it
     * back to the adapter.
     */
    private var isChart = false

    override fun initView() {
        setOnTitle("产品业绩统计")
        setLayoutRight("切换样式", R.mipmap.icon_change_white)
        setLayoutRightSize(12)

        vm = ProductASViewModel()

        findViewById<RecyclerView>(R.id.rv_result).layoutManager = LinearLayoutManager(this)
        // The adapter starts with an empty list; rows appear only after getPAS succeeds.
        statisticsAdapter = ProductAchievementStatisticsAdapter(ArrayList(), isChart,
            object : OnDoubleItemClickListener {
                override fun onClick(
                    view: View,
                    pos1: Int,
                    pos2: Int,
                    targetStr: String,
                    finishStr: String
                ) {
                    findViewById<TextView>(R.id.tv_target).text = "目标值：${AppUtils.formatNum(targetStr)}"
                    findViewById<TextView>(R.id.tv_finish).text = "完成值：${AppUtils.formatNum(finishStr)}"
                    // Runs after the two texts are set, so the panel shows the new values when it
                    // becomes visible at its new position.
                    getLocation(view)
                }
            })
        findViewById<RecyclerView>(R.id.rv_result).adapter = statisticsAdapter
        // Start and end are both set to today, so the first request covers one day. Calendar.MONTH
        // is 0-based, hence the +1 on both month fields.
        val c = Calendar.getInstance()
        endYear = c.get(Calendar.YEAR)
        endMonth = c.get(Calendar.MONTH) + 1
        endDay = c.get(Calendar.DAY_OF_MONTH)

        startYear = c.get(Calendar.YEAR)
        startMonth = c.get(Calendar.MONTH) + 1
        startDay = c.get(Calendar.DAY_OF_MONTH)
        // The format pads month and day to two digits, so month 3 and day 5 become "03/05".
        val time = String.format(Locale.CHINA, "%4d/%02d/%02d", endYear, endMonth, endDay)
        findViewById<TextView>(R.id.tv_time).text = time
        // Called last, so the first request already uses the dates set above.
        getPAS()
    }

    override fun initEvent() {
        // Only scrollY is kept; getLocation needs the vertical offset alone.
        findViewById<NestedScrollView>(R.id.scroll_view).setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            y = scrollY
        }
        findViewById<RadiusLinearLayout>(R.id.layout_time).setOnClickListener {
            // Hides the panel before the dialog opens, because its position and values belong to
            // an earlier tap.
            findViewById<LinearLayout>(R.id.layout_mark).visibility = View.GONE
            DatetimeTabBottomDialog(object : SelectDateInterface {
                override fun ymd(
                    startY: Int,
                    startM: Int,
                    startD: Int,
                    endY: Int,
                    endM: Int,
                    endD: Int
                ) {
                    this@ProductAchievementStatisticsActivity.startYear = startY
                    this@ProductAchievementStatisticsActivity.startMonth = startM
                    this@ProductAchievementStatisticsActivity.startDay = startD
                    this@ProductAchievementStatisticsActivity.endYear = endY
                    this@ProductAchievementStatisticsActivity.endMonth = endM
                    this@ProductAchievementStatisticsActivity.endDay = endD
                    // Fields are assigned first, so this compares the new values. A zero end year
                    // or equal start and end dates gives one date; any other case gives "start -
                    // end".
                    val time = if (endYear == 0 || (startYear == endYear && startMonth == endMonth && startDay == endDay)) {
                        String.format(Locale.CHINA, "%4d/%02d/%02d", startY, startM, startD)
                    } else {
                        String.format(
                            Locale.CHINA,
                            "%4d/%02d/%02d - %4d/%02d/%02d",
                            startY,
                            startM,
                            startD,
                            endY,
                            endM,
                            endD
                        )
                    }
                    findViewById<TextView>(R.id.tv_time).text = time
                    getPAS()
                }
            }).show(supportFragmentManager, "")
        }
        findViewById<RadiusLinearLayout>(R.id.layout_bank_outlets).setOnClickListener {
            findViewById<LinearLayout>(R.id.layout_mark).visibility = View.GONE
            BankOutletsCheckBottomDialog(this, this,
                object : BankOutletsCheckChooseInterface {
                    override fun onConfirm(datas: MutableList<BankOutlets>) {
                        // An empty confirmation clears the selection, blanks the label and leads
                        // getPAS to send an empty bankIds list.
                        selectBankOutlets.clear()
                        if (datas.isNotEmpty()) {
                            selectBankOutlets.addAll(datas)
                        }
                        if (selectBankOutlets.size > 0) {
                            findViewById<TextView>(R.id.tv_bank_outlets).text =
                                "已选择" + selectBankOutlets.size + "个网点"
                        } else {
                            findViewById<TextView>(R.id.tv_bank_outlets).text = ""
                        }
                        getPAS()
                    }
                }).show()
        }
        findViewById<RadiusTextView>(R.id.tv_send_email).setOnClickListener {
            findViewById<LinearLayout>(R.id.layout_mark).visibility = View.GONE
            val list = statisticsAdapter.data
            // Nothing is sent while the adapter has no rows.
            if (!list.isNullOrEmpty()) {
                sendEmail()
            }
        }
        // Registering layout_show is required for its clicks to reach the child click listener
        // below.
        statisticsAdapter.addChildClickViewIds(R.id.layout_show)
        statisticsAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                i: Int
            ) {
                findViewById<LinearLayout>(R.id.layout_mark).visibility = View.GONE
                when (view.id) {
                    R.id.layout_show -> {
                        // Flips the row's isShow flag and redraws only that row.
                        statisticsAdapter.data[i].isShow = !statisticsAdapter.data[i].isShow
                        statisticsAdapter.notifyItemChanged(i)
                    }
                }
            }
        })
    }

    override fun onClickRight() {
        super.onClickRight()
        findViewById<LinearLayout>(R.id.layout_mark).visibility = View.GONE
        isChart = !isChart
        statisticsAdapter.isChart = isChart
        // Every row depends on isChart, so the whole list is redrawn instead of one item.
        statisticsAdapter.notifyDataSetChanged()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_product_achievement_statistics
    }

    private fun sendEmail() {
        // Disabled until onSuccess or onErr re-enables it, which blocks repeated sends while a
        // request is pending.
        findViewById<RadiusTextView>(R.id.tv_send_email).isEnabled = false
        val map = HashMap<String, Any>()
        val beginTime: String
        val endTime: String
        // Builds the same begin and end strings as getPAS: with endYear 0, both are the start
        // date.
        if (endYear == 0) {
            beginTime = String.format(Locale.CHINA, "%4d/%02d/%02d", startYear, startMonth, startDay)
            endTime = beginTime
        } else {
            beginTime = String.format(Locale.CHINA, "%4d/%02d/%02d", startYear, startMonth, startDay)
            endTime = String.format(Locale.CHINA, "%4d/%02d/%02d", endYear, endMonth, endDay)
        }
        map["beginTime"] = beginTime
        map["endTime"] = endTime

        val list = ArrayList<String>()
        // Outlets whose bankId is null or blank are skipped, so bankIds holds only non-blank ids.
        for (i in 0 until selectBankOutlets.size) {
            if (!selectBankOutlets[i].bankId.isNullOrBlank()) {
                list.add(selectBankOutlets[i].bankId ?: "")
            }
        }
        map["bankIds"] = list

        // The stored bankId defaults to an empty string. If defaultMMKV() returns null, the safe
        // call yields null, which the next check replaces with "".
        var bankId: String? = MMKV.defaultMMKV()?.decodeString("bankId", "")
        if (bankId == null) {
            bankId = ""
        }
        // Unlike getPAS, the email request also sends the stored bankId alongside bankIds.
        map["bankId"] = bankId

        vm.productAchievementStatisticsEmail(
            this,
            map,
            object : DialogCallback<BaseResponse>(this) {
                override fun onSuccess(t: BaseResponse) {
                    super.onSuccess(t)
                    // A toast appears only for a non-blank message, but the button is re-enabled
                    // either way.
                    if (!t.msg.isNullOrBlank()) {
                        MyToastUtils.commonToast(t.msg.toString())
                    }
                    findViewById<RadiusTextView>(R.id.tv_send_email).isEnabled = true
                }

                override fun onErr(msg: String?) {
                    super.onErr(msg)
                    findViewById<RadiusTextView>(R.id.tv_send_email).isEnabled = true
                }
            }
        )
    }

    // Places the value popup over the clicked item, relative to the scroll view and its scroll offset
    private fun getLocation(view: View) {
        val src = IntArray(4)
        val location = IntArray(4)
        // Only the first two slots, x and y on screen, are filled here.
        view.getLocationOnScreen(location)
        src[0] = location[0]
        src[1] = location[1]
        // Measuring with UNSPECIFIED returns the view's natural size rather than its laid-out
        // size.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        src[2] = view.measuredWidth
        src[3] = view.measuredHeight

        val dst = IntArray(4)
        val location2 = IntArray(4)
        findViewById<NestedScrollView>(R.id.scroll_view).getLocationOnScreen(location2)
        dst[0] = location2[0]
        dst[1] = location2[1]
        findViewById<NestedScrollView>(R.id.scroll_view).measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        dst[2] = findViewById<NestedScrollView>(R.id.scroll_view).measuredWidth
        dst[3] = findViewById<NestedScrollView>(R.id.scroll_view).measuredHeight

        // Uses the panel's last measured height; no new measure pass runs here.
        val h = findViewById<LinearLayout>(R.id.layout_mark).measuredHeight
        // Item screen y minus scroll view screen y gives the item's offset in the visible area.
        // Adding y turns it into a content position, subtracting h lifts the panel above the item,
        // and 60 pixels shift it back down. For example, 900 − 300 + 200 − 150 + 60 = 710.
        findViewById<LinearLayout>(R.id.layout_mark).y =
            src[1].toFloat() - dst[1].toFloat() + y - h + 60
        findViewById<LinearLayout>(R.id.layout_mark).visibility = View.VISIBLE
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Any focus change, such as a dialog opening, hides the panel.
        findViewById<LinearLayout>(R.id.layout_mark).visibility = View.GONE
    }

    /**
     * Builds the same date strings and bankIds list as sendEmail but sends no stored bankId.
     */
    private fun getPAS() {
        val map = HashMap<String, Any>()
        val beginTime: String
        val endTime: String
        if (endYear == 0) {
            beginTime = String.format(Locale.CHINA, "%4d/%02d/%02d", startYear, startMonth, startDay)
            endTime = beginTime
        } else {
            beginTime = String.format(Locale.CHINA, "%4d/%02d/%02d", startYear, startMonth, startDay)
            endTime = String.format(Locale.CHINA, "%4d/%02d/%02d", endYear, endMonth, endDay)
        }
        map["beginTime"] = beginTime
        map["endTime"] = endTime
        val list = ArrayList<String>()
        for (i in 0 until selectBankOutlets.size) {
            if (!selectBankOutlets[i].bankId.isNullOrBlank()) {
                list.add(selectBankOutlets[i].bankId ?: "")
            }
        }
        map["bankIds"] = list

        vm.productAchievementStatistics(
            this,
            map,
            object : ResultCallBack<BaseListResponse<PASBankOutletsBean>>() {
                override fun onSuccess(t: BaseListResponse<PASBankOutletsBean>) {
                    super.onSuccess(t)
                    // Rows are cleared, then refilled in place on the same list object, so a null
                    // or empty result leaves the list empty. No error handler is set, so a failed
                    // request keeps the old rows.
                    statisticsAdapter.data.clear()
                    if (!t.data.isNullOrEmpty()) {
                        statisticsAdapter.data.addAll(t.data!!)
                    }
                    statisticsAdapter.notifyDataSetChanged()
                }
            }
        )
    }
}
