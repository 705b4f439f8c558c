/*
 * Shows another member's profile and lets the viewer call, chat with or add them as a friend, or
 * open a report screen. On start it reads the member's id from the intent and loads their profile
 * through the view model. Unless the id is the logged-in user's own, it also asks the
 * instant-messaging friendship manager whether they are already a friend, to decide if the add
 * button is shown. The profile lands in userInfo, which the call and chat buttons check for null,
 * so both do nothing until the load has succeeded; the add button needs only userId.
 */
package com.quasario.beilei.view.home

import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.TextView
import com.aries.ui.view.radius.RadiusTextView
import com.bumptech.glide.Glide
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.bean.mine.UserInfoBean
import com.quasario.beilei.dialog.CallBottomDialog
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.utils.MyToastUtils
import com.quasario.beilei.view.chat.ChatActivity
import com.quasario.beilei.vm.chat.MemberViewModel
import com.quasario.beilei.weight.round.RoundedImageView
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMFriendAddApplication
import com.tencent.imsdk.v2.V2TIMFriendInfoResult
import com.tencent.imsdk.v2.V2TIMFriendOperationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo

class MemberActivity : BaseTitleActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_member
    }

    lateinit var vm: MemberViewModel
    /**
     * Null until getMemberInfo succeeds with data; it is set from the network callback and read by
     * the click handlers.
     */
    var userInfo:UserInfoBean?=null
    /**
     * Filled from the "userId" intent extra in initView and used as the profile request key, the
     * friend id and the chat id.
     */
    var userId = ""
    override fun initView() {
        setBg(Color.parseColor("#ffffff"))
        setOnTitle("朋友管理", Color.parseColor("#222222"))
        setStatusBarFont(true)
        setIBtnLeft(R.mipmap.icon_back)
        setRight("举报", Color.parseColor("#222222"))
        userId = intent.getStringExtra("userId")
        vm = MemberViewModel()
        getMemberInfo()
        // Comparing with the stored "user_id" (default "") decides whether this is the viewer's
        // own profile. Only another member's profile runs checkFriend, while one's own profile
        // hides both the add and the chat button.
        if(userId != MMKV.defaultMMKV()?.decodeString("user_id", "") ){
            checkFriend()
        }else {
            findViewById<RadiusTextView>(R.id.tv_add).visibility=View.GONE
            findViewById<RadiusTextView>(R.id.tv_chat).visibility=View.GONE
        }
    }

    override fun initEvent() {

        findViewById<TextView>(R.id.tv_mobile).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Returns silently until the profile has loaded; a loaded profile without a phone
                // number opens the dialog with an empty string.
                if (userInfo==null) return
                CallBottomDialog(this@MemberActivity,
                    userInfo?.phonenumber ?: "").show()
            }

        })

        findViewById<RadiusTextView>(R.id.tv_chat).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // The chat is a one-to-one conversation keyed by userId and titled with the
                // member's nickname.
                if (userInfo==null) return
                val chatInfo = ChatInfo()
                chatInfo.chatName = userInfo?.nickName
                chatInfo.type = V2TIMConversation.V2TIM_C2C
                chatInfo.id = userId
                startActivity(
                    Intent(this@MemberActivity, ChatActivity::class.java)
                        .putExtra("chatInfo", chatInfo)
                )
                // This screen is finished after starting the chat, so going back from the chat
                // skips the profile.
                finish()
            }

        })


        // Unlike call and chat, adding does not wait for the profile, only for userId. The button
        // is hidden after success so the request can't be sent again from this screen, while on
        // error it stays visible for another try.
        findViewById<RadiusTextView>(R.id.tv_add).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val application = V2TIMFriendAddApplication(userId)
                application.addType = 1
                V2TIMManager.getFriendshipManager()
                    .addFriend(application, object : V2TIMValueCallback<V2TIMFriendOperationResult> {
                        override fun onSuccess(p0: V2TIMFriendOperationResult?) {
                            MyToastUtils.commonToast("添加成功")
                            findViewById<RadiusTextView>(R.id.tv_add).visibility = View.GONE
                        }

                        override fun onError(p0: Int, p1: String?) {
                            MyToastUtils.commonToast("加入通讯录失败")
                        }

                    })
            }

        })
    }

    override fun onClickRight() {
        super.onClickRight()
        startActivity(Intent(this, ReportActivity::class.java))
    }

    private fun checkFriend(){
        val list = mutableListOf<String>()
        list.add(userId)
        V2TIMManager.getFriendshipManager().getFriendsInfo(list, object :V2TIMValueCallback<List<V2TIMFriendInfoResult>>{
            override fun onSuccess(t: List<V2TIMFriendInfoResult>?) {
                // A null or empty answer only shows a toast and leaves the add button as the
                // layout set it.
                if (t==null||t.isEmpty()){
                    MyToastUtils.commonToast("未获取到用户信息")
                }else{
                    // relation 1 or 3: already in my friend list
                    if( t[0].relation == 3 || t[0].relation == 1){
                        findViewById<RadiusTextView>(R.id.tv_add).visibility = View.GONE
                    }else{
                        // Any other relation shows the button, overriding the layout's default.
                        findViewById<RadiusTextView>(R.id.tv_add).visibility =View.VISIBLE
                    }
                }

            }

            // On failure only a log line is written; the add button keeps its layout visibility.
            override fun onError(p0: Int, p1: String?) {
                Log.e("sss3s","${p0} ${p1}")
            }

        })
    }

    /**
     * Called once from initView. The views are filled only for non-null data, and the avatar falls
     * back to icon_default when Glide fails to load it.
     */
    private fun getMemberInfo(){
        vm.memberInfo(this, this, userId, object : ResultCallBack<BaseDataResponse<UserInfoBean>>() {
            override fun onSuccess(t: BaseDataResponse<UserInfoBean>) {
                super.onSuccess(t)
                if (t.data!=null){
                    userInfo = t.data
                    Glide.with(this@MemberActivity).load(userInfo?.avatar).error(
                        R.mipmap.icon_default).into(
                        findViewById<RoundedImageView>(R.id.iv_head)
                    )
                    findViewById<TextView>(R.id.tv_name).text = userInfo?.nickName
                    findViewById<TextView>(R.id.tv_mobile).text = userInfo?.phonenumber
                    findViewById<TextView>(R.id.tv_job).text = userInfo?.bankPost
                    findViewById<TextView>(R.id.tv_bank_outlets).text = userInfo?.bankName
                }
            }

        })
    }
}
