/*
 * Shows one chat group's details, fetched from Tencent IM, and lets the user edit them: the name,
 * avatar, notice, member count and a grid of members. The owner also gets transfer and dissolve
 * controls. initView reads the group id and calls getGroupInfo, which fills the views, decides
 * ownership, rebuilds the member grid and then loads the first page of members. Event-bus messages
 * about member or owner changes repeat that load. The click handlers in initEvent open
 * sub-screens; the name and notice editors report back through onActivityResult. The avatar flow
 * runs from the bottom dialog to a permission request, the picker, upload, and then IM
 * setGroupInfo. groupInfo and isGroupOwner are the shared state that the handlers read.
 */
package com.quasario.beilei.view.chat

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.bean.chat.EditGroupInfo
import com.quasario.beilei.dialog.CommonDialog
import com.quasario.beilei.dialog.EditHeadBottomDialog
import com.quasario.beilei.dialog.EditHeadInterface
import com.quasario.beilei.dialog.TargetObtainInterface
import com.quasario.beilei.http.back.DialogCallback
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.http.result.BaseResponse
import com.quasario.beilei.utils.GlideEngine
import com.quasario.beilei.utils.MyToastUtils
import com.quasario.beilei.vm.chat.GroupViewModel
import com.quasario.beilei.weight.round.RoundedImageView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.tbruyelle.rxpermissions3.Permission
import com.tbruyelle.rxpermissions3.RxPermissions
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMGroupInfoResult
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.mmkv.MMKV
import io.reactivex.rxjava3.functions.Consumer

class GroupInfoActivity : BaseTitleActivity() {

    /**
     * Created directly in initView rather than through a ViewModel provider, so it has no retained
     * lifecycle; it carries the dissolve, upload and edit requests.
     */
    lateinit var vm: GroupViewModel
    /**
     * Filled from the launching intent before anything else runs; every IM call and every child
     * screen keys on it.
     */
    var groupId = ""
    /**
     * Stays null until the first successful getGroupInfo callback; the click handlers return early
     * while it is null, so a tap before loading finishes does nothing.
     */
    var groupInfo: V2TIMGroupInfo? = null
    /**
     * Recomputed on every group-info load by comparing the group's owner with the stored user id;
     * it is also passed to child screens and to the member adapter.
     */
    var isGroupOwner = false

    lateinit var memberAdapter: GroupMemberGridAdapter
    override fun initView() {
        setOnTitle("群详情", Color.parseColor("#222222"))
        setBg(Color.parseColor("#ffffff"))
        setStatusBarFont(true)
        setIBtnLeft(R.mipmap.icon_back)
        showUnderLine()

        // The !! makes a missing "groupId" extra fail right here with an exception, instead of
        // issuing IM calls with an empty id.
        groupId = intent.getStringExtra("groupId")!!
        vm = GroupViewModel()

        // The owner-only controls start disabled or hidden, and getGroupInfo switches them on
        // once the owner check passes. Clicks made before the group info arrives therefore do
        // nothing.
        findViewById<RelativeLayout>(R.id.layout_head).isEnabled = false
        findViewById<LinearLayout>(R.id.layout_group_transfer).visibility = View.GONE

        // The first load; every later refresh comes from the bus observers below.
        getGroupInfo()

        //增加、删除群成员或转让群主后，刷新群信息
        LiveEventBus.get("add_group_member", String::class.java).observe(this, Observer {
            getGroupInfo()
        })
        LiveEventBus.get("del_group_member", String::class.java).observe(this, Observer {
            getGroupInfo()
        })
        LiveEventBus.get("edit_group_leader_member", String::class.java).observe(this, Observer {
            getGroupInfo()
        })
    }

