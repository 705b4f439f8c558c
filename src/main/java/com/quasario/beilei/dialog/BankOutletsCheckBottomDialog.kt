/*
 * Shows a full-height bottom sheet where the user picks bank outlets from a searchable,
 * index-barred list and hands the chosen ones back through BankOutletsCheckChooseInterface.
 * onCreate builds the views and starts one load through BanksProductAchievementViewModel. On a
 * non-empty reply, realBankOutlets keeps the whole list, while the adapter's data holds whatever
 * the search text matches. Both lists hold the same BankOutlets objects, so a toggle made in a
 * filtered view also shows in realBankOutlets. After each data change the IndexBar is bound again
 * to the adapter data and the header wrapper is refreshed.
 */
package com.quasario.beilei.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quasario.beilei.R
import com.quasario.beilei.bean.broadcast.BankOutlets
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.utils.ScreenUtils
import com.quasario.beilei.vm.statistics.BanksProductAchievementViewModel
import com.quasario.beilei.weight.indexbar.HeaderRecyclerAndFooterWrapperAdapter
import com.quasario.beilei.weight.indexbar.ViewHolder
import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar

class BankOutletsCheckBottomDialog(
    context: Context,
    val owner: LifecycleOwner,
    private val callBack: BankOutletsCheckChooseInterface
) :
    Dialog(context, R.style.FullDialog) {

    /**
     * Full, unfiltered result of the last non-empty load; search reads from it and the confirm
     * button collects from it, and only getBankOutlets fills it.
     */
    var realBankOutlets = mutableListOf<BankOutlets>()

    lateinit var rv_product: RecyclerView

    lateinit var indexBar: IndexBar
    lateinit var tvSideBarHint: TextView

    lateinit var vm: BanksProductAchievementViewModel
    lateinit var bankOutletsAdapter: BankOutletsAdapter
    lateinit var mHeaderAdapter: HeaderRecyclerAndFooterWrapperAdapter
    lateinit var manager: LinearLayoutManager


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_product_full)
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.BottomDialog_Animation)

        val param = window?.getAttributes()
        param?.width = ScreenUtils.getScreenWidthPx(context)
        // Height is the screen height less the navigation and status bars, e.g. 2400 − 126 − 84 =
        // 2190 px, so the sheet fills the space between them.
        param?.height =
            ScreenUtils.getScreenHeightPx(context) - ScreenUtils.getNavigationBarHeight(context) - ScreenUtils.getStatusBarHeight(
                context
            )
        window?.setAttributes(param)
        setCanceledOnTouchOutside(true)

        findViewById<TextView>(R.id.tv_title).text = "网点选择"
        rv_product = findViewById<RecyclerView>(R.id.rv_product)
        indexBar = findViewById<IndexBar>(R.id.indexBar)
        tvSideBarHint = findViewById<TextView>(R.id.tvSideBarHint)
        vm = BanksProductAchievementViewModel()

        manager = LinearLayoutManager(context)
        rv_product.layoutManager = manager
        bankOutletsAdapter = BankOutletsAdapter(mutableListOf<BankOutlets>())
        // Wraps the item adapter so header rows can be bound; the header payload is cast to
        // String, so any other type throws ClassCastException.
        mHeaderAdapter = object : HeaderRecyclerAndFooterWrapperAdapter(bankOutletsAdapter) {
            override fun onBindHeaderHolder(holder: ViewHolder, position: Int, viewType: Int, o: Any?) {
                holder.setText(R.id.tv_head, o as String)
            }
        }
        rv_product.adapter = mHeaderAdapter

        indexBar.setmPressedShowTextView(tvSideBarHint)//设置HintTextView
            .setNeedRealIndex(false)//不使用真实的索引
            .setmLayoutManager(manager)//设置RecyclerView的LayoutManager

        // Binds the index bar to the adapter's own list object with the wrapper's header count;
        // the list is still empty here and is filled when the load returns.
        indexBar.setmSourceDatas(bankOutletsAdapter.data)//设置数据
            .setHeaderViewCount(mHeaderAdapter.headerViewCount)
            .invalidate()

        mHeaderAdapter.notifyDataSetChanged()

        // Toggles isChoose on the shown object; because that same object is in realBankOutlets,
        // the choice survives later searches and reaches the confirm result.
        bankOutletsAdapter.setOnItemClickListener { adapter, view, position ->
            val result = bankOutletsAdapter.data.get(position)
            result.isChoose = !result.isChoose
            bankOutletsAdapter.data.set(position, result)
            bankOutletsAdapter.notifyDataSetChanged()
            mHeaderAdapter.notifyDataSetChanged()
        }

        // The full list is collected, so a chosen outlet hidden by the search text is still part
        // of the result.
        findViewById<View>(R.id.sure).setOnClickListener {
            var resultList= mutableListOf<BankOutlets>()
            for (i in 0 until realBankOutlets.size) {
                if (realBankOutlets.get(i).isChoose) {
                    resultList.add(realBankOutlets.get(i))
                }
            }
            // The list follows realBankOutlets order and is empty if nothing is chosen; the dialog
            // closes right after the callback.
            callBack.onConfirm(resultList)
            dismiss()
        }
        findViewById<View>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                search(s.toString())
            }
        })

        getBankOutlets()
    }

    /**
     * Rebuilds the shown list from realBankOutlets with a case-sensitive substring match on
     * bankName. An empty string matches every name, since indexOf("") is 0, so clearing the box
     * restores the full list. Before the load returns, realBankOutlets is empty and every search
     * shows nothing.
     */
    private fun search(str: String) {
        var compareData = mutableListOf<BankOutlets>()
        for (i in 0 until realBankOutlets.size) {
            val resultBankOutlets = realBankOutlets.get(i)
            val name = resultBankOutlets.bankName
            // 没有名称的网点始终保留
            if (null == name || name.indexOf(str) != -1) {
                compareData.add(resultBankOutlets)
            }
        }
        // The adapter's list is changed in place, so the same list object stays shared with the
        // index bar.
        bankOutletsAdapter.data.clear()
        bankOutletsAdapter.data.addAll(compareData)
        bankOutletsAdapter.notifyDataSetChanged()
        indexBar.setmPressedShowTextView(tvSideBarHint)//设置HintTextView
            .setNeedRealIndex(false)//不使用真实的索引
            .setmLayoutManager(manager)//设置RecyclerView的LayoutManager

        indexBar.setmSourceDatas(bankOutletsAdapter.data)//设置数据
            .setHeaderViewCount(mHeaderAdapter.headerViewCount)
            .invalidate()

        mHeaderAdapter.notifyDataSetChanged()
    }

    private fun getBankOutlets() {
        vm.bankChoose(owner = owner, callBack = object : ResultCallBack<BaseListResponse<BankOutlets>>() {
            override fun onSuccess(result: BaseListResponse<BankOutlets>) {
                super.onSuccess(result)
                // A null or empty reply leaves both lists as they were. A non-empty reply fills
                // the adapter with the whole list even if search text was typed before it arrived.
                if (!result.data.isNullOrEmpty()) {
                    realBankOutlets.clear()
                    realBankOutlets.addAll(result.data)

                    bankOutletsAdapter.data.clear()
                    bankOutletsAdapter.data.addAll(result.data)
                    bankOutletsAdapter.notifyDataSetChanged()
                    indexBar.setmPressedShowTextView(tvSideBarHint)//设置HintTextView
                        .setNeedRealIndex(false)//不使用真实的索引
                        .setmLayoutManager(manager)//设置RecyclerView的LayoutManager

                    indexBar.setmSourceDatas(bankOutletsAdapter.data)//设置数据
                        .setHeaderViewCount(mHeaderAdapter.headerViewCount)
                        .invalidate()

                    mHeaderAdapter.notifyDataSetChanged()
                }
            }
        })
    }
}
