/*
 * Hosts three pages in a ViewPager, shown through a MagicIndicator tab strip, plus two header
 * buttons that act on whichever page is current. initView styles the status bar and calls initTab,
 * which builds the page fragments, the adapter, the tab navigator and a page listener. initEvent
 * then sends button taps to the current page's fragment. The shared field index is written by the
 * page listener and by setPos, and read by the button handlers, so it has to follow the pager's
 * current item. The status bar styling is applied again each time the fragment is shown after
 * being hidden.
 */
package com.quasario.beilei.view.task

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.quasario.beilei.R
import com.quasario.beilei.base.BaseFragment
import com.quasario.beilei.base.FragmentVPAdapter
import com.quasario.beilei.utils.AppUtils
import com.quasario.beilei.utils.ScreenUtils
import com.quasario.beilei.weight.tab.MyPagerTitleView
import com.githang.statusbar.StatusBarCompat

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class TaskHomeFragment : BaseFragment() {

    /*当前选中项目*/
    var index = 0

    private var titles = listOf("目标认领", "下达指标", "完成进度")

    /**
     * Positions must match titles and the casts in initEvent: 0 is TargetObtainFragment, 1 is
     * AssignTargetFragment, 2 is CompleteProgressFragment.
     */
    private var fragments = ArrayList<Fragment>()
    private lateinit var vpAdapter :FragmentVPAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_task_home
    }

    /**
     * Set in onAttach and never cleared here; setPos checks it before touching the pager.
     */
    private var isAtt = false
    override fun onAttach(context: Context) {
        super.onAttach(context)
        isAtt = true
    }

    override fun initView() {
        StatusBarCompat.setFitsSystemWindows(requireActivity().window, true)
        StatusBarCompat.setStatusBarColor(requireActivity(), Color.parseColor("#2b76c0"), false)

        initTab()
    }

    override fun initEvent() {
        requireView().findViewById<TextView>(R.id.tv_left).setOnClickListener {
            // On page 2 neither branch runs, so a tap does nothing; onPageSelected also hides this
            // button there.
            if(index == 0){
                (fragments[0] as TargetObtainFragment).selectProduct()
            }else if(index == 1){
                (fragments[1] as AssignTargetFragment).selectProduct()
            }
        }
        requireView().findViewById<TextView>(R.id.tv_right).setOnClickListener {
            // Closes the keyboard before the current page saves its input.
            AppUtils.hideSoftInput(requireContext())
            if(index == 0){
                (fragments[0] as TargetObtainFragment).saveTargetObtain()
            }else if(index == 1){
                (fragments[1] as AssignTargetFragment).save()
            }
        }
    }

    private fun initTab() {
        // Clearing first means a second initTab call still leaves exactly three fragments, so
        // indices 0 and 1 still match the casts in initEvent.
        fragments.clear()
        fragments.add(TargetObtainFragment())
        fragments.add(AssignTargetFragment())
        fragments.add(CompleteProgressFragment())
        // childFragmentManager keeps the pages nested inside this fragment.
        vpAdapter = FragmentVPAdapter(childFragmentManager, fragments, titles)
        requireView().findViewById<ViewPager>(R.id.viewpager).adapter = vpAdapter
        val commonNavigator = CommonNavigator(context)
        // With adjust mode off, each tab takes its own text width instead of an equal share of the
        // strip.
        commonNavigator.isAdjustMode = false
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(
                context: Context,
                index: Int
            ): IPagerTitleView {
                val colorTransitionPagerTitleView =
                    MyPagerTitleView(context)
                colorTransitionPagerTitleView.setNormalColor(
                    Color.parseColor(
                        "#666666"
                    )
                )
                colorTransitionPagerTitleView.setSelectedColor(
                    Color.parseColor(
                        "#000000"
                    )
                )
                colorTransitionPagerTitleView.normalTextSize=15
                colorTransitionPagerTitleView.selectedTextSize=15
                colorTransitionPagerTitleView.text = titles[index]
                // The lambda captures this method's index parameter, not the field, so each tab
                // jumps to its own page.
                colorTransitionPagerTitleView.setOnClickListener {
                    requireView().findViewById<ViewPager>(R.id.viewpager)
                        .currentItem = index
                }
                return colorTransitionPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val linePagerIndicator =
                    LinePagerIndicator(context)
                // Makes the underline as wide as the title text rather than the whole tab.
                linePagerIndicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                linePagerIndicator.lineHeight = ScreenUtils.dip2px(context, 2f).toFloat()
                linePagerIndicator.roundRadius = ScreenUtils.dip2px(context,1f).toFloat()
                linePagerIndicator.setColors(Color.parseColor("#2B76C0"))
                return linePagerIndicator
            }
        }
        requireView().findViewById<MagicIndicator>(R.id.tab).navigator = commonNavigator
        // Links page scrolling to the tab strip so the underline and selected color follow swipes.
        ViewPagerHelper.bind(requireView().findViewById<MagicIndicator>(R.id.tab), requireView().findViewById<ViewPager>(R.id.viewpager))
        requireView().findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Keeps index equal to the visible page, so the header buttons act on it. For
                // example, position 2 falls to the else branch and hides both buttons.
                index = position
                when(index){
                    0->{
                        requireView().findViewById<TextView>(R.id.tv_left).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
                    }
                    1->{
                        requireView().findViewById<TextView>(R.id.tv_left).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
                    }
                    else->{
                        requireView().findViewById<TextView>(R.id.tv_left).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tv_right).visibility = View.GONE
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        // Applies any position stored by setPos before the pager was built.
        requireView().findViewById<ViewPager>(R.id.viewpager).currentItem = index
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only runs when the fragment becomes visible, restoring the status bar that another
        // screen may have changed while this one was hidden.
        if(!hidden){
            StatusBarCompat.setFitsSystemWindows(requireActivity().window, true)
            StatusBarCompat.setStatusBarColor(requireActivity(), Color.parseColor("#2b76c0"), false)
        }
    }

    fun setPos(pos: Int) {
        index = pos
        if(isAtt){
            view?.findViewById<ViewPager>(R.id.viewpager)?.currentItem = index
        }
    }
}