    override fun initEvent() {
        findViewById<LinearLayout>(R.id.layout_group_name).setOnClickListener {
            if (groupInfo == null) return@setOnClickListener
            // Only the owner can open the name editor. Request code 1 is matched in
            // onActivityResult, which applies the returned name.
            if (isGroupOwner) {
                startActivityForResult(
                    Intent(this, EditGroupInfoActivity::class.java)
                        .putExtra("groupId", groupId)
                        .putExtra("title", "群名称")
                        .putExtra("isGroupOwner", isGroupOwner), 1
                )
            }

        }

        findViewById<RelativeLayout>(R.id.layout_head).setOnClickListener {
            if (groupInfo == null) return@setOnClickListener
            // The avatar dialog opens only when the loaded group info's role equals 400; the
            // enabled state set in getGroupInfo also gates this view.
            if (groupInfo?.role == 400) {
                // Declared before it is assigned so that the permission callbacks inside the
                // dialog's own listener can dismiss it.
                var dialog: Dialog? = null
                dialog = EditHeadBottomDialog(this, object : EditHeadInterface {
                    override fun onAlbum() {

                        // requestEachCombined emits one combined Permission, which is granted only
                        // when every requested permission is granted. The dialog closes only on
                        // success; on refusal a toast appears and the dialog stays open.
                        RxPermissions(
                            this@GroupInfoActivity
                        ).requestEachCombined(
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.CAMERA
                        ).subscribe(object : Consumer<Permission> {
                            override fun accept(t: Permission?) {
                                if (t?.granted == true) {
                                    choosePhotos(false)
                                    dialog?.dismiss()
                                } else {
                                    MyToastUtils.commonToast("请打开相应权限")
                                }
                            }

                        })


                    }

                    override fun onCamera() {
                        // Same permission handling as the album path, except that choosePhotos
                        // gets true and opens the camera.
                        RxPermissions(
                            this@GroupInfoActivity
                        ).requestEachCombined(
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.CAMERA
                        ).subscribe(object : Consumer<Permission> {
                            override fun accept(t: Permission?) {
                                if (t?.granted == true) {
                                    choosePhotos(true)
                                    dialog?.dismiss()
                                } else {
                                    MyToastUtils.commonToast("请打开相应权限")
                                }
                            }

                        })

                    }

                })
                dialog?.show()
            }
        }



        findViewById<LinearLayout>(R.id.layout_group_notice).setOnClickListener {
            if (groupInfo == null) return@setOnClickListener
            // Anyone who has loaded the group can open the notice editor; the ownership flag goes
            // along so that screen can decide on editing. Request code 2 is matched in
            // onActivityResult.
            startActivityForResult(
                Intent(this, EditGroupInfoActivity::class.java)
                    .putExtra("title", "群公告")
                    .putExtra("isGroupOwner", isGroupOwner)
                    .putExtra("groupId", groupId), 2
            )
        }
        findViewById<TextView>(R.id.tv_group_need_do).setOnClickListener {
            startActivity(Intent(this, GroupNeedDoActivity::class.java))
        }
        findViewById<TextView>(R.id.tv_group_member).setOnClickListener {
            if (groupInfo == null) return@setOnClickListener
            startActivity(Intent(this, GroupMemberActivity::class.java)
                .putExtra("groupId", groupId)
                .putExtra("isOwner", isGroupOwner)
            )
        }

        // Visible only when getGroupInfo found the current user to be the owner.
        findViewById<LinearLayout>(R.id.layout_group_transfer).setOnClickListener {
            startActivity(
                Intent(
                    this,
                    EditGroupLeaderMemberActivity::class.java
                ).putExtra("groupId", groupId)
            )
        }

        findViewById<TextView>(R.id.tv_group_chat_record).setOnClickListener {
            startActivity(
                Intent(this, ChatHistorySearchActivity::class.java)
                    .putExtra("groupId", groupId)
            )
        }

        findViewById<TextView>(R.id.tv_del).setOnClickListener {
            // The group is dissolved only after the user confirms in the dialog; cancel does
            // nothing.
            CommonDialog(this, "确认解散该群?", object : TargetObtainInterface {
                override fun confirm() {
                    delGroup()
                }

                override fun cancel() {
                }

            }).show()
        }
    }

