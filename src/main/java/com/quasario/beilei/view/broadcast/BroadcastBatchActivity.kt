/*
 * Lets the user pick a member and product quantities, submit them as one batch broadcast, and pass
 * a summary text on to a group chat. Products arrive in pages, either the collected list (tab 0)
 * or a category list (other tabs), and are shown in productAdapter. Every count change runs
 * hasProduct, which keeps selectProducts, the selection shared across tabs, in step with the row
 * and updates the count badge. A bottom dialog edits selectProducts, mirrors changes back through
 * hasProductSelect and prunes zero counts when dismissed. Collect and uncollect results travel
 * over LiveEventBus to observers that update the row's flag. broadcast validates and submits, and
 * sendIM then either opens the top group chat or returns the text to the caller.
 */
package com.quasario.beilei.view.broadcast

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.aries.ui.view.radius.RadiusLinearLayout
import com.aries.ui.view.radius.RadiusRelativeLayout
import com.aries.ui.view.radius.RadiusTextView
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.bean.BankMemberBean
import com.quasario.beilei.bean.broadcast.ProductBean
import com.quasario.beilei.constants.Constants
import com.quasario.beilei.http.back.DialogCallback
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.http.result.BaseResponse
import com.quasario.beilei.impl.OnChangeClickListener
import com.quasario.beilei.utils.AppUtils
import com.quasario.beilei.utils.MyToastUtils
import com.quasario.beilei.view.chat.ChatActivity
import com.quasario.beilei.vm.CollectViewModel
import com.quasario.beilei.vm.broadcast.BroadcastBatchViewModel
import com.quasario.beilei.weight.MyDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo

/**
 * <p>{@link BroadcastBatchActivity}</p>
 * 数量批量播报
 */
class BroadcastBatchActivity : BaseTitleActivity() {
    /**
     * Created directly in initView with a plain constructor call; it runs the product list
     * requests and the batch submission.
     */
    lateinit var vm: BroadcastBatchViewModel
    private lateinit var vmCollect: CollectViewModel
    private lateinit var cateAdapter: BroadcastBatchCateAdapter
    lateinit var productAdapter: BroadcastBatchProductAdapter
    /**
     * Index of the selected category tab. 0 loads the collected-products list; any other value is
     * sent as productType in the category request.
     */
    private var productType = 0
    /**
     * Target group read from the launching intent. When it is null or blank, sendIM falls back to
     * the stored top group.
     */
    var groupId: String? = null
    /**
     * 1-based page number for the next request. It is reset to 1 on a tab change and recomputed
     * from the loaded row count on load-more.
     */
    var page = 0
    private val pageSize = 15
    private lateinit var chooseProductAdapter: AchievementBroadcastChooseProductAdapter
    /**
     * Count badge inside the product dialog; it stays null until showProduct has inflated the
     * dialog.
     */
    private var tvDialogCount: TextView? = null
    /**
     * Member the broadcast is made for; broadcast refuses to submit while it is null. It is
     * pre-filled from the stored profile when roleId is "4", and otherwise set from the
     * MemberChooseActivity result.
     */
    var member: BankMemberBean? = null

    /**
     *    已选择的产品
     */
    var selectProducts = mutableListOf<ProductBean>()

    /**
     * Set to true once a count is changed in the dialog. While it is true, hasProduct calls from
     * the main list keep zero-count entries in selectProducts. The dialog's dismiss listener
     * resets it to false.
     */
    var isDialogCon = false
    override fun getLayoutId(): Int {
        return R.layout.activity_broadcast_batch
    }

