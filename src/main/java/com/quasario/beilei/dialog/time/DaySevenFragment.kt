/*
 * Shows a horizontally paged calendar in which each page holds one month's days, padded with days
 * from the neighbouring months so the grid runs from a Sunday to a Saturday. initData builds the
 * current month, then calls jian twice and jia twice. That leaves five pages, with the current
 * month in the middle at index 2. jian prepends the month a1 months back and jia appends the month
 * a2 months ahead, and the scroll listener calls them when the settled page reaches either end, so
 * the list keeps growing as the user pages.
 */
package com.quasario.beilei.dialog.time

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseFragment
import java.util.ArrayList
import java.util.Calendar

class DaySevenFragment : BaseFragment() {
    /**
     * Adapter position of the page on screen; jian raises it by one because prepending moves every
     * existing page right.
     */
    var index = 0
    /**
     * How many earlier months have been built; jian increments it before building, so its first
     * call builds last month.
     */
    var a1 = 0
    /**
     * How many later months have been built, incremented by jia before each build.
     */
    var a2 = 0
    /**
     * One day list per page, ordered from earliest to latest month; every change here is followed
     * by a notify call on daySeven1Adapter.
     */
    var dates1: MutableList<List<Date2Bean>> = ArrayList()
    lateinit var daySeven1Adapter: DaySeven1Adapter
    override fun getLayoutId() = R.layout.fragment_day_seven
    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.rv_date).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        daySeven1Adapter = DaySeven1Adapter(dates1)
        requireView().findViewById<RecyclerView>(R.id.rv_date).adapter = daySeven1Adapter
        //RecyclerView的滚动监听
        val snapHelper = PagerSnapHelper()
        // Makes each fling settle on a single page, whose view findSnapView returns below.
        snapHelper.attachToRecyclerView(requireView().findViewById(R.id.rv_date))
        requireView().findViewById<RecyclerView>(R.id.rv_date).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView.layoutManager
                val view = snapHelper.findSnapView(layoutManager)
                // Acts only once scrolling stops, so the edge checks run once per settle rather
                // than while dragging.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && view != null && layoutManager != null) {
                    index = layoutManager.getPosition(view)
                    // On the first page, prepend an older month; jian raises index to 1 and
                    // rescrolls, so the same month stays visible.
                    if(index==0){
                        jian()
                    }
                    else if(index==dates1.size-1){
                        jia()
                    }
                }
            }
        })
        // Must follow the adapter setup, since initData notifies daySeven1Adapter and scrolls the
        // list.
        initData()
    }

    override fun initEvent() {
        requireView().findViewById<ImageView>(R.id.iv_last_year).setOnClickListener {

        }
        requireView().findViewById<ImageView>(R.id.iv_next_year).setOnClickListener {

        }
        requireView().findViewById<ImageView>(R.id.iv_last_month).setOnClickListener {
            // The new index is read by the scroll listener once the snap settles.
            requireView().findViewById<RecyclerView>(R.id.rv_date).smoothScrollToPosition(index-1)
        }
        requireView().findViewById<ImageView>(R.id.iv_next_month).setOnClickListener {
            requireView().findViewById<RecyclerView>(R.id.rv_date).smoothScrollToPosition(index+1)
        }
        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener {

        }
    }

    private fun initData() {
        // Clears old pages so the list is rebuilt around the current month.
        dates1.clear()
        val calendar = Calendar.getInstance()
        val currentYear = calendar.get(Calendar.YEAR)
        val currentMonth = calendar.get(Calendar.MONTH)+1
        val currentDay = calendar.get(Calendar.DAY_OF_MONTH)
        val currentDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
        requireView().findViewById<TextView>(R.id.tv_date).text = "$currentYear" + "年" + "$currentMonth" + "月"
        val dates = ArrayList<Date2Bean>()
        val cal = Calendar.getInstance()
        // DAY_OF_WEEK of the 1st (Sunday is 1) gives how many days of the previous month lead the
        // grid.
        cal.set(Calendar.DAY_OF_MONTH, 1)
        //填充之前
        val f0 = cal.get(Calendar.DAY_OF_WEEK)
        // Example: if the 1st is a Wednesday, f0 is 4 and i = 1..3 adds the dates 3, 2 and 1 days
        // before the 1st.
        for (i in 1 until f0) {
            val calendar1 = Calendar.getInstance()
            calendar1.set(Calendar.DAY_OF_MONTH, 1)
            calendar1.add(Calendar.DATE, -(f0 - i))
            dates.add(Date2Bean(0, calendar1))
        }
        //这个月的
        val f1 = Calendar.getInstance()
        f1.set(Calendar.DAY_OF_MONTH, 1)
        dates.add(Date2Bean(0, f1))
        val f = Calendar.getInstance()
        f.set(Calendar.DAY_OF_MONTH, 1)
        f.add(Calendar.MONTH, 1)
        // Day 1 of next month minus one day is this month's last day, e.g. 30 for a 30-day month.
        f.add(Calendar.DAY_OF_MONTH, -1)
        val d = f.get(Calendar.DAY_OF_MONTH)
        val w = f.get(Calendar.DAY_OF_WEEK)
        // Day 1 was added above, so these offsets add days 2 through d.
        for (i in 1 until d) {
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.DAY_OF_MONTH, 1)
            calendar.add(Calendar.DATE, i)
            dates.add(Date2Bean(0, calendar))
        }
        //填充之后
        val f2 = 7 - w
        // w is the last day's weekday; 7 - w next-month days finish the week, none after a
        // Saturday and six after a Sunday.
        for (i in 1..f2) {
            val calendar1 = Calendar.getInstance()
            calendar1.set(Calendar.DAY_OF_MONTH, 1)
            calendar1.add(Calendar.MONTH, 1)
            calendar1.add(Calendar.DAY_OF_MONTH, -1)
            calendar1.add(Calendar.DATE, i)
            dates.add(Date2Bean(0, calendar1))
        }
        dates1.add(dates)
        index = 0
        daySeven1Adapter.notifyDataSetChanged()
        requireView().findViewById<RecyclerView>(R.id.rv_date).scrollToPosition(index)
        a1 = 0
        a2 = 0
        // Two calls each side give months -2 to +2, with index ending at 2 on the current month.
        jian()
        jian()
        jia()
        jia()
    }


    /**
     * Builds the month a1 months before the current one with the same padding steps as initData,
     * offsetting everything from day 1 of the current month.
     */
    private fun jian() {
        a1++
        val f4 = Calendar.getInstance()
        f4.set(Calendar.DAY_OF_MONTH, 1)
        f4.add(Calendar.MONTH, -a1)
        val ft0 = f4.get(Calendar.DAY_OF_WEEK)
        val dates = ArrayList<Date2Bean>()
        for (i in 1 until ft0) {
            val calendar1 = Calendar.getInstance()
            calendar1.set(Calendar.DAY_OF_MONTH, 1)
            calendar1.add(Calendar.MONTH, -a1)
            calendar1.add(Calendar.DATE, -(ft0 - i))
            dates.add(Date2Bean(0, calendar1))
        }
        val calendar2 = Calendar.getInstance()
        calendar2.set(Calendar.DAY_OF_MONTH, 1)
        calendar2.add(Calendar.MONTH, -a1)
        dates.add(Date2Bean(0, calendar2))

        val f5 = Calendar.getInstance()
        f5.set(Calendar.DAY_OF_MONTH, 1)
        // Moving one month forward from the target and back one day gives the target month's last
        // day, which sizes the day loop and the trailing padding.
        f5.add(Calendar.MONTH, -a1+1)
        f5.add(Calendar.DAY_OF_MONTH, -1)
        val ft1 = f5.get(Calendar.DAY_OF_MONTH)
        val ftw = f5.get(Calendar.DAY_OF_WEEK)
        for (i in 1 until ft1) {
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.DAY_OF_MONTH, 1)
            calendar.add(Calendar.MONTH, -a1)
            calendar.add(Calendar.DATE, i)
            dates.add(Date2Bean(0, calendar))
        }
        //填充之后
        val f2 = 7 - ftw
       for (i in 1..f2) {
            val calendar2 = Calendar.getInstance()
            calendar2.set(Calendar.DAY_OF_MONTH, 1)
            calendar2.add(Calendar.MONTH, -a1+1)
            calendar2.add(Calendar.DAY_OF_MONTH, -1)
            calendar2.add(Calendar.DATE, i)
            dates.add(Date2Bean(0, calendar2))
        }
        // Prepending shifts all pages right, hence index++ and scrollToPosition to keep the shown
        // month in place.
        dates1.add(0,dates)
        index++
        daySeven1Adapter.notifyDataSetChanged()
        requireView().findViewById<RecyclerView>(R.id.rv_date).scrollToPosition(index)
    }


    /**
     * Mirrors jian for the month a2 months ahead, but appends it, so notifyItemInserted is enough
     * because no existing position moves.
     */
    private fun jia(){
        a2++
        val f4 = Calendar.getInstance()
        f4.set(Calendar.DAY_OF_MONTH, 1)
        f4.add(Calendar.MONTH, a2)
        val ft0 = f4.get(Calendar.DAY_OF_WEEK)
        val dates = ArrayList<Date2Bean>()
        for (i in 1 until ft0) {
            val calendar1 = Calendar.getInstance()
            calendar1.set(Calendar.DAY_OF_MONTH, 1)
            calendar1.add(Calendar.MONTH, a2)
            calendar1.add(Calendar.DATE, -(ft0 - i))
            dates.add(Date2Bean(0, calendar1))
        }
        val calendar2 = Calendar.getInstance()
        calendar2.set(Calendar.DAY_OF_MONTH, 1)
        calendar2.add(Calendar.MONTH, a2)
        dates.add(Date2Bean(0, calendar2))

        val f5 = Calendar.getInstance()
        f5.set(Calendar.DAY_OF_MONTH, 1)
        f5.add(Calendar.MONTH, a2+1)
        f5.add(Calendar.DAY_OF_MONTH, -1)
        val ft1 = f5.get(Calendar.DAY_OF_MONTH)
        val ftw = f5.get(Calendar.DAY_OF_WEEK)
        for (i in 1 until ft1) {
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.DAY_OF_MONTH, 1)
            calendar.add(Calendar.MONTH, a2)
            calendar.add(Calendar.DATE, i)
            dates.add(Date2Bean(0, calendar))
        }
        //填充之后
        val f2 = 7 - ftw
        for (i in 1..f2) {
            val calendar2 = Calendar.getInstance()
            calendar2.set(Calendar.DAY_OF_MONTH, 1)
            calendar2.add(Calendar.MONTH, a2+1)
            calendar2.add(Calendar.DAY_OF_MONTH, -1)
            calendar2.add(Calendar.DATE, i)
            dates.add(Date2Bean(0, calendar2))
        }
        dates1.add(dates)
        daySeven1Adapter.notifyItemInserted(dates1.size - 1)
    }
}
