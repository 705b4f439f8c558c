/*
 * Shows a preview of a daily report and submits it. initView reads three member selections and a
 * count from the launching intent, then getTemplete loads the template for report type "4" for the
 * bank id stored in MMKV. When the template arrives, its placeholders are filled with comma-joined
 * nicknames and the count, and the result is stored in content and in tv_content. The send button
 * works only after content is non-blank, and it stays disabled while submit runs. A successful
 * submit posts "refresh_banner", returns the text and the new broadcastId with result code 1, and
 * closes the screen.
 */
package com.quasario.beilei.view.broadcast

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.aries.ui.view.radius.RadiusTextView
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.bean.BankMemberBean
import com.quasario.beilei.bean.broadcast.BroadcastTemplate
import com.quasario.beilei.http.back.DialogCallback
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.utils.MyToastUtils
import com.quasario.beilei.vm.broadcast.BroadcastDayViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mmkv.MMKV

class DayBroadcastPreviewActivity : BaseTitleActivity() {
    lateinit var vm: BroadcastDayViewModel
    /**
     * Nicknames from these members replace ${dailyFirstOrder} in the template.
     */
    var member1: MutableList<BankMemberBean> = ArrayList()
    /**
     * Nicknames from these members replace ${dailyChampion}.
     */
    var member2: MutableList<BankMemberBean> = ArrayList()
    /**
     * Its nickname replaces ${dailyContribution}.
     */
    var member3: BankMemberBean? = null
    /**
     * Comes from the "num" extra, or 0 if it is absent, and replaces ${dailyWorkNum}.
     */
    var count = 0
    /**
     * Stays empty until the template request succeeds with data, so a tap on send before then only
     * shows a toast.
     */
    var content: String? = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_day_broadcast_preview
    }

    override fun initView() {
        setOnTitle("日报预览")
        vm = BroadcastDayViewModel()
        // The launcher must put serializable BankMemberBean lists under "member1" and "member2",
        // because a cast of a missing extra throws.
        member1!!.addAll(intent.getSerializableExtra("member1") as MutableList<BankMemberBean>)
        member2!!.addAll(intent.getSerializableExtra("member2") as MutableList<BankMemberBean>)
        // The cast is to a non-null type, so "member3" must also be present.
        member3 = (intent.getSerializableExtra("member3") as BankMemberBean)
        count = intent.getIntExtra("num", 0)
        // The template request starts last, after every field its callback reads has been filled.
        getTemplete()
    }

    override fun initEvent() {
        findViewById<RadiusTextView>(R.id.tv_send).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {

                if (content.isNullOrBlank()) {
                    MyToastUtils.commonToast("未获取到预览内容")
                    return
                }
                // Disabling the button blocks a second submit while the request runs. Only the
                // blank-id path and onErr enable it again.
                findViewById<RadiusTextView>(R.id.tv_send).isEnabled = false
                submit()
            }
        })
    }

    private fun submit() {
        val params = HashMap<String, Any>()
        // Report type 4 matches the "4" sent with the template request.
        params["reportType"] = 4;
        params["bankId"] = MMKV.defaultMMKV()?.decodeString("bankId", "") ?: ""
        vm.broadcastSubmit(this, params,
            object : DialogCallback<BaseDataResponse<String>>(this) {
                override fun onSuccess(t: BaseDataResponse<String>) {
                    super.onSuccess(t)
                    // A blank id counts as a failed submit: the button is enabled again and the
                    // screen stays open.
                    if (t.data.isNullOrBlank()) {
                        findViewById<RadiusTextView>(R.id.tv_send).isEnabled = true
                        return
                    }
                    // Tells listeners on "refresh_banner" to reload. The payload is empty.
                    LiveEventBus.get<String>("refresh_banner").post("")
                    val intent = Intent()
                    // The TextView holds the same filled text that was stored in content.
                    intent.putExtra("content", findViewById<TextView>(R.id.tv_content).text.toString())
                    intent.putExtra("broadcastId", t.data.toString())
                    setResult(1, intent)
                    finish()
                }

                override fun onErr(msg: String?) {
                    super.onErr(msg)
                    findViewById<RadiusTextView>(R.id.tv_send).isEnabled = true
                }
            })
    }

    private fun getTemplete() {
        vm.broadcastTemplete(
            this,
            MMKV.defaultMMKV()?.decodeString("bankId", "") ?: "",
            "4",
            object : DialogCallback<BaseDataResponse<BroadcastTemplate>>(this) {
                override fun onSuccess(t: BaseDataResponse<BroadcastTemplate>) {
                    super.onSuccess(t)
                    // A null template leaves content and the preview unchanged, so sending stays
                    // blocked.
                    if (t.data != null) {
                        var member1Str = ""
                        // Joins the nicknames with commas and no trailing comma. For example, A, B
                        // and C give "A,B,C", and an empty list gives "".
                        for (i in 0 until member1!!.size) {
                            if (i == 0)
                                member1Str += member1!![i].nickName
                            else
                                member1Str += ",${member1!![i].nickName}"
                        }
                        var member2Str = ""
                        for (i in 0 until member2!!.size) {
                            if (i == 0)
                                member2Str += member2!![i].nickName
                            else
                                member2Str += ",${member2!![i].nickName}"
                        }
                        // A missing templateContent becomes "", which keeps content blank. Each
                        // placeholder is a literal "${...}" text, so for example count 5 turns
                        // "${dailyWorkNum}" into "5".
                        content = (t.data!!.templateContent ?: "")
                            .replace("\${dailyFirstOrder}", "$member1Str").replace("\${dailyChampion}", "$member2Str")
                            .replace("\${dailyContribution}", "${member3?.nickName}")
                            .replace("\${dailyWorkNum}", "$count")
                        findViewById<TextView>(R.id.tv_content).text = content
                    }
                }
            })
    }
}
