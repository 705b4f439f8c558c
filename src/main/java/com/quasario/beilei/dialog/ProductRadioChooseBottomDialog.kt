/*
 * Shows a bottom-anchored, near full-screen dialog that loads a bank's products through
 * TaskProductsViewModel, lists them beside an IndexBar, lets the user filter them by name and pick
 * exactly one, and passes that product to ProductRadioChooseInterface.onConfirm. realProducts
 * keeps the server list, while the adapter's data holds the current filtered view of the same bean
 * objects, so both share each bean's isChoose flag. onCreate must run first because it sets every
 * lateinit view, the adapter and the view model before getProduct is called. Whenever the list
 * changes, the adapter, the IndexBar source and the header wrapper are refreshed in that order.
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
import com.quasario.beilei.bean.task.ProductTargetObtainBean
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.utils.ScreenUtils
import com.quasario.beilei.vm.task.TaskProductsViewModel
import com.quasario.beilei.weight.indexbar.HeaderRecyclerAndFooterWrapperAdapter
import com.quasario.beilei.weight.indexbar.ViewHolder
import com.hjq.toast.ToastUtils
import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar

class ProductRadioChooseBottomDialog(
    context: Context,
    val owner: LifecycleOwner,
    var bankId: String,
    private val callBack: ProductRadioChooseInterface,
) : Dialog(context, R.style.FullDialog) {

    lateinit var vm: TaskProductsViewModel
    lateinit var rv_product: RecyclerView
    lateinit var manager: LinearLayoutManager
    lateinit var productAdapter: ProductRadioChooseAdapter
    lateinit var mHeaderAdapter: HeaderRecyclerAndFooterWrapperAdapter
    lateinit var indexBar: IndexBar
    lateinit var et_search: EditText
    lateinit var tvSideBarHint: TextView
    /**
     * Holds the unfiltered list from the last non-empty response. search() always filters from
     * this list, never from the adapter's already narrowed data.
     */
    var realProducts: MutableList<ProductTargetObtainBean> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_product_full)
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.BottomDialog_Animation)
        window?.attributes?.run {
            width = ScreenUtils.getScreenWidthPx(context)
            // Height is screen height minus the navigation bar and the status bar, for example
            // 2400 - 132 - 72 = 2196 px, so the dialog fills the space between the system bars.
            height = ScreenUtils.getScreenHeightPx(context) - ScreenUtils.getNavigationBarHeight(context) - ScreenUtils.getStatusBarHeight(context)
        }
        // Assigning the attributes back is what makes the window apply the width and height
        // changed above.
        window?.attributes = window?.attributes
        // 设置点击外部可取消
        setCanceledOnTouchOutside(true)

        vm = TaskProductsViewModel()
        rv_product = findViewById(R.id.rv_product)
        indexBar = findViewById(R.id.indexBar)
        tvSideBarHint = findViewById(R.id.tvSideBarHint)
        et_search = findViewById(R.id.et_search)
        manager = LinearLayoutManager(context)
        rv_product.layoutManager = manager
        productAdapter = ProductRadioChooseAdapter(mutableListOf())
        mHeaderAdapter = object : HeaderRecyclerAndFooterWrapperAdapter(productAdapter) {
            override fun onBindHeaderHolder(holder: ViewHolder, headerPos: Int, layoutId: Int, o: Any?) {
                holder.setText(R.id.tvTitle, o as String?)
            }

        }
        rv_product.adapter = mHeaderAdapter

        indexBar.setmPressedShowTextView(tvSideBarHint) //设置HintTextView
            .setNeedRealIndex(false) //不需要真实的索引
            .setmLayoutManager(manager) //设置RecyclerView的LayoutManager
        // The index bar is handed the adapter's own list, which is still empty here, so this only
        // wires it up until getProduct fills it.
        indexBar.setmSourceDatas(productAdapter.data)//设置数据
            .setHeaderViewCount(mHeaderAdapter.headerViewCount)
            .invalidate()
        mHeaderAdapter.notifyDataSetChanged()

        // Single choice: first every loaded product is unchecked, including ones hidden by the
        // current filter, then only the clicked visible row is checked. Because the filtered list
        // holds the same objects as realProducts, picking a row also clears an earlier choice that
        // the filter now hides.
        productAdapter.setOnItemClickListener { _, _, position ->
            realProducts.forEach { it.isChoose = false }
            (0 until productAdapter.data.size).forEach { i ->
                productAdapter.data[i].isChoose = (position == i)
            }
            productAdapter.notifyDataSetChanged()
            mHeaderAdapter.notifyDataSetChanged()
        }

        // Only visible rows are scanned. If the chosen product is filtered out, productBean stays
        // null, a toast is shown and the dialog stays open.
        findViewById<View>(R.id.confirmBtn).setOnClickListener {
            var productBean: ProductTargetObtainBean? = null
            for (i in 0 until productAdapter.data.size) {
                if (productAdapter.data[i].isChoose) {
                    productBean = productAdapter.data[i]
                }
            }
            if (productBean == null) {
                ToastUtils.show("请选择产品")
                return@setOnClickListener
            }

            callBack.onConfirm(productBean)
            dismiss()
        }

        findViewById<View>(R.id.iv_close).setOnClickListener {
            dismiss()
        }

        // The list is filtered on every text change. The other two callbacks do nothing.
        et_search.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                search(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        getProduct()
    }

    // 搜索
    private fun search(str: String) {
        // Uses a case-sensitive substring match on taskName. Products with no taskName always
        // pass, and the result keeps the order of realProducts.
        val list = mutableListOf<ProductTargetObtainBean>()
        (0 until realProducts.size).forEach { i ->
            val bean = realProducts[i]
            val taskName = bean.taskName
            if (taskName == null || taskName.contains(str)) {
                list.add(bean)
            }
        }

        // The adapter's list is cleared and refilled in place rather than replaced, and then given
        // to the index bar again so its letters match the filtered rows.
        productAdapter.data.clear()
        productAdapter.data.addAll(list)
        productAdapter.notifyDataSetChanged()

        indexBar.setmPressedShowTextView(tvSideBarHint) //设置HintTextView
            .setNeedRealIndex(false) //不需要真实的索引
            .setmLayoutManager(manager) //设置RecyclerView的LayoutManager
        indexBar.setmSourceDatas(productAdapter.data)//设置数据
            .setHeaderViewCount(mHeaderAdapter.headerViewCount)
            .invalidate()
        mHeaderAdapter.notifyDataSetChanged()
    }

    // 获取产品
    fun getProduct() {
        vm.products(owner, bankId, object : ResultCallBack<BaseListResponse<ProductTargetObtainBean>>() {
            override fun onSuccess(t: BaseListResponse<ProductTargetObtainBean>) {
                super.onSuccess(t)

                // A null or empty response leaves realProducts and the shown list unchanged.
                if (t.data.isNullOrEmpty()) {
                    return
                }

                // Both lists receive the same bean objects, which lets a choice made in a filtered
                // view also show in realProducts. Text already in the search field is not
                // reapplied here.
                realProducts.clear()
                realProducts.addAll(t.data)
                productAdapter.data.clear()
                productAdapter.data.addAll(t.data)
                productAdapter.notifyDataSetChanged()
                indexBar.setmPressedShowTextView(tvSideBarHint) //设置HintTextView
                    .setNeedRealIndex(false) //不需要真实的索引
                    .setmLayoutManager(manager) //设置RecyclerView的LayoutManager
                indexBar.setmSourceDatas(productAdapter.data)//设置数据
                    .setHeaderViewCount(mHeaderAdapter.headerViewCount)
                    .invalidate()
                mHeaderAdapter.notifyDataSetChanged()
            }
        })
    }
}
