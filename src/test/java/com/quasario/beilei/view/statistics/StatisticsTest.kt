package com.quasario.beilei.view.statistics

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.quasario.beilei.AppRunner
import com.quasario.beilei.R
import com.quasario.beilei.view.chat.ChatActivity
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.LineDataSet
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StatisticsTest {
    private val app = AppRunner()

    @After
    fun stop() = app.stop()

    private fun texts(a: Activity) = AppRunner.texts(a.window.decorView)

    private fun find(v: View, text: String): View? {
        if (v is TextView && v.text.toString() == text && v.visibility == View.VISIBLE) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), text)?.let { return it }
        return null
    }

    /** The list row (a RecyclerView's child) that shows the text. */
    private fun row(root: View, text: String): View {
        var v: View? = find(root, text) ?: error("no '$text' in ${AppRunner.texts(root)}")
        while (v!!.parent !is RecyclerView) v = v.parent as View
        return v
    }

    /** Logs in, opens the statistics tab and the menu entry with the title. */
    private fun <T : Activity> open(phone: String, entry: String, cls: Class<T>): T {
        val main = app.login(phone)
        main.findViewById<View>(R.id.layout_statistics).performClick()
        app.run(500)
        row(main.window.decorView, entry).performClick()
        val a = app.runUntil(cls)
        app.run(1500)
        return a
    }

    /** Picks one product in the product dialog the view opens and confirms. */
    private fun pickProduct(a: Activity, name: String) {
        a.findViewById<View>(R.id.layout_product).performClick()
        app.run(1500)
        val d: Dialog = ShadowDialog.getLatestDialog()
        row(d.window!!.decorView, name).performClick()
        app.run(200)
        d.findViewById<View>(R.id.confirmBtn).performClick()
        app.run(1500)
    }

    /** The outlets' finished and target numbers per product, then the same sent by mail. */
    @Test
    fun outletPerformanceListsOutletsAndMailsThem() {
        val a = open("13800000001", "网点业绩统计", BankOutletsAchievementStatisticsActivity::class.java)
        row(a.window.decorView, "个人存款").findViewById<View>(R.id.layout_show).performClick()
        app.run(500)
        val t = texts(a)
        assertTrue(t.toString(), t.containsAll(listOf("解放路", "35｜400", "人民路", "20｜500")))
        assertTrue(t.indexOf("解放路") < t.indexOf("人民路"))
        a.findViewById<View>(R.id.tv_send_email).performClick()
        app.run(1500)
        val mail = app.backend.mails().single()
        assertEquals("wangjianguo@bank.example", mail.to)
        assertTrue(mail.body, mail.body.contains("解放路 刘洋：完成 35 / 目标 400"))
    }

    /** The members ranked by what they finished today in the product. */
    @Test
    fun dayRankRanksMembers() {
        val a = open("13800000001", "当日排名", DayRankActivity::class.java)
        pickProduct(a, "个人存款")
        val t = texts(a)
        assertTrue(t.toString(), t.containsAll(listOf("陈静", "35｜250", "张伟", "20｜300")))
        assertTrue(t.indexOf("陈静") < t.indexOf("张伟"))
        assertRotatesWithDateDialogOpen(a)
    }

    /** With the date dialog open, a rotation recreates the screen; the dialog, now without a caller, closes. */
    private fun assertRotatesWithDateDialogOpen(a: androidx.fragment.app.FragmentActivity) {
        a.findViewById<View>(R.id.layout_time).performClick()
        app.run(300)
        assertEquals(1, a.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().size)
        val b = app.recreate(a)
        app.run(300)
        assertTrue(b.supportFragmentManager.fragments.none { it is DialogFragment })
    }

    /** The outlets ranked by what they finished today in the product. */
    @Test
    fun outletRankRanksOutlets() {
        val a = open("13800000001", "网点排名", BankOutletsRankActivity::class.java)
        pickProduct(a, "个人存款")
        val t = texts(a)
        assertTrue(t.toString(), t.containsAll(listOf("解放路", "35｜400", "人民路", "20｜500")))
        assertTrue(t.indexOf("解放路") < t.indexOf("人民路"))
    }

    /** The best outlet's share of the product's completion, and switched, the best member's. */
    @Test
    fun completionShareByOutletThenMember() {
        val a = open("13800000001", "网点任务完成占比", BankOutletsCompleteTaskRatioActivity::class.java)
        pickProduct(a, "个人存款")
        val result = a.findViewById<TextView>(R.id.tv_result)
        assertTrue(result.text.toString(), result.text.startsWith("解放路网点最优，完成目标任务35万元，占全部网点63.6"))
        assertEquals(2, a.findViewById<PieChart>(R.id.chart).data.dataSet.entries.size)
        a.findViewById<View>(R.id.layout_base_right).performClick()
        app.run(1500)
        assertTrue(result.text.toString(), result.text.startsWith("陈静员工最优，完成目标任务35万元，占全部员工63.6"))
    }

    /** A staff member corrects today's number for themself; it is stored and told in the top group. */
    @Test
    fun correctionIsStoredAndPostedToTopGroup() {
        val a = open("13800000003", "业绩修正", AchievementUpdateActivity::class.java)
        assertEquals("张伟", a.findViewById<TextView>(R.id.tv_member).text.toString())
        row(a.window.decorView, "个人存款").findViewById<View>(R.id.iv_add).performClick()
        app.run(200)
        a.findViewById<View>(R.id.tv_submit).performClick()
        app.runUntil(ChatActivity::class.java)
        app.run(1500)
        val today = java.time.LocalDate.now().toString()
        val added = app.backend.records().getAsJsonArray("achievements").map { it.asJsonObject }.last()
        assertEquals("10003", added["userId"].asString)
        assertEquals("p1", added["bankProductId"].asString)
        assertEquals(1.0, added["finishNum"].asDouble, 0.0)
        assertEquals("$today 00:00:00", added["createTime"].asString)
        val broadcast = app.backend.records().getAsJsonArray("broadcasts").map { it.asJsonObject }
            .first { it["broadcastId"].asString == added["broadcastId"].asString }
        var msgs: List<V2TIMMessage> = emptyList()
        V2TIMManager.getMessageManager().getGroupHistoryMessageList("Gb0", 20, null, object : V2TIMValueCallback<List<V2TIMMessage>> {
            override fun onSuccess(t: List<V2TIMMessage>) { msgs = t }
            override fun onError(code: Int, desc: String?) {}
        })
        app.run(300)
        val posted = msgs.firstOrNull { it.msgID == broadcast["msgId"].asString }
        assertTrue("$broadcast ${msgs.map { it.msgID + it.textElem?.text }} ${app.backend.log().takeLast(6)}", posted != null)
        assertTrue(posted!!.textElem.text, posted.textElem.text.endsWith("个人存款修改后为21.0万元"))
    }

    /** Rules: nothing changed is refused on the screen; a member must be chosen by other roles. */
    @Test
    fun correctionNeedsAChangeAndAMember() {
        val a = open("13800000001", "业绩修正", AchievementUpdateActivity::class.java)
        assertEquals("", a.findViewById<TextView>(R.id.tv_member).text.toString())
        a.findViewById<View>(R.id.layout_member).performClick()
        val choose = app.runUntil(AchievementUpdateMemberChooseActivity::class.java)
        app.run(1500)
        row(choose.window.decorView, "陈静").performClick()
        choose.findViewById<View>(R.id.tv_base_right).performClick()
        // the screen's result goes back to the one that asked for it
        shadowOf(a).receiveResult(choose.intent, shadowOf(choose).resultCode, shadowOf(choose).resultIntent)
        app.run(1500)
        assertEquals("陈静", a.findViewById<TextView>(R.id.tv_member).text.toString())
        a.findViewById<View>(R.id.tv_submit).performClick()
        app.run(300)
        assertEquals(listOf("未改变业绩"), app.lastToast())
        assertRotatesWithDateDialogOpen(a)
    }

    /** Each member's numbers per product for the outlet chosen on the tab, then sent by mail. */
    @Test
    fun staffPerformanceListsMembersAndMailsThem() {
        val a = open("13800000001", "员工业绩统计", MemberAchievementStatisticsActivity::class.java)
        row(a.window.decorView, "个人存款").findViewById<View>(R.id.layout_show).performClick()
        app.run(500)
        val t = texts(a)
        assertTrue(t.toString(), t.containsAll(listOf("陈静", "35｜250", "张伟", "20｜300")))
        a.findViewById<View>(R.id.tv_send_email).performClick()
        app.run(1500)
        assertTrue(app.backend.mails().single().body.contains("陈静：完成 35 / 目标 250"))
    }

    /** A server refusal (no email address set) is shown, and nothing is mailed. */
    @Test
    fun mailWithoutAddressIsRefused() {
        val a = open("13800000002", "网点业绩统计", BankOutletsAchievementStatisticsActivity::class.java)
        app.backend.records().getAsJsonArray("users").map { it.asJsonObject }.first { it["userId"].asString == "10002" }
            .addProperty("email", "")
        a.findViewById<View>(R.id.tv_send_email).performClick()
        app.run(1500)
        assertEquals(listOf("请先设置邮箱"), app.lastToast())
        assertTrue(app.backend.mails().isEmpty())
    }

    /** Ticks outlets in the outlet dialog the view opens and confirms with the button. */
    private fun pickOutlets(a: Activity, view: Int, confirm: Int, vararg names: String) {
        a.findViewById<View>(view).performClick()
        app.run(1500)
        val d: Dialog = ShadowDialog.getLatestDialog()
        names.forEach { row(d.window!!.decorView, it).performClick() }
        app.run(200)
        d.findViewById<View>(confirm).performClick()
        app.run(1500)
    }

    /** Per outlet chosen, its products' finished and target numbers, then sent by mail. */
    @Test
    fun productPerformanceByOutletAndMail() {
        val a = open("13800000001", "产品业绩统计", ProductAchievementStatisticsActivity::class.java)
        pickOutlets(a, R.id.layout_bank_outlets, R.id.sure, "解放路")
        row(a.window.decorView, "解放路").findViewById<View>(R.id.layout_show).performClick()
        app.run(500)
        val t = texts(a)
        assertTrue(t.toString(), t.containsAll(listOf("个人存款", "35 | 400")) && !t.contains("人民路"))
        a.findViewById<View>(R.id.tv_send_email).performClick()
        app.run(1500)
        assertTrue(app.backend.mails().single().body.contains("个人存款：完成 35 / 目标 400"))
    }

    /** Nothing is asked before an outlet is chosen; then its meetings and reports per day. */
    @Test
    fun processSummaryForChosenOutlet() {
        val a = open("13800000001", "网点过程汇总", BankOutletsProcessSummaryActivity::class.java)
        assertTrue(app.backend.log().none { it.contains("networkProcess") })
        pickOutlets(a, R.id.layout_bank_outlets, R.id.btn_confirm, "人民路")
        val t = texts(a)
        assertTrue(t.toString(), t.containsAll(listOf("人民路", "0｜0｜0｜1", "1｜1｜0｜0")))
    }

    /** One line per outlet chosen, its finished numbers over the dates, today's last. */
    @Test
    fun lineChartOneLinePerOutlet() {
        val a = open("13800000001", "人员(网点)折线图", BankOutletsLineChartActivity::class.java)
        assertEquals("个人存款", a.findViewById<TextView>(R.id.tv_product).text.toString())
        pickOutlets(a, R.id.layout_bank_outlets, R.id.tv_confirm, "人民路", "解放路")
        val chart = a.findViewById<ViewGroup>(R.id.layout_chart).getChildAt(0) as LineChart
        val lines = chart.data.dataSets.map { it as LineDataSet }
        assertEquals("人民路,解放路", a.findViewById<TextView>(R.id.tv_bank_outlets).text.toString())
        assertEquals(2, lines.size)
        assertEquals(listOf(20f, 35f), lines.map { it.entries.last().y })
        assertEquals(listOf(45.5f, 0f), lines.map { it.entries[it.entries.size - 2].y })
    }
}