    private fun delGroup() {
        vm.delGroup(this, groupId, object : DialogCallback<BaseResponse>(this) {
            // Result code 1 tells the launching screen that the group no longer exists before this
            // screen closes.
            override fun onSuccess(t: BaseResponse) {
                super.onSuccess(t)
                MyToastUtils.commonToast("解散成功")
                setResult(1)
                finish()
            }
        })
    }

    private fun getGroupInfo() {
        // getGroupsInfo takes a list, so the single id is wrapped in one, and only the first
        // result is read.
        val array = arrayListOf<String>()
        array.add(groupId)
        V2TIMManager.getGroupManager().getGroupsInfo(array,
            object : V2TIMValueCallback<List<V2TIMGroupInfoResult>> {
                override fun onSuccess(t: List<V2TIMGroupInfoResult>?) {
                    // The callback can arrive after the screen is closed; the isDestroyed check
                    // stops it from touching dead views. A null or empty result is also ignored.
                    if (t.isNullOrEmpty() || this@GroupInfoActivity.isDestroyed) return
                    // A resultCode of 0 means success; any other code shows the SDK's
                    // resultMessage as a toast and leaves the views unchanged.
                    if (t[0].resultCode == 0) {
                        if (t[0].groupInfo == null) return
                        groupInfo = t[0].groupInfo
                        findViewById<TextView>(R.id.tv_group_name).text = groupInfo?.groupName
                        Glide.with(this@GroupInfoActivity).load(groupInfo?.faceUrl)
                            .into(findViewById<RoundedImageView>(R.id.iv_head))
                        findViewById<TextView>(R.id.tv_group_notice).text =
                            groupInfo?.notification

                        // Built from memberCount, for example 12 becomes "共12人"; a null groupInfo
                        // would print "null".
                        findViewById<TextView>(R.id.tv_group_member).text =
                            "共" + groupInfo?.memberCount + "人"

                        // The stored "user_id" defaults to "" when absent, so with no stored id
                        // the owner branch is taken only if the group's owner is also "".
                        if (groupInfo?.owner == MMKV.defaultMMKV()?.decodeString("user_id", "")) {
                            isGroupOwner = true
                            // Both branches set every owner-only control, so a reload after an
                            // ownership transfer reverts the controls correctly.
                            findViewById<RelativeLayout>(R.id.layout_head).isEnabled = true
                            findViewById<LinearLayout>(R.id.layout_group_transfer).visibility =
                                View.VISIBLE
                            findViewById<TextView>(R.id.tv_del).visibility = View.VISIBLE
                        } else {
                            isGroupOwner = false
                            findViewById<RelativeLayout>(R.id.layout_head).isEnabled = false
                            findViewById<LinearLayout>(R.id.layout_group_transfer).visibility =
                                View.GONE
                            findViewById<TextView>(R.id.tv_del).visibility = View.GONE
                        }

                        // initMember has to run first because it creates memberAdapter, which
                        // getGroupMembers then fills.
                        initMember()
                        //获取群成员列表
                        getGroupMembers(0)
                    } else {
                        val tv = t[0].resultMessage
                        MyToastUtils.commonToast(tv)
                    }
                }

                // IM errors are ignored; the screen keeps whatever it showed before.
                override fun onError(code: Int, desc: String?) {
                }

            })
    }

