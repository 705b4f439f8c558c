/*
 * Shows one day's ranking for a chosen product. initView sets the date to today and prepares an
 * empty list. initEvent opens a date dialog and a product dialog. Each choice updates the
 * activity's fields and calls getRank. getRank builds the request from those fields and the stored
 * bankId, then replaces the adapter's rows with the response. No request is sent until a product
 * has been chosen.
 */
package com.quasario.beilei.view.statistics

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aries.ui.view.radius.RadiusLinearLayout
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.bean.statistics.DayRankBean
import com.quasario.beilei.bean.task.ProductTargetObtainBean
import com.quasario.beilei.dialog.ProductRadioChooseBottomDialog
import com.quasario.beilei.dialog.ProductRadioChooseInterface
import com.quasario.beilei.dialog.time.DatetimeBottomDialog
import com.quasario.beilei.dialog.time.SelectTimeInterface
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.utils.MyToastUtils
import com.quasario.beilei.vm.statistics.DayRankViewModel
import com.tencent.mmkv.MMKV
import java.util.Calendar
import java.util.Locale

class DayRankActivity : BaseTitleActivity() {

    /**
     * Set in initView. Using it before then throws UninitializedPropertyAccessException.
     */
    lateinit var vm: DayRankViewModel

    /**
     * Set in initView. getRank's success callback clears and refills its data list.
     */
    lateinit var rankAdapter: DayRankAdapter

    /**
     * Together with month and day, holds the selected date that getRank sends. Month is 1-based.
     */
    var year = 0
    var month = 0
    var day = 0

    /**
     * Stays null until the product dialog confirms. getRank refuses to send a request while it is
     * null.
     */
    var product: ProductTargetObtainBean? = null

    override fun initView() {
        setOnTitle("当日排名")

        vm = DayRankViewModel()

        val cal = Calendar.getInstance()

        year = cal.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, so March reads 2 and is stored as 3.
        month = cal.get(Calendar.MONTH) + 1
        day = cal.get(Calendar.DAY_OF_MONTH)

        // "%4d" pads the year with spaces, not zeros. For example, 2024, 3, 5 formats as
        // "2024/03/05". The same pattern appears in ymd and getRank, so the date shown and the
        // date sent match.
        val d = String.format(
            Locale.CHINA, "%4d/%02d/%02d",
            year, month, day
        )
        findViewById<TextView>(R.id.tv_time).text = d

        findViewById<RecyclerView>(R.id.rv_result).layoutManager = LinearLayoutManager(this)

        // Starts empty. Nothing loads at startup because getRank needs a product first.
        rankAdapter = DayRankAdapter(ArrayList())
        findViewById<RecyclerView>(R.id.rv_result).adapter = rankAdapter
    }

    override fun initEvent() {
        findViewById<RadiusLinearLayout>(R.id.layout_time).setOnClickListener {
            val fragment = DatetimeBottomDialog(object : SelectTimeInterface {
                // m is stored unchanged, so it must use the same 1-based month as initView.
                override fun ymd(y: Int, m: Int, d: Int) {
                    val date = String.format(
                        Locale.CHINA, "%4d/%02d/%02d",
                        y, m, d
                    )
                    this@DayRankActivity.year = y
                    this@DayRankActivity.month = m
                    this@DayRankActivity.day = d
                    findViewById<TextView>(R.id.tv_time).text = date
                    // If no product is chosen yet, this only shows the toast.
                    getRank()
                }
            })
            fragment.show(this.supportFragmentManager, "")
        }

        findViewById<RadiusLinearLayout>(R.id.layout_product).setOnClickListener {
            // bankId falls back to "" if the key is missing or defaultMMKV() returns null.
            val dialog = ProductRadioChooseBottomDialog(this@DayRankActivity, this@DayRankActivity, MMKV.defaultMMKV()?.decodeString("bankId", "") ?: "", object :
                ProductRadioChooseInterface {
                override fun onConfirm(data: ProductTargetObtainBean) {
                    product = data
                    findViewById<TextView>(R.id.tv_product).text = product!!.taskName
                    // The date fields keep the last picked or initial value, so changing the
                    // product reuses that date.
                    getRank()
                }
            })
            dialog.show()
        }
    }

    fun getRank(){
        if (product==null){
            MyToastUtils.commonToast("请选择产品")
            return
        }

        val map = HashMap<String, Any>()

        // A null bankProductId is sent as an empty string.
        map["bankProductId"] = product!!.bankProductId ?: ""
        map["bankId"] = MMKV.defaultMMKV()?.decodeString("bankId", "") ?: ""
        val d = String.format(
            Locale.CHINA, "%4d/%02d/%02d",
            year, month, day
        )
        map["date"] = d
        // Only onSuccess is overridden. Any other outcome is left to ResultCallBack, and the list
        // keeps its old rows.
        vm.dayRank(this, map, object : ResultCallBack<BaseDataResponse<DayRankBean>>() {
            override fun onSuccess(t: BaseDataResponse<DayRankBean>) {
                super.onSuccess(t)
                rankAdapter.data.clear()
                // The rows are cleared first, so null data or an empty dayRankings list leaves an
                // empty list on screen.
                if (t.data != null && t.data?.dayRankings != null && t.data?.dayRankings!!.isNotEmpty()) {
                    rankAdapter.data.addAll(t.data?.dayRankings!!)
                }
                rankAdapter.notifyDataSetChanged()
            }
        })
    }

    override fun getLayoutId() = R.layout.activity_day_rank
}
