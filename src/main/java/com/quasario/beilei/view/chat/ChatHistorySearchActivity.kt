/*
 * Shows a group's message history in a list and filters it as the user types. initView reads the
 * group ID, sets up the list and starts getChatHistory, whose callback fills both chats, the full
 * unfiltered copy, and the adapter's data. search rebuilds the adapter's data from chats on each
 * text change, so the adapter list is only a view over chats and never its source. Tapping a row
 * opens ChatHistoryActivity with the group ID and the tapped message's ID.
 */
package com.quasario.beilei.view.chat

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback

class ChatHistorySearchActivity: BaseTitleActivity() {

    /**
     * Set in initView from the launching intent; used for the history request and passed on when a
     * row is tapped.
     */
    lateinit var groupId: String

    lateinit var searchAdapter: ChatHistorySearchAdapter

    /**
     * Holds the history as loaded; search reads it but never changes it, so clearing the query can
     * restore every message.
     */
    var chats = mutableListOf<V2TIMMessage>()

    override fun getLayoutId(): Int {
        return R.layout.activity_chat_history_search
    }

    override fun initView() {
        setOnTitle("聊天记录")
        // Throws if the activity was started without a groupId extra.
        groupId = intent.getStringExtra("groupId")!!
        findViewById<RecyclerView>(R.id.rv_history).layoutManager = LinearLayoutManager(this)
        // The adapter starts empty with its own list, separate from chats, so filtering its data
        // leaves chats intact.
        searchAdapter = ChatHistorySearchAdapter(mutableListOf())
        findViewById<RecyclerView>(R.id.rv_history).adapter = searchAdapter

        getChatHistory()
    }

    override fun initEvent() {
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                search(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        searchAdapter.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                startActivity(Intent(this@ChatHistorySearchActivity, ChatHistoryActivity::class.java)
                    .putExtra("groupId", groupId)
                    .putExtra("messageId", searchAdapter.data[position].msgID))
            }
        })
    }

    /**
     * Runs on every text change; before the history arrives chats is empty, so the result is empty
     * too.
     */
    private fun search(str: String){
        searchAdapter.data.clear()
        // A blank or whitespace-only query shows all loaded messages again.
        if(str.isBlank()){
            searchAdapter.data.addAll(chats)
        }else{
            for(i in 0 until chats.size){
                val msg = chats[i]
                val type = msg.elemType
                val status = msg.status
                // Only messages with elemType 1 that are neither deleted nor locally revoked are
                // matched; for example, the query "hi" keeps a message whose text is "ok hi" but
                // drops an image message.
                if(type != 1 || status == V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED || status == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED){
                    continue
                }
                val txt = msg.textElem.text
                // Case-sensitive substring match on the message text.
                if(txt.contains(str)){
                    searchAdapter.data.add(msg)
                }
            }
        }
        searchAdapter.notifyDataSetChanged()
    }

    private fun getChatHistory(){
        val messageManager = V2TIMManager.getMessageManager()
        // Requests up to 500 messages with no anchor message; the result arrives later on the
        // callback, not on return.
        messageManager.getGroupHistoryMessageList(
            groupId,
            500,
            null,
            object : V2TIMValueCallback<List<V2TIMMessage>?>{
                override fun onSuccess(messages: List<V2TIMMessage>?) {
                    chats.clear()
                    searchAdapter.data
                    if(!messages.isNullOrEmpty()){
                        chats.addAll(messages)
                        searchAdapter.data.addAll(messages)
                    }
                    searchAdapter.notifyDataSetChanged()
                }

                // On failure only a log line is written and the list stays as it was.
                override fun onError(code: Int, desc: String?) {
                    Log.e("ChatHistoryActivity", "getGroupHistoryMessageList $code $desc")
                }
            })
    }
}
