/*
 * Shows, for one bank, a pie chart of how a chosen product's completed task volume splits across
 * outlets or across staff, with a title-bar toggle between the two. Changing the product, changing
 * the date range or toggling all call getBankoutlets or getMember, depending on isMember. Those
 * methods build the same request from the shared date fields, ask the view model, write the total
 * line and pass the bean to setBankOutletsData or setMemberData. Those turn the list into at most
 * five slices and a colored HTML summary. Nothing is requested until a product is picked.
 */
package com.quasario.beilei.view.statistics

import android.graphics.Color
import android.graphics.Typeface
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.aries.ui.view.radius.RadiusLinearLayout
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.bean.statistics.BankoutletsTaskPercentBean
import com.quasario.beilei.bean.statistics.MemberTaskPercentBean
import com.quasario.beilei.bean.task.ProductTargetObtainBean
import com.quasario.beilei.dialog.ProductRadioChooseBottomDialog
import com.quasario.beilei.dialog.ProductRadioChooseInterface
import com.quasario.beilei.dialog.time.DatetimeTabBottomDialog
import com.quasario.beilei.dialog.time.SelectDateInterface
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.vm.statistics.BankoutletsTaskPercentViewModel
import com.quasario.beilei.weight.MyPercentFormatter
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import java.text.DecimalFormat
import java.util.Calendar
import java.util.Locale

/**
 * 网点任务完成占比
 * 人员任务完成占比
 */
class BankOutletsCompleteTaskRatioActivity : BaseTitleActivity() {
    /**
     * Read from the "bankId" intent extra in initView, then sent with every request and given to
     * the product picker.
     */
    var bankId = ""
    /**
     * Starts empty, so getBankoutlets and getMember return at their guard until the product dialog
     * sets this.
     */
    var bankProductId: String? = ""
    /**
     * End of the query range; an endYear of 0 means a single day, and both request ends then use
     * the start date.
     */
    var endDay = 0
    var endMonth = 0
    var endYear = 0
    /**
     * False shows the outlet breakdown and true shows the staff breakdown; flipped only by
     * onClickRight and read by every reload path.
     */
    var isMember = false
    /**
     * Start of the query range, written by initView and by the date dialog callback.
     */
    var startDay = 0
    var startMonth = 0
    var startYear = 0
    /**
     * Set in initView before any request; both fetch methods use it.
     */
    lateinit var vm: BankoutletsTaskPercentViewModel

    override fun getLayoutId(): Int {
        return R.layout.activity_bank_outlets_complete_task_ratio
    }

    /**
     * Both ends of the range default to today, so the first request covers one day.
     */
    override fun initView() {
        setOnTitle("网点任务完成占比")
        setLayoutRight("切换人员",R.mipmap.icon_change_white)
        setLayoutRightSize(12)

        vm = BankoutletsTaskPercentViewModel()
        bankId = intent.getStringExtra("bankId")

        val c = Calendar.getInstance()
        endYear = c.get(Calendar.YEAR)
        // Calendar.MONTH counts from zero, hence the +1 to get a 1-based month for display and the
        // request.
        endMonth = c.get(Calendar.MONTH) + 1
        endDay = c.get(Calendar.DATE)
        startYear = c.get(Calendar.YEAR)
        startMonth = c.get(Calendar.MONTH) + 1
        startDay = c.get(Calendar.DATE)

        // %02d pads month and day to two digits, e.g. month 3 and day 5 become "03" and "05".
        val ymd = String.format(Locale.CHINA, "%4d/%02d/%02d", endYear, endMonth, endDay)
        findViewById<TextView>(R.id.tv_time).text = ymd
        findViewById<TextView>(R.id.tv_choose_time).text = ymd
        initChart()

        // At launch isMember is false and bankProductId is empty, so this call returns at its
        // guard without a request.
        if (isMember) {
            getMember()
        } else {
            getBankoutlets()
        }
    }

