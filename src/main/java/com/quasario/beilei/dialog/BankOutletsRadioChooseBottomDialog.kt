/*
 * A full-height bottom sheet lets the user pick exactly one bank outlet from a list, filter it by
 * name and confirm the pick back to the caller. On create it builds the views and then calls
 * getBankOutlets to load the data through BanksViewModel. A successful load fills two lists.
 * realBankOutlets is the full list, and bankOutletsAdapter.data is the list on screen, which
 * search rebuilds from the full list. Both lists hold the same item objects, so an isChoose flag
 * set on one shows in the other. After each change to the data, the index bar is set up again and
 * the header wrapper is notified.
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
import com.quasario.beilei.vm.BanksViewModel
import com.quasario.beilei.weight.indexbar.HeaderRecyclerAndFooterWrapperAdapter
import com.quasario.beilei.weight.indexbar.ViewHolder
import com.hjq.toast.ToastUtils
import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar

/**
 * The result of the choice goes out through callBack.onConfirm, and owner scopes the network
 * request made in getBankOutlets.
 */
class BankOutletsRadioChooseBottomDialog(context: Context, val owner: LifecycleOwner,private val callBack: BankOutletsRadioChooseInterface) :
    Dialog(context, R.style.FullDialog) {

    /**
     * Holds the item picked by the confirm button and stays null until an item with isChoose set
     * is found there.
     */
    var bankOutlets: BankOutlets? = null

    lateinit var rv_product: RecyclerView
    lateinit var bankOutletsAdapter: BankOutletsRadioAdapter
    lateinit var indexBar: IndexBar
    lateinit var tvSideBarHint: TextView
    lateinit var mHeaderAdapter: HeaderRecyclerAndFooterWrapperAdapter
    lateinit var manager: LinearLayoutManager

    /**
     * The full list from the last non-empty response. Search filters against it, and item clicks
     * clear or set isChoose on its elements.
     */
    var realBankOutlets = mutableListOf<BankOutlets>()

    lateinit var vm: BanksViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_product_full)
        val window = this.window
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.BottomDialog_Animation)
        val lp = window?.attributes
        lp?.width = ScreenUtils.getScreenWidthPx(context)
        // The height is the screen height less the system bars, so with a 2340 px screen, a 130 px
        // navigation bar and an 80 px status bar the dialog is 2130 px tall.
        lp?.height = ScreenUtils.getScreenHeightPx(context) -
                ScreenUtils.getNavigationBarHeight(context) -
                ScreenUtils.getStatusBarHeight(context)
        window?.attributes = lp
        setCanceledOnTouchOutside(true)

        findViewById<TextView>(R.id.tv_title).text="网点选择"

        rv_product = findViewById(R.id.rv_product)
        indexBar = findViewById(R.id.indexBar)
        tvSideBarHint = findViewById(R.id.tvSideBarHint)

        vm = BanksViewModel()

        manager = LinearLayoutManager(context)
        rv_product.layoutManager = manager
        bankOutletsAdapter = BankOutletsRadioAdapter(mutableListOf())
        // Wraps the outlet adapter so section headers can be shown. Each header's data object is
        // cast to String and shown as its index letter.
        mHeaderAdapter = object : HeaderRecyclerAndFooterWrapperAdapter(bankOutletsAdapter) {
            override fun onBindHeaderHolder(holder: ViewHolder, headerPos: Int, layoutId: Int, o: Any?) {
                holder.setText(R.id.tvIndex, o as String)

            }
        }
        rv_product.adapter = mHeaderAdapter
        indexBar.setmPressedShowTextView(tvSideBarHint)//设置HintTextView
            .setNeedRealIndex(false) //设置不需要真实的索引
            .setmLayoutManager(manager)//设置RecyclerView的LinearLayoutManager
        // The index bar gets the adapter's own data list, which is later changed in place, never
        // replaced. So a later call to invalidate sees the new items.
        indexBar.setmSourceDatas(bankOutletsAdapter.data)//设置原数据
            .setHeaderViewCount(mHeaderAdapter.headerViewCount)
            .invalidate()
        mHeaderAdapter.notifyDataSetChanged()

        // Radio behaviour: the tapped item is compared by reference (===) with every item in the
        // full list, so exactly one item there ends up with isChoose true when the tapped item is
        // in that list.
        bankOutletsAdapter.setOnItemClickListener { adapter, viewGroup, i ->
            val chosen = bankOutletsAdapter.data[i]
            for (j in 0 until realBankOutlets.size) {
                realBankOutlets[j].isChoose = realBankOutlets[j] === chosen
            }
            bankOutletsAdapter.notifyDataSetChanged()

            mHeaderAdapter.notifyDataSetChanged()
        }


        findViewById<View>(R.id.btn_confirm).setOnClickListener {
            // Only the items on screen are scanned. If several were flagged, the last one wins.
            for (i in 0 until bankOutletsAdapter.data.size){
                if(bankOutletsAdapter.data[i].isChoose){
                    bankOutlets = bankOutletsAdapter.data[i]
                }
            }
            if (bankOutlets == null) {
                ToastUtils.show("请选择网点")
            } else {
                callBack.onConfirm(bankOutlets!!)
                dismiss()
            }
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

    private fun search(str: String) {
        val searchBankOutlets = mutableListOf<BankOutlets>()
        for (i in 0 until realBankOutlets.size) {
            val bankOutlets = realBankOutlets[i]
            // An outlet with a null bankName gives null here, and null is not -1, so it always
            // passes the filter. An empty search string matches every name, because indexOf("") is
            // 0.
            if (bankOutlets.bankName?.indexOf(str) != -1) {
                searchBankOutlets.add(bankOutlets)
            }
        }
        // The adapter list is cleared and refilled in place instead of being reassigned, so the
        // same list object the index bar was given stays current.
        bankOutletsAdapter.data.clear()
        bankOutletsAdapter.data.addAll(searchBankOutlets)
        bankOutletsAdapter.notifyDataSetChanged()
        indexBar.setmPressedShowTextView(tvSideBarHint)//设置HintTextView
            .setNeedRealIndex(false) //设置不需要真实的索引
            .setmLayoutManager(manager)//设置RecyclerView的LinearLayoutManager
        indexBar.setmSourceDatas(bankOutletsAdapter.data)//设置原数据
            .setHeaderViewCount(mHeaderAdapter.headerViewCount)
            .invalidate()
        mHeaderAdapter.notifyDataSetChanged()
    }

    private fun getBankOutlets(){
        vm.banks(owner,object :ResultCallBack<BaseListResponse<BankOutlets>>(){
            override fun onSuccess(t: BaseListResponse<BankOutlets>) {
                super.onSuccess(t)
                // A null or empty response leaves both lists as they were, so no new data shows
                // and no previous selection is lost.
                if(!t.data.isNullOrEmpty()){
                    realBankOutlets.clear()
                    realBankOutlets.addAll(t.data)
                    bankOutletsAdapter.data.clear()
                    bankOutletsAdapter.data.addAll(t.data)
                    bankOutletsAdapter.notifyDataSetChanged()
                    indexBar.setmPressedShowTextView(tvSideBarHint)//设置HintTextView
                        .setNeedRealIndex(false) //设置不需要真实的索引
                        .setmLayoutManager(manager)//设置RecyclerView的LinearLayoutManager
                    indexBar.setmSourceDatas(bankOutletsAdapter.data)//设置原数据
                        .setHeaderViewCount(mHeaderAdapter.headerViewCount)
                        .invalidate()
                    mHeaderAdapter.notifyDataSetChanged()
                }
            }
        })
    }
}
