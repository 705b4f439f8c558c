/*
 * Shows a report form: the user picks a violation category from a bottom wheel dialog and types a
 * description, then the title bar's right button sends both. The chosen category is kept in type,
 * the dialog's result callback updates it, and onClickRight reads it together with the text field
 * to build the request.
 */
package com.quasario.beilei.view.home

import android.widget.TextView
import com.aries.ui.view.radius.RadiusEditText
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.dialog.SelectTextWheelInterface
import com.quasario.beilei.dialog.TextWheelBottomDialog
import com.quasario.beilei.http.back.DialogCallback
import com.quasario.beilei.http.result.BaseResponse
import com.quasario.beilei.utils.MyToastUtils
import com.quasario.beilei.vm.ReportViewModel

/**
 * * @Description: 举报
 */
class ReportActivity : BaseTitleActivity() {

    /**
     * Created in initView and used only when the right button is tapped.
     */
    lateinit var vm: ReportViewModel
    /**
     * Set to 1 in initView to match the first option shown, so a report sent without
     * picking from the wheel carries the type of the option the label shows.
     */
    var type = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_report
    }

    override fun initView() {
        setOnTitle("举报")
        setRight("提交")
        type = 1
        this.findViewById<TextView>(R.id.tv_type).text = "发布色情/低俗/违法信息"
        vm = ReportViewModel()
    }

    override fun initEvent() {
        findViewById<TextView>(R.id.tv_type).setOnClickListener {
            TextWheelBottomDialog(
                this@ReportActivity,
                arrayOf(
                    "发布色情/低俗/违法信息",
                    "存在欺诈骗钱行为",
                    "存在侵权行为",
                    "冒充他人",
                    "存在其他违规行为"
                ),
                "",
                object : SelectTextWheelInterface {
                    override fun onResult(pos: Int, str: String) {
                        // The wheel gives a zero-based position and the type is one-based, so
                        // picking "存在侵权行为" at pos 2 stores type 3.
                        type = pos + 1
                        findViewById<TextView>(R.id.tv_type).text = str
                    }
                }
            ).show()
        }
    }

    override fun onClickRight() {
        super.onClickRight()
        val param: HashMap<String, Any> = hashMapOf()
        param["type"] = type
        // The content is not checked here, so an empty box is sent as an empty string.
        param["content"] = this.findViewById<RadiusEditText>(R.id.et_content).text.toString()

        vm.report(this, param, object : DialogCallback<BaseResponse>(this) {
            override fun onSuccess(t: BaseResponse) {
                super.onSuccess(t)
                // A toast appears only for a non-blank message, but the screen finishes on every
                // success.
                if (!t.msg.isNullOrBlank()) {
                    MyToastUtils.commonToast(t.msg.toString())
                }
                finish()
            }
        })
    }

}
