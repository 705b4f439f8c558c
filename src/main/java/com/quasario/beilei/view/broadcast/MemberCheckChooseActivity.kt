/*
 * Lets the user pick at most three members of a bank. Members chosen earlier arrive in the "data"
 * extra. Once BankMembersViewModel returns the bank's members, the entries with matching userIds
 * are flagged as chosen. Each tap toggles an item's isChoose flag, and that flag on the adapter's
 * items is the only selection state. The right-hand button collects the flagged items and returns
 * them under "data" with result code 1, but it refuses an empty selection.
 */
package com.quasario.beilei.view.broadcast

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.bean.BankMemberBean
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.utils.MyToastUtils
import com.quasario.beilei.vm.BankMembersViewModel

class MemberCheckChooseActivity : BaseTitleActivity() {
    lateinit var memberAdapter: MemberCheckChooseAdapter
    lateinit var vm: BankMembersViewModel
    /**
     * Used only to pre-mark the loaded list. Taps do not update it.
     */
    var membersChoose: MutableList<BankMemberBean> = ArrayList<BankMemberBean>()
    var bankId: String = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_member_choose
    }

    override fun initView() {
        setOnTitle(intent.getStringExtra("title") ?: "")
        setRight("完成")
        vm = BankMembersViewModel()
        if (intent.getSerializableExtra("data") != null)
            membersChoose.addAll(intent.getSerializableExtra("data") as MutableList<BankMemberBean>)
        // The "bankId" extra is required, because `!!` throws if it is missing.
        bankId = intent.getStringExtra("bankId")!!
        findViewById<RecyclerView>(R.id.rv_member).layoutManager = LinearLayoutManager(this)
        // The adapter starts empty. getMembers fills its data list in place.
        memberAdapter = MemberCheckChooseAdapter(ArrayList())
        findViewById<RecyclerView>(R.id.rv_member).adapter = memberAdapter
        getMembers()
    }

    private fun getMembers() {
        vm.bankMembers(this, bankId,
            object : ResultCallBack<BaseListResponse<BankMemberBean>>() {
                override fun onSuccess(t: BaseListResponse<BankMemberBean>) {
                    super.onSuccess(t)

                    // A null or empty response leaves the current list untouched.
                    if (!t.data.isNullOrEmpty()) {
                        memberAdapter.data.clear()
                        memberAdapter.data.addAll(t.data)
                        // Mark members that were already chosen
                        for (i in 0 until memberAdapter.data.size) {
                            for (j in 0 until membersChoose.size) {
                                if (memberAdapter.data[i].userId == membersChoose[j].userId) {
                                    memberAdapter.data!![i].isChoose = true
                                }
                            }
                        }
                        memberAdapter.notifyDataSetChanged()
                    }
                }
            })
    }

    override fun onClickRight() {
        super.onClickRight()
        // Builds the result from the isChoose flags, in list order.
        val chooses = ArrayList<BankMemberBean>()
        for (i in 0 until memberAdapter.data.size) {
            if (memberAdapter.data[i].isChoose) {
                chooses.add(memberAdapter.data[i])
            }
        }
        if (chooses.isEmpty()) {
            MyToastUtils.commonToast("请选择人员")
            return
        }
        val intent = Intent()
        // The ArrayList of BankMemberBean goes in as a Serializable extra, the same way the
        // earlier choices were read.
        intent.putExtra("data", chooses)
        setResult(1, intent)
        finish()
    }

    override fun initEvent() {
        memberAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (memberAdapter.data[position].isChoose) {
                    memberAdapter.data[position].isChoose = false
                    memberAdapter.notifyItemChanged(position)
                } else {
                    // Recounts the flags on every tap. With three members already flagged, tapping
                    // a fourth shows a toast and changes nothing. Tapping a flagged item always
                    // unflags it.
                    var choose = 0
                    for (i in 0 until memberAdapter.data.size) {
                        if (memberAdapter.data[i].isChoose) {
                            choose++
                        }
                    }
                    if (choose >= 3) {
                        MyToastUtils.commonToast("最多只能选择3位人员")
                        return
                    }
                    memberAdapter.data[position].isChoose = true
                    memberAdapter.notifyItemChanged(position)
                }


            }
        })
    }
}
