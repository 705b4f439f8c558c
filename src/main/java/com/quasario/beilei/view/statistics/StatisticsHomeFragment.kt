/*
 * Shows the statistics home screen: two two-column grids of menu tiles that open statistics
 * screens, and a label for the current bank outlet, whose id gates some entries. The outlet id is
 * kept in bankId. It is read from the default MMKV store during view setup and re-read whenever a
 * "change_bank" event arrives on LiveEventBus. It is also replaced directly when the user confirms
 * a choice in the outlet dialog. initView builds both adapters through initMenu, and initEvent
 * then attaches click handlers to them, so initMenu must run first.
 */
package com.quasario.beilei.view.statistics

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.aries.ui.view.radius.RadiusLinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseFragment
import com.quasario.beilei.bean.broadcast.BankOutlets
import com.quasario.beilei.bean.statistics.StatisticsHomeMenuBean
import com.quasario.beilei.dialog.BankOutletsRadioChooseBottomDialog
import com.quasario.beilei.dialog.BankOutletsRadioChooseInterface
import com.quasario.beilei.utils.MyToastUtils
import com.githang.statusbar.StatusBarCompat
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mmkv.MMKV

class StatisticsHomeFragment : BaseFragment() {
    /**
     * Created in initMenu. Each tile's position in its list is what the click handlers in
     * initEvent switch on, so list order and the when branches must stay in step.
     */
    private lateinit var menu1Adapter: StatisticsHomeMenuAdapter
    private lateinit var menu2Adapter: StatisticsHomeMenuAdapter
    private lateinit var jumpTask: OnTaskClickListener
    /**
     * Selected outlet id. An empty or blank value means no outlet is chosen, which blocks entries
     * 1 to 3 of the second menu.
     */
    var bankId = ""

