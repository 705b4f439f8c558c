/*
 * Shows a bottom-sheet month calendar limited to the last seven days, today included, and reports
 * a chosen day to a SelectTimeInterface. onCreateDialog builds the full-width bottom window.
 * onCreateView inflates the layout and fills the lateinit views before initView sets the range and
 * initEvent wires the arrows and listeners. tempYear and tempMonth hold the month on screen: the
 * month-change listener updates them, and the year arrows read them.
 */
package com.quasario.beilei.dialog.time

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.quasario.beilei.R
import com.haibin.calendarview.CalendarView
import java.util.Calendar
import java.util.Locale

class Datetime7BottomDialog(val selectTimeInterface:SelectTimeInterface? = null) : DialogFragment() {
    /**
     * Year and month of the page currently shown. The month-change listener keeps them in step,
     * and the year arrows use them as their starting point.
     */
    var tempYear = 0
    var tempMonth = 0
    lateinit var rootView: View
    lateinit var calendarView: CalendarView
    lateinit var tv_date: TextView
    /** Restored by the system after a rotation, the dialog has no callback to report to, so it closes. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (selectTimeInterface == null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), R.style.BottomDialog)
        val window = dialog.window
        val params = window?.attributes
        params?.gravity = Gravity.BOTTOM
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes = params
        dialog.window?.setWindowAnimations(R.style.BottomDialog_Animation)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The lateinit views must be assigned before initView and initEvent run, because both read
        // them.
        rootView = View.inflate(context, R.layout.dialog_datetime7, null)
        calendarView = rootView.findViewById<CalendarView>(R.id.calendarView)
        tv_date = rootView.findViewById<TextView>(R.id.tv_date)
        initView()
        initEvent()
        return rootView
    }

    private fun initView() {
        tempYear = calendarView.curYear
        tempMonth = calendarView.curMonth
        // For example, a year of 2024 and a month of 3 give the header 2024年03月.
        tv_date.text =
            String.format(Locale.CHINA, "%4d年%02d月", calendarView.curYear, calendarView.curMonth)

        val c = Calendar.getInstance()
        //之间间隔
        val nowYear=c[Calendar.YEAR]
        // Calendar.MONTH is zero-based, so one is added to match the calendar view's one-based
        // months.
        val nowMonth=c[Calendar.MONTH] + 1
        val nowDate=c[Calendar.DATE]
        // Stepping back six days from today makes a range seven days long, counting both ends. For
        // example, on March 3 of a non-leap year the start is February 25. add rolls the month and
        // year over as needed.
        c.add(Calendar.DAY_OF_MONTH,-6)
        //设置起始和结束的日期
        calendarView.setRange(
            c[Calendar.YEAR],
            c[Calendar.MONTH] + 1,
            c[Calendar.DATE],
            nowYear,
            nowMonth,
            nowDate
        );
        //初始化跳转到当前日期。
        calendarView.scrollToCalendar(nowYear, nowMonth, nowDate, true)
    }


    private fun initEvent() {
        rootView.findViewById<ImageView>(R.id.iv_left_year).setOnClickListener {
            // Jumps to day 1 of the same month one year earlier. The right arrow does the same one
            // year later.
            calendarView.scrollToCalendar(tempYear - 1, tempMonth, 1, true)
        }
        rootView.findViewById<ImageView>(R.id.iv_right_year).setOnClickListener {
            calendarView.scrollToCalendar(tempYear + 1, tempMonth, 1, true)
        }
        rootView.findViewById<ImageView>(R.id.iv_left_month).setOnClickListener {
            calendarView.scrollToPre(true)
        }
        rootView.findViewById<ImageView>(R.id.iv_right_month).setOnClickListener {
            calendarView.scrollToNext(true)
        }
        calendarView.setOnMonthChangeListener { year, month ->
            tempYear = year
            tempMonth = month
            tv_date.text = String.format(Locale.CHINA, "%4d年%02d月", year, month)
        }
        calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: com.haibin.calendarview.Calendar?) {
            }

            // Every selection is reported, but only a selection made by a tap closes the dialog. A
            // null calendar is ignored.
            override fun onCalendarSelect(calendar: com.haibin.calendarview.Calendar?, isClick: Boolean) {
                if (calendar != null) {
                    selectTimeInterface?.ymd(calendar.year,calendar.month,calendar.day)
                    if(isClick){
                        dialog?.dismiss()
                    }
                }
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Runs on each start, after the window attributes set in onCreateDialog, and sets the size
        // the window ends up with.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT, // 宽度填满
            ViewGroup.LayoutParams.WRAP_CONTENT // 高度自适应
        )
    }
}