    override fun initEvent() {
        // The picker is scoped to bankId; on confirm the chosen id is stored, both product labels
        // are updated and the current mode reloads.
        findViewById<RadiusLinearLayout>(R.id.layout_product).setOnClickListener {
            ProductRadioChooseBottomDialog(this@BankOutletsCompleteTaskRatioActivity, this@BankOutletsCompleteTaskRatioActivity, bankId, object : ProductRadioChooseInterface {
                override fun onConfirm(data: ProductTargetObtainBean) {
                    bankProductId = data.bankProductId
                    findViewById<TextView>(R.id.tv_product).text = data.taskName
                    findViewById<TextView>(R.id.tv_product_name).text = "产品：${data.taskName}"
                    if (isMember) {
                        getMember()
                    } else {
                        getBankoutlets()
                    }
                }
            }).show()
        }
        findViewById<RadiusLinearLayout>(R.id.layout_time).setOnClickListener {
            DatetimeTabBottomDialog(object : SelectDateInterface {
                // The dialog reports all six parts; they overwrite the shared range before the
                // label and the reload read them.
                override fun ymd(startY: Int, startM: Int, startD: Int, endY: Int, endM: Int, endD: Int) {
                    startYear = startY
                    startMonth = startM
                    startDay = startD
                    endYear = endY
                    endMonth = endM
                    endDay = endD

                    // A single date is shown when the dialog reports no end year or the end equals
                    // the start; otherwise the label shows "start - end".
                    if (endYear == 0 || (startYear == endYear && startMonth == endMonth && startDay == endDay)) {
                        val ymd = String.format(Locale.CHINA, "%4d/%02d/%02d", startY, startM, startD)
                        findViewById<TextView>(R.id.tv_time).text = ymd
                        findViewById<TextView>(R.id.tv_choose_time).text = ymd
                    } else {
                        val ymd = String.format(Locale.CHINA, "%4d/%02d/%02d - %4d/%02d/%02d", startY, startM, startD, endY, endM, endD)
                        findViewById<TextView>(R.id.tv_time).text = ymd
                        findViewById<TextView>(R.id.tv_choose_time).text = ymd
                    }

                    // Reloads with the new range in whichever mode is active.
                    if (isMember) {
                        getMember()
                    } else {
                        getBankoutlets()
                    }
                }
            }).show(supportFragmentManager, "")
        }
    }

    /**
     * The data panel is hidden and the summary cleared before the reload, so the previous mode's
     * chart is not shown. The panel returns only when the new request brings data.
     */
    override fun onClickRight() {
        super.onClickRight()
        isMember = !isMember
        findViewById<LinearLayout>(R.id.layout_data).visibility = View.GONE
        if (isMember) {
            setOnTitle("人员任务完成占比")
            setLayoutRight("切换网点",R.mipmap.icon_change_white)
            findViewById<TextView>(R.id.tv_result).text = ""
            getMember()
        } else {
            setOnTitle("网点任务完成占比")
            setLayoutRight("切换人员",R.mipmap.icon_change_white)
            findViewById<TextView>(R.id.tv_result).text = ""
            getBankoutlets()
        }
    }

    /**
     * Called once from initView before any data arrives; sets only the chart's fixed appearance
     * and legend, not its data.
     */
    private fun initChart() {
        findViewById<PieChart>(R.id.chart).isRotationEnabled = false
        findViewById<PieChart>(R.id.chart).isDrawHoleEnabled = false
        findViewById<PieChart>(R.id.chart).rotationAngle = 0f
        findViewById<PieChart>(R.id.chart).setUsePercentValues(true)
        findViewById<PieChart>(R.id.chart).description.isEnabled = false

        findViewById<PieChart>(R.id.chart).setDrawEntryLabels(true)
        findViewById<PieChart>(R.id.chart).setEntryLabelColor(Color.parseColor("#ffffff"))
        findViewById<PieChart>(R.id.chart).setEntryLabelTextSize(14f)
        findViewById<PieChart>(R.id.chart).setEntryLabelTypeface(Typeface.DEFAULT)

        val l = findViewById<PieChart>(R.id.chart).legend
        l.orientation = Legend.LegendOrientation.HORIZONTAL
        l.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
        l.textColor = Color.parseColor("#000000")
        l.textSize = 14f //字体大小
        l.form = Legend.LegendForm.CIRCLE
        l.xEntrySpace = 58f //legend之间的间隔
        l.yEntrySpace = 20f //legend上下两行时，之间的间隔
        l.isWordWrapEnabled = true
    }

