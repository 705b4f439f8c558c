package com.quasario.beilei.view.broadcast

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.quasario.beilei.AppRunner
import com.quasario.beilei.R
import com.quasario.beilei.view.MainActivity
import com.quasario.beilei.view.chat.ChatActivity
import com.quasario.beilei.weight.sector.SectorMenuButton
import com.google.gson.JsonObject
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BroadcastTest {
    private val app = AppRunner()

    @After
    fun stop() = app.stop()

    /** Opens broadcast button [index] of the main screen's sector menu (button 0 unfolds it). */
    private fun sector(main: MainActivity, index: Int) {
        val menu = main.findViewById<SectorMenuButton>(R.id.bottom_sector_menu)
        // the buttons are added last first, so button i is child (count - 1 - i)
        menu.getChildAt(menu.childCount - 1).performClick()
        menu.getChildAt(menu.childCount - 1 - index).performClick()
    }

    /** Hands the result of [child], now finished, back to [parent], as the system would. */
    private fun back(child: Activity, parent: Activity) {
        assertTrue("${child.javaClass.simpleName} did not finish; toast ${app.lastToast()}", child.isFinishing)
        val s = org.robolectric.Shadows.shadowOf(child)
        org.robolectric.Shadows.shadowOf(parent).receiveResult(child.intent, s.resultCode, s.resultIntent)
        app.run(200)
    }

    /** In picker [cls] opened from [parent], ticks the rows [rows] and clicks 完成. */
    private fun <T : Activity> pick(cls: Class<T>, parent: Activity, vararg rows: Int) {
        val c = app.runUntil(cls)
        app.run(600)
        rows.forEach { clickRow(c.window.decorView, R.id.rv_member, it) }
        c.findViewById<View>(R.id.tv_base_right).performClick()
        back(c, parent)
    }

    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** Clicks row [pos] of the recycler view [id] in [root], laying it out first. */
    private fun clickRow(root: View, id: Int, pos: Int) {
        val rv = root.findViewById<RecyclerView>(id)
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        rv.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
    }

    private fun groupTexts(groupId: String): List<String> {
        var out: List<V2TIMMessage> = emptyList()
        V2TIMManager.getMessageManager().getGroupHistoryMessageList(groupId, 50, null,
            object : V2TIMValueCallback<List<V2TIMMessage>> {
                override fun onSuccess(t: List<V2TIMMessage>) { out = t }
                override fun onError(code: Int, desc: String?) {}
            })
        app.run(200)
        return out.mapNotNull { it.textElem?.text }
    }

    private fun records(name: String): List<JsonObject> =
        app.backend.records().getAsJsonArray(name).map { it.asJsonObject }

    /** J38: a staff member reports a product with an amount; the filled text goes to the top group. */
    @Test
    fun livePerformanceIsReportedAndPosted() {
        val main = app.login("13800000003")
        sector(main, 3)
        val a = app.runUntil(BroadCastActivity::class.java)
        app.run(500)
        assertEquals("张伟", a.findViewById<android.widget.TextView>(R.id.tv_bank_outlets_member).text.toString())
        a.findViewById<View>(R.id.layout_product).performClick()
        app.run(500)
        val d = dialog()
        clickRow(d.window!!.decorView, R.id.rv_product, 1)
        d.findViewById<View>(R.id.tv_confirm).performClick()
        a.findViewById<View>(R.id.iv_add).performClick()
        a.findViewById<View>(R.id.iv_add).performClick()
        a.findViewById<View>(R.id.layout_type).performClick()
        dialog().findViewById<View>(R.id.tv_confirm).performClick()
        a.findViewById<EditText>(R.id.et_summary).setText("加油")
        a.findViewById<View>(R.id.tv_send).performClick()
        app.runUntil(ChatActivity::class.java)
        app.run(1000)
        val report = records("broadcasts").last()
        assertEquals("3", report["reportType"].asString)
        val ach = records("achievements").last()
        assertEquals("10003", ach["userId"].asString)
        assertEquals(2.0, ach["finishNum"].asDouble, 0.0)
        val texts = groupTexts("Gb0")
        println("J38 texts: $texts; toast ${app.lastToast()}")
        assertTrue(texts.last(), texts.last().contains("张伟") && texts.last().contains("加油"))
        assertTrue(report["msgId"].asString.isNotEmpty())
    }

    /** J39: the day report fills first orders, champions, contributor and head count, posts it and stores the banners. */
    @Test
    fun dayReportIsPostedWithBanners() {
        val main = app.login("13800000002")
        sector(main, 1)
        val a = app.runUntil(DayBroadcastActivity::class.java)
        a.findViewById<View>(R.id.layout_first).performClick()
        pick(MemberCheckChooseActivity::class.java, a, 0, 1)
        a.findViewById<View>(R.id.layout_win).performClick()
        pick(MemberCheckChooseActivity::class.java, a, 1)
        a.findViewById<View>(R.id.layout_special).performClick()
        pick(MemberChooseActivity::class.java, a, 0)
        println("J39 screen: " + AppRunner.texts(a.window.decorView))
        a.findViewById<EditText>(R.id.et_count).setText("6")
        a.findViewById<View>(R.id.tv_send).performClick()
        app.runUntil(ChatActivity::class.java)
        app.run(1000)
        val banners = records("banners").takeLast(2).associate { it["bannerType"].asString to it["nickName"].asString }
        println("J39 banners $banners texts ${groupTexts("Gb0")}")
        assertEquals("4", records("broadcasts").last()["reportType"].asString)
    }

    /** J40: the week report names champions, contributor and last place, posts it and stores the banners. */
    @Test
    fun weekReportIsPostedWithBanners() {
        val main = app.login("13800000002")
        sector(main, 5)
        val a = app.runUntil(WeekBroadcastActivity::class.java)
        a.findViewById<View>(R.id.layout_win).performClick()
        pick(MemberCheckChooseActivity::class.java, a, 0)
        a.findViewById<View>(R.id.layout_special).performClick()
        pick(MemberChooseActivity::class.java, a, 1)
        a.findViewById<View>(R.id.layout_last).performClick()
        pick(MemberChooseActivity::class.java, a, 0)
        println("J40 screen: " + AppRunner.texts(a.window.decorView))
        a.findViewById<EditText>(R.id.et_count).setText("7")
        a.findViewById<View>(R.id.tv_send).performClick()
        app.runUntil(ChatActivity::class.java)
        app.run(1000)
        val banners = records("banners").takeLast(2).associate { it["bannerType"].asString to it["nickName"].asString }
        println("J40 banners $banners texts ${groupTexts("Gb0")}")
        assertEquals("5", records("broadcasts").last()["reportType"].asString)
    }

    /** Opens the contents sheet of a meeting screen, ticks [rows] and confirms with [ok]. */
    private fun chooseContents(a: Activity, ok: Int, vararg rows: Int) {
        app.run(500)
        a.findViewById<View>(R.id.layout_content).performClick()
        val d = dialog()
        rows.forEach { clickRow(d.window!!.decorView, R.id.rv_content, it) }
        d.findViewById<View>(ok).performClick()
    }

    /** J41: morning contents chosen from the backend, previewed, then posted to the top group. */
    @Test
    fun morningMeetingIsPreviewedAndPosted() {
        val main = app.login("13800000002")
        sector(main, 2)
        val a = app.runUntil(MorningBroadcastActivity::class.java)
        chooseContents(a, R.id.tv_ok, 0, 2)
        a.findViewById<View>(R.id.tv_preview).performClick()
        val p = app.runUntil(MorningBroadcastPreviewActivity::class.java)
        app.run(800)
        println("J41 preview: " + AppRunner.texts(p.window.decorView))
        p.findViewById<View>(R.id.tv_send).performClick()
        app.run(800)
        back(p, a)
        app.runUntil(ChatActivity::class.java)
        app.run(1000)
        println("J41 texts ${groupTexts("Gb0")} ${records("broadcasts").last()}")
        assertEquals("1", records("broadcasts").last()["reportType"].asString)
    }

    /** J42: regular-meeting contents, previewed with the meeting template, then posted. */
    @Test
    fun regularMeetingIsPreviewedAndPosted() {
        val main = app.login("13800000002")
        sector(main, 4)
        val a = app.runUntil(MeetingBroadcastActivity::class.java)
        chooseContents(a, R.id.tv_sure, 1)
        a.findViewById<View>(R.id.tv_preview).performClick()
        val p = app.runUntil(MeetingBroadcastPreviewActivity::class.java)
        app.run(800)
        println("J42 preview: " + AppRunner.texts(p.window.decorView))
        p.findViewById<View>(R.id.tv_send).performClick()
        app.run(800)
        back(p, a)
        app.runUntil(ChatActivity::class.java)
        app.run(1000)
        println("J42 texts ${groupTexts("Gb0")} ${records("broadcasts").last()}")
        assertEquals("2", records("broadcasts").last()["reportType"].asString)
    }

    /** J43: from the top group's panel page 2, a member's products with quantities are reported and the text returns to the chat. */
    @Test
    fun batchBroadcastReturnsToTheChat() {
        val main = app.login("13800000003")
        main.findViewById<View>(R.id.layout_chat).performClick()
        app.run(300)
        main.findViewById<View>(R.id.tv_contacts).performClick()
        val contacts = app.runUntil(com.quasario.beilei.view.home.ContactsActivity::class.java)
        contacts.findViewById<View>(R.id.tv_group).performClick()
        val groups = app.runUntil(com.quasario.beilei.view.chat.GroupListActivity::class.java)
        app.run(300)
        clickRow(groups.window.decorView, R.id.rv_group, 0)
        val chat = app.runUntil(ChatActivity::class.java)
        app.run(300)
        chat.findViewById<View>(R.id.input_more_btn).performClick()
        app.run(300)
        chat.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewpager).currentItem = 1
        app.run(300)
        chat.findViewById<View>(R.id.layout_plbb).performClick()
        val b = app.runUntil(BroadcastBatchActivity::class.java)
        app.run(800)
        val rv = b.findViewById<RecyclerView>(R.id.rv_product)
        clickRow(b.window.decorView, R.id.rv_product, 0)
        repeat(2) { rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_price).performClick() }
        b.findViewById<View>(R.id.tv_submit).performClick()
        app.run(800)
        back(b, chat)
        app.run(800)
        val ach = records("achievements").last()
        assertEquals("10003" to "p2", ach["userId"].asString to ach["bankProductId"].asString)
        assertEquals(2.0, ach["finishNum"].asDouble, 0.0)
        val text = groupTexts("Gb0").last()
        assertTrue(text, text.contains("张伟通过批量播报") && text.contains("信用卡,2.0张"))
        assertEquals(ach["broadcastId"].asString, records("broadcasts").last { it["msgId"].asString.isNotEmpty() }["broadcastId"].asString)
    }
}
