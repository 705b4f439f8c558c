/*
 * Shows a bottom-sheet dialog in which the user picks a date range from four tabs (today, this
 * week, this month, custom) and reports the chosen range through SelectDateInterface.ymd. initView
 * computes the fixed ranges for the first three tabs once from the device clock and stores them in
 * the typeN fields. initEvent wires the tab, navigation and calendar listeners. Each tab click
 * sets type, repaints the tab strip and shows that tab's stored range on the CalendarView and in
 * tv_time. The custom tab instead hides the overlay so taps reach the calendar, whose range
 * listener fills the type3 fields. The OK button reads type to choose which group of six fields to
 * send, then dismisses.
 */
package com.quasario.beilei.dialog.time

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.quasario.beilei.R
import com.haibin.calendarview.CalendarView
import com.hjq.toast.ToastUtils
import java.util.Calendar
import java.util.Locale

/**
 * 底部弹框 日期范围选择器
 * Tab: 日 周 月 自定义
 */
class DatetimeTabBottomDialog(val selectDateInterface: SelectDateInterface? = null) : DialogFragment() {

    lateinit var rootView: View
    lateinit var calendarView: CalendarView
    lateinit var tv_date: TextView
    lateinit var tv_time: TextView
    lateinit var layout_un_click: LinearLayout//类似蒙板，非自定义时遮挡日历的点击

    /**
     * Active tab: 0 today, 1 this week, 2 this month, 3 custom. It starts at 0 to match the today
     * range that initView preselects, and it decides which field group the OK button reports.
     */
    var type = 0

    /**
     * Each typeN group holds a start and an end as year, 1-based month and day. Groups 0 to 2 are
     * filled once in initView. Group 3 stays 0 until the user taps the calendar in the custom tab,
     * and a start year of 0 is how OK tells that nothing was picked.
     */
    var type0StartYear = 0
    var type0StartMonth = 0
    var type0StartDay = 0
    var type0EndYear = 0
    var type0EndMonth = 0
    var type0EndDay = 0

    var type1StartYear = 0
    var type1StartMonth = 0
    var type1StartDay = 0
    var type1EndYear = 0
    var type1EndMonth = 0
    var type1EndDay = 0

    var type2StartYear = 0
    var type2StartMonth = 0
    var type2StartDay = 0
    var type2EndYear = 0
    var type2EndMonth = 0
    var type2EndDay = 0

    /**
     * Written only by the range-select listener; choosing a new start resets the three end fields
     * to 0.
     */
    var type3StartYear = 0
    var type3StartMonth = 0
    var type3StartDay = 0
    var type3EndYear = 0
    var type3EndMonth = 0
    var type3EndDay = 0

    /**
     * Year and month of the page the calendar currently displays, kept in step by onMonthChange,
     * so the year arrows jump relative to the visible page rather than to today.
     */
    var tempYear = 0
    var tempMonth = 0

