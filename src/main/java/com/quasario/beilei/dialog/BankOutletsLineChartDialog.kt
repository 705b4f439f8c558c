/*
 * Shows a bottom-anchored dialog that loads bank outlets through BankChooseViewModel and lists
 * them. Tapping a row toggles that outlet's isChoose flag, and at most five outlets can be chosen
 * at once. Confirm passes the chosen outlets to callBack.onConfirm and then closes the dialog;
 * cancel closes it without calling back. The isChoose flags on the adapter's items are the only
 * selection state. The adapter is created in onCreate before getBankOutlets runs, because the
 * request's success handler writes into it.
 */
package com.quasario.beilei.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.quasario.beilei.R
import com.quasario.beilei.bean.broadcast.BankOutlets
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.utils.ScreenUtils
import com.quasario.beilei.vm.BankChooseViewModel
import com.hjq.toast.ToastUtils

class BankOutletsLineChartDialog(context: Context, val owner: LifecycleOwner, val callBack: BankOutletsCheckChooseInterface) :
    Dialog(context, R.style.FullDialog) {


    lateinit var bankOutletsAdapter: BankOutletsLineChartAdapter

    lateinit var vm: BankChooseViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_bank_outlets_line_chart)

        window?.setGravity(Gravity.BOTTOM)
        vm = BankChooseViewModel()
        // The width is the screen width minus the navigation bar and the status bar heights, for
        // example 1080 - 126 - 72 = 882 px.
        window?.attributes?.width = ScreenUtils.getScreenWidthPx(context) - ScreenUtils.getNavigationBarHeight(context)-ScreenUtils.getStatusBarHeight(context)
        window?.attributes?.height = ScreenUtils.getScreenHeightPx(context)
        // The attributes are assigned back so the window applies the new gravity size values.
        window?.setAttributes(window?.attributes)
        setCanceledOnTouchOutside(true)

        //列表关联
        var recyclerView = findViewById<RecyclerView>(R.id.rv_bank_outlets)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The list starts empty and stays empty until the fetch returns outlets.
        bankOutletsAdapter = BankOutletsLineChartAdapter(ArrayList())
        recyclerView.adapter = bankOutletsAdapter
        bankOutletsAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

                var temp = bankOutletsAdapter.datas.get(position) as BankOutlets
                // Deselecting is always allowed; only a new selection is checked against the
                // limit.
                if (temp.isChoose)
                    temp.isChoose = false
                else {
                    // Chosen rows are counted before selecting. With five already chosen, a sixth
                    // tap shows the toast and returns without changing or redrawing anything.
                    var count = 0
                    for (it in bankOutletsAdapter.datas) if ((it as BankOutlets).isChoose)count++
                    if (count >= 5) {
                        ToastUtils.show("最多只能选择5个")
                        return
                    }
                    else
                        temp.isChoose = true
                }
                // The item is written back and only that row is rebound, so its icon reflects the
                // new flag.
                bankOutletsAdapter.datas.set(position, temp)
                bankOutletsAdapter.notifyItemChanged(position)

            }

        })
        findViewById<View>(R.id.tv_confirm).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {

                var choose=ArrayList<BankOutlets>()

                // A null item is treated as not chosen. The result follows list order, not tap
                // order.
                for ((index,value) in bankOutletsAdapter.datas.withIndex<BankOutlets?>() ) {
                    if(value?.isChoose?:false)
                        choose.add(bankOutletsAdapter.data[index])
                }
                // An empty list is passed if nothing was chosen, and the dialog closes after the
                // callback returns.
                callBack.onConfirm(choose)
                dismiss()
            }

        })
        findViewById<View>(R.id.tv_cancel).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {

                dismiss()
            }

        })

        //拉取网点列表
        getBankOutlets()
    }

    private fun getBankOutlets() {

        vm.bankChoose(owner, object : ResultCallBack<BaseListResponse<BankOutlets>>() {
            override fun onSuccess(t: BaseListResponse<BankOutlets>) {
                super.onSuccess(t)
                // A null or empty response leaves the rows already shown untouched.
                if (!t.data.isNullOrEmpty()) {
                    bankOutletsAdapter.data.clear()
                    bankOutletsAdapter.data.addAll(t.data)
                    bankOutletsAdapter.notifyDataSetChanged()
                }
            }
        })
    }
}
