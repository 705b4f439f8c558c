/*
 * Builds and sends a daily report for a bank group. The user picks first-order members, sales
 * champions and one special-contribution member through chooser screens (request codes 1–3) and
 * enters a headcount. Send fetches template type "4", fills its placeholders, submits the report
 * and passes the text to sendIM. Preview instead opens a preview screen (request code 4), whose
 * result also goes to sendIM. The selections live in member1, member2 and member3, filled in
 * onActivityResult. The send button stays disabled while the chain runs and is re-enabled on each
 * failure branch.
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
import com.quasario.beilei.constants.Constants
import com.quasario.beilei.http.back.DialogCallback
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.http.result.BaseResponse
import com.quasario.beilei.utils.AppUtils
import com.quasario.beilei.utils.MyToastUtils
import com.quasario.beilei.view.chat.ChatActivity
import com.quasario.beilei.vm.broadcast.BroadcastDayViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import java.io.Serializable

class DayBroadcastActivity : BaseTitleActivity() {

    /**
     * First-order selection. It is replaced wholesale in onActivityResult for request 1 and passed
     * back to the chooser as the current selection.
     */
    var member1 = mutableListOf<BankMemberBean>()
    /**
     * Sales-champion selection, handled the same way as member1 under request 2.
     */
    var member2 = mutableListOf<BankMemberBean>()
    /**
     * Single special-contribution member. It stays null until request 3 returns, and send and
     * preview both refuse while it is null.
     */
    var member3:BankMemberBean?=null
    lateinit var vm: BroadcastDayViewModel
    /**
     * When this is non-blank, sendIM hands the report back to the caller instead of opening the
     * top group chat.
     */
    var groupId: String? = null

    override fun getLayoutId() = R.layout.activity_broadcast_day

    override fun initView() {
        setOnTitle("日报")
        groupId = intent.getStringExtra("groupId")
        vm = BroadcastDayViewModel()


    }

    override fun initEvent() {
        findViewById<RadiusTextView>(R.id.tv_send)
            .setOnClickListener {
                // Checks run in a fixed order: first order, champion, special, then headcount.
                // Only the first failing check shows its toast.
                if (member1.isEmpty()) {
                    MyToastUtils.commonToast("请选择首单人员")
                    return@setOnClickListener
                } else if (member2.isEmpty()) {
                    MyToastUtils.commonToast("请选择销售冠军")
                    return@setOnClickListener
                } else if (member3 == null) {
                    MyToastUtils.commonToast("请选择特殊贡献")
                    return@setOnClickListener
                }
                val count = findViewById<EditText>(R.id.et_count).text.toString()
                // A blank field is read as "0" so toInt does not throw on empty text. For example,
                // "" becomes 0 and shows the toast, while "3" becomes 3 and passes.
                if ((if (count.isBlank()) "0" else count).toInt() == 0) {
                    MyToastUtils.commonToast("请输入上班人数")
                    return@setOnClickListener
                }
                // Disabling the button blocks repeated taps while the template and submit requests
                // are in flight.
                findViewById<RadiusTextView>(R.id.tv_send).isEnabled = false
                getTemplete()

            }
        findViewById<RadiusTextView>(R.id.tv_preview)
            .setOnClickListener {
                if (member1.isEmpty()) {
                    MyToastUtils.commonToast("请选择首单人员")
                    return@setOnClickListener
                } else if (member2.isEmpty()) {
                    MyToastUtils.commonToast("请选择销售冠军")
                    return@setOnClickListener
                } else if (member3 == null) {
                    MyToastUtils.commonToast("请选择特殊贡献")
                    return@setOnClickListener
                }
                val count = findViewById<EditText>(R.id.et_count).text.toString()
                if ((if (count.isBlank()) "0" else count).toInt() == 0) {
                    MyToastUtils.commonToast("请输入上班人数")
                    return@setOnClickListener
                }
                // Passes the selections and the validated headcount to the preview screen. Its
                // result comes back under request code 4.
                val intent = Intent(this, DayBroadcastPreviewActivity::class.java)
                    .putExtra("member1", member1 as Serializable)
                    .putExtra("member2", member2 as Serializable)
                    .putExtra("member3", member3 as Serializable?)
                    .putExtra("num", count.toInt())

                startActivityForResult(intent, 4)
            }
        findViewById<LinearLayout>(R.id.layout_first)
            .setOnClickListener {
                // The current member1 list is sent as data, and the chooser's result arrives under
                // request code 1.
                val intent = Intent(this, MemberCheckChooseActivity::class.java)
                intent.putExtra("title", "选择首单")
                intent.putExtra("data", member1 as Serializable)
                intent.putExtra("bankId",MMKV.defaultMMKV()?.decodeString("bankId",""))
                startActivityForResult(intent, 1)
            }
        findViewById<LinearLayout>(R.id.layout_win)
            .setOnClickListener {
                val intent = Intent(this, MemberCheckChooseActivity::class.java)
                intent.putExtra("title", "销售冠军")
                intent.putExtra("data", member2 as Serializable)
                intent.putExtra("bankId",MMKV.defaultMMKV()?.decodeString("bankId",""))
                startActivityForResult(intent, 2)
            }
        findViewById<LinearLayout>(R.id.layout_special)
            .setOnClickListener {
                // Special contribution uses a different chooser, and its result is read back as
                // one BankMemberBean, not a list.
                val intent = Intent(this, MemberChooseActivity::class.java)
                intent.putExtra("title", "特殊贡献")
                intent.putExtra("data", member3 as Serializable?)
                intent.putExtra("bankId",MMKV.defaultMMKV()?.decodeString("bankId",""))
                startActivityForResult(intent, 3)
            }
    }

    //获取模板
    private fun getTemplete() {
        val bankId = MMKV.defaultMMKV()?.decodeString("bankId", "") ?: ""
        // "4" is the same value that submit sends as reportType.
        vm.broadcastTemplete(this, bankId, "4", object : DialogCallback<BaseDataResponse<BroadcastTemplate>>(this) {
            override fun onSuccess(t: BaseDataResponse<BroadcastTemplate>) {
                super.onSuccess(t)
                if (t.data != null) {
                    var name1 = ""
                    // Joins nicknames with commas, with no leading comma. For example, [A, B]
                    // gives "A,B", and an empty list gives "".
                    for (i in member1.indices)
                        if (i == 0)
                            name1 = member1[i].nickName.toString()
                        else
                            name1 += "," + member1[i].nickName

                    var name2 = ""
                    for (i in member2.indices)
                        if (i == 0)
                            name2 = member2[i].nickName.toString()
                        else
                            name2 += "," + member2[i].nickName

                    // A null template is treated as empty text. The headcount is read again from
                    // the EditText at response time, not taken from the value checked on click.
                    val content =(t.data!!.templateContent ?: "")
                        .replace("\${dailyFirstOrder}", name1)
                        .replace("\${dailyChampion}", name2)
                        .replace("\${dailyContribution}", member3?.nickName.toString())
                        .replace("\${dailyWorkNum}",
                            findViewById<EditText>(R.id.et_count).text.toString())
                    // The filled text is not sent to the server here; submit only carries it
                    // through to sendIM.
                    submit(content)
                } else {
                    MyToastUtils.commonToast("未获取到模板")
                    findViewById<RadiusTextView>(R.id.tv_send).isEnabled = true
                }

            }

            override fun onErr(msg: String?) {
                super.onErr(msg)
                findViewById<RadiusTextView>(R.id.tv_send).isEnabled = true
            }
        }
        )
    }

    //发布日报
    private fun submit(str:String) {
        // The request body holds only reportType and bankId.
        val map = HashMap<String, Any>()
        map["reportType"] = 4
        val bankId = MMKV.defaultMMKV()?.decodeString("bankId", "") ?: ""
        map["bankId"] = bankId
        vm.broadcastSubmit(this, map,
            object : DialogCallback<BaseDataResponse<String>>(this) {
                override fun onSuccess(t: BaseDataResponse<String>) {
                    super.onSuccess(t)
                    // A null or blank id is treated as failure. The button is re-enabled and
                    // nothing is shown or sent.
                    if(t.data==null||t.data.isNullOrBlank()) {
                        findViewById<RadiusTextView>(R.id.tv_send).isEnabled = true
                        return
                    }

                    // The returned data string is used as the broadcast id for the chat message.
                    sendIM(str,t.data.toString())
                }

                override fun onErr(msg: String?) {
                    super.onErr(msg)
                    findViewById<RadiusTextView>(R.id.tv_send).isEnabled = true
                }
            }
        )

    }

    /**
     * Reached from a successful submit and from the preview result. It only uses the given text
     * and id.
     */
    internal fun sendIM(str: String, broadcastId: String) {

        // Banners are posted before either branch below, so they are added even when the top group
        // id turns out to be missing.
        addBanner(member1, 2)
        addBanner(member2, 1)
        if (!groupId.isNullOrBlank()) {
            val intent = Intent()
            intent.putExtra("content", str)
            intent.putExtra("broadcastId", broadcastId)
            // The caller receives the content and broadcastId with result code CHAT_BROADCAST_ZB.
            setResult(Constants.CHAT_BROADCAST_ZB, intent)
            AppUtils.hideSoftInput(this)
            finish()
            return
        }

        val topId = MMKV.defaultMMKV()?.decodeString("topGroupId", "")
        // Without a stored top group the report cannot be delivered, so the button is re-enabled
        // to allow a retry.
        if(topId.isNullOrBlank()){
            MyToastUtils.commonToast("未获取到银行总群")
            findViewById<RadiusTextView>(R.id.tv_send).isEnabled = true
            return
        }
        // The chat id is the stored group id with a "G" prefix. For example, "123" becomes "G123".
        val id = "G$topId"
        val chatInfo = ChatInfo()
        chatInfo.chatName = MMKV.defaultMMKV()?.decodeString("topGroupName", "")
        chatInfo.type = 2
        chatInfo.id = id
        val intent = Intent(this, ChatActivity::class.java)
            .putExtra("chatInfo", chatInfo as Serializable)
            .putExtra("type", Constants.CHAT_BROADCAST_RB)
            .putExtra("content", str)
            .putExtra("broadcastId", broadcastId)
        // This activity finishes right after launching the chat, and the chat receives the content
        // to send.
        startActivity(intent)

        finish()

    }

    /**
     * Joins the nicknames the same way as the other loops and sends them with the banner type: 2
     * for first order, 1 for champions. Only success is handled: an empty string is posted on
     * "refresh_banner", and errors fall to ResultCallBack's default handling.
     */
    private fun addBanner(data: MutableList<BankMemberBean>, type: Int) {
        var names = ""
        for (i in data.indices)
            if (i == 0)
                names = data[i].nickName.toString()
            else
                names += "," + data[i].nickName
        val map = HashMap<String, Any>()
        val bankId = MMKV.defaultMMKV()?.decodeString("bankId", "") ?: ""
        map["bankId"] =bankId
        map["nickName"] = names
        map["bannerType"] = type
        vm.addBanner(this, map, object : ResultCallBack<BaseResponse>() {
            override fun onSuccess(t: BaseResponse) {
                super.onSuccess(t)
                LiveEventBus.get<String>("refresh_banner").post("")
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1 is accepted. Any other result, such as a cancelled chooser, leaves
        // the selections unchanged.
        if (resultCode != 1)
            return
        if (requestCode == 1 && data != null) {
            // Clearing before addAll replaces the previous picks instead of appending to them.
            member1.clear()
            member1.addAll(data.getSerializableExtra("data") as MutableList<BankMemberBean>)
            var name = ""
            for (i in member1.indices)
                if (i == 0)
                    name = member1[i].nickName.toString()
                else
                    name += "," + member1[i].nickName
            // Shows the comma-joined names, or an empty label if the chooser returned an empty
            // list.
            findViewById<TextView>(R.id.tv_first).text = name
        } else if (requestCode == 2 && data != null) {
            member2.clear()
            member2.addAll(data.getSerializableExtra("data") as MutableList<BankMemberBean>)
            var name = ""
            for (i in member2.indices)
                if (i == 0)
                    name = member2[i].nickName.toString()
                else
                    name += "," + member2[i].nickName

            findViewById<TextView>(R.id.tv_win).text = name
        } else if (requestCode == 3 && data != null) {
            // This replaces member3, which satisfies the null check in send and preview.
            member3 = data.getSerializableExtra("data") as BankMemberBean
            findViewById<TextView>(R.id.tv_special).text = member3?.nickName
        } else if (requestCode == 4 && data != null) {
            // The preview result already carries the report text and broadcast id. They go
            // straight to sendIM, skipping getTemplete and submit here.
            val content=data.getStringExtra("content")
            val id=data.getStringExtra("broadcastId")
            sendIM(content,id)
        }


    }
}
