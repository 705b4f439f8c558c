/*
 * Shows a paged list of notices of one category, chosen by the "type" extra, loading each page
 * through the view model and rendering it with NoticeAdapter. Pull-to-refresh restarts at page 1,
 * load-more works out the next page from the rows already held, and tapping a row opens
 * WebActivity with that row's content. onSuccess clears the list only for page 1, then appends the
 * response rows and turns off further loading once the rows held reach the reported total. A new
 * intent rereads the type, resets paging and the no-more flag, and reloads.
 */
package com.quasario.beilei.view.message

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.bean.message.MessageNoticeBean
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.view.WebActivity
import com.quasario.beilei.vm.message.MessageInfoListViewModel
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.activity_notice.*

class NoticeActivity : BaseTitleActivity() {
    lateinit var vm: MessageInfoListViewModel
    // Sent to the server as "category" and used to pick the title; a value outside 1 to 3 makes no
    // setOnTitle call.
    var type: Int = 0
    // One-based page number sent as "pageNum"; page 1 replaces the list instead of appending to
    // it.
    var page = 1
    // Rows asked for per request, and also the divisor that turns the held row count back into a
    // page number.
    private val pageSize = 15
    lateinit var noticeAdapter: NoticeAdapter
    override fun initView() {
        vm = MessageInfoListViewModel()
        type = intent.getIntExtra("type", 0)
        when (type) {
            1 -> {
                setOnTitle("系统通知")
            }
            2 -> {
                setOnTitle("播报通知")
            }
            3 -> {
                setOnTitle("任务通知")
            }
        }
        rv_notice.layoutManager = LinearLayoutManager(this)
        // The adapter starts empty and is filled by getMessage; it gets the type only here, at
        // creation.
        noticeAdapter = NoticeAdapter(arrayListOf(), type)
        rv_notice.adapter = noticeAdapter
        getMessage()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_notice
    }

    override fun initEvent() {
        refresh.setOnRefreshListener {
            // Going back to page 1 makes onSuccess clear the old rows before adding the fresh
            // ones.
            page = 1
            getMessage()
        }
        refresh.setOnLoadMoreListener {
            // page follows the rows held, so a page that failed to load is asked for again on the
            // next load-more.
            page = noticeAdapter.data.size / pageSize + 1
            getMessage()
        }
        noticeAdapter.setOnItemClickListener { _, _, position ->
            val title = when (type) {
                1 -> {
                    "系统通知"
                }
                2 -> {
                    "播报通知"
                }
                3 -> {
                    "任务通知"
                }
                else -> {
                    ""
                }
            }
            // The tapped position indexes the adapter's current data, and "type" 4 goes to
            // WebActivity with that row's content.
            startActivity(
                Intent(this, WebActivity::class.java).putExtra(
                    "title", title
                ).putExtra(
                    "type", 4
                ).putExtra(
                    "content", noticeAdapter.data[position].content
                )
            )
        }
    }

    private fun getMessage() {
        val map = hashMapOf<String, String>()
        // Stored user_id with a leading "P" removed, so "P123" is sent as "123"; a missing store
        // or value gives an empty string.
        map["userId"] = MMKV.defaultMMKV()?.decodeString("user_id", "")?.removePrefix("P") ?: ""
        map["category"] = type.toString()
        map["pageSize"] = pageSize.toString()
        map["pageNum"] = page.toString()
        vm.messageList(this, map, object : ResultCallBack<BaseListResponse<MessageNoticeBean>>() {
            override fun onSuccess(response: BaseListResponse<MessageNoticeBean>) {
                super.onSuccess(response)
                if (page == 1) {
                    noticeAdapter.data.clear()
                }
                // Only the indicator that is running is stopped; the first load and the load
                // started from a new intent start neither.
                if (refresh.isRefreshing) {
                    refresh.finishRefresh()
                } else if (refresh.isLoading) {
                    refresh.finishLoadMore()
                }
                // Null or empty data adds nothing, but the list is still redrawn.
                if (!response.data.isNullOrEmpty())
                    noticeAdapter.data.addAll(response.data)
                noticeAdapter.notifyDataSetChanged()
                // With a total of 32, two pages hold 30 rows, so loading stays on; the third page
                // brings 32 and loading is turned off.
                if (noticeAdapter.data.size >= response.total) {
                    refresh.setNoMoreData(true)
                }

            }
        })
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        type = intent.getIntExtra("type", 0)
        when (type) {
            1 -> {
                setOnTitle("系统通知")
            }
            2 -> {
                setOnTitle("播报通知")
            }
            3 -> {
                setOnTitle("任务通知")
            }
        }
        page = 1
        // Clears the flag left by an earlier category so load-more works again.
        refresh.setNoMoreData(false)
        getMessage()
    }
}
