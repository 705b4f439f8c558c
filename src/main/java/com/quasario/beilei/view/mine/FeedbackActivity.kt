/*
 * Collects a contact field, a problem description and up to 9 images, then submits them as
 * feedback. Picked images are stored as compressed local paths in imgs, the same list the grid
 * adapter displays, so each change is followed by a refresh and an update of the count label. On
 * submit with images, upload() runs first and stores its returned string in uploadImgs. Its
 * success then calls feedback(). Without images, feedback() is called directly and sends the empty
 * initial value. The submit button stays disabled across this chain and is enabled again on any
 * error.
 */
package com.quasario.beilei.view.mine

import android.Manifest
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aries.ui.view.radius.RadiusTextView
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.http.back.DialogCallback
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.http.result.BaseResponse
import com.quasario.beilei.utils.GlideEngine
import com.quasario.beilei.utils.ItemOnClickListener
import com.quasario.beilei.utils.MyToastUtils
import com.quasario.beilei.view.AddImgAdapter
import com.quasario.beilei.vm.mine.FeedbackViewModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.tbruyelle.rxpermissions3.RxPermissions
import com.tencent.mmkv.MMKV

class FeedbackActivity : BaseTitleActivity() {
    /**
     * Built over the same imgs list instance, so changes to imgs appear after
     * notifyDataSetChanged. The value 9 is passed as its limit.
     */
    lateinit var addImgAdapter: AddImgAdapter
    var imgs = mutableListOf<String>()
    lateinit var vm: FeedbackViewModel
    /**
     * Empty until an upload succeeds. feedback() replaces a null server value with "".
     */
    var uploadImgs: String? = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun initView() {
        setOnTitle("意见反馈")
        vm = FeedbackViewModel()
        // Shows the images three per row.
        findViewById<RecyclerView>(R.id.rv_feedback_img).layoutManager = GridLayoutManager(this, 3)
        // AddImgAdapter decides when each of the three listeners is called. The first does
        // nothing, the second asks for permissions and opens the picker, and the third removes an
        // image.
        addImgAdapter = AddImgAdapter(this, 9, imgs, object : ItemOnClickListener {
            override fun onClick(view: View, pos: Int) {

            }
        }, object : ItemOnClickListener {
            override fun onClick(view: View, pos: Int) {
                // requestEachCombined emits a single combined result, which counts as granted only
                // when both storage and camera are granted.
                RxPermissions(this@FeedbackActivity).requestEachCombined(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                ).subscribe { permission ->
                    if (permission.granted) {
                        choosePhotos()
                    } else {
                        MyToastUtils.commonToast("请打开相应权限")
                    }
                }
            }

        },object : ItemOnClickListener {
            override fun onClick(view: View, pos: Int) {
                // pos is used as an index into imgs. For example, removing one of 3 images updates
                // the label to "2/9".
                imgs.removeAt(pos)
                addImgAdapter.notifyDataSetChanged()
                findViewById<TextView>(R.id.tv_count).text = "${imgs.size}/9"
            }

        })
        findViewById<RecyclerView>(R.id.rv_feedback_img).adapter = addImgAdapter
    }

    override fun initEvent() {
        findViewById<RadiusTextView>(R.id.tv_submit).setOnClickListener {
            if (findViewById<EditText>(R.id.et_mobile).text.toString().isBlank()){
                MyToastUtils.commonToast("请输入联系方式")
                return@setOnClickListener
            }
            if (findViewById<EditText>(R.id.et_content).text.toString().isBlank()){
                MyToastUtils.commonToast("请详细描述您遭遇的问题")
                return@setOnClickListener
            }
            // The button is disabled before branching. Whichever request fails enables it again in
            // its onErr.
            findViewById<RadiusTextView>(R.id.tv_submit).isEnabled = false
            if (imgs.size>0){
                upload()
            }else{
                feedback()
            }

        }
    }

    private fun upload() {
        vm.uploadFiles(this, imgs, object : DialogCallback<BaseDataResponse<String>>(this) {
            override fun onSuccess(t: BaseDataResponse<String>) {
                super.onSuccess(t)
                // Stored before feedback() runs, because feedback() reads this field to fill
                // "img".
                uploadImgs = t.data
                feedback()
            }

            override fun onErr(msg: String?) {
                super.onErr(msg)
                findViewById<RadiusTextView>(R.id.tv_submit).isEnabled = true
            }
        })
    }

    private fun feedback() {
        val pa = HashMap<String, Any>()
        val mmkv = MMKV.defaultMMKV()
        // If defaultMMKV() returns null, the safe call yields null and toString() turns it into
        // the text "null".
        pa["userId"] = mmkv?.decodeString("user_id", "").toString()
        pa["contactInfo"] = findViewById<EditText>(R.id.et_mobile).text.toString()
        pa["content"] = findViewById<EditText>(R.id.et_content).text.toString()
        pa["img"] = uploadImgs ?: ""
        vm.feedback(this, pa, object : DialogCallback<BaseResponse>(this) {
            override fun onSuccess(t: BaseResponse) {
                super.onSuccess(t)
                if (!t.msg.isNullOrBlank())
                    MyToastUtils.commonToast(t.msg.toString())
                // On success the screen closes and the submit button stays disabled.
                finish()
            }

            override fun onErr(msg: String?) {
                super.onErr(msg)
                findViewById<RadiusTextView>(R.id.tv_submit).isEnabled = true
            }
        })
    }

    fun choosePhotos() {
        // The selection limit shrinks with the images already chosen. With 4 present, up to 5 more
        // can be picked. Compression is on, so each result's compressPath is the path stored.
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage()).isCamera(true)
            .imageEngine(GlideEngine.createGlideEngine()).selectionMode(2)
            .maxSelectNum(9 - imgs.size).isSingleDirectReturn(true).isCamera(true).isEnableCrop(false)
            .isCompress(true).withAspectRatio(1, 1).freeStyleCropEnabled(false).circleDimmedLayer(false)
            .showCropFrame(true).showCropGrid(true).rotateEnabled(false).scaleEnabled(true).isDragFrame(true)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>) {
                    // An empty result changes nothing. Otherwise every compressed path is added in
                    // result order, then the grid and count are refreshed.
                    if (result.isNotEmpty()) {
                        for (i in 0 until result.size) {
                            imgs.add(result[i].compressPath)
                        }
                        addImgAdapter.notifyDataSetChanged()
                        findViewById<TextView>(R.id.tv_count).text = "${imgs.size}/9"
                    }
                }

                // Cancelling the picker leaves imgs and the count unchanged.
                override fun onCancel() {}
            })
    }

}
