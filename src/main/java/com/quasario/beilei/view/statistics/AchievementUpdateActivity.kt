/*
 * Lets the user correct one member's per-product figures for a chosen day and then announce the
 * change in a group chat. getData loads the current figures into a two-column grid and copies each
 * row into achievements as an unedited baseline. The plus and minus buttons change a row's figure
 * in place and flag it as edited. submit compares each edited row with its baseline at the same
 * index, sends only the differences, and then sendIM opens the group chat with a summary. No data
 * loads until a member is set, either automatically in initView or through the chooser screen.
 */
package com.quasario.beilei.view.statistics

import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.bean.BankMemberBean
import com.quasario.beilei.bean.statistics.AchievementUpdate1Bean
import com.quasario.beilei.bean.statistics.AchievementUpdate2Bean
import com.quasario.beilei.bean.statistics.AchievementUpdateBean
import com.quasario.beilei.constants.Constants
import com.quasario.beilei.dialog.time.Datetime7BottomDialog
import com.quasario.beilei.dialog.time.SelectTimeInterface
import com.quasario.beilei.http.back.DialogCallback
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.utils.MyToastUtils
import com.quasario.beilei.view.chat.ChatActivity
import com.quasario.beilei.vm.statistics.AchievementUpdateViewModel
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import kotlinx.android.synthetic.main.activity_achievement_update.*
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

class AchievementUpdateActivity : BaseTitleActivity() {

    lateinit var vm: AchievementUpdateViewModel
    lateinit var productAdapter: AchievementUpdateProductAdapter
    /**
     * Month is stored 1-based, as the picker callback and the date strings expect.
     */
    var mYear = 0
    var mMonth = 0
    var mDay = 0

    //所选员工
    var member: BankMemberBean? = null

    //原始业绩
    var achievements = mutableListOf<AchievementUpdate1Bean>()

    override fun getLayoutId(): Int {
        return R.layout.activity_achievement_update
    }

    override fun initView() {
        setOnTitle("业绩修正")
        vm = AchievementUpdateViewModel()
        val date = Calendar.getInstance()
        mYear = date.get(Calendar.YEAR)
        // Calendar.MONTH counts from zero, so month 0 becomes 1 here and prints as "01" with %02d.
        mMonth = date.get(Calendar.MONTH) + 1
        mDay = date.get(Calendar.DAY_OF_MONTH)
        // The same slash pattern is sent as the "date" parameter in getData, so the label and the
        // query always agree.
        tv_time.text = String.format(Locale.CHINA, "%4d/%02d/%02d", mYear, mMonth, mDay)

        rv_product.layoutManager = GridLayoutManager(this, 2)
        productAdapter = AchievementUpdateProductAdapter(mutableListOf())
        rv_product.adapter = productAdapter

        //角色
        val role = MMKV.defaultMMKV()?.decodeString("roleId", "").orEmpty()
        // Only role "4" preselects the current user, with the leading "P" removed from the stored
        // user id. Other roles see an empty grid until a member is picked, because getData returns
        // early while member is null.
        if (role == "4") {
            //员工角色，默认选择自己
            member = BankMemberBean(
                MMKV.defaultMMKV()?.decodeString("user_id", "")?.removePrefix("P").orEmpty(),
                MMKV.defaultMMKV()?.decodeString("nickname", "").orEmpty(),
                "",
                MMKV.defaultMMKV()?.decodeString("headImg", "").orEmpty(),
                "",
                true
            )
            tv_member.text = member?.nickName

            //获取现业绩
            getData()
        }
    }

