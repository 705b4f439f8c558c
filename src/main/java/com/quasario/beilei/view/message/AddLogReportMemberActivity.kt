/*
 * Lets the user pick up to five members of the current bank as copy recipients and returns the
 * picks to the caller. initView reads any earlier picks from the "data" extra, sets up an empty
 * adapter and asks UsersChooseViewModel for the member list. When that list arrives, getMembers
 * drops the current user, pre-marks the earlier picks and fills the adapter. The isChoose flag on
 * each BankMemberBean in the adapter's data is the only selection state. Item taps and the
 * select-all row toggle that flag and recount it to refresh the confirm button's "n/5" label, and
 * confirm collects the flagged rows into the result.
 */
package com.quasario.beilei.view.message

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.aries.ui.view.radius.RadiusTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.bean.BankMemberBean
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.utils.MyToastUtils
import com.quasario.beilei.vm.UsersChooseViewModel
import com.tencent.mmkv.MMKV

import java.io.Serializable
import java.util.ArrayList

/**
 * Describe:选择抄送人员
 */
class AddLogReportMemberActivity : BaseTitleActivity() {

    lateinit var vm: UsersChooseViewModel

    lateinit var memberAdapter: AddLogReportMemberAdapter
    /**
     * Members chosen before the screen opened. Only their userId is used, to mark matching rows
     * once the member list loads.
     */
    var selectMembers: MutableList<BankMemberBean> = ArrayList()

    /**
     * Tracks whether select-all is on. An item tap that clears a choice resets it to false, so the
     * all-choose icon stays consistent.
     */
    private var isAll = false

    override fun initView() {
        setOnTitle("请选择人员")
        vm = UsersChooseViewModel()

        // The extra has the same list shape that the confirm button returns, so a caller can pass
        // back the previous result to reopen the screen with it pre-marked.
        if (intent.getSerializableExtra("data") != null) {
            selectMembers.addAll(intent.getSerializableExtra("data") as MutableList<BankMemberBean>)
        }

        findViewById<RecyclerView>(R.id.rv_member).layoutManager = LinearLayoutManager(this)
        // The adapter starts empty, and getMembers later fills its data in place.
        memberAdapter = AddLogReportMemberAdapter(ArrayList())
        findViewById<RecyclerView>(R.id.rv_member).adapter = memberAdapter
        memberAdapter.notifyDataSetChanged()

        getMembers()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_log_report_member
    }

    override fun initEvent() {
        findViewById<RadiusTextView>(R.id.tv_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Collects the rows whose isChoose flag is set. With none chosen, a toast asks for
                // a recipient and the screen stays open.
                var mList: MutableList<BankMemberBean> = ArrayList()
                for (i in memberAdapter.data.indices) {
                    if (memberAdapter.data[i].isChoose) {
                        mList.add(memberAdapter.data[i])
                    }
                }
                if (mList.size == 0) {
                    MyToastUtils.commonToast("请选择抄送人")
                    return
                }
                var intent = Intent()
                intent.putExtra("data", mList as Serializable)
                // Returns result code 1 with the list under "data", the same key initView reads.
                setResult(1, intent)
                finish()
            }

        })
        findViewById<LinearLayout>(R.id.layout_all_choose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Select-all is refused when more than five members are listed, so it cannot break
                // the five-person cap. With five or fewer it toggles every row. Example: 6 rows
                // shows the toast and changes nothing; 4 rows flags all 4 and the label reads
                // 确定（4/5）.
                if (memberAdapter.data.size > 5) {
                    MyToastUtils.commonToast("最多只能选择5人")
                    return
                }
                isAll = !isAll
                if (isAll) {
                    findViewById<ImageView>(R.id.iv_all_choose).setImageResource(R.mipmap.icon_check_choose_sel)
                } else {
                    findViewById<ImageView>(R.id.iv_all_choose).setImageResource(R.mipmap.icon_check_choose)
                }

                for (i in memberAdapter.data.indices) {
                    memberAdapter.data[i].isChoose = isAll
                }
                memberAdapter.notifyDataSetChanged()

                // The count comes from the flags rather than the list size, because turning
                // select-all off drops it to 0.
                var count = 0
                for (i in memberAdapter.data.indices) {
                    if (memberAdapter.data[i].isChoose) {
                        count++
                    }
                }
                val tv_confirm = findViewById<RadiusTextView>(R.id.tv_confirm)
                tv_confirm.setText("确定（${count}/5）")
            }
        })

        memberAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                var bean = memberAdapter.data[position]
                var chooseCount = 0
                for (i in memberAdapter.data.indices) {
                    if (memberAdapter.data[i].isChoose) {
                        chooseCount++
                    }
                }
                // A new pick is refused once five are flagged, but unpicking is always allowed.
                // Example: with 5 flagged, tapping an unflagged row shows the toast, while tapping
                // a flagged row leaves 4.
                if (chooseCount >= 5 && !bean.isChoose) {
                    MyToastUtils.commonToast("最多只能选择5人")
                    return
                }
                // Unpicking any row means not everything is selected, so the select-all state and
                // icon are cleared.
                if (bean.isChoose) {
                    isAll = false
                    findViewById<ImageView>(R.id.iv_all_choose).setImageResource(R.mipmap.icon_check_choose)
                }
                bean.isChoose = !bean.isChoose
                memberAdapter.data[position] = bean
                memberAdapter.notifyItemChanged(position)

                var count = 0
                for (i in memberAdapter.data.indices) {
                    if (memberAdapter.data[i].isChoose) {
                        count++
                    }
                }
                val tv_confirm = findViewById<RadiusTextView>(R.id.tv_confirm)
                tv_confirm.setText("确定（${count}/5）")
            }

        })
    }

    private fun getMembers() {
        // The bank id comes from the MMKV key "bankId" and falls back to "" when MMKV or the value
        // is missing.
        vm.usersChoose(
            this as LifecycleOwner, MMKV.defaultMMKV()?.decodeString(
                "bankId", ""
            ) ?: "", object : ResultCallBack<BaseListResponse<BankMemberBean>>() {
                override fun onSuccess(it: BaseListResponse<BankMemberBean>) {
                    super.onSuccess(it)
                    // A null or empty response leaves the adapter unchanged.
                    if (!it.data.isNullOrEmpty()) {
                        val mList: MutableList<BankMemberBean> = ArrayList()
                        mList.addAll(it.data)
                        // Leave the current user out of the choices
                        for (i in 0 until mList.size) {
                            val entity = mList[i]
                            // A leading "P" is stripped from the stored "user_id" before it is
                            // compared with userId. Only the first match is removed, and the break
                            // also keeps the index valid after removeAt.
                            if (entity.userId ==
                                MMKV.defaultMMKV()?.decodeString("user_id", "")?.removePrefix("P")
                            ) {
                                mList.removeAt(i)
                                break
                            }
                        }
                        // Marks each fetched row whose userId matches an earlier pick. Earlier
                        // picks that are absent from the fetched list are dropped.
                        for (i in 0 until selectMembers.size) {
                            for (j in 0 until mList.size) {
                                val entity = mList[j]
                                if (entity.userId == selectMembers[i].userId) {
                                    entity.isChoose = true
                                    break
                                }
                            }
                        }
                        // Replaces the adapter's data in place, so the adapter keeps its list and
                        // its listeners.
                        memberAdapter.data.clear()
                        memberAdapter.data.addAll(mList)
                        memberAdapter.notifyDataSetChanged()
                    }
                }
            })
    }


}
