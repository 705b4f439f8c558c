/*
 * Shows a read-only history of one group chat. initView reads the groupId and messageId extras and
 * binds a ChatHistoryAdapter to the RecyclerView. It then asks the IM SDK for up to 500 group
 * messages. On success, the returned list is reversed and then displayed, and the view scrolls to
 * the message whose ID equals messageId.
 */
package com.quasario.beilei.view.chat

import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import java.util.ArrayList
import java.util.Collections

class ChatHistoryActivity : BaseTitleActivity() {
    lateinit var historyAdapter: ChatHistoryAdapter
    lateinit var groupId: String
    lateinit var messageId: String
    override fun initView() {
        setOnTitle("聊天记录")
        // The !! throws if either extra is missing, so both must be passed.
        groupId = intent.getStringExtra("groupId")!!
        messageId = intent.getStringExtra("messageId")!!
        findViewById<RecyclerView>(R.id.rv_history).layoutManager = LinearLayoutManager(this)
        historyAdapter = ChatHistoryAdapter(ArrayList())
        findViewById<RecyclerView>(R.id.rv_history).adapter = historyAdapter

        getChatHistory()

    }

    private fun getChatHistory() {
        // Requests at most 500 messages, with no starting message given.
        V2TIMManager.getMessageManager().getGroupHistoryMessageList(groupId, 500, null, object : V2TIMValueCallback<List<V2TIMMessage>?> {
            override fun onSuccess(msgs: List<V2TIMMessage>?) {
                historyAdapter.data.clear()
                if (null != msgs && msgs.isNotEmpty()) {
                    // Reverses the SDK's list in place before copying it. The adapter's "previous
                    // message" timestamp comparison depends on this order.
                    Collections.reverse(msgs)
                    historyAdapter.data.addAll(msgs)
                }
                historyAdapter.notifyDataSetChanged()
                // Linear search for the first matching ID. If nothing matches, the list stays at
                // its default position.
                for (index in 0 until historyAdapter.data.size) {
                    if (historyAdapter.data[index].msgID == messageId) {
                        findViewById<RecyclerView>(R.id.rv_history).scrollToPosition(index)
                        break
                    }
                }
            }

            // Failures are only logged, so the list stays empty.
            override fun onError(code: Int, desc: String?) {
                Log.e("ChatHistoryActivity", "getGroupHistoryMessageList $code $desc")
            }

        })
    }

    override fun getLayoutId(): Int = R.layout.activity_chat_history

    override fun initEvent() {
    }
}
