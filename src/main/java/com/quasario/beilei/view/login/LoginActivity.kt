/*
 * Runs the login screen, where a user signs in with phone number plus either a password or an SMS
 * code, chosen by the `loginType` toggle. Each login path sends the form fields through
 * `LoginViewModel` and saves the returned session and profile fields to the default MMKV store. It
 * then calls `loginIM` to sign in to TUIKit, and only on that success opens `MainActivity` and
 * finishes. `send` starts `GetCodeCountDownTimer`, which reaches the screen through the
 * companion's static `activity` and `tvGetCode` because it is a nested, not inner, class. On first
 * entry a non-cancelable agreement dialog must be accepted, or the screen closes.
 */
package com.quasario.beilei.view.login

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.CountDownTimer
import android.text.InputType
import android.util.Log
import android.view.View
import android.widget.TextView
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.bean.mine.LoginUserBean
import com.quasario.beilei.http.back.DialogCallback
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.http.result.BaseResponse
import com.quasario.beilei.utils.AppUtils
import com.quasario.beilei.utils.MyToastUtils
import com.quasario.beilei.view.MainActivity
import com.quasario.beilei.view.WebActivity
import com.quasario.beilei.vm.LoginViewModel
import com.quasario.beilei.weight.MyDialog
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseTitleActivity() {

    // Static handles set in `initView` so the timer, which holds no reference to the activity, can
    // update the code button; they hold the most recently created instance.
    companion object {
        lateinit var activity: Activity
        lateinit var tvGetCode: TextView
    }

    // Created in `initView` for 60 seconds at 1-second ticks, started only after a code is sent,
    // and cancelled in `onDestroy`.
    var downTimer: GetCodeCountDownTimer? = null

    override fun getLayoutId(): Int = R.layout.activity_login

    private lateinit var viewModel: LoginViewModel
    // Picks which validation and request the login button uses, and which input row the toggle
    // shows.
    private var loginType = 0 // 0 账号密码登录 1 验证码登陆
    // True while the password is masked; flipped by the eye icon before the input type is chosen.
    private var isHide = true
    lateinit var mmkv: MMKV
    // `userSign` and `userId` are filled by a successful login response and then read by
    // `loginIM`.
    var userSign = ""
    var userId = ""

    // `activity` and `tvGetCode` must be assigned before the timer can tick.
    override fun initView() {
        activity = this
        viewModel = LoginViewModel()
        tvGetCode = findViewById(R.id.tv_get_code)
        downTimer = GetCodeCountDownTimer(60 * 1000, 1000)
        mmkv = MMKV.defaultMMKV()!!
        // The agreement dialog appears until `is_agreement` is stored as true by its confirm
        // button.
        if (!mmkv.decodeBool("is_agreement", false))
            showAgreement()
        // Prefills the phone number saved by the last successful login, or leaves the field empty.
        et_mobile.setText(MMKV.defaultMMKV()?.decodeString("mobile", ""))
    }

    override fun initEvent() {
        //用户协议
        tv_user_agreement.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(
                    Intent(this@LoginActivity, WebActivity::class.java)
                        .putExtra("type", 1)
                        .putExtra("title", "用户协议")
                )
            }

        })
        //隐私协议
        tv_privacy_agreement.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(
                    Intent(this@LoginActivity, WebActivity::class.java)
                        .putExtra("type", 2)
                        .putExtra("title", "隐私协议")
                )
            }

        })
        //获取验证码
        tv_get_code.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // Only the length is checked: any 11 characters pass, and 10 or 12 show the toast.
                if (et_mobile.text.toString().length != 11) {
                    MyToastUtils.commonToast("请输入正确的手机号码")
                    return
                }
                send()
            }

        })
        //切换密码和验证码登陆
        tv_login_type.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // Swaps the visible row between password and SMS code, and sets the label to offer
                // the other mode.
                if (loginType == 0) {
                    loginType = 1

                    layout_pwd.visibility = View.GONE
                    iv_pwd.visibility = View.GONE

                    layout_code.visibility = View.VISIBLE
                    iv_code.visibility = View.VISIBLE

                    tv_login_type.text = "用密码登录"
                } else {
                    loginType = 0

                    layout_pwd.visibility = View.VISIBLE
                    iv_pwd.visibility = View.VISIBLE

                    layout_code.visibility = View.GONE
                    iv_code.visibility = View.GONE

                    tv_login_type.text = "用手机验证码登录"
                }
            }

        })
        //登录
        tv_login.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // Both modes require an 11-character phone number; then only the field of the
                // current mode must be non-blank.
                if (et_mobile.text.toString().length != 11) {
                    MyToastUtils.commonToast("请输入正确的手机号码")
                    return
                }
                if (loginType == 0) {
                    if (et_pwd.text.toString().isBlank()) {
                        MyToastUtils.commonToast("请输入密码")
                        return
                    }
                    login()
                } else {
                    if (et_code.text.toString().isBlank()) {
                        MyToastUtils.commonToast("请输入验证码")
                        return
                    }
                    loginCode()
                }
            }

        })
        //显示密码
        iv_show.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                isHide = !isHide

                if (isHide) {
                    iv_show.setImageResource(R.mipmap.icon_pwd_hide)
                    // Masked text needs both the class and the variation flags; the visible
                    // variation is set alone here.
                    et_pwd.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                } else {
                    iv_show.setImageResource(R.mipmap.icon_pwd_show)
                    et_pwd.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                }
                // Puts the cursor back at the end of the text after the input type changes.
                et_pwd.setSelection(et_pwd.text.toString().length)
            }

        })
    }
    //发送短信验证码
    private fun send() {
        // Disabled at once to block repeat requests; re-enabled on error or when the countdown
        // ends.
        tvGetCode.isEnabled = false
        viewModel.getCode(this, et_mobile.text.toString(), object: DialogCallback<BaseResponse>(this@LoginActivity) {
            override fun onSuccess(t: BaseResponse) {
                super.onSuccess(t)
                // Shows the server's message only when one is present.
                if (!t.msg.isNullOrBlank()) {
                    MyToastUtils.commonToast(t.msg.toString())
                }
                downTimer?.start()
            }

            override fun onErr(message: String?) {
                super.onErr(message)
                tvGetCode.isEnabled = true
            }

        })
    }
    //用户名密码登录
    private fun login() {
        // The button stays disabled through both the HTTP login and the IM login, and is
        // re-enabled only on a failure.
        tv_login.isEnabled = false
        val map = HashMap<String?, Any?>()
        map["userName"] = et_mobile.text.toString()
        map["password"] = et_pwd.text.toString()
        AppUtils.showDialog(this)
        viewModel.login(this, map, object: ResultCallBack<BaseDataResponse<LoginUserBean>>() {
            override fun onSuccess(t: BaseDataResponse<LoginUserBean>) {
                super.onSuccess(t)
                // Keys written here are the session and profile fields later read from the default
                // MMKV store; `mobile` feeds the prefill in `initView`.
                MMKV.defaultMMKV()?.encode("token", t.token)
                MMKV.defaultMMKV()?.encode("user_sign", t.sig)
                MMKV.defaultMMKV()?.encode("mobile", et_mobile.text.toString())
                MMKV.defaultMMKV()?.encode("nickname", t.data?.nickName)
                MMKV.defaultMMKV()?.encode("headImg", t.data?.avatar)
                MMKV.defaultMMKV()?.encode("bankId", t.data?.bankId)
                MMKV.defaultMMKV()?.encode("topGroupId", t.parentId)
                MMKV.defaultMMKV()?.encode("bank_name", t.data?.bankName)
                MMKV.defaultMMKV()?.encode("topGroupName", t.parentBankName)
                // A null or blank flag counts as "0", so only an exact "1" marks a teacher.
                val isTeacher = if (t.data?.isTeacher.isNullOrBlank())
                    "0" else t.data?.isTeacher
                userId = t.data?.userId ?: ""
                // Teachers get a "P" prefix, so userId "123" with isTeacher "1" is stored and used
                // for IM as "P123".
                if (isTeacher == "1") {
                    userId = "P$userId"
                }
                MMKV.defaultMMKV()?.encode("user_id", userId)
                MMKV.defaultMMKV()?.encode("is_teacher", isTeacher)
                // Stores the first role's id, or "0" when roles is null or empty; `roles!![0]` is
                // reached only after the size check passes.
                var roleId: String? = "0"
                if ((t.data?.roles?.size ?: 0) > 0) {
                    roleId = t.data?.roles!![0].roleId
                }
                MMKV.defaultMMKV()?.encode("roleId", roleId)
                // The `sig` from the login response is the credential passed to TUIKit with
                // `userId`.
                userSign = t.sig ?: ""
                //调用腾讯聊天系统登录IM
                loginIM()
            }
            // The loading dialog is dismissed here only on failure; on success it stays up until
            // `loginIM` finishes.
            override fun onErr(message: String?) {
                super.onErr(message)
                AppUtils.dismissDialog()
                tv_login.isEnabled = true
            }
        })
    }
    //获取短信验证码登陆
    private fun loginCode() {
        // Same flow as `login()`, but sends the SMS code in place of the password.
        tv_login.isEnabled = false
        val map = HashMap<String?, Any?>()
        map["userName"] = et_mobile.text.toString()
        map["code"] = et_code.text.toString()
        AppUtils.showDialog(this)
        viewModel.loginCode(this, map, object: ResultCallBack<BaseDataResponse<LoginUserBean>>() {
            override fun onSuccess(t: BaseDataResponse<LoginUserBean>) {
                super.onSuccess(t)
                MMKV.defaultMMKV()?.encode("token", t.token)
                MMKV.defaultMMKV()?.encode("user_sign", t.sig)
                MMKV.defaultMMKV()?.encode("mobile", et_mobile.text.toString())
                MMKV.defaultMMKV()?.encode("nickname", t.data?.nickName)
                MMKV.defaultMMKV()?.encode("headImg", t.data?.avatar)
                MMKV.defaultMMKV()?.encode("bankId", t.data?.bankId)
                MMKV.defaultMMKV()?.encode("topGroupId", t.parentId)
                MMKV.defaultMMKV()?.encode("bank_name", t.data?.bankName)
                MMKV.defaultMMKV()?.encode("topGroupName", t.parentBankName)
                val isTeacher = if (t.data?.isTeacher.isNullOrBlank())
                    "0" else t.data?.isTeacher
                userId = t.data?.userId ?: ""
                if (isTeacher == "1") {
                    userId = "P$userId"
                }
                MMKV.defaultMMKV()?.encode("is_teacher", isTeacher)
                MMKV.defaultMMKV()?.encode("user_id", userId)
                // Same first-role-or-"0" rule as `login()`, written with `firstOrNull`.
                MMKV.defaultMMKV()?.encode("roleId", t.data?.roles?.firstOrNull()?.roleId ?: "0")
                userSign = t.sig ?: ""
                //调用腾讯聊天系统登录IM
                loginIM()
            }
            // Unlike `login()`, this path dismisses the dialog and re-enables the button in
            // `onComplete` rather than in `onErr`.
            override fun onComplete() {
                super.onComplete()
                AppUtils.dismissDialog()
                tv_login.isEnabled = true
            }
        })
    }
    //调用腾讯聊天系统登录IM
    private fun loginIM() {
        // Uses the `userId` (with any "P" prefix) and `userSign` set by the preceding HTTP
        // success.
        TUIKit.login(userId, userSign, object: IUIKitCallBack {
            // An IM failure leaves the HTTP session values already saved in MMKV, shows a failure
            // toast, and lets the user retry.
            override fun onError(module: String?, errCode: Int, errMsg: String?) {
                MyToastUtils.commonToast("登录失败")
                AppUtils.dismissDialog()
                tv_login.isEnabled = true
                Log.e("LoginActivity loginIM ", "IM登录失败 $errCode , $errMsg  , $module")
            }

            override fun onSuccess(data: Any?) {
                MyToastUtils.commonToast("登录成功")
                // Writes `user_id` and `user_sign` again after IM success, then replaces this
                // screen with `MainActivity`.
                MMKV.defaultMMKV()?.encode("user_id", userId)
                MMKV.defaultMMKV()?.encode("user_sign", userSign)
                AppUtils.dismissDialog()
                startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                finish()
            }

        })
    }
    //首次进入时的隐私协议提示
    private fun showAgreement() {
        val view = layoutInflater.inflate(R.layout.dialog_login, null)
        val dialog: Dialog = MyDialog.myCenterDialog(this, view)
        // Neither an outside touch nor back closes the dialog, so the user must pick one of the
        // two buttons.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                dialog.dismiss()
                // Declining closes the login screen, and the flag stays unset, so the dialog
                // returns next time.
                finish()
            }
        })
        view.findViewById<View>(R.id.tv_ok).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                dialog.dismiss()
                // Stored only on confirm, so `initView` skips the dialog on later launches.
                mmkv.encode("is_agreement", true)
            }
        })
    }
    //获取验证码CountDownTimer
    class GetCodeCountDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(
        millisInFuture, countDownInterval) {
        /**
         * `l` is the remaining milliseconds, shown as whole seconds rounded down: 59500 ms becomes
         * "59".
         */
        override fun onTick(l: Long) {
            tvGetCode.text = String.format(
                activity.resources.getString(R.string.get_code_down_timer),
                (l / 1000).toString())
        }
        /**
         * Restores the label and re-enables the button that `send` disabled.
         */
        override fun onFinish() {
            tvGetCode.text = "获取验证码"
            tvGetCode.isEnabled = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops further ticks, so the timer does not keep updating the static `tvGetCode` after
        // this screen is gone.
        downTimer?.cancel()
    }
}
