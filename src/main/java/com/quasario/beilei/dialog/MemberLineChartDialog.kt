/*
 * Shows a full-height bottom dialog that lists the current bank's members, lets the user tick up
 * to five, and hands the ticked ones to a MemberCheckChooseInterface on confirm. onCreate builds
 * the list with an empty adapter, wires the item and button listeners, and then calls getMembers.
 * getMembers fills the adapter asynchronously through BankMembersLineChartViewModel, scoped to
 * owner. Selection state lives in each BankMemberBean's choose flag, which is shared by the row
 * rendering, the five-item limit and the confirm step.
 */
package com.quasario.beilei.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quasario.beilei.R
import com.quasario.beilei.bean.BankMemberBean
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.utils.ScreenUtils
import com.quasario.beilei.vm.statistics.BankMembersLineChartViewModel
import com.hjq.toast.ToastUtils
import com.tencent.mmkv.MMKV

class MemberLineChartDialog(context: Context, val owner: LifecycleOwner, val callBack: MemberCheckChooseInterface) : Dialog(context, R.style.FullDialog) {
    lateinit var memberAdapter: MemberLineChartAdapter
    lateinit var vm: BankMembersLineChartViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_member_line_chart)
        // The view model is constructed directly, so each onCreate gets its own instance.
        vm = BankMembersLineChartViewModel()
        window?.setGravity(Gravity.BOTTOM)
        val attributes = window?.attributes
        attributes?.width =
            ScreenUtils.getScreenWidthPx(context) - ScreenUtils.getNavigationBarHeight(context) - ScreenUtils.getStatusBarHeight(
                context
            )
        // The height is the full screen height in pixels.
        attributes?.height = ScreenUtils.getScreenHeightPx(context)
        window?.attributes = attributes
        setCanceledOnTouchOutside(true)

        val bankList = findViewById<RecyclerView>(R.id.bank_list)
        bankList.layoutManager = LinearLayoutManager(context)
        memberAdapter = MemberLineChartAdapter(mutableListOf())
        bankList.adapter = memberAdapter
        // Toggle selection, allowing at most 5 chosen members
        memberAdapter.setOnItemClickListener { adapter, view, position ->
            val bankMemberBean = memberAdapter.datas[position]
            // Deselecting skips the limit check, so it always succeeds.
            if (bankMemberBean.isChoose()) {
                bankMemberBean.setChoose(false)
                memberAdapter.datas[position] = bankMemberBean
                memberAdapter.notifyItemChanged(position)
            } else {
                // Counts the rows already chosen. With count 5 the tap only shows a toast, while
                // with count 4 the row becomes the fifth selection.
                var count = 0
                for (i in memberAdapter.datas.indices) {
                    if (memberAdapter.data[i].isChoose()) {
                        count++
                    }
                }
                if (count >= 5) {
                    ToastUtils.show("最多只能选择5个")
                } else {
                    bankMemberBean.setChoose(true)
                    memberAdapter.datas[position] = bankMemberBean
                    memberAdapter.notifyItemChanged(position)
                }
            }
        }

        // Collects the chosen rows in list order. If none are chosen, the callback still receives
        // an empty list before the dialog closes.
        findViewById<View>(R.id.tv_confirm).setOnClickListener {
            val list = mutableListOf<BankMemberBean>()
            for (i in memberAdapter.data.indices) {
                if (memberAdapter.data[i].isChoose()) {
                    list.add(memberAdapter.data[i])
                }
            }
            callBack.onConfirm(list)
            dismiss()
        }
        findViewById<View>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        // Loading starts only after memberAdapter is assigned, because onSuccess writes into it.
        getMembers()
    }

    private fun getMembers() {
        // bankId comes from the default MMKV store and falls back to an empty string when the
        // store or the value is null.
        vm.bankMembers(owner, MMKV.defaultMMKV()?.decodeString("bankId", "") ?: "", object :
            ResultCallBack<BaseListResponse<BankMemberBean>>() {
            override fun onSuccess(t: BaseListResponse<BankMemberBean>) {
                super.onSuccess(t)
                // A null or empty response leaves the current rows untouched. Otherwise the rows
                // are replaced wholesale, so the checkmarks then follow the new beans' own flags.
                if (!t.data.isNullOrEmpty()) {
                    memberAdapter.data.clear()
                    memberAdapter.data.addAll(t.data!!)
                    memberAdapter.notifyDataSetChanged()
                }
            }
        })
    }
}
