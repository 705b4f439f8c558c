/*
 * Lets the user pick friends from the IM friend list and then creates a "Work" group with them.
 * initView sets up the list and calls getFriends, which fills the adapter with unchosen FriendBean
 * rows. Taps flip each row's choose flag, and that flag is the only selection state. The right
 * button gathers the chosen user IDs and fetches a random avatar through the view model. Only when
 * that call succeeds does createGroup call the SDK, open ChatActivity as a group chat and close
 * this screen.
 */
package com.quasario.beilei.view.chat

import android.content.Intent
import android.graphics.Color
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.bean.home.FriendBean
import com.quasario.beilei.constants.Constants
import com.quasario.beilei.http.back.DialogCallback
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.utils.AppUtils
import com.quasario.beilei.utils.MyToastUtils
import com.quasario.beilei.vm.chat.GroupViewModel
import com.tencent.imsdk.v2.V2TIMCreateGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class CreateGroupMemberActivity : BaseTitleActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_create_group_member
    }

    /**
     * onClickRight reads the choose flag on each item of this adapter's data to build the member
     * list.
     */
    lateinit var friendsAdapter: CreateGroupFriendsAdapter
    lateinit var vm: GroupViewModel

    override fun initView() {
        setBg(Color.parseColor("#ffffff"))
        setOnTitle("选择朋友", Color.parseColor("#222222"))
        setIBtnLeft(R.mipmap.icon_back)
        setRight("完成", Color.parseColor("#1677FF"))
        setStatusBarFont(true)
        vm = GroupViewModel()
        findViewById<RecyclerView>(R.id.rv_friends).layoutManager = LinearLayoutManager(this)
        friendsAdapter = CreateGroupFriendsAdapter(ArrayList())
        findViewById<RecyclerView>(R.id.rv_friends).adapter = friendsAdapter
        // The friend list loads asynchronously, so the list stays empty until the SDK callback
        // arrives.
        getFriends()
    }

    override fun initEvent() {
        friendsAdapter.setOnItemClickListener { adapter, view, position ->
            friendsAdapter.data[position].choose = !friendsAdapter.data[position].choose
            friendsAdapter.notifyItemChanged(position)

        }
    }

    override fun onClickRight() {
        super.onClickRight()
        var member: MutableList<V2TIMCreateGroupMemberInfo> = ArrayList()
        for (index in 0 until friendsAdapter.datas.size) {
            if (friendsAdapter.data[index].choose) {
                var info = V2TIMCreateGroupMemberInfo()
                info.userID = friendsAdapter.data[index].userId
                member.add(info)
            }
        }
        // With nothing chosen the method stops here, before any network request or dialog.
        if (member.isEmpty()) {
            MyToastUtils.commonToast("请选择好友")
            return
        }
        // The group is created only from inside the avatar callback, so createGroup always gets a
        // non-blank URL.
        getGroupImg(member)

    }

    /**
     * 获取分组随机头像
     */
    fun getGroupImg(members: MutableList<V2TIMCreateGroupMemberInfo>) {
        vm.getGroupImg(this, object : DialogCallback<BaseDataResponse<String>>(this) {
            override fun onSuccess(t: BaseDataResponse<String>) {
                super.onSuccess(t)
                // A null or blank avatar stops the flow with a toast, and no group is created.
                if (t.data == null || t.data.isBlank()) {
                    MyToastUtils.commonToast("获取随机群头像失败")
                } else {
                    createGroup(t.data.toString(), members)
                }
            }
        })


    }

    private fun createGroup(img: String, members: MutableList<V2TIMCreateGroupMemberInfo>) {
        // The suffix is month, day, hour and minute, so a group made on 15 March at 14:07 gets
        // "-03151407". Groups made in the same minute get the same name.
        val formatter = SimpleDateFormat("MMddHHmm")
        val date = Date(System.currentTimeMillis())
        val groupInfo = V2TIMGroupInfo().apply {
            groupName = "银行讨论组" + "-" + formatter.format(date)
            groupType = "Work"
            faceUrl = img
        }
        // Both SDK callbacks dismiss this dialog, on success and on error.
        AppUtils.showDialog(this)
        V2TIMManager.getGroupManager().createGroup(groupInfo, members, object : V2TIMValueCallback<String> {
            override fun onSuccess(groupID: String?) {
                AppUtils.dismissDialog()
                val chatInfo = ChatInfo()
                chatInfo.chatName = groupInfo.groupName
                // Type 2 is the value CustomInputFragment checks to treat a chat as a group.
                chatInfo.type = 2
                // A null groupID becomes the text "null" here.
                chatInfo.id = groupID.toString()
                startActivity(
                    Intent(this@CreateGroupMemberActivity, ChatActivity::class.java).putExtra(
                        "chatInfo",
                        chatInfo
                    ).putExtra("type", Constants.CHAT_GROUP_CUSTOM_TIPS_CREATE)
                )
                // Finishing means Back from the new chat does not return to this picker.
                finish()
            }

            override fun onError(code: Int, desc: String?) {
                AppUtils.dismissDialog()
                MyToastUtils.commonToast("创建群聊失败")
            }
        })
    }

    //获取好友列表
    private fun getFriends() {
        V2TIMManager.getFriendshipManager().getFriendList(object : V2TIMValueCallback<List<V2TIMFriendInfo>?> {
            override fun onSuccess(t: List<V2TIMFriendInfo>?) {
                // A null or empty result leaves the list empty and shows nothing to the user.
                if (!t.isNullOrEmpty()) {
                    val friends = ArrayList<FriendBean>()
                    for (item in t.indices) {
                        friends.add(
                            FriendBean(
                                t[item].userID,
                                t[item].userProfile.nickName,
                                t[item].userProfile.faceUrl,
                                false
                            )
                        )
                    }
                    // New rows are appended, not swapped in, so a second load would add
                    // duplicates.
                    friendsAdapter.data.addAll(friends)
                    friendsAdapter.notifyDataSetChanged()

                }
            }

            override fun onError(code: Int, desc: String?) {
            }

        })
    }

}
