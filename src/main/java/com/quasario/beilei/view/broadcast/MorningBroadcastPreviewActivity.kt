/*
 * Preview screen for a broadcast. It loads the template of templateType for the saved bankId, puts
 * the caller's content text in place of placeholder, and shows the result above the "imgs"
 * pictures in a three-column grid. Send submits reportType and bankId. A non-blank id in the reply
 * closes the screen with result code 1, carrying the previewed text and that id. Subclasses change
 * only the four open values, as MeetingBroadcastPreviewActivity does for the regular meeting.
 */
package com.quasario.beilei.view.broadcast

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.bean.broadcast.BroadcastTemplate
import com.quasario.beilei.http.back.DialogCallback
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.utils.MyToastUtils
import com.quasario.beilei.view.ImgAdapter
import com.quasario.beilei.vm.broadcast.BroadcastMorningViewModel
import com.tencent.mmkv.MMKV

/**
 * Shows the morning broadcast filled into its template, with the chosen pictures. On send the
 * broadcast is submitted and its text and new id are returned to the caller (result code 1).
 */
open class MorningBroadcastPreviewActivity : BaseTitleActivity() {
    /**
     * Open so a subclass can swap the title, template type, placeholder and report type while
     * reusing the whole flow.
     */
    open val previewTitle = "晨报预览"
    open val templateType = "1"
    /**
     * The backslash keeps Kotlin from reading ${...} as a string template, so the literal
     * placeholder text is what gets matched.
     */
    open val placeholder = "\${morContent}"
    open val reportType = 1

    lateinit var vm: BroadcastMorningViewModel
    /**
     * Stays empty until the template arrives; the send button checks it.
     */
    var content: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_meeting_broadcast_preview
    }

    override fun initView() {
        setOnTitle(previewTitle)
        vm = BroadcastMorningViewModel()
        // The "imgs" extra must be present: if it is missing, the cast throws.
        val imgs = intent.getSerializableExtra("imgs") as MutableList<String>
        findViewById<RecyclerView>(R.id.rv_img).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rv_img).adapter = ImgAdapter(imgs)
        getTemplete(intent.getStringExtra("content") ?: "")
    }

    override fun initEvent() {
        findViewById<TextView>(R.id.tv_send).setOnClickListener {
            // Blank until the template loads, or if it loads empty; sending then only shows a
            // toast.
            if (content.isBlank()) {
                MyToastUtils.commonToast("未获取到预览内容")
                return@setOnClickListener
            }
            // Disabled before submitting so repeated taps cannot send twice; each path that does
            // not finish the screen enables it again.
            findViewById<TextView>(R.id.tv_send).isEnabled = false
            submit()
        }
    }

    private fun getTemplete(list: String) {
        // The bankId comes from the default MMKV store and is empty when none is saved.
        val bankId = MMKV.defaultMMKV()?.decodeString("bankId", "") ?: ""
        vm.broadcastTemplete(this, bankId, templateType, object : DialogCallback<BaseDataResponse<BroadcastTemplate>>(this) {
            override fun onSuccess(t: BaseDataResponse<BroadcastTemplate>) {
                super.onSuccess(t)
                // replace swaps every occurrence: the template "Plan: ${morContent}" with list
                // "sales" gives "Plan: sales". A template without the placeholder shows unchanged,
                // and a null template yields an empty string.
                content = (t.data?.templateContent ?: "").replace(placeholder, list)
                findViewById<TextView>(R.id.tv_content).text = content
            }
        })
    }

    private fun submit() {
        val map = HashMap<String, Any>()
        map["reportType"] = reportType
        map["bankId"] = MMKV.defaultMMKV()?.decodeString("bankId", "") ?: ""
        vm.broadcastSubmit(this, map, object : DialogCallback<BaseDataResponse<String>>(this) {
            override fun onSuccess(t: BaseDataResponse<String>) {
                super.onSuccess(t)
                // A null or blank id counts as not sent: the screen stays open and the button is
                // enabled again.
                if (!t.data.isNullOrBlank()) {
                    val intent = Intent()
                    // The text returned is the filled preview, not the raw content extra.
                    intent.putExtra("content", content)
                    intent.putExtra("broadcastId", t.data.toString())
                    setResult(1, intent)
                    finish()
                } else {
                    findViewById<TextView>(R.id.tv_send).isEnabled = true
                }
            }

            override fun onErr(msg: String?) {
                super.onErr(msg)
                // On error the button is enabled again so the user can retry.
                findViewById<TextView>(R.id.tv_send).isEnabled = true
            }
        })
    }
}
