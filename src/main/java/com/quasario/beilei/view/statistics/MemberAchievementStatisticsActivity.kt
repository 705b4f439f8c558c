/*
 * Loads staff performance statistics for the bank ID passed in the launching intent, then shows
 * them in a list that can switch between a list style and a chart style. The activity keeps a
 * start/end date and a set of selected products; the date dialog and the product dialog each
 * update that state and then call getMAS, which rebuilds the request and replaces the adapter's
 * rows. sendEmail posts the same parameters to a different view-model call. A floating marker
 * (layout_mark) shows one item's target and finish values next to the tapped view, and almost
 * every other interaction hides it again.
 */
package com.quasario.beilei.view.statistics

import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.bean.statistics.MASProductBean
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
import com.quasario.beilei.vm.statistics.MemberASViewModel
import kotlinx.android.synthetic.main.activity_member_achievement_statistics.*
import java.util.Calendar
import java.util.Locale

class MemberAchievementStatisticsActivity : BaseTitleActivity() {

    /**
     * Start date parts, with a 1-based month; initView sets them to today.
     */
    var startYear = 0
    var startMonth = 0
    var startDay = 0

    /**
     * An endYear of 0 means a single-day selection: the dialog callback, sendEmail and getMAS then
     * use the start date as the end date as well.
     */
    var endYear = 0
    var endMonth = 0
    var endDay = 0

    /**
     * Replaced as a whole each time the product dialog confirms; only entries with a non-blank
     * bankProductId are sent to the server.
     */
    var selectProducts = mutableListOf<ProductTargetObtainBean>()
    /**
     * Flipped by onClickRight and copied into the adapter, which reads it when binding rows.
     */
    private var isChart: Boolean = false
    lateinit var vm: MemberASViewModel
    lateinit var statisticsAdapter: MemberAchievementStatisticsAdapter
    var bankId: String = ""


    /**
     * Hides the marker on every focus change, both gain and loss, so it never stays over content
     * after a dialog or another window appears.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        layout_mark.visibility = View.GONE
    }

    override fun initView() {
        setOnTitle("员工业绩统计")
        setLayoutRight("切换样式", R.mipmap.icon_change_white)
        setLayoutRightSize(12)
        // The !! throws if the intent has no "bankId" extra, so callers must always supply it.
        bankId = intent.getStringExtra("bankId")!!
        vm = MemberASViewModel()
        rv_result.layoutManager = LinearLayoutManager(this)
        // The adapter starts with an empty list that getMAS fills later. Its double-index click
        // callback writes the target and finish values into the marker and then positions the
        // marker over the tapped view.
        statisticsAdapter = MemberAchievementStatisticsAdapter(mutableListOf(), isChart,
          object : OnDoubleItemClickListener {

              override fun onClick(
                view: View,
                pos1: Int,
                pos2: Int,
                targetStr: String,
                finishStr: String
              ) {
                  tv_target.text = "目标值：${AppUtils.formatNum(targetStr)}"
                  tv_finish.text = "完成值：${AppUtils.formatNum(finishStr)}"
                  getLocation(view)
              }
          })
        rv_result.adapter = statisticsAdapter

        var nowTime: Calendar = Calendar.getInstance()

        endYear = nowTime.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, so a March date gives 2 here and 3 is stored.
        endMonth = nowTime.get(Calendar.MONTH) + 1    //0-11
        endDay = nowTime.get(Calendar.DAY_OF_MONTH)

        // Start and end are both today, which the date dialog callback would also show as a single
        // date.
        startYear = nowTime.get(Calendar.YEAR)
        startMonth = nowTime.get(Calendar.MONTH) + 1
        startDay = nowTime.get(Calendar.DAY_OF_MONTH)

        //显示选中的日期
        var date = String.format(Locale.CHINA, "%4d/%02d/%02d", endYear, endMonth, endDay)
        tv_time.text = date
        // First load, using today's date and no product filter.
        getMAS()
    }

    /**
     * Places the marker in the scroll view's content coordinates. The tapped view's screen top
     * minus the scroll view's screen top gives its offset inside the visible area, and adding y
     * turns that into a content offset. Example: the view is at screen y 900, the scroll view at
     * 300, and y is 200, so the offset is 800; with a marker 120 tall, the marker's y is 800 - 120
     * + 40 = 720, which lets the marker overlap the view's top by 40 px.
     */
    private fun getLocation(view: View) {

        val point = IntArray(4)
        val location = IntArray(4)
        view.getLocationOnScreen(location)
        point[0] = location[0]
        point[1] = location[1]

        val measureSpecWidth = View.MeasureSpec.makeMeasureSpec(
          0,
          View.MeasureSpec.UNSPECIFIED
        )
        val measureSpecHeight = View.MeasureSpec.makeMeasureSpec(
          0,
          View.MeasureSpec.UNSPECIFIED
        )

        // An UNSPECIFIED measure asks for the view's natural size rather than its laid-out size.
        view.measure(measureSpecWidth, measureSpecHeight)

        point[2] = view.measuredWidth
        point[3] = view.measuredHeight


        val point2 = IntArray(4)
        val location2 = IntArray(4)
        scroll_view.getLocationOnScreen(location2)
        point2[0] = location2[0]
        point2[1] = location2[1]

        val measureSpecWidth2 = View.MeasureSpec.makeMeasureSpec(
          0,
          View.MeasureSpec.UNSPECIFIED
        )
        val measureSpecHeight2 = View.MeasureSpec.makeMeasureSpec(
          0,
          View.MeasureSpec.UNSPECIFIED
        )

        scroll_view.measure(measureSpecWidth2, measureSpecHeight2)

        point2[2] = scroll_view.measuredWidth
        point2[3] = scroll_view.measuredHeight

        layout_mark.y = (point[1] - point2[1] + y - layout_mark.measuredHeight + 40).toFloat()

        layout_mark.visibility = View.VISIBLE
    }

