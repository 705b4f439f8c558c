/*
 * Lets the user pick one member of an IM group and submit them as the team's leader. Members load
 * page by page from the Tencent IM group manager into the adapter, with nextSeq as the paging
 * cursor shared by refresh, load-more and the callback. A tap marks exactly one row as chosen. The
 * right title button sends that member through TeamViewModel.teamEdit, and on success the activity
 * returns the member's nickname to its caller.
 */
package com.quasario.beilei.view.mine

import android.content.Intent
import android.graphics.Color
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.bean.home.FriendBean
import com.quasario.beilei.http.back.DialogCallback
import com.quasario.beilei.http.result.BaseResponse
import com.quasario.beilei.utils.MyToastUtils
import com.quasario.beilei.view.chat.EditGroupLeaderAdapter
import com.quasario.beilei.vm.mine.TeamViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.mmkv.MMKV

class TeamLeaderActivity : BaseTitleActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_del_group_member
    }

    lateinit var memberAdapter: EditGroupLeaderAdapter
    var nextSeq = 0L
    lateinit var vm: TeamViewModel
    var groupId = ""
    var userId = MMKV.defaultMMKV()?.decodeString("user_id", "")?.removePrefix("P").orEmpty()
    
    override fun initView() {
        setOnTitle("设置负责人")
        setStatusBarFont(true)
        setRight("确定", Color.parseColor("#ffffff"))
        vm = TeamViewModel()
        // The IM group id is the stored bankId with a "G" prefix, while edit sends the bare bankId
        // as groupId.
        groupId = "G${MMKV.defaultMMKV()?.decodeString("bankId", "")}"
        findViewById<RecyclerView>(R.id.rv_membr).layoutManager =
            LinearLayoutManager(this)
        memberAdapter = EditGroupLeaderAdapter(arrayListOf())
        findViewById<RecyclerView>(R.id.rv_membr).adapter = memberAdapter
        // A cursor of 0 asks for the first page and makes the success callback clear the old rows
        // before adding new ones.
        nextSeq = 0;
        getGroupMembers()
    }

    override fun initEvent() {
        // Only the tapped row stays chosen, so onClickRight finds at most one selected member.
        memberAdapter.setOnItemClickListener { adapter, view, position ->
            for (i in 0 until memberAdapter.data.size) {
                memberAdapter.data[i].choose = i == position
            }
            memberAdapter.notifyDataSetChanged()
        }
        // A refresh resets the cursor so the list is rebuilt from the first page. Load-more reuses
        // the cursor returned by the last successful page.
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener {
            nextSeq = 0
            getGroupMembers()
        }
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener {
            getGroupMembers()
        }
    }

    override fun onClickRight() {
        super.onClickRight()
        var user: FriendBean? = null
        // With single selection this finds the one chosen row. If none is chosen, user stays null
        // and a toast is shown instead of a request.
        for (i in 0 until memberAdapter.data.size) {
            if (memberAdapter.data[i].choose) {
                user = memberAdapter.data[i]
            }
        }
        if (user == null) {
            MyToastUtils.commonToast("请选择成员")
            return;
        }
        edit(user)

    }
    private fun edit(user: FriendBean) {
        val map = hashMapOf<String,Any>()
        map["userId"] = user.userId
        map["groupId"] = MMKV.defaultMMKV()?.decodeString("bankId", "").orEmpty()
        vm.teamEdit(this, map, object : DialogCallback<BaseResponse>(this@TeamLeaderActivity) {
            override fun onSuccess(t: BaseResponse) {
                super.onSuccess(t)
                MyToastUtils.commonToast("修改成功")
                val intent = Intent()
                intent.putExtra("value", user.nickName)
                // The caller reads the new leader's nickname from the "value" extra under result
                // code 1.
                setResult(1, intent)
                finish()
            }
        })
    }
    private fun getGroupMembers() {
        V2TIMManager.getGroupManager()
            .getGroupMemberList(groupId,
                0, nextSeq, object : V2TIMValueCallback<V2TIMGroupMemberInfoResult?> {
                override fun onSuccess(t: V2TIMGroupMemberInfoResult?) {
                    // Only the indicator that started this load is stopped.
                    if (findViewById<SmartRefreshLayout>(R.id.refresh).isRefreshing()) {
                        findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh();
                    } else if (findViewById<SmartRefreshLayout>(R.id.refresh).isLoading) {
                        findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore();
                    }
                    // This checks the cursor used for this request, before it is replaced below.
                    // For example, the first load with 0 clears the list and stores the returned
                    // cursor, say 100. Load-more with 100 then appends the next page.
                    if (nextSeq == 0L) {
                        memberAdapter.data.clear()
                    }
                    if (t != null) {
                        if (t.memberInfoList != null && !t.memberInfoList.isEmpty()) {
                            val memberList: MutableList<FriendBean> = java.util.ArrayList()
                            for (i in t.memberInfoList.indices) {
                                val id: String = t.memberInfoList[i].userID
                                val name: String = t.memberInfoList[i].nickName
                                val url: String = t.memberInfoList[i].faceUrl
                                // Every new row starts unchosen, so appending a page keeps any
                                // existing selection.
                                val member = FriendBean(id, name, url, false)
                                memberList.add(member)
                            }
                            memberAdapter.data.addAll(memberList)
                        }
                        //暂无更多
                        nextSeq = t.nextSeq
                        // A returned cursor of 0 means the server has no further pages, so
                        // load-more is disabled.
                        if (t.nextSeq == 0L) {
                            findViewById<SmartRefreshLayout>(R.id.refresh).setNoMoreData(true)
                        }

                    }
                    memberAdapter.notifyDataSetChanged()
                }

                // On failure the rows and the cursor stay unchanged, so the next load-more retries
                // the same page.
                override fun onError(code: Int, desc: String?) {
                    if (findViewById<SmartRefreshLayout>(R.id.refresh).isRefreshing()) {
                        findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh();
                    } else if (findViewById<SmartRefreshLayout>(R.id.refresh).isLoading) {
                        findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore();
                    }
                }

            })
    }
}
