/*
 * Lets the user tick members of a group and remove them. The group id comes from the launching
 * intent. Members are loaded page by page from the IM SDK, with nextSeq as the paging cursor, and
 * the current user is left out of the list. Tapping a row flips its FriendBean choose flag. The
 * title bar's right button collects the ticked user ids and removes them all in one
 * kickGroupMember call. On success it posts an empty string on the del_group_member LiveEventBus
 * channel and closes the screen.
 */
package com.quasario.beilei.view.chat

import android.graphics.Color
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.bean.home.FriendBean
import com.quasario.beilei.utils.AppUtils
import com.quasario.beilei.utils.MyToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMGroupMemberOperationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.mmkv.MMKV

class DelMemberActivity : BaseTitleActivity() {

    lateinit var friendsAdapter: CreateGroupFriendsAdapter
    /**
     * Paging cursor: 0 asks for the first page, and after each response it holds the SDK's next
     * cursor, where 0 means no further pages.
     */
    var nextSeq: Long = 0
    var groupId: String = ""
    /**
     * Read once when the activity is created, with a leading "P" stripped, so a stored "P1234"
     * compares as "1234" against member userIDs.
     */
    var userId: String = MMKV.defaultMMKV()?.decodeString("user_id", "")
        ?.removePrefix("P") ?: ""

    override fun initView() {
        setOnTitle("删除成员", Color.parseColor("#222222"))
        setBg(Color.parseColor("#ffffff"))
        setStatusBarFont(true)
        setIBtnLeft(R.mipmap.icon_back)
        showUnderLine()

        setRight("确定", Color.parseColor("#2B76C0"))

        // A missing extra leaves groupId empty, and that empty id is then used for both loading
        // and kicking.
        groupId = intent.getStringExtra("groupId") ?: ""

        findViewById<RecyclerView>(R.id.rv_membr).layoutManager =
            LinearLayoutManager(this)
        friendsAdapter = CreateGroupFriendsAdapter(ArrayList())
        findViewById<RecyclerView>(R.id.rv_membr).adapter = friendsAdapter

        // Starting from 0 makes the first response replace the list rather than append.
        nextSeq = 0
        getGroupMembers()

    }

    override fun initEvent() {

        // The selection lives only in the adapter's beans, so a refresh that rebuilds the list
        // clears every tick.
        friendsAdapter.setOnItemClickListener { _, _, position ->
            friendsAdapter.data[position].choose =
                !friendsAdapter.data[position].choose
            friendsAdapter.notifyItemChanged(position)
        }

        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener {
            // Resetting the cursor makes onSuccess clear the old rows before adding the first
            // page.
            nextSeq = 0
            getGroupMembers()
        }

        findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener {
            // Keeps the current cursor, so the next page is appended.
            getGroupMembers()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_del_group_member
    }

    override fun onClickRight() {
        super.onClickRight()

        val chooseUserId = ArrayList<String>()

        //选中的成员
        for (i in friendsAdapter.data.indices) {
            if (friendsAdapter.data[i].choose) {
                chooseUserId.add(friendsAdapter.data[i].userId)
            }
        }

        if (chooseUserId.isEmpty()) {
            MyToastUtils.commonToast("请选择成员")
            return
        }


        // The progress dialog is dismissed in both callbacks.
        AppUtils.showDialog(this)
        // All chosen ids go in one request with an empty reason; on success the per-member results
        // in the list are not inspected.
        V2TIMManager.getGroupManager().kickGroupMember(groupId, chooseUserId, "",
            object : V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>> {
                override fun onSuccess(v2TIMGroupMemberOperationResult: List<V2TIMGroupMemberOperationResult>?) {
                    MyToastUtils.commonToast("删除成功")
                    LiveEventBus.get<String>("del_group_member").post("")
                    AppUtils.dismissDialog()
                    finish()
                }

                override fun onError(code: Int, desc: String?) {
                    AppUtils.dismissDialog()
                    MyToastUtils.commonToast("删除失败")
                    Log.e("删除失败","$code $desc")
                }
            }
        )

    }


    private fun getGroupMembers() {
        //先获取群成员列表
        V2TIMManager.getGroupManager().getGroupMemberList(
            groupId,
            V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_ALL,
            nextSeq,
            object : V2TIMValueCallback<V2TIMGroupMemberInfoResult> {
                override fun onSuccess(v2TIMGroupMemberInfoResult: V2TIMGroupMemberInfoResult?) {
                    // Stops whichever indicator is running; the first load from initView has
                    // neither running.
                    if (findViewById<SmartRefreshLayout>(R.id.refresh).isRefreshing) {
                        findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                    } else if (findViewById<SmartRefreshLayout>(R.id.refresh).isLoading) {
                        findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                    }

                    // nextSeq still holds the cursor this request used, so 0 here marks a
                    // first-page load and the old rows are dropped.
                    if (nextSeq == 0L) {
                        friendsAdapter.data.clear()
                    }

                    if (v2TIMGroupMemberInfoResult != null) {
                        if (!v2TIMGroupMemberInfoResult.memberInfoList.isNullOrEmpty()) {

                            val list = ArrayList<FriendBean>()

                            for (i in v2TIMGroupMemberInfoResult.memberInfoList.indices) {

                                // Skipping the current user keeps them from being offered for
                                // removal.
                                if (v2TIMGroupMemberInfoResult.memberInfoList[i].userID != userId) {
                                    list.add(
                                        FriendBean(
                                            v2TIMGroupMemberInfoResult.memberInfoList[i].userID,
                                            v2TIMGroupMemberInfoResult.memberInfoList[i].nickName,
                                            v2TIMGroupMemberInfoResult.memberInfoList[i].faceUrl,
                                            false
                                        )
                                    )
                                }


                            }
                            friendsAdapter.data.addAll(list)
                        }


                        // The cursor advances only when the result is non-null; a null result
                        // leaves it unchanged.
                        nextSeq = v2TIMGroupMemberInfoResult.nextSeq
                        // When the SDK reports no further pages, load-more is turned off.
                        if (nextSeq == 0L) {
                            findViewById<SmartRefreshLayout>(R.id.refresh)
                                .setNoMoreData(true)
                        }
                    }
                    // Redraws the whole list, even when the response added no rows.
                    friendsAdapter.notifyDataSetChanged()

                }

                // On error only the indicators stop; the list and cursor stay as they were, so the
                // next load-more requests the same page again.
                override fun onError(code: Int, desc: String?) {
                    if (findViewById<SmartRefreshLayout>(R.id.refresh).isRefreshing) {
                        findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                    } else if (findViewById<SmartRefreshLayout>(R.id.refresh).isLoading) {
                        findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                    }
                }
            }
        )
    }

}
