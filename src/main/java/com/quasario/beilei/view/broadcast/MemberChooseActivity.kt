/*
 * Lets the user pick one member of a bank and hands that member back to the caller. initView reads
 * the title, an optional pre-selected member and the bankId from the launching intent, sets up the
 * list and loads the members through the view model. Taps keep a single selection, and the right
 * title button returns the chosen member.
 */
package com.quasario.beilei.view.broadcast

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.bean.BankMemberBean
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.utils.MyToastUtils
import com.quasario.beilei.vm.BankMembersViewModel
import kotlinx.android.synthetic.main.activity_member_choose.*

class MemberChooseActivity : BaseTitleActivity() {
    // Member the caller passed under "data"; only its userId is used, to pre-select the matching
    // rows once loading finishes.
    var member: BankMemberBean? = null
    lateinit var memberAdapter: MemberChooseAdapter
    var members = mutableListOf<Int>()
    lateinit var vm: BankMembersViewModel
    var bankId = ""

    override fun initView() {
        val title = intent.getStringExtra("title")
        setOnTitle(title ?: "")
        setRight("完成")
        vm = BankMembersViewModel()
        if (intent.getSerializableExtra("data") != null)
            member = intent.getSerializableExtra("data") as BankMemberBean
        // The launching intent must carry a bankId string, or this non-null assertion throws
        // before the list is set up.
        bankId = intent.getStringExtra("bankId")!!

        rv_member.layoutManager = LinearLayoutManager(this)
        memberAdapter = MemberChooseAdapter(mutableListOf())
        rv_member.adapter = memberAdapter
        getMembers()
    }

    // Loads the bank's members and pre-selects the member passed in, if any
    private fun getMembers() {
        vm.bankMembers(this, bankId, callBack = object : ResultCallBack<BaseListResponse<BankMemberBean>>() {
            override fun onSuccess(response: BaseListResponse<BankMemberBean>) {
                super.onSuccess(response)
                // A null or empty response leaves the rows already shown unchanged.
                if (!response.data.isNullOrEmpty()) {
                    memberAdapter.data.clear()
                    memberAdapter.data.addAll(response.data)
                    if (member != null) {
                        for (i in 0 until memberAdapter.data.size) {
                            // Rows match on userId, so every row with the passed member's userId
                            // is flagged.
                            if (memberAdapter.data[i].userId == member?.userId)
                                memberAdapter.data[i].isChoose = true
                        }
                    }
                    memberAdapter.notifyDataSetChanged()
                }
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_member_choose
    }

    override fun onClickRight() {
        super.onClickRight()
        // This local hides the field. The loop keeps the last flagged row, which the tap handler
        // limits to one.
        var member: BankMemberBean? = null
        for (i in 0 until memberAdapter.data.size) {
            if (memberAdapter.data[i].isChoose)
                member = memberAdapter.data[i]
        }
        if (member == null) {
            MyToastUtils.commonToast("请选择人员")
        } else {
            val intent = Intent()
            intent.putExtra("data", member)
            // Result code 1, with the member under "data", the same key used to pass a
            // pre-selection in.
            setResult(1, intent)
            finish()
        }
    }

    override fun initEvent() {
        // Each tap sets isChoose to true only at the tapped position and false on every other row,
        // then redraws all rows.
        memberAdapter.setOnItemClickListener { adapter, _, position ->
            for (i in 0 until adapter.data.size) {
                (adapter.data[i] as BankMemberBean).isChoose = i == position
            }
            memberAdapter.notifyDataSetChanged()
        }
    }
}
