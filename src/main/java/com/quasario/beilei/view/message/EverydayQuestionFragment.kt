package com.quasario.beilei.view.message

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseFragment
import com.quasario.beilei.bean.message.EveryDayQuestion
import com.quasario.beilei.http.back.DialogCallback
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.http.result.BaseResponse
import com.quasario.beilei.utils.MyToastUtils
import com.quasario.beilei.vm.message.EveryDayQuestionViewModel
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.fragment_everyday_question.*

/**
 * 每日一题：取今天的题，单选或多选后提交，提交后显示答案解析
 */
class EverydayQuestionFragment : BaseFragment() {
    lateinit var vm: EveryDayQuestionViewModel
    lateinit var optionAdapter: QuestionOptionAdapter
    var question: EveryDayQuestion? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_everyday_question
    }

    override fun initView() {
        vm = EveryDayQuestionViewModel()
        rv_option.layoutManager = LinearLayoutManager(context)
        optionAdapter = QuestionOptionAdapter(arrayListOf())
        rv_option.adapter = optionAdapter
        getQuestion()
    }

    override fun initEvent() {
        optionAdapter.setOnItemClickListener { _, _, position ->
            // 已作答的题不能再改
            if (question == null || !question!!.logList.isNullOrEmpty()) return@setOnItemClickListener
            val option = optionAdapter.data[position]
            // A choiceType of "2" means multiple choice, where taps toggle; otherwise a tap
            // selects this option and clears the rest.
            if (question!!.choiceType == "2") {
                option.isChoose = !option.isChoose
            } else {
                optionAdapter.data.forEach { it.isChoose = it == option }
            }
            optionAdapter.notifyDataSetChanged()
        }
        tv_submit.setOnClickListener {
            val chosen = optionAdapter.data.filter { it.isChoose }
            if (chosen.isEmpty()) {
                MyToastUtils.commonToast("请选择答案")
                return@setOnClickListener
            }
            // A null option id is sent as an empty string rather than dropped.
            save(chosen.map { it.topicOptionId ?: "" })
        }
    }

    // The stored id may start with "P", which is stripped before sending.
    private fun userId() = MMKV.defaultMMKV()?.decodeString("user_id", "")?.removePrefix("P") ?: ""

    private fun getQuestion() {
        val map = HashMap<String, Any>()
        map["userId"] = userId()
        map["bankId"] = MMKV.defaultMMKV()?.decodeString("bankId", "") ?: ""
        vm.everdayQuestion(this, map, object : ResultCallBack<BaseDataResponse<EveryDayQuestion>>() {
            override fun onSuccess(t: BaseDataResponse<EveryDayQuestion>) {
                super.onSuccess(t)
                question = t.data
                show()
            }
        })
    }

    private fun save(optionIds: List<String>) {
        val map = HashMap<String, Any>()
        map["userId"] = userId()
        map["topicId"] = question?.topicId ?: ""
        map["topicOptionIds"] = optionIds
        vm.everdayQuestionSave(this, map, object : DialogCallback<BaseResponse>(requireActivity()) {
            override fun onSuccess(t: BaseResponse) {
                super.onSuccess(t)
                // Reloading brings back logList, which switches the view to the answered state.
                getQuestion()
            }
        })
    }

    /**
     * 题目、选项；已作答（logList 不空）时标出所选并显示解析
     */
    private fun show() {
        val q = question ?: return
        tv_title.text = q.topicTitle
        tv_type.text = if (q.choiceType == "2") "多选" else "单选"
        val answered = !q.logList.isNullOrEmpty()
        // An option is marked chosen only once the question is answered and its id appears in
        // logList; before that, all options start unselected.
        q.optionList?.forEach { o -> o.isChoose = answered && q.logList.any { it.topicOptionId == o.topicOptionId } }
        // answered is set before setList so the rebind already shows the correct-answer marks.
        optionAdapter.answered = answered
        optionAdapter.setList(q.optionList)
        tv_analysis.text = "解析：" + (q.analysis ?: "")
        tv_analysis.visibility = if (answered) View.VISIBLE else View.GONE
        tv_submit.visibility = if (answered) View.GONE else View.VISIBLE
    }
}