    override fun initView() {
        setOnTitle("业绩播报", Color.parseColor("#ffffff"))
        setBg(Color.parseColor("#2B76C0"))
        setStatusBarFont(false)
        setIBtnLeft(R.mipmap.icon_back_white)
        groupId = intent.getStringExtra("groupId")
        vm = BroadcastBatchViewModel()
        vmCollect = CollectViewModel()
        // One flag per category tab, with 1 marking the selected tab; the first tab starts
        // selected, matching productType 0.
        val cateProduct = mutableListOf(1, 0, 0, 0)

        findViewById<RecyclerView>(R.id.rv_cate).layoutManager = LinearLayoutManager(this)
        cateAdapter = BroadcastBatchCateAdapter(cateProduct)
        findViewById<RecyclerView>(R.id.rv_cate).adapter = cateAdapter

        findViewById<RecyclerView>(R.id.rv_product).layoutManager = LinearLayoutManager(this)
        val products = mutableListOf<ProductBean>()
        productAdapter = BroadcastBatchProductAdapter(
            products,
            object : OnChangeClickListener {
                override fun onClick(pos: Int) {
                    // Passes isDialogCon so that zero-count removal is deferred while the dialog
                    // has been edited.
                    hasProduct(pos, isDialogCon)
                }
            })
        findViewById<RecyclerView>(R.id.rv_product).adapter = productAdapter

        // Pull-to-refresh is disabled and only load-more is used, so the finishRefresh branch in
        // onComplete acts only as a guard.
        findViewById<SmartRefreshLayout>(R.id.refresh).setEnableRefresh(false)

        page = 1
        // Initial load shows tab 0, the collected products, from page 1.
        getCollectProducts()

        // Handles successful collect calls, including the ones posted by collect() here. Only the
        // first row with the posted bankProductId gets isMeCollect "1" and a partial refresh with
        // payload "1"; blank ids are ignored.
        LiveEventBus.get("collect", String::class.java).observe(this, object : Observer<String> {
            override fun onChanged(t: String?) {
                if (t.isNullOrBlank()) return
                for (i in productAdapter.data.indices) {
                    if (productAdapter.data[i].bankProductId == t) {
                        productAdapter.data[i].isMeCollect = "1"
                        productAdapter.notifyItemChanged(i, "1")
                        return
                    }
                }
            }

        })

        // Mirror of the collect observer: it sets the first matching row's isMeCollect back to
        // "0".
        LiveEventBus.get("collect_cancel", String::class.java)
            .observe(this, object : Observer<String> {
                override fun onChanged(t: String?) {
                    if (t.isNullOrBlank()) return
                    for (i in productAdapter.data.indices) {
                        if (productAdapter.data[i].bankProductId == t) {
                            productAdapter.data[i].isMeCollect = "0"
                            productAdapter.notifyItemChanged(i, "1")
                            return
                        }
                    }
                }

            })
        // For roleId "4" the current user becomes the member without opening the chooser. A
        // leading "P" is stripped from user_id, e.g. "P1024" becomes "1024", and the result is
        // used as the member's id.
        if (MMKV.defaultMMKV()?.decodeString("roleId", "") == "4") {
            val name =
                StringBuilder(MMKV.defaultMMKV()?.decodeString("user_id", "") ?: "").apply {
                    if (startsWith("P")) {
                        deleteCharAt(0)
                    }
                }
            val nick = MMKV.defaultMMKV()?.decodeString("nickname", "") ?: ""
            val avatar = MMKV.defaultMMKV()?.decodeString("headImg", "") ?: ""
            member =
                BankMemberBean(
                    name.toString(),
                    nick,
                    "",
                    avatar,
                    "",
                    true
                )
            findViewById<TextView>(R.id.tv_member).text = member?.nickName
        }
    }

