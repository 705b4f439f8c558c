/*
 * Shows a two-column grid whose state is a list of 0/1 flags, toggled by tapping, inside a
 * pull-to-refresh layout. initView creates the adapter and fills products with ten zeros.
 * initEvent attaches the click listener to that adapter, so it needs initView to have run first.
 * Refresh and load-more only end their animations after 500 ms.
 */
package com.quasario.beilei.view.broadcast

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

/**
 * One page of the broadcast pager; index is the tab position it was created for (0 when the
 * system recreates the page).
 */
class AchievementBroadcastFragment(var index: Int = 0) : BaseFragment() {

    /**
     * One 0/1 flag per grid cell; initView appends ten zeros, so a second initView on the same
     * instance would give twenty.
     */
    var products:MutableList<Int> = mutableListOf()
    var productAdapter: AchievementBroadcastProductAdapter?=null

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.rv_product).layoutManager =
            GridLayoutManager(context, 2)
        productAdapter= AchievementBroadcastProductAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_product).adapter=productAdapter

        for (i in 1..10){
            products.add(0)
        }
        productAdapter?.data = products
        productAdapter?.notifyDataSetChanged()
    }

    override fun initEvent() {
        productAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Toggle: 1 becomes 0 and any other value becomes 1, so a cell at 0 turns to 1 on
                // the first tap and back to 0 on the next.
                var select=1
                if(products[position]==1){
                    select=0
                }
                products[position]=select
                // Both products and the adapter's data are written, so the two agree whether or
                // not the adapter holds the same list object.
                productAdapter?.data?.set(position,select)
                // Rebinds every cell, not just the tapped one.
                productAdapter?.notifyDataSetChanged()

                // Each tap marks the layout as having no more data, so later load-more pulls show
                // that state.
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setNoMoreData(true)
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener {
            // Ends the refresh after a 500 ms delay; no data is reloaded.
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh(500)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore(500)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_achievement_broadcast
    }
}
