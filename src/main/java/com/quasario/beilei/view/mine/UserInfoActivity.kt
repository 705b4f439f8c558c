/*
 * Shows the signed-in user's profile and lets the user change the avatar and sex. getUserInfo
 * loads the profile through UserInfoViewModel, fills the text and image views, and keeps the
 * result in userInfo. A photo change goes from a permission check to PictureSelector (camera or
 * gallery), then to upload, then to editUser. A sex change goes straight to editUser. editUser
 * sends both fields, taking the unchanged one from userInfo, then reloads the profile, posts an
 * "edit_user_info" event and copies the avatar into the Tencent IM profile, while the head and sex
 * rows are disabled until an error callback turns them back on.
 */
package com.quasario.beilei.view.mine

import android.Manifest
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.bean.mine.UserInfoBean
import com.quasario.beilei.dialog.EditHeadInterface
import com.quasario.beilei.dialog.SelectTextWheelInterface
import com.quasario.beilei.dialog.TextWheelBottomDialog
import com.quasario.beilei.http.back.DialogCallback
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.http.result.BaseResponse
import com.quasario.beilei.utils.GlideEngine
import com.quasario.beilei.utils.MyToastUtils
import com.quasario.beilei.vm.mine.UserInfoViewModel
import com.quasario.beilei.weight.round.RoundedImageView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.tbruyelle.rxpermissions3.RxPermissions
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs

