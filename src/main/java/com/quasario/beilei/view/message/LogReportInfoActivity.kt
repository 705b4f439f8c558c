/*
 * Shows one log report passed in through the data extra. The completed work, planned work and
 * remark are filled straight from that object. getInfo then fetches the report's details by
 * reportId through LogReportInfoViewModel. On success, the recipients are joined into one string
 * and shown in tv_at after a label; missing data or an empty list leaves tv_at as laid out.
 */
package com.quasario.beilei.view.message

import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.bean.message.LogReport
import com.quasario.beilei.bean.message.LogReportInfo
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.vm.message.LogReportInfoViewModel
import kotlinx.android.synthetic.main.activity_log_report_info.*

class LogReportInfoActivity : BaseTitleActivity() {
    private var logReport: LogReport? = null
    lateinit var vm: LogReportInfoViewModel
    override fun getLayoutId(): Int {
        return R.layout.activity_log_report_info
    }

    override fun initView() {
        setOnTitle("日志详情")
        logReport = intent.getSerializableExtra("data") as LogReport
        vm = LogReportInfoViewModel()
        if (logReport != null) {
            tv_today.text = logReport!!.accomplishWork
            tv_tomorrow.text = logReport!!.planWork
            tv_question.text = logReport!!.remark
        }
        getInfo()
    }

    override fun initEvent() {

    }

    private fun getInfo() {
        if (logReport == null) return
        // A null reportId is sent as an empty string.
        vm.logReportInfo(
            this,
            logReport!!.reportId ?: "",
            object : ResultCallBack<BaseDataResponse<LogReportInfo>>() {
                override fun onSuccess(t: BaseDataResponse<LogReportInfo>) {
                    super.onSuccess(t)
                    if (t.data != null){
                        val list = t.data!!.recipients
                        if (!list.isNullOrEmpty()){
                            var content = ""
                            // The first name starts the string, and each later name follows a
                            // full-width comma, so [a, b, c] gives a，b，c.
                            for (i in list.indices){
                                content = if (content.isBlank()) list[i] else "$content，${list[i]}"
                            }
                            tv_at.text = "抄送人：$content"
                        }

                    }
                }
            })
    }
}
