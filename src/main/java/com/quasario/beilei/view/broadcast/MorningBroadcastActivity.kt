/*
 * Lets the user put together a morning broadcast: choose content items from a list loaded at
 * startup, attach up to nine photos, then preview or send it. Sending is a chain of requests. It
 * fetches a template, puts the numbered list of chosen items into it, and submits to get a
 * broadcast id. Then the text, id and image paths go back to the caller when a groupId extra was
 * given, or into a group chat when it was not. The imgs list backs the photo grid and travels with
 * every send, and broadcastContentAdapter.data holds the confirmed selection.
 */
package com.quasario.beilei.view.broadcast

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import com.quasario.beilei.vm.broadcast.BroadcastMorningViewModel
import com.quasario.beilei.weight.MyDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.tbruyelle.rxpermissions3.Permission
import com.tbruyelle.rxpermissions3.RxPermissions
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.android.synthetic.main.activity_morning_broadcast.*
import java.io.Serializable

class MorningBroadcastActivity : BaseTitleActivity() {
    /**
     * Built directly in initView. Every request in this screen goes through it, with this activity
     * passed as the first argument.
     */
    lateinit var vm: BroadcastMorningViewModel
    /**
     * Shows the picked image paths from imgs in a three-column grid with a limit of nine.
     */
    lateinit var addImgAdapter: AddImgAdapter
    lateinit var broadcastContentAdapter: MorningContentAdapter
    /**
     * Paths of compressed images. The grid, the picker results, the preview launch and both send
     * paths all share this same list, so every change must be followed by a grid refresh and a
     * counter update.
     */
    var imgs: MutableList<String> = ArrayList()

    /**
     * When non-blank, sendIM returns the broadcast to the calling screen through setResult instead
     * of opening a chat.
     */
    private var groupId: String? = null

    /**
     * Every content item from the server. The choose flag on each item is recomputed each time the
     * chooser dialog opens.
     */
    var contents: MutableList<BroadcastContent> = ArrayList()
    /**
     * Working copy of the selection while the chooser dialog is open. It reaches
     * broadcastContentAdapter only when tv_ok is pressed.
     */
    private var selectContents: MutableList<BroadcastContent> = ArrayList()

    override fun initView() {
        setOnTitle("晨报")

        groupId = intent.getStringExtra("groupId")

        vm = BroadcastMorningViewModel()

        rv_img.layoutManager = GridLayoutManager(this, 3)
        // The first listener does nothing. The second asks for storage and camera permissions and
        // then opens the photo source dialog. The third removes the image at pos; for example,
        // with 3 images the counter then reads "2/9".
        addImgAdapter = AddImgAdapter(this, 9, imgs, object : ItemOnClickListener {
            override fun onClick(view: View, pos: Int) {

            }

        }, object : ItemOnClickListener {
            override fun onClick(view: View, pos: Int) {
                // requestEachCombined emits one Permission for both requests together, so granted
                // is true only when storage and camera are both allowed.
                RxPermissions(this@MorningBroadcastActivity).requestEachCombined(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
                ).subscribe(object : Consumer<Permission> {
                    override fun accept(t: Permission?) {
                        if (t!!.granted) {
                            showDialog()
                        } else {
                            MyToastUtils.commonToast("请打开相应权限")
                        }
                    }
                })
            }

        },
            object : ItemOnClickListener {
                override fun onClick(view: View, pos: Int) {
                    imgs.removeAt(pos)
                    addImgAdapter.notifyDataSetChanged()
                    tv_pic_count.text = "${imgs.size}/9"
                }
            })
        rv_img.adapter = addImgAdapter


        rv_content.layoutManager = LinearLayoutManager(this)
        // Starts empty. It is filled only by the confirm button in showContent, and the preview
        // and send checks read its size.
        broadcastContentAdapter = MorningContentAdapter(ArrayList())
        rv_content.adapter = broadcastContentAdapter



        // The request is asynchronous, so contents may still be empty when the user first taps
        // layout_content; that case is handled in initEvent.
        getContent()

    }

