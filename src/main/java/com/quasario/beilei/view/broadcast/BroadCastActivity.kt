/*
 * Collects a performance broadcast and posts it. The broadcast covers an outlet, a member, a
 * product, a quantity, a marketing method and a summary, and the finished text goes to a group
 * chat. initView fills the outlet, and for some users the member, from MMKV, then loads the outlet
 * list and the marketing methods in the background. The Send path checks the selections and
 * disables tv_send, then runs getTemplete → report → sendIM. The Preview path opens
 * BroadcastPreviewActivity, and its result also ends in sendIM. tv_send stays disabled through
 * that chain, and each failure branch shown enables it again.
 */
package com.quasario.beilei.view.broadcast

import android.content.Intent
import android.graphics.Rect
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.bean.BankMemberBean
import com.quasario.beilei.bean.ProductBean
import com.quasario.beilei.bean.broadcast.BankOutlets
import com.quasario.beilei.bean.broadcast.BroadcastTemplate
import com.quasario.beilei.bean.broadcast.MarketingMethods
import com.quasario.beilei.constants.Constants
import com.quasario.beilei.dialog.ProductBroadcastDialog
import com.quasario.beilei.dialog.ProductBroadcastInterface
import com.quasario.beilei.dialog.SelectTextWheelInterface
import com.quasario.beilei.dialog.TextWheelBottomDialog
import com.quasario.beilei.http.back.DialogCallback
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.utils.AppUtils
import com.quasario.beilei.utils.MyToastUtils
import com.quasario.beilei.view.chat.ChatActivity
import com.quasario.beilei.vm.broadcast.BroadcastViewModel
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import kotlinx.android.synthetic.main.activity_broadcast.*

class BroadCastActivity : BaseTitleActivity() {
    // Created in initView; because it is lateinit, any call through vm before initView runs throws
    // UninitializedPropertyAccessException.
    lateinit var vm: BroadcastViewModel
    // Taken from the launching intent; when non-blank, sendIM returns the text to the caller
    // instead of opening a chat.
    var groupId: String? = null
    override fun initView() {
        setOnTitle("业绩播报")
        groupId = intent.getStringExtra("groupId")
        vm = BroadcastViewModel()
        // A missing key decodes to "0", so only a stored "1" counts as teacher; everyone else gets
        // the current user filled in as member.
        val isTeacher = MMKV.defaultMMKV()?.decodeString("is_teacher", "0") == "1"
        if (!isTeacher) {
            // A stored id such as "P123" becomes "123"; a null MMKV instance gives "".
            val memberId = MMKV.defaultMMKV()?.decodeString("user_id", "")?.removePrefix("P") ?: ""
            val nickname = MMKV.defaultMMKV()?.decodeString("nickname", "") ?: ""
            val headImg = MMKV.defaultMMKV()?.decodeString("headImg", "") ?: ""
            // Filling the member here lets Send and Preview pass the member check without opening
            // MemberChooseActivity.
            member = BankMemberBean(memberId, nickname, "", headImg, "", true)
            tv_bank_outlets_member.text = member?.nickName
        }
        val bankId = MMKV.defaultMMKV()?.decodeString("bankId", "")
        val bankName = MMKV.defaultMMKV()?.decodeString("bank_name", "")
        // bank is non-null from here on, so the outlet check on Send passes even before
        // getBankOutlets returns.
        bank = BankOutlets(bankId, bankName, true)
        tv_bank_outlets.text = bank?.bankName

        val bankRole = MMKV.defaultMMKV()?.decodeString("roleId", "") ?: ""
        // Applies independently of the teacher check above, so a teacher whose roleId is "4" also
        // gets the member filled in.
        if (bankRole == "4") {
            val memberId = MMKV.defaultMMKV()?.decodeString("user_id", "")?.removePrefix("P") ?: ""
            val nickname = MMKV.defaultMMKV()?.decodeString("nickname", "") ?: ""
            val headImg = MMKV.defaultMMKV()?.decodeString("headImg", "") ?: ""
            member = BankMemberBean(memberId, nickname, "", headImg, "", true)
            tv_bank_outlets_member.text = member?.nickName
        }
        // Both requests are asynchronous; until they answer, the outlet and marketing pickers only
        // show a toast because their lists are empty.
        getBankOutlets()
        getTypes()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_broadcast
    }

