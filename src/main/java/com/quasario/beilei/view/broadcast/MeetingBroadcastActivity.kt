/*
 * Lets the user assemble a meeting broadcast: pick content items fetched for the stored bankId,
 * attach up to 9 images, preview, then send. getContent fills contents. showContent's bottom
 * dialog edits the working list chooseContents, which is copied into broadcastContentAdapter.data
 * only on confirm. The send button runs getTemplete, then submit, then sendIM, each step starting
 * only from the previous request's success callback. imgs is one list shared by the image grid,
 * the picker callbacks and every outgoing intent. tv_send is disabled on click and each failure
 * branch below re-enables it, so a new failure path must do the same.
 */
package com.quasario.beilei.view.broadcast

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.aries.ui.view.radius.RadiusTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.bean.broadcast.BroadcastContent
import com.quasario.beilei.bean.broadcast.BroadcastTemplate
import com.quasario.beilei.constants.Constants
import com.quasario.beilei.dialog.EditHeadBottomDialog
import com.quasario.beilei.dialog.EditHeadInterface
import com.quasario.beilei.http.back.DialogCallback
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.utils.AppUtils
import com.quasario.beilei.utils.GlideEngine
import com.quasario.beilei.utils.ItemOnClickListener
import com.quasario.beilei.utils.MyToastUtils
import com.quasario.beilei.view.AddImgAdapter
import com.quasario.beilei.view.chat.ChatActivity
import com.quasario.beilei.vm.broadcast.BroadcastMeetingViewModel
import com.quasario.beilei.weight.MyDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.tbruyelle.rxpermissions3.Permission
import com.tbruyelle.rxpermissions3.RxPermissions
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo

import io.reactivex.rxjava3.functions.Consumer

import java.io.Serializable

class MeetingBroadcastActivity:BaseTitleActivity() {
    /**
     * Every selectable item from the server. It is replaced only when a response has data, so an
     * empty response keeps the previous list. Its choose flags are recomputed each time the dialog
     * opens.
     */
    var contents:MutableList<BroadcastContent> = mutableListOf()
    /**
     * Its data list is the committed selection; send and preview check its size and number their
     * lines from it in this order.
     */
    lateinit var broadcastContentAdapter:MorningContentAdapter
    /**
     * Working copy of the selection while the dialog is open. showContent refills it from the
     * committed list on every open, so edits made before a cancel are dropped.
     */
    private var chooseContents:MutableList<BroadcastContent> = mutableListOf()
    lateinit var addImgAdapter: AddImgAdapter
    /**
     * Compressed local image paths. The same list object is handed to addImgAdapter, so changing
     * it and then notifying the adapter redraws the grid.
     */
    var imgs:MutableList<String> = mutableListOf()
    lateinit var vm:BroadcastMeetingViewModel
    /**
     * Read from the launching intent; sendIM's branch depends on whether it is null or blank.
     */
    var groupId:String? = null

    /**
     * Builds a 3-column image grid and an empty content list, then starts the asynchronous content
     * fetch.
     */
    override fun initView() {
        setOnTitle("例会")
        groupId = intent.getStringExtra("groupId")
        vm = BroadcastMeetingViewModel()
        findViewById<RecyclerView>(R.id.rv_img).layoutManager = GridLayoutManager(this,3)
        // The adapter shares imgs and is given the limit 9. The second listener asks for
        // permissions and then opens the source chooser; the third deletes the image at pos.
        addImgAdapter = AddImgAdapter(this,9,imgs,object : ItemOnClickListener{
            override fun onClick(view: View, pos: Int) { }
        },object :ItemOnClickListener{
            override fun onClick(view: View, pos: Int) {
                // requestEachCombined emits a single Permission that is granted only when both
                // storage and camera are granted, so refusing either one shows the toast.
                RxPermissions(this@MeetingBroadcastActivity)
                    .requestEachCombined(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                    )
                    .subscribe(object : Consumer<Permission> {
                        override fun accept(permission: Permission) {
                            if (permission.granted) { /// 允许权限
                                showDialog()
                            } else { MyToastUtils.commonToast("请打开相应权限") }
                        }
                    })
            }
        },object : ItemOnClickListener{
            override fun onClick(view: View, pos: Int) {
                // Removing by pos and then notifying keeps grid and list aligned; e.g. 3 images,
                // delete one, counter shows "2/9".
                imgs.removeAt(pos)
                addImgAdapter.notifyDataSetChanged()
                findViewById<TextView>(R.id.tv_pic_count).text = "${imgs.size}/9"
            }
        })
        findViewById<RecyclerView>(R.id.rv_img).adapter = addImgAdapter

        findViewById<RecyclerView>(R.id.rv_content).layoutManager = LinearLayoutManager(this)
        // Starts empty and is filled only by the confirm button in showContent.
        broadcastContentAdapter = MorningContentAdapter(mutableListOf())
        findViewById<RecyclerView>(R.id.rv_content).adapter = broadcastContentAdapter
        // Until this call returns, contents is empty and tapping layout_content shows the "no
        // content" toast.
        getContent()
    }

