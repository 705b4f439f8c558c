/*
 * Shows a paged list of target rows, each holding products whose target numbers can be edited and
 * which the user can collect or un-collect. initView builds the adapter, loads page 1 and
 * subscribes to the collect, collect_cancel and change_bank bus events; initEvent wires
 * pull-to-refresh, load-more and the expand button. A successful collect request only posts a bus
 * event, and the bus observers are what flip isMeCollect in the shown rows, so anything posting
 * the same event key updates this list too. Edits stay in isEdit and tempNum until
 * saveTargetObtain sends them and copies tempNum into targetNum. Every load goes through
 * getTargetObtainList, which reads page, pageSize and selectProducts, so those must be set before
 * it is called.
 */
package com.quasario.beilei.view.task

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseFragment
import com.quasario.beilei.bean.task.ParamTargetObtain
import com.quasario.beilei.bean.task.ProductTargetObtainBean
import com.quasario.beilei.bean.task.TaskTargetObtainBean
import com.quasario.beilei.dialog.ProductTargetObtainDialog
import com.quasario.beilei.dialog.ProductTaskInterface
import com.quasario.beilei.dialog.TargetObtainInterface
import com.quasario.beilei.dialog.TargetObtainSaveDialog
import com.quasario.beilei.http.back.DialogCallback
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.http.result.BaseResponse
import com.quasario.beilei.impl.OnItemClickListener
import com.quasario.beilei.utils.MyToastUtils
import com.quasario.beilei.vm.CollectViewModel
import com.quasario.beilei.vm.task.TaskTargetObtainViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.tencent.mmkv.MMKV

/**
 * 目标获客
 */
class TargetObtainFragment : BaseFragment() {

    lateinit var vm: TaskTargetObtainViewModel

    private lateinit var vmCollect: CollectViewModel

    private lateinit var memberAdapter: TargetObtainAdapter
    /**
     * Product filter sent with every list request; empty means no filter, and it is cleared on a
     * bank change.
     */
    var selectProducts = mutableListOf<ProductTargetObtainBean>()

    /**
     * Number of the next page to request; 1 makes the result replace the list instead of appending
     * to it.
     */
    var page = 1
    private val pageSize = 20

    override fun getLayoutId() = R.layout.fragment_target_obtain