    override fun initEvent() {

        layout_content.setOnClickListener(View.OnClickListener {
            if (contents.size == 0) {
                MyToastUtils.commonToast("未获取到晨报内容")
                return@OnClickListener
            } else {
                showContent()
            }
        })

        tv_send.setOnClickListener(View.OnClickListener {
            if (broadcastContentAdapter.data.size == 0) {
                MyToastUtils.commonToast("请选择内容")
                return@OnClickListener
            }
            // Disabled so the template, submit and chat chain cannot start twice. Each failure
            // branch further down turns it back on, and the success paths finish the activity.
            tv_send.isEnabled = false
            getTemplete()
        })

        tv_preview.setOnClickListener(View.OnClickListener {
            if (broadcastContentAdapter.data.size == 0) {
                MyToastUtils.commonToast("请选择内容")
                return@OnClickListener
            }
            // Builds a numbered list from the chosen names. For items A and B it gives "1、A\n2、B".
            // getTemplete builds the same text before substituting it.
            var str = ""
            for (i in 0 until broadcastContentAdapter.data.size) {
                if (str.isBlank()) {
                    str = "${i + 1}、${broadcastContentAdapter.data[i].name}"
                } else {
                    str += "\n${i + 1}、${broadcastContentAdapter.data[i].name}"
                }
            }
            // Request code 1. onActivityResult only acts on result code 1 with content and
            // broadcastId extras coming back from the preview.
            startActivityForResult(

                Intent(this, MorningBroadcastPreviewActivity::class.java)
                    .putExtra("content", str)
                    .putExtra("imgs", imgs as Serializable), 1
            )

        })


    }

    fun showDialog(){

        // Declared before it is assigned so that the callbacks can dismiss the dialog. The dialog
        // is dismissed only after permission is granted, so on refusal it stays open.
        var dialog: Dialog? = null
        dialog = EditHeadBottomDialog(this, object : EditHeadInterface {
            override fun onAlbum() {
                // Permissions are requested again here even though the add-image click already
                // asked for them, so both entry points gate on storage and camera.
                RxPermissions(this@MorningBroadcastActivity).requestEachCombined(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
                ).subscribe(object : Consumer<Permission> {
                    override fun accept(t: Permission?) {
                        if (t!!.granted) {
                            choosePhotos(false)
                            dialog?.dismiss()
                        } else {
                            MyToastUtils.commonToast("请打开相应权限")
                        }
                    }
                })

            }

            override fun onCamera() {
                RxPermissions(this@MorningBroadcastActivity).requestEachCombined(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
                ).subscribe(object : Consumer<Permission> {
                    override fun accept(t: Permission?) {
                        if (t!!.granted) {
                            choosePhotos(true)
                            dialog?.dismiss()
                        } else {
                            MyToastUtils.commonToast("请打开相应权限")
                        }
                    }

                })
            }


        })
        dialog.show()

    }

    private fun getContent() {
        val map = HashMap<String, String>()
        // Empty string when no bankId is stored or when defaultMMKV returns null.
        map["bankId"] = MMKV.defaultMMKV()?.decodeString("bankId", "") ?: ""
        map["meetingType"] = "1"
        vm.broadcastContent(this, map, object : ResultCallBack<BaseListResponse<BroadcastContent>>() {
            override fun onSuccess(t: BaseListResponse<BroadcastContent>) {
                super.onSuccess(t)
                // A null or empty response leaves the earlier contents as they were, and the
                // request sends meetingType "1".
                if (!t.data.isNullOrEmpty()) {
                    contents.clear()
                    contents.addAll(t.data)
                }

            }
        })

    }


