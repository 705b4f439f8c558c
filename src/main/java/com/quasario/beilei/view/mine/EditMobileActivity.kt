/*
 * Changes the account's phone number. The current number is shown from MMKV "mobile", and the user
 * enters a new 11-character number and a verification code that are sent through
 * EditMobileViewModel. A successful code request starts a 60-second countdown that shows the
 * remaining seconds on the get-code button and keeps it disabled until the countdown ends. The
 * countdown writes to the companion field tvGetCode, which initView must assign before any tick;
 * onDestroy cancels the timer. After a successful change the new number is saved to MMKV and the
 * screen closes.
 */
package com.quasario.beilei.view.mine

import android.os.CountDownTimer
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.aries.ui.view.radius.RadiusTextView
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.http.back.DialogCallback
import com.quasario.beilei.http.result.BaseResponse
import com.quasario.beilei.utils.MyToastUtils
import com.quasario.beilei.vm.mine.EditMobileViewModel
import com.tencent.mmkv.MMKV

class EditMobileActivity : BaseTitleActivity() {
    /**
     * This is a nested class, not an inner one, so it holds no reference to the activity and
     * reaches the button only through the companion tvGetCode.
     */
    class GetcodeCountDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            //计时过程
            tvGetCode.text = (millisUntilFinished / 1000).toString() + "S"
        }

        override fun onFinish() {
            //计时完毕时触发
            tvGetCode.text = "获取验证码"
            tvGetCode.isEnabled = true
        }
    }

    companion object {
        /**
         * This field is shared by every instance of this activity, and each initView overwrites it
         * with its own button.
         */
        lateinit var tvGetCode: TextView
    }


    lateinit var vm: EditMobileViewModel
    lateinit var downTimer: GetcodeCountDownTimer

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_mobile
    }

    override fun initView() {
        setOnTitle("更改手机号")
        vm = EditMobileViewModel()
        findViewById<TextView>(R.id.tv_old_mobile).text = MMKV.defaultMMKV()?.decodeString("mobile", "")
        tvGetCode = findViewById<TextView>(R.id.tv_get_code)
        // The timer runs 60000 ms in 1000 ms ticks, and start() is called only after a code
        // request succeeds.
        downTimer = GetcodeCountDownTimer(60 * 1000, 1000)
    }

    override fun initEvent() {
        findViewById<RadiusTextView>(R.id.tv_complete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // These checks look only at length, requiring exactly 11 characters, and do not
                // check that they are digits.
                if (findViewById<TextView>(R.id.tv_old_mobile).text.toString().length != 11) {
                    MyToastUtils.commonToast("当前手机号错误")
                    return
                }
                if (findViewById<EditText>(R.id.et_mobile).text.toString().length != 11) {
                    MyToastUtils.commonToast("请输入正确的手机号")
                    return
                }
                if (findViewById<EditText>(R.id.et_code).text.toString().isBlank()) {
                    MyToastUtils.commonToast("请输入验证码")
                    return
                }
                editMobile()
            }
        })

        findViewById<TextView>(R.id.tv_get_code).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (findViewById<EditText>(R.id.et_mobile).text.toString().length != 11) {
                    MyToastUtils.commonToast("请输入正确的手机号")
                    return
                }
                getCode()
            }
        })

    }

    private fun editMobile() {
        // Disabling the button blocks repeat submits while the request runs; onErr turns it back
        // on, and on success the screen finishes instead.
        findViewById<RadiusTextView>(R.id.tv_complete).isEnabled = false
        val map = hashMapOf<String, Any>()
        map["oldPhone"] = findViewById<TextView>(R.id.tv_old_mobile).text.toString()
        map["newPhone"] = findViewById<EditText>(R.id.et_mobile).text.toString()
        map["code"] = findViewById<EditText>(R.id.et_code).text.toString()
        vm.editMobile(this, map, object : DialogCallback<BaseResponse>(this) {
            override fun onErr(msg: String?) {
                super.onErr(msg)
                findViewById<RadiusTextView>(R.id.tv_complete).isEnabled = true
            }

            override fun onSuccess(bean: BaseResponse) {
                super.onSuccess(bean)
                if (!bean.msg.isNullOrBlank()) {
                    MyToastUtils.commonToast(bean.msg.toString())
                }
                // Saves the new number so that the next visit shows it as the old one.
                MMKV.defaultMMKV()?.encode("mobile", findViewById<EditText>(R.id.et_mobile).text.toString())
                finish()
            }

        })
    }

    private fun getCode() {
        vm.getCode(this,findViewById<EditText>(R.id.et_mobile).text.toString(), object : DialogCallback<BaseResponse>(this) {
            override fun onSuccess(bean: BaseResponse) {
                super.onSuccess(bean)
                if (!bean.msg.isNullOrBlank()) {
                    MyToastUtils.commonToast(bean.msg.toString())
                }
                downTimer.start()
                // The button is disabled only after a successful request, so a failed request
                // leaves it enabled for another try.
                tvGetCode.isEnabled = false
            }
        })

    }
    override fun onDestroy() {
        super.onDestroy()
        // Stops further ticks from writing to the shared tvGetCode after this screen is gone.
        downTimer.cancel()
    }


}
