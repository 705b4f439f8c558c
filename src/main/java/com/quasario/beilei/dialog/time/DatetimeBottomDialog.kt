/*
 * Shows a bottom-anchored, full-width dialog holding a calendar, and reports the day the user
 * picks through SelectTimeInterface. The calendar is found in onCreateView, after which initView
 * fills the year-month header and scrolls to today, and initEvent wires the buttons and listeners.
 * The month-change listener keeps tempYear and tempMonth in step with the shown page, so the year
 * buttons jump relative to whatever month is visible. A day selection passes year, month and day
 * to the callback and closes the dialog only when the user tapped it.
 */
package com.quasario.beilei.dialog.time

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.quasario.beilei.R
import com.haibin.calendarview.CalendarView

import java.util.Calendar
import java.util.Locale

class DatetimeBottomDialog(val selectTimeInterface: SelectTimeInterface? = null) : DialogFragment() {
    /**
     * All three lateinit views are assigned in onCreateView before initView and initEvent run, so
     * both helpers depend on that order.
     */
    lateinit var calendarView: CalendarView
    lateinit var tv_date:TextView
    lateinit var rootView: View
    /**
     * Mirror the year and month of the visible calendar page, starting from getCurYear and
     * getCurMonth and then updated by the month-change listener.
     */
    var tempYear = 0
    var tempMonth = 0
    /** Restored by the system after a rotation, the dialog has no callback to report to, so it closes. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (selectTimeInterface == null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The BottomDialog style comes from the app's resources; gravity and width are then forced
        // onto the window's attributes.
        val dialog =  Dialog(requireContext(), R.style.BottomDialog)

        val window = dialog.window
        val lp = window?.attributes
        lp?.gravity = Gravity.BOTTOM
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes = lp

        window?.setWindowAnimations(R.style.BottomDialog_Animation)

        return dialog
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ):View? {
        rootView = View.inflate(context, R.layout.dialog_datetime, null)

        calendarView = rootView.findViewById<CalendarView>(R.id.calendarView)

        tv_date = rootView.findViewById<TextView>(R.id.tv_date)

        initView()

        initEvent()

        return rootView
    }

    private fun initView() {
        tempYear = calendarView.getCurYear()
        tempMonth = calendarView.getCurMonth()

        // Pads the month to two digits, so year 2024 and month 3 render as "2024年03月".
        tv_date.setText(String.format(Locale.CHINA, "%4d年%02d月", calendarView.getCurYear(), calendarView.getCurMonth()))

        val calendar: Calendar = Calendar.getInstance()
        val year: Int = calendar.get(Calendar.YEAR)
        // java.util.Calendar months run from 0 to 11, while scrollToCalendar takes 1 to 12, hence
        // the +1.
        val month: Int = calendar.get(Calendar.MONTH) + 1
        val day: Int = calendar.get(Calendar.DATE)
        calendarView.scrollToCalendar(year, month, day, false)
    }

    private fun initEvent() {
        // Jumps to day 1 of the same month one year earlier or later: with May 2023 shown, the
        // left button goes to 2022-05-01.
        rootView.findViewById<ImageView>(R.id.tv_month_year_left).setOnClickListener { calendarView.scrollToCalendar(tempYear - 1, tempMonth, 1, true) }
        rootView.findViewById<ImageView>(R.id.tv_month_year_right).setOnClickListener { calendarView.scrollToCalendar(tempYear + 1, tempMonth, 1, true) }

        rootView.findViewById<ImageView>(R.id.tv_month_left).setOnClickListener { calendarView.scrollToPre(true) }
        rootView.findViewById<ImageView>(R.id.tv_month_right).setOnClickListener { calendarView.scrollToNext(true) }


        calendarView.setOnMonthChangeListener(object :CalendarView.OnMonthChangeListener{
            override fun onMonthChange(year: Int, month: Int) {
                tempYear = year
                tempMonth = month
                tv_date.setText(
                    String.format(
                        Locale.CHINA,
                        "%4d年%02d月",
                        year,
                        month
                    )
                )
            }
        })

        calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {

            override fun onCalendarOutOfRange(calendar: com.haibin.calendarview.Calendar?) {
            }
            // Every non-null selection reaches the callback, but only a selection made by tapping
            // closes the dialog.
            override fun onCalendarSelect(calendar: com.haibin.calendarview.Calendar?, isClick: Boolean) {

                if (calendar == null) {
                    return
                }

                val year = calendar.year
                val month = calendar.month
                val day = calendar.day

                selectTimeInterface?.ymd(year,month,day)
                if (isClick){
                    dialog?.dismiss()
                }

            }
        })
    }

    /**
     * Runs once the dialog is showing. It keeps the width across the screen and makes the height
     * fit the content.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
    }
}
