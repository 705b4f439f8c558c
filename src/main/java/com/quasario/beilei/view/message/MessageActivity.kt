/*
 * Shows the user's message notices as a list. initView builds an empty adapter, and getMessageList
 * then fetches entries for the stored user id and keeps only categories 1 and 4. Tapping a row
 * opens NoticeActivity or MyQuestionActivity by category, always with request code 1. Any return
 * with that code reloads the list, so unread counts are fetched again after the user leaves a
 * screen.
 */
package com.quasario.beilei.view.message

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager

import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.bean.message.MessageListBean
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.vm.message.MessageListViewModel
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.activity_message.*

class MessageActivity : BaseTitleActivity() {
    lateinit var messageAdapter:MessageListAdapter
    lateinit var vm:MessageListViewModel
    override fun initView() {
        setOnTitle("消息通知")
        vm= MessageListViewModel()
        rv_message.layoutManager=LinearLayoutManager(this)
        // Starts empty; rows are filled only by the success callback of getMessageList.
        messageAdapter=MessageListAdapter(ArrayList())
        rv_message.adapter=messageAdapter
        getMessageList()
    }

    override fun initEvent() {
        // The category string of the tapped row picks the screen: categories 1 to 3 open
        // NoticeActivity with the same number as the type extra, 4 opens MyQuestionActivity, and
        // any other value does nothing.
        messageAdapter.setOnItemClickListener { adapter, view, position ->
            when(messageAdapter.data[position].category){
                "1"->{
                    startActivityForResult(
                        Intent(this,NoticeActivity::class.java).putExtra("type",1),1)
                }
                "2"->{
                    startActivityForResult(
                        Intent(this,NoticeActivity::class.java).putExtra("type",2),1)
                }
                "3"->{
                    startActivityForResult(
                        Intent(this,NoticeActivity::class.java).putExtra("type",3),1)
                }
                "4"->{
                    startActivityForResult(Intent(this,MyQuestionActivity::class.java),1)
                }
            }
        }
    }
    private fun getMessageList(){
        var map=HashMap<String,String>()
        var userId=""
        // A leading P is removed from the stored id, e.g. P1024 becomes 1024; a missing key or
        // store leaves the id empty.
        MMKV.defaultMMKV()?.decodeString("user_id","")?.removePrefix("P")?.let {userId=it }
        map["userId"]=userId
        vm.messageList(this, map, object : ResultCallBack<BaseListResponse<MessageListBean>>() {
            override fun onSuccess(result: BaseListResponse<MessageListBean>) {
                super.onSuccess(result)
                // A null or empty response keeps the rows already on screen instead of clearing
                // them.
                if (!result.data.isNullOrEmpty()){
                    messageAdapter.data.clear()
                    // only system notices and @-questions are listed
                    for (i in 0 until result.data.size){
                        if (result.data[i].category=="1"||result.data[i].category=="4"){
                            messageAdapter.data.add(result.data[i])
                        }
                    }
                    messageAdapter.notifyDataSetChanged()
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked, so backing out of the opened screen also refreshes the list.
        if (requestCode==1){
            getMessageList()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_message
    }
}
