/*
 * Shows a performance broadcast preview and submits it. initView reads the member, marketing
 * method, product, summary, bankId and quantity from the Intent, then requests a template. The
 * reply's placeholders are filled to build content, which is shown in tv_content. Sending needs
 * that content and posts the report; if a non-blank id comes back, the activity returns the shown
 * text and the id with result code 1 and finishes.
 */
package com.quasario.beilei.view.broadcast

import android.content.Intent

import com.aries.ui.view.radius.RadiusTextView
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.bean.BankMemberBean
import com.quasario.beilei.bean.ProductBean
import com.quasario.beilei.bean.broadcast.BroadcastTemplate
import com.quasario.beilei.bean.broadcast.MarketingMethods
import com.quasario.beilei.http.back.DialogCallback
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.utils.MyToastUtils
import com.quasario.beilei.vm.broadcast.BroadcastViewModel

class BroadcastPreviewActivity : BaseTitleActivity() {
    lateinit var vm: BroadcastViewModel
    var member: BankMemberBean? = null
    var marketing: MarketingMethods? = null
    var product: ProductBean? = null
    var summary: String = ""
    var bankId: String = ""
    /**
     * Quantity from the "num" extra, 0.0 when absent; it is used both in the report and in the
     * previewed text.
     */
    var num: Double = 0.0
    /**
     * Filled template text. It stays empty until the template request succeeds, and while empty
     * the send button only shows a toast.
     */
    var content: String = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_broadcast_preview
    }

    override fun initView() {
        setOnTitle("业绩播报预览")
        vm = BroadcastViewModel()
        // These casts are to non-null types, so the member, marketing and product extras must be
        // present or initView throws.
        member = intent.getSerializableExtra("member") as BankMemberBean
        marketing = intent.getSerializableExtra("marketing") as MarketingMethods
        product = intent.getSerializableExtra("product") as ProductBean
        summary = intent.getStringExtra("summary")
        bankId = intent.getStringExtra("bankId")
        num = intent.getDoubleExtra("num", 0.0)
        getTemplete()
    }

    override fun initEvent() {
        findViewById<RadiusTextView>(R.id.tv_send).setOnClickListener {
            if (content.isBlank()) {
                MyToastUtils.commonToast(
                    "未获取到预览内容"
                )
                return@setOnClickListener
            }
            // The button stays disabled while the request runs, so repeated taps send only one
            // report; onErr enables it again.
            findViewById<RadiusTextView>(R.id.tv_send).isEnabled = false
            report()
        }
    }

    private fun report() {
        val params: HashMap<String, Any> = HashMap()
        params["bankId"] = bankId
        params["bankProductId"] = product?.bankProductId ?: ""
        // The Double is sent in its string form, so 3.0 goes as "3.0".
        params["finishNum"] = num.toString()
        params["bankUserId"] = member?.userId ?: ""
        vm.broadcastReport(this, params, object : DialogCallback<BaseDataResponse<String>>(this) {
            override fun onSuccess(t: BaseDataResponse<String>) {
                super.onSuccess(t)
                // Only a non-blank id closes the screen with a result.
                if (!t.data.isNullOrBlank()) {
                    val intent = Intent()
                    intent.putExtra(
                        "content",
                        findViewById<RadiusTextView>(R.id.tv_content).text.toString()
                    )
                    intent.putExtra("broadcastId", t.data.toString())
                    // The caller receives result code 1 with the extras "content" and
                    // "broadcastId".
                    setResult(1, intent)
                    finish()
                }
            }

            override fun onErr(msg: String?) {
                super.onErr(msg)
                findViewById<RadiusTextView>(R.id.tv_send).isEnabled = true
            }
        })
    }

    private fun getTemplete() {
        vm.broadcastTemplete(this, bankId, "3", object :
            DialogCallback<BaseDataResponse<BroadcastTemplate>>(this) {
            override fun onSuccess(t: BaseDataResponse<BroadcastTemplate>) {
                super.onSuccess(t)
                if (t.data != null) {
                    val currentResponse = t.data as BroadcastTemplate
                    var responseTxt = currentResponse.templateContent ?: ""
                    // Each placeholder is replaced literally, everywhere it occurs, and one absent
                    // from the template leaves the text unchanged. Values built with string
                    // templates show "null" when their source is null, whereas battlePosition
                    // falls back to an empty string.
                    responseTxt =
                        responseTxt.replace("\${battleOutlets}", "${currentResponse.bankName}")
                    responseTxt =
                        responseTxt.replace("\${battlePosition}", member?.bankPost ?: "")
                    responseTxt = responseTxt.replace("\${battleTask}", "${marketing?.marketingName}")
                    responseTxt = responseTxt.replace("\${battleName}", "${member?.nickName}")
                    // Quantity and unit are joined with no space, so num 3.0 and unit "box" give
                    // "3.0box".
                    responseTxt = responseTxt.replace(
                        "\${battleNum}",
                        "$num${product?.productUnit}"
                    )
                    responseTxt =
                        responseTxt.replace("\${battleProduct}", "${product?.productName}")
                    responseTxt = responseTxt.replace("\${battleEncourage}", summary)
                    content = responseTxt
                    findViewById<RadiusTextView>(R.id.tv_content).text = content
                }
            }
        })
    }

}
