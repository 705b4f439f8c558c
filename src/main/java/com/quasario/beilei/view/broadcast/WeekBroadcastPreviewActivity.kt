/*
 * Shows a weekly broadcast preview and sends it. initView reads the chosen members and a count
 * from the intent, then asks the view model for template type "5" for the bank id stored in MMKV.
 * The placeholders in that template are filled in and the result is shown. The send button submits
 * report type 5 for the same bank id. A non-blank returned id posts a "refresh_banner" event,
 * returns the content and id with result code 1, and closes the screen.
 */
package com.quasario.beilei.view.broadcast

import android.content.Intent
import android.widget.TextView
import com.aries.ui.view.radius.RadiusTextView
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.bean.BankMemberBean
import com.quasario.beilei.bean.broadcast.BroadcastTemplate
import com.quasario.beilei.http.back.DialogCallback
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.utils.MyToastUtils
import com.quasario.beilei.vm.broadcast.BroadcastWeekViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mmkv.MMKV

class WeekBroadcastPreviewActivity : BaseTitleActivity() {

    /**
     * Created in initView, so it must be assigned before getTemplete or submit run.
     */
    lateinit var vm: BroadcastWeekViewModel

    /**
     * The nick names are joined in list order, comma-separated, into ${weekChampion}.
     */
    var member1: MutableList<BankMemberBean> = mutableListOf()
    /**
     * Its nick name fills ${weekContribution}; a null member or nick name becomes the text "null"
     * through toString.
     */
    var member2: BankMemberBean? = null
    private var member3: BankMemberBean? = null
    /**
     * Fills ${weekWorkNum}, and is 0 when the "num" extra is absent.
     */
    var count = 0
    /**
     * Holds the filled template, and stays "" until the template arrives, which makes send show a
     * toast instead.
     */
    var content: String? = ""

    override fun initView() {
        setOnTitle("周报预览")

        vm = BroadcastWeekViewModel()

        // The caller must put member1, member2 and member3 as Serializable extras, because a
        // missing extra makes these non-null casts throw.
        member1.addAll(intent.getSerializableExtra("member1") as MutableList<BankMemberBean>)
        member2 = intent.getSerializableExtra("member2") as BankMemberBean
        member3 = intent.getSerializableExtra("member3") as BankMemberBean
        count = intent.getIntExtra("num", 0)

        getTemplete()
    }

    override fun initEvent() {
        findViewById<RadiusTextView>(R.id.tv_send).setOnClickListener {
            if(content.isNullOrBlank()){
                MyToastUtils.commonToast("未获取到预览内容")
            }else{
                // Disabling the button stops repeat submissions while a request is in flight;
                // every failure path enables it again.
                findViewById<RadiusTextView>(R.id.tv_send).isEnabled = false
                submit()
            }
        }
    }

    private fun submit() {
        val map = HashMap<String, Any>()
        map["reportType"] = 5
        // Falls back to "" when the key is missing or default MMKV returns null.
        val bankId = MMKV.defaultMMKV()?.decodeString("bankId", "") ?: ""
        map["bankId"] = bankId

        vm.broadcastSubmit(
            this, map,
            object : DialogCallback<BaseDataResponse<String>>(this@WeekBroadcastPreviewActivity) {
                override fun onSuccess(bean: BaseDataResponse<String>) {
                    super.onSuccess(bean)

                    // A blank or null id counts as no success: the screen stays open, and the
                    // button is enabled again.
                    if (bean.data != null && bean.data!!.isNotBlank()) {
                        LiveEventBus.get<String>("refresh_banner").post("")

                        val intentS = Intent()
                        // The text is read back from the view, which getTemplete filled with
                        // content.
                        intentS.putExtra("content", findViewById<TextView>(R.id.tv_content).text.toString())
                        intentS.putExtra("broadcastId", bean.data.toString())
                        setResult(1, intentS)
                        finish()
                    } else {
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

    private fun getTemplete() {
        val bankId = MMKV.defaultMMKV()?.decodeString("bankId", "") ?: ""

        vm.broadcastTemplete(this@WeekBroadcastPreviewActivity, bankId, "5", object : DialogCallback<BaseDataResponse<BroadcastTemplate>>(this@WeekBroadcastPreviewActivity) {

            override fun onSuccess(bean: BaseDataResponse<BroadcastTemplate>) {
                super.onSuccess(bean)

                if (bean.data != null) {
                    var names = ""
                    // For example, nick names A, B and C give "A,B,C", and an empty list leaves
                    // names as "".
                    for (i in 0 until member1.size) {
                        if(i == 0){
                            names = member1[i].nickName.toString()
                        }else{
                            names = "${names},${member1[i].nickName}"
                        }
                    }

                    // The "\$" keeps Kotlin from treating the placeholders as string templates. A
                    // null templateContent yields "". For example, "${weekWorkNum} tasks" with
                    // count 3 becomes "3 tasks".
                    content = bean.data!!.templateContent.orEmpty()
                        .replace("\${weekChampion}", names)
                        .replace("\${weekContribution}", member2?.nickName.toString())
                        .replace("\${weekWorkNum}", count.toString())

                    // When bean.data is null, this is skipped and content stays "".
                    findViewById<TextView>(R.id.tv_content).text = content
                }
            }
        })
    }

    override fun getLayoutId(): Int = R.layout.activity_week_broadcast_preview
}
