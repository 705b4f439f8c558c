package com.quasario.beilei.weight.indexbar

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * 包着内层 Adapter，在它前面放头部 View（索引栏的列表用它），头部由 onBindHeaderHolder 绑定；
 * 内层的数据变化照样传出来
 */
abstract class HeaderRecyclerAndFooterWrapperAdapter(
    adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The cast lets holders and positions pass straight through to the inner adapter, which still
     * creates its own holders.
     */
    @Suppress("UNCHECKED_CAST")
    private val innerAdapter = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>

    /** 头部：布局 id 和它的数据 */
    private val headers = mutableListOf<Pair<Int, Any?>>()

    val headerViewCount: Int
        get() = headers.size

    init {
        // Inner positions are shifted by the header count. For example, an insert at inner 0 with
        // 2 headers is reported at outer 2.
        innerAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = notifyDataSetChanged()
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) =
                notifyItemRangeChanged(positionStart + headerViewCount, itemCount)
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) =
                notifyItemRangeInserted(positionStart + headerViewCount, itemCount)
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) =
                notifyItemRangeRemoved(positionStart + headerViewCount, itemCount)
        })
    }

    /**
     * headerPos is the outer position, which equals the header's index in headers.
     */
    abstract fun onBindHeaderHolder(holder: ViewHolder, headerPos: Int, layoutId: Int, o: Any?)

    /**
     * Header view types are layout ids, so they must not collide with the inner adapter's view
     * types.
     */
    override fun getItemViewType(position: Int): Int =
        if (position < headerViewCount) headers[position].first
        else innerAdapter.getItemViewType(position - headerViewCount)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (headers.any { it.first == viewType })
            /**
             * A view type matching a header's layout id is inflated here as an indexbar
             * ViewHolder.
             */
            ViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))
        else innerAdapter.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position < headerViewCount) {
            onBindHeaderHolder(holder as ViewHolder, position, headers[position].first, headers[position].second)
        } else {
            innerAdapter.onBindViewHolder(holder, position - headerViewCount)
        }
    }

    override fun getItemCount(): Int = headerViewCount + innerAdapter.itemCount
}
