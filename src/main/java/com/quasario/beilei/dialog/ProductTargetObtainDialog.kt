/*
 * Shows a full-width bottom dialog listing products fetched for bankId. The user can filter the
 * list by name, toggle items and hand the chosen ones back through ProductTaskInterface. onCreate
 * builds the views and adapters, then getProduct loads realProducts and the adapter's list, and
 * search rebuilds the adapter's list from realProducts on each keystroke. Both lists hold the same
 * bean objects, so a toggle made while filtered is still seen by the confirm handler. After every
 * list change the index bar setup is re-applied and both adapters are notified.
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

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.quasario.beilei.R
import com.quasario.beilei.bean.task.ProductTargetObtainBean
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.utils.ScreenUtils
import com.quasario.beilei.vm.task.TaskProductsViewModel
import com.quasario.beilei.weight.indexbar.HeaderRecyclerAndFooterWrapperAdapter
import com.quasario.beilei.weight.indexbar.ViewHolder
import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar

/**
 * bankId is a var, so a caller can change it and call getProduct again to reload the list for
 * another bank.
 */
class ProductTargetObtainDialog(
    context: Context,
    val owner: LifecycleOwner,
    var bankId: String,
    private val callBack: ProductTaskInterface
) :
    Dialog(context, R.style.FullDialog) {

    lateinit var vm: TaskProductsViewModel
    lateinit var rv_product: RecyclerView
    lateinit var indexBar: IndexBar
    lateinit var tvSideBarHint: TextView
    lateinit var et_search: EditText
    lateinit var manager: LinearLayoutManager

    lateinit var productAdapter: ProductTargetObtainAdapter
    lateinit var mHeaderAdapter: HeaderRecyclerAndFooterWrapperAdapter
    /**
     * Unfiltered master list filled only by getProduct; search always filters from it, while
     * productAdapter.data holds just the current matches.
     */
    var realProducts: MutableList<ProductTargetObtainBean> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_product_full)
        window?.setGravity(Gravity.BOTTOM)//底部弹出
        window?.setWindowAnimations(R.style.BottomDialog_Animation)
        val lp = window?.attributes
        if (lp != null) {
            lp.width = ScreenUtils.getScreenWidthPx(context)
        }
        // Height leaves room for the system bars, e.g. a 2340 px screen with a 132 px navigation
        // bar and a 96 px status bar gives 2112 px.
        if (lp != null) {
            lp.height =
                ScreenUtils.getScreenHeightPx(context) - ScreenUtils.getNavigationBarHeight(
                    context
                ) - ScreenUtils.getStatusBarHeight(context)
        }
        window?.attributes = lp

        setCanceledOnTouchOutside(true)

        vm = TaskProductsViewModel()

        rv_product = findViewById(R.id.rv_product)
        indexBar = findViewById(R.id.indexBar)
        tvSideBarHint = findViewById(R.id.tvSideBarHint)
        et_search = findViewById(R.id.et_search)

        //RecyclerView
        manager = LinearLayoutManager(context)
        rv_product.layoutManager = manager
        productAdapter = ProductTargetObtainAdapter(mutableListOf<ProductTargetObtainBean>())
        // Wraps productAdapter so header rows can sit above the items; each header payload is cast
        // to a nullable String and shown as its title.
        mHeaderAdapter = object : HeaderRecyclerAndFooterWrapperAdapter(productAdapter) {
            override fun onBindHeaderHolder(holder: ViewHolder, pos: Int, layoutId: Int, o: Any?) {
                val data = o as String?
                holder.setText(R.id.tvTitle, data)
            }
        }
        rv_product.adapter = mHeaderAdapter

        indexBar.setmPressedShowTextView(tvSideBarHint)//设置HintTextView
            .setNeedRealIndex(false)//设置是否需要真实的索引
            .setmLayoutManager(manager)//设置RecyclerView的LayoutManager
        // This index bar setup is repeated in search and getProduct after each list replacement;
        // here it runs on the still-empty list.
        indexBar.setmSourceDatas(productAdapter.data)//设置数据
            .setHeaderViewCount(mHeaderAdapter.headerViewCount).invalidate()

        mHeaderAdapter.notifyDataSetChanged()

        productAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                // i indexes productAdapter.data, which may be the filtered subset; the bean is
                // shared with realProducts, so flipping isChoose here also marks the master entry.
                val product = productAdapter.data[i]
                product.isChoose = !product.isChoose
                productAdapter.data[i] = product
                productAdapter.notifyDataSetChanged()
                mHeaderAdapter.notifyDataSetChanged()
            }
        })

        findViewById<View>(R.id.tv_confirm).setOnClickListener {
            val selectedProducts: MutableList<ProductTargetObtainBean> = ArrayList()
            // The unfiltered list is scanned, so a chosen item hidden by the search is still
            // passed to onConfirm.
            for (i in 0 until realProducts.size) {
                if (realProducts[i].isChoose) {
                    selectedProducts.add(realProducts[i])
                }
            }
            callBack.onConfirm(selectedProducts)
            dismiss()
        }

        findViewById<View>(R.id.iv_close).setOnClickListener {
            dismiss()
        }

        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs on every change, deletions included; an empty keyword matches every name
                // because indexOf("") returns 0, so clearing the box restores the full list.
                search(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        // Called last because onSuccess uses indexBar, manager and both adapters, which are
        // lateinit and throw if read before they are assigned above.
        getProduct()
    }

    private fun search(keyword: String) {
        var searchResultProducts: MutableList<ProductTargetObtainBean> = mutableListOf()
        for (i in 0 until realProducts.size) {
            val product = realProducts[i]
            // Case-sensitive substring test, and products with a null taskName are always kept;
            // e.g. keyword "an" in "Loan A" gives indexOf 2 and stays, while "AN" gives -1 and is
            // dropped.
            if (product.taskName == null || product.taskName!!.indexOf(keyword) != -1) {
                searchResultProducts.add(product)
            }
        }

        // The adapter's own list is refilled in place, so the same list object already given to
        // setmSourceDatas is reused.
        productAdapter.data.clear()
        productAdapter.data.addAll(searchResultProducts)
        productAdapter.notifyDataSetChanged()

        indexBar.setmPressedShowTextView(tvSideBarHint)//设置HintTextView
            .setNeedRealIndex(false)//设置是否需要真实的索引
            .setmLayoutManager(manager)//设置RecyclerView的LayoutManager
        indexBar.setmSourceDatas(productAdapter.data)//设置数据
            .setHeaderViewCount(mHeaderAdapter.headerViewCount).invalidate()

        mHeaderAdapter.notifyDataSetChanged()
    }

    fun getProduct() {
        vm.products(owner, bankId, object : ResultCallBack<BaseListResponse<ProductTargetObtainBean>>() {
            override fun onSuccess(t: BaseListResponse<ProductTargetObtainBean>) {
                super.onSuccess(t)
                // A null or empty response returns early, leaving any previously loaded products
                // and their selections in place.
                if (t.data == null || t.data.isEmpty()) return

                // Both lists receive the same bean objects, so later toggles are shared; the
                // adapter shows the full list whatever text is in the search box.
                realProducts.clear()
                realProducts.addAll(t.data)

                productAdapter.data.clear()
                productAdapter.data.addAll(t.data)
                productAdapter.notifyDataSetChanged()

                indexBar.setmPressedShowTextView(tvSideBarHint)//设置HintTextView
                    .setNeedRealIndex(false)//设置是否需要真实的索引
                    .setmLayoutManager(manager)//设置RecyclerView的LayoutManager
                indexBar.setmSourceDatas(productAdapter.data)//设置数据
                    .setHeaderViewCount(mHeaderAdapter.headerViewCount).invalidate()

                mHeaderAdapter.notifyDataSetChanged()
            }
        })
    }

}
