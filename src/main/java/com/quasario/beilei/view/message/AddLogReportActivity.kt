/*
 * Form for adding a daily log: a summary for today, a plan for tomorrow, optional questions, and a
 * horizontal list of members. The member list lives only in memberAdapter.data. It is sent to
 * AddLogReportMemberActivity, replaced by that screen's result, and turned into user ids on
 * submit. Submitting checks the two required fields and disables the button. It then sends a
 * ParamAddLogReport. On success it posts an "add_log_report" event, hides the keyboard and
 * finishes; on error it re-enables the button. A layout listener also hides the submit button
 * while the soft keyboard is up.
 */
package com.quasario.beilei.view.message

import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aries.ui.view.radius.RadiusTextView
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.bean.BankMemberBean
import com.quasario.beilei.bean.message.ParamAddLogReport
import com.quasario.beilei.http.back.DialogCallback
import com.quasario.beilei.http.result.BaseResponse
import com.quasario.beilei.utils.AppUtils
import com.quasario.beilei.utils.MyToastUtils
import com.quasario.beilei.vm.message.AddLogReportViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mmkv.MMKV
import java.io.Serializable

/**
 * * @Description: 新增日志
 */
class AddLogReportActivity : BaseTitleActivity() {

    /**
     * Its data list is the only record of the chosen members.
     */
    lateinit var memberAdapter: LogReportMemberAdapter
    lateinit var vm: AddLogReportViewModel

    override fun getLayoutId(): Int {
        return R.layout.activity_add_log_report
    }

    override fun initView() {
        setOnTitle("新增日志")
        vm = AddLogReportViewModel()

        findViewById<RecyclerView>(R.id.rv_member).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        memberAdapter = LogReportMemberAdapter(mutableListOf())
        findViewById<RecyclerView>(R.id.rv_member).adapter = memberAdapter
    }

    override fun initEvent() {
        // 监听键盘显示/隐藏，键盘弹出时隐藏提交按钮
        val contentView: View = window.decorView
        // Fires on every layout pass. With a root height of 2000 and a visible bottom of 1200, the
        // keyboard height is 800, which is above 2000 / 4 = 500, so submit is hidden. With a
        // bottom of 1900 the height is 100, so submit is shown.
        contentView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                //获取当前根视图在屏幕上显示的大小
                val r = Rect()
                contentView.getWindowVisibleDisplayFrame(r)
                // 获取当前可见高度
                val visibleHeight = r.bottom
                // 获取屏幕高度
                val screenHeight = contentView.rootView.height
                // 计算键盘高度
                val keyboardHeight = screenHeight - visibleHeight
                //判断键盘高度大于屏幕的1/4时，可以看作键盘显示了
                if (keyboardHeight > contentView.rootView.height / 4) {
                    // Visibility is written only when the state actually changes, not on every
                    // pass.
                    if (findViewById<RadiusTextView>(R.id.tv_submit).visibility == View.VISIBLE)
                        findViewById<RadiusTextView>(R.id.tv_submit).visibility = View.GONE
                } else{
                    if (findViewById<RadiusTextView>(R.id.tv_submit).visibility == View.GONE)
                        findViewById<RadiusTextView>(R.id.tv_submit).visibility = View.VISIBLE
                }
            }
        })

        findViewById<ImageView>(R.id.iv_add).setOnClickListener {
            // Passes the current members under "data" with request code 1. The returned list is
            // applied in onActivityResult.
            startActivityForResult(
                Intent(this, AddLogReportMemberActivity::class.java)
                    .putExtra("data", memberAdapter.data as Serializable),
                1
            )
        }
        findViewById<RadiusTextView>(R.id.tv_submit).setOnClickListener {
            // Only today's summary and tomorrow's plan are required; et_question may be blank.
            if (findViewById<EditText>(R.id.et_today).text.toString().isBlank()) {
                MyToastUtils.commonToast("请输入总结")
                return@setOnClickListener
            }
            if (findViewById<EditText>(R.id.et_tomorrow).text.toString().isBlank()) {
                MyToastUtils.commonToast("请输入明日计划")
                return@setOnClickListener
            }
            submit()
        }
    }


    private fun submit() {
        // Blocks repeated taps while the request is pending. Only onErr turns it back on, because
        // success finishes the screen.
        findViewById<RadiusTextView>(R.id.tv_submit).isEnabled = false
        val list: MutableList<String> = mutableListOf()
        // Member ids are sent in the same order as the adapter list.
        for (i in 0 until memberAdapter.data.size) {
            list.add(memberAdapter.data[i].userId)
        }
        // removePrefix drops a leading "P" only if present, so "P123" becomes "123" and "123"
        // stays as it is. A null MMKV instance gives "".
        val report = ParamAddLogReport(
            MMKV.defaultMMKV()?.decodeString("bankId", "") ?: "",
            MMKV.defaultMMKV()?.decodeString("user_id", "")?.removePrefix("P") ?: "",
            findViewById<EditText>(R.id.et_today).text.toString(),
            findViewById<EditText>(R.id.et_tomorrow).text.toString(),
            findViewById<EditText>(R.id.et_question).text.toString(),
            list
        )
        vm.addLogReport(
            this,
            report,
            object : DialogCallback<BaseResponse>(this) {
                override fun onSuccess(t: BaseResponse) {
                    super.onSuccess(t)
                    if (!t.msg.isNullOrBlank()) {
                        MyToastUtils.commonToast(t.msg.toString())
                    }
                    // The payload is an empty string, so the event acts purely as a signal to its
                    // observers.
                    LiveEventBus.get<String>("add_log_report").post("")
                    AppUtils.hideSoftInput(this@AddLogReportActivity)
                    finish()
                }

                override fun onErr(msg: String?) {
                    super.onErr(msg)
                    findViewById<RadiusTextView>(R.id.tv_submit).isEnabled = true
                }
            }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //选择成员
        if (requestCode == 1 && resultCode == 1 && data != null) {
            // Clearing before addAll replaces the selection instead of merging it, so members
            // removed in the picker disappear here as well.
            memberAdapter.data.clear()
            memberAdapter.data.addAll(data.getSerializableExtra("data") as MutableList<BankMemberBean>)
            memberAdapter.notifyDataSetChanged()
        }
    }
}
