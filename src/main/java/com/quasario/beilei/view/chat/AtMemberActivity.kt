/*
 * Lists a group's members, minus the signed-in user, using the Tencent IM SDK, and lets the user
 * pick one of them. Pages are fetched by getGroupMembers: pull-to-refresh and the first load start
 * from cursor 0 and replace the list, while load-more appends the next page. Tapping a row returns
 * that member to the caller. The right title button confirms and then transfers group ownership to
 * a member whose choose flag is set.
 */
package com.quasario.beilei.view.chat

import android.content.Intent
import android.graphics.Color
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.bean.home.FriendBean
import com.quasario.beilei.dialog.CommonDialog
import com.quasario.beilei.dialog.TargetObtainInterface
import com.quasario.beilei.utils.AppUtils
import com.quasario.beilei.utils.MyToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.mmkv.MMKV
import java.io.Serializable

class AtMemberActivity : BaseTitleActivity() {

    var groupId:String = ""
    var userId:String = ""
    init {
        val kv = MMKV.defaultMMKV()
        // Runs at construction, so it reads MMKV before initView; a leading "P" is stripped so the
        // value can be compared with IM userIDs in getGroupMembers, and a missing key gives "".
        userId= kv?.decodeString("user_id","")?.removePrefix("P")?:""
    }

    lateinit var memberAdapter:AtMemberAdapter
    /**
     * Paging cursor passed to getGroupMemberList: 0 means the first page and makes onSuccess clear
     * the list, and otherwise it holds the nextSeq the server returned last.
     */
    var nextSeq = 0L
    override fun initView() {
        setOnTitle("选择成员", Color.parseColor("#222222"))
        setBg(Color.parseColor("#ffffff"))
        setStatusBarFont(true)
        setIBtnLeft(R.mipmap.icon_back)

        // Throws if the caller started this screen without a "groupId" extra.
        groupId = intent.getStringExtra("groupId")!!

        findViewById<RecyclerView>(R.id.rv_membr).layoutManager = LinearLayoutManager(this)
        memberAdapter = AtMemberAdapter(arrayListOf<FriendBean>())
        findViewById<RecyclerView>(R.id.rv_membr).adapter = memberAdapter
        nextSeq = 0L
        getGroupMembers()


    }

    override fun initEvent() {

        memberAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent()
            // The caller must check for result code 1 rather than RESULT_OK and read the member
            // from the "at" extra.
            intent.putExtra("at",memberAdapter.data[position] as Serializable)
            setResult(1,intent)
            finish()
        }


        findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.refresh).setOnRefreshListener(
            object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Resetting the cursor makes the next onSuccess clear the old rows instead of
                    // appending duplicates.
                    nextSeq = 0L
                    getGroupMembers()
                }

            }
        )

        findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener(
            object : OnLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // Leaves nextSeq as it is, so the request continues after the last page
                    // loaded.
                    getGroupMembers()
                }
            }
        )
    }

    override fun onClickRight() {
        super.onClickRight()
        var member:FriendBean? = null
        // If several rows are chosen, the last one in list order wins.
        for (i in 0 until memberAdapter.data.size){
            if (memberAdapter.data[i].choose){
                member = memberAdapter.data[i]
            }
        }
        if (member == null){
            MyToastUtils.commonToast("请选择成员")
            return
        }
        CommonDialog(this, "是否将群主转让给${member.nickName}?",object :TargetObtainInterface{
                override fun confirm() {
                    AppUtils.showDialog(this@AtMemberActivity)
                    V2TIMManager.getGroupManager().transferGroupOwner(
                        groupId,
                        member.userId,
                        object : V2TIMCallback {
                            override fun onSuccess() {
                                MyToastUtils.customGroupTransfer()
                                // Tells observers of "edit_group_leader_member" that the owner
                                // changed, before the dialog closes and the screen finishes.
                                LiveEventBus.get<String>("edit_group_leader_member").post("")
                                AppUtils.dismissDialog()
                                finish()
                            }

                            override fun onError(code: Int, desc: String?) {
                                AppUtils.dismissDialog()
                                MyToastUtils.commonToast("转让失败")
                                Log.e("转让失败","$code $desc")
                            }
                        }
                    )
                }

                override fun cancel() {}

            }).show()
    }
    private fun getGroupMembers() {
        V2TIMManager.getGroupManager().getGroupMemberList(
            groupId,
            0,
            nextSeq,
            object : V2TIMValueCallback<V2TIMGroupMemberInfoResult> {
                override fun onSuccess(result: V2TIMGroupMemberInfoResult?) {
                    // Stops whichever indicator started this request; the first load from initView
                    // has neither active.
                    if (findViewById<SmartRefreshLayout>(R.id.refresh).isRefreshing){
                        findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                    }else if (findViewById<SmartRefreshLayout>(R.id.refresh).isLoading){
                        findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                    }
                    // Runs before the null check, so a first page with a null result still leaves
                    // the list empty.
                    if (nextSeq == 0L){
                        memberAdapter.data.clear()
                    }
                    if (result != null){
                        if (result.memberInfoList != null && result.memberInfoList.isNotEmpty()){
                            val list = ArrayList<FriendBean>()
                            for (i in 0 until result.memberInfoList.size){
                                // Skips the signed-in user, so it cannot pick itself.
                                if (result.memberInfoList[i].userID != userId){
                                    list.add(
                                        FriendBean(
                                            result.memberInfoList[i].userID,
                                            result.memberInfoList[i].nickName,
                                            result.memberInfoList[i].faceUrl,
                                            false
                                        )
                                    )
                                }

                            }
                            memberAdapter.data.addAll(list)
                        }
                        // For example, the first call sends 0, the server returns 100, and
                        // load-more then sends 100; when the server returns 0, the footer is set
                        // to show there is no more data.
                        nextSeq = result.nextSeq
                        if (result.nextSeq == 0L){
                            findViewById<SmartRefreshLayout>(R.id.refresh).setNoMoreData(true)
                        }
                    }
                    // Refreshes the whole list, because a page can both clear and append rows.
                    memberAdapter.notifyDataSetChanged()
                }

                // On failure only the indicators stop; the rows and the cursor stay as they were,
                // so a retry asks for the same page.
                override fun onError(code: Int, desc: String?) {
                    if (findViewById<SmartRefreshLayout>(R.id.refresh).isRefreshing){
                        findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                    }else if (findViewById<SmartRefreshLayout>(R.id.refresh).isLoading){
                        findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                    }
                }
            }
        )
    }
    override fun getLayoutId(): Int {
        // This layout must contain the rv_membr list and the refresh layout that this class looks
        // up by ID.
        return R.layout.activity_del_group_member
    }
}