    /** Restored by the system after a rotation, the dialog has no callback to report to, so it closes. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Because the only constructor parameter has a default, Kotlin also emits a no-argument
        // constructor, which is the one the framework uses to re-create the fragment; that path
        // leaves the callback null and reaches this check.
        if (selectDateInterface == null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The BottomDialog style and its animation are applied here, while the window exists but
        // before it is shown.
        val dialog = Dialog(requireContext(), R.style.BottomDialog)
        val window = dialog.window
        val lp = window?.attributes
        lp?.gravity = Gravity.BOTTOM
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the sheet spans the screen width; onStart
        // sets the width again together with the height.
        lp?.width = -1
        window?.attributes = lp
        window?.setWindowAnimations(R.style.BottomDialog_Animation)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = View.inflate(context, R.layout.dialog_datetime_check, null)
        calendarView = rootView.findViewById(R.id.calendarView)
        tv_date = rootView.findViewById(R.id.tv_date)
        tv_time = rootView.findViewById(R.id.tv_time)
        layout_un_click = rootView.findViewById(R.id.layout_un_click)
        // initView and initEvent read the lateinit views assigned above, so they must run after
        // the lookups; calling them earlier would throw UninitializedPropertyAccessException.
        initView()
        initEvent()
        return rootView
    }


    private fun initView() {
        // Seeded from the calendar's current date so the year arrows work before any month change
        // has been reported.
        tempYear = calendarView.getCurYear()
        tempMonth = calendarView.getCurMonth()

        val instance = Calendar.getInstance()
        type0EndYear = instance.get(Calendar.YEAR)
        // java.util.Calendar months are zero-based, so +1 converts them to the 1-based months the
        // calendar view and the callback use; the custom tab passes CalendarView months through
        // unchanged, so all four groups agree.
        type0EndMonth = instance.get(Calendar.MONTH) + 1
        type0EndDay = instance.get(Calendar.DAY_OF_MONTH)
        type0StartYear = type0EndYear
        type0StartMonth = type0EndMonth
        type0StartDay = type0EndDay
        calendarView.setSelectCalendarRange(type0StartYear, type0StartMonth, type0StartDay, type0EndYear, type0EndMonth, type0EndDay)//开始时间默认：今天
        tv_time.text = String.format(Locale.CHINA, "%4d/%02d/%02d - %4d/%02d/%02d", type0StartYear, type0StartMonth, type0StartDay, type0EndYear, type0EndMonth, type0EndDay)
        tv_date.text = String.format(Locale.CHINA, "%4d年%02d月", type0EndYear, type0EndMonth)

        //本周
        val instance1 = Calendar.getInstance()
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. The week is taken as Monday
        // through Sunday, so Sunday needs its own branch that looks back instead of forward.
        val iWeek = instance1.get(Calendar.DAY_OF_WEEK)
        when (iWeek) {
            1 -> {//星期天：作为本周最后一天，往前推6天
                type1EndYear = instance1.get(Calendar.YEAR)
                type1EndMonth = instance1.get(Calendar.MONTH) + 1
                type1EndDay = instance1.get(Calendar.DAY_OF_MONTH)
                instance1.add(Calendar.DAY_OF_MONTH, -6)
                type1StartYear = instance1.get(Calendar.YEAR)
                type1StartMonth = instance1.get(Calendar.MONTH) + 1
                type1StartDay = instance1.get(Calendar.DAY_OF_MONTH)
            }
            2 -> {//星期一：本周
                type1StartYear = instance1.get(Calendar.YEAR)
                type1StartMonth = instance1.get(Calendar.MONTH) + 1
                type1StartDay = instance1.get(Calendar.DAY_OF_MONTH)
                instance1.add(Calendar.DAY_OF_MONTH, 6)
                type1EndYear = instance1.get(Calendar.YEAR)
                type1EndMonth = instance1.get(Calendar.MONTH) + 1
                type1EndDay = instance1.get(Calendar.DAY_OF_MONTH)
            }
            else -> {//星期二至星期六：往前推到星期一
                // Steps back iWeek - 2 days to Monday, then forward 6 to Sunday; on a Thursday (5)
                // that is back 3 days, then ahead 6. Calendar.add rolls across month and year
                // ends, so a week spanning two months still gets the right start and end fields.
                instance1.add(Calendar.DAY_OF_MONTH, -(iWeek - 2))
                type1StartYear = instance1.get(Calendar.YEAR)
                type1StartMonth = instance1.get(Calendar.MONTH) + 1
                type1StartDay = instance1.get(Calendar.DAY_OF_MONTH)
                instance1.add(Calendar.DAY_OF_MONTH, 6)
                type1EndYear = instance1.get(Calendar.YEAR)
                type1EndMonth = instance1.get(Calendar.MONTH) + 1
                type1EndDay = instance1.get(Calendar.DAY_OF_MONTH)
            }
        }

        //本月
        val cal = Calendar.getInstance()
        // Moving to day 1, adding a month and stepping back a day yields the last day of the
        // current month whatever its length. For a 30-day month, day 1 becomes day 1 of the next
        // month, and minus one day gives 30.
        cal[Calendar.DAY_OF_MONTH] = 1
        type2StartYear = cal.get(Calendar.YEAR)
        type2StartMonth = cal.get(Calendar.MONTH) + 1
        type2StartDay = cal.get(Calendar.DAY_OF_MONTH)
        cal.add(Calendar.MONTH, 1)
        cal.add(Calendar.DAY_OF_MONTH, -1)
        type2EndYear = cal.get(Calendar.YEAR)
        type2EndMonth = cal.get(Calendar.MONTH) + 1
        type2EndDay = cal.get(Calendar.DAY_OF_MONTH)
        // Shows the month that holds today without animation, after the today range was
        // preselected above.
        calendarView.scrollToCalendar(calendarView.getCurYear(), calendarView.getCurMonth(), calendarView.getCurDay(), false)
    }

    private fun initEvent() {
        // Setting a listener, even an empty one, makes the overlay clickable, so it consumes the
        // taps that would otherwise select days underneath.
        layout_un_click.setOnClickListener {}

        // 顶部tab切换
        rootView.findViewById<RelativeLayout>(R.id.layout_tab1).setOnClickListener {
            // Each tab handler follows the same pattern. Its own label gets the highlight colour
            // and its indicator image is shown, while the other three are reset. Then type is set
            // and the calendar returns to today's month before the tab's range is drawn.
            rootView.findViewById<TextView>(R.id.tv_tab1).setTextColor(Color.parseColor("#2B76C0"))
            rootView.findViewById<TextView>(R.id.tv_tab2).setTextColor(Color.parseColor("#000000"))
            rootView.findViewById<TextView>(R.id.tv_tab3).setTextColor(Color.parseColor("#000000"))
            rootView.findViewById<TextView>(R.id.tv_tab4).setTextColor(Color.parseColor("#000000"))
            rootView.findViewById<ImageView>(R.id.iv_tab1).visibility = View.VISIBLE
            rootView.findViewById<ImageView>(R.id.iv_tab2).visibility = View.INVISIBLE
            rootView.findViewById<ImageView>(R.id.iv_tab3).visibility = View.INVISIBLE
            rootView.findViewById<ImageView>(R.id.iv_tab4).visibility = View.INVISIBLE
            type = 0
            calendarView.scrollToCalendar(calendarView.getCurYear(), calendarView.getCurMonth(), calendarView.getCurDay(), false)
            // Re-applies the range from initView, so switching back to this tab restores today's
            // selection.
            calendarView.setSelectCalendarRange(type0StartYear, type0StartMonth, type0StartDay, type0EndYear, type0EndMonth, type0EndDay)
            tv_time.text = String.format(Locale.CHINA, "%4d/%02d/%02d - %4d/%02d/%02d", type0StartYear, type0StartMonth, type0StartDay, type0EndYear, type0EndMonth, type0EndDay)
            layout_un_click.visibility = View.VISIBLE
        }
        rootView.findViewById<RelativeLayout>(R.id.layout_tab2).setOnClickListener {
            rootView.findViewById<TextView>(R.id.tv_tab1).setTextColor(Color.parseColor("#000000"))
            rootView.findViewById<TextView>(R.id.tv_tab2).setTextColor(Color.parseColor("#2B76C0"))
            rootView.findViewById<TextView>(R.id.tv_tab3).setTextColor(Color.parseColor("#000000"))
            rootView.findViewById<TextView>(R.id.tv_tab4).setTextColor(Color.parseColor("#000000"))
            rootView.findViewById<ImageView>(R.id.iv_tab1).visibility = View.INVISIBLE
            rootView.findViewById<ImageView>(R.id.iv_tab2).visibility = View.VISIBLE
            rootView.findViewById<ImageView>(R.id.iv_tab3).visibility = View.INVISIBLE
            rootView.findViewById<ImageView>(R.id.iv_tab4).visibility = View.INVISIBLE
            type = 1
            calendarView.scrollToCalendar(calendarView.getCurYear(), calendarView.getCurMonth(), calendarView.getCurDay(), false)
            // Clearing first removes the previous tab's or the custom highlight before the week
            // range is drawn.
            calendarView.clearSelectRange()
            calendarView.setSelectCalendarRange(type1StartYear, type1StartMonth, type1StartDay, type1EndYear, type1EndMonth, type1EndDay)
            tv_time.text = String.format(Locale.CHINA, "%4d/%02d/%02d - %4d/%02d/%02d", type1StartYear, type1StartMonth, type1StartDay, type1EndYear, type1EndMonth, type1EndDay)
            layout_un_click.visibility = View.VISIBLE
        }
        rootView.findViewById<RelativeLayout>(R.id.layout_tab3).setOnClickListener {
            rootView.findViewById<TextView>(R.id.tv_tab1).setTextColor(Color.parseColor("#000000"))
            rootView.findViewById<TextView>(R.id.tv_tab2).setTextColor(Color.parseColor("#000000"))
            rootView.findViewById<TextView>(R.id.tv_tab3).setTextColor(Color.parseColor("#2B76C0"))
            rootView.findViewById<TextView>(R.id.tv_tab4).setTextColor(Color.parseColor("#000000"))
            rootView.findViewById<ImageView>(R.id.iv_tab1).visibility = View.INVISIBLE
            rootView.findViewById<ImageView>(R.id.iv_tab2).visibility = View.INVISIBLE
            rootView.findViewById<ImageView>(R.id.iv_tab3).visibility = View.VISIBLE
            rootView.findViewById<ImageView>(R.id.iv_tab4).visibility = View.INVISIBLE
            type = 2
            calendarView.scrollToCalendar(calendarView.getCurYear(), calendarView.getCurMonth(), calendarView.getCurDay(), false)
            calendarView.clearSelectRange()
            calendarView.setSelectCalendarRange(type2StartYear, type2StartMonth, type2StartDay, type2EndYear, type2EndMonth, type2EndDay)
            tv_time.text = String.format(Locale.CHINA, "%4d/%02d/%02d - %4d/%02d/%02d", type2StartYear, type2StartMonth, type2StartDay, type2EndYear, type2EndMonth, type2EndDay)
            layout_un_click.visibility = View.VISIBLE
        }
        rootView.findViewById<RelativeLayout>(R.id.layout_tab4).setOnClickListener {
            rootView.findViewById<TextView>(R.id.tv_tab1).setTextColor(Color.parseColor("#000000"))
            rootView.findViewById<TextView>(R.id.tv_tab2).setTextColor(Color.parseColor("#000000"))
            rootView.findViewById<TextView>(R.id.tv_tab3).setTextColor(Color.parseColor("#000000"))
            rootView.findViewById<TextView>(R.id.tv_tab4).setTextColor(Color.parseColor("#2B76C0"))
            rootView.findViewById<ImageView>(R.id.iv_tab1).visibility = View.INVISIBLE
            rootView.findViewById<ImageView>(R.id.iv_tab2).visibility = View.INVISIBLE
            rootView.findViewById<ImageView>(R.id.iv_tab3).visibility = View.INVISIBLE
            rootView.findViewById<ImageView>(R.id.iv_tab4).visibility = View.VISIBLE
            type = 3
            calendarView.scrollToCalendar(calendarView.getCurYear(), calendarView.getCurMonth(), calendarView.getCurDay(), false)
            // The custom tab starts from an empty selection with the overlay hidden; tv_time is
            // blanked here and rebuilt by the range listener as days are tapped.
            calendarView.clearSelectRange()
            tv_time.text = ""
            layout_un_click.visibility = View.GONE
        }

        // 确定
        rootView.findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            // Each branch passes its group's six fields to ymd and then closes; with a null
            // callback the dialog still closes, without reporting.
            if (type == 0) {
                selectDateInterface?.ymd(type0StartYear, type0StartMonth, type0StartDay, type0EndYear, type0EndMonth, type0EndDay)
                dialog?.dismiss()
            } else if (type == 1) {
                selectDateInterface?.ymd(type1StartYear, type1StartMonth, type1StartDay, type1EndYear, type1EndMonth, type1EndDay)
                dialog?.dismiss()
            } else if (type == 2) {
                selectDateInterface?.ymd(type2StartYear, type2StartMonth, type2StartDay, type2EndYear, type2EndMonth, type2EndDay)
                dialog?.dismiss()
            } else if (type == 3) {
                // A start year of 0 means no day has been tapped in the custom tab, so the dialog
                // stays open and asks the user to pick one.
                if (type3StartYear == 0) {
                    ToastUtils.show("请选择日期")
                } else {
                    selectDateInterface?.ymd(type3StartYear, type3StartMonth, type3StartDay, type3EndYear, type3EndMonth, type3EndDay)
                    dialog?.dismiss()
                }
            }
        }

        rootView.findViewById<ImageView>(R.id.iv_last_year).setOnClickListener {
            // Jumps, with animation, to day 1 of the same month one year earlier. tempYear then
            // updates through onMonthChange, so repeated taps keep stepping a year at a time.
            calendarView.scrollToCalendar(tempYear - 1, tempMonth, 1, true)
        }

        rootView.findViewById<ImageView>(R.id.iv_next_year).setOnClickListener {
            calendarView.scrollToCalendar(tempYear + 1, tempMonth, 1, true)
        }

        rootView.findViewById<ImageView>(R.id.iv_last_month).setOnClickListener {
            // The month arrows page the calendar itself; the header label is updated only by
            // onMonthChange, not here.
            calendarView.scrollToPre(true)
        }

        rootView.findViewById<ImageView>(R.id.iv_next_month).setOnClickListener {
            calendarView.scrollToNext(true)
        }

        calendarView.setOnCalendarRangeSelectListener(object : CalendarView.OnCalendarRangeSelectListener {
            override fun onCalendarSelectOutOfRange(calendar: com.haibin.calendarview.Calendar?) {}

            override fun onSelectOutOfRange(calendar: com.haibin.calendarview.Calendar?, isOutOfMinRange: Boolean) {}

            // The calendar view calls this with isEnd false for the first tap of a range and true
            // for the second. A first tap records the start, zeroes the end so a stale end from an
            // earlier pick is not sent with it, and shows just the start date. The second tap
            // fills the end and shows both dates.
            override fun onCalendarRangeSelect(calendar: com.haibin.calendarview.Calendar?, isEnd: Boolean) {
                if (isEnd) {
                    if (calendar != null) {
                        type3EndYear = calendar.year
                        type3EndMonth = calendar.month
                        type3EndDay = calendar.day
                        tv_time.text = String.format(Locale.CHINA, "%4d/%02d/%02d - %4d/%02d/%02d", type3StartYear, type3StartMonth, type3StartDay, type3EndYear, type3EndMonth, type3EndDay)
                    }
                } else {
                    if (calendar != null) {
                        type3StartYear = calendar.year
                        type3StartMonth = calendar.month
                        type3StartDay = calendar.day
                        type3EndYear = 0
                        type3EndMonth = 0
                        type3EndDay = 0
                        tv_time.text = String.format(Locale.CHINA, "%4d/%02d/%02d", type3StartYear, type3StartMonth, type3StartDay)
                    }
                }
            }
        })

        calendarView.setOnMonthChangeListener(object : CalendarView.OnMonthChangeListener {
            override fun onMonthChange(year: Int, month: Int) {
                tempYear = year
                tempMonth = month
                // The header label tracks the visible page, not the selection.
                tv_date.text = String.format(Locale.CHINA, "%4d年%02d月", year, month)
            }
        })
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            // -1 and -2 are ViewGroup.LayoutParams.MATCH_PARENT and WRAP_CONTENT, giving a
            // full-width sheet that is only as tall as its content.
            dialog?.window?.setLayout(-1, -2) //两个参数，一个是宽，一个是高
        }
    }
}
