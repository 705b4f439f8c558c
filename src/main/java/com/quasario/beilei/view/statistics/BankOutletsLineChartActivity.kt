/*
 * Shows a line chart of per-date completion numbers for one chosen product, drawn either for
 * selected bank outlets or for selected members, with a toggle between the two modes. Setup
 * creates the view model, loads the product list, whose first item becomes the default product,
 * and loads the date list, whose arrival draws the first chart. Picking outlets, members or a
 * product fetches series through the view model, stores them in the activity's lists and calls
 * initChart, which discards the old chart and builds a new one from those lists. The isMember flag
 * decides which selection, series and labels each step uses.
 */
package com.quasario.beilei.view.statistics

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.aries.ui.view.radius.RadiusLinearLayout
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseActivity
import com.quasario.beilei.bean.BankMemberBean
import com.quasario.beilei.bean.broadcast.BankOutlets
import com.quasario.beilei.bean.statistics.BankoutletsLineChartBean
import com.quasario.beilei.bean.statistics.MemberLineChartBean
import com.quasario.beilei.bean.task.ProductTargetObtainBean
import com.quasario.beilei.dialog.BankOutletsCheckChooseInterface
import com.quasario.beilei.dialog.BankOutletsLineChartDialog
import com.quasario.beilei.dialog.MemberCheckChooseInterface
import com.quasario.beilei.dialog.MemberLineChartDialog
import com.quasario.beilei.dialog.ProductLineChartDialog
import com.quasario.beilei.dialog.SelectTextWheelInterface
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.utils.AppUtils
import com.quasario.beilei.utils.MyToastUtils
import com.quasario.beilei.vm.statistics.BankoutletsMemberLineChartViewModel
import com.quasario.beilei.weight.MyMarkerView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.tencent.mmkv.MMKV

/**
 * Selections, series and dates live in the mutable lists below; dialog callbacks and network
 * callbacks replace their contents in place, and initChart reads them each time it rebuilds the
 * chart.
 */
class BankOutletsLineChartActivity : BaseActivity() {

    /**
     * Assigned in initParentView; both loaders and both chart refreshers call it, so none of them
     * may run before that assignment.
     */
    lateinit var vm: BankoutletsMemberLineChartViewModel

    /**
     * Filled by loadProducts; productNames is built from it in the same order, so a wheel index p
     * selects products[p].
     */
    var products: MutableList<ProductTargetObtainBean> = arrayListOf()//产品列表
    var productNames: MutableList<String> = arrayListOf()//产品名称列表
    /**
     * Set to the first product's bankProductId when products load; while it is blank, the chart
     * refreshers skip the request and only redraw from cached series.
     */
    var bankProductId: String? = ""//选择的商品id
    /**
     * Its order decides which of the five legend rows and line colors each outlet gets, and its
     * bankIds form the outlet chart request.
     */
    var selectBankOutlets: MutableList<BankOutlets> = arrayListOf()// 选择的网点列表
    /**
     * Its order decides legend rows for members, and its userIds form the member chart request.
     */
    var selectMembers: MutableList<BankMemberBean> = arrayListOf()// 选择的人员列表
    /**
     * Holds the last non-empty outlet series response; an empty response leaves it unchanged, so
     * the chart keeps the earlier lines.
     */
    var bankoutlets: MutableList<BankoutletsLineChartBean> = arrayListOf()//网点折线图
    /**
     * Holds the last non-empty member series response, with the same keep-on-empty rule as the
     * outlet list.
     */
    var members: MutableList<MemberLineChartBean> = arrayListOf()//人员折线图
    /**
     * Date labels for the x axis; each series is aligned to these by matching createTime, so point
     * j always belongs to times[j].
     */
    var times :MutableList<String> = arrayListOf()
    /**
     * Chooses the dialog, selection, cached series and labels used everywhere; only the tv_change
     * click flips it.
     */
    var isMember = false//当前是否是人员折线图

    override fun getParentLayoutId(): Int {
        return R.layout.activity_bank_outlets_line_chart
    }

