/*
 * Collects a weekly report's choices (one or more sales champions, one special contributor, one
 * last-place member and a headcount) and turns them into a group broadcast. Three pickers are
 * opened with startActivityForResult under request codes 1, 2 and 4 and fill member1, member2 and
 * member3, while code 3 is the preview screen. Sending runs a chain of calls: validate,
 * getTemplete, submit, then sendIM, and each failure along the way enables the send button again.
 * sendIM either opens the bank's top group chat or returns the content to the calling chat,
 * depending on groupId.
 */
package com.quasario.beilei.view.broadcast

import android.content.Intent
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.aries.ui.view.radius.RadiusTextView
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.bean.BankMemberBean
import com.quasario.beilei.bean.broadcast.BroadcastTemplate
import com.quasario.beilei.http.back.DialogCallback
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.http.result.BaseResponse
import com.quasario.beilei.utils.AppUtils
import com.quasario.beilei.utils.MyToastUtils
import com.quasario.beilei.view.chat.ChatActivity
import com.quasario.beilei.vm.broadcast.BroadcastWeekViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import java.io.Serializable

/**
 * 周报
 */
class WeekBroadcastActivity : BaseTitleActivity() {
    /**
     * Champions can be several; the list is refilled as a whole on request code 1 and is also
     * handed to the picker as the current selection.
     */
    var member1: MutableList<BankMemberBean> = ArrayList()
    var member2: BankMemberBean? = null //特殊贡献人员
    private var member3: BankMemberBean? = null //最后一名
    /**
     * Read once from the intent; null or blank sends the broadcast to the bank's top group,
     * otherwise the result goes back to the caller.
     */
    var groupId: String? = null
    /**
     * Created in initView, so initView has to run before any click handler reaches getTemplete,
     * submit or addBanner.
     */
    lateinit var vm: BroadcastWeekViewModel
    override fun getLayoutId(): Int = R.layout.activity_broadcast_week

    override fun initView() {
        setOnTitle("周报")
        groupId = intent.getStringExtra("groupId")
        vm = BroadcastWeekViewModel()
    }

    override fun initEvent() {
        findViewById<RadiusTextView>(R.id.tv_send).setOnClickListener {
            // Checks run in a fixed order (champion, special, last, headcount) and the first
            // failure shows a toast and stops.
            if (member1.isEmpty()) {
                MyToastUtils.commonToast("请选择销售冠军")
                return@setOnClickListener
            }
            if (null == member2) {
                MyToastUtils.commonToast("请选择特殊贡献人员")
                return@setOnClickListener
            }
            if (null == member3) {
                MyToastUtils.commonToast("请选择最后一名")
                return@setOnClickListener
            }
            val num = findViewById<EditText>(R.id.et_count).text.toString()
            // A blank field is read as "0" so that toInt has something to parse; "" gives 0 and a
            // toast, while "12" passes.
            if ((if (num.isBlank()) "0" else num).toInt() == 0) {
                MyToastUtils.commonToast("请输入上班人数")
                return@setOnClickListener
            }
            val tvSend = findViewById<RadiusTextView>(R.id.tv_send)
            // The button is disabled before the chain of requests starts so that a second tap does
            // nothing while they run.
            tvSend.isEnabled = false
            getTemplete()
        }
        findViewById<RadiusTextView>(R.id.tv_preview).setOnClickListener {
            if (member1.isEmpty()) {
                MyToastUtils.commonToast("请选择销售冠军")
                return@setOnClickListener
            }
            if (null == member2) {
                MyToastUtils.commonToast("请选择特殊贡献人员")
                return@setOnClickListener
            }
            if (null == member3) {
                MyToastUtils.commonToast("请选择最后一名")
                return@setOnClickListener
            }
            val num = findViewById<EditText>(R.id.et_count).text.toString()
            if ((if (num.isBlank()) "0" else num).toInt() == 0) {
                MyToastUtils.commonToast("请输入上班人数")
                return@setOnClickListener
            }
            // Preview gets the same choices and the parsed count; if it returns resultCode 1,
            // onActivityResult goes straight to sendIM and skips getTemplete and submit.
            startActivityForResult(
                Intent(this, WeekBroadcastPreviewActivity::class.java)
                    .putExtra("member1", member1 as Serializable)
                    .putExtra("member2", member2 as Serializable?)
                    .putExtra("member3", member3 as Serializable?)
                    .putExtra("num", num.toInt()),
                3
            )
        }
        //销售冠军
        findViewById<LinearLayout>(R.id.layout_win).setOnClickListener {
            // The champion picker is a different screen from the other two, and its result is cast
            // to a list of members.
            startActivityForResult(
                Intent(this, MemberCheckChooseActivity::class.java)
                    .putExtra("title", "销售冠军")
                    .putExtra("data", member1 as Serializable)
                    .putExtra("bankId", MMKV.defaultMMKV()?.decodeString("bankId", "")), 1
            )
        }
        //特殊贡献人员
        findViewById<LinearLayout>(R.id.layout_special).setOnClickListener {
            startActivityForResult(
                Intent(this, MemberChooseActivity::class.java)
                    .putExtra("title", "特殊贡献")
                    .putExtra("data", member2 as Serializable?)
                    .putExtra("bankId", MMKV.defaultMMKV()?.decodeString("bankId", "")), 2
            )
        }
        //最后一名
        findViewById<LinearLayout>(R.id.layout_last).setOnClickListener {
            startActivityForResult(
                Intent(this, MemberChooseActivity::class.java)
                    .putExtra("title", "最后一名")
                    .putExtra("data", member3 as Serializable?)
                    .putExtra("bankId", MMKV.defaultMMKV()?.decodeString("bankId", "")), 4
            )

        }
    }

