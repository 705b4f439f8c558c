/*
 * Shows a full-width dialog anchored to the bottom of the screen. It lists the products loaded for
 * the bank id stored in MMKV and lets the user pick one. The confirmed product goes to the
 * callback before the dialog closes. realProducts keeps the full loaded list, while
 * productAdapter.data holds the rows currently shown after the search filter. Each row's chosen
 * state is kept on the ProductBean objects themselves. onCreate must build the views before
 * getProduct runs, because the response handler uses the lateinit views.
 */
package com.quasario.beilei.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quasario.beilei.R
import com.quasario.beilei.bean.ProductBean
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.utils.MyToastUtils
import com.quasario.beilei.utils.ScreenUtils
import com.quasario.beilei.vm.ProductsViewModel
import com.quasario.beilei.weight.indexbar.HeaderRecyclerAndFooterWrapperAdapter
import com.quasario.beilei.weight.indexbar.ViewHolder
import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar
import com.tencent.mmkv.MMKV

class ProductBroadcastDialog(
    context: Context,
    val owner: LifecycleOwner,
    val selectProduct: ProductBean? = null,
    private val callBack: ProductBroadcastInterface
) : Dialog(context, R.style.FullDialog) {
    /**
     * Created in onCreate, so it is only usable once the dialog has been shown.
     */
    lateinit var vm: ProductsViewModel
    /**
     * The unfiltered list; search filters from it and the confirm button reads the selection from
     * it.
     */
    var realProducts: MutableList<ProductBean> = mutableListOf()
    lateinit var rv_product: RecyclerView

    lateinit var indexBar: IndexBar
    lateinit var productAdapter: ProductBroadcastAdapter
    lateinit var tvSideBarHint: TextView
    lateinit var et_search: EditText
    lateinit var mHeaderAdapter: HeaderRecyclerAndFooterWrapperAdapter
    lateinit var manager: LinearLayoutManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_product_full)
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.BottomDialog_Animation)
        val layoutParams: WindowManager.LayoutParams? = window?.attributes
        layoutParams?.width = ScreenUtils.getScreenWidthPx(context)
        // Height leaves out the system bars, e.g. 2400 screen minus 130 navigation minus 80 status
        // gives 2190 px.
        layoutParams?.height = ScreenUtils.getScreenHeightPx(context) -
                ScreenUtils.getNavigationBarHeight(context) -
                ScreenUtils.getStatusBarHeight(context)
        window?.attributes = layoutParams
        setCanceledOnTouchOutside(true)
        vm = ProductsViewModel()
        rv_product = findViewById(R.id.rv_product)
        indexBar = findViewById(R.id.indexBar)
        tvSideBarHint = findViewById(R.id.tvSideBarHint)
        et_search = findViewById(R.id.et_search)
        manager = LinearLayoutManager(context)
        rv_product.layoutManager = manager
        productAdapter = ProductBroadcastAdapter(arrayListOf())
        mHeaderAdapter = object : HeaderRecyclerAndFooterWrapperAdapter(productAdapter) {
            override fun onBindHeaderHolder(holder: ViewHolder, headerPos: Int, layoutId: Int, o: Any?) {
                holder.setText(R.id.tv_contennt, o as String?)
            }
        }
        rv_product.adapter = mHeaderAdapter
        // The index bar reads the adapter's own data list and offsets positions by the header
        // count. It is set up again each time that list is refilled.
        indexBar.setmPressedShowTextView(tvSideBarHint)//设置HintTextView
            .setNeedRealIndex(false)
            .setmLayoutManager(manager)//设置RecyclerView的LayoutManager
            .setmSourceDatas(productAdapter.data)
            .setHeaderViewCount(mHeaderAdapter.headerViewCount)
            .invalidate()
        mHeaderAdapter.notifyDataSetChanged()
        // Keeps a single selection: the tapped row is chosen and every other visible row is
        // cleared. position refers to the filtered list.
        productAdapter.setOnItemClickListener { adapter, view, position ->
            var bankProductId = ""
            for (i in 0 until productAdapter.data.size) {
                if (i == position) {
                    bankProductId = productAdapter.data[i].bankProductId ?: ""
                    productAdapter.data[i].setChoose(true)
                } else {
                    productAdapter.data[i].setChoose(false)
                }
            }
            // Mirrors the choice into the full list by id, which also clears rows hidden by the
            // filter. With a blank id the full list is left unchanged.
            if(bankProductId.isNotBlank()){
                for (i in realProducts.indices){
                    realProducts[i].setChoose(realProducts[i].bankProductId==bankProductId)
                }
            }
            productAdapter.notifyDataSetChanged()
            mHeaderAdapter.notifyDataSetChanged()
        }
        // Confirms the first chosen product in the full list, so a choice hidden by the current
        // filter still counts.
        findViewById<View>(R.id.tv_confirm).setOnClickListener {

            var productBroadcast: ProductBean? = null
            for (i in realProducts.indices) {
                val productBroadcastBean = realProducts[i]
                if (productBroadcastBean.isChoose) {
                    productBroadcast = productBroadcastBean
                    break
                }
            }
            if (productBroadcast == null) {
                MyToastUtils.commonToast("请选择产品")
            } else {
                callBack.onConfirm(productBroadcast)
                dismiss()
            }
        }
        findViewById<View>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Filters on every keystroke, so the list follows the text as it is typed.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                search(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        getProduct()
    }

    /**
     * Keeps products whose name contains the keyword, case-sensitive and in list order. An empty
     * keyword matches everything. A product with a null name gives a null index, which is not -1,
     * so it is kept.
     */
    private fun search(keyword:String){
        val products = mutableListOf<ProductBean>()
        for (i in realProducts.indices){
            val product = realProducts[i]
            if(product.productName?.indexOf(keyword)!=-1){
                products.add(product)
            }
        }
        // Fills the existing list object in place, because the index bar holds that same
        // reference.
        productAdapter.data.clear()
        productAdapter.data.addAll(products)
        productAdapter.notifyDataSetChanged()
        indexBar.setmPressedShowTextView(tvSideBarHint)//设置HintTextView
            .setNeedRealIndex(false)
            .setmLayoutManager(manager)//设置RecyclerView的LayoutManager
            .setmSourceDatas(productAdapter.data)
            .setHeaderViewCount(mHeaderAdapter.headerViewCount)
            .invalidate()
        mHeaderAdapter.notifyDataSetChanged()
    }

    fun getProduct() {
        // Falls back to an empty bank id when none is stored.
        val bankId = MMKV.defaultMMKV()?.decodeString("bankId", "") ?: ""
        vm.products(owner, bankId, object : ResultCallBack<BaseListResponse<ProductBean>>() {
            override fun onSuccess(t: BaseListResponse<ProductBean>) {
                super.onSuccess(t)
                val item = t.data
                // A null or empty response leaves the current list untouched.
                if (!item.isNullOrEmpty()) {
                    // Marks the product passed in to the dialog as chosen, matched by
                    // bankProductId.
                    selectProduct?.let {
                        for (i in item.indices) {
                            if (item[i].bankProductId == it.bankProductId) {
                                item[i].setChoose(true)
                            }
                        }
                    }
                    // Appends to the full list, so each call adds to what is already there.
                    realProducts.addAll(item)
                    productAdapter.data.clear()
                    productAdapter.data.addAll(item)
                    productAdapter.notifyDataSetChanged()
                    indexBar.setmPressedShowTextView(tvSideBarHint)//设置HintTextView
                        .setNeedRealIndex(false)
                        .setmLayoutManager(manager)//设置RecyclerView的LayoutManager
                        .setmSourceDatas(productAdapter.data)
                        .setHeaderViewCount(mHeaderAdapter.headerViewCount)
                        .invalidate()
                    mHeaderAdapter.notifyDataSetChanged()
                }
            }
        })
    }
}