    /**
     * The view model must exist before the loaders run; the chart is first drawn only when the
     * date list arrives, not here.
     */
    override fun initParentView() {
        vm = BankoutletsMemberLineChartViewModel()
        loadProducts()
        getDates()
    }

    /**
     * Every click path that changes the selection or the product ends in a chart rebuild, either
     * directly or after a request.
     */
    override fun initEvent() {
        //网点人员选择弹窗
        findViewById<RadiusLinearLayout>(R.id.layout_bank_outlets).setOnClickListener {
            // One button opens the outlet dialog or the member dialog, depending on the current
            // mode.
            if (!isMember) {
                BankOutletsLineChartDialog(
                    this,
                    this,
                    object : BankOutletsCheckChooseInterface {
                        override fun onConfirm(datas: MutableList<BankOutlets>) {
                            // Clears before adding so the selection matches exactly what the
                            // dialog confirmed, with no leftovers from an earlier pick.
                            selectBankOutlets.clear()
                            selectBankOutlets.addAll(datas)
                            //赋值
                            val size = selectBankOutlets.size
                            // Joins names with commas, e.g. A and B give A,B; a null first name
                            // yields an empty string, so the next name starts the text instead of
                            // following a comma.
                            var name = ""
                            for (i in 0 until size) {
                                name = if (name.isNullOrBlank()) {
                                    selectBankOutlets[i].bankName ?: ""
                                } else {
                                    name + "," + selectBankOutlets[i].bankName
                                }
                            }
                            findViewById<TextView>(R.id.tv_bank_outlets).text = name
                            // Rebuilds legend rows and fetches new series; if nothing was
                            // confirmed it only hides the rows and returns without redrawing the
                            // chart.
                            getBankoutletsLineChart()
                        }
                    }
                ).show()
            } else {
                MemberLineChartDialog(
                    this,
                    this,
                    object : MemberCheckChooseInterface {
                        override fun onConfirm(datas: MutableList<BankMemberBean>) {
                            // Clears before adding so the member selection matches exactly what
                            // the dialog confirmed.
                            selectMembers.clear()
                            selectMembers.addAll(datas)
                            //赋值
                            val size = selectMembers.size
                            // Same comma join as for outlets, using nickName, with a null first
                            // name skipped the same way.
                            var name = ""
                            for (i in 0 until size) {
                                name = if (name.isNullOrBlank()) {
                                    selectMembers[i].nickName ?: ""
                                } else {
                                    name + "," + selectMembers[i].nickName
                                }
                            }
                            findViewById<TextView>(R.id.tv_bank_outlets).text = name
                            // With an empty member selection this only hides the legend rows and
                            // does not redraw.
                            getMemberLineChart()
                        }
                    }
                ).show()
            }
        }

        //理财产品
        findViewById<RadiusLinearLayout>(R.id.layout_product).setOnClickListener {
            // products stays empty until loadProducts receives a non-empty list, so the wheel
            // would have nothing to show; a toast is shown instead.
            if (products.isNullOrEmpty()) {
                MyToastUtils.commonToast("未获取到产品信息")
                return@setOnClickListener
            }
            ProductLineChartDialog(
                this,
                productNames.toTypedArray(),
                object : SelectTextWheelInterface {
                    override fun onResult(p: Int, str: String) {
                        findViewById<TextView>(R.id.tv_product).text = str
                        // p indexes products directly because productNames was filled from
                        // products in the same order.
                        bankProductId = products[p].bankProductId
                        //选完产品 重新加载折线图
                        if (isMember){
                            getMemberLineChart()
                        } else {
                            getBankoutletsLineChart()
                        }
                    }
                }
            ).show()
        }

        //返回
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            AppUtils.hideSoftInput(this)
            finish()
        }