    /**
     * Builds the staff pie from userTaskPercentCompletes. The summary names element 0 as the best
     * performer, so it depends on the order the list arrives in.
     */
    fun setMemberData(value: MemberTaskPercentBean) {
        try {
            // A null or empty list hides only the chart; the total line written by getMember stays
            // visible.
            if (value.userTaskPercentCompletes == null || value.userTaskPercentCompletes!!.isEmpty()) {
                findViewById<PieChart>(R.id.chart).visibility = View.GONE
            } else {
                findViewById<PieChart>(R.id.chart).visibility = View.VISIBLE

                val premium = value.userTaskPercentCompletes!![0].finishNum ?: "0"
                // Going through Float then Int truncates, e.g. "12.7" becomes 12.
                val m = premium.toFloat().toInt()
                var desc = ""
                desc = "${value.userTaskPercentCompletes!![0].nickName}员工最优，完成目标任务<font color=\"#2B76C0\">${m}${value.productUnit}</font>，占全部员工"

                val xVals = mutableListOf<String>()
                val yVals = mutableListOf<Float>()
                // With more than five people, the first four get their own slices and the rest are
                // summed. For example, seven entries give slices 0 to 3 plus one summed slice for
                // entries 4 to 6. Exactly five are all shown individually.
                if (value.userTaskPercentCompletes!!.size > 5) {
                    for (i in 0..3) {
                        xVals.add(value.userTaskPercentCompletes!![i].nickName ?: "")
                        yVals.add((value.userTaskPercentCompletes!![i].finishNum ?: "0").toFloat())
                    }
                    xVals.add("其他员工")
                    var num = 0f
                    for (i in 4 until value.userTaskPercentCompletes!!.size) {
                        num += (value.userTaskPercentCompletes!![i].finishNum ?: "0").toFloat()
                    }
                    yVals.add(num)
                } else {
                    for (i in 0 until value.userTaskPercentCompletes!!.size) {
                        xVals.add(value.userTaskPercentCompletes!![i].nickName ?: "")
                        yVals.add((value.userTaskPercentCompletes!![i].finishNum ?: "0").toFloat())
                    }
                }

                val parameters = xVals.toTypedArray()
                // Percentages use the bean's overall finishNum, not the sum of the list. For
                // example, a total of 200 and a first entry of 50 give 25.0.
                val finishNum = (value.finishNum ?: "0").toFloat()

                val yVal = mutableListOf<PieEntry>()
                val colors = mutableListOf<Int>()
                for (i in 0 until yVals.size) {
                    val data = (yVals[i] * 100 / finishNum)
                    // Only the first slice's percentage is added to the summary, formatted to one
                    // decimal place.
                    if (i == 0) {
                        val df = DecimalFormat("###,###,##0.0")
                        desc += "<font color=\"#FF2323\">${df.format(data)}%</font>"
                    }
                    yVal.add(PieEntry(data, parameters[i], null))
                    // There are at most five slices, so each slice gets one of these five colors
                    // in order and the color list matches the entries.
                    when (i) {
                        0 -> {
                            colors.add(Color.parseColor("#03B1EF"))
                        }
                        1 -> {
                            colors.add(Color.parseColor("#2EC2D1"))
                        }
                        2 -> {
                            colors.add(Color.parseColor("#F08671"))
                        }
                        3 -> {
                            colors.add(Color.parseColor("#A386F8"))
                        }
                        4 -> {
                            colors.add(Color.parseColor("#F1B643"))
                        }
                    }
                }
                // Html.fromHtml turns the font tags into colored spans for the amount and the
                // percentage.
                findViewById<TextView>(R.id.tv_result).text = Html.fromHtml(desc)
                val dataSet = PieDataSet(yVal, "")
                dataSet.setDrawValues(true)
                dataSet.valueTextSize = 14f //字符大小
                dataSet.valueTextColor = Color.WHITE //字符颜色
                dataSet.yValuePosition = PieDataSet.ValuePosition.INSIDE_SLICE
                dataSet.sliceSpace = 3f //每两个扇形之间的间隔
                dataSet.selectionShift = 10f
                dataSet.colors = colors
                val data = PieData(dataSet)
                // Slice values are shown through MyPercentFormatter instead of the chart's default
                // formatter.
                data.setValueFormatter(MyPercentFormatter())
                findViewById<PieChart>(R.id.chart).data = data
                findViewById<PieChart>(R.id.chart).invalidate()
            }

        } catch (e: Exception) {
            // Any exception while building the chart, such as a finishNum string that toFloat
            // cannot parse, hides the whole data panel instead of crashing.
            findViewById<LinearLayout>(R.id.layout_data).visibility = View.GONE
        }
    }

