/*
 * Shows one entry application passed in the intent under "data" and lets the user approve or
 * refuse it while it is still pending. initView reads the record, chooses between a status label
 * and the pass/refuse row, and fills the text fields; initEvent wires each button to pass or
 * refuse. Both send userApplyId through ApplyViewModel, and on success they update the local
 * status, switch to the result label and post the id on LiveEventBus ("apply_pass" or
 * "apply_refuse"). On error, the pressed button is enabled again.
 */
package com.quasario.beilei.view.home

import android.graphics.Color
import android.view.View

import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.bean.mine.ApplyListBean
import com.quasario.beilei.http.back.DialogCallback
import com.quasario.beilei.http.result.BaseResponse
import com.quasario.beilei.utils.MyToastUtils
import com.quasario.beilei.vm.mine.ApplyViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_apply_in_info.*

class ApplyInInfoActivity: BaseTitleActivity() {

    // Set once in initView from the intent extra; pass and refuse later overwrite its status after
    // a successful request.
    var info: ApplyListBean ?= null
    lateinit var vm:ApplyViewModel

    override fun getLayoutId(): Int {
        return R.layout.activity_apply_in_info
    }

    override fun initView() {
        setOnTitle("入驻审核详情")

        vm = ApplyViewModel()

        info = intent.getSerializableExtra("data") as ApplyListBean

        // "1" = refused, "2" = passed, anything else is still pending
        when(info?.status){
            "1"->{
                tv_status.visibility = View.VISIBLE
                layout_operate.visibility = View.GONE
                tv_status.text = "已拒绝"
                tv_status.setTextColor(Color.parseColor("#FF2C2C"))
            }
            "2"->{
                tv_status.visibility = View.VISIBLE
                layout_operate.visibility = View.GONE
                tv_status.text = "已通过"
                tv_status.setTextColor(Color.parseColor("#2B76C0"))
            }
            else->{
                // Only pending records show the operate row, so pass and refuse can only be
                // reached from this branch.
                tv_status.visibility = View.GONE
                layout_operate.visibility = View.VISIBLE
            }
        }

        tv_bank.text = info?.bankName
        tv_name.text = info?.nickName
        tv_mobile.text = info?.phonenumber
        tv_remark.text = info?.remake

    }

    override fun initEvent() {
        tv_refuse.setOnClickListener {
            refuse()
        }
        tv_pass.setOnClickListener {
            pass()
        }
    }

    private fun pass(){

        // Disabled before the request so repeated taps cannot send it twice; onErr enables it
        // again, while on success the whole row is hidden instead.
        tv_pass.isEnabled = false
        // If info or its userApplyId is null, an empty id is sent.
        vm.applyPass(this,info?.userApplyId?:"", object : DialogCallback<BaseResponse>(this){
            override fun onSuccess(t: BaseResponse) {
                super.onSuccess(t)
                if(t.msg.isNullOrBlank().not()){
                    MyToastUtils.commonToast(t.msg.toString())
                }
                // Uses the same code as initView, where "2" means passed.
                info?.status = "2"
                tv_status.visibility = View.VISIBLE
                layout_operate.visibility = View.GONE
                tv_status.text = "已通过"
                tv_status.setTextColor(Color.parseColor("#2B76C0"))
                LiveEventBus.get<String>("apply_pass").post(info?.userApplyId)
            }
            override fun onErr(msg: String?) {
                super.onErr(msg)
                tv_pass.isEnabled = true
            }
        })
    }

    private fun refuse(){

        // Same guard as in pass: enabled again only in onErr.
        tv_refuse.isEnabled = false
        vm.applyRefuse(this,info?.userApplyId?:"", object : DialogCallback<BaseResponse>(this){
            override fun onSuccess(t: BaseResponse) {
                super.onSuccess(t)
                if(t.msg.isNullOrBlank().not()){
                    MyToastUtils.commonToast(t.msg.toString())
                }
                // Uses the same code as initView, where "1" means refused.
                info?.status = "1"
                tv_status.visibility = View.VISIBLE
                layout_operate.visibility = View.GONE
                tv_status.text = "已拒绝"
                LiveEventBus.get<String>("apply_refuse").post(info?.userApplyId)
            }
            override fun onErr(msg: String?) {
                super.onErr(msg)
                tv_refuse.isEnabled = true
            }
        })
    }
}
