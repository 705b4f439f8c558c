/*
 * Shows a paged list of a chat group's members from the Tencent IM SDK, then fills in each row's
 * profile fields from the app's own backend. getGroupMembers is the single fetch path. initView
 * calls it once; pull-to-refresh and the two LiveEventBus events first reset nextSeq to 0 so the
 * list is rebuilt, while load-more keeps nextSeq and appends the next page. Each page that has
 * members triggers getMembersInfo, which sends that page's user IDs through MemberViewModel and
 * copies job, phone, nickname and avatar into matching adapter rows. When isOwner is set, the
 * right title button opens a popup that starts the add or remove member screens for groupId.
 */
package com.quasario.beilei.view.chat

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.bean.chat.GroupMemberInfo
import com.quasario.beilei.bean.mine.UserInfoBean
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.view.home.MemberActivity
import com.quasario.beilei.vm.chat.MemberViewModel
import com.quasario.beilei.weight.pop.CommonPopupWindow
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import kotlinx.android.synthetic.main.activity_group_member.*

class GroupMemberActivity : BaseTitleActivity() {

    // Read from the intent; only decides whether the right "more" button is shown, which is the
    // only entry to the add/remove popup.
    var isOwner = false
    lateinit var memberAdapter: GroupMemberAdapter
    // Paging cursor passed to getGroupMemberList: 0 asks for the first page and tells onSuccess to
    // clear old rows, and a result nextSeq of 0 means there are no further pages.
    var nextSeq: Long = 0
    // Built again on every tap of the right button, so it is only initialised after the first tap.
    lateinit var popWindow: PopupWindow
    var groupId: String? = null
    lateinit var vm: MemberViewModel
    override fun getLayoutId(): Int {
        return R.layout.activity_group_member
    }

    override fun initView() {
        setOnTitle("成员列表", Color.parseColor("#222222"))
        setBg(Color.parseColor("#ffffff"))
        setStatusBarFont(true)
        setIBtnLeft(R.mipmap.icon_back)
        showUnderLine()
        groupId = intent.getStringExtra("groupId")
        isOwner = intent.getBooleanExtra("isOwner", false)
        if (isOwner) {
            setIBtnRight(R.mipmap.icon_more)
        }
        vm = MemberViewModel()
        rv_member.layoutManager = LinearLayoutManager(this)
        memberAdapter = GroupMemberAdapter(arrayListOf())
        rv_member.adapter = memberAdapter
        // nextSeq is still 0 here, so this first call also clears the adapter before filling it.
        getGroupMembers()

        // Any post on this event restarts paging from the first page; the String payload is
        // ignored.
        LiveEventBus.get("add_group_member", String::class.java).observe(this,
            object : Observer<String?> {
                override fun onChanged(t: String?) {
                    nextSeq = 0
                    getGroupMembers()
                }
            })

        LiveEventBus.get("del_group_member", String::class.java).observe(this, object : Observer<String?> {
            override fun onChanged(t: String?) {
                nextSeq = 0
                getGroupMembers()
            }
        })
    }

