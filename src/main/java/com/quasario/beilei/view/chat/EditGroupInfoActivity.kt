/*
 * Lets the user view or edit one field of a chat group, either its name or its announcement. The
 * field is chosen by comparing the "title" extra with two fixed strings. On start it loads the
 * group's info from the IM SDK into the text box. Only the owner gets an editable box and a
 * right-side action. A name change is saved on the app server through the view model and then in
 * the IM SDK, while an announcement goes straight to the IM SDK. After the IM save succeeds, the
 * trimmed text is returned under "value" with result code 1 and the screen closes.
 */
package com.quasario.beilei.view.chat

import android.content.Intent
import android.util.Log
import android.widget.EditText
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.http.back.DialogCallback
import com.quasario.beilei.http.result.BaseResponse
import com.quasario.beilei.utils.MyToastUtils
import com.quasario.beilei.vm.chat.GroupViewModel
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMGroupInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import kotlinx.android.synthetic.main.activity_edit_group_info.*

/**
 * 编辑群资料
 */
class EditGroupInfoActivity : BaseTitleActivity() {
    override fun getLayoutId(): Int = R.layout.activity_edit_group_info

    var groupId: String? = null
    var title: String? = null

    var groupInfo: V2TIMGroupInfo? = null

    private var isGroupOwner = false

    lateinit var vm: GroupViewModel

    override fun initView() {
        groupId = intent.getStringExtra("groupId")
        title = intent.getStringExtra("title")
        // A missing extra counts as not owner, so the screen opens read-only.
        isGroupOwner = intent.getBooleanExtra("isGroupOwner", false)
        setOnTitle(title ?: "")

        if (isGroupOwner) {
            setRight("完成")
            et_content.hint = "请输入"
        } else {
            et_content.hint = ""
            et_content.isEnabled = false
        }

        vm = GroupViewModel()
        getGroupInfo()
    }

    override fun initEvent() {
    }

    override fun onClickRight() {
        super.onClickRight()
        // If the group info has not loaded yet, or its load failed, a click only starts the load
        // again and saves nothing. The user has to press the action once more.
        if (groupInfo == null) {
            getGroupInfo()
            return
        }
        // Blank input is ignored without a message, so a name or announcement can never be cleared
        // here.
        if (et_content.text.toString().isBlank()) {
            return
        }
        // Any other title makes the click do nothing.
        if (title == "群名称") {
            editGroup(et_content.text.toString().trim())
        } else if (title == "群公告") {
            editIMGroupInfo()
        }
    }

    private fun getGroupInfo() {
        V2TIMManager.getGroupManager()
            .getGroupsInfo(arrayListOf(groupId), object : V2TIMValueCallback<List<V2TIMGroupInfoResult>> {
                override fun onSuccess(t: List<V2TIMGroupInfoResult>?) {
                    // Only one id is requested, so only the first result is read. An empty or null
                    // list is dropped silently.
                    if (!t.isNullOrEmpty()) {
                        val model = t[0]
                        if (model.resultCode == 0) {
                            if (model.groupInfo != null) {
                                groupInfo = model.groupInfo
                                if (title == "群名称") {
                                    et_content.setText(groupInfo?.groupName)
                                    // Puts the cursor after the loaded text so the user can keep
                                    // typing at the end.
                                    et_content.setSelection(et_content.text.toString().length)
                                } else if (title == "群公告") {
                                    et_content.setText(groupInfo?.notification)
                                    et_content.setSelection(et_content.text.toString().length)
                                }
                            }
                        } else {
                            MyToastUtils.commonToast(t[0].resultMessage)
                        }
                    }
                }

                override fun onError(code: Int, desc: String?) {
                    MyToastUtils.commonToast(desc ?: "")
                }
            })
    }

    // 次方法只有才是群主才可以调用
    fun editIMGroupInfo() {
        // A new info object carries only the group id and the one edited field. Only that field is
        // sent to the IM SDK.
        val info = V2TIMGroupInfo()
        info.groupID = groupId

        if (title == "群名称") {
            info.groupName = et_content.text.toString().trim()
        } else if (title == "群公告") {
            info.notification = et_content.text.toString().trim() // 群公告
        }
        V2TIMManager.getGroupManager().setGroupInfo(info, object : V2TIMCallback {
            override fun onSuccess() {
                val intent = Intent()
                intent.putExtra("value", et_content.text.toString().trim())
                // The caller reads the new text from the "value" extra of a result with code 1.
                setResult(1, intent)
                finish()
            }

            override fun onError(code: Int, desc: String?) {
                Log.e("ssss", "$code $desc")
                MyToastUtils.commonToast(desc ?: "")
            }
        })
    }

    private fun editGroup(data: String) {
        val map = HashMap<String, String>()
        // A missing group id is sent as an empty string.
        map["groupId"] = groupId ?: ""
        map["groupName"] = data
        // The IM update runs only after the server reports success, so a server failure leaves the
        // IM group unchanged.
        vm.editGroup(this, map, object : DialogCallback<BaseResponse>(this@EditGroupInfoActivity) {
            override fun onSuccess(t: BaseResponse) {
                super.onSuccess(t)
                editIMGroupInfo()
            }
        })
    }


}