    /**
     * Latest vertical scroll offset, written by the scroll listener in initEvent and read by
     * getLocation.
     */
    var y = 0

    override fun initEvent() {
        scroll_view.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(
              v: NestedScrollView,
              scrollX: Int,
              scrollY: Int,
              oldScrollX: Int,
              oldScrollY: Int
            ) {
                y = scrollY
            }
        })

        layout_time.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                layout_mark.visibility = View.GONE
                // The dialog returns both dates at once; the callback stores all six parts before
                // reloading, so getMAS sees a consistent range.
                val dialog = DatetimeTabBottomDialog(object : SelectDateInterface {
                    override fun ymd(
                      startY: Int,
                      startM: Int,
                      startD: Int,
                      endY: Int,
                      endM: Int,
                      endD: Int,
                    ) {
                        startYear = startY
                        startMonth = startM
                        startDay = startD
                        endYear = endY
                        endMonth = endM
                        endDay = endD
                        // Shows one date when there is no end year or when start and end are the
                        // same day; otherwise it shows "start - end".
                        var date =
                          if (endYear == 0 ||
                            (startYear == endYear && startMonth == endMonth && startDay == endDay)
                          ) {
                              String.format(
                                Locale.CHINA,
                                "%4d/%02d/%02d",
                                startY,
                                startM,
                                startD
                              )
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
                        tv_time.text = date
                        getMAS()
                    }
                })
                dialog.show(supportFragmentManager, "")
            }
        })

        layout_product.setOnClickListener(object : View.OnClickListener {

            override fun onClick(p0: View?) {
                layout_mark.visibility = View.GONE
                ProductTargetObtainDialog(
                  this@MemberAchievementStatisticsActivity,
                  this@MemberAchievementStatisticsActivity,
                  bankId,
                  object : ProductTaskInterface {
                      // Clearing first means a null or empty confirmation removes the whole
                      // product filter, and the label is then blanked.
                      override fun onConfirm(datas: MutableList<ProductTargetObtainBean>) {
                          selectProducts.clear()
                          if (!datas.isNullOrEmpty()) {
                              selectProducts.addAll(datas)
                          }
                          if (selectProducts.size > 0) {
                              tv_product.text = "已选择${selectProducts.size}个产品"
                          } else {
                              tv_product.text = ""
                          }
                          getMAS()
                      }
                  }).show()
            }
        })

        tv_send_email.setOnClickListener(object : View.OnClickListener {

            override fun onClick(p0: View?) {
                layout_mark.visibility = View.GONE
                // Does nothing while the list is empty, so no email is requested for an empty
                // result.
                if (!statisticsAdapter.data.isNullOrEmpty()) {
                    sendEmail()
                }
            }
        })

        // The child view ID must be registered here, or the adapter will not deliver clicks on
        // layout_show to the listener below.
        statisticsAdapter.addChildClickViewIds(R.id.layout_show)
        statisticsAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {

            override fun onItemChildClick(
              adapter: BaseQuickAdapter<*, *>,
              view: View,
              i: Int
            ) {
                layout_mark.visibility = View.GONE
                when (view.id) {
                    R.id.layout_show -> {
                        // Toggles that row's expanded state and redraws only that position.
                        statisticsAdapter.data[i].isShow = !statisticsAdapter.data[i].isShow
                        statisticsAdapter.notifyItemChanged(i)
                    }
                }
            }
        })

    }

    /**
     * Switches between list and chart style for every row, which is why the whole data set is
     * refreshed rather than one item.
     */
    override fun onClickRight() {
        super.onClickRight()
        layout_mark.visibility = View.GONE
        isChart = !isChart
        statisticsAdapter.isChart = isChart
        statisticsAdapter.notifyDataSetChanged()
    }


    /**
     * 发送邮件
     */
    private fun sendEmail() {
        val params = HashMap<String, Any>()
        params["bankId"] = bankId
        val startTime: String
        val endTime: String
        // Uses the same date rules as getMAS, so the email covers the same range as the list on
        // screen.
        if (endYear == 0) {
            startTime =
              String.format(Locale.CHINA, "%4d/%02d/%02d", startYear, startMonth, startDay)
            endTime = startTime
        } else {
            startTime =
              String.format(Locale.CHINA, "%4d/%02d/%02d", startYear, startMonth, startDay)
            endTime = String.format(Locale.CHINA, "%4d/%02d/%02d", endYear, endMonth, endDay)
        }
        params["beginTime"] = startTime
        params["endTime"] = endTime
        val bankProductIds = mutableListOf<String>()
        for (i in selectProducts.indices) {
            val bankProductId = selectProducts[i].bankProductId
            if (!bankProductId.isNullOrBlank()) {
                bankProductIds.add(bankProductId)
            }
        }
        // An empty list is sent when no product with an ID is selected.
        params["bankProductIds"] = bankProductIds
        // Disabled until the request ends so repeated taps cannot send duplicates; both the
        // success and the error callbacks enable it again.
        tv_send_email.isEnabled = false
        vm.MASEmail(
          this,
          params,
          object : DialogCallback<BaseResponse>(this) {
              override fun onSuccess(t: BaseResponse) {
                  super.onSuccess(t)
                  // A toast appears only when the server returns a non-blank message.
                  if (!t.msg.isNullOrBlank()) {
                      MyToastUtils.commonToast(t.msg.toString())
                  }
                  tv_send_email.isEnabled = true
              }

              override fun onErr(mes: String?) {
                  super.onErr(mes)
                  tv_send_email.isEnabled = true
              }
          })

    }


    /**
     * Builds bankId, beginTime, endTime and bankProductIds from the current state and requests the
     * statistics. It is called after initView, after each date choice and after each product
     * confirmation.
     */
    fun getMAS() {
        val params = HashMap<String, Any>()
        params["bankId"] = bankId
        val startTime: String
        val endTime: String
        if (endYear == 0) {
            startTime =
              String.format(Locale.CHINA, "%4d/%02d/%02d", startYear, startMonth, startDay)
            endTime = startTime
        } else {
            startTime =
              String.format(Locale.CHINA, "%4d/%02d/%02d", startYear, startMonth, startDay)
            endTime = String.format(Locale.CHINA, "%4d/%02d/%02d", endYear, endMonth, endDay)
        }
        params["beginTime"] = startTime
        params["endTime"] = endTime
        val bankProductIds = mutableListOf<String>()
        for (i in selectProducts.indices) {
            val bankProductId = selectProducts[i].bankProductId
            if (!bankProductId.isNullOrBlank()) {
                bankProductIds.add(bankProductId)
            }
        }
        params["bankProductIds"] = bankProductIds
        vm.memberAchievementStatistics(
          this,
          params,
          object : ResultCallBack<BaseListResponse<MASProductBean>>() {
              override fun onSuccess(t: BaseListResponse<MASProductBean>) {
                  super.onSuccess(t)
                  // Clear then add replaces the rows, so a null or empty response leaves the list
                  // empty instead of keeping stale rows.
                  statisticsAdapter.data.clear()
                  if (!t.data.isNullOrEmpty()) {
                      statisticsAdapter.data.addAll(t.data)
                  }
                  statisticsAdapter.notifyDataSetChanged()
              }
          })

    }

    /**
     * Layout that holds rv_result, scroll_view, layout_mark and the filter controls used above.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_member_achievement_statistics
    }


}
