/*
 * Builds a screen with a tab strip over a swipeable pager of list pages, plus form fields for
 * member, marketing channel and product that are filled through another activity, a wheel dialog
 * and a bottom sheet. initTab creates one AchievementBroadcastFragment per entry in titles and
 * hands them to FragmentVPAdapter. It then links a MagicIndicator navigator to the same ViewPager,
 * so tapping a title or swiping keeps both in step. The index field records the selected page and
 * sets the pager's starting item, and the member choice comes back through onActivityResult under
 * request code 1.
 */
package com.quasario.beilei.view.broadcast

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.aries.ui.view.radius.RadiusLinearLayout
import com.aries.ui.view.radius.RadiusRelativeLayout
import com.aries.ui.view.radius.RadiusTextView
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.base.FragmentVPAdapter
import com.quasario.beilei.bean.BankMemberBean
import com.quasario.beilei.dialog.SelectTextWheelInterface
import com.quasario.beilei.dialog.TextWheelBottomDialog
import com.quasario.beilei.impl.OnChangeClickListener
import com.quasario.beilei.utils.ScreenUtils
import com.quasario.beilei.weight.MyDialog
import com.quasario.beilei.weight.tab.MyPagerTitleView
import com.tencent.mmkv.MMKV
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class AchievementBroadCastActivity : BaseTitleActivity() {

    private var vpAdapter: FragmentVPAdapter? = null
    /**
     * Position of the selected page, written by the pager listener in initTab and applied when
     * initTab finishes, so the first build opens page 0.
     */
    var index = 0
    /**
     * Each entry yields one fragment and one tab title, and its size is the navigator's count, so
     * tabs and pages stay in the same order; repeated labels still give separate pages.
     */
    private var titles = listOf(
        "收藏",
        "金融",
        "贷款",
        "信用卡",
        "金融",
        "贷款",
        "信用卡",
        "金融",
        "贷款",
        "信用卡",
    )
    /**
     * Cleared and refilled by initTab, so a second call does not append another set of pages.
     */
    private val fragments: ArrayList<Fragment> = ArrayList<Fragment>()

    override fun initView() {
        setOnTitle("业绩播报", Color.parseColor("#ffffff"))
        setBg(Color.parseColor("#2B76C0"))
        setStatusBarFont(false)
        setIBtnLeft(R.mipmap.icon_back_white)
        initTab()
    }

    override fun initEvent() {
        // Opens the member picker with the bank id read from the default MMKV store under
        // "bankId", or an empty string if it is absent; request code 1 is the one onActivityResult
        // checks.
        findViewById<RadiusLinearLayout>(R.id.layout_member).setOnClickListener {
            var intent = Intent(this, MemberChooseActivity::class.java)
            intent.putExtra("title", "选择人员")
            var kv = MMKV.defaultMMKV()
            intent.putExtra("bankId", kv?.decodeString("bankId", ""))
            startActivityForResult(intent, 1)
        }
        findViewById<RadiusTextView>(R.id.tv_submit).setOnClickListener {
        }
        findViewById<RadiusRelativeLayout>(R.id.layout_choose).setOnClickListener {
            showProduct()
        }
        findViewById<RadiusLinearLayout>(R.id.layout_marketing).setOnClickListener {
            // The wheel dialog gets a fixed option array and an empty initial value; the picked
            // text is copied into tv_marketing and pos is not used.
            TextWheelBottomDialog(
                this@AchievementBroadCastActivity,
                arrayOf("电话营销", "电话营销1", "电话营销2", "电话营销1", "电话营销2"), "",
                object : SelectTextWheelInterface {
                    override fun onResult(pos: Int, str: String) {
                        findViewById<TextView>(R.id.tv_marketing).text = str
                    }
                }).show()
        }
    }

    private fun showProduct() {
        // Inflates the product sheet and builds a bottom dialog from it through
        // MyDialog.myBottomDialog; the close icon dismisses it, and the list gets a
        // AchievementBroadcastChooseProductAdapter over an empty list.
        var dialog = layoutInflater.inflate(R.layout.dialog_achievement_broadcast_product_choose, null)
        val bottomDialog = MyDialog.myBottomDialog(this, dialog)
        dialog.findViewById<View>(R.id.iv_close).setOnClickListener {
            bottomDialog.dismiss()
        }
        // The RecyclerView needs a layout manager before it can lay out the adapter's rows.
        dialog.findViewById<RecyclerView>(R.id.rv_product).layoutManager =
            LinearLayoutManager(this)
        var adatper = AchievementBroadcastChooseProductAdapter(arrayListOf(),object:OnChangeClickListener{
            override fun onClick(pos: Int) {
            }
        })
        var items = mutableListOf<Int>()
        items.add(0)
        items.add(0)
        dialog.findViewById<RecyclerView>(R.id.rv_product).adapter = adatper
    }

    private fun initTab() {
        fragments.clear()
        for (i in titles.indices) {
            // Each fragment receives its tab position i.
            fragments.add(AchievementBroadcastFragment(i))
        }
        vpAdapter = FragmentVPAdapter(supportFragmentManager, fragments, titles)
        findViewById<ViewPager>(R.id.viewpager).adapter = vpAdapter
        var commonNavigator =
            CommonNavigator(this).apply {
                // The navigator builds its views on demand: getIndicator for the underline, and
                // getTitleView for each position from 0 to getCount() minus 1.
                adapter = object : CommonNavigatorAdapter() {
                    override fun getIndicator(c: Context): IPagerIndicator {
                        val indicator = LinePagerIndicator(c)
                        // MODE_WRAP_CONTENT makes the underline as wide as the title text rather
                        // than the whole tab; the 2dp height and 1dp corner radius are converted
                        // to pixels for the current density.
                        indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                        indicator.lineHeight =
                            ScreenUtils.dip2px(c, 2f).toFloat()
                        indicator.roundRadius =
                            ScreenUtils.dip2px(c, 1f).toFloat()
                        indicator.setColors(Color.parseColor("#2B76C0"))
                        return indicator
                    }

                    override fun getTitleView(c: Context, i: Int): IPagerTitleView {
                        val simplePagerTitleView = MyPagerTitleView(c)
                        simplePagerTitleView.normalColor = Color.parseColor("#000000")
                        simplePagerTitleView.selectedColor = Color.parseColor("#2B76C0")
                        // Title text grows from 16 to 18 when its page is selected.
                        simplePagerTitleView.normalTextSize=16
                        simplePagerTitleView.selectedTextSize=18
                        simplePagerTitleView.text = titles[i]
                        simplePagerTitleView.setOnClickListener { //切换fragment
                            // Selecting page i also moves the indicator, through the
                            // ViewPagerHelper binding below.
                            findViewById<ViewPager>(R.id.viewpager).currentItem = i
                        }
                        return simplePagerTitleView
                    }

                    override fun getCount(): Int =titles.size
                }
                // With adjust mode off, titles keep their natural width and the strip scrolls
                // instead of squeezing all titles to fit the screen width.
                isAdjustMode = false
            }
        findViewById<MagicIndicator>(R.id.tab).navigator = commonNavigator
        // Forwards the pager's scroll and selection callbacks to the indicator, so swiping moves
        // the underline and the title highlight.
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.tab), findViewById<ViewPager>(R.id.viewpager))
        findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Only selection is tracked; the scroll callbacks are left empty.
            override fun onPageSelected(position: Int) {
                index = position
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // Applies the stored index after the listeners are attached.
        findViewById<ViewPager>(R.id.viewpager).currentItem = index
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both request and result code must be 1; the result must carry a BankMemberBean under
        // "data", and its nickName is shown in tv_member.
        if (requestCode == 1 && resultCode == 1) {
            data?.run {
                findViewById<TextView>(R.id.tv_member).text = (data.getSerializableExtra("data") as BankMemberBean).nickName
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_achievement_broadcast
    }
}
