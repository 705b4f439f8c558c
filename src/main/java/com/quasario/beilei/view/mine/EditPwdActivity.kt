/*
 * Lets the user change their password by reading a stored phone number, requesting a verification
 * code for it and submitting the new password with that code. initView creates the view model, the
 * code button reference and the 60-second timer, which the click handlers and onDestroy then rely
 * on. The get-code tap calls getCode, and only a successful reply starts the timer and disables
 * the button. The timer restores the button when it finishes. The complete tap runs its checks in
 * order, then edit() sends the request and closes the screen on success.
 */
package com.quasario.beilei.view.mine

import android.os.CountDownTimer
import android.widget.EditText
import android.widget.TextView
import com.aries.ui.view.radius.RadiusTextView
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.http.back.DialogCallback
import com.quasario.beilei.http.result.BaseResponse
import com.quasario.beilei.utils.MyToastUtils
import com.quasario.beilei.vm.mine.EditPwdViewModel
import com.tencent.mmkv.MMKV

class EditPwdActivity : BaseTitleActivity() {
    /**
     * Created in initView and used by both edit() and getCode() to send their requests.
     */
    lateinit var vm: EditPwdViewModel
    /**
     * Built in initView with a 60000 ms total and 1000 ms ticks. It starts only after a code
     * request succeeds and is cancelled in onDestroy.
     */
    lateinit var downTimer: GetCodeCountDownTimer

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_pwd
    }

    override fun initView() {
        setOnTitle("更改密码")
        vm = EditPwdViewModel()
        val tvMobile = findViewById<TextView>(R.id.tv_mobile)
        val codeMMKV = MMKV.defaultMMKV()
        // The number comes from the MMKV key "mobile" with an empty default. An empty number fails
        // the 11-character checks, so neither button sends a request.
        tvMobile.text = codeMMKV?.decodeString("mobile", "")
        // Stored in the companion field so the nested, non-inner timer class can update it without
        // an outer reference.
        tvGetCode = findViewById(R.id.tv_get_code)
        downTimer = GetCodeCountDownTimer(60000, 1000)
    }

    override fun initEvent() {
        findViewById<RadiusTextView>(R.id.tv_complete).setOnClickListener {
            val mobileTv = findViewById<TextView>(R.id.tv_mobile)
            // Only the length is checked, not whether the characters are digits.
            if (mobileTv.text.toString().length != 11) {
                MyToastUtils.commonToast("手机号不正确")
                return@setOnClickListener
            }
            val et1 = findViewById<EditText>(R.id.et_pwd1)
            if (et1.text.toString().isBlank()) {
                MyToastUtils.commonToast("请输入密码")
                return@setOnClickListener
            }
            val et11 = findViewById<EditText>(R.id.et_pwd1)
            val et22 = findViewById<EditText>(R.id.et_pwd2)
            // An exact string comparison. After it passes, both fields hold the same text, so
            // edit() can read the password from et_pwd2.
            if (et11.text.toString() != et22.text.toString()) {
                MyToastUtils.commonToast("两次密码不一致")
                return@setOnClickListener
            }
            val codetv = findViewById<EditText>(R.id.et_code)
            if (codetv.text.toString().isBlank()) {
                MyToastUtils.commonToast("请输入验证码")
                return@setOnClickListener
            }
            // Reached only when every check above has passed. The first check that fails shows its
            // toast and returns.
            edit()
        }
        findViewById<TextView>(R.id.tv_get_code).setOnClickListener {
            val mobile = findViewById<TextView>(R.id.tv_mobile)
            if (mobile.text.toString().length != 11) {
                MyToastUtils.commonToast("手机号不正确")
                return@setOnClickListener
            }
            getCode()
        }
    }

    private fun edit() {
        // The button is disabled before the request to block repeat taps. Only onErr enables it
        // again, because success closes the activity.
        findViewById<RadiusTextView>(R.id.tv_complete).isEnabled = false
        val pa = HashMap<String, Any>()
        pa["phone"] = findViewById<TextView>(R.id.tv_mobile).text.toString()
        pa["password"] = findViewById<EditText>(R.id.et_pwd2).text.toString()
        pa["code"] = findViewById<EditText>(R.id.et_code).text.toString()
        vm.editPwd(this, pa, object : DialogCallback<BaseResponse>(this) {
            override fun onSuccess(t: BaseResponse) {
                super.onSuccess(t)
                if (!t.msg.isNullOrBlank())
                    MyToastUtils.commonToast(t.msg.toString())
                finish()
            }

            override fun onErr(msg: String?) {
                super.onErr(msg)
                findViewById<RadiusTextView>(R.id.tv_complete).isEnabled = true
            }
        })
    }

    private fun getCode() {
        vm.getCode(this, findViewById<TextView>(R.id.tv_mobile).text.toString(), object : DialogCallback<BaseResponse>(this) {
            override fun onSuccess(t: BaseResponse) {
                super.onSuccess(t)
                if (!t.msg.isNullOrBlank())
                    MyToastUtils.commonToast(t.msg.toString())
                // The timer starts and the button is disabled only on success, so a failed request
                // leaves the button tappable.
                downTimer.start()
                tvGetCode.isEnabled = false
            }
        })
    }

    class GetCodeCountDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, so for example 45500 ms left shows "45S".
            tvGetCode.text = "${millisUntilFinished / 1000}S"
        }

        override fun onFinish() {
            tvGetCode.text = "获取验证码"
            tvGetCode.isEnabled = true
        }
    }

    companion object {
        /**
         * Each new activity instance overwrites this shared field in initView. Reading it before
         * initView has run throws UninitializedPropertyAccessException.
         */
        lateinit var tvGetCode: TextView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further ticks or onFinish calls from touching the code button after the
        // screen is destroyed.
        downTimer.cancel()
    }
}