    override fun initEvent() {
        // Hide the bottom bar while the soft keyboard takes up more than a quarter of the screen
        window.decorView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                window.decorView.getWindowVisibleDisplayFrame(r)
                // Example: root height 2000 and visible bottom 1200 give a difference of 800,
                // which is above 2000/4 = 500, so the bar is hidden.
                val heightDiff = window.decorView.rootView.height - r.bottom
                if (heightDiff > window.decorView.rootView.height / 4) {
                    // The listener runs on every layout pass; the visibility checks make sure the
                    // property is set only when the state actually changes.
                    if (layout_bottom.visibility == View.VISIBLE) {
                        layout_bottom.visibility = View.GONE
                    }
                } else {
                    if (layout_bottom.visibility == View.GONE) {
                        layout_bottom.visibility = View.VISIBLE
                    }
                }
            }
        })
        layout_bank_outlets.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (bankOutlets.size == 0) {
                    MyToastUtils.commonToast("未获取到网点数据")
                    return
                }
                // The names keep the order of the list, so the pos the wheel returns indexes the
                // same bankOutlets entry.
                val arr = Array<String>(bankOutlets.size) { i -> bankOutlets[i].bankName }
                TextWheelBottomDialog(this@BroadCastActivity, arr, "网点选择", object : SelectTextWheelInterface {
                    override fun onResult(pos: Int, str: String) {
                        // Changing the outlet does not clear member, so a member chosen for the
                        // previous outlet stays selected.
                        bank = bankOutlets[pos]
                        tv_bank_outlets.text = bank?.bankName
                    }
                }).show()
            }
        })
        tv_send.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The checks run in this order and stop at the first failure, so only one toast is
                // shown per tap.
                if (bank == null) {
                    MyToastUtils.commonToast("请选择网点")
                    return
                }
                if (member == null) {
                    MyToastUtils.commonToast("请选择播报人员")
                    return
                }
                if (product == null) {
                    MyToastUtils.commonToast("请选择播报产品")
                    return
                }
                val numStr = et_num.text.toString()
                val newNum = if (numStr.isNullOrBlank()) "0" else numStr
                // Blank text becomes "0" and unparsable text such as "abc" becomes 0.0; both are
                // rejected, while any other parsable value such as "2.5" passes.
                if ((newNum.toDoubleOrNull() ?: 0.0) == 0.0) {
                    MyToastUtils.commonToast("请输入业绩")
                    return
                }
                if (marketing == null) {
                    MyToastUtils.commonToast("请选择播报营销方式")
                    return
                }
                // Disabled before the asynchronous chain so a second tap cannot start another send
                // while this one is running.
                tv_send.isEnabled = false
                getTemplete()
            }
        })
        tv_preview.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                // Uses the selected outlet's id, or the cached bankId if no outlet is selected; a
                // null id becomes "".
                val bankId = if (bank != null) {
                    bank?.bankId ?: ""
                } else {
                    MMKV.defaultMMKV()?.decodeString("bankId", "") ?: ""
                }


                if (!isMember && bank == null) {
                    MyToastUtils.commonToast("请选择网点")
                    return
                }
                if (member == null) {
                    MyToastUtils.commonToast("请选择播报人员")
                    return
                }
                if (product == null) {
                    MyToastUtils.commonToast("请选择播报产品")
                    return
                }
                val numStr = et_num.text.toString()
                val newNum = if (numStr.isNullOrBlank()) "0" else numStr
                if ((newNum.toDoubleOrNull() ?: 0.0) == 0.0) {
                    MyToastUtils.commonToast("请输入业绩")
                    return
                }
                if (marketing == null) {
                    MyToastUtils.commonToast("请选择播报营销方式")
                    return
                }
                Log.i("TAG", "==============isMember====AA" + isMember +"===BB" + bankId + "=====")
                // Request code 4; onActivityResult reacts only to resultCode 1 and reads content
                // and broadcastId from the result.
                startActivityForResult(
                    Intent(this@BroadCastActivity, BroadcastPreviewActivity::class.java)
                        .putExtra("bankId", bankId)
                        .putExtra("member", member)
                        .putExtra("product", product)
                        .putExtra("marketing", marketing)
                        .putExtra("summary", et_summary.text.toString())
                        .putExtra("num", newNum.toDouble())
                    ,4
                )
            }
        })

        layout_product.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                ProductBroadcastDialog(this@BroadCastActivity,this@BroadCastActivity, product,
                    object : ProductBroadcastInterface {
                        // The dialog's confirmed product replaces the current one and updates the
                        // label.
                        override fun onConfirm(data: ProductBean) {
                            product = data
                            if (product != null) {
                                tv_product.text = product?.productName
                            }
                        }
                    })
                    .show()

            }
        })
        layout_bank_outlets_member.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Request code 1 carries the current member and the selected outlet's id;
                // onActivityResult takes the chosen member back when resultCode is 1.
                startActivityForResult(
                    Intent(this@BroadCastActivity, MemberChooseActivity::class.java).putExtra(
                        "title",
                        "选择人员"
                    ).putExtra("data", member).putExtra(
                        "bankId", bank?.bankId
                    ),1)

            }
        })
        layout_type.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (marketingMethods.size == 0) {
                    MyToastUtils.commonToast("未获取到营销方式数据")
                    return
                }
                // Built in list order so that pos indexes marketingMethods directly.
                val arr = Array<String>(marketingMethods.size) { i -> marketingMethods[i].marketingName }

                TextWheelBottomDialog(this@BroadCastActivity, arr,"营销方式",object :
                    SelectTextWheelInterface {
                    override fun onResult(pos: Int, str: String) {
                        marketing = marketingMethods[pos]
                        tv_type.text = marketing?.marketingName
                    }
                }
                ).show()
            }
        })
        iv_add.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val string = et_num.text.toString()
                // An empty field counts as "0", so the first tap gives "1".
                val str = if (string.isNullOrEmpty()) {
                    "0"
                }else{
                    et_num.text.toString()
                }
                try {
                    // Whole numbers only: "3" becomes "4", while "2.5" throws
                    // NumberFormatException, which is swallowed, so the field keeps its text.
                    val v1 = str.toLong()
                    et_num.setText((v1 + 1).toString())
                }catch (e:Exception){

                }
            }
        })

        iv_less.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val string = et_num.text.toString()
                val str = if (string.isNullOrEmpty()) {
                    "0"
                }else{
                    et_num.text.toString()
                }
                try {
                    val v1 = str.toLong()
                    // Decrements only above zero, so the minus button stops at "0" (for example
                    // "1" → "0"); non-whole text is left unchanged, as with iv_add.
                    if (v1 > 0) {
                        et_num.setText((v1 - 1).toString())
                    }
                }catch (e:Exception){

                }
            }
        })
    }
    // Filled by getTypes; entries are appended, never cleared.
    var marketingMethods : MutableList<MarketingMethods> = mutableListOf()

    // Replaces the outlet list only on a non-empty response, so an empty response leaves the
    // previous list in place.
    private fun getBankOutlets() {
        vm.bankOutlets(this,object : ResultCallBack<BaseListResponse<BankOutlets>>() {
            override fun onSuccess(t: BaseListResponse<BankOutlets>) {
                super.onSuccess(t)
                if (!t.data.isNullOrEmpty()) {
                    bankOutlets.clear()
                    bankOutlets.addAll(t.data)
                }
            }
        })
    }
    // Fetches the template for the outlet and fills its ${...} placeholders from the current
    // selections. The filled text then goes to report. Only a template with data moves on to
    // report; the other branches enable tv_send again.
    private fun getTemplete() {
        var bankId = if (bank != null) {
            bank?.bankId ?: ""
        } else {
            MMKV.defaultMMKV()?.decodeString("bankId", "") ?: ""
        }

        vm.broadcastTemplete(this@BroadCastActivity,bankId,"3",
            object : DialogCallback<BaseDataResponse<BroadcastTemplate>>(this@BroadCastActivity) {
                override fun onSuccess(t: BaseDataResponse<BroadcastTemplate>) {
                    super.onSuccess(t)
                    if (t.data != null) {
                        val bean = t.data!!
                        // A null templateContent becomes "", so every replace does nothing and
                        // report still runs, with empty text.
                        var str: String = bean.templateContent ?: ""
                        // replace with ignoreCase false swaps the literal text, so "${battleName}"
                        // is matched exactly and not treated as a regex.
                        str = str.replace(
                            "\${battleOutlets}", bean.bankName.toString(),
                            false
                        )
                        str = str.replace(
                            "\${battlePosition}", member?.bankPost ?: "",
                            false
                        )
                        str = str.replace(
                            "\${battleTask}", marketing?.marketingName.toString(),
                            false
                        )
                        str = str.replace(
                            "\${battleName}", member?.nickName.toString(),
                            false
                        )
                        val numStr = et_num.text.toString()
                        // Send has already rejected blank and zero input, so this fallback matters
                        // only if the field changed while the request was running.
                        val newNum = if (numStr.isNullOrBlank()) "0" else numStr

                        // The quantity and unit are joined with no space, e.g. "5" and "kg" give
                        // "5kg".
                        str = str.replace(
                            "\${battleNum}", newNum + product?.productUnit, false
                        )
                        str = str.replace(
                            "\${battleProduct}", product?.productName.toString(), false
                        )
                        str = str.replace(
                            "\${battleEncourage}", et_summary.text.toString(), false
                        )
                        report(str)
                    } else {
                        MyToastUtils.commonToast("未获取到模板信息")
                        tv_send.isEnabled = true
                    }
                }

                override fun onErr(msg: String?) {
                    super.onErr(msg)
                    tv_send.isEnabled = true
                }
            })
    }

    // Posts the outlet, product, quantity and member ids. The filled text is not part of this
    // request; it is held and passed on to sendIM together with the id the server returns.
    private fun report(str: String) {
        var num = et_num.text.toString()
        if (num.isNullOrBlank()) {
            num = "0"
        }
        val map = HashMap<String, Any>()
        val bankId = if (bank != null) {
            bank?.bankId ?: ""
        } else {
            MMKV.defaultMMKV()?.decodeString("bankId", "") ?: ""
        }
        map["bankId"] = bankId
        map["bankProductId"] = product?.bankProductId ?: ""
        // Normalises the quantity through Double, so "5" is sent as "5.0".
        map["finishNum"] = num.toDouble().toString()
        map["bankUserId"] = member?.userId ?: ""
        vm.broadcastReport(this,map,object : DialogCallback<BaseDataResponse<String>>(this@BroadCastActivity) {
            override fun onSuccess(t: BaseDataResponse<String>) {
                super.onSuccess(t)
                // A blank id on success enables tv_send again, as onErr does.
                if (!t.data.isNullOrBlank()) {
                    // The id returned by the server links the chat message to this report.
                    sendIM(str, t.data.toString())
                } else {
                    tv_send.isEnabled = true
                }
            }

            override fun onErr(msg: String?) {
                super.onErr(msg)
                tv_send.isEnabled = true
            }
        })
    }

    // Called from report after a successful post and from onActivityResult after a preview; both
    // callers have already disabled tv_send.
    internal fun sendIM(str: String, broadcastId: String) {
        if (!groupId.isNullOrBlank()) {
            val intent = Intent()
            intent.putExtra("content", str)
            intent.putExtra("broadcastId", broadcastId)
            // Returns content and broadcastId to the caller with Constants.CHAT_BROADCAST_ZB as
            // the result code, and hides the keyboard before closing.
            setResult(Constants.CHAT_BROADCAST_ZB, intent)
            AppUtils.hideSoftInput(this@BroadCastActivity)
            finish()
        } else {
            val groupId = MMKV.defaultMMKV()?.decodeString("topGroupId", "")
            if (!groupId.isNullOrBlank()) {
                // The cached topGroupId gets a "G" prefix to form the chat id, and type 2 is set
                // on the ChatInfo.
                val id = "G" + groupId!!
                val chatInfo = ChatInfo()
                chatInfo.chatName = MMKV.defaultMMKV()?.decodeString("topGroupName", "")
                chatInfo.type = 2
                chatInfo.id = id
                startActivity(
                    Intent(
                        this@BroadCastActivity,
                        ChatActivity::class.java
                    ).putExtra("chatInfo", chatInfo)
                        .putExtra("type", Constants.CHAT_BROADCAST_ZB)
                        .putExtra("broadcastId", broadcastId)
                        .putExtra("content", str)
                )
                // Closing after starting ChatActivity means Back from the chat skips this form.
                finish()
                return
            }
            // With no cached top group, nothing is sent and the button is enabled again so the
            // user can retry.
            MyToastUtils.commonToast("未获取到银行总群")
            tv_send.isEnabled = true
        }
    }

    // Appends to marketingMethods, so a second call would add duplicates.
    private fun getTypes() {
        vm.marketingMethods(this,object : ResultCallBack<BaseListResponse<MarketingMethods>>() {
            override fun onSuccess(t: BaseListResponse<MarketingMethods>) {
                super.onSuccess(t)
                if (!t.data.isNullOrEmpty()) {
                    marketingMethods.addAll(t.data)
                }
            }
        })
    }

    // Set by the product dialog; report sends its bankProductId, and its name and unit fill the
    // template.
    var product: ProductBean? = null
    // Set by the marketing wheel; its name fills ${battleTask}.
    var marketing: MarketingMethods? = null
    var bankOutlets: MutableList<BankOutlets> = mutableListOf()
    // Set in initView from MMKV, then replaced by the outlet wheel.
    var bank: BankOutlets? = null
    // Set in initView for some users, or by the member picker result.
    var member: BankMemberBean? = null
    private var isMember :Boolean = true
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 1 is the member picker; its "data" extra is cast to BankMemberBean, replacing
        // the member.
        if (requestCode == 1 && resultCode == 1 && data != null) {
            member = data.getSerializableExtra("data") as BankMemberBean
            tv_bank_outlets_member.text = member?.nickName
        } else if (requestCode == 4 && resultCode == 1 && data != null) {
            // Request 4 is the preview; the button is disabled as on Send because sendIM enables
            // it again only on failure.
            tv_send.isEnabled = false
            val str = data.getStringExtra("content")
            val id = data.getStringExtra("broadcastId")
            sendIM(str, id)
        }
    }
}