    /**
     * Same steps as setMemberData, applied to networkTaskPercentCompletes and labelled by
     * bankName; a change to one usually has to be made in both.
     */
    fun setBankOutletsData(value: BankoutletsTaskPercentBean) {
        try {
            if (value.networkTaskPercentCompletes == null || value.networkTaskPercentCompletes!!.isEmpty()) {
                findViewById<PieChart>(R.id.chart).visibility = View.GONE
            } else {
                findViewById<PieChart>(R.id.chart).visibility = View.VISIBLE

                val premium = value.networkTaskPercentCompletes!![0].finishNum ?: "0"
                val m = premium.toFloat().toInt()
                var desc = ""
                desc = "${value.networkTaskPercentCompletes!![0].bankName}网点最优，完成目标任务<font color=\"#2B76C0\">${m}${value.productUnit}</font>，占全部网点"

                val xVals = mutableListOf<String>()
                val yVals = mutableListOf<Float>()
                // More than five outlets: four named slices plus one slice summing the rest.
                if (value.networkTaskPercentCompletes!!.size > 5) {
                    for (i in 0..3) {
                        xVals.add(value.networkTaskPercentCompletes!![i].bankName ?: "")
                        yVals.add((value.networkTaskPercentCompletes!![i].finishNum ?: "0").toFloat())
                    }
                    xVals.add("其他网点")
                    var num = 0f
                    for (i in 4 until value.networkTaskPercentCompletes!!.size) {
                        num += (value.networkTaskPercentCompletes!![i].finishNum ?: "0").toFloat()
                    }
                    yVals.add(num)
                } else {
                    for (i in 0 until value.networkTaskPercentCompletes!!.size) {
                        xVals.add(value.networkTaskPercentCompletes!![i].bankName ?: "")
                        yVals.add((value.networkTaskPercentCompletes!![i].finishNum ?: "0").toFloat())
                    }
                }

                val parameters = xVals.toTypedArray()
                // The denominator is the bean's overall finishNum.
                val finishNum = (value.finishNum ?: "0").toFloat()

                val yVal = mutableListOf<PieEntry>()
                val colors = mutableListOf<Int>()
                for (i in 0 until yVals.size) {
                    val data = (yVals[i] * 100 / finishNum)
                    if (i == 0) {
                        val df = DecimalFormat("###,###,##0.0")
                        desc += "<font color=\"#FF2323\">${df.format(data)}%</font>"
                    }
                    yVal.add(PieEntry(data, parameters[i], null))
                    when (i) {
                        0 -> {
                            colors.add(Color.parseColor("#03B1EF"))
                        }
                        1 -> {
                            colors.add(Color.parseColor("#2EC2D1"))
                        }
                        2 -> {
                            colors.add(Color.parseColor("#F08671"))
                        }
                        3 -> {
                            colors.add(Color.parseColor("#A386F8"))
                        }
                        4 -> {
                            colors.add(Color.parseColor("#F1B643"))
                        }
                    }
                }
                // Shows the summary built above, with the colored amount and the first outlet's
                // share.
                findViewById<TextView>(R.id.tv_result).text = Html.fromHtml(desc)
                val dataSet = PieDataSet(yVal, "")
                dataSet.setDrawValues(true)
                dataSet.valueTextSize = 14f //字符大小
                dataSet.valueTextColor = Color.WHITE //字符颜色
                dataSet.yValuePosition = PieDataSet.ValuePosition.INSIDE_SLICE
                dataSet.sliceSpace = 3f //每两个扇形之间的间隔
                dataSet.selectionShift = 10f
                dataSet.colors = colors
                val data = PieData(dataSet)
                data.setValueFormatter(MyPercentFormatter())
                findViewById<PieChart>(R.id.chart).data = data
                findViewById<PieChart>(R.id.chart).invalidate()
            }

        } catch (e: Exception) {
            findViewById<LinearLayout>(R.id.layout_data).visibility = View.GONE
        }
    }