    private fun initMember() {
        // A five-column grid, so the ten-member cap in getGroupMembers fills two full rows.
        findViewById<RecyclerView>(R.id.rv_member).layoutManager = GridLayoutManager(this, 5)
        // A new adapter is made on every reload, capturing the ownership flag current at that
        // time.
        memberAdapter = GroupMemberGridAdapter(ArrayList<V2TIMGroupMemberFullInfo>(), isGroupOwner)
        findViewById<RecyclerView>(R.id.rv_member).adapter = memberAdapter
        memberAdapter.setOnItemClickListener { adapter, view, position ->
            if (isGroupOwner) {
                // For the owner, the last position opens the add-member screen. For example, with
                // 4 members plus the blank tile, itemCount is 5 and position 4 is the add tile.
                // Other positions open that member's profile.
                if (position == memberAdapter.itemCount - 1) {
                    startActivity(
                        Intent(
                            this,
                            com.quasario.beilei.view.chat.AddMemberActivity::class.java
                        )
                            .putExtra("groupId", groupId)
                    )
                } else {
                    startActivity(
                        Intent(
                            this,
                            com.quasario.beilei.view.home.MemberActivity::class.java
                        )
                            .putExtra("userId", memberAdapter.data[position].userID)
                    )
                }
            } else {
                // Non-owners have no add tile, so every position maps to a real member.
                startActivity(
                    Intent(
                        this,
                        com.quasario.beilei.view.home.MemberActivity::class.java
                    )
                        .putExtra("userId", memberAdapter.data[position].userID)
                )
            }
        }
    }

    private fun getGroupMembers(nextSeq: Long) {
        // Filter 0 and the given sequence select one page; only this single call is made, starting
        // from 0, so members beyond that page are never fetched.
        V2TIMManager.getGroupManager().getGroupMemberList(
            groupId,
            0,
            nextSeq,
            object : V2TIMValueCallback<V2TIMGroupMemberInfoResult> {
                override fun onSuccess(t: V2TIMGroupMemberInfoResult?) {
                    if (t == null) return
                    // An empty page returns before clear(), so the grid keeps its previous
                    // contents.
                    if (t.memberInfoList.isNullOrEmpty()) return
                    memberAdapter.data.clear()
                    // Capping works like this: 25 members returned shows the first 10 with no add
                    // tile. With 4 members, all 4 are shown, and for the owner an empty
                    // V2TIMGroupMemberFullInfo is appended to act as the add tile.
                    if (t.memberInfoList.size >= 10) {
                        val array = ArrayList<V2TIMGroupMemberFullInfo>()
                        for (i in 0 until 10) {
                            array.add(t.memberInfoList[i])
                        }

                        memberAdapter.data.addAll(array)
                    } else {
                        memberAdapter.data.addAll(t.memberInfoList)
                        if (isGroupOwner) {
                            memberAdapter.data.add(V2TIMGroupMemberFullInfo())
                        }
                    }
                    // A full refresh is used because the whole list was replaced.
                    memberAdapter.notifyDataSetChanged()
                }

                override fun onError(code: Int, desc: String?) {
                }

            })
    }


    /**
     * The camera and gallery branches share the same configuration: a single image cropped at 1:1
     * to 200×200 under a circular dimmed layer, with compression enabled. Only the entry point
     * differs.
     */
    fun choosePhotos(isCamera: Boolean) {
        if (isCamera) {
            PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.SINGLE)
                .isWeChatStyle(true)
                .isCamera(true)
                .imageSpanCount(4)// 每行显示个数
                .isPreviewImage(true)// 是否可预览图片
                .isEnableCrop(true)//裁剪
                .cropImageWideHigh(200, 200)//裁剪大小200*200
                .withAspectRatio(1, 1)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(true)
                .setCircleDimmedColor(Color.parseColor("#99000000"))//圆形背景颜色
                .setCircleDimmedBorderColor(Color.parseColor("#99000000"))//边框颜色
                .showCropFrame(false)
                .showCropGrid(false)
                .rotateEnabled(false) //裁剪是否可旋转图片
                .scaleEnabled(true)
                .isDragFrame(true)//能否拖动
                .isCompress(true)//压缩
                .minimumCompressSize(100)
                .isAndroidQTransform(true)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: MutableList<LocalMedia>) {
                        // Only the first item is used because selection is single; the compressed
                        // path is uploaded, not the original.
                        if (!result.isEmpty()) {
                            val path: String
                            //上传图片试用最终压缩的地址，就是压缩之后的图片
                            path = result[0].compressPath
                            upload(path)
                        }
                    }

