/*
 * Shows a bank outlet's achievement statistics for a date range and a chosen set of products, in a
 * scrolling list that can switch between two display styles. initView sets today as both ends of
 * the range and fetches once, and then the date dialog and the product dialog each update shared
 * fields and call getBAS again. getBAS builds the request from the stored bankId, the date fields
 * and the selected product ids, and it replaces the adapter's rows. sendEmail sends the same
 * parameters to a different call. A floating marker layout is placed over a tapped item to show
 * its target and completed values, and focus changes or any of the other controls hide it again.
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
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.bean.statistics.BASProductBean
import com.quasario.beilei.bean.task.ProductTargetObtainBean
import com.quasario.beilei.dialog.ProductTargetObtainDialog
import com.quasario.beilei.dialog.ProductTaskInterface
import com.quasario.beilei.dialog.time.DatetimeTabBottomDialog
import com.quasario.beilei.dialog.time.SelectDateInterface
import com.quasario.beilei.http.back.DialogCallback
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.http.result.BaseResponse
import com.quasario.beilei.impl.OnDoubleItemClickListener
import com.quasario.beilei.utils.AppUtils
import com.quasario.beilei.utils.MyToastUtils
import com.quasario.beilei.vm.statistics.BankoutletsASViewModel
import com.tencent.mmkv.MMKV

import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

class BankOutletsAchievementStatisticsActivity : BaseTitleActivity() {

    // ================== 1. 全局变量与对象定义 ==================

    lateinit var vm: BankoutletsASViewModel
    lateinit var statisticsAdapter: BankOutletsAchievementStatisticsAdapter

    /**
     * Products confirmed in the product dialog; their non-blank bankProductIds become the
     * bankProductIds list in both requests, which is empty when nothing is selected.
     */
    var selectProducts: MutableList<ProductTargetObtainBean> = ArrayList()

    /**
     * Months are 1-based and days are day-of-month. An endYear of 0 makes getBAS and sendEmail use
     * the start date as the end date, and the label shows a single date.
     */
    var startYear = 0
    var endYear = 0
    var startMonth = 0
    var endMonth = 0
    var startDay = 0
    var endDay = 0
    /**
     * Last vertical scroll offset of scroll_view, kept up to date by the scroll listener;
     * getLocation adds it to turn a screen position into a position inside the scrolled content.
     */
    var y = 0
    /**
     * Current display style, pushed into the adapter on every toggle so the adapter draws rows to
     * match.
     */
    private var isChart = false

    // ================== 2. 基础生命周期与 UI 初始化 ==================

    override fun getLayoutId(): Int {
        return R.layout.activity_bank_outlets_achievement_statistics
    }

    /**
     * Every window focus change, such as one caused by a dialog opening or closing, hides the
     * value marker.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        val layout_mark = findViewById<LinearLayout>(R.id.layout_mark)
        layout_mark.visibility = View.GONE
    }

    override fun initView() {
        setOnTitle("网点业绩统计")
        setLayoutRight("切换样式", R.mipmap.icon_change_white)
        setLayoutRightSize(12)

        vm = BankoutletsASViewModel()

        val rv_result = findViewById<RecyclerView>(R.id.rv_result)
        rv_result.layoutManager = LinearLayoutManager(this)
        // The listener gets the tapped view and that item's target and completed strings. It
        // writes the formatted values into the marker first and then positions and shows the
        // marker through getLocation.
        statisticsAdapter =
            BankOutletsAchievementStatisticsAdapter(ArrayList(), isChart, object : OnDoubleItemClickListener {
                override fun onClick(v: View, pId: Int, cPPos: Int, targetValue: String, completedValue: String) {
                    val tv_target = findViewById<TextView>(R.id.tv_target)
                    tv_target.text = "目标值：" + AppUtils.formatNum(targetValue)
                    val tv_finish = findViewById<TextView>(R.id.tv_finish)
                    tv_finish.text = "完成值：" + AppUtils.formatNum(completedValue)
                    getLocation(v)
                }
            })
        rv_result.adapter = statisticsAdapter

        val instance = Calendar.getInstance()
        endYear = instance[Calendar.YEAR]
        // Calendar.MONTH is zero-based, so March comes back as 2 and is stored as 3.
        endMonth = instance[Calendar.MONTH] + 1
        endDay = instance[Calendar.DATE]
        startYear = instance[Calendar.YEAR]
        startMonth = instance[Calendar.MONTH] + 1
        startDay = instance[Calendar.DATE]
        // The pattern pads month and day to two digits, so month 3 and day 5 show as "03" and
        // "05".
        val time = String.format(Locale.CHINA, "%4d/%02d/%02d", endYear, endMonth, endDay)
        val tv_time = findViewById<TextView>(R.id.tv_time)
        tv_time.text = time

        // First fetch, covering only today because start and end were set to the same date above.
        getBAS()
    }

    override fun initEvent() {
        val scroll_view = findViewById<NestedScrollView>(R.id.scroll_view)
        scroll_view.setOnScrollChangeListener { _, _, scrollY, _, _ -> y = scrollY }

        val layout_time = findViewById<RadiusLinearLayout>(R.id.layout_time)
        layout_time.setOnClickListener {
            val layout_mark = findViewById<LinearLayout>(R.id.layout_mark)
            layout_mark.visibility = View.GONE

            // The callback parameters shadow the fields of the same names, so the this@ qualifier
            // is needed to store them. The format calls and the getBAS call below see the same
            // values either way.
            DatetimeTabBottomDialog(object : SelectDateInterface {
                override fun ymd(startYear: Int, startMonth: Int, startDay: Int, endYear: Int, endMonth: Int, endDay: Int) {
                    this@BankOutletsAchievementStatisticsActivity.startYear = startYear
                    this@BankOutletsAchievementStatisticsActivity.startMonth = startMonth
                    this@BankOutletsAchievementStatisticsActivity.startDay = startDay
                    this@BankOutletsAchievementStatisticsActivity.endYear = endYear
                    this@BankOutletsAchievementStatisticsActivity.endMonth = endMonth
                    this@BankOutletsAchievementStatisticsActivity.endDay = endDay

                    // A range label is shown only when an end date exists and differs from the
                    // start in year, month or day; otherwise the single start date is shown.
                    if (this@BankOutletsAchievementStatisticsActivity.endYear != 0 && (this@BankOutletsAchievementStatisticsActivity.startYear != this@BankOutletsAchievementStatisticsActivity.endYear || this@BankOutletsAchievementStatisticsActivity.startMonth != this@BankOutletsAchievementStatisticsActivity.endMonth || this@BankOutletsAchievementStatisticsActivity.startDay != this@BankOutletsAchievementStatisticsActivity.endDay)
                    ) {
                        val time = String.format(
                            Locale.CHINA,
                            "%4d/%02d/%02d - %4d/%02d/%02d",
                            startYear, startMonth, startDay, endYear, endMonth, endDay
                        )
                        val tv_time = findViewById<TextView>(R.id.tv_time)
                        tv_time.text = time
                    } else {
                        val time1 =
                            String.format(Locale.CHINA, "%4d/%02d/%02d", startYear, startMonth, startDay)
                        val tv_time = findViewById<TextView>(R.id.tv_time)
                        tv_time.text = time1
                    }
                    getBAS()
                }
            }).show(this.supportFragmentManager, "")
        }

        // 这里的语法是 Kotlin 的写法：object : 接口名 { 实现方法 } 相当于 Java 里的 new 内部类
        val productTaskInterface : ProductTaskInterface = object : ProductTaskInterface {
            override fun onConfirm(datas: MutableList<ProductTargetObtainBean>) {
                // A confirm replaces the selection rather than adding to it, so confirming an
                // empty list clears the filter and blanks the label.
                selectProducts.clear()

                // 数据接收与装配
                if (datas.isNotEmpty()) {
                    selectProducts.addAll(datas)
                }

                // 根据选中的产品数量，修改 UI 提示文字
                if (selectProducts.size > 0){
                    val tv_product = findViewById<TextView>(R.id.tv_product)
                    tv_product.text = "已选择"+selectProducts.size+"个产品"
                }else{
                    val tv_product = findViewById<TextView>(R.id.tv_product)
                    tv_product.text = ""
                }

                // 重新发起网络请求获取数据
                getBAS()
            }
        }

        val layout_product = findViewById<RadiusLinearLayout>(R.id.layout_product)
        layout_product.setOnClickListener {
            val layout_mark = findViewById<LinearLayout>(R.id.layout_mark)
            layout_mark.visibility = View.GONE

            // 弹出选择产品的弹窗
            val productTargetObtainDialog = ProductTargetObtainDialog(
                this, this,
                MMKV.defaultMMKV()?.decodeString("bankId", "") ?: "",
                productTaskInterface // 选择结果回调
            )
            productTargetObtainDialog.show()
        }

        val tv_send_email = findViewById<RadiusTextView>(R.id.tv_send_email)
        tv_send_email.setOnClickListener {
            val layout_mark = findViewById<LinearLayout>(R.id.layout_mark)
            layout_mark.visibility = View.GONE

            val datas = statisticsAdapter.data
            // Nothing is emailed while the list has no rows.
            if (datas == null || datas.isEmpty()) {
                return@setOnClickListener
            }
            sendEmail()
        }
        // statisticsAdapter must already exist here, because it is a lateinit field assigned in
        // initView and reading it earlier throws.
        statisticsAdapter.addChildClickViewIds(R.id.layout_show)
        statisticsAdapter.setOnItemChildClickListener { _, view, position ->
            val layout_mark = findViewById<LinearLayout>(R.id.layout_mark)
            layout_mark.visibility = View.GONE
            if (view.id == R.id.layout_show) {
                // The cast holds because getBAS fills the adapter only with BASProductBean items.
                // Flipping isShow and redrawing one position expands or collapses just that row.
                val bean = statisticsAdapter.data[position] as BASProductBean
                bean.isShow = !bean.isShow
                statisticsAdapter.notifyItemChanged(position)
            }
        }
    }

    override fun onClickRight() {
        super.onClickRight()
        val layout_mark = findViewById<LinearLayout>(R.id.layout_mark)
        layout_mark.visibility = View.GONE

        // A full redraw is used because the style change affects every visible row, not a single
        // position.
        isChart = !isChart
        statisticsAdapter.isChart = isChart
        statisticsAdapter.notifyDataSetChanged()
    }

    // ================== 3. 网络请求区 ==================

    private fun sendEmail() {
        val params = HashMap<String, Any>()
        // Uses the same parameters as getBAS, so the email covers exactly the range and products
        // currently on screen.
        params["bankId"] = MMKV.defaultMMKV()?.decodeString("bankId", "") ?: ""
        val start = String.format(Locale.CHINA, "%4d/%02d/%02d", startYear, startMonth, startDay)
        var end = start
        if (endYear != 0) {
            end = String.format(Locale.CHINA, "%4d/%02d/%02d", endYear, endMonth, endDay)
        }
        params["beginTime"] = start
        params["endTime"] = end

        val rp = ArrayList<String>()
        for (i in selectProducts.indices) {
            val id = selectProducts[i].bankProductId
            // Null or blank product ids are left out rather than sent as empty strings.
            if (id.isNullOrBlank()) continue
            rp.add(id)
        }
        params["bankProductIds"] = rp

        val tv_send_email = findViewById<RadiusTextView>(R.id.tv_send_email)
        // The button stays disabled while the request is pending, and onSuccess and onErr each
        // enable it again, so taps cannot start overlapping sends.
        tv_send_email.isEnabled = false

        vm.BASSendEmail(this, params, object : DialogCallback<BaseResponse>(this) {
            override fun onSuccess(t: BaseResponse) {
                super.onSuccess(t)
                var msg = t.msg
                // A toast appears only when the server returns a non-blank message.
                if (!msg.isNullOrBlank()) {
                    msg = t.msg!!
                    MyToastUtils.commonToast(msg)
                }
                val tv_send_email = findViewById<RadiusTextView>(R.id.tv_send_email)
                tv_send_email.isEnabled = true
            }

            override fun onErr(err: String?) {
                super.onErr(err)
                val tv_send_email = findViewById<RadiusTextView>(R.id.tv_send_email)
                tv_send_email.isEnabled = true
            }
        })
    }

    /**
     * Places the marker above the tapped view, in the scroll view's content coordinates. Its y is
     * the view's screen y minus the scroll view's screen y, plus the scroll offset, minus the
     * marker height, plus 40 px. For example, with the item at 900, the scroll view at 200, a
     * scroll of 300 and a marker 120 tall, the result is 900-200+300-120+40 = 920.
     */
    private fun getLocation(v: View) {
        val location1 = IntArray(4)
        val location = IntArray(4)
        v.getLocationOnScreen(location)
        location1[0] = location[0] // 子视图X坐标
        location1[1] = location[1] // 子视图Y坐标
        // Measuring with UNSPECIFIED specs sets measuredWidth and measuredHeight to the view's
        // natural size, regardless of its parent's limits.
        v.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        location1[2] = v.measuredWidth // 子视图宽度
        location1[3] = v.measuredHeight // 子视图高度


        val location3 = IntArray(4)
        val location2 = IntArray(4)
        findViewById<NestedScrollView>(R.id.scroll_view).getLocationOnScreen(location2)
        location3[0] = location2[0] // 父布局X坐标
        location3[1] = location2[1] // 父布局Y坐标
        val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        findViewById<NestedScrollView>(R.id.scroll_view).measure(widthSpec, heightSpec) // 测量父布局
        location3[2] = findViewById<NestedScrollView>(R.id.scroll_view).measuredWidth  // 父布局宽度
        location3[3] = findViewById<NestedScrollView>(R.id.scroll_view).measuredHeight // 父布局高度


        val layout_mark = findViewById<LinearLayout>(R.id.layout_mark)
        // Uses the marker's measured height from its last measure pass; this code does not measure
        // the marker itself.
        val h = layout_mark.measuredHeight
        val layout_mark1 = findViewById<LinearLayout>(R.id.layout_mark)
        layout_mark1.y =(location1[1] - location3[1] + y - h + 40).toFloat()
        val layout_mark2 = findViewById<LinearLayout>(R.id.layout_mark)
        layout_mark2.visibility = View.VISIBLE
    }

    /**
     * Called on start, after a date or product change, and from the product dialog callback. The
     * callback overrides only onSuccess, so a failed request leaves the current rows as they are.
     */
    fun getBAS() {
        val params = HashMap<String, Any>()
        params["bankId"] = MMKV.defaultMMKV()?.decodeString("bankId", "") ?: ""
        val start = String.format(Locale.CHINA, "%4d/%02d/%02d", startYear, startMonth, startDay)
        var end = start
        if (endYear != 0) {
            end = String.format(Locale.CHINA, "%4d/%02d/%02d", endYear, endMonth, endDay)
        }
        params["beginTime"] = start
        params["endTime"] = end

        val rp = ArrayList<String>()
        for (i in selectProducts.indices) {
            val id = selectProducts[i].bankProductId
            if (id.isNullOrBlank()) continue
            rp.add(id)
        }
        params["bankProductIds"] = rp

        vm.bankoutlesAchievementStatistics(this, params, object :
            ResultCallBack<BaseListResponse<BASProductBean>>() {
            override fun onSuccess(t: BaseListResponse<BASProductBean>) {
                super.onSuccess(t)
                // The rows are cleared before the null/empty check, so an empty result empties the
                // list instead of leaving stale rows behind.
                statisticsAdapter.data.clear()
                if (t.data != null && t.data!!.isNotEmpty()) {
                    statisticsAdapter.data.addAll(t.data!!)
                }
                statisticsAdapter.notifyDataSetChanged()
            }
        })
    }
}
