/*
 * Shows a full-width bottom dialog that loads bank outlets through BanksProcessViewModel, lists
 * them in a RecyclerView with a side index bar, lets the user toggle outlets, filter them by name
 * and confirm the choice. realBankOutlets keeps the full loaded list, while
 * bankOutletsAdapter.data holds only the rows now shown. Both lists hold the same objects, so a
 * toggle made in the filtered view also shows in the full list. Each time the shown list changes,
 * the index bar is given the list again and the header wrapper adapter is notified. onCreate must
 * build every view before getBankOutlets runs, because its callback uses them.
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
import com.quasario.beilei.vm.statistics.BanksProcessViewModel
import com.quasario.beilei.weight.indexbar.HeaderRecyclerAndFooterWrapperAdapter
import com.quasario.beilei.weight.indexbar.ViewHolder
import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar

/**
 * owner goes with the view model request, and callBack gets the confirmed list before the dialog
 * closes.
 */
class ProcessSummaryBottomDialog (context: Context,  val owner: LifecycleOwner, private val callBack:BankOutletsCheckChooseInterface): Dialog(context, R.style.FullDialog) {

    lateinit var bankOutletsAdapter: BankOutletsAdapter
    lateinit var rv_product: RecyclerView
    lateinit var vm: BanksProcessViewModel
    /**
     * Full unfiltered result of the last non-empty load; search and confirm read from it and never
     * change its contents.
     */
    var realBankOutlets:MutableList<BankOutlets> = ArrayList()

    lateinit var indexBar: IndexBar
    lateinit var tvSideBarHint: TextView
    lateinit var mHeaderAdapter: HeaderRecyclerAndFooterWrapperAdapter
    lateinit var manager: LinearLayoutManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_product_full)
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.BottomDialog_Animation)

        val params = window?.attributes
        params?.width = ScreenUtils.getScreenWidthPx(context)
        // Height is the screen height minus the navigation and status bars, for example 2340 - 130
        // - 80 = 2130 px, so the dialog fills the space between them.
        params?.height = ScreenUtils.getScreenHeightPx(context) - ScreenUtils.getNavigationBarHeight(context) - ScreenUtils.getStatusBarHeight(context)
        window?.attributes = params

        setCanceledOnTouchOutside(true)

        findViewById<TextView>(R.id.tv_title).text = "网点选择"

        rv_product = findViewById(R.id.rv_product)
        indexBar = findViewById(R.id.indexBar)
        tvSideBarHint = findViewById(R.id.tvSideBarHint)

        vm = BanksProcessViewModel()
        manager = LinearLayoutManager(context)
        rv_product.layoutManager = manager
        bankOutletsAdapter = BankOutletsAdapter(java.util.ArrayList())
        // The wrapper adds header rows above the outlet rows, and each header's data object is
        // cast to String to fill its tag text.
        mHeaderAdapter = object : HeaderRecyclerAndFooterWrapperAdapter(bankOutletsAdapter) {
            override fun onBindHeaderHolder(holder: ViewHolder, headerPos: Int, layoutId: Int, o: Any?) {
                holder.setText(R.id.tag, o as String?)
            }
        }
        rv_product.adapter = mHeaderAdapter

        indexBar
            .setmPressedShowTextView(tvSideBarHint)//设置HintTextView
            .setNeedRealIndex(false)//设置是否需要真实的索引
            .setmLayoutManager(manager)//设置RecyclerView的LayoutManager
        // The bar gets the adapter's live list and the header count, so its positions can skip the
        // header rows in the wrapper.
        indexBar
            .setmSourceDatas(bankOutletsAdapter.data)//设置数据
            .setHeaderViewCount(mHeaderAdapter.headerViewCount)
            .invalidate()
        mHeaderAdapter.notifyDataSetChanged()

        // position indexes bankOutletsAdapter.data, which is the filtered list, not
        // realBankOutlets.
        bankOutletsAdapter.setOnItemClickListener { adapter, view, position ->
            var product = bankOutletsAdapter.data[position]
            // The flag flips on an object that realBankOutlets also holds, so confirm sees the
            // change even after the filter changes.
            product.isChoose = !product.isChoose
            bankOutletsAdapter.data[position] = product
            bankOutletsAdapter.notifyDataSetChanged()
            // The RecyclerView is attached to the wrapper, so it also needs a notify to redraw the
            // rows.
            mHeaderAdapter.notifyDataSetChanged()
        }

        findViewById<View>(R.id.btn_confirm).setOnClickListener (object : View.OnClickListener{
            override fun onClick(v: View?) {
                val list = ArrayList<BankOutlets>()

                // The full list is scanned, so outlets chosen but hidden by the search text are
                // still passed to onConfirm.
                for(index in 0 until realBankOutlets.size){
                    if(realBankOutlets[index].isChoose){
                        list.add(realBankOutlets[index])
                    }
                }

                callBack.onConfirm(list)
                dismiss()
            }
        })
        findViewById<View>(R.id.iv_close).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Filters on every keystroke; an empty query gives indexOf 0, so clearing the box
                // shows every outlet again.
                search(s.toString())
            }

        })

        getBankOutlets()
    }

    private fun search(keyword: String) {
        val searchList = ArrayList<BankOutlets>()
        for (i in 0 until realBankOutlets.size){
            val bankOutlets = realBankOutlets[i]
            val name = bankOutlets.bankName

            // Case-sensitive substring match: "bank" matches "City bank" but not "City Bank", and
            // outlets with a null name are kept for every query.
            if (name == null || name.indexOf(keyword) != -1) {
                searchList.add(bankOutlets)
            }
        }

        // Clearing and refilling keeps the same list instance, which the index bar and adapter
        // both reference.
        bankOutletsAdapter.data.clear()
        bankOutletsAdapter.data.addAll(searchList)
        bankOutletsAdapter.notifyDataSetChanged()
        indexBar
            .setmPressedShowTextView(tvSideBarHint)//设置HintTextView
            .setNeedRealIndex(false)//设置是否需要真实的索引
            .setmLayoutManager(manager)//设置RecyclerView的LayoutManager
        indexBar
            .setmSourceDatas(bankOutletsAdapter.data)//设置数据
            .setHeaderViewCount(mHeaderAdapter.headerViewCount)
            .invalidate()
        mHeaderAdapter.notifyDataSetChanged()
    }

    private fun getBankOutlets(){
        vm.bankChoose(owner, object :
            ResultCallBack<BaseListResponse<BankOutlets>>() {
            override fun onSuccess(t: BaseListResponse<BankOutlets>) {
                super.onSuccess(t)

                // A null or empty result leaves the lists already shown unchanged.
                if (t.data == null || t.data.isEmpty()) {
                    return
                }

                realBankOutlets.clear()
                realBankOutlets.addAll(t.data)

                bankOutletsAdapter.data.clear()
                bankOutletsAdapter.data.addAll(t.data)
                bankOutletsAdapter.notifyDataSetChanged()
                indexBar
                    .setmPressedShowTextView(tvSideBarHint)//设置HintTextView
                    .setNeedRealIndex(false)//设置是否需要真实的索引
                    .setmLayoutManager(manager)//设置RecyclerView的LayoutManager
                indexBar
                    .setmSourceDatas(bankOutletsAdapter.data)//设置数据
                    .setHeaderViewCount(mHeaderAdapter.headerViewCount)
                    .invalidate()
                mHeaderAdapter.notifyDataSetChanged()
            }
        })
    }
}