    /**
     * 获取网点任务占比
     */
    fun getBankoutlets() {
        // Skips the request until a product has been chosen.
        if (bankProductId.isNullOrBlank()) {
            return
        }
        // The request carries bankId, bankProductId and the beginTime and endTime strings, in the
        // same yyyy/MM/dd form as the labels.
        val map = HashMap<String, Any>()
        map["bankId"] = bankId
        map["bankProductId"] = bankProductId ?: ""
        var beginTime = ""
        var endTime = ""
        // An end year of 0 sends the start date as both bounds.
        if (endYear == 0) {
            beginTime = String.format(Locale.CHINA, "%4d/%02d/%02d", startYear, startMonth, startDay)
            endTime = beginTime
        } else {
            beginTime = String.format(Locale.CHINA, "%4d/%02d/%02d", startYear, startMonth, startDay)
            endTime = String.format(Locale.CHINA, "%4d/%02d/%02d", endYear, endMonth, endDay)
        }
        map["beginTime"] = beginTime
        map["endTime"] = endTime
        // Only onSuccess is overridden here; any other outcome is left to ResultCallBack's own
        // handling.
        vm.bankoutletsTaskPercent(this@BankOutletsCompleteTaskRatioActivity, map, object : ResultCallBack<BaseDataResponse<BankoutletsTaskPercentBean>>() {
            override fun onSuccess(t: BaseDataResponse<BankoutletsTaskPercentBean>) {
                super.onSuccess(t)
                // Data present: the panel is shown and the total is written. Null data: the panel
                // is hidden.
                t.data?.let {
                    findViewById<LinearLayout>(R.id.layout_data).visibility = View.VISIBLE
                    val m = (it.finishNum ?: "0").toFloat().toInt()
                    findViewById<TextView>(R.id.tv_complete).text = "完成量：${m}${it.productUnit}"
                    // The summary is cleared first; it stays empty if setBankOutletsData finds an
                    // empty list.
                    findViewById<TextView>(R.id.tv_result).text = ""
                    setBankOutletsData(it)
                } ?: run {
                    findViewById<LinearLayout>(R.id.layout_data).visibility = View.GONE
                }
            }
        })
    }

    /**
     * 获取人员任务占比
     */
    fun getMember() {
        // Same guard as getBankoutlets: no request without a product.
        if (bankProductId.isNullOrBlank()) {
            return
        }
        val map = HashMap<String, Any>()
        map["bankId"] = bankId
        map["bankProductId"] = bankProductId ?: ""
        var beginTime = ""
        var endTime = ""
        // Same date rule as getBankoutlets, so the two modes always query the same range.
        if (endYear == 0) {
            beginTime = String.format(Locale.CHINA, "%4d/%02d/%02d", startYear, startMonth, startDay)
            endTime = beginTime
        } else {
            beginTime = String.format(Locale.CHINA, "%4d/%02d/%02d", startYear, startMonth, startDay)
            endTime = String.format(Locale.CHINA, "%4d/%02d/%02d", endYear, endMonth, endDay)
        }
        map["beginTime"] = beginTime
        map["endTime"] = endTime
        // Same request map as for outlets, sent through the staff endpoint of the view model.
        vm.memberTaskPercent(this@BankOutletsCompleteTaskRatioActivity, map, object : ResultCallBack<BaseDataResponse<MemberTaskPercentBean>>() {
            override fun onSuccess(t: BaseDataResponse<MemberTaskPercentBean>) {
                super.onSuccess(t)
                // On data the panel is shown, the truncated total is written and setMemberData
                // builds the chart; null data hides the panel.
                t.data?.let {
                    findViewById<LinearLayout>(R.id.layout_data).visibility = View.VISIBLE
                    val m = (it.finishNum ?: "0").toFloat().toInt()
                    findViewById<TextView>(R.id.tv_complete).text = "完成量：${m}${it.productUnit}"
                    findViewById<TextView>(R.id.tv_result).text = ""
                    setMemberData(it)
                } ?: run {
                    findViewById<LinearLayout>(R.id.layout_data).visibility = View.GONE
                }
            }
        })
    }

}