    override fun initEvent() {
        tv_submit.setOnClickListener {
            submit()
        }

        layout_time.setOnClickListener {
            // Picking a day reloads the data, which drops any edits that were not submitted.
            Datetime7BottomDialog(object : SelectTimeInterface{
                override fun ymd(y: Int, m: Int, d: Int) {
                    tv_time.text = String.format(Locale.CHINA, "%4d/%02d/%02d", y, m, d)
                    mYear = y
                    mMonth = m
                    mDay = d
                    getData()
                }

            }).show(supportFragmentManager, "")
        }

        layout_member.setOnClickListener {
            val memberIntent =
                Intent(this, AchievementUpdateMemberChooseActivity::class.java)
            memberIntent.putExtra("title", "选择人员")
            memberIntent.putExtra("bankId", MMKV.defaultMMKV()?.decodeString("bankId", ""))
            // Request code 1 must match the requestCode check in onActivityResult.
            startActivityForResult(memberIntent, 1)
        }

        // The child click listener only fires for views registered here.
        productAdapter.addChildClickViewIds(R.id.iv_jian, R.id.iv_add)
        productAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = productAdapter.data[position] as AchievementUpdateBean
            val itemNum = if (item.finishNum.isNullOrBlank()) "0" else  item.finishNum
            when(view.id) {
                //加
                R.id.iv_add -> {
                    // The count is kept as a Double string, so "2" becomes "3.0". The isEdit flag
                    // is what submit uses to pick the rows to check.
                    item.finishNum = (itemNum?.toDouble()?.plus(1)).toString()
                    item.isEdit = true
                    productAdapter.data[position] = item
                    productAdapter.notifyItemChanged(position)
                }

                //减，已为0时不变
                R.id.iv_jian -> {
                    // A count at zero is left unchanged. A fractional count such as 0.5 is clamped
                    // to 0.0 rather than going below zero.
                    itemNum?.toDouble()?.let {
                        if (it > 0.0) {
                            item.finishNum = (if (it - 1 < 0.0) 0.0 else it.minus(1)).toString()
                            item.isEdit = true
                            productAdapter.data[position] = item
                            productAdapter.notifyItemChanged(position)
                        }
                    }
                }
            }
        }
    }

    private fun submit() {
        // If nothing was loaded, there is no baseline to compare against, so nothing is sent.
        if (achievements.isEmpty())
            return

        val keyAndValueList = mutableListOf<HashMap<String, String>>()
        val changeAchievements = mutableListOf<AchievementUpdate2Bean>()
        // Index i is used for both lists. This relies on getData filling productAdapter.data and
        // achievements from the same response, in the same order.
        for (i in productAdapter.data.indices) {
            val item = productAdapter.data[i] as AchievementUpdateBean
            //是否修改过
            if (item.isEdit) {
                val itemNum = if (item.finishNum.isNullOrBlank()) "0" else  item.finishNum
                // The value sent is a difference, not a total. With a baseline of "5" and an
                // edited "7.0", the difference is 2.0. A row that was edited back to its original
                // value gives 0.0 and is skipped.
                val change = (itemNum?.toDoubleOrNull() ?: 0.0).minus(
                    (achievements[i].finishNum?.takeIf { it.isNotBlank() } ?: "0").toDouble()
                )
                if (change != 0.0) {
                    val keyAndValue = HashMap<String, String>()
                    keyAndValue["bankProductId"] = achievements[i].bankProductId.orEmpty()
                    keyAndValue["finishNum"] = change.toString()
                    keyAndValueList.add(keyAndValue)

                    // The message records the new absolute figure, not the difference.
                    changeAchievements.add(AchievementUpdate2Bean(
                        achievements[i].bankProductId, achievements[i].productName,
                        achievements[i].productUnit,
                        productAdapter.data[i].finishNum))
                }
            }
        }

        // Edits that cancel out leave the list empty, so the user gets a toast and no request is
        // made.
        if (keyAndValueList.isEmpty()) {
            MyToastUtils.commonToast("未改变业绩")
            return
        }

        val params = HashMap<String, Any>()
        params["bankId"] = MMKV.defaultMMKV()?.decodeString("bankId", "").orEmpty()
        params["bankUserId"] = member?.userId.orEmpty()
        params["keyAndValues"] = keyAndValueList
        // createTime uses dashes and midnight, unlike the slash format used for display and
        // loading.
        params["createTime"] = String.format(Locale.CHINA, "%4d-%02d-%02d", mYear, mMonth, mDay) +
                " 00:00:00"

        //禁用button
        tv_submit.isEnabled = false

        // The button stays disabled during the request. It is re-enabled by onErr, or in sendIM
        // when no group id is stored.
        vm.broadcastBatch(this, params, object : DialogCallback<BaseDataResponse<String>>(this) {
            override fun onSuccess(t: BaseDataResponse<String>) {
                super.onSuccess(t)
                // The returned data becomes the broadcast id passed to sendIM. If it is blank, no
                // chat is opened.
                if (t.data.isNullOrBlank())
                    return
                val bankName = MMKV.defaultMMKV()?.decodeString("bank_name", "").orEmpty()
                // The text has one header line, then one line per changed product, with no
                // trailing newline.
                var content = "" + bankName + "网点的" + member?.nickName + "通过业绩修改的方式将" +
                        String.format(Locale.CHINA, "%02d月%02d日", mMonth, mDay) + "业绩\n"
                for (i in changeAchievements.indices) {
                    val itemNum = if (changeAchievements[i].finishNum.isNullOrBlank())
                        "0"
                    else
                        changeAchievements[i].finishNum
                    content += changeAchievements[i].productName + "修改后为" + itemNum +
                            changeAchievements[i].productUnit
                    // A newline is added only between entries, so the last entry ends the text.
                    if (i < changeAchievements.size - 1){
                        content += "\n"
                    }
                }
                sendIM(content, t.data.toString())
            }

            override fun onErr(msg: String?) {
                super.onErr(msg)
                tv_submit.isEnabled = true
            }
        })
    }

    /**
     * This opens the top group chat in ChatActivity, carrying the summary and broadcast id, and
     * closes this screen.
     */
    private fun sendIM(content: String, dynamicId: String) {
        //获取总群id
        val topGroupId = MMKV.defaultMMKV()?.decodeString("topGroupId", "")
        if (!topGroupId.isNullOrBlank()) {
            val chatInfo = ChatInfo()
            chatInfo.chatName = MMKV.defaultMMKV()?.decodeString("topGroupName", "")
            //群聊
            chatInfo.type = 2
            chatInfo.id = "G$topGroupId"
            val intent = Intent(this, ChatActivity::class.java)
            intent.putExtra("chatInfo", chatInfo)
            intent.putExtra("type", Constants.CHAT_BROADCAST_UPDATE_ACHIEVEMENT)
            intent.putExtra("content", content)
            intent.putExtra("broadcastId", dynamicId)
            startActivity(intent)
            finish()

        } else {
            // With no group id stored, the screen stays open and the user can submit again.
            MyToastUtils.commonToast("未获取到银行总群")
            tv_submit.isEnabled = true
        }
    }

    //获取业绩
    internal fun getData() {
        //清空原数据
        achievements.clear()
        // The grid is cleared before the member check, so an empty member always leaves an empty
        // grid.
        productAdapter.data.clear()
        productAdapter.notifyDataSetChanged()

        if (member == null)
            return

        val params = HashMap<String, Any>()
        params["userId"] = member?.userId.orEmpty()
        params["date"] = String.format(Locale.CHINA, "%4d/%02d/%02d", mYear, mMonth, mDay)

        vm.achievementUpdate(this, params, object : ResultCallBack<BaseListResponse<AchievementUpdateBean>>(){
            override fun onSuccess(t: BaseListResponse<AchievementUpdateBean>) {
                super.onSuccess(t)
                t.data?.let {
                    if (it.isNotEmpty()) {
                        // The same response fills both the grid and the baseline list, in the same
                        // order, which submit depends on.
                        productAdapter.data.addAll(it)
                        //保存原数据
                        for (i in it.indices) {
                            val achievement = AchievementUpdate1Bean()
                            achievement.bankProductId = it[i].bankProductId
                            achievement.finishNum = it[i].finishNum
                            achievement.productName = it[i].productName
                            achievement.productUnit = it[i].productUnit
                            achievements.add(achievement)
                        }
                    }
                }
                // The grid is refreshed even for a null or empty result, so the view matches the
                // cleared data.
                productAdapter.notifyDataSetChanged()
            }

        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1 for request code 1 with data present replaces the member and reloads.
        // Any other result leaves the screen unchanged.
        when(resultCode) {
            1 -> {
                if (requestCode == 1 && data != null) {
                    member = data.getSerializableExtra("data") as BankMemberBean?
                    tv_member.text = member?.nickName
                    getData()
                }
            }
        }
    }
}
