/*
 * Edits one text field of a team and returns the new text to the caller, who supplies the title,
 * the starting text and a numeric type. Tapping the right-hand "完成" action rejects blank input,
 * then edit() sends the text through TeamViewModel.teamEdit with the groupId stored under MMKV
 * "bankId". On success the trimmed text goes back under "value" and the screen closes.
 */
package com.quasario.beilei.view.mine

import android.content.Intent
import android.widget.EditText

import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.http.back.DialogCallback
import com.quasario.beilei.http.result.BaseResponse
import com.quasario.beilei.utils.MyToastUtils
import com.quasario.beilei.vm.mine.TeamViewModel
import com.tencent.mmkv.MMKV

class EditInfoActivity:BaseTitleActivity() {
    /**
     * Picks the request key: 1 sends teamName, 2 sends teamSlogan, 3 sends teamPurpose. The
     * default 0, or any other value, sends only groupId.
     */
    var type = 0
    lateinit var vm:TeamViewModel
    override fun getLayoutId(): Int {
       return R.layout.activity_edit_info
    }

    override fun initView() {
        setOnTitle(intent.getStringExtra("title"))
        type = intent.getIntExtra("type",0)
        setRight("完成")
        findViewById<EditText>(R.id.et_content).setText(intent.getStringExtra("content"))
        // Puts the cursor after the prefilled text.
        findViewById<EditText>(R.id.et_content).setSelection(findViewById<EditText>(R.id.et_content).text.length)
        vm  = TeamViewModel()
    }

    override fun onClickRight() {
        super.onClickRight()
        val content = findViewById<EditText>(R.id.et_content).text.toString()
        if(content.isBlank()){
            MyToastUtils.commonToast("请输入")
            return
        }
        edit()
    }

    private fun edit(){
        val map = hashMapOf<String, Any>()
        when(type){
            1->map["teamName"] = findViewById<EditText>(R.id.et_content).text.trim().toString()
            2->map["teamSlogan"] = findViewById<EditText>(R.id.et_content).text.trim().toString()
            3->map["teamPurpose"] = findViewById<EditText>(R.id.et_content).text.trim().toString()
        }
        // A missing key or a null default MMKV instance both give an empty groupId instead of
        // null.
        val bankId = MMKV.defaultMMKV()?.decodeString("bankId", "")?:""
        map["groupId"] = bankId
        vm.teamEdit(this,map,object : DialogCallback<BaseResponse>(this){
            override fun onSuccess(bean: BaseResponse) {
                super.onSuccess(bean)
                MyToastUtils.commonToast("修改成功")
                val intent=Intent()
                intent.putExtra("value",findViewById<EditText>(R.id.et_content).text.trim().toString())
                // The result code is 1, not RESULT_OK (-1), so the caller must test for 1.
                setResult(1,intent)
                finish()
            }
        } )
    }

    override fun initEvent() {

    }
}
