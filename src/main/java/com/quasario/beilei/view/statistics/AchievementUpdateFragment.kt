/*
 * Shows a two-column grid that uses AchievementUpdateProductAdapter inside a SmartRefreshLayout,
 * where pull-down and pull-up only close their indicators after 500 ms and load nothing. initEvent
 * relies on initView having run first, because it uses productAdapter, a lateinit field that only
 * initView sets.
 */
package com.quasario.beilei.view.statistics

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class AchievementUpdateFragment(var index: Int = 0) : BaseFragment() {
    lateinit var productAdapter: AchievementUpdateProductAdapter
    var products = mutableListOf<Int>()
    override fun initView() {
        // Each call adds ten more zero entries to products, so the list grows if initView runs
        // again.
        for (i in 1..10) {
            products.add(0)
        }
        requireView().findViewById<RecyclerView>(R.id.rv_product).layoutManager =
            GridLayoutManager(
                context,
                2
            )
        // The adapter starts with an empty list, so the grid has no rows until something fills the
        // adapter's data.
        productAdapter = AchievementUpdateProductAdapter(arrayListOf())
        requireView().findViewById<RecyclerView>(R.id.rv_product).adapter = productAdapter
    }

    override fun initEvent() {
        // A tap changes no item state and only rebinds every visible row.
        productAdapter.setOnItemClickListener(OnItemClickListener { _, view, position ->
            productAdapter.notifyDataSetChanged()
        })

        //下拉刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
            .setOnRefreshListener(object : OnRefreshListener {
                // No data is fetched, and the refresh header closes after a 500 ms delay.
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
                        .finishRefresh(500)
                }
            })

        //上拉加载
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
            .setOnLoadMoreListener(object : OnLoadMoreListener {
                // No data is fetched, and the load-more footer closes after a 500 ms delay.
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
                        .finishLoadMore(500)
                }

            })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_achievement_update
    }
}