    /**
     * Both branches use the same picker setup and differ only in openCamera versus openGallery.
     * maxSelectNum is 9 minus the images already held; for example, with 7 images at most 2 more
     * can be picked. When imgs already holds 9, the limit passed is 0.
     */
    fun choosePhotos(isCamera:Boolean){


        if (isCamera){
            PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .isCamera(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.MULTIPLE)
                .maxSelectNum(9 - imgs.size)
                .isSingleDirectReturn(true)
                .isCamera(true)
                .isEnableCrop(false)
                .isCompress(true)
                .withAspectRatio(1, 1)
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false

                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .rotateEnabled(false)
                .scaleEnabled(true)
                .isDragFrame(true)
                .forResult(object : OnResultCallbackListener<LocalMedia?> {
                    override fun onResult(result: MutableList<LocalMedia?>) {
                        if (result.isNotEmpty()) {
                            for (i in 0..result.size - 1) {
                                // compressPath is read because compression is on. The results are
                                // appended after the existing images.
                                imgs.add(result[i]!!.compressPath)
                            }
                            addImgAdapter.notifyDataSetChanged()

                            tv_pic_count.text = "${imgs.size}/9"

                        }
                    }

                    override fun onCancel() {}

                })
        }else {
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .isCamera(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.MULTIPLE)
                .maxSelectNum(9 - imgs.size)
                .isSingleDirectReturn(true)
                .isCamera(true)
                .isEnableCrop(false)
                .isCompress(true)
                .withAspectRatio(1, 1)
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false

                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .rotateEnabled(false)
                .scaleEnabled(true)
                .isDragFrame(true)
                .forResult(object : OnResultCallbackListener<LocalMedia?> {
                    override fun onResult(result: MutableList<LocalMedia?>) {
                        if (result.isNotEmpty()) {
                            for (i in 0..result.size - 1) {
                                imgs.add(result[i]!!.compressPath)
                            }
                            addImgAdapter.notifyDataSetChanged()

                            tv_pic_count.text = "${imgs.size}/9"

                        }
                    }

                    override fun onCancel() {}

                })
        }


    }

