/*
 * Shows and edits the current user's team. On start it builds a five-column member grid, loads the
 * team name, slogan, purpose and leader from the backend through TeamViewModel, and asks the IM
 * SDK for the matching group, whose success then loads the members. Both lookups key off the
 * "bankId" string in default MMKV: the backend gets it raw, while the IM group id is "G" plus that
 * value. Field edits go through EditInfoActivity or TeamLeaderActivity launched for result.
 * onActivityResult writes the returned "value" into the cached field and its TextView.
 */
package com.quasario.beilei.view.mine

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.bean.mine.TeamInfoBean
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.utils.MyToastUtils
import com.quasario.beilei.view.chat.GroupMemberActivity
import com.quasario.beilei.view.chat.GroupMemberGridAdapter
import com.quasario.beilei.view.home.MemberActivity
import com.quasario.beilei.vm.mine.TeamViewModel
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMGroupInfoResult
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.mmkv.MMKV

class MyTeamActivity : BaseTitleActivity() {
    lateinit var vm: TeamViewModel
    /**
     * These cached values seed the editors. They stay empty until getTeam succeeds, so an editor
     * opened before then starts with empty content.
     */
    var teamName = ""
    var teamSlogan = ""
    var teamPurpose = ""
    var userName = ""
    var userId = ""
    lateinit var memberAdapter: GroupMemberGridAdapter
    /**
     * Stays null until fetchGroupInfo gets a successful result for the group.
     */
    var groupInfo: V2TIMGroupInfo? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_my_team
    }

    override fun initView() {
        setOnTitle("我的团队")
        vm = TeamViewModel()
        // initMember must run before fetchGroupInfo, because that callback chains into
        // getGroupMembers, which appends to the lateinit memberAdapter.
        initMember()
        getTeam()
        fetchGroupInfo()
    }

    override fun initEvent() {
        // Each editable row uses its own request code (1 name, 2 slogan, 3 purpose, 4 leader).
        // That code must match the branch in onActivityResult that applies the returned value.
        findViewById<LinearLayout>(R.id.layout_name).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val intent = Intent(this@MyTeamActivity, EditInfoActivity::class.java)
                intent.putExtra("title", "修改名称")
                // The "type" extra carries the same number as the request code for the three text
                // fields.
                intent.putExtra("type", 1)
                intent.putExtra("content", teamName)
                startActivityForResult(intent, 1)
            }

        })
        findViewById<LinearLayout>(R.id.layout_leader).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                var intent = Intent(this@MyTeamActivity, TeamLeaderActivity::class.java)
                startActivityForResult(intent, 4)
            }

        })

        findViewById<LinearLayout>(R.id.layout_slogan).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val intent = Intent(this@MyTeamActivity, EditInfoActivity::class.java)
                intent.putExtra("title", "口号")
                intent.putExtra("type", 2)
                intent.putExtra("content", teamSlogan)
                startActivityForResult(intent, 2)
            }

        })
        findViewById<LinearLayout>(R.id.layout_purpose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                var intent = Intent(this@MyTeamActivity, EditInfoActivity::class.java)
                intent.putExtra("title", "宗旨")
                intent.putExtra("type", 3)
                intent.putExtra("content", teamPurpose)
                startActivityForResult(intent, 3)
            }

        })

        findViewById<TextView>(R.id.tv_count).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The IM group id is "G" plus bankId; for example, bankId "123" gives "G123". If
                // MMKV returns null, the concatenation yields "Gnull".
                val groupId = "G" + MMKV.defaultMMKV()?.decodeString("bankId", "")
                startActivity(
                    Intent(this@MyTeamActivity, GroupMemberActivity::class.java)
                        .putExtra("groupId", groupId)
                        .putExtra("isOwner", false)
                )
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A change is applied only when resultCode is 1. RESULT_OK (-1) or a cancel (0) leaves the
        // field and view unchanged.
        if (requestCode == 1 && resultCode == 1 && data != null) {
            teamName = data.getStringExtra("value")!!
            findViewById<TextView>(R.id.tv_name).text = teamName
        } else if (requestCode == 2 && resultCode == 1 && data != null) {
            teamSlogan = data.getStringExtra("value")!!
            findViewById<TextView>(R.id.tv_slogan).text = teamSlogan
        } else if (requestCode == 3 && resultCode == 1 && data != null) {
            teamPurpose = data.getStringExtra("value")!!
            findViewById<TextView>(R.id.tv_purpose).text = teamPurpose
        } else if (requestCode == 4 && resultCode == 1 && data != null) {
            // Only the displayed leader name is replaced; userId keeps the value loaded by
            // getTeam.
            userName = data.getStringExtra("value")!!
            findViewById<TextView>(R.id.tv_leader).text = userName
        }
    }

    private fun getTeam() {
        val params: HashMap<String, String> = HashMap()
        // The backend takes the bare bankId without the "G" prefix, and falls back to an empty
        // string when MMKV is unavailable.
        params["groupId"] = MMKV.defaultMMKV()?.decodeString("bankId", "") ?: ""
        vm.teamInfo(
            this@MyTeamActivity, params, object : ResultCallBack<BaseDataResponse<TeamInfoBean>>() {
                override fun onSuccess(t: BaseDataResponse<TeamInfoBean>) {
                    super.onSuccess(t)
                    // A null payload leaves the earlier values and views as they are.
                    if (t.data == null) return
                    val data = t.data
                    // Calling toString on a nullable value turns a missing field into the text
                    // "null", and that text is what the view then shows.
                    teamName = data?.teamName.toString()
                    teamSlogan = data?.teamSlogan.toString()
                    teamPurpose = data?.teamPurpose.toString()
                    userName = data?.userName.toString()
                    userId = data?.userId.toString()
                    findViewById<TextView>(R.id.tv_slogan).text = teamSlogan
                    findViewById<TextView>(R.id.tv_purpose).text = teamPurpose
                    findViewById<TextView>(R.id.tv_name).text = teamName
                    findViewById<TextView>(R.id.tv_leader).text = userName
                }
            })
    }

    private fun fetchGroupInfo() {
        val groupId = "G" + MMKV.defaultMMKV()?.decodeString("bankId", "")
        // One id is requested, so the result list is read only at index 0.
        V2TIMManager.getGroupManager().getGroupsInfo(arrayListOf(groupId), object : V2TIMValueCallback<List<V2TIMGroupInfoResult>> {
            override fun onSuccess(t: List<V2TIMGroupInfoResult>?) {
                if (!t.isNullOrEmpty()) {
                    // A resultCode of 0 marks success for this group; any other code shows the
                    // SDK's message as a toast.
                    if (t[0].resultCode == 0) {
                        if (t[0].groupInfo != null) {
                            groupInfo = t.get(0).groupInfo
                            // For example, a memberCount of 12 displays as "共12人".
                            findViewById<TextView>(R.id.tv_count).text = "共" + groupInfo?.memberCount + "人"
                            // Members are loaded only after the group has been found. Passing 0
                            // asks for the first page.
                            getGroupMembers(0)
                        }
                    } else {
                        MyToastUtils.commonToast(t[0].resultMessage)
                    }
                }
            }

            override fun onError(code: Int, desc: String?) {

            }

        })
    }

    private fun initMember() {
        // Five columns means ten members fill two rows.
        findViewById<RecyclerView>(R.id.rv_member).layoutManager = GridLayoutManager(this, 5)

        // The grid starts empty and is filled by getGroupMembers.
        memberAdapter = GroupMemberGridAdapter(ArrayList(), false)
        findViewById<RecyclerView>(R.id.rv_member).adapter = memberAdapter
        memberAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Items are cast to V2TIMGroupMemberFullInfo, so the adapter data must hold only
                // that type. The local userId shadows the field.
                val userId = (memberAdapter.data[position] as V2TIMGroupMemberFullInfo).userID
                startActivity(
                    Intent(this@MyTeamActivity, MemberActivity::class.java)
                        .putExtra("userId", userId)
                )
            }

        })
    }

    /**
     * Filter 0 asks for all members, and next is the paging cursor from the previous page. The
     * cursor returned in the result is never read, so only one page is ever loaded.
     */
    private fun getGroupMembers(next: Long) {
        val groupId = "G" + MMKV.defaultMMKV()?.decodeString("bankId", "")
        V2TIMManager.getGroupManager().getGroupMemberList(groupId, 0, next, object : V2TIMValueCallback<V2TIMGroupMemberInfoResult> {
            override fun onSuccess(t: V2TIMGroupMemberInfoResult?) {
                if (t == null) return
                if (t.memberInfoList.isNullOrEmpty()) return
                // Show at most the first 10 members
                if (t.memberInfoList.size > 10) {
                    val l = ArrayList<V2TIMGroupMemberFullInfo>()
                    for (i in 0 until 10) {
                        l.add(t.memberInfoList[i])
                    }
                    // Members are appended rather than replacing the old data, so each extra call
                    // adds to what is already shown.
                    memberAdapter.data.addAll(l)
                } else {
                    memberAdapter.data.addAll(t.memberInfoList)
                }
                // A full refresh follows the bulk add, because the backing list was changed
                // directly.
                memberAdapter.notifyDataSetChanged()
            }

            override fun onError(code: Int, desc: String?) {
            }

        })
    }

    private fun getGroupLeader() {
        val groupId = "G" + MMKV.defaultMMKV()?.decodeString("bankId", "")
        V2TIMManager.getGroupManager().getGroupMemberList(groupId, 1, 0, object : V2TIMValueCallback<V2TIMGroupMemberInfoResult> {
            override fun onSuccess(t: V2TIMGroupMemberInfoResult?) {
                if (t == null) return
                if (t.memberInfoList.isNullOrEmpty()) return
                findViewById<TextView>(R.id.tv_leader).text = t.memberInfoList[0].nickName
            }

            override fun onError(code: Int, desc: String?) {
            }

        })
    }

}