    //获取模版
    private fun getTemplete() {
        // Template type "5" is the same value that submit sends as reportType.
        vm.broadcastTemplete(
            this,
            MMKV.defaultMMKV()?.decodeString("bankId", "") ?: "",
            "5",
            object : DialogCallback<BaseDataResponse<BroadcastTemplate>>(this) {
                override fun onSuccess(t: BaseDataResponse<BroadcastTemplate>) {
                    super.onSuccess(t)
                    val templete = t.data
                    if (null != templete) {
                        var champion = ""
                        // Joins the names with commas and no leading comma, so members A and B
                        // give "A,B".
                        member1.forEachIndexed { index, bankMemberBean ->
                            champion += if (index == 0) {
                                bankMemberBean.nickName.toString()
                            } else {
                                ",${bankMemberBean.nickName}"
                            }
                        }
                        // Uses plain String.replace, not regex, and the escaped dollar signs stop
                        // Kotlin from treating the placeholders as templates; the headcount is
                        // read from the field again at this moment, and member3 does not appear in
                        // the text.
                        var content = (templete.templateContent ?: "").replace(
                            "\${weekChampion}",
                            champion
                        ).replace("\${weekContribution}", member2?.nickName.toString()
                        ).replace(
                            "\${weekWorkNum}", findViewById<EditText>(R.id.et_count).text.toString()
                        )
                        // The filled text is not in the submit request; it is only passed along so
                        // sendIM can forward it.
                        submit(content)
                    } else {
                        MyToastUtils.commonToast("未获取到模板")
                        val tvSend = findViewById<RadiusTextView>(R.id.tv_send)
                        tvSend.isEnabled = true
                    }
                }

                override fun onErr(msg: String?) {
                    super.onErr(msg)
                    val tvSend = findViewById<RadiusTextView>(R.id.tv_send)
                    tvSend.isEnabled = true
                }
            })
    }

    //提交
    private fun submit(str: String) {
        val map = HashMap<String, Any>()
        // The request carries only the report type and bankId.
        map["reportType"] = 5
        map["bankId"] = MMKV.defaultMMKV()?.decodeString("bankId", "") ?: ""
        vm.broadcastSubmit(
            this,
            map,
            object : DialogCallback<BaseDataResponse<String>>(this) {
                // When the server returns no id, nothing is sent and the button is enabled again.
                override fun onSuccess(t: BaseDataResponse<String>) {
                    super.onSuccess(t)
                    val idStr = t.data
                    if (null != idStr && idStr.isNotBlank()) {
                        // The id the server returns becomes the broadcastId that goes with the
                        // content.
                        sendIM(str, idStr)
                    } else {
                        findViewById<RadiusTextView>(R.id.tv_send).isEnabled = true
                    }
                }

                override fun onErr(msg: String?) {
                    super.onErr(msg)
                    val tvSend = findViewById<RadiusTextView>(R.id.tv_send)
                    tvSend.isEnabled = true
                }
            })
    }