    private fun showContent() {

        val view = layoutInflater.inflate(R.layout.dialog_moring_content, null)

        val bottomDialog = MyDialog.myBottomDialog(this, view)

        view.findViewById<TextView>(R.id.tv_title).text = "晨报内容"

        view.findViewById<RecyclerView>(R.id.rv_content).layoutManager = LinearLayoutManager(this)

        // Marks each fetched item as chosen when its contentId is in the confirmed selection, so
        // the dialog reopens with the current choice ticked.
        for (i in 0 until contents.size) {
            contents[i].choose = false
            for (j in 0 until broadcastContentAdapter.data.size) {
                if (contents[i].contentId == broadcastContentAdapter.data[j].contentId) {
                    contents[i].choose = true
                    break
                }
            }
        }
        // Seeded with the confirmed selection. Cancel throws these edits away, while the choose
        // flags left on contents are reset at the next opening.
        selectContents.clear()
        selectContents.addAll(broadcastContentAdapter.data)

        val contentAdapter = MorningContentChooseAdapter(contents)
        view.findViewById<RecyclerView>(R.id.rv_content).adapter = contentAdapter

        contentAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val content = contentAdapter.data[position]
                // Unticking removes the first entry with the same contentId, and ticking appends.
                // Order therefore follows tap order: with [A] selected, tapping B and then A gives
                // [B].
                content.choose = !content.choose
                if (!content.choose) {
                    for (i in 0 until selectContents.size) {
                        if (selectContents[i].contentId == content.contentId) {
                            selectContents.removeAt(i)
                            break
                        }
                    }
                } else {
                    selectContents.add(content)
                }

                // Writes the same object back into its slot, then redraws the whole list so the
                // toggled flag shows.
                contentAdapter.data.set(position, content)
                contentAdapter.notifyDataSetChanged()
            }

        })

        view.findViewById<View>(R.id.tv_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                bottomDialog.dismiss()
            }
        })

        view.findViewById<View>(R.id.tv_ok).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Replaces the confirmed selection with the working copy. The main list and the
                // later send text follow this order.
                broadcastContentAdapter.data.clear()
                broadcastContentAdapter.data.addAll(selectContents)
                broadcastContentAdapter.notifyDataSetChanged()
                bottomDialog.dismiss()
            }

        })


    }

    /**
     * Fetches the template for the stored bankId with type "1". DialogCallback is given this
     * activity as it is built.
     */
    private fun getTemplete() {

        vm.broadcastTemplete(
            this, MMKV.defaultMMKV()?.decodeString("bankId", "") ?: "", "1",
            object : DialogCallback<BaseDataResponse<BroadcastTemplate>>(this) {
                override fun onSuccess(t: BaseDataResponse<BroadcastTemplate>) {
                    super.onSuccess(t)
                    if (t.data != null) {
                        var str = ""

                        val template = t.data

                        for (i in 0 until broadcastContentAdapter.data.size) {
                            if (str.isBlank()) {
                                str = "${i + 1}、${broadcastContentAdapter.data[i].name}"
                            } else {
                                str += "\n${i + 1}、${broadcastContentAdapter.data[i].name}"
                            }
                        }

                        // The escaped dollar sign makes this the literal placeholder text, not a
                        // Kotlin template. For example, "Today:\n${morContent}" with "1、A" becomes
                        // "Today:\n1、A". A null templateContent gives an empty string.
                        str = (template!!.templateContent ?: "").replace("\${morContent}", str)

                        submit(str)

                    } else {
                        MyToastUtils.commonToast("未获取到模板")
                        tv_send.isEnabled = true
                    }


                }

                override fun onErr(msg: String?) {
                    super.onErr(msg)
                    tv_send.isEnabled = true
                }

            })

    }


    private fun submit(str: String) {
        val map = HashMap<String, Any>()
        // The composed text is not part of this request. It is passed on to sendIM together with
        // the id that the server returns.
        map["reportType"] = 1
        map["bankId"] = MMKV.defaultMMKV()?.decodeString("bankId", "") ?: ""

        vm.broadcastSubmit(this, map, object : DialogCallback<BaseDataResponse<String>>(this) {
            override fun onSuccess(t: BaseDataResponse<String>) {
                super.onSuccess(t)
                if (t.data == null || t.data!!.isBlank()) {
                    tv_send.isEnabled = true
                    return
                }
                // Forwards the returned id into the IM step. When the submit call succeeds with a
                // null or blank id, this callback re-enables tv_send and returns early.
                sendIM(str, t.data.toString())

            }

            override fun onErr(msg: String?) {
                super.onErr(msg)
                tv_send.isEnabled = true
            }

        })
    }

    /**
     * Called after a successful submit and again when the preview screen returns its result, with
     * text already composed in either case.
     */
    fun sendIM(str: String, broadcastId: String) {
        // With a groupId the text, id and image paths go back to the caller under
        // CHAT_BROADCAST_CB, and this screen closes.
        if (!groupId.isNullOrBlank()) {
            val intent = Intent()
            intent.putExtra("content", str)
            intent.putExtra("broadcastId", broadcastId)
            intent.putExtra("imgs", imgs as Serializable)
            setResult(Constants.CHAT_BROADCAST_CB, intent)
            AppUtils.hideSoftInput(this)
            finish()
        } else {
            // Without a groupId it falls back to the stored topGroupId. A "G" is put in front
            // before it is used as the chat id.
            val id: String = MMKV.defaultMMKV()?.decodeString("topGroupId", "") ?: ""
            if (id.isNotBlank()) {
                val id = "G" + id
                val chatInfo = ChatInfo()
                chatInfo.chatName = MMKV.defaultMMKV()?.decodeString("topGroupName", "")
                // Opens the group conversation in ChatActivity and passes CHAT_BROADCAST_CB as the
                // type, along with the same text, id and image extras.
                chatInfo.type = V2TIMConversation.V2TIM_GROUP
                chatInfo.id = id

                startActivity(
                    Intent(
                        this@MorningBroadcastActivity,
                        ChatActivity::class.java
                    )
                        .putExtra(
                            "chatInfo",
                            chatInfo as Serializable
                        )
                        .putExtra("type", Constants.CHAT_BROADCAST_CB)
                        .putExtra("content", str)
                        .putExtra("broadcastId", broadcastId)
                        .putExtra("imgs", imgs as Serializable)
                )
                finish()
            } else {
                // When no stored group id exists, it shows a toast and turns tv_send back on so
                // the user can try again.
                MyToastUtils.commonToast("未获取到银行总群")
                tv_send.isEnabled = true
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_morning_broadcast
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both request code and result code must be 1, the values used by the preview launch. A
        // null data intent is ignored.
        if (requestCode == 1 && resultCode == 1) {
            if (data != null) {
                val str = data.getStringExtra("content")
                val broadcastId = data.getStringExtra("broadcastId")
                sendIM(str, broadcastId)
            }


        }
    }


}
