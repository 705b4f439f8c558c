/*
 * Lets the user pick one bank member from a list and hands that member back to the caller.
 * initView reads the title, an optional preselected member "data" and a required "bankId" from the
 * intent. It then builds the list and calls loadMembers, which fetches the members through the
 * view model and marks any row whose userId matches the preselected member. Tapping a row makes it
 * the only chosen row. The "完成" title button returns the chosen member under "data" with result
 * code 1, or shows a toast when no row is chosen.
 */
package com.quasario.beilei.view.statistics

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.bean.BankMemberBean
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.utils.MyToastUtils
import com.quasario.beilei.view.broadcast.MemberChooseAdapter
import com.quasario.beilei.vm.statistics.BankMembersAchievementUpdateViewModel

class AchievementUpdateMemberChooseActivity : BaseTitleActivity() {
    lateinit var memberAdapter: MemberChooseAdapter
    lateinit var vm: BankMembersAchievementUpdateViewModel
    var member: BankMemberBean? = null
    var members = mutableListOf<Int>()
    var bankId = ""
    override fun initView() {
        setOnTitle(intent.getStringExtra("title") ?: "")
        setRight("完成")

        vm = BankMembersAchievementUpdateViewModel()


        // The extra is optional, but when present it must be a BankMemberBean, or the cast throws.
        if (intent.getSerializableExtra("data") != null) {
            member = intent.getSerializableExtra("data") as BankMemberBean
        }
        // The caller must supply "bankId", because `!!` throws a NullPointerException when it is
        // missing.
        bankId = intent.getStringExtra("bankId")!!
        findViewById<RecyclerView>(R.id.rv_member).layoutManager = LinearLayoutManager(this)
        memberAdapter = MemberChooseAdapter(arrayListOf())
        findViewById<RecyclerView>(R.id.rv_member).adapter = memberAdapter
        loadMembers()
    }

    override fun onClickRight() {
        super.onClickRight()
        var choose: BankMemberBean? = null
        // If more than one row is marked, the last marked row in list order is returned.
        for (i in 0 until memberAdapter.data.size) {
            if (memberAdapter.data[i].isChoose) {
                choose = memberAdapter.data[i]
            }
        }
        if (null == choose) {
            MyToastUtils.commonToast("请选择人员")
        } else {
            val intent = Intent()
            intent.putExtra("data", choose)
            // The result code is 1, not RESULT_OK, so the caller must check for 1.
            setResult(1, intent)
            finish()
        }
    }

    override fun initEvent() {
        memberAdapter.setOnItemClickListener(OnItemClickListener { _, view, position ->
            for (i in 0 until memberAdapter.data.size) {
                // Keeps single selection by setting every row to false except the tapped position.
                memberAdapter.data[i].isChoose = i == position
            }
            memberAdapter.notifyDataSetChanged()
        })
    }

    private fun loadMembers() {
        vm.bankMembers(this, bankId, object : ResultCallBack<BaseListResponse<BankMemberBean>>() {
            override fun onSuccess(t: BaseListResponse<BankMemberBean>) {
                super.onSuccess(t)
                // A null or empty response leaves the rows already shown unchanged.
                if (null != t.data && t.data.isNotEmpty()) {
                    // Replaces the rows inside the adapter's own list, then notifies the adapter
                    // once at the end.
                    memberAdapter.data.clear()
                    memberAdapter.data.addAll(t.data)
                    // Every row whose userId equals the preselected member's userId is marked, so
                    // duplicate ids mark several rows.
                    if (member != null) {
                        for (i in 0 until memberAdapter.data.size) {
                            val userId = memberAdapter.data[i].userId
                            if (userId == member?.userId) {
                                memberAdapter.data[i].isChoose = true
                            }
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
}