                    override fun onCancel() {
                    }
                })
        } else {
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.SINGLE)
                .isWeChatStyle(true)
                .isCamera(true)
                .imageSpanCount(4)// 每行显示个数
                .isPreviewImage(true)// 是否可预览图片
                .isEnableCrop(true)//裁剪
                .cropImageWideHigh(200, 200)//裁剪大小200*200
                .withAspectRatio(1, 1)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(true)
                .setCircleDimmedColor(Color.parseColor("#99000000"))//圆形背景颜色
                .setCircleDimmedBorderColor(Color.parseColor("#99000000"))//边框颜色
                .showCropFrame(false)
                .showCropGrid(false)
                .rotateEnabled(false) //裁剪是否可旋转图片
                .scaleEnabled(true)
                .isDragFrame(true)//能否拖动
                .isCompress(true)//压缩
                .minimumCompressSize(100)
                .isAndroidQTransform(true)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: MutableList<LocalMedia>) {
                        if (!result.isEmpty()) {
                            val path: String
                            //上传图片试用最终压缩的地址，就是压缩之后的图片
                            path = result[0].compressPath
                            upload(path)
                        }
                    }

                    override fun onCancel() {
                    }
                })
        }
    }

    private fun upload(path: String) {
        // uploadFiles takes a list, so the one path is wrapped in it.
        val list = ArrayList<String>()
        list.add(path)
        vm.uploadFiles(
            this,
            list,
            object : DialogCallback<BaseDataResponse<String>>(this@GroupInfoActivity) {
                // The response's data is taken as the uploaded file's URL, and it becomes the
                // group's new faceUrl.
                override fun onSuccess(t: BaseDataResponse<String>) {
                    super.onSuccess(t)

                    //通过腾讯 IM 修改群头像
                    val v2TIMGroupInfo = V2TIMGroupInfo()
                    v2TIMGroupInfo.groupID = groupId
                    v2TIMGroupInfo.faceUrl = t.data
                    V2TIMManager.getGroupManager().setGroupInfo(v2TIMGroupInfo, object : V2TIMCallback {
                        override fun onSuccess() {
                            // The avatar view is reloaded only after IM accepts the change; on an
                            // IM error the old image stays and the error is only logged.
                            Glide.with(this@GroupInfoActivity).load(t.data)
                                .into(findViewById<RoundedImageView>(R.id.iv_head))
                        }

                        override fun onError(code: Int, desc: String?) {
                            Log.e("ssss", "${code} ${desc}")
                        }

                    })
                }

            })
    }

    /**
     * @param type 1 group name 2 member
     */
    private fun editGroup(type: Int, data: String) {
        // The request always carries groupId plus one field picked by type. A type other than 1 or
        // 2 sends groupId alone, and the callback handles nothing further.
        val map = HashMap<String, String>()
        map["groupId"] = groupId
        when (type) {
            1 -> {
                map["groupName"] = data
            }
            2 -> {
                map["userId"] = data
            }
        }
        vm.editGroup(this, map, object : ResultCallBack<BaseResponse>() {
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1 from an editor carries a new value under the "value" extra. Any other
        // result, or a missing intent, leaves the screen as it was.
        if (requestCode == 1 && resultCode == 1) {
            if (data == null) return
            val value = data.getStringExtra("value")
            // If groupInfo were null the view would be set to null. Otherwise the local copy is
            // updated without a reload.
            groupInfo?.groupName = value
            findViewById<TextView>(R.id.tv_group_name).text = groupInfo?.groupName
            val info = EditGroupInfo(groupId, groupInfo?.groupName ?: "")
            // Broadcasts the new name with the group id so other screens listening on
            // "edit_group_name" can update; an empty string is posted if the name is null.
            LiveEventBus.get<EditGroupInfo>("edit_group_name").post(info)
        } else if (requestCode == 2 && resultCode == 1) {
            if (data == null) return
            val value = data.getStringExtra("value")
            // Unlike the name, a changed notice only updates this screen and is not broadcast.
            groupInfo?.notification = value
            findViewById<TextView>(R.id.tv_group_notice).text = groupInfo?.notification
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_group_info
    }
}
