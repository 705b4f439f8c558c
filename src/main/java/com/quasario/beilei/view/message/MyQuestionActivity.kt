/*
 * Lists the questions addressed to the user for the stored bankId and lets the user reply to them.
 * Tapping a row's reply button first asks the server to mark that question read, then opens
 * ChatActivity with a ChatInfo built from the asker's nickname and bankUserId. When the read call
 * succeeds, the row's isRead becomes 1 and only that row is redrawn. A new intent delivered to
 * this activity reloads the whole list.
 */
package com.quasario.beilei.view.message

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager

import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.bean.message.QuestionListBean
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.http.result.BaseResponse
import com.quasario.beilei.view.chat.ChatActivity
import com.quasario.beilei.vm.message.AtQuestionViewModel
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import kotlinx.android.synthetic.main.activity_my_question.*

import java.io.Serializable

class MyQuestionActivity : BaseTitleActivity() {
    lateinit var vm:AtQuestionViewModel
    lateinit var questionAdapter:AtQuestionAdapter
    override fun initView() {
        setOnTitle("@我的提问")
        vm= AtQuestionViewModel()
        rv_question.layoutManager=LinearLayoutManager(this)
        questionAdapter= AtQuestionAdapter(ArrayList())
        rv_question.adapter=questionAdapter
        getQuestion()
    }
    private fun getQuestion(){
        var map= HashMap<String,String>()
        val mmkv= MMKV.defaultMMKV()
        // If MMKV is unavailable, the value becomes the text null, because toString is called on a
        // null string.
        map["bankId"]= mmkv?.decodeString("bankId","").toString()
        vm.atQuestionList(this, map, object : ResultCallBack<BaseListResponse<QuestionListBean>>() {
            override fun onSuccess(result: BaseListResponse<QuestionListBean>) {
                super.onSuccess(result)
                when{
                    // A null or empty result keeps the rows already shown.
                    result.data.isNullOrEmpty()->{}
                    else->{
                        questionAdapter.data.clear()
                        questionAdapter.data.addAll(result.data)
                        questionAdapter.notifyDataSetChanged()
                    }
                }
            }
        })
    }
    override fun initEvent() {
        // Child click ids must be registered before the child click listener can receive taps on
        // tv_reply.
        questionAdapter.addChildClickViewIds(R.id.tv_reply)
        questionAdapter.setOnItemChildClickListener { adapter, view, position ->
           when(view.id){
               R.id.tv_reply->{
                   var bean=questionAdapter.data[position]
                   // The read request runs asynchronously, so the chat screen opens without
                   // waiting for its result.
                   setRead(position)

                   var chatInfo=ChatInfo()
                   chatInfo.chatName=bean.nickName
                   chatInfo.id=bean.bankUserId
                   chatInfo.type=1
                   startActivity(Intent(this,ChatActivity::class.java).putExtra("chatInfo",chatInfo as Serializable))
               }
           }
        }
    }
    private  fun setRead(position:Int){
        // A question without a reportId is sent with an empty id.
        vm.readQuestion(this,questionAdapter.data[position].reportId?:"", MMKV.defaultMMKV()?.decodeString("bankId","").toString(),
            object : ResultCallBack<BaseResponse>(){
                override fun onSuccess(result: BaseResponse) {
                    super.onSuccess(result)
                    var bean=questionAdapter.datas[position] as QuestionListBean
                    // The row changes only on success; a failed call leaves it unread.
                    bean.isRead="1"
                    questionAdapter.data[position]=bean
                    questionAdapter.notifyItemChanged(position)
                }

                override fun onErr(error: String?) {
                    super.onErr(error)
                }
            }
        )

    }

    /**
     * Reloads the list each time the activity receives a new intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        getQuestion()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_question
    }
}
