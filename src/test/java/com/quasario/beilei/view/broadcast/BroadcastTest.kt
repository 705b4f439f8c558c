/*
 * Drives the broadcast screens end to end. Each test signs in through AppRunner and opens a report
 * screen, either from the main screen's sector menu or from the top group's chat input panel. It
 * fills the screen by clicking views, bottom dialogs and member-picker activities. It then checks
 * what reached the backend's records (achievements, broadcasts, banners) and group Gb0's IM
 * history. The runner launches every started activity on its own, but results are handed back to
 * the parent by back(), so each picker or preview must finish before that call. Recycler rows are
 * reached only after a forced measure and layout at a fixed size, which creates view holders for
 * the visible positions.
 */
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
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class BroadcastTest {
    /**
     * Created per test instance, so each test starts with its own backend records and reset app
     * singletons.
     */
    private val app = AppRunner()

    @After
    fun stop() = app.stop()

    /** Opens broadcast button [index] of the main screen's sector menu (button 0 unfolds it). */
    private fun sector(main: MainActivity, index: Int) {
        // SectorMenuButton is a ViewGroup whose children are the menu's buttons; the last child is
        // button 0.
        val menu = main.findViewById<SectorMenuButton>(R.id.bottom_sector_menu)
        // the buttons are added last first, so button i is child (count - 1 - i)
        menu.getChildAt(menu.childCount - 1).performClick()
        // For example, with seven children, index 3 clicks child 3 and index 1 clicks child 5.
        menu.getChildAt(menu.childCount - 1 - index).performClick()
    }

    /** Hands the result of [child], now finished, back to [parent], as the system would. */
    private fun back(child: Activity, parent: Activity) {
        // Fails with the last toast as the message when the child did not call finish, which
        // usually means a validation toast stopped it.
        assertTrue("${child.javaClass.simpleName} did not finish; toast ${app.lastToast()}", child.isFinishing)
        val s = org.robolectric.Shadows.shadowOf(child)
        // receiveResult matches the child's starting intent to the request code the parent used.
        // It then calls the parent's onActivityResult with the code and data the child set.
        org.robolectric.Shadows.shadowOf(parent).receiveResult(child.intent, s.resultCode, s.resultIntent)
        // Lets any request or screen change that the parent starts on the result go ahead.
        app.run(200)
    }

    /** In picker [cls] opened from [parent], ticks the rows [rows] and clicks 完成. */
    private fun <T : Activity> pick(cls: Class<T>, parent: Activity, vararg rows: Int) {
        // The picker is found as the activity on top; the parent only clicked its row.
        val c = app.runUntil(cls)
        // Gives the member list time to load from the backend before rows are clicked.
        app.run(600)
        rows.forEach { clickRow(c.window.decorView, R.id.rv_member, it) }
        // tv_base_right is the title bar's right-hand button, which confirms the ticked members
        // and finishes the picker.
        c.findViewById<View>(R.id.tv_base_right).performClick()
        back(c, parent)
    }

    /**
     * Returns the latest dialog the app built, which callers use right after the click that opens
     * it.
     */
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** Clicks row [pos] of the recycler view [id] in [root], laying it out first. */
    private fun clickRow(root: View, id: Int, pos: Int) {
        val rv = root.findViewById<RecyclerView>(id)
        // An exact 1080×1920 size forces the RecyclerView to bind rows on screen. Without a bound
        // holder for pos, the !! below throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        rv.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
    }

    /** The texts of each row of the recycler view [id] in [root], scrolled to in turn. */
    private fun rowTexts(root: View, id: Int): List<String> {
        val rv = root.findViewById<RecyclerView>(id)
        // Scrolling to each position in turn gives every row a bound holder, even rows beyond the
        // first screen.
        return (0 until rv.adapter!!.itemCount).flatMap { i ->
            rv.scrollToPosition(i)
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 1080, 1920)
            AppRunner.texts(rv.findViewHolderForAdapterPosition(i)!!.itemView)
        }
    }

    /**
     * Joins the last toast's texts with ", ". A toast with one TextView compares equal to its
     * plain message.
     */
    private fun toast(): String = app.lastToast().joinToString()

    private fun groupTexts(groupId: String): List<String> {
        // If the history call fails, or has not called back within the run below, the result stays
        // empty.
        var out: List<V2TIMMessage> = emptyList()
        V2TIMManager.getMessageManager().getGroupHistoryMessageList(groupId, 50, null,
            object : V2TIMValueCallback<List<V2TIMMessage>> {
                override fun onSuccess(t: List<V2TIMMessage>) { out = t }
                override fun onError(code: Int, desc: String?) {}
            })
        app.run(200)
        // Messages without a text element, such as custom ones, are dropped.
        return out.mapNotNull { it.textElem?.text }
    }

    /**
     * Reads the named array from the backend's records at each call, so results include everything
     * the app has sent so far.
     */
    private fun records(name: String): List<JsonObject> =
        app.backend.records().getAsJsonArray(name).map { it.asJsonObject }

    /** Opens the live broadcast screen as staff member 张伟 and picks product row [row] and the first marketing method. */
    private fun openLive(row: Int): BroadCastActivity {
        // This number signs in as user 10003, as the achievement check in the first test shows.
        val main = app.login("13800000003")
        // Sector index 3 opens the live broadcast screen.
        sector(main, 3)
        val a = app.runUntil(BroadCastActivity::class.java)
        app.run(500)
        a.findViewById<View>(R.id.layout_product).performClick()
        app.run(500)
        val d = dialog()
        // The row decides which product is reported; rows are clicked inside the dialog's own
        // window.
        clickRow(d.window!!.decorView, R.id.rv_product, row)
        d.findViewById<View>(R.id.tv_confirm).performClick()
        return a
    }

    /** A staff member (preselected) reports a product with an amount; the preview shows the filled text, which goes to the top group. */
    @Test
    fun livePerformanceIsPreviewedReportedAndPosted() {
        val a = openLive(1)
        // The reporting member is filled in from the signed-in user before any choice is made.
        assertEquals("张伟", a.findViewById<android.widget.TextView>(R.id.tv_bank_outlets_member).text.toString())
        // Two taps on iv_add from an empty amount give 2.0. That value appears in the text as
        // "2.0笔" and in the record as finishNum 2.0.
        repeat(2) { a.findViewById<View>(R.id.iv_add).performClick() }
        a.findViewById<View>(R.id.layout_type).performClick()
        // Confirming the method dialog without a choice takes its first method.
        dialog().findViewById<View>(R.id.tv_confirm).performClick()
        a.findViewById<EditText>(R.id.et_summary).setText("加油")
        a.findViewById<View>(R.id.tv_preview).performClick()
        val p = app.runUntil(BroadcastPreviewActivity::class.java)
        app.run(800)
        val shown = p.findViewById<android.widget.TextView>(R.id.tv_content).text.toString()
        // The template fills outlet, member, method, product and amount in that order, and the
        // summary is appended.
        assertEquals("【战报】热烈祝贺人民路张伟通过厅堂营销成功营销基金定投2.0笔！加油", shown)
        p.findViewById<View>(R.id.tv_send).performClick()
        app.run(800)
        // The preview finishes once it has sent. Its result makes the live screen go on to the
        // group chat.
        back(p, a)
        app.runUntil(ChatActivity::class.java)
        app.run(1000)
        val ach = records("achievements").last()
        // The achievement is stored under the signed-in member's id, with the amount as a number.
        assertEquals("10003", ach["userId"].asString)
        assertEquals(2.0, ach["finishNum"].asDouble, 0.0)
        assertEquals(shown, groupTexts("Gb0").last())
        val report = records("broadcasts").last()
        // The broadcast record has report type 3 and the same broadcastId as the achievement,
        // which links the two.
        assertEquals("3" to ach["broadcastId"].asString, report["reportType"].asString to report["broadcastId"].asString)
        // A non-empty msgId links the broadcast record to the IM message posted in the group.
        assertTrue(report["msgId"].asString.isNotEmpty())
    }

    /** Checks: product, amount (never below zero), marketing method; a bank without a template reports nothing. */
    @Test
    fun liveBroadcastChecksItsFields() {
        val a = openLive(0)
        val send = a.findViewById<View>(R.id.tv_send)
        send.performClick()
        // With no amount, the amount check fires first.
        assertEquals("请输入业绩", toast())
        // A lone decimal point counts as no amount.
        a.findViewById<EditText>(R.id.et_num).setText(".")
        send.performClick()
        assertEquals("请输入业绩", toast())
        a.findViewById<EditText>(R.id.et_num).setText("")
        a.findViewById<View>(R.id.iv_add).performClick()
        // One iv_add and two iv_less taps end at "0", not "-1", because the amount stops at zero.
        repeat(2) { a.findViewById<View>(R.id.iv_less).performClick() }
        assertEquals("0", a.findViewById<EditText>(R.id.et_num).text.toString())
        a.findViewById<View>(R.id.iv_add).performClick()
        send.performClick()
        // A non-zero amount moves the check on to the marketing method.
        assertEquals("请选择播报营销方式", toast())
        a.findViewById<View>(R.id.layout_type).performClick()
        dialog().findViewById<View>(R.id.tv_confirm).performClick()
        val before = records("broadcasts").size
        // Removing every template record leaves the send with no template to fill.
        records("templates").forEach { app.backend.records().getAsJsonArray("templates").remove(it) }
        send.performClick()
        app.run(1000)
        assertEquals("未获取到模板信息", toast())
        // After the failed lookup, send can still be clicked, no broadcast record is added and the
        // screen stays open.
        assertTrue(send.isEnabled)
        assertEquals(before, records("broadcasts").size)
        assertEquals(BroadCastActivity::class.java, app.current.javaClass)
    }

    /** The day report fills first orders, champions, contributor and head count, posts it and stores the banners the Home tab shows. */
    @Test
    fun dayReportIsPostedWithBanners() {
        // This number signs in the member whose sector menu is used for the day, week and meeting
        // reports.
        val main = app.login("13800000002")
        sector(main, 1)
        val a = app.runUntil(DayBroadcastActivity::class.java)
        a.findViewById<View>(R.id.tv_send).performClick()
        assertEquals("请选择首单人员", toast())
        a.findViewById<View>(R.id.layout_first).performClick()
        // Ticking rows 0 and 1 lists the first orders as "李娜,张伟", in row order.
        pick(MemberCheckChooseActivity::class.java, a, 0, 1)
        a.findViewById<View>(R.id.layout_win).performClick()
        pick(MemberCheckChooseActivity::class.java, a, 1)
        a.findViewById<View>(R.id.layout_special).performClick()
        // MemberChooseActivity takes a single member for the special contribution.
        pick(MemberChooseActivity::class.java, a, 0)
        a.findViewById<View>(R.id.tv_send).performClick()
        // With the three member choices made, the head count is the last field checked.
        assertEquals("请输入上班人数", toast())
        a.findViewById<EditText>(R.id.et_count).setText("6")
        a.findViewById<View>(R.id.tv_send).performClick()
        app.runUntil(ChatActivity::class.java)
        app.run(1000)
        assertEquals("4", records("broadcasts").last()["reportType"].asString)
        // drop(1) leaves out the first banner record, so only this report's banners are compared,
        // keyed by bannerType.
        val banners = records("banners").drop(1).associate { it["bannerType"].asString to it["nickName"].asString }
        // Type 2 carries the first-order names and type 1 the champion.
        assertEquals(mapOf("2" to "李娜,张伟", "1" to "张伟"), banners)
        assertEquals("【日报】今日首单：李娜,张伟\n今日销冠：张伟\n特别贡献：李娜\n今日出勤：6人", groupTexts("Gb0").last())
        // The Home tab's banner list on the still-open main screen must already show the new
        // banners.
        val home = rowTexts(main.window.decorView, R.id.rv_banner)
        assertTrue(home.toString(), home.contains("今日销冠：张伟") && home.contains("今日首单：李娜,张伟"))
    }

    /** The week report names champions, contributor and last place; the preview's text is posted and the banners stored. */
    @Test
    fun weekReportIsPreviewedPostedWithBanners() {
        val main = app.login("13800000002")
        // Sector index 5 opens the week report.
        sector(main, 5)
        val a = app.runUntil(WeekBroadcastActivity::class.java)
        a.findViewById<View>(R.id.layout_win).performClick()
        pick(MemberCheckChooseActivity::class.java, a, 0)
        a.findViewById<View>(R.id.layout_special).performClick()
        pick(MemberChooseActivity::class.java, a, 1)
        a.findViewById<View>(R.id.layout_last).performClick()
        // The same member may be both the special contributor and last place.
        pick(MemberChooseActivity::class.java, a, 1)
        a.findViewById<EditText>(R.id.et_count).setText("7")
        a.findViewById<View>(R.id.tv_preview).performClick()
        val p = app.runUntil(WeekBroadcastPreviewActivity::class.java)
        app.run(800)
        val shown = p.findViewById<android.widget.TextView>(R.id.tv_content).text.toString()
        assertEquals("【周报】本周销冠：李娜\n特别贡献：张伟\n本周出勤：7人", shown)
        p.findViewById<View>(R.id.tv_send).performClick()
        app.run(800)
        back(p, a)
        app.runUntil(ChatActivity::class.java)
        app.run(1000)
        assertEquals("5", records("broadcasts").last()["reportType"].asString)
        val banners = records("banners").drop(1).associate { it["bannerType"].asString to it["nickName"].asString }
        // The week report stores banner types 1 (champion) and 3 (last place) only.
        assertEquals(mapOf("1" to "李娜", "3" to "张伟"), banners)
        assertEquals(shown, groupTexts("Gb0").last())
    }

    /** Opens the contents sheet of a meeting screen, ticks [rows] and confirms with [ok]. */
    private fun chooseContents(a: Activity, ok: Int, vararg rows: Int) {
        // Gives the contents list time to load from the backend before the sheet is opened.
        app.run(500)
        a.findViewById<View>(R.id.layout_content).performClick()
        val d = dialog()
        rows.forEach { clickRow(d.window!!.decorView, R.id.rv_content, it) }
        // Each meeting screen's sheet has its own confirm id: tv_ok on the morning screen and
        // tv_sure on the regular-meeting screen.
        d.findViewById<View>(ok).performClick()
    }

    /** Morning contents chosen from the backend, previewed, then posted to the top group. */
    @Test
    fun morningMeetingIsPreviewedAndPosted() {
        val main = app.login("13800000002")
        sector(main, 2)
        val a = app.runUntil(MorningBroadcastActivity::class.java)
        // Ticking rows 0 and 2 makes them points 1 and 2 of the preview, in row order.
        chooseContents(a, R.id.tv_ok, 0, 2)
        a.findViewById<View>(R.id.tv_preview).performClick()
        val p = app.runUntil(MorningBroadcastPreviewActivity::class.java)
        app.run(800)
        val shown = p.findViewById<android.widget.TextView>(R.id.tv_content).text.toString()
        assertEquals("【晨会播报】今日晨会要点：\n1、回顾昨日业绩完成情况\n2、分享一个成功营销案例\n请各位伙伴按计划落实！", shown)
        p.findViewById<View>(R.id.tv_send).performClick()
        app.run(800)
        back(p, a)
        app.runUntil(ChatActivity::class.java)
        app.run(1000)
        assertEquals("1", records("broadcasts").last()["reportType"].asString)
        assertEquals(shown, groupTexts("Gb0").last())
    }

    /** Regular-meeting contents, previewed with the meeting template, then posted. */
    @Test
    fun regularMeetingIsPreviewedAndPosted() {
        val main = app.login("13800000002")
        sector(main, 4)
        val a = app.runUntil(MeetingBroadcastActivity::class.java)
        // The regular meeting ticks only row 1, which becomes its single numbered point.
        chooseContents(a, R.id.tv_sure, 1)
        a.findViewById<View>(R.id.tv_preview).performClick()
        val p = app.runUntil(MeetingBroadcastPreviewActivity::class.java)
        app.run(800)
        val shown = p.findViewById<android.widget.TextView>(R.id.tv_content).text.toString()
        assertEquals("【例会播报】本次例会内容：\n1、分析未达标产品原因\n明日继续加油！", shown)
        p.findViewById<View>(R.id.tv_send).performClick()
        app.run(800)
        back(p, a)
        app.runUntil(ChatActivity::class.java)
        app.run(1000)
        assertEquals("2", records("broadcasts").last()["reportType"].asString)
        assertEquals(shown, groupTexts("Gb0").last())
    }

    /** As staff member 张伟, opens the top group's chat from the group list and its input panel at [page]. */
    private fun openTopGroupPanel(page: Int): ChatActivity {
        val main = app.login("13800000003")
        // Switches the main screen to its chat tab, where the contacts entry lives.
        main.findViewById<View>(R.id.layout_chat).performClick()
        app.run(300)
        main.findViewById<View>(R.id.tv_contacts).performClick()
        val contacts = app.runUntil(com.quasario.beilei.view.home.ContactsActivity::class.java)
        contacts.findViewById<View>(R.id.tv_group).performClick()
        val groups = app.runUntil(com.quasario.beilei.view.chat.GroupListActivity::class.java)
        app.run(300)
        // Row 0 of the group list is the top group, Gb0.
        clickRow(groups.window.decorView, R.id.rv_group, 0)
        val chat = app.runUntil(ChatActivity::class.java)
        app.run(300)
        // The more button opens the input panel that holds the broadcast entries.
        chat.findViewById<View>(R.id.input_more_btn).performClick()
        app.run(300)
        // Sets the panel's page directly instead of swiping. Page index 0 is the one the tests
        // call page 1.
        chat.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewpager).currentItem = page
        app.run(300)
        return chat
    }

    /** From the top group's panel page 1: the live broadcast returns its text (result 90), which the panel sends and links to the report. */
    @Test
    fun liveBroadcastFromThePanelReturnsToTheChat() {
        val chat = openTopGroupPanel(0)
        // layout_zb opens the live broadcast screen from the chat.
        chat.findViewById<View>(R.id.layout_zb).performClick()
        val a = app.runUntil(BroadCastActivity::class.java)
        app.run(500)
        a.findViewById<View>(R.id.layout_product).performClick()
        app.run(500)
        clickRow(dialog().window!!.decorView, R.id.rv_product, 0)
        dialog().findViewById<View>(R.id.tv_confirm).performClick()
        // The amount is typed rather than stepped with the buttons.
        a.findViewById<EditText>(R.id.et_num).setText("3")
        a.findViewById<View>(R.id.layout_type).performClick()
        dialog().findViewById<View>(R.id.tv_confirm).performClick()
        a.findViewById<View>(R.id.tv_send).performClick()
        app.run(800)
        // The live screen finishes with its text as the result. The chat sends that text to the
        // group and links it to the report.
        back(a, chat)
        app.run(800)
        val text = groupTexts("Gb0").last()
        // Only the start of the text and the amount are checked, since the product name is not
        // asserted.
        assertTrue(text, text.startsWith("【战报】热烈祝贺人民路张伟通过厅堂营销成功营销") && text.contains("3"))
        val report = records("broadcasts").last()
        assertEquals("3", report["reportType"].asString)
        assertTrue(report["msgId"].asString.isNotEmpty())
        // After the result, the chat stays on top and no new screen opens.
        assertEquals(ChatActivity::class.java, app.current.javaClass)
    }

    /** From the top group's panel page 1: the meeting's text is linked to its broadcast, and revoking it withdraws the broadcast. */
    @Test
    fun regularMeetingFromThePanelIsLinkedAndWithdrawn() {
        val chat = openTopGroupPanel(0)
        // layout_lh opens the regular-meeting screen from the chat.
        chat.findViewById<View>(R.id.layout_lh).performClick()
        val a = app.runUntil(MeetingBroadcastActivity::class.java)
        chooseContents(a, R.id.tv_sure, 1)
        a.findViewById<View>(R.id.tv_preview).performClick()
        val p = app.runUntil(MeetingBroadcastPreviewActivity::class.java)
        app.run(800)
        p.findViewById<View>(R.id.tv_send).performClick()
        app.run(800)
        // Two hops: the preview's result goes back to the meeting screen, and that screen's result
        // goes back to the chat.
        back(p, a)
        back(a, chat)
        app.run(800)
        val report = records("broadcasts").last()
        assertEquals("2", report["reportType"].asString)
        assertEquals("【例会播报】本次例会内容：\n1、分析未达标产品原因\n明日继续加油！", groupTexts("Gb0").first())
        assertTrue(report["msgId"].asString.isNotEmpty())

        val rv = chat.findViewById<RecyclerView>(R.id.chat_message_layout)
        // A 6000-pixel height lays out enough message rows for the meeting's bubble to have a
        // view.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 6000)
        (0 until rv.childCount).map { rv.getChildAt(it) }.last { AppRunner.texts(it).any { t -> t.startsWith("【例会播报】") } }
            .findViewById<View>(R.id.msg_content).performLongClick()
        // A long press on the newest meeting bubble's content makes the app show its message popup
        // menu.
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // The revoke item is found by its title, not by its position in the menu.
        val revoke = (0 until popup.menu.size()).map { popup.menu.getItem(it) }.first { it.title == "撤回" }
        // Calls the menu's listener directly, as a tap on the item would.
        org.robolectric.Shadows.shadowOf(popup).onMenuItemClickListener.onMenuItemClick(revoke)
        app.run(800)
        // Revoking the message must mark the matching broadcast record withdrawn with "1".
        assertEquals("1", records("broadcasts").first { it["broadcastId"] == report["broadcastId"] }["withdrawn"]?.asString)
    }

    /** From the top group's panel page 2, a member's products with quantities are reported and the text returns to the chat. */
    @Test
    fun batchBroadcastReturnsToTheChat() {
        // Page index 1 holds the batch broadcast entry.
        val chat = openTopGroupPanel(1)
        chat.findViewById<View>(R.id.layout_plbb).performClick()
        val b = app.runUntil(BroadcastBatchActivity::class.java)
        app.run(800)
        val rv = b.findViewById<RecyclerView>(R.id.rv_product)
        // Submitting with nothing chosen must be refused.
        b.findViewById<View>(R.id.tv_submit).performClick()
        assertEquals("未选择播报的产品", toast())
        clickRow(b.window.decorView, R.id.rv_product, 0)
        // One tap on iv_price and one on iv_minus bring row 0's quantity back to zero.
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_price).performClick()
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_minus).performClick()
        b.findViewById<View>(R.id.tv_submit).performClick()
        // a product counted down to zero is no longer chosen
        assertEquals("未选择播报的产品", toast())
        // nor is one whose quantity is a lone decimal point
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<EditText>(R.id.et_broadcast_product).setText(".")
        b.findViewById<View>(R.id.tv_submit).performClick()
        assertEquals("未选择播报的产品", toast())
        // Two iv_price taps from a lone "." give 2.0, which is enough for the product to count as
        // chosen.
        repeat(2) { rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_price).performClick() }
        b.findViewById<View>(R.id.tv_submit).performClick()
        app.run(800)
        back(b, chat)
        app.run(800)
        val ach = records("achievements").last()
        // Row 0 is product p2, reported for the signed-in member 10003.
        assertEquals("10003" to "p2", ach["userId"].asString to ach["bankProductId"].asString)
        assertEquals(2.0, ach["finishNum"].asDouble, 0.0)
        val text = groupTexts("Gb0").last()
        assertTrue(text, text.contains("张伟通过批量播报") && text.contains("信用卡,2.0张"))
        // The achievement's broadcastId must match the newest broadcast record that carries a
        // message id.
        assertEquals(ach["broadcastId"].asString, records("broadcasts").last { it["msgId"].asString.isNotEmpty() }["broadcastId"].asString)
    }
}
