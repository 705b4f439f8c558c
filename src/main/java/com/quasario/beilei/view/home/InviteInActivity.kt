/*
 * Shows an invitation page for settling in. On start it asks the view model for the settle link,
 * appends the stored bank id, and renders the result as a QR code and as text. The finished link
 * is kept in shareUrl, which both the copy button and the share dialog read, so both act on an
 * empty string until the request has succeeded. The title bar's right button opens a dialog that
 * sends the link to WeChat, either to the timeline or to a chat, and reports the outcome with a
 * toast.
 */
package com.quasario.beilei.view.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.aries.ui.view.radius.RadiusTextView
import com.bumptech.glide.Glide
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.bean.home.ShareUrlBean
import com.quasario.beilei.dialog.ShareDialog
import com.quasario.beilei.dialog.ShareInterface
import com.quasario.beilei.http.back.DialogCallback
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.utils.AppUtils
import com.quasario.beilei.utils.MyToastUtils
import com.quasario.beilei.vm.ShareUrlViewModel
import com.tencent.mmkv.MMKV
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

class InviteInActivity : BaseTitleActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_invite_in
    }

    /**
     * Created in initView before loadShareUrl runs, which needs it; any use before initView throws
     * because the property is lateinit.
     */
    lateinit var vm: ShareUrlViewModel
    override fun initView() {
        setOnTitle("邀请入驻")
        setIBtnRight(R.mipmap.icon_share)
        vm = ShareUrlViewModel()
        loadShareUrl()
    }

    /**
     * Calls the base handler first, then builds a new dialog on every click; shareUrl is read only
     * when a share target is picked, so it is still empty if the link has not loaded.
     */
    override fun onClickIRight() {
        super.onClickIRight()
        // Both share targets send the invite link with the same title, thumbnail and description; only
        // the WeChat platform differs, timeline here versus chat below.
        ShareDialog(this,object : ShareInterface {
            override fun friends() {
                val web = UMWeb(shareUrl)
                web.title = "人员入驻"//标题
                web.setThumb(UMImage(this@InviteInActivity, R.drawable.icon_zhi)) //缩略图
                web.description = this@InviteInActivity.resources.getString(R.string.app_name) + "邀请你填写入驻资料"//描述
                ShareAction(this@InviteInActivity).withMedia(web)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(object : UMShareListener {
                        // Each outcome of the share shows one toast; onStart does nothing.
                        override fun onResult(p0: SHARE_MEDIA?) {
                            MyToastUtils.commonToast("分享成功")
                        }

                        override fun onCancel(p0: SHARE_MEDIA?) {
                            MyToastUtils.commonToast("分享取消")
                        }

                        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                            MyToastUtils.commonToast("分享失败")
                        }

                        override fun onStart(p0: SHARE_MEDIA?) {

                        }
                    })
                    .share()
            }

            override fun wechat() {
                val web = UMWeb(shareUrl)
                web.title = "人员入驻"//标题
                web.setThumb(UMImage(this@InviteInActivity, R.drawable.icon_zhi)) //缩略图
                web.description = this@InviteInActivity.resources.getString(R.string.app_name) + "邀请你填写入驻资料"//描述
                ShareAction(this@InviteInActivity).withMedia(web)
                    .setPlatform(SHARE_MEDIA.WEIXIN)//传入平台
                    .setCallback(object : UMShareListener {
                        override fun onResult(p0: SHARE_MEDIA?) {
                            MyToastUtils.commonToast("分享成功")
                        }

                        override fun onCancel(p0: SHARE_MEDIA?) {
                            MyToastUtils.commonToast("分享取消")
                        }

                        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                            MyToastUtils.commonToast("分享失败")
                        }

                        override fun onStart(p0: SHARE_MEDIA?) {

                        }
                    })//回调监听器
                    .share()//执行分享
            }

        }).show()
    }

    /**
     * Empty until loadShareUrl succeeds with data; the copy button and both share targets read it
     * at click time.
     */
    var shareUrl = ""
    override fun initEvent() {
        findViewById<TextView>(R.id.tv_copy).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // A blank link means the request has not succeeded or returned no data, so the
                // user gets a toast instead of a copy.
                if (!shareUrl.isBlank()) {
                    AppUtils.copyClipboard(this@InviteInActivity, shareUrl)
                } else {
                    MyToastUtils.commonToast("未获取到分享链接")
                }
            }

        })
    }

    /**
     * Runs once from initView; the overridden onSuccess calls super first, before filling in the
     * views.
     */
    private fun loadShareUrl() {
        vm.shareUrl(this, object : DialogCallback<BaseDataResponse<ShareUrlBean>>(this) {
            override fun onSuccess(t: BaseDataResponse<ShareUrlBean>) {
                super.onSuccess(t)
                // With null data nothing changes: shareUrl stays empty, and the QR image and link
                // text keep their layout defaults.
                if (t.data != null) {
                    // For example, a userSettle of "<settle>" and a stored bankId of "12" give
                    // "<settle>?bankId=12". With no stored bankId the default "" leaves
                    // "<settle>?bankId=", and if defaultMMKV() returns null the text "null" is
                    // appended.
                    shareUrl =
                        t.data!!.userSettle + "?bankId=" + MMKV.defaultMMKV()?.decodeString("bankId", "")
                    // The QR code is drawn 800 by 800 from the full link; when createQr gives null
                    // the image view is left untouched, but the link text below is still set.
                    val bitmap = AppUtils.createQr(shareUrl, 800, 800)
                    if (bitmap != null) {
                        Glide.with(this@InviteInActivity).load(bitmap)
                            .into(findViewById<ImageView>(R.id.iv_qr))
                    }
                    val textView = findViewById<RadiusTextView>(R.id.tv_url)
                    textView.text = shareUrl
                }
            }

        })
    }
}
