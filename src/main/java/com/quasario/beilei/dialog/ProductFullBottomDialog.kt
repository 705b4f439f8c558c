/*
 * Shows a bottom-anchored dialog, nearly full screen in height, that lists a bank's products with
 * an index bar for jumping through them. The user toggles products and confirms, and the checked
 * ones go to the callback. One mutable list, datas, is shared by the product adapter, the header
 * wrapper and the index bar. Loading and toggling therefore change that list in place and then
 * refresh the views. The products request starts in onCreate with the bankId read from MMKV, so
 * the list stays empty until it answers.
 */
package com.quasario.beilei.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.quasario.beilei.R
import com.quasario.beilei.bean.ProductBean
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.utils.ScreenUtils
import com.quasario.beilei.vm.ProductsViewModel
import com.quasario.beilei.weight.indexbar.HeaderRecyclerAndFooterWrapperAdapter
import com.quasario.beilei.weight.indexbar.ViewHolder
import com.hjq.toast.ToastUtils
import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar
import com.tencent.mmkv.MMKV

/**
 * owner is the lifecycle owner for the products request, and callBack receives the confirmed
 * selection.
 */
class ProductFullBottomDialog(context: Context, val owner: LifecycleOwner, private val callBack: ProductCheckChooseInterface) : Dialog(context, R.style.FullDialog) {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_product_full)
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.BottomDialog_Animation)
        val params = window?.attributes //获取对话框当前的参数值

        params?.width =ScreenUtils.getScreenWidthPx(context)
        // The height is the screen height minus the navigation and status bar heights: a 2340 px
        // screen with a 126 px navigation bar and a 72 px status bar gives 2340 - 126 - 72 = 2142
        // px.
        params?.height =
            ScreenUtils.getScreenHeightPx(context) - ScreenUtils.getNavigationBarHeight(context) - ScreenUtils.getStatusBarHeight(
                context
            )
        window?.setAttributes(params)
        setCanceledOnTouchOutside(true)
        val recyclerView = findViewById<RecyclerView>(R.id.rv_product)
        val IndexBar = findViewById<IndexBar>(R.id.indexBar)
        val SliderIndex = findViewById<TextView>(R.id.sliderIndex)
        val manager1 = LinearLayoutManager(context)
        //设置RecyclerView的布局方式为竖向的LinearLayout
        recyclerView.layoutManager = manager1
        val datas: MutableList<ProductBean> = ArrayList()
        val productAdapter = ProductFullAdapter(datas)
        // The wrapper adds index headers around productAdapter, and each header shows its bound
        // object, cast to String, in tvName.
        val mAdapter: HeaderRecyclerAndFooterWrapperAdapter = object : HeaderRecyclerAndFooterWrapperAdapter(productAdapter) {
            override fun onBindHeaderHolder(holder: ViewHolder, headerPos: Int, layoutId: Int, o: Any?) {
                holder.setText(R.id.tvName, o as String?)
            }
        }
        recyclerView.adapter = mAdapter


        // Pressing the bar shows the touched index text in SliderIndex and uses manager1 to move
        // the list.
        IndexBar.setmPressedShowTextView(SliderIndex) //设置HintTextView
            .setNeedRealIndex(false) //设置不需要真实的索引
            .setmLayoutManager(manager1) //设置RecyclerView的LayoutManager
        // The index bar gets the same datas instance the adapter holds, together with the
        // wrapper's header view count.
        IndexBar.setmSourceDatas(datas)
            .setHeaderViewCount(mAdapter.headerViewCount)
            .invalidate()
        mAdapter.notifyDataSetChanged()
        // The bank's products are loaded into datas, the list the adapter and index bar already hold.
        ProductsViewModel().products(owner, MMKV.defaultMMKV()?.decodeString("bankId", "") ?: "", object : ResultCallBack<BaseListResponse<ProductBean>>() {
            override fun onSuccess(t: BaseListResponse<ProductBean>) {
                super.onSuccess(t)
                // A null data field adds nothing, so the list stays as it was.
                datas.addAll(t.data ?: emptyList())
                // The index bar is handed the grown list again and redrawn before the wrapper
                // rebinds.
                IndexBar.setmSourceDatas(datas).invalidate()
                mAdapter.notifyDataSetChanged()
            }
        })

        productAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The bean is the shared object, so flipping isChoose marks it in datas and in the
                // adapter's list, and the writes back only store that same object again.
                val bean = datas[position]
                bean.isChoose = !bean.isChoose
                datas[position] = bean
                productAdapter.datas[position] = bean
                // Both adapters are refreshed so the check icon of the toggled row is redrawn.
                productAdapter.notifyDataSetChanged()
                mAdapter.notifyDataSetChanged()
            }
        })

        findViewById<View>(R.id.tv_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Checked products are collected in list order.
                val list = ArrayList<ProductBean>()
                for (i in datas.indices) {
                    if (datas[i].isChoose) {
                        list.add(datas[i])
                    }
                }
                // With nothing checked, a toast asks the user to choose a product and the dialog
                // stays open.
                if (list.size == 0) {
                    ToastUtils.show("请选择产品")
                    return
                }
                // The selection is delivered before the dialog closes.
                callBack.onConfirm(list)
                dismiss()
            }
        })

        findViewById<View>(R.id.iv_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
    }

}