    //发送广播
    fun sendIM(str: String, brodcastId: String) {
        //添加标语
        addBanner(1)
        // Both banner calls run without waiting for a reply and before the group check, so they
        // still go out when sendIM returns early because there is no top group.
        addBanner(3)
        if (groupId.isNullOrBlank()) {
            //获取银行总群ID
            val bankGroupId = MMKV.defaultMMKV()?.decodeString("topGroupId", "")
            // The top group id and name come from MMKV under "topGroupId" and "topGroupName".
            if (bankGroupId.isNullOrBlank()) {
                MyToastUtils.commonToast("未获取到银行总群")
                val tvSend = findViewById<RadiusTextView>(R.id.tv_send)
                tvSend.isEnabled = true
                return
            }
            // The stored group id gets a "G" prefix before it becomes the chat id.
            val id = "G$bankGroupId"
            val chatInfo = ChatInfo()
            chatInfo.chatName = MMKV.defaultMMKV()?.decodeString("topGroupName", "")
            chatInfo.type = 2
            chatInfo.id = id

            // The chat screen gets the content and broadcastId, plus a "type" extra of 92, the
            // same value the other branch uses as its result code.
            startActivity(
                Intent(this, ChatActivity::class.java).putExtra(
                    "chatInfo", chatInfo as Serializable
                )
                    .putExtra(
                        "type",
                        92
                    )
                    .putExtra(
                        "content",
                        str
                    )
                    .putExtra(
                        "broadcastId",
                        brodcastId
                    )
            )
            // Finishing means that leaving the chat does not lead back to this form.
            finish()
        } else {
            //转发到小组群聊，返回到群聊界面
            setResult(
                92,
                Intent()
                    .putExtra(
                        "content",
                        str
                    )
                    .putExtra(
                        "broadcastId", brodcastId
                    )
            )
            // Hides the keyboard, which may still be open from the headcount field, before going
            // back to the chat.
            AppUtils.hideSoftInput(this)
            finish()
        }
    }

    //添加标语
    private fun addBanner(type: Int) {
        // Type 1 sends the joined champion names and any other type sends member3's name.
        var nickName = ""
        if (type == 1) {
            member1.forEachIndexed { index, bankMemberBean ->
                nickName += if (index == 0) {
                    bankMemberBean.nickName.toString()
                } else {
                    ",${bankMemberBean.nickName}"
                }
            }

        } else {
            // Both the send and preview paths require member3 before anything can reach sendIM, so
            // the non-null assertion holds on those paths.
            nickName = member3!!.nickName.toString()
        }
        val map = HashMap<String, Any>()
        map["bankId"] = MMKV.defaultMMKV()?.decodeString("bankId", "") ?: ""
        map["nickName"] = nickName //昵称
        map["bannerType"] = type  //1 销售冠军 3 倒数第一
        vm.addBanner(this, map, object : ResultCallBack<BaseResponse>() {
            override fun onSuccess(t: BaseResponse) {
                super.onSuccess(t)
                // Posts "refresh_banner" with an empty payload so that listeners reload their
                // banners; a failed call posts nothing.
                LiveEventBus.get<String>("refresh_banner").post("")
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each branch needs resultCode 1 and non-null data, so a cancelled picker keeps the
        // previous choice and on-screen text.
        if (requestCode == 1 && null != data && resultCode == 1) {
            member1.clear()
            // The list is cleared and refilled rather than replaced, so member1 stays the same
            // object while its contents change.
            member1.addAll(data.getSerializableExtra("data") as MutableList<BankMemberBean>)
            var win = ""
            member1.forEachIndexed { index, bankMemberBean ->
                win += if (index == 0) {
                    bankMemberBean.nickName.toString()
                } else {
                    ",${bankMemberBean.nickName}"
                }
            }
            findViewById<TextView>(R.id.tv_win).text = win
        } else if (requestCode == 2 && resultCode == 1 && null != data) {
            member2 = data.getSerializableExtra("data") as BankMemberBean
            findViewById<TextView>(R.id.tv_special).text = member2?.nickName
        } else if (requestCode == 4 && resultCode == 1 && null != data) {
            member3 = data.getSerializableExtra("data") as BankMemberBean
            findViewById<TextView>(R.id.tv_last).text = member3?.nickName
        } else if (requestCode == 3 && resultCode == 1 && null != data) {
            // Both preview extras are asserted non-null, so a preview returning resultCode 1 has
            // to supply content and broadcastId.
            sendIM(
                data.getStringExtra("content")!!,
                data.getStringExtra("broadcastId")!!
            )
        }
    }
}