    override fun initEvent() {
        // Opens the member chooser with request code 1; its result is handled in onActivityResult.
        findViewById<RadiusLinearLayout>(R.id.layout_member).setOnClickListener {
            startActivityForResult(
                Intent(
                    this,
                    MemberChooseActivity::class.java
                ).apply {
                    putExtra("title", "选择人员")
                    putExtra("bankId", MMKV.defaultMMKV()?.decodeString("bankId", ""))
                }, 1
            )
        }
        findViewById<RadiusTextView>(R.id.tv_submit).setOnClickListener {
            // The button itself is passed so broadcast can disable it for the length of the
            // request.
            broadcast(findViewById(R.id.tv_submit))
        }
        findViewById<RadiusRelativeLayout>(R.id.layout_choose).setOnClickListener {
            showProduct()
        }
        // Tapping the current tab does nothing. Otherwise the flags are rewritten so only the
        // tapped position holds 1, and page 1 of the matching list is loaded; onSuccess clears the
        // old rows because page is 1.
        cateAdapter.setOnItemClickListener { _, _, position ->
            if (productType == position) return@setOnItemClickListener
            productType = position
            for (i in 0 until cateAdapter.data.size) {
                cateAdapter.data[i] = if (i == position) 1 else 0
            }
            cateAdapter.notifyDataSetChanged()
            page = 1
            if (productType == 0) getCollectProducts()
            else getProducts()
        }
        productAdapter.addChildClickViewIds(
            R.id.iv_price,
            R.id.iv_minus,
            R.id.iv_collect
        )
        productAdapter.setOnItemChildClickListener { _, view, position ->
            val t = productAdapter.data[position]
            when (view.id) {
                R.id.iv_price -> {
                    // A blank or unparsable num counts as 0.0, so the first tap gives "1.0" and
                    // "2.0" becomes "3.0". Payload "0" requests a partial row refresh.
                    t.num = ((if (t.num.isBlank()) 0.0 else t.num.toDoubleOrNull() ?: 0.0) + 1).toString()
                    t.isSelect = true
                    productAdapter.data[position] = t
                    productAdapter.notifyItemChanged(position, "0")
                    hasProduct(position, false)
                }
                R.id.iv_minus -> {
                    var n = if (t.num.isBlank()) 0.0 else t.num.toDoubleOrNull() ?: 0.0
                    // Only counts above zero are decremented, so a row at 0 ignores the tap. The
                    // clamp covers fractional counts: 0.5 would otherwise become -0.5.
                    if (n > 0) {
                        n--
                        if (n < 0) {
                            n = 0.0
                        }
                        t.num = n.toString()
                        t.isSelect = true
                        productAdapter.data[position] = t
                        productAdapter.notifyItemChanged(position, "0")
                        // Passing false removes the entry from selectProducts right away when the
                        // count has reached zero.
                        hasProduct(position, false)
                    }
                }
                R.id.iv_collect -> {
                    // Users whose stored is_teacher flag is "1" cannot change collect state; a
                    // blank flag counts as "0".
                    if ((MMKV.defaultMMKV()?.decodeString("is_teacher", "0") ?: "0").ifBlank { "0" } == "1") {
                        return@setOnItemChildClickListener
                    }
                    // Any isMeCollect other than "0" (blank counts as "0") is treated as
                    // collected, so the tap cancels the collect.
                    if ((t.isMeCollect.ifBlank { "0" }) != "0") {
                        collectCancel(position)
                        return@setOnItemChildClickListener
                    }
                    collect(position)
                }
            }
        }
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener {
            // The next page is derived from the rows already loaded: 30 rows give 30 / 15 + 1 = 3.
            page = productAdapter.data.size / pageSize + 1
            if (productType == 0) getCollectProducts()
            else getProducts()
        }
    }