    override fun initView() {
        vm = TaskTargetObtainViewModel()
        vmCollect = CollectViewModel()

        requireView().findViewById<RecyclerView>(R.id.rv_task).layoutManager =
            LinearLayoutManager(context)
        // The listener gets the row index and the index of the product inside that row's taskList,
        // and toggles that product's collected state.
        memberAdapter = TargetObtainAdapter(mutableListOf(), object : OnItemClickListener {
            override fun onClick(pos1: Int, pos2: Int) {
                // Read on every click, so a change to the stored flag applies without reloading; a
                // missing or blank value counts as "0".
                val userType = MMKV.defaultMMKV()?.decodeString("is_teacher", "0") ?: "0"
                if (userType.ifBlank { "0" } == "1") {
                    // 教师没有操作
                    return
                }
                // Null only when the row has no task list; an out-of-range pos2 is not guarded
                // here.
                val bean = memberAdapter.data[pos1].taskList?.get(pos2)
                if (bean != null) {
                    // A null or blank flag is treated as "0", so products the server never marked
                    // start as not collected.
                    val isCollect = if (bean.isMeCollect.isNullOrBlank()) "0" else bean.isMeCollect
                    if (isCollect == "0") {
                        // 收藏
                        collect(pos1, pos2)
                    } else {
                        // 取消收藏
                        collectCancel(pos1, pos2)
                    }
                }
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rv_task).adapter =
            memberAdapter
        // The first load always starts from page 1 so the adapter's empty list is replaced, not
        // appended to.
        page = 1
        getTargetObtainList()
        // 刷新数据
        LiveEventBus
            .get("collect", String::class.java)
            .observe(this, object : Observer<String> {
                // Observers are bound to the fragment's lifecycle, so they stop once it is
                // destroyed. The inner break stops at the first product with the posted id in a
                // row, but the outer loop carries on, so every row holding that product is marked
                // collected; index keeps the last matched row, which is the row redrawn.
                override fun onChanged(t: String?) {
                    // A blank id cannot match a product, so nothing is changed.
                    if (t.isNullOrBlank()) {
                        return
                    }
                    var index = -1
                    for (i in memberAdapter.data.indices) {
                        val obj = memberAdapter.data[i]
                        if (!obj.taskList.isNullOrEmpty()) {
                            for (j in obj.taskList!!.indices) {
                                val data = obj.taskList!![j]
                                if (data.bankProductId == t) {
                                    data.isMeCollect = "1"
                                    obj.taskList!![j] = data
                                    index = i
                                    break
                                }
                            }
                        }
                        memberAdapter.data[i] = obj
                        if (index > -1) {
                            memberAdapter.notifyItemChanged(index)
                        }
                    }
                }
            })

        // 刷新数据
        LiveEventBus
            .get("collect_cancel", String::class.java)
            .observe(this, object : Observer<String> {
                // Mirror of the collect observer: same search over every row, but it sets the flag
                // back to "0".
                override fun onChanged(t: String?) {
                    if (t.isNullOrBlank()) {
                        return
                    }

                    var index = -1
                    for (i in memberAdapter.data.indices) {
                        val obj = memberAdapter.data[i]
                        if (!obj.taskList.isNullOrEmpty()) {
                            for (j in obj.taskList!!.indices) {
                                val data = obj.taskList!![j]
                                if (data.bankProductId == t) {
                                    data.isMeCollect = "0"
                                    obj.taskList!![j] = data
                                    index = i
                                    break
                                }
                            }
                        }
                        memberAdapter.data[i] = obj
                        if (index > -1) {
                            memberAdapter.notifyItemChanged(index)
                        }
                    }
                }
            })


        // 切换银行监听
        LiveEventBus
            .get("change_bank", String::class.java)
            .observe(this, object : Observer<String> {
                // The posted value is not used; any bank change drops the product filter and
                // reloads from page 1.
                override fun onChanged(t: String?) {
                    selectProducts.clear()
                    page = 1
                    getTargetObtainList()
                }
            })
    }

    private fun collect(pos1: Int, pos2: Int) {
        // The id is read before the request, from the row and product indexes given at click time.
        val bankProductId = memberAdapter.data[pos1].taskList?.get(pos2)?.bankProductId ?: ""
        // The server's msg is toasted only when non-blank; the row itself changes only when the
        // collect observer handles the posted event.
        vmCollect.collect(this, bankProductId, object : DialogCallback<BaseResponse>(requireContext()){
            override fun onSuccess(t: BaseResponse) {
                super.onSuccess(t)
                if (!t.msg.isNullOrBlank()) {
                    MyToastUtils.commonToast(t.msg.toString())
                }
                // The id captured before the request is posted, so the observer finds the row by
                // id even if the list was reloaded meanwhile.
                LiveEventBus.get<String>("collect").post(
                    bankProductId
                )
            }
        })
    }

    private fun collectCancel(pos1: Int, pos2: Int) {
        // Same flow as collect: the id is taken before the request and the row changes only
        // through the collect_cancel observer.
        val bankProductId = memberAdapter.data[pos1].taskList?.get(pos2)?.bankProductId ?: ""
        vmCollect.collectCancel(this, bankProductId,
            object : DialogCallback<BaseResponse>(requireContext()) {
                override fun onSuccess(t: BaseResponse) {
                    super.onSuccess(t)
                    if (!t.msg.isNullOrBlank()) {
                        MyToastUtils.commonToast(t.msg.toString())
                    }
                    LiveEventBus.get<String>("collect_cancel").post(
                        bankProductId
                    )
                }
            }
        )
    }

    override fun initEvent() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).run {
            setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    page = 1
                    getTargetObtainList()
                    // The refresh indicator closes after 500 ms whatever the request's outcome, as
                    // the call does not wait for the response.
                    refreshLayout.finishRefresh(500)
                }
            })

            setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // The page follows the rows held, so a page that fails to load is asked for
                    // again on the next load-more.
                    page = memberAdapter.data.size / pageSize + 1
                    // Worked example: 40 rows held gives 40 / 20 + 1 = 3; after a short page
                    // leaves 30 rows it gives 2 again, so that page is fetched anew and appended.
                    getTargetObtainList()
                    refreshLayout.finishLoadMore(500)
                }
            })
        }

        // Only taps on tv_handle reach the child click listener below; the button collapses an
        // open row or expands a closed one.
        memberAdapter.addChildClickViewIds(R.id.tv_handle)
        memberAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                i: Int,
            ) {
                when (view.id) {
                    R.id.tv_handle -> {
                        val temp = memberAdapter.data[i]
                        val isShow = temp.isShow
                        // An open row is being collapsed; if any of its products has an unsaved
                        // edit, the user must choose between saving and discarding first.
                        if (isShow) {
                            // 判断是否有编辑的数据， 编辑的时候提示 保存，取消，关闭
                            if (!temp.taskList.isNullOrEmpty()) {
                                var total = 0
                                for (j in temp.taskList!!.indices) {
                                    if (temp.taskList!![j].isEdit) {
                                        total++
                                    }
                                }
                                if (total > 0) {
                                    TargetObtainSaveDialog(
                                        requireContext(),
                                        object : TargetObtainInterface {
                                            override fun confirm() {
                                                // Saves the first row flagged isShow, which is this
                                                // row as long as it is the only one open.
                                                saveTargetObtain()
                                            }

                                            // Discarding resets every product's tempNum to the
                                            // stored targetNum, so edited values are lost and the
                                            // row closes.
                                            override fun cancel() {
                                                for (j in temp.taskList!!.indices) {
                                                    val item = temp.taskList!![j]
                                                    item.isEdit = false
                                                    item.tempNum = item.targetNum
                                                    temp.taskList!![j] = item
                                                }
                                                temp.isShow = false
                                                memberAdapter.data[i] = temp
                                                memberAdapter.notifyItemChanged(i)
                                            }
                                        }
                                    ).show()
                                } else {
                                    temp.isShow = false
                                    memberAdapter.data[i] = temp
                                    memberAdapter.notifyItemChanged(i)
                                }
                            } else {
                                temp.isShow = false
                                memberAdapter.data[i] = temp
                                memberAdapter.notifyItemChanged(i)
                            }
                        } else {
                            // Opening this row also closes any other open row and throws away that
                            // row's unsaved edits.
                            showPosition(i)
                        }
                    }
                }
            }

        })
    }

    /**
     * Sets isShow on the row at pos and clears it on every other row; rows that were open also
     * have each edited product reset to targetNum. The whole list is redrawn, since any number of
     * rows may have changed.
     */
    fun showPosition(pos: Int) {
        for (i in memberAdapter.data.indices) {
            val data = memberAdapter.data[i]
            if (i == pos) {
                data.isShow = true
            } else {
                if (data.isShow) {
                    data.isShow = false
                    if (!data.taskList.isNullOrEmpty()) {
                        for (j in data.taskList!!.indices) {
                            val item = data.taskList!![j]
                            if (item.isEdit) {
                                item.isEdit = false
                                item.tempNum = item.targetNum
                            }
                            data.taskList!![j] = item
                        }
                    }
                }
            }
            memberAdapter.members[i] = data
        }
        memberAdapter.notifyDataSetChanged()
    }

    private fun getTargetObtainList() {
        val params = HashMap<String, String>()
        // The stored user id is sent with a leading "P" removed, so "P123" is sent as "123"; a
        // missing value is sent as an empty string.
        params["userId"] = MMKV.defaultMMKV()?.decodeString("user_id", "")?.removePrefix("P") ?: ""
        params["bankId"] = MMKV.defaultMMKV()?.decodeString("bankId", "") ?: ""
        params["pageNum"] = page.toString()
        params["pageSize"] = pageSize.toString()

        // Products without a bankProductId are skipped, so the filter can hold fewer ids than
        // selectProducts has entries.
        val productIds = mutableListOf<String>()
        for (i in selectProducts.indices) {
            selectProducts[i].bankProductId?.let {
                productIds.add(it)
            }
        }
        vm.targetObtainList(
            this, params, productIds,
            object : ResultCallBack<BaseListResponse<TaskTargetObtainBean>>() {
                override fun onSuccess(t: BaseListResponse<TaskTargetObtainBean>) {
                    super.onSuccess(t)
                    // Page 1 replaces the list; later pages append to it, so page must be set
                    // before the call.
                    if (page == 1) {
                        memberAdapter.data.clear()
                    }
                    if (!t.data.isNullOrEmpty()) {
                        memberAdapter.data.addAll(t.data!!)
                    }
                    memberAdapter.notifyDataSetChanged()

                    // Worked example: total 45 with pageSize 20 needs three loads; after the third
                    // the list holds 45 rows, so load-more is switched off, and a later refresh
                    // switches it back on.
                    if (memberAdapter.data.size >= t.total) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
                            .setNoMoreData(true)
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
                            .setNoMoreData(false)
                    }
                }
            })
    }

    /**
     * 保存展开项中编辑过的目标数
     */
    fun saveTargetObtain() {
        // Finds the first open row, collects only its edited products with tempNum as the new
        // target, and sends them as a list with one entry for that row's userId.
        if (memberAdapter.members.isNullOrEmpty()) {
            return
        }
        var position = -1
        for (i in memberAdapter.members.indices) {
            if (memberAdapter.members[i].isShow) {
                position = i
                break
            }
        }

        // With no open row there is nothing to save and no request is sent.
        if (position == -1) return

        val list = mutableListOf<ParamTargetObtain>()
        val obtain = ParamTargetObtain()
        val taskList = mutableListOf<ParamTargetObtain.Task>()
        val temp = memberAdapter.members[position]
        // Products without isEdit are left out, so unchanged targets are not resent.
        for (i in temp.taskList!!.indices) {
            val item = temp.taskList!![i]
            if (item.isEdit) {
                val task = ParamTargetObtain.Task()
                task.bankProductId = item.bankProductId
                task.targetNum = item.tempNum
                taskList.add(task)
            }
        }

        obtain.userId = temp.userId
        obtain.taskList = taskList
        list.add(obtain)

        vm.saveTargetObtain(
            this, list,
            object : DialogCallback<BaseResponse>(requireContext()) {
                override fun onSuccess(t: BaseResponse) {
                    super.onSuccess(t)
                    if (!t.msg.isNullOrBlank()) {
                        MyToastUtils.commonToast(t.msg.toString())
                    }
                    // Only after the server accepts the save is tempNum copied into targetNum; a
                    // failed request leaves the edits pending in the row.
                    for (i in temp.taskList!!.indices) {
                        val item = temp.taskList!![i]
                        if (item.isEdit) {
                            item.targetNum = item.tempNum
                            item.isEdit = false
                            temp.taskList!![i] = item
                        }
                    }
                    // Works on the row object and position captured before the request, then
                    // closes the row and redraws just that position.
                    temp.isShow = false
                    memberAdapter.data[position] = temp
                    memberAdapter.notifyItemChanged(position)
                }
            }
        )
    }

    /**
     * Opens the product picker for the stored bankId; confirming replaces the whole selection,
     * where an empty choice clears the filter, and reloads from page 1.
     */
    fun selectProduct() {
        val bankId = MMKV.defaultMMKV()?.decodeString("bankId", "") ?: ""
        ProductTargetObtainDialog(requireContext(), this, bankId,
            object : ProductTaskInterface {
                override fun onConfirm(datas: MutableList<ProductTargetObtainBean>) {
                    selectProducts.clear()
                    if (datas.isNotEmpty()) {
                        selectProducts.addAll(datas)
                    }
                    page = 1
                    getTargetObtainList()
                }
            }).show()
    }
}
