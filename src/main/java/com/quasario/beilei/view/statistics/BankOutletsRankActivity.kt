/*
 * Shows a ranking of bank outlets for a chosen product and date. The date starts as today and is
 * kept in the year, month and day fields. The product comes from a bottom dialog and is kept in
 * product. Whenever either choice is confirmed, getRank builds a request from the product, the
 * bankId stored in MMKV and the formatted date, then sends it through the view model. Each
 * response replaces the adapter's whole list.
 */
package com.quasario.beilei.view.statistics

import androidx.recyclerview.widget.LinearLayoutManager
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.bean.statistics.BankOutletsRankBean
import com.quasario.beilei.bean.task.ProductTargetObtainBean
import com.quasario.beilei.dialog.ProductRadioChooseBottomDialog
import com.quasario.beilei.dialog.ProductRadioChooseInterface
import com.quasario.beilei.dialog.time.DatetimeBottomDialog
import com.quasario.beilei.dialog.time.SelectTimeInterface
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.utils.MyToastUtils
import com.quasario.beilei.vm.statistics.BankOutletsRankViewModel
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.activity_bank_outlets_rank.*

import java.util.Calendar
import java.util.Locale

/**
 *
 * FileName: BankOutletsRankActivity
 * Description: 网点排名
 */
class BankOutletsRankActivity : BaseTitleActivity() {

    /**
     * Created in initView. If getRank ran before initView, reading this lateinit property would
     * throw.
     */
    lateinit var vm: BankOutletsRankViewModel
    var year: Int = 0
    var month: Int = 0
    var day: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_bank_outlets_rank
    }

    override fun initView() {
        setOnTitle("网点排名")
        vm = BankOutletsRankViewModel()

        val calendar = Calendar.getInstance()
        year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH counts from zero, so one is added to keep month one-based like the
        // displayed text. January, stored as 0, becomes 1.
        month = calendar.get(Calendar.MONTH) + 1
        day = calendar.get(Calendar.DAY_OF_MONTH)
        // The field day is still read inside the format call, because the local name is not in
        // scope until after its initializer. Month 3 and day 5 become "03" and "05".
        val day = String.format(Locale.CHINA, "%4d/%02d/%02d", year, month, day)
        this.tv_time.text = day

        rv_result.layoutManager = LinearLayoutManager(this)
        rankAdapter = BankOutletsRankAdapter(arrayListOf())
        rv_result.adapter = rankAdapter
    }

    override fun initEvent() {
        layout_time.setOnClickListener {
            val ctl = object : SelectTimeInterface {
                override fun ymd(year: Int, month: Int, day: Int) {
                    val time = String.format(Locale.CHINA, "%4d/%02d/%02d", year, month, day)
                    this@BankOutletsRankActivity.year = year
                    this@BankOutletsRankActivity.month = month
                    this@BankOutletsRankActivity.day = day
                    tv_time.text = time
                    // Refetches with the new date only if a product is already chosen; otherwise
                    // getRank just shows a toast.
                    getRank()
                }
            }
            val bt = DatetimeBottomDialog(ctl)
            bt.show(supportFragmentManager, "")
        }

        layout_product.setOnClickListener {
            val bankId = MMKV.defaultMMKV()?.decodeString("bankId", "") ?: ""
            ProductRadioChooseBottomDialog(this, this, bankId, object : ProductRadioChooseInterface {
                override fun onConfirm(data: ProductTargetObtainBean) {
                    tv_product.text = data.taskName
                    product = data
                    getRank()
                }
            }).show()
        }
    }

    var product: ProductTargetObtainBean? = null

    fun getRank() {
        // Without a product there is no bankProductId to send, so the request is skipped and the
        // user is prompted to choose one.
        if (product == null) {
            MyToastUtils.commonToast("请选择产品")
            return
        }

        val map = HashMap<String, Any>()
        // A null bankProductId is sent as an empty string rather than left out of the map.
        map["bankProductId"] = product!!.bankProductId ?: ""
        val bankId = MMKV.defaultMMKV()?.decodeString("bankId", "") ?: ""
        map["bankId"] = bankId
        val day = String.format(Locale.CHINA, "%4d/%02d/%02d", this@BankOutletsRankActivity.year, this@BankOutletsRankActivity.month, this@BankOutletsRankActivity.day)
        map["date"] = day

        vm.bankOutletsRank(this, map, object : ResultCallBack<BaseDataResponse<BankOutletsRankBean>>() {
            override fun onSuccess(t: BaseDataResponse<BankOutletsRankBean>) {
                super.onSuccess(t)
                // Clearing first means a null body or empty networkRankings leaves the list empty
                // instead of keeping the previous result.
                rankAdapter.data.clear()

                if (t.data != null) {
                    val data = t.data!!
                    if (!data.networkRankings.isNullOrEmpty()) {
                        rankAdapter.data.addAll(data.networkRankings!!)
                    }
                }
                rankAdapter.notifyDataSetChanged()
            }
        })
    }

    lateinit var rankAdapter: BankOutletsRankAdapter
}