    /**
     * Syncs selectProducts with row pos and refreshes the main badge. With pos -1 it only sweeps,
     * marking every entry whose num is empty, unparsable or zero. With a real pos, the entry with
     * the same bankProductId is replaced by the row's bean and marked if its count is zero; a row
     * not yet selected is appended only when its count is above 0. Marked entries are removed
     * unless isDialog is true.
     */
    private fun hasProduct(pos: Int, isDialog: Boolean) {
        // Placeholder for the sweep case, where no row is involved.
        var bean = ProductBean()
        if (pos != -1) {
            bean = productAdapter.data[pos]
        }
        val remove = mutableListOf<Int>()
        var isHas = false
        for (i in selectProducts.indices) {
            if (pos == -1) {
                isHas = true
                if (selectProducts[i].num.isNotEmpty()) {
                    if ((selectProducts[i].num.toDoubleOrNull() ?: 0.0) == 0.0) {
                        remove.add(i)
                    }
                } else {
                    remove.add(i)
                }
            } else if (selectProducts[i].bankProductId == bean.bankProductId) {
                isHas = true
                selectProducts[i] = bean
                if (selectProducts[i].num.isNotEmpty()) {
                    if ((selectProducts[i].num.toDoubleOrNull() ?: 0.0) == 0.0) {
                        remove.add(i)
                    }
                } else {
                    remove.add(i)
                }
            }
        }
        // Example: the first + tap on an unselected row finds no match, its num "1.0" is above 0,
        // so the row is appended.
        if (!isHas && pos != -1 && (if (productAdapter.data[pos].num.isBlank()) 0.0 else productAdapter.data[pos].num.toDoubleOrNull() ?: 0.0) > 0) {
            selectProducts.add(bean)
        }
        // When isDialog is true, marked entries stay in the list, so positions in the dialog
        // adapter built on selectProducts stay valid until the dismiss sweep removes them.
        if (!isDialog) {
            // 从后往前删除，避免下标错位
            for (i in remove.indices.reversed()) {
                selectProducts.removeAt(remove[i])
            }
        }
        // The badge shows the unread_count format filled with "99" above 99 entries, the exact
        // count for 1 to 99, and is hidden at 0.
        if (selectProducts.size > 99) {
            findViewById<RadiusTextView>(R.id.tv_count).visibility = View.VISIBLE
            findViewById<RadiusTextView>(R.id.tv_count).text =
                String.format(resources.getString(R.string.unread_count), "99")
        } else if (selectProducts.size > 0) {
            findViewById<RadiusTextView>(R.id.tv_count).visibility = View.VISIBLE
            findViewById<RadiusTextView>(R.id.tv_count).text = "${selectProducts.size}"
        } else {
            findViewById<RadiusTextView>(R.id.tv_count).visibility = View.GONE
        }
    }