    override fun initEvent() {
        // Passes the IM userID as it is, prefix included, which is null if the row has no
        // imMemberInfo.
        memberAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                startActivity(
                    Intent(
                        this@GroupMemberActivity,
                        MemberActivity::class.java
                    ).putExtra("userId", memberAdapter.data[position].imMemberInfo?.userID)

                )
            }

        })
        // Resetting the cursor makes onSuccess clear the list before adding the fresh first page.
        refresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                nextSeq = 0
                getGroupMembers()
            }

        })
        // Keeps nextSeq, so the following page is appended after the rows already shown.
        refresh.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                getGroupMembers()
            }

        })
    }


    // The popup is inflated and anchored under the base title's right image button on each tap.
    override fun onClickIRight() {
        super.onClickIRight()
        val view: View = layoutInflater.inflate(
            R.layout.pop_group_member_more, null
        )
        popWindow = CommonPopupWindow.Builder(this)
            .setView(view)
            .setOutsideTouchable(true)
            .setBackGroundLevel(0.8f)
            .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .create()
        popWindow.showAsDropDown(findViewById<ImageView>(R.id.ibtn_base_right), 0, 0)
        view.findViewById<TextView>(R.id.tv_group_add).setOnClickListener {
            startActivity(
                Intent(
                    this@GroupMemberActivity,
                    AddMemberActivity::class.java
                ).putExtra(
                    "groupId",
                    groupId
                )
            )
            // The member list itself is only reloaded when the matching LiveEventBus event
            // arrives, not on return from this screen.
            popWindow.dismiss()
        }

        view.findViewById<TextView>(R.id.tv_group_remove).setOnClickListener {
            startActivity(
                Intent(
                    this@GroupMemberActivity,
                    DelMemberActivity::class.java
                ).putExtra(
                    "groupId",
                    groupId
                )
            )
            popWindow.dismiss()
        }
    }

    // Fetches one page for groupId from the cursor in nextSeq. For example, after a refresh
    // nextSeq is 0, so rows are cleared and a returned nextSeq of 100 is stored; the next
    // load-more passes 100 and appends.
    private fun getGroupMembers() {
        //获取群成员列表
        V2TIMManager.getGroupManager().getGroupMemberList(
            groupId,
            V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_ALL,
            nextSeq,
            object : V2TIMValueCallback<V2TIMGroupMemberInfoResult> {
                override fun onSuccess(result: V2TIMGroupMemberInfoResult?) {
                    // Ends whichever indicator is active, so the same callback serves both refresh
                    // and load-more.
                    if (refresh.isRefreshing) {
                        refresh.finishRefresh()

                    } else if (refresh.isLoading) {
                        refresh.finishLoadMore()
                    }
                    if (nextSeq == 0.toLong()) {
                        memberAdapter.data.clear();
                    }
                    if (result != null) {
                        if (!result.memberInfoList.isNullOrEmpty()) {
                            // Rows start with empty job, mobile, nickName and url and show blank
                            // text until getMembersInfo fills them.
                            val arrayList = ArrayList<GroupMemberInfo>()
                            for (i in result.memberInfoList.indices) {
                                arrayList.add(
                                    GroupMemberInfo(
                                        "", "",
                                        "", "", result.memberInfoList[i]
                                    )
                                )
                            }
                            memberAdapter.data.addAll(arrayList)
                            memberAdapter.notifyDataSetChanged()
                            // Only this page's members are looked up, so earlier rows are not
                            // queried again.
                            getMembersInfo(result.memberInfoList)
                        }
                        // Stored even when the page was empty, so the next load-more continues
                        // from the server's cursor.
                        nextSeq = result.nextSeq
                        if (result.nextSeq == 0L) {
                            refresh.setNoMoreData(true)
                        }


                    }
                    //回调成功
                    memberAdapter.notifyDataSetChanged()
                }

                // On failure only the indicators stop; rows and nextSeq are left as they were, so
                // a retry asks for the same page.
                override fun onError(code: Int, desc: String?) {

                    //回调失败
                    if (refresh.isRefreshing) {
                        refresh.finishRefresh()

                    } else if (refresh.isLoading) {
                        refresh.finishLoadMore()
                    }
                }
            })
    }

    // Joins the IDs with commas; for example, members "a", "b" and "c" give "a,b,c". While ids is
    // still blank the next ID replaces it rather than being appended.
    private fun getMembersInfo(memberInfoList: List<V2TIMGroupMemberFullInfo>) {
        var ids = ""
        for (i in 0 until memberInfoList.size) {
            if (ids.isNullOrBlank()) {
                ids = memberInfoList[i].userID
            } else {
                ids = ids.plus(",").plus(memberInfoList[i].userID)
            }
        }
        vm.membersInfo(this, this, ids,
            object : ResultCallBack<BaseListResponse<UserInfoBean>>() {
                override fun onSuccess(t: BaseListResponse<UserInfoBean>) {
                    super.onSuccess(t)
                    if (!t.data.isNullOrEmpty()) {
                        for (i in 0 until t.data.size) {
                            // For each backend user, scans the adapter rows and stops at the first
                            // match, so a user fills at most one row.
                            for (j in 0 until memberAdapter.data.size) {
                                // The backend userId is compared with the IM userID minus a
                                // leading "P"; for example, IM "P123" matches backend "123", and
                                // IDs without the prefix are compared unchanged.
                                if (t.data[i].userId == memberAdapter.data[j].imMemberInfo?.userID?.removePrefix(
                                        "P"
                                    )
                                ) {
                                    memberAdapter.data[j].job = t.data[i].bankPost
                                    memberAdapter.data[j].mobile = t.data[i].phonenumber
                                    memberAdapter.data[j].nickName = t.data[i].nickName
                                    memberAdapter.data[j].url = t.data[i].avatar
                                    break
                                }
                            }

                        }
                        // One refresh after all rows are updated, rather than one per match.
                        memberAdapter.notifyDataSetChanged()


                    }
                }
            })
    }


}
