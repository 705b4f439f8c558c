/*
 * Lets the user choose friends to invite into an IM group. initView reads groupId, attaches an
 * empty adapter and loads the friend list. Each profiled friend is copied into both friends and
 * friends1. Group members are then fetched page by page from cursor 0, and any friend already in
 * the group is removed from friends. Only after the last page does the adapter show what remains.
 * Taps toggle a choose flag. The right button invites the chosen user ids, posts
 * "add_group_member" and closes the screen.
 */
package com.quasario.beilei.view.chat

import android.graphics.Color
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.bean.chat.AddMemberBean
import com.quasario.beilei.bean.home.FriendBean
import com.quasario.beilei.utils.AppUtils
import com.quasario.beilei.utils.MyToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMGroupMemberOperationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback

class AddMemberActivity : BaseTitleActivity() {

    /**
     * Stays "" when the "groupId" extra is absent.
     */
    var groupId = ""
    lateinit var friendsAdapter: CreateGroupFriendsAdapter
    /**
     * Holds the candidates that are shown, and shrinks as group members are found on each page.
     */
    var friends: MutableList<FriendBean> = mutableListOf()
    /**
     * Holds the full friend list and is never pruned, so it serves as the outer loop when friends
     * are matched against members.
     */
    var friends1: MutableList<AddMemberBean> = mutableListOf()
    /**
     * This is the paging cursor for getGroupMembers, where 0 requests the first page.
     */
    var nextSeq: Long = 0

    override fun initView() {

        setOnTitle("添加成员", Color.parseColor("#222222"))
        setBg(Color.parseColor("#ffffff"))
        setStatusBarFont(true)
        setIBtnLeft(R.mipmap.icon_back)
        showUnderLine()
        setRight("确定", Color.parseColor("#2B76C0"))
        groupId = intent.getStringExtra("groupId") ?: ""

        findViewById<RecyclerView>(R.id.rv_membr).layoutManager = LinearLayoutManager(this)
        // The adapter starts empty and is filled only once all member pages have been handled.
        friendsAdapter = CreateGroupFriendsAdapter(mutableListOf())
        findViewById<RecyclerView>(R.id.rv_membr).adapter = friendsAdapter
        getFriends()
    }

    override fun initEvent() {
        friendsAdapter.setOnItemClickListener { _, _, position ->
            friendsAdapter.data[position].choose = !friendsAdapter.data[position].choose
            friendsAdapter.notifyItemChanged(position)
        }
    }

    override fun onClickRight() {
        super.onClickRight()
        val ids: MutableList<String> = mutableListOf()
        for (i in 0 until friendsAdapter.data.size) {
            if (friendsAdapter.data[i].choose) {
                ids.add(friendsAdapter.data[i].userId)
            }
        }

        if (ids.isEmpty()) {
            MyToastUtils.commonToast("请选择好友")
        } else {
            // The loading dialog is dismissed in both the success and the error callback.
            AppUtils.showDialog(this)
            V2TIMManager.getGroupManager().inviteUserToGroup(groupId, ids,
                object : V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>> {
                    // Any success callback counts as a successful invite; the per-user results are
                    // not examined.
                    override fun onSuccess(results: List<V2TIMGroupMemberOperationResult>?) {
                        MyToastUtils.commonToast("邀请成功")
                        LiveEventBus.get<String>("add_group_member").post("")
                        AppUtils.dismissDialog()
                        this@AddMemberActivity.finish()
                    }

                    override fun onError(code: Int, desc: String?) {
                        AppUtils.dismissDialog()
                        MyToastUtils.commonToast("邀请失败")
                        Log.e("邀请失败", "$code $desc")
                    }
                })
        }
    }

    private fun getFriends() {
        V2TIMManager.getFriendshipManager()
            .getFriendList(object : V2TIMValueCallback<List<V2TIMFriendInfo>> {
                override fun onSuccess(v2TIMFriendInfos: List<V2TIMFriendInfo>?) {
                    // A null or empty list leaves friends empty, so no member query runs and the
                    // list stays blank.
                    if (!v2TIMFriendInfos.isNullOrEmpty()) {

                        for (i in 0 until v2TIMFriendInfos.size) {
                            // Friends without a profile are skipped, and they are never offered
                            // for invitation.
                            if (v2TIMFriendInfos[i].userProfile != null) {
                                friends.add(
                                    FriendBean(
                                        v2TIMFriendInfos[i].userProfile.userID,
                                        v2TIMFriendInfos[i].userProfile.nickName,
                                        v2TIMFriendInfos[i].userProfile.faceUrl,
                                        false
                                    )
                                )
                                friends1.add(
                                    AddMemberBean(
                                        v2TIMFriendInfos[i].userProfile.userID,
                                        v2TIMFriendInfos[i].userProfile.nickName,
                                        v2TIMFriendInfos[i].userProfile.faceUrl,
                                        false
                                    )
                                )
                            }
                        }
                    }

                    // Group members are queried only when there are friends to filter.
                    if (friends.isNotEmpty()) {
                        nextSeq = 0
                        getGroupMembers()
                    }
                }

                override fun onError(code: Int, desc: String?) {

                }
            })
    }


    // Pages through the group's members and drops friends who are already in the group
    private fun getGroupMembers() {
        V2TIMManager.getGroupManager().getGroupMemberList(
            groupId,
            0,
            nextSeq,
            object : V2TIMValueCallback<V2TIMGroupMemberInfoResult?> {
                override fun onSuccess(v2TIMGroupMemberInfoResult: V2TIMGroupMemberInfoResult?) {
                    if (v2TIMGroupMemberInfoResult != null) {

                        if (v2TIMGroupMemberInfoResult.memberInfoList != null && v2TIMGroupMemberInfoResult.memberInfoList.isNotEmpty()) {

                            // For each friend, the code looks for a member on this page with the
                            // same userID and removes the first matching entry from friends. For
                            // example, friends1 [a, b, c] against page members [b, x] leaves
                            // friends as [a, c].
                            for (i in 0 until friends1.size) {
                                for (j in 0 until v2TIMGroupMemberInfoResult.memberInfoList.size) {
                                    if (v2TIMGroupMemberInfoResult.memberInfoList[j].userID == friends1[i].userId) {
                                        for (k in 0 until friends.size) {
                                            if (v2TIMGroupMemberInfoResult.memberInfoList[j].userID == friends[k].userId) {
                                                // Breaking right after removeAt keeps the shifted
                                                // indices from being iterated further.
                                                friends.removeAt(k)
                                                break
                                            }
                                        }
                                        // Stops at the first matching member, so each friend is
                                        // handled at most once per page.
                                        break
                                    }
                                }
                            }
                        }

                        // A positive nextSeq means more pages follow. The call then repeats with
                        // the new cursor, and each page prunes friends further.
                        if (v2TIMGroupMemberInfoResult.nextSeq > 0) {
                            nextSeq = v2TIMGroupMemberInfoResult.nextSeq
                            getGroupMembers()
                        } else {
                            // Only after the final page is the adapter's data replaced with the
                            // remaining candidates.
                            friendsAdapter.data.clear()
                            friendsAdapter.data.addAll(friends)
                            friendsAdapter.notifyDataSetChanged()
                        }
                    }
                }

                // On error the adapter keeps whatever it holds, which is empty unless a refresh
                // already filled it.
                override fun onError(code: Int, desc: String?) {

                }
            })
    }

    override fun getLayoutId(): Int = R.layout.activity_add_group_member
}
