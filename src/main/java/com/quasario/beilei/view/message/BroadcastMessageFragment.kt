/*
 * Shows a paged list of XKRemind items fetched through XKRemindViewModel. initView builds the list
 * and requests page 1. Pull-to-refresh reloads page 1, and load-more asks for the next page; both
 * go through getRemind. Its callback closes whichever indicator is active, then replaces the list
 * on page 1 or appends on later pages. page is shared state: the handlers set it before each
 * request, and the callback reads it to decide whether to clear.
 */
package com.quasario.beilei.view.message

import androidx.recyclerview.widget.LinearLayoutManager

import com.quasario.beilei.R
import com.quasario.beilei.base.BaseFragment
import com.quasario.beilei.bean.message.XKRemind
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.vm.message.XKRemindViewModel
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.fragment_broadcast_message.*

class BroadcastMessageFragment : BaseFragment() {
    lateinit var vm: XKRemindViewModel
    lateinit var broadcastMessageAdapter: BroadcastMessageAdapter
    private var page = 1
    private val pageSize = 15
    override fun getLayoutId(): Int {
        return R.layout.fragment_broadcast_message
    }

    override fun initView() {
        vm = XKRemindViewModel()
        rv_broadcast_message.layoutManager = LinearLayoutManager(context)
        broadcastMessageAdapter = BroadcastMessageAdapter(arrayListOf())
        rv_broadcast_message.adapter = broadcastMessageAdapter
        broadcastMessageAdapter.notifyDataSetChanged()
        page = 1
        getRemind()
    }

    override fun initEvent() {
        refresh.setOnRefreshListener {
            page = 1
            getRemind()
        }
        refresh.setOnLoadMoreListener {
            // The next page comes from the loaded count. With 30 items, 30/15 + 1 = 3. A partial
            // page of 20 items gives 20/15 + 1 = 2, so page 2 is requested again.
            page = broadcastMessageAdapter.data.size / pageSize + 1
            getRemind()
        }
    }


    private fun getRemind() {
        val params = HashMap<String, String>()
        // A leading P, if present, is removed from the stored user_id. A missing MMKV instance or
        // key sends an empty string.
        params["userId"] = MMKV.defaultMMKV()?.decodeString("user_id", "")?.removePrefix("P") ?: ""
        params["pageNum"] = page.toString()
        params["pageSize"] = pageSize.toString()
        vm.xkRemind(
            this,
            params,
            object : ResultCallBack<BaseListResponse<XKRemind>>() {
                override fun onSuccess(t: BaseListResponse<XKRemind>) {
                    super.onSuccess(t)
                    if (refresh.isLoading) {
                        refresh.finishLoadMore()
                    }
                    if (refresh.isRefreshing) {
                        refresh.finishRefresh()
                    }
                    val list = t.data
                    // A null or empty page leaves the list untouched, so a refresh that returns
                    // nothing keeps the old items shown.
                    if (!list.isNullOrEmpty()) {
                        if (page == 1) broadcastMessageAdapter.data.clear()
                        broadcastMessageAdapter.data.addAll(list)
                        broadcastMessageAdapter.notifyDataSetChanged()
                        // Load-more is turned off once the adapter holds at least the server's
                        // total.
                        if (broadcastMessageAdapter.data.size >= t.total) {
                            refresh.setNoMoreData(true)
                        }
                    }
                }

                override fun onErr(msg: String?) {
                    super.onErr(msg)
                    // On error, only the indicators are closed, and page keeps the value set for
                    // the failed request.
                    if (refresh.isLoading) {
                        refresh.finishLoadMore()
                    }
                    if (refresh.isRefreshing) {
                        refresh.finishRefresh()
                    }
                }
            })
    }


}
