/*
 * Lets the current user pick another member of a group and hand group ownership to them through
 * the Tencent IM SDK. initView reads the group id from the intent, attaches an empty adapter and
 * loads the first page of members. initEvent wires single-choice row taps, plus pull-to-refresh
 * and load-more, which both page through getGroupMembers using nextSeq as a cursor. The right
 * title button finds the chosen row, asks for confirmation, calls transferGroupOwner, and on
 * success broadcasts an "edit_group_leader_member" event and closes the screen. Rows whose user id
 * matches the stored user id are filtered out of the list.
 */
package com.quasario.beilei.view.chat

import android.graphics.Color
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.bean.home.FriendBean
import com.quasario.beilei.dialog.CommonDialog
import com.quasario.beilei.dialog.TargetObtainInterface
import com.quasario.beilei.utils.AppUtils
import com.quasario.beilei.utils.MyToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.activity_del_group_member.*

class EditGroupLeaderMemberActivity : BaseTitleActivity() {

    lateinit var memberAdapter: EditGroupLeaderAdapter
    // Paging cursor for getGroupMemberList: 0 asks for the first page, and the SDK hands back 0
    // once no further page exists.
    var nextSeq : Long = 0
    var groupId : String = ""
    var userId: String = ""


    // Runs at construction, before initView; a missing MMKV instance or key leaves userId empty,
    // and a leading "P" is stripped so the id can be compared with SDK member ids.
    init {
        val mmkv = MMKV.defaultMMKV() //获取账号信息
        userId = mmkv?.decodeString("user_id","")?.removePrefix("P") ?: ""

    }
    override fun initView() {
        setOnTitle("转让群主", Color.parseColor("#222222"))
        setBg(Color.parseColor("#ffffff"))
        setStatusBarFont(true)
        setIBtnLeft(R.mipmap.icon_back)
        setRight("确定", Color.parseColor("#1677FF"))
        // The !! throws if the launching intent carries no "groupId" extra.
        groupId = intent.getStringExtra("groupId")!!
        val manager = LinearLayoutManager(this)
        rv_membr.layoutManager = manager
        memberAdapter = EditGroupLeaderAdapter(mutableListOf())
        rv_membr.adapter = memberAdapter
        nextSeq = 0
        getGroupMembers()
    }

    override fun initEvent() {
        // Marks only the tapped row as chosen and clears every other row, so at most one member is
        // selected before a full redraw.
        memberAdapter.setOnItemClickListener { adapter, view, position ->
            (0 until memberAdapter.data.size).map {
                memberAdapter.data[it].choose = it == position
            }
            memberAdapter.notifyDataSetChanged()
        }
        refresh.setOnRefreshListener {
            // Resetting the cursor to 0 makes getGroupMembers clear the old rows before adding the
            // first page again.
            nextSeq = 0
            getGroupMembers()
        }
        // Load-more reuses the cursor saved by the previous response, so the next page is
        // appended.
        refresh.setOnLoadMoreListener { getGroupMembers() }
    }

    override fun getLayoutId()= R.layout.activity_del_group_member

    override fun onClickRight() {
        super.onClickRight()
        var member : FriendBean? = null
        (0 until memberAdapter.data.size).map { if (memberAdapter.data[it].choose) member = memberAdapter.data[it] }
        if (member == null){
            MyToastUtils.commonToast("请选择成员")
        }else{
            CommonDialog(this, "是否将群主转让给${member!!.nickName}?",object :
                TargetObtainInterface {
                override fun confirm() {
                    AppUtils.showDialog(this@EditGroupLeaderMemberActivity)
                    // member is a captured var, so Kotlin cannot smart-cast it and the !! is
                    // needed even after the null check.
                    V2TIMManager.getGroupManager().transferGroupOwner(groupId, member!!.userId, object : V2TIMCallback {
                        override fun onSuccess() {
                            MyToastUtils.customGroupTransfer()
                            // The posted payload is empty; listeners on this key only learn that
                            // ownership changed.
                            LiveEventBus.get<String>("edit_group_leader_member").post("")
                            AppUtils.dismissDialog()
                            finish()
                        }

                        // On failure the screen stays open with the selection intact, so the user
                        // can confirm again.
                        override fun onError(code: Int, desc: String?) {
                            AppUtils.dismissDialog()
                            MyToastUtils.commonToast("转让失败")
                            Log.e("转让失败", "$code $desc")
                        }
                    })
                }
                override fun cancel() {}
            }).show()
        }
    }

    /**
     * 获取成员
     */
    private fun getGroupMembers() {
        V2TIMManager.getGroupManager().getGroupMemberList(groupId, 0, nextSeq, object : V2TIMValueCallback<V2TIMGroupMemberInfoResult> {
            override fun onSuccess(t: V2TIMGroupMemberInfoResult?) {
                // Stops whichever indicator, refresh or load-more, started this request.
                if (refresh.isRefreshing){
                    refresh.finishRefresh()
                }else if (refresh.isLoading){
                    refresh.finishLoadMore()
                }
                // Runs before the null check, so a first-page request clears the list even when
                // the result is null.
                if (nextSeq == 0L) memberAdapter.data.clear()
                t?.let {
                    if (!it.memberInfoList.isNullOrEmpty()) {
                        val friends = mutableListOf<FriendBean>()
                        for (i in 0 until it.memberInfoList.size){
                            // Skips the current user so they cannot transfer ownership to
                            // themselves.
                            if (it.memberInfoList[i].userID != userId){
                                friends.add(FriendBean(it.memberInfoList[i].userID, it.memberInfoList[i].nickName, it.memberInfoList[i].faceUrl,false))
                            }
                        }
                        memberAdapter.data.addAll(friends)
                    }
                    // Example: the first call sends 0 and gets back, say, 100; load-more then
                    // sends 100, and a reply of 0 marks the list as complete.
                    nextSeq = it.nextSeq
                    if (it.nextSeq == (0).toLong()) refresh.setNoMoreData(true)
                }
                memberAdapter.notifyDataSetChanged()
            }

            // On error only the indicators stop; the rows and the cursor are left as they were.
            override fun onError(code: Int, desc: String?) {
                if (refresh.isRefreshing){
                    refresh.finishRefresh()
                }else if (refresh.isLoading){
                    refresh.finishLoadMore()
                }
            }
        })
    }
}