    private fun getCollectProducts() {
        val map = HashMap<String, String>().apply {
            put("pageNum", page.toString())
            put("pageSize", pageSize.toString())
        }
        vm.collectProducts(
            this,
            map,
            object : ResultCallBack<BaseListResponse<ProductBean>>() {
                override fun onSuccess(t: BaseListResponse<ProductBean>) {
                    super.onSuccess(t)
                    // Page 1 replaces the rows; later pages append to them.
                    if (page == 1) productAdapter.data.clear()
                    if (!t.data.isNullOrEmpty()) {
                        // Copies the selected count onto matching fresh rows, so a product chosen
                        // on another tab or an earlier page shows its count again.
                        for (i in t.data.indices) {
                            for (j in 0 until selectProducts.size) {
                                if (t.data[i].bankProductId == selectProducts[j].bankProductId) {
                                    t.data[i].num = selectProducts[j].num
                                    break
                                }
                            }
                        }
                        productAdapter.data.addAll(t.data)
                    }
                    productAdapter.notifyDataSetChanged()
                    // Load-more stops once the loaded rows reach the server total, e.g. a total of
                    // 20 after pages of 15 and 5.
                    if (productAdapter.data.size >= t.total) {
                        findViewById<SmartRefreshLayout>(R.id.refresh).setNoMoreData(true)
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.refresh).setNoMoreData(false)
                    }
                }

                // Closes whichever spinner is running, after both success and failure.
                override fun onComplete() {
                    super.onComplete()
                    if (findViewById<SmartRefreshLayout>(R.id.refresh).isRefreshing) findViewById<SmartRefreshLayout>(
                        R.id.refresh
                    ).finishRefresh()
                    if (findViewById<SmartRefreshLayout>(R.id.refresh).isLoading) findViewById<SmartRefreshLayout>(
                        R.id.refresh
                    ).finishLoadMore()
                }
            })
    }

    /**
     * Same flow as getCollectProducts, but for a category list; the request also sends bankId and
     * productType.
     */
    private fun getProducts() {
        val map = HashMap<String, String>().apply {
            put("bankId", MMKV.defaultMMKV()?.decodeString("bankId", "") ?: "")
            put("productType", productType.toString())
            put("pageNum", page.toString())
            put("pageSize", pageSize.toString())
        }
        vm.cateProducts(this, map, object : ResultCallBack<BaseListResponse<ProductBean>>() {
            override fun onSuccess(t: BaseListResponse<ProductBean>) {
                super.onSuccess(t)
                if (page == 1) productAdapter.data.clear()
                if (!t.data.isNullOrEmpty()) {
                    for (i in t.data.indices) {
                        for (j in 0 until selectProducts.size) {
                            if (t.data[i].bankProductId == selectProducts[j].bankProductId) {
                                t.data[i].num = selectProducts[j].num
                                break
                            }
                        }
                    }
                    productAdapter.data.addAll(t.data)
                }
                productAdapter.notifyDataSetChanged()
                if (productAdapter.data.size >= t.total) {
                    findViewById<SmartRefreshLayout>(R.id.refresh).setNoMoreData(true)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.refresh).setNoMoreData(false)
                }
            }

            override fun onComplete() {
                super.onComplete()
                if (findViewById<SmartRefreshLayout>(R.id.refresh).isRefreshing) findViewById<SmartRefreshLayout>(
                    R.id.refresh
                ).finishRefresh()
                if (findViewById<SmartRefreshLayout>(R.id.refresh).isLoading) findViewById<SmartRefreshLayout>(
                    R.id.refresh
                ).finishLoadMore()
            }
        })
    }

    /**
     * Builds a bottom dialog that lists the selection with +/- controls and its own submit button.
     */
    private fun showProduct() {
        val viewDialog =
            layoutInflater.inflate(R.layout.dialog_achievement_broadcast_product_choose, null)
        val df = MyDialog.myBottomDialog(
            this,
            viewDialog
        )
        // On dismiss, entries whose num is empty, unparsable or zero are dropped from the dialog
        // list. hasProduct(-1, false) then sweeps selectProducts the same way and updates the main
        // badge. Resetting isDialogCon lets the main list remove zero counts directly again.
        df.setOnDismissListener {
            val delete = mutableListOf<Int>()
            for (i in chooseProductAdapter.data.indices) {
                if (chooseProductAdapter.data[i].num.isNotEmpty()) {
                    if ((chooseProductAdapter.data[i].num.toDoubleOrNull() ?: 0.0) == 0.0) {
                        delete.add(i)
                    }
                } else {
                    delete.add(i)
                }
            }
            // 从后往前删除，避免下标错位
            for (i in delete.indices.reversed()) {
                chooseProductAdapter.data.removeAt(delete[i])
            }
            hasProduct(-1, false)
            isDialogCon = false
        }
        tvDialogCount = viewDialog.findViewById(R.id.tv_count)
        // The initial dialog badge uses the same thresholds as in hasProduct.
        if (selectProducts.size > 99) {
            tvDialogCount?.visibility = View.VISIBLE
            tvDialogCount?.text = String.format(resources.getString(R.string.unread_count), "99")
        } else if (selectProducts.size > 0) {
            tvDialogCount?.visibility = View.VISIBLE
            tvDialogCount?.text = "${selectProducts.size}"
        } else {
            tvDialogCount?.visibility = View.GONE
        }
        viewDialog.findViewById<View>(R.id.tv_submit).setOnClickListener {
            // broadcast receives the dialog's own button, so that button is the one disabled.
            broadcast(viewDialog.findViewById(R.id.tv_submit))
        }
        viewDialog.findViewById<RecyclerView>(R.id.rv_product).layoutManager = LinearLayoutManager(this)
        // A new adapter is created on each opening with selectProducts as its data. Its change
        // callback sets isDialogCon before mirroring the count back.
        chooseProductAdapter =
            AchievementBroadcastChooseProductAdapter(
                selectProducts,
                object : OnChangeClickListener {
                    override fun onClick(pos: Int) {
                        isDialogCon = true
                        hasProductSelect(pos)
                    }
                })
        viewDialog.findViewById<RecyclerView>(R.id.rv_product).adapter = chooseProductAdapter
        chooseProductAdapter.addChildClickViewIds(R.id.iv_dialog_add, R.id.iv_dialog_jian)
        chooseProductAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                // Increments the same way as the main list, so blank becomes "1.0".
                // hasProductSelect then copies the new count to the matching main rows.
                R.id.iv_dialog_add -> {
                    val num =
                        if (chooseProductAdapter.data[position].num.isBlank()) 0.0 else chooseProductAdapter.data[position].num.toDoubleOrNull() ?: 0.0
                    chooseProductAdapter.data[position].num = (num + 1).toString()
                    chooseProductAdapter.notifyItemChanged(position, "0")
                    hasProductSelect(position)
                }
                // At zero the tap is ignored. When the count reaches 0.0, for example from "1.0",
                // the zero is mirrored to the main list, the row is removed from the dialog and
                // the badge is recomputed from selectProducts. Any other result just refreshes the
                // row.
                R.id.iv_dialog_jian -> {
                    val num =
                        if (chooseProductAdapter.data[position].num.isBlank()) 0.0 else chooseProductAdapter.data[position].num.toDoubleOrNull() ?: 0.0
                    if (num > 0) {
                        var n = num - 1
                        if (n < 0) n = 0.0
                        chooseProductAdapter.data[position].num = n.toString()
                        hasProductSelect(position)
                        if (n == 0.0) {
                            chooseProductAdapter.remove(chooseProductAdapter.data[position])
                            if (selectProducts.size > 99) {
                                tvDialogCount?.visibility = View.VISIBLE
                                tvDialogCount?.text =
                                    String.format(resources.getString(R.string.unread_count), "99")
                            } else if (selectProducts.size > 0) {
                                tvDialogCount?.visibility = View.VISIBLE
                                tvDialogCount?.text = "${selectProducts.size}"
                            } else {
                                tvDialogCount?.visibility = View.GONE
                            }
                            return@setOnItemChildClickListener
                        }
                        chooseProductAdapter.notifyItemChanged(position, "0")
                    }
                }
            }
        }
    }

    /**
     * Copies the count of selectProducts[pos] onto every main-list row with the same bankProductId
     * and refreshes those rows with payload "0". pos must be a valid index into selectProducts.
     */
    private fun hasProductSelect(pos: Int) {
        val bean = selectProducts[pos]
        for (i in productAdapter.data.indices) {
            if (productAdapter.data[i].bankProductId == bean.bankProductId) {
                productAdapter.data[i].num = bean.num
                productAdapter.notifyItemChanged(i, "0")
            }
        }
    }

    /**
     * Sends the uncollect request with the row's bankProductId. On success it shows the server msg
     * if there is one and posts the id on "collect_cancel", which the observer in initView uses to
     * update the row.
     */
    private fun collectCancel(pos: Int) {
        val bean = productAdapter.data[pos]
        vmCollect.collectCancel(
            this,
            bean.bankProductId,
            object : DialogCallback<BaseResponse>(this) {
                override fun onSuccess(t: BaseResponse) {
                    super.onSuccess(t)
                    if (!t.msg.isNullOrBlank()) {
                        MyToastUtils.commonToast(t.msg.toString())
                    }
                    LiveEventBus.get<String>("collect_cancel").post(bean.bankProductId)
                }
            })
    }

    /**
     * Sends the collect request. On success it shows the server msg if there is one and posts the
     * id on "collect" for the observer in initView.
     */
    private fun collect(pos: Int) {
        val bean = productAdapter.data[pos]
        vmCollect.collect(
            this,
            bean.bankProductId,
            object : DialogCallback<BaseResponse>(this) {
                override fun onSuccess(t: BaseResponse) {
                    super.onSuccess(t)
                    if (!t.msg.isNullOrBlank()) {
                        MyToastUtils.commonToast(t.msg.toString())
                    }
                    LiveEventBus.get<String>("collect").post(bean.bankProductId)
                }
            })
    }

    /**
     * Checks in order that a member is chosen, that the selection is not empty and that at least
     * one count is above zero. Each failure shows a toast and stops.
     */
    private fun broadcast(view: View) {
        if (member == null) {
            MyToastUtils.commonToast("请选择人员")
            return
        }
        if (selectProducts.size == 0) {
            MyToastUtils.commonToast("未选择播报的产品")
            return
        }
        // n keeps only entries with positive counts: of entries with "2.0" and "0.0", only the
        // first is kept.
        val n = mutableListOf<ProductBean>()
        for (i in selectProducts.indices) {
            if ((if (selectProducts[i].num.isBlank()) 0.0 else selectProducts[i].num.toDoubleOrNull() ?: 0.0) > 0) {
                n.add(selectProducts[i])
            }
        }
        if (n.size == 0) {
            MyToastUtils.commonToast("播报产品未选择数量")
            return
        }
        // The button stays disabled during the request; onErr re-enables it, and on success
        // control passes to sendIM.
        view.isEnabled = false
        val map = HashMap<String, Any>().apply {
            put("bankId", MMKV.defaultMMKV()?.decodeString("bankId", "") ?: "")
            put("bankUserId", member?.userId ?: "")
            // One map per product. finishNum is num parsed again, so "3.0" is sent as "3.0".
            put("keyAndValues", mutableListOf<Map<String, Any>>().apply {
                for (j in n.indices) {
                    add(HashMap<String, Any>().apply {
                        put("bankProductId", n[j].bankProductId)
                        put("finishNum", (if (n[j].num.isBlank()) 0 else n[j].num.toDouble()).toString())
                    })
                }
            })
        }
        vm.broadcastBatch(this, map, object : DialogCallback<BaseDataResponse<String>>(this) {
            override fun onSuccess(t: BaseDataResponse<String>) {
                super.onSuccess(t)
                // A success response without an id ends here.
                if (t.data.isNullOrBlank()) return
                // The summary text is a header with the bank name and the member's nickname, then
                // one line per product in the form name,countunit, with no trailing newline.
                var str =
                    "${MMKV.defaultMMKV()?.decodeString("bank_name", "")}网点的${member?.nickName}通过批量播报的方式播报了\n"
                for (i in n.indices) {
                    str += "${n[i].productName},${n[i].num}${n[i].productUnit}"
                    if (i != n.size - 1) {
                        str += "\n"
                    }
                }
                sendIM(str, view, t.data.toString())
            }

            override fun onErr(msg: String?) {
                super.onErr(msg)
                view.isEnabled = true
            }
        })
    }

    /**
     * Without groupId, the stored top group id gets a "G" prefix (e.g. "88" becomes "G88"),
     * ChatActivity opens on it with type 2, the text and broadcastId, and this screen finishes.
     * With groupId, the text and broadcastId go back to the caller with result code 95.
     */
    fun sendIM(str: String, view: View, broadcastId: String) {
        if (groupId.isNullOrBlank()) {
            var topGroupId = MMKV.defaultMMKV()?.decodeString("topGroupId", "")
            if (topGroupId.isNullOrBlank()) {
                // With no stored top group the button is re-enabled, so the user can try again.
                MyToastUtils.commonToast("未获取到银行总群")
                view.isEnabled = true
                return
            } else {
                topGroupId = "G$topGroupId"
            }
            val chatInfo = ChatInfo().apply {
                chatName = MMKV.defaultMMKV()?.decodeString("topGroupName", "")
                type = 2
                id = topGroupId
            }
            startActivity(
                Intent(this, ChatActivity::class.java)
                    .putExtra("chatInfo", chatInfo)
                    .putExtra("type", Constants.CHAT_BROADCAST_PLBB)
                    .putExtra("content", str)
                    .putExtra(
                        "broadcastId",
                        broadcastId
                    )
            )
            finish()
        } else {
            setResult(
                95, Intent()
                    .putExtra("content", str)
                    .putExtra("broadcastId", broadcastId)
            )
            // Hides the keyboard before this screen finishes.
            AppUtils.hideSoftInput(this@BroadcastBatchActivity)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result for request 1 with result code 1 and non-null data replaces the member.
        // The cast expects the "data" extra to hold a BankMemberBean.
        if (requestCode == 1 && resultCode == 1 && data != null) {
            member = data.getSerializableExtra("data") as BankMemberBean
            findViewById<TextView>(R.id.tv_member).text = member?.nickName
        }
    }

}