class UserInfoActivity : BaseTitleActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_user_info
    }

    /**
     * vm is assigned before getUserInfo because getUserInfo calls it and vm is lateinit; reading
     * it earlier would throw UninitializedPropertyAccessException.
     */
    override fun initView() {
        setOnTitle("个人信息")
        vm = UserInfoViewModel()
        getUserInfo()
    }
    /**
     * Last profile loaded by getUserInfo, null until the first load returns data; editUser reads
     * it to fill whichever field is not being changed.
     */
    var userInfo:UserInfoBean ? = null
    lateinit var vm:UserInfoViewModel
    override fun initEvent() {
        findViewById<LinearLayout>(R.id.layout_head).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Declared as a nullable var before the constructor call so the callbacks handed
                // to that same constructor can refer to the dialog and dismiss it.
                var  dialog:com.quasario.beilei.dialog.EditHeadBottomDialog ? =null
                dialog = com.quasario.beilei.dialog.EditHeadBottomDialog(this@UserInfoActivity,
                    object : EditHeadInterface{

                        override fun onAlbum() {
                            // requestEachCombined merges both permissions into one result whose
                            // granted flag is true only if every requested permission was granted,
                            // so a single refusal shows the toast. The album path asks for the
                            // same two permissions as the camera path.
                            RxPermissions(this@UserInfoActivity)
                                .requestEachCombined(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA
                                )
                                .subscribe {
                                    //判断是否授权成功
                                    if (it.granted) {
                                        choosePhotos(false)
                                        // The dialog is closed only after a grant; after a refusal
                                        // it stays open.
                                        dialog?.dismiss()
                                    } else {
                                        MyToastUtils.commonToast("请打开相应权限")
                                    }
                                }
                        }

                        override fun onCamera() {
                            RxPermissions(this@UserInfoActivity)
                                .requestEachCombined(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA
                                )
                                .subscribe {
                                    //判断是否授权成功
                                    if (it.granted) {
                                        choosePhotos(true)
                                        dialog?.dismiss()
                                    } else {
                                        MyToastUtils.commonToast("请打开相应权限")
                                    }
                                }
                        }
                    }
                )

                dialog.show()
            }
        })
        // The wheel has two entries, and their positions 0 and 1 are what onResult turns into the
        // sex code.
        findViewById<LinearLayout>(R.id.layout_sex).setOnClickListener {
            TextWheelBottomDialog(this,
                arrayOf("男","女"),
                "",
                object :SelectTextWheelInterface{
                    override fun onResult(pos: Int, str: String) {
                        findViewById<TextView>(R.id.tv_sex).text = str
                        // Disabled as soon as a value is picked; getUserInfo never touches this
                        // flag, only the editUser error paths set it back to true.
                        findViewById<LinearLayout>(R.id.layout_sex).isEnabled = false
                        // The wheel index is turned into the server sex code: position 0 (男) sends
                        // "1" and position 1 (女) sends "2". This matches the display rule in
                        // getUserInfo.
                        editUser(null,(pos+1).toString())
                    }
                }
            ).show()
        }
    }
    /**
     * On success with null data no view changes and userInfo keeps its earlier value.
     */
    fun getUserInfo(){
        vm.userInfo(this,
            object : ResultCallBack<BaseDataResponse<UserInfoBean>>(){
                override fun onSuccess(t: BaseDataResponse<UserInfoBean>) {
                    super.onSuccess(t)
                    if (t.data != null){
                        userInfo = t.data
                        // A null or blank avatar shows the launcher icon instead of giving Glide
                        // an empty URL.
                        if (userInfo?.avatar.isNullOrBlank()){
                            findViewById<RoundedImageView>(R.id.iv_head).setImageResource(R.mipmap.ic_launcher)
                        }else{
                            Glide.with(this@UserInfoActivity)
                                .load(userInfo?.avatar)
                                .into(findViewById<RoundedImageView>(R.id.iv_head))
                        }
                        findViewById<TextView>(R.id.tv_job).text = userInfo?.bankPost
                        findViewById<TextView>(R.id.tv_name).text = userInfo?.nickName
                        findViewById<TextView>(R.id.tv_number).text = userInfo?.jobNumber
                        // Only "1" shows 男; "2", null or any other code shows 女.
                        findViewById<TextView>(R.id.tv_sex).text = if (userInfo?.sex == "1") "男" else "女"
                        findViewById<TextView>(R.id.tv_bank).text = userInfo?.bankName
                    }
                }
            })
    }
    /**
     * isCamera picks openCamera (true) or openGallery (false); the two builder chains are
     * otherwise the same, both single-select with a 1:1 circular crop and compression, and both
     * hand the first result's compressPath to upload.
     */
    fun choosePhotos(isCamera: Boolean){
        if (isCamera) {
            PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())//仅拍照
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .selectionMode(PictureConfig.SINGLE)//单选
                .isWeChatStyle(true)//微信样式
                .isCamera(true)//是否显示拍照按钮
                .imageSpanCount(4)//图片列表每行个数
                .isPreviewImage(true)//是否可预览图片
                .isEnableCrop(true)//是否裁剪
                .cropImageWideHigh(200, 200)//裁剪长宽
                .withAspectRatio(1, 1)//1:1
                .freeStyleCropEnabled(true)//是否允许自由调整裁剪框
                .circleDimmedLayer(true)//是否圆形裁剪
                .setCircleDimmedColor(Color.parseColor("#99000000"))//圆形背景透明度
                .setCircleDimmedBorderColor(Color.parseColor("#99000000"))//圆形边框
                .showCropFrame(false)//是否显示裁剪边框
                .showCropGrid(false)//是否显示裁剪网格
                .rotateEnabled(false)//裁剪是否可旋转图片
                .scaleEnabled(true)//裁剪是否可放大缩小图片
                .isDragFrame(true)//是否可拖动裁剪框
                .isCompress(true)//是否压缩
                .minimumCompressSize(100)//超过大小才压缩
                .isAndroidQTransform(true)
                .forResult(object : OnResultCallbackListener<LocalMedia>{
                    override fun onResult(result: MutableList<LocalMedia>) { // 结果回调
                        // With SINGLE mode the list holds at most one item; an empty list, like
                        // onCancel, leaves the profile unchanged.
                        if (result.isNotEmpty()){
                            upload(result[0].compressPath)
                        }
                    }
                    override fun onCancel() { // 取消
                    }
                })
        }else{
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())//从相册选择
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .selectionMode(PictureConfig.SINGLE)//单选
                .isWeChatStyle(true)//微信样式
                .isCamera(true)//是否显示拍照按钮
                .imageSpanCount(4)//图片列表每行个数
                .isPreviewImage(true)//是否可预览图片
                .isEnableCrop(true)//是否裁剪
                .cropImageWideHigh(200, 200)//裁剪长宽
                .withAspectRatio(1, 1)//1:1
                .freeStyleCropEnabled(true)//是否允许自由调整裁剪框
                .circleDimmedLayer(true)//是否圆形裁剪
                .setCircleDimmedColor(Color.parseColor("#99000000"))//圆形背景透明度
                .setCircleDimmedBorderColor(Color.parseColor("#99000000"))//圆形边框
                .showCropFrame(false)//是否显示裁剪边框
                .showCropGrid(false)//是否显示裁剪网格
                .rotateEnabled(false)//裁剪是否可旋转图片
                .scaleEnabled(true)//裁剪是否可放大缩小图片
                .isDragFrame(true)//是否可拖动裁剪框
                .isCompress(true)//是否压缩
                .minimumCompressSize(100)//超过大小才压缩
                .isAndroidQTransform(true)
                .forResult(object : OnResultCallbackListener<LocalMedia>{
                    override fun onResult(result: MutableList<LocalMedia>) { // 结果回调
                        if (result.isNotEmpty()){
                            upload(result[0].compressPath)
                        }
                    }
                    override fun onCancel() { // 取消
                    }
                })
        }

    }

    /**
     * Disables the head row before the request so another photo cannot be picked while uploading;
     * onErr re-enables it.
     */
    private fun upload(compressPath: String) {
        findViewById<LinearLayout>(R.id.layout_head).isEnabled = false
        // uploadFiles takes a list, so the single path is wrapped in a one-element list.
        val list:MutableList<String> = ArrayList()
        list.add(compressPath)
        vm.uploadFiles(this,list,object :DialogCallback<BaseDataResponse<String>>(this){
            override fun onSuccess(t: BaseDataResponse<String>) {
                super.onSuccess(t)
                // t.data is the uploaded file's URL. It is passed as head with sex null, so
                // editUser keeps the current sex, and Glide shows the new URL at once without
                // waiting for the edit to finish.
                editUser(t.data,null)
                Glide.with(this@UserInfoActivity).load(t.data).into(findViewById<RoundedImageView>(R.id.iv_head))
            }

            override fun onErr(msg: String?) {
                super.onErr(msg)
                findViewById<LinearLayout>(R.id.layout_head).isEnabled = true
            }
        })
    }

    /**
     * A null argument means keep the current value. Example: editUser(null, "2") with
     * userInfo.avatar = "a.jpg" sends avatar "a.jpg" and sex "2"; if userInfo is still null it
     * sends avatar "" and sex "2". On success the chain runs server edit, then profile reload and
     * event post, then the IM profile update.
     */
    fun editUser(head:String?,sex:String?){

        val map:HashMap<String,Any> = HashMap()
        // Fallback order is the new value, then the loaded value, then an empty string.
        map["avatar"] = head?:userInfo?.avatar?:""
        // With no new value and no loaded profile, sex falls back to "1".
        map["sex"] = sex?:userInfo?.sex?:"1"
        vm.editUser(this, map,
            object : DialogCallback<BaseResponse>(this) {
            override fun onSuccess(t: BaseResponse) {
                super.onSuccess(t)
                if (!t.msg.isNullOrBlank()) MyToastUtils.commonToast(t.msg.toString())
                // Listeners receive an empty string; the event name alone signals that the profile
                // changed.
                LiveEventBus.get<String>("edit_user_info").post("") //通知用户信息已修改

                // Reloads from the server so the views and userInfo match what was saved.
                getUserInfo()
                val managerList: MutableList<String> = ArrayList()
                var userId = ""
                // If defaultMMKV() returns null the let block is skipped and userId keeps the
                // value set just above.
                MMKV.defaultMMKV()?.let {
                    // The stored user_id is the IM account id (with "P" for teachers). When
                    // nothing is stored, an empty id is used.
                    userId  = it.decodeString("user_id","") ?: ""
                }
                managerList.add(userId) //账号

                // getUsersInfo takes a list of ids; this one-element list asks only for the
                // current user.
                V2TIMManager.getInstance()
                    .getUsersInfo(managerList, object : V2TIMValueCallback<List<V2TIMUserFullInfo?>?> {
                        override fun onSuccess(v2TIMUserFullInfos: List<V2TIMUserFullInfo?>?) {
                            var info: V2TIMUserFullInfo? = null
                            if (v2TIMUserFullInfos != null) {
                                // The first entry is taken as the current user's info; a null list
                                // leaves info null.
                                info = v2TIMUserFullInfos[0]
                            }
                            if (info != null) {
                                // map["avatar"] is the value just sent to the server, so the IM
                                // face URL follows it even for a sex-only edit, where it is the
                                // earlier avatar or an empty string.
                                info.faceUrl = map["avatar"].toString()
                            }
                            // info is passed to setSelfInfo as it stands, including when it is
                            // null.
                            V2TIMManager.getInstance()
                                .setSelfInfo(info, object : V2TIMCallback {
                                    override fun onSuccess() {
                                        // After IM accepts the change, the UI kit's general config
                                        // is given the same face URL.
                                        val configs = TUIKitConfigs.getConfigs()
                                        configs.generalConfig.setUserFaceUrl(info?.faceUrl)
                                    }
                                    // Both rows are re-enabled on IM failure, as in the other
                                    // error callbacks.
                                    override fun onError(code: Int, desc: String?) {
                                        findViewById<LinearLayout>(R.id.layout_head).isEnabled = true
                                        findViewById<LinearLayout>(R.id.layout_sex).isEnabled = true
                                    }
                                })
                        }
                        // Reached when the IM lookup itself fails; setSelfInfo is then not called
                        // and both rows are re-enabled.
                        override fun onError(code: Int, desc: String?) {
                            findViewById<LinearLayout>(R.id.layout_head).isEnabled = true
                            findViewById<LinearLayout>(R.id.layout_sex).isEnabled = true
                        }
                    })
            }

            // A failed server edit re-enables both rows and skips the reload, so userInfo keeps
            // its previous value.
            override fun onErr(msg: String?) {
                super.onErr(msg)
                findViewById<LinearLayout>(R.id.layout_head).isEnabled = true
                findViewById<LinearLayout>(R.id.layout_sex).isEnabled = true
            }
        })
    }
}
