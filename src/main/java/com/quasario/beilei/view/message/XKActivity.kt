/*
 * Hosts three fragments in a ViewPager under a MagicIndicator tab strip and opens on the page
 * named by the "index" extra. initTab builds the fragment list and pager adapter, then a navigator
 * with one title view per entry in titles and a line indicator. It binds strip and pager so each
 * follows the other, and selects index last. A page-change listener keeps index equal to the shown
 * page, and a new intent runs initTab again with the new index.
 */
package com.quasario.beilei.view.message

import android.content.Context
import android.content.Intent
import android.graphics.Color
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.base.FragmentVPAdapter
import com.quasario.beilei.utils.ScreenUtils
import com.quasario.beilei.weight.tab.MyPagerTitleView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class XKActivity : BaseTitleActivity() {
    private var vpAdapter: FragmentVPAdapter? = null
    private var fragments = arrayListOf<Fragment>()
    /**
     * Page to open on arrival; afterwards updated to whichever page is selected.
     */
    var index = 0
    /**
     * Order must match the fragments added in initTab; the tab count comes from this list's size.
     */
    private var titles = listOf("每日一题", "日志汇报", "播报提醒")
    override fun initView() {
        setOnTitle("小控提醒")
        index = intent.getIntExtra("index", 0)
        initTab()
    }

    private fun initTab() {
        // Cleared first so a rebuild from onNewIntent starts from three fragments again instead of
        // appending three more.
        this.fragments.clear()
        fragments.add(EverydayQuestionFragment())
        fragments.add(LogReportFragment())
        fragments.add(BroadcastMessageFragment())
        vpAdapter = FragmentVPAdapter(supportFragmentManager, fragments, titles)
        findViewById<ViewPager>(R.id.viewpager).adapter = vpAdapter
        val commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the tabs evenly across the strip's width.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            // This index parameter shadows the field and is the tab's position; a click on the
            // title selects the matching page.
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simple = MyPagerTitleView(context)
                // Black when unselected and blue when selected, with text size 15 unselected and
                // 17 selected.
                simple.normalColor = Color.parseColor("#000000")
                simple.selectedColor = Color.parseColor("#2B76C0")
                simple.normalTextSize=15
                simple.selectedTextSize=17
                simple.text = titles[index]
                simple.setOnClickListener {
                    findViewById<ViewPager>(R.id.viewpager).setCurrentItem(index)
                }
                return simple
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // Wrap-content mode makes the line as wide as the title text; the 2dp height and
                // 1dp radius are converted to pixels.
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                indicator.lineHeight = ScreenUtils.dip2px(context, 2f).toFloat() // 线高
                indicator.roundRadius = ScreenUtils.dip2px(context, 1f).toFloat()
                indicator.setColors(Color.parseColor("#2B76C0"))
                return indicator
            }
        }
        findViewById<MagicIndicator>(R.id.tab).navigator = commonNavigator
        // Forwards the pager's scroll and selection to the tab strip so the indicator moves with
        // swipes.
        ViewPagerHelper.bind(
            findViewById(R.id.tab),
            findViewById<ViewPager>(R.id.viewpager)
        )
        findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Keeps the field in step with swipes and tab clicks.
                index = position
            }
        })
        // Runs after the adapter is set, so the page for index already exists when it is selected.
        findViewById<ViewPager>(R.id.viewpager).setCurrentItem(index)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_xk
    }

    /**
     * No events here, because every listener is attached in initTab.
     */
    override fun initEvent() {
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Missing extra falls back to the first page.
        index = intent.getIntExtra("index", 0)
        initTab()
    }
}