        //切换网点人员
        findViewById<TextView>(R.id.tv_change).setOnClickListener {
            // Toggling only relabels and redraws from cached lists; no request is made, so the
            // chart shows whatever series were last loaded for the new mode.
            isMember = !isMember
            if (isMember) {
                //取当前的人员列表
                findViewById<TextView>(R.id.tv_title).text = "人员折线图"
                findViewById<TextView>(R.id.tv_change).text = "切换网点"
                findViewById<TextView>(R.id.tv_choose_title).text = "人员选择"
                //隐藏所有
                findViewById<LinearLayout>(R.id.layout1).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layout2).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layout3).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layout4).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layout5).visibility = View.GONE
                // Rebuilds the name text and legend rows from the member selection kept from
                // earlier, so switching back and forth keeps each mode's choice.
                val size = selectMembers.size
                var name = ""
                for (i in 0 until size) {
                    name = if (name.isNullOrBlank()) {
                        selectMembers[i].nickName ?: ""
                    } else {
                        name + "," + selectMembers[i].nickName
                    }
                    // Only the first five members get a legend row; any further members still
                    // appear in the joined name text.
                    when (i){
                        0 -> {
                            findViewById<LinearLayout>(R.id.layout1).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv1).text = selectMembers[i].nickName
                        }
                        1 -> {
                            findViewById<LinearLayout>(R.id.layout2).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv2).text = selectMembers[i].nickName
                        }
                        2 -> {
                            findViewById<LinearLayout>(R.id.layout3).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv3).text = selectMembers[i].nickName
                        }
                        3 -> {
                            findViewById<LinearLayout>(R.id.layout4).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv4).text = selectMembers[i].nickName
                        }
                        4 -> {
                            findViewById<LinearLayout>(R.id.layout5).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv5).text = selectMembers[i].nickName
                        }
                    }
                }
                findViewById<TextView>(R.id.tv_bank_outlets).text = name
            } else {
                //取当前的网点列表
                findViewById<TextView>(R.id.tv_title).text = "网点折线图"
                findViewById<TextView>(R.id.tv_change).text = "切换人员"
                findViewById<TextView>(R.id.tv_choose_title).text = "网点名称"
                //隐藏所有
                findViewById<LinearLayout>(R.id.layout1).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layout2).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layout3).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layout4).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layout5).visibility = View.GONE
                // Same rebuild for the kept outlet selection, again limited to five legend rows.
                val size = selectBankOutlets.size
                var name = ""
                for (i in 0 until size) {
                    name = if (name.isNullOrBlank()) {
                        selectBankOutlets[i].bankName ?: ""
                    } else {
                        name + "," + selectBankOutlets[i].bankName
                    }
                    when (i){
                        0 -> {
                            findViewById<LinearLayout>(R.id.layout1).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv1).text = selectBankOutlets[i].bankName
                        }
                        1 -> {
                            findViewById<LinearLayout>(R.id.layout2).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv2).text = selectBankOutlets[i].bankName
                        }
                        2 -> {
                            findViewById<LinearLayout>(R.id.layout3).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv3).text = selectBankOutlets[i].bankName
                        }
                        3 -> {
                            findViewById<LinearLayout>(R.id.layout4).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv4).text = selectBankOutlets[i].bankName
                        }
                        4 -> {
                            findViewById<LinearLayout>(R.id.layout5).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv5).text = selectBankOutlets[i].bankName
                        }
                    }
                }
                findViewById<TextView>(R.id.tv_bank_outlets).text = name
            }
            // Runs after the flag and labels change, so initChart picks the series and selection
            // of the newly chosen mode.
            initChart()
        }
    }

    /**
     * 初始化Chart
     */
    private fun initChart(){
        // Each call removes the previous chart view and adds a fresh LineChart, so no zoom,
        // highlight or data state carries over between calls.
        findViewById<LinearLayout>(R.id.layout_chart).removeAllViews()
        // Sizes the new chart to the container's measured size from its most recent layout pass.
        val lp = ViewGroup.LayoutParams(findViewById<LinearLayout>(R.id.layout_chart).measuredWidth,findViewById<LinearLayout>(R.id.layout_chart).measuredHeight)
        val chart = LineChart(this)
        chart.layoutParams = lp
        //自定义每个点marker
        chart.noDataText="没有获取到数据哦~"
        chart.setNoDataTextColor(Color.parseColor("#999999"))
        // The marker receives the mode, dates, both series lists and both selections as they are
        // at this call, and is bound to this chart instance.
        MyMarkerView(this, R.layout.custom_marker_view).apply {
            setData(isMember,
                    times,
                    bankoutlets, members,
                    selectBankOutlets, selectMembers
            )
            this.chartView = chart // For bounds control
            chart.marker = this // Set the marker to the chart
        }
        //是否可以触摸
        chart.setTouchEnabled(true)
        //是否可以拖拽
        chart.isDragEnabled = true
        //是否可以缩放
        chart.setScaleEnabled(false)
        // Scaling is off, but dragging and tap highlighting stay on, so a tap can select a point
        // for the marker.
        chart.isHighlightPerTapEnabled = true//点击显示数据
        //chart部分初始化
        chart.apply {
            description.isEnabled = false//取消描述
            setDrawBorders(false)// 不显示边框
            // 设置一个摘要 Label
            legend.apply {
                isEnabled = false
            }
            // Extra bottom space leaves room for the x-axis date labels placed below the lines.
            setExtraBottomOffset(10f) // 设置LineChart距离底部10,腾出空间设置自己的X轴刻度
        }

        //x轴
        val xAxis = chart.xAxis
        xAxis.apply {
            // Maps an x value j to times[j]; this works only because every entry below uses the
            // date index as its x value.
            valueFormatter = IndexAxisValueFormatter(times)
            setDrawGridLines(false)// 不绘制格网线
            setDrawAxisLine(false)// 不现实坐标轴线
            position = XAxis.XAxisPosition.BOTTOM// 设置x轴数据在底部
            textSize = 5f// 设置字体
            textColor = Color.parseColor("#8C8C8C")// 设置字体颜色
        }

        // 左侧y轴
        val yAxis = chart.axisLeft
        yAxis.apply {
            // The left axis starts at 0, so dates filled with 0 for missing data sit on the axis
            // floor.
            axisMinimum = 0f
            isEnabled = true
            // A transparent grid color hides the horizontal grid lines while the left axis labels
            // stay enabled.
            gridColor = Color.parseColor("#00000000")
        }

        //右侧y轴
        val rightYAxis = chart.axisRight
        rightYAxis.apply {
            isEnabled = false
            gridColor = Color.parseColor("#00000000")
        }
        //-----------------------------------------------------设置坐标轴
        val lineDataSets: MutableList<ILineDataSet> = arrayListOf()

        //初始化折线集合
        if (isMember){
            //人员
            for (i in 0 until members.size) {
                // Builds one value per date for member i, so every line has exactly times.size
                // points even when the server sends fewer dates.
                val values = arrayListOf<Float>()
                for (j in 0 until times.size) {
                    // A member with no points becomes a flat line of zeros across all dates.
                    if (members[i].userBrokenLines.isNullOrEmpty()){
                        values.add(0f)
                        continue
                    }
                    var isEnd = false
                    // Searches the member's points for the first one whose createTime equals this
                    // date; e.g. dates t1, t2, t3 and a single point at t2 with finishNum 5 give
                    // values 0, 5, 0.
                    for (k in 0 until members[i].userBrokenLines.size) {
                        if (times[j] == members[i].userBrokenLines[k].createTime) {
                            try {
                                // A null or blank finishNum counts as 0; text that is not a number
                                // throws in toFloat and also becomes 0 through the catch.
                                val finishNum = members[i].userBrokenLines[k].finishNum
                                values.add(
                                    (if (finishNum.isNullOrBlank()) "0" else finishNum.toString()).toFloat()
                                )
                            } catch (e: Exception) {
                                values.add(0f)
                            }
                            isEnd = true
                        }
                        if (isEnd) {
                            break
                        }
                    }
                    // A date with no matching point is filled with 0 so the value index keeps
                    // lining up with times.
                    if (!isEnd) {
                        values.add(0f)
                    }
                }
                // x is the date index j, which the x-axis formatter turns back into times[j]; the
                // values 0, 5, 0 become points (0,0), (1,5) and (2,0).
                val entries = arrayListOf<Entry>()
                for (j in 0 until values.size) {
                    val money = values[j]
                    entries.add(Entry(j.toFloat(), money))
                }
                val dataSet = LineDataSet(entries, "")
                // Member i gets the i-th of five fixed colors, matching legend row i+1; a sixth or
                // later line keeps the chart library's default color.
                when (i) {
                    0 -> {
                        dataSet.color = Color.parseColor("#5B8FF9")
                        dataSet.setCircleHoleColor(Color.parseColor("#5B8FF9"))
                    }
                    1 -> {
                        dataSet.color = Color.parseColor("#5AD8A6")
                        dataSet.setCircleHoleColor(Color.parseColor("#5AD8A6"))
                    }
                    2 -> {
                        dataSet.color = Color.parseColor("#5D7092")
                        dataSet.setCircleHoleColor(Color.parseColor("#5D7092"))
                    }
                    3 -> {
                        dataSet.color = Color.parseColor("#F6BD16")
                        dataSet.setCircleHoleColor(Color.parseColor("#F6BD16"))
                    }
                    4 -> {
                        dataSet.color = Color.parseColor("#E8684A")
                        dataSet.setCircleHoleColor(Color.parseColor("#E8684A"))
                    }
                }
                dataSet.lineWidth = 1f
                dataSet.setDrawCircles(true)
                // The circle's outer ring uses this single color for all lines, while the hole
                // color set above follows each line's color.
                dataSet.setCircleColor(Color.parseColor("#000000"))
                dataSet.mode = LineDataSet.Mode.LINEAR
                dataSet.setDrawFilled(false)
                lineDataSets.add(dataSet)
            }
            // All member lines go into one LineData, replacing whatever the new chart held.
            val data2 = LineData(lineDataSets)
            data2.setDrawValues(false)//不显示点的值
            chart.data = data2
        } else {
            //网点
            for (i in 0 until bankoutlets.size) {
                // Same per-date alignment as the member branch, reading networkBrokenLines of each
                // outlet instead.
                val values = arrayListOf<Float>()
                for (j in 0 until times.size) {
                    // An outlet with no points becomes a flat line of zeros.
                    if (bankoutlets[i].networkBrokenLines.isNullOrEmpty()){
                        values.add(0f)
                        continue
                    }
                    var isEnd = false
                    for (k in 0 until bankoutlets[i].networkBrokenLines.size) {
                        if (times[j] == bankoutlets[i].networkBrokenLines[k].createTime) {
                            try {
                                // Only a null finishNum is replaced by 0 up front; a blank or
                                // non-numeric string throws in toFloat and becomes 0 through the
                                // catch.
                                values.add(
                                    (bankoutlets[i].networkBrokenLines[k].finishNum ?: "0").toFloat()
                                )
                            } catch (e: Exception) {
                                values.add(0f)
                            }
                            isEnd = true
                        }
                        if (isEnd) {
                            break
                        }
                    }
                    // A date with no matching point gets 0, keeping index j tied to times[j].
                    if (!isEnd) {
                        values.add(0f)
                    }
                }
                // x is the date index, so the x-axis formatter labels each point with its date.
                val entries = arrayListOf<Entry>()
                for (j in 0 until values.size) {
                    val money = values[j]
                    entries.add(Entry(j.toFloat(), money))
                }
                val dataSet = LineDataSet(entries, "")
                // Outlet i takes the same five colors in the same order as members, matching
                // legend row i+1.
                when (i) {
                    0 -> {
                        dataSet.color = Color.parseColor("#5B8FF9")
                        dataSet.setCircleHoleColor(Color.parseColor("#5B8FF9"))
                    }
                    1 -> {
                        dataSet.color = Color.parseColor("#5AD8A6")
                        dataSet.setCircleHoleColor(Color.parseColor("#5AD8A6"))
                    }
                    2 -> {
                        dataSet.color = Color.parseColor("#5D7092")
                        dataSet.setCircleHoleColor(Color.parseColor("#5D7092"))
                    }
                    3 -> {
                        dataSet.color = Color.parseColor("#F6BD16")
                        dataSet.setCircleHoleColor(Color.parseColor("#F6BD16"))
                    }
                    4 -> {
                        dataSet.color = Color.parseColor("#E8684A")
                        dataSet.setCircleHoleColor(Color.parseColor("#E8684A"))
                    }
                }
                dataSet.lineWidth = 1f
                dataSet.setDrawCircles(true)
                dataSet.setCircleColor(Color.parseColor("#000000"))
                dataSet.mode = LineDataSet.Mode.LINEAR
                dataSet.setDrawFilled(false)
                lineDataSets.add(dataSet)
            }
            // All outlet lines go into one LineData assigned to the new chart.
            val data2 = LineData(lineDataSets)
            data2.setDrawValues(false)//不显示点的值
            chart.data = data2
        }

        //添加到布局
        findViewById<LinearLayout>(R.id.layout_chart).addView(chart)
    }

    /**
     * 获取商品列表
     */
    private fun loadProducts(){
        // The bank id comes from MMKV default storage under the key bankId, falling back to an
        // empty string when missing or when storage is unavailable.
        vm.products(this, MMKV.defaultMMKV()?.decodeString("bankId", "")  ?: "" ,
            object : ResultCallBack<BaseListResponse<ProductTargetObtainBean>>(){
                override fun onSuccess(t: BaseListResponse<ProductTargetObtainBean>) {
                    super.onSuccess(t)
                    // An empty result keeps any earlier lists and leaves the default product
                    // unset, so the product click shows a toast.
                    if (t.data.isNullOrEmpty()){
                        return
                    }
                    products.clear()
                    productNames.clear()
                    // The non-null assertion relies on the isNullOrEmpty check just above.
                    products.addAll(t.data!!)
                    val size = products.size
                    for (i in 0 until size){
                        productNames.add(products[i].taskName ?: "")
                        // The first product becomes the default selection, so a chart request can
                        // be sent before the user ever opens the product wheel.
                        if (i == 0){
                            bankProductId = products[i].bankProductId
                            findViewById<TextView>(R.id.tv_product).text = products[i].taskName
                        }
                    }
                }
            }
        )
    }

    //获取日期列表
    private fun getDates(){
        // Dates are appended to times without clearing it first; the chart drawn here comes before
        // any selection, so it holds no lines yet.
        vm.getDates(this, object : ResultCallBack<BaseListResponse<String>>(){
            override fun onSuccess(t: BaseListResponse<String>) {
                super.onSuccess(t)
                // With no dates, no chart is built at setup and the container stays empty until a
                // selection triggers initChart.
                if (t.data.isNullOrEmpty()) return
                times.addAll(t.data!!)
                initChart()
            }
        })
    }

    //刷新网点折现图
    fun getBankoutletsLineChart(){
        //先赋值
        findViewById<LinearLayout>(R.id.layout1).visibility = View.GONE
        // Legend rows are rebuilt from the selection before any request, so they update even if
        // the request later fails or comes back empty.
        findViewById<LinearLayout>(R.id.layout2).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layout3).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layout4).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layout5).visibility = View.GONE
        // With no outlets selected it stops here, leaving the rows hidden and the chart as it was.
        if (selectBankOutlets.isNullOrEmpty()) return
        val size = selectBankOutlets.size
        // Only indexes 0 to 4 have a legend row, so at most five outlets are labelled.
        for (i in 0 until size) {
            when (i) {
                0 -> {
                    findViewById<LinearLayout>(R.id.layout1).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv1).text = selectBankOutlets[i].bankName
                }
                1 -> {
                    findViewById<LinearLayout>(R.id.layout2).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv2).text = selectBankOutlets[i].bankName
                }
                2 -> {
                    findViewById<LinearLayout>(R.id.layout3).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv3).text = selectBankOutlets[i].bankName
                }
                3 -> {
                    findViewById<LinearLayout>(R.id.layout4).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv4).text = selectBankOutlets[i].bankName
                }
                4 -> {
                    findViewById<LinearLayout>(R.id.layout5).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv5).text = selectBankOutlets[i].bankName
                }
            }
        }
        // Without a product there is nothing to request, so the chart is redrawn from the cached
        // outlet series.
        if (bankProductId.isNullOrBlank()) {
            initChart()
            return
        }
        // The request body holds bankProductId and the list bankIds in selection order, with a
        // null bankId sent as an empty string.
        val param = hashMapOf<String,Any>()
        param["bankProductId"] = bankProductId ?: ""
        val bankIds = arrayListOf<String>()
        for (i in 0 until selectBankOutlets.size){
            bankIds.add(selectBankOutlets[i].bankId ?: "")
        }
        param["bankIds"] = bankIds
        vm.bankoutletsLineChart(
            this,
            param,
            object : ResultCallBack<BaseListResponse<BankoutletsLineChartBean>>() {
                override fun onSuccess(t: BaseListResponse<BankoutletsLineChartBean>) {
                    super.onSuccess(t)
                    // An empty response returns without redrawing, so the previous lines stay on
                    // screen even though the legend rows already show the new selection.
                    if (t.data.isNullOrEmpty()) {
                        return
                    }
                    // Replaces the cached series before redrawing, so initChart and the new marker
                    // see only this response.
                    bankoutlets.clear()
                    bankoutlets.addAll(t.data!!)
                    initChart()
                }
            }
        )
    }

    //刷新人员折现图
    fun getMemberLineChart(){
        //先赋值
        findViewById<LinearLayout>(R.id.layout1).visibility = View.GONE
        // Same legend rebuild for members, done before any request.
        findViewById<LinearLayout>(R.id.layout2).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layout3).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layout4).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layout5).visibility = View.GONE
        // With no members selected it stops here without redrawing the chart.
        if (selectMembers.isNullOrEmpty()) return
        val size = selectMembers.size
        for (i in 0 until size) {
            when (i) {
                0 -> {
                    findViewById<LinearLayout>(R.id.layout1).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv1).text = selectMembers[i].nickName
                }
                1 -> {
                    findViewById<LinearLayout>(R.id.layout2).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv2).text = selectMembers[i].nickName
                }
                2 -> {
                    findViewById<LinearLayout>(R.id.layout3).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv3).text = selectMembers[i].nickName
                }
                3 -> {
                    findViewById<LinearLayout>(R.id.layout4).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv4).text = selectMembers[i].nickName
                }
                4 -> {
                    findViewById<LinearLayout>(R.id.layout5).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv5).text = selectMembers[i].nickName
                }
            }
        }
        // Without a product the chart is redrawn from the cached member series and no request is
        // sent.
        if (bankProductId.isNullOrBlank()) {
            initChart()
            return
        }
        // The request body holds bankProductId and the list bankUserIds, built from each selected
        // member's userId, with null sent as an empty string.
        val param = hashMapOf<String,Any>()
        param["bankProductId"] = bankProductId ?: ""
        val userIds = arrayListOf<String>()
        for (i in 0 until selectMembers.size){
            userIds.add(selectMembers[i].userId ?: "")
        }
        param["bankUserIds"] = userIds
        vm.memberLineChart(
            this,
            param,
            object : ResultCallBack<BaseListResponse<MemberLineChartBean>>() {
                override fun onSuccess(t: BaseListResponse<MemberLineChartBean>) {
                    super.onSuccess(t)
                    // An empty response leaves the earlier member series and the current chart
                    // unchanged.
                    if (t.data.isNullOrEmpty()) {
                        return
                    }
                    // Replaces the cached member series before initChart rebuilds the chart from
                    // them.
                    members.clear()
                    members.addAll(t.data!!)
                    initChart()
                }
            }
        )
    }
}