    override fun initEvent() {
        findViewById<LinearLayout>(R.id.layout_content).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Refuses to open the chooser before getContent has delivered any items.
                if (contents.size == 0) {
                    MyToastUtils.commonToast("未获取到例会内容")
                    return
                }
                showContent()
            }
        })

        findViewById<RadiusTextView>(R.id.tv_send).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Sending needs at least one committed item.
                if (broadcastContentAdapter.data.size == 0) {
                    MyToastUtils.commonToast("请选择内容")
                    return
                }
                // Disabled before the request chain starts; success leaves through finish(), and
                // failures re-enable it in getTemplete, submit or sendIM.
                findViewById<RadiusTextView>(R.id.tv_send).isEnabled = false // 避免重复点击
                getTemplete()
            }
        })

        findViewById<RadiusTextView>(R.id.tv_preview).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (broadcastContentAdapter.data.size == 0) {
                    MyToastUtils.commonToast("请选择内容")
                    return
                }
                // Builds a numbered list, one item per line; e.g. items A and B give "1、A\n2、B".
                // The blank check keeps a newline from leading the first line.
                var temp = ""
                 for (i in 0 until broadcastContentAdapter.data.size) {
                     if (temp.isBlank()) {
                         temp = "${i+1}、${broadcastContentAdapter.data[i].name}"
                     } else {
                         temp = temp + "\n" + "${i+1}、${broadcastContentAdapter.data[i].name}"
                     }
                 }
                // Request code 1 matches the check in onActivityResult, which also expects result
                // code 1 from the preview.
                startActivityForResult(Intent(this@MeetingBroadcastActivity,MeetingBroadcastPreviewActivity::class.java)
                    .putExtra("content",temp).putExtra("imgs",imgs as Serializable),1)
            }
        })
    }

    /**
     * Offers album or camera; both paths ask for permissions again and close the dialog only once
     * they are granted.
     */
    private fun showDialog() {
        // Declared before it is assigned so the callbacks passed to the constructor can dismiss
        // the same dialog later.
        var dialog: Dialog? = null
        dialog = EditHeadBottomDialog(this, object : EditHeadInterface {
            override fun onAlbum() {
                RxPermissions(this@MeetingBroadcastActivity)
                    .requestEachCombined(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                    )
                    .subscribe(object : Consumer<Permission> {
                        override fun accept(permission: Permission) {
                            if (permission.granted) { /// 允许权限
                                // false selects the gallery branch of choosePhotos.
                                choosePhotos(false)
                                dialog?.dismiss()
                            } else { MyToastUtils.commonToast("请打开相应权限") }
                        }
                    })
            }
            override fun onCamera() {
                RxPermissions(this@MeetingBroadcastActivity)
                    .requestEachCombined(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                    )
                    .subscribe(object : Consumer<Permission> {
                        override fun accept(permission: Permission) {
                            if (permission.granted) { /// 允许权限
                                // true selects the camera branch of choosePhotos.
                                choosePhotos(true)
                                dialog?.dismiss()
                            } else { MyToastUtils.commonToast("请打开相应权限") }
                        }
                    })
            }
        })
        dialog.show()
    }

    /**
     * Both branches cap the pick at 9 - imgs.size, e.g. 4 images already present allows at most 5
     * more, and append each result's compressPath because compression is turned on.
     */
    fun choosePhotos(isCamera: Boolean) {
        if (isCamera) { // 拍照
            PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .isCamera(true)
                .imageEngine(GlideEngine.createGlideEngine())                  // 外部传入图片加载引擎，必传项
                .selectionMode(2)                                              // 多选
                .maxSelectNum(9 - imgs.size)                                   // 最大图片选择数量
                .isSingleDirectReturn(true)                                    //如果是单选，可以开启直接返回
                .isCamera(true)                                               // 是否显示拍照按钮
                .isEnableCrop(false)                                         // 是否裁剪
                .isCompress(true)                                             // 是否压缩
                .withAspectRatio(1, 1)                                     // 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .freeStyleCropEnabled(false)                              // 裁剪框是否可拖拽
                .circleDimmedLayer(false)                                    // 是否圆形裁剪
                .showCropFrame(true)                                        // 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(true)                                        // 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .rotateEnabled(false)                                       // 裁剪是否可旋转图片
                .scaleEnabled(true)                                        // 裁剪是否可放大缩小图片
                .isDragFrame(true)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    // Appends after any existing images and refreshes both the grid and the "n/9"
                    // counter; an empty result changes nothing.
                    override fun onResult(result: MutableList<LocalMedia>) {
                        if (!result.isNullOrEmpty()) {
                            for (i in 0 until result.size) {
                                imgs.add(result[i].compressPath)
                            }
                            addImgAdapter.notifyDataSetChanged()
                            findViewById<TextView>(R.id.tv_pic_count).text = "${imgs.size}/9"
                        }
                    }
                    // Cancelling leaves imgs untouched.
                    override fun onCancel() { } })
        }  else { // 相册
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .isCamera(true)
                .imageEngine(GlideEngine.createGlideEngine())  // 外部传入图片加载引擎，必传项
                .selectionMode(2) // 多选
                .maxSelectNum(9 - imgs.size) // 最大图片选择数量
                .isSingleDirectReturn(true) //如果是单选，可以开启直接返回
                .isCamera(true) // 是否显示拍照按钮
                .isEnableCrop(false) // 是否裁剪
                .isCompress(true) // 是否压缩
                .withAspectRatio(1, 1)  // 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .freeStyleCropEnabled(false) // 裁剪框是否可拖拽
                .circleDimmedLayer(false)    // 是否圆形裁剪
                .showCropFrame(true)     // 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(true)     // 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .rotateEnabled(false) // 裁剪是否可旋转图片
                .scaleEnabled(true)   // 裁剪是否可放大缩小图片
                .isDragFrame(true)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    // Same append-and-refresh handling as the camera branch.
                    override fun onResult(result: MutableList<LocalMedia>) {
                        if (!result.isNullOrEmpty()) {
                            for (i in 0 until result.size) {
                                imgs.add(result[i].compressPath)
                            }
                            addImgAdapter.notifyDataSetChanged()
                            findViewById<TextView>(R.id.tv_pic_count).text = "${imgs.size}/9"
                        }
                    }
                    // Cancelling leaves imgs untouched.
                    override fun onCancel() { }
                })
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_meeting_broadcast
    }

    /**
     * Asks for items with meetingType "2" for the stored bankId, sending "" when MMKV is
     * unavailable or the key is missing.
     */
    private fun getContent() {
        var param:HashMap<String,String> = hashMapOf()
        param["bankId"] = if (MMKV.defaultMMKV() == null) "" else MMKV.defaultMMKV().decodeString("bankId","") ?: ""
        param["meetingType"] = "2"
        vm.broadcastContent(this,param,object : ResultCallBack<BaseListResponse<BroadcastContent>>(){
            override fun onSuccess(t: BaseListResponse<BroadcastContent>) {
                super.onSuccess(t)
                // A null or empty list keeps whatever contents already held.
                if (!t.data.isNullOrEmpty()) {
                    contents.clear()
                    contents.addAll(t.data)
                }
            }
        })
    }

    /**
     * Shows every item in a bottom sheet with its checkbox state taken from the committed
     * selection, matched by contentId.
     */
    private fun showContent() {
        val view = layoutInflater.inflate(R.layout.dialog_moring_content,null)
        val dialog = MyDialog.myBottomDialog(this, view)
        view.findViewById<TextView>(R.id.tv_title).text = "例会内容"
        view.findViewById<RecyclerView>(R.id.rv_content).layoutManager = LinearLayoutManager(this)
        // Clears every flag first, then sets only the items whose contentId appears in the
        // committed list, so flags left over from an earlier cancelled dialog are reset.
        for (i in 0 until contents.size) {
            contents[i].choose = false
            for (j in 0 until broadcastContentAdapter.data.size) {
                if (contents[i].contentId == broadcastContentAdapter.data[j].contentId) {
                    contents[i].choose = true
                    break
                }
            }
        }

        // Starts from the committed order, so items already chosen keep their positions.
        chooseContents.clear()
        chooseContents.addAll(broadcastContentAdapter.data)

        // The dialog adapter works on contents itself, so toggling changes the shared item
        // objects' choose flags.
        val contentAdapter = MorningContentChooseAdapter(contents)
        view.findViewById<RecyclerView>(R.id.rv_content).adapter = contentAdapter
        contentAdapter.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Flips the flag. Deselecting removes the first entry with that contentId;
                // selecting appends. E.g. committed [A], tap C then B: [A, C, B], numbered 1 A, 2
                // C, 3 B.
                var bean = contentAdapter.data[position]
                bean.choose = !bean.choose
                if (!bean.choose) { // 去掉被选
                    for (i in 0 until chooseContents.size) {
                        if (chooseContents[i].contentId == bean.contentId) {
                            chooseContents.removeAt(i)
                            break
                        }
                    }
                } else {
                    chooseContents.add(bean)
                }
                // Writes back the same object so the row redraws with its new flag.
                contentAdapter.data[position] = bean
                contentAdapter.notifyDataSetChanged()
            }
        })

        view.findViewById<View>(R.id.tv_cancel).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Dismisses only; the committed list is unchanged and chooseContents is rebuilt on
                // the next open.
                dialog.dismiss()
            }
        })
        view.findViewById<View>(R.id.tv_sure).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Replaces the committed selection with the working list in its current order.
                broadcastContentAdapter.data.clear()
                broadcastContentAdapter.data.addAll(chooseContents)
                broadcastContentAdapter.notifyDataSetChanged()
                dialog.dismiss()
            }
        })
    }

    /**
     * Fetches the type "2" template for the stored bankId through a DialogCallback, then fills it
     * with the numbered item list and passes the result to submit.
     */
    private fun getTemplete() {
        var bankId = if (MMKV.defaultMMKV() == null) "" else MMKV.defaultMMKV().decodeString("bankId","") ?: ""
        vm.broadcastTemplete(this,bankId,"2",object : DialogCallback<BaseDataResponse<BroadcastTemplate>>(this){
            override fun onSuccess(t: BaseDataResponse<BroadcastTemplate>) {
                super.onSuccess(t)
                if (t.data != null) {
                    // Builds the same "1、name" list as the preview button, from the committed
                    // selection.
                    var body = t.data!!
                    var content = ""
                    for (i in 0 until broadcastContentAdapter.data.size) {
                        if (content.isBlank()) {
                            content = "${i + 1}、${broadcastContentAdapter.data[i].name}"
                        } else {
                            content = content + "\n" + "${i + 1}、${broadcastContentAdapter.data[i].name}"
                        }
                    }
                    // Replaces the literal placeholder text; the backslash keeps Kotlin from
                    // treating it as a template. E.g. "Items:\n${nightContent}" with A and B gives
                    // "Items:\n1、A\n2、B". Null template text becomes "".
                    content = (body.templateContent ?: "").replace("\${nightContent}",content)
                    submit(content)
                } else {
                    MyToastUtils.commonToast("未获取到模板")
                    // No template means the chain stops here, so the button is enabled again.
                    findViewById<RadiusTextView>(R.id.tv_send).isEnabled = true

                }
            }

            override fun onErr(msg: String?) {
                super.onErr(msg)
                // A failed request ends the chain; the button is enabled again.
                findViewById<RadiusTextView>(R.id.tv_send).isEnabled = true
            }
        })
    }

    /**
     * Posts reportType 2 with the stored bankId. str is carried through unchanged and reaches
     * sendIM only after the server returns a broadcast id.
     */
    private fun submit(str:String) {
        var param:HashMap<String,Any> = hashMapOf()
        param["reportType"] = 2
        param["bankId"] = if (MMKV.defaultMMKV() == null) "" else MMKV.defaultMMKV().decodeString("bankId","") ?: ""

        vm.broadcastSubmit(this,param,object : DialogCallback<BaseDataResponse<String>>(this) {
            override fun onSuccess(t: BaseDataResponse<String>) {
                super.onSuccess(t)
                var broadcastId = t.data
                // A null or blank id stops the chain and re-enables the button with no toast.
                if (broadcastId.isNullOrBlank()) {
                    findViewById<RadiusTextView>(R.id.tv_send).isEnabled = true
                    return
                }
                sendIM(str, broadcastId.toString())
            }
            // A failed request ends the chain; the button is enabled again.
            override fun onErr(msg: String?) {
                super.onErr(msg)
                findViewById<RadiusTextView>(R.id.tv_send).isEnabled = true
            }
        })
    }

    /**
     * With no groupId it opens the chat for the bank's top group and finishes. Otherwise it
     * returns the content, id and images to the caller through setResult and finishes.
     */
    private fun sendIM(str:String,broadcastId:String) {
       if (groupId.isNullOrBlank()) { // 银行总群发送广播
           // Read only from MMKV; if it is missing or blank, nothing is opened and the button is
           // enabled again.
           var chatTopGroup = if (MMKV.defaultMMKV() == null) null else MMKV.defaultMMKV().decodeString("topGroupId","")
           if (chatTopGroup.isNullOrBlank()) {
               MyToastUtils.commonToast("未获取到银行总群")
               findViewById<RadiusTextView>(R.id.tv_send).isEnabled = true
               return
           }
           // The chat id passed on is "G" followed by the stored value.
           chatTopGroup = "G"+chatTopGroup
           var chatInfo = ChatInfo()
           chatInfo.chatName = if (MMKV.defaultMMKV() == null) null else MMKV.defaultMMKV().decodeString("topGroupName","")
           // Type 2 with the prefixed id forms the group chat that ChatActivity opens; the name
           // comes from the stored topGroupName.
           chatInfo.type = 2
           chatInfo.id = chatTopGroup
           // The chat screen receives the broadcast type constant along with text, id and images.
           startActivity(Intent(this, ChatActivity::class.java)
               .putExtra("chatInfo", chatInfo as Serializable)
               .putExtra("type",Constants.CHAT_BROADCAST_LH)
               .putExtra("content",str).putExtra("broadcastId",broadcastId)
               .putExtra("imgs",imgs as Serializable))
           finish()
       } else {
           var intent = Intent()
           intent.putExtra("content",str)
           intent.putExtra("broadcastId",broadcastId)
           intent.putExtra("imgs",imgs as Serializable)
           // The type constant is used as the result code, so the caller has to compare against
           // CHAT_BROADCAST_LH.
           setResult(Constants.CHAT_BROADCAST_LH,intent)
           // Hides the keyboard before the screen closes.
           AppUtils.hideSoftInput(this)
           finish()
       }
    }


    /**
     *   preview send => chat
     * */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Handles only the preview's answer (request 1, result 1), passing its content and
        // broadcastId straight to sendIM with the current imgs.
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == 1 && data != null) {
            var content = data.getStringExtra("content")
            var broadcastId = data.getStringExtra("broadcastId")
            sendIM(content,broadcastId)
        }
    }
}