    /**
     * The context is cast unchecked, so a host activity that does not implement
     * OnTaskClickListener makes attach fail with ClassCastException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        jumpTask = context as OnTaskClickListener
    }

    override fun getLayoutId() = R.layout.fragment_statistics_home
    override fun initView() {
        StatusBarCompat.setFitsSystemWindows(requireActivity().window, true)
        StatusBarCompat.setStatusBarColor(
            requireActivity(),
            Color.parseColor("#2b76c0"), false
        )
        // defaultMMKV and decodeString are both nullable here, so the elvis keeps bankId a
        // non-null empty string. The label gets the stored name with no fallback, so a missing
        // name leaves it empty.
        bankId = MMKV.defaultMMKV()?.decodeString("bankId", "") ?: ""
        requireView().findViewById<TextView>(R.id.tv_bank_outlets).text =
            MMKV.defaultMMKV()?.decodeString("bank_name", "")

        // Must run before initEvent, which attaches listeners to the adapters created here.
        initMenu()
        // Bound to this fragment's lifecycle. The posted string is ignored and both id and name
        // are re-read from MMKV, so a sender must write those keys before posting "change_bank".
        LiveEventBus.get("change_bank", String::class.java).observe(this, object : Observer<String> {
            override fun onChanged(t: String?) {
                bankId = MMKV.defaultMMKV()?.decodeString("bankId", "") ?: ""
                requireView().findViewById<TextView>(R.id.tv_bank_outlets).text =
                    MMKV.defaultMMKV()?.decodeString("bank_name", "")
            }
        })

    }

    override fun initEvent() {
        // The confirmed outlet updates bankId and the label in this fragment only, without writing
        // MMKV. A later "change_bank" event therefore replaces the choice with the stored values.
        requireView().findViewById<RadiusLinearLayout>(R.id.layout_change_bank)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    var choose = BankOutletsRadioChooseBottomDialog(
                        requireContext(),
                        this@StatisticsHomeFragment,
                        object : BankOutletsRadioChooseInterface {
                            override fun onConfirm(data: BankOutlets) {
                                // A null id from the chosen outlet becomes empty, which the second
                                // menu treats as no outlet selected.
                                bankId = data.bankId ?: ""
                                requireView().findViewById<TextView>(R.id.tv_bank_outlets).text =
                                    data.bankName
                            }
                        })
                    choose.show()
                }
            })
        // Positions 0 to 5 follow the order of menu1 in initMenu. Each starts an activity with no
        // extras, so these entries work whether or not an outlet is chosen.
        menu1Adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                when (position) {
                    0 -> {
                        //网点业绩统计
                        startActivity(
                            Intent(
                                context,
                                BankOutletsAchievementStatisticsActivity::class.java
                            )
                        )
                    }
                    1 -> {
                        //当日排名
                        startActivity(Intent(context, DayRankActivity::class.java))
                    }
                    2 -> {
                        //网点排名
                        startActivity(Intent(context, BankOutletsRankActivity::class.java))
                    }
                    3 -> {
                        //人员网点折线图
                        startActivity(Intent(context, BankOutletsLineChartActivity::class.java))
                    }
                    4 -> {
                        //产品业绩统计
                        startActivity(
                            Intent(
                                context,
                                ProductAchievementStatisticsActivity::class.java
                            )
                        )
                    }
                    5 -> {
                        //网点过程汇总
                        startActivity(
                            Intent(
                                context,
                                BankOutletsProcessSummaryActivity::class.java
                            )
                        )
                    }
                }
            }
        })

        // Position 0 hands index 2 to the host activity, and positions 1 to 3 need a non-blank
        // bankId. For example, with bankId "  " a tap at position 1 shows a toast and returns
        // before startActivity. With bankId "17" it starts the member statistics screen with extra
        // bankId="17".
        menu2Adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                when (position) {
                    0 -> {
                        //完成进度
                        jumpTask.jumpTask(2)
                    }
                    1 -> {
                        //员工业绩统计
                        if (bankId.isBlank()) {
                            MyToastUtils.commonToast("请选择网点")
                            return
                        }
                        startActivity(
                            Intent(
                                context,
                                MemberAchievementStatisticsActivity::class.java
                            )
                                .putExtra("bankId", bankId)
                        )
                    }
                    2 -> {
                        //业绩修正
                        if (bankId.isBlank()) {
                            MyToastUtils.commonToast("请选择网点")
                            return
                        }
                        startActivity(
                            Intent(
                                context,
                                AchievementUpdateActivity::class.java
                            )
                        )
                    }
                    3 -> {
                        //网点任务完成占比
                        if (bankId.isBlank()) {
                            MyToastUtils.commonToast("请选择网点")
                            return
                        }
                        startActivity(
                            Intent(context, BankOutletsCompleteTaskRatioActivity::class.java)
                                .putExtra("bankId", bankId)
                        )
                    }
                }
            }
        })

    }

    /**
     * Fills both grids with fixed tiles whose result texts are literals shown as given. With two
     * columns, the six tiles of menu1 form three rows and the four of menu2 form two.
     */
    private fun initMenu() {
        requireView().findViewById<RecyclerView>(R.id.rv_menu1).layoutManager =
            GridLayoutManager(context, 2)
        var menu1: MutableList<StatisticsHomeMenuBean> = mutableListOf()
        menu1.add(
            StatisticsHomeMenuBean(
                R.mipmap.icon_result_menu1,
                "网点业绩统计",
                "90%"
            )
        )
        menu1.add(
            StatisticsHomeMenuBean(
                R.mipmap.icon_result_menu2,
                "当日排名",
                "5"
            )
        )
        menu1.add(
            StatisticsHomeMenuBean(
                R.mipmap.icon_result_menu3,
                "网点排名",
                "12"
            )
        )
        menu1.add(
            StatisticsHomeMenuBean(
                R.mipmap.icon_result_menu4,
                "人员(网点)折线图",
                "12"
            )
        )
        menu1.add(
            StatisticsHomeMenuBean(
                R.mipmap.icon_result_menu5,
                "产品业绩统计",
                "12"
            )
        )
        menu1.add(
            StatisticsHomeMenuBean(
                R.mipmap.icon_result_menu6,
                "网点过程汇总",
                "90%"
            )
        )

        // Assigned only here, so the listeners set in initEvent stay attached to these same
        // instances.
        menu1Adapter = StatisticsHomeMenuAdapter(menu1)
        requireView().findViewById<RecyclerView>(R.id.rv_menu1).adapter = menu1Adapter

        requireView().findViewById<RecyclerView>(R.id.rv_menu2).layoutManager =
            GridLayoutManager(context, 2)
        var menu2: MutableList<StatisticsHomeMenuBean> = mutableListOf()
        menu2.add(
            StatisticsHomeMenuBean(
                R.mipmap.icon_result_menu7,
                "完成进度",
                "90%"
            )
        )
        menu2.add(
            StatisticsHomeMenuBean(
                R.mipmap.icon_result_menu8,
                "员工业绩统计",
                "90%"
            )
        )
        menu2.add(
            StatisticsHomeMenuBean(
                R.mipmap.icon_result_menu9,
                "业绩修正",
                "20%"
            )
        )
        menu2.add(
            StatisticsHomeMenuBean(
                R.mipmap.icon_result_menu10,
                "网点任务完成占比",
                "1 ：2"
            )
        )
        menu2Adapter = StatisticsHomeMenuAdapter(menu2)
        requireView().findViewById<RecyclerView>(R.id.rv_menu2).adapter = menu2Adapter
    }


    /**
     * Reapplies the status-bar setup from initView each time the fragment goes from hidden to
     * shown. This restores the colour if another screen changed it while this one was hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            StatusBarCompat.setFitsSystemWindows(requireActivity().window, true)
            StatusBarCompat.setStatusBarColor(
                requireActivity(),
                Color.parseColor("#2b76c0"), false
            )
        }
    }

    /**
     * Implemented by the host activity. The only call here passes 2, and what the index selects is
     * left to the host.
     */
    interface OnTaskClickListener {
        fun jumpTask(index: Int)
    }
}
