/*
 * Robolectric tests for the message centre, the questions list and the hub XKActivity, with its
 * daily-question, work-log and reminder pages, run against the backend AppRunner exposes. Each
 * test signs in, opens a Home-menu entry by position through openMenu, and waits for the target
 * activity with runUntil and a fixed run step. It then compares row texts with the backend's
 * records. rows lays a RecyclerView out and reads each laid-out child's texts, and findText finds
 * a TextView by its exact text. Results passed between activities are handed over with
 * Robolectric's receiveResult.
 */
package com.quasario.beilei.view.message

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.quasario.beilei.AppRunner
import com.quasario.beilei.R
import com.quasario.beilei.view.WebActivity
import com.quasario.beilei.view.chat.ChatActivity
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class MessageJobsTest {
    private val app = AppRunner()

    @After
    fun stop() = app.stop()

    /** Opens the Home tab's menu entry at the position (the menu is the Home tab's grid). */
    private fun openMenu(phone: String, position: Int) {
        // The Home tab is clicked and 500 ms run so the menu is laid out before its holder is
        // looked up.
        val main = app.login(phone)
        main.findViewById<View>(R.id.layout_home).performClick()
        app.run(500)
        val menu = main.findViewById<RecyclerView>(R.id.rv_menu)
        // No wait for the adapter: a position not laid out gives a null holder and the !! throws.
        menu.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    private fun rows(list: RecyclerView): List<List<String>> {
        // Measuring 1080 wide and at most 10000 tall lays out the rows; childCount counts only
        // rows that fit, so a taller list reports fewer rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return (0 until list.childCount).map { AppRunner.texts(list.getChildAt(it)) }
    }

    /**
     * Depth-first: a TextView with exactly the text is returned, otherwise each child is searched.
     * A child without a match throws, runCatching turns that into null and the next child is
     * tried, so only the outermost call throws an AssertionError listing the texts it saw. In the
     * tab strip, a search for the second label skips the first tab's subtree and returns the
     * second.
     */
    private fun findText(view: View, text: String): View =
        if (view is TextView && view.text.toString() == text) view
        else (0 until ((view as? ViewGroup)?.childCount ?: 0)).mapNotNull { i ->
            runCatching { findText((view as ViewGroup).getChildAt(i), text) }.getOrNull()
        }.firstOrNull() ?: throw AssertionError("no \"$text\" in ${AppRunner.texts(view)}")

    /** The message centre lists system notices and @-questions with unread counts and titles. */
    @Test
    fun messageCentreOpensNotice() {
        openMenu("13800000003", 0)
        val centre = app.runUntil(MessageActivity::class.java)
        app.run(1500)
        val r = rows(centre.findViewById(R.id.rv_message))
        assertEquals(2, r.size)
        // The first row begins with the unread count "2" and then the title.
        assertEquals(listOf("2", "系统通知"), r[0].take(2))
        assertTrue(r[0].contains("账号安全提醒"))
        assertTrue(r[1].contains("@我的提问"))
        centre.findViewById<RecyclerView>(R.id.rv_message).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val notices = app.runUntil(NoticeActivity::class.java)
        app.run(1500)
        val n = rows(notices.findViewById(R.id.rv_notice))
        assertEquals(2, n.size)
        assertTrue(n.toString(), n[0].contains("账号安全提醒") && n[1].contains("系统升级通知"))
        notices.findViewById<RecyclerView>(R.id.rv_notice).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val web = app.runUntil(WebActivity::class.java)
        app.run(500)
        // generateSequence walks the layout_web tree level by level, each element being the
        // children of the previous level, and stops at an empty level; the first WebView found on
        // any level is used.
        val page = generateSequence(listOf<View>(web.findViewById(R.id.layout_web))) { level ->
            level.flatMap { v -> (0 until ((v as? ViewGroup)?.childCount ?: 0)).map { (v as ViewGroup).getChildAt(it) } }.ifEmpty { null }
        }.flatten().filterIsInstance<WebView>().first()
        // The shadow keeps the data of the last loadDataWithBaseURL, which must be the notice's
        // HTML.
        assertEquals("<p>请定期修改登录密码，勿向他人透露验证码。</p>", shadowOf(page).lastLoadDataWithBaseURL.data)
    }

    /** A question sent to the head shows unread; "回复" marks it read at the backend and opens the chat with the asker. */
    @Test
    fun replyMarksQuestionReadAndOpensChat() {
        openMenu("13800000002", 1)
        val questions = app.runUntil(MyQuestionActivity::class.java)
        app.run(1500)
        val list = questions.findViewById<RecyclerView>(R.id.rv_question)
        assertTrue(rows(list)[0].contains("张伟 的提问"))
        // The tv_reply button inside the row, not the row itself, is clicked.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_reply).performClick()
        val chat = app.runUntil(ChatActivity::class.java)
        app.run(1000)
        // The ChatInfo passed in the intent must name 10003 as the chat partner.
        assertEquals("10003", (chat.intent.getSerializableExtra("chatInfo") as ChatInfo).id)
        // The backend's work log l1 must now mark recipient 10002 with isRead "1".
        val log = app.backend.records().getAsJsonArray("workLogs").map { it.asJsonObject }.first { it["reportId"].asString == "l1" }
        assertEquals("1", log.getAsJsonArray("recipients").map { it.asJsonObject }.first { it["userId"].asString == "10002" }["isRead"].asString)
    }

    /** "小控提醒" opens the hub on its reminders page with the user's reminders; the tab strip turns pages. */
    @Test
    fun remindersHubOpensOnRemindersPage() {
        openMenu("13800000003", 3)
        val xk = app.runUntil(XKActivity::class.java)
        app.run(1500)
        val pager = xk.findViewById<ViewPager>(R.id.viewpager)
        // Index 2 is the third page, matching the third label of the tab strip.
        assertEquals(2, pager.currentItem)
        val tab = xk.findViewById<View>(R.id.tab)
        assertEquals(listOf("每日一题", "日志汇报", "播报提醒"), AppRunner.texts(tab))
        val reminders = rows(xk.findViewById(R.id.rv_broadcast_message))
        assertEquals(2, reminders.size)
        assertTrue(reminders.toString(), reminders[0].contains("请在今日 18:00 前完成日报播报") && reminders[1].contains("任务提醒"))
        // Clicking the second label turns the pager to index 1.
        findText(tab, "日志汇报").performClick()
        app.run(300)
        assertEquals(1, pager.currentItem)
    }

    /** Today's question with its options; picking one and submitting saves it and shows the analysis; an answer is needed and is final. */
    @Test
    fun dailyQuestionAnswerShowsAnalysis() {
        openMenu("13800000003", 3)
        val xk = app.runUntil(XKActivity::class.java)
        findText(xk.findViewById(R.id.tab), "每日一题").performClick()
        app.run(1500)
        // The topic is picked by epoch day modulo 2, so index 0 is read on even days and index 1
        // on odd ones; the title shown must match that record.
        val topic = app.backend.records().getAsJsonArray("topics")[(LocalDate.now().toEpochDay() % 2).toInt()].asJsonObject
        assertEquals(topic["topicTitle"].asString, xk.findViewById<TextView>(R.id.tv_title).text.toString())
        // submitting with nothing picked is refused
        xk.findViewById<View>(R.id.tv_submit).performClick()
        assertEquals(listOf("请选择答案"), app.lastToast())
        val options = xk.findViewById<RecyclerView>(R.id.rv_option)
        assertEquals(3, rows(options).size)
        // Picks the second of the three options before submitting.
        options.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        xk.findViewById<View>(R.id.tv_submit).performClick()
        app.run(2000)
        val answer = app.backend.records().getAsJsonArray("topicAnswers")[0].asJsonObject
        // The first stored answer must list option index 1's id as its first chosen option.
        assertEquals(topic["optionList"].asJsonArray[1].asJsonObject["topicOptionId"].asString, answer["topicOptionIds"].asJsonArray[0].asString)
        val analysis = xk.findViewById<TextView>(R.id.tv_analysis)
        assertEquals(View.VISIBLE, analysis.visibility)
        assertEquals("解析：" + topic["analysis"].asString, analysis.text.toString())
        // an answered question stays as answered: no submit, and a tap changes nothing
        assertEquals(View.GONE, xk.findViewById<View>(R.id.tv_submit).visibility)
        // After answering, a tap on option 0 changes nothing: the adapter data still has only
        // index 1 chosen.
        options.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(listOf(false, true, false), (options.adapter as QuestionOptionAdapter).data.map { it.isChoose })
    }

    /** "日志汇报" lists the bank's logs; a log opens its detail with the copied recipients. */
    @Test
    fun workLogOpensDetailWithRecipients() {
        openMenu("13800000002", 2)
        val xk = app.runUntil(XKActivity::class.java)
        app.run(1500)
        val list = xk.findViewById<RecyclerView>(R.id.rv_log_report)
        val logs = rows(list)
        assertEquals(2, logs.size)
        assertTrue(logs.toString(), logs[0].contains("走访客户 5 户，办理信用卡 3 张"))
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val info = app.runUntil(LogReportInfoActivity::class.java)
        app.run(1500)
        assertEquals("跟进两位理财意向客户", info.findViewById<TextView>(R.id.tv_tomorrow).text.toString())
        // The detail joins the recipients' names after a label, with a full-width comma between
        // them.
        assertEquals("抄送人：李娜，王建国", info.findViewById<TextView>(R.id.tv_at).text.toString())
    }

    /** A new log with a recipient picked from the principals is stored at the backend and tops the list. */
    @Test
    fun newWorkLogIsStoredAndListed() {
        openMenu("13800000003", 2)
        val xk = app.runUntil(XKActivity::class.java)
        app.run(1000)
        xk.findViewById<View>(R.id.tv_add).performClick()
        val add = app.runUntil(AddLogReportActivity::class.java)
        add.findViewById<EditText>(R.id.et_today).setText("拜访企业客户 2 家")
        add.findViewById<EditText>(R.id.et_tomorrow).setText("整理客户名单")
        add.findViewById<EditText>(R.id.et_question).setText("需要新的宣传单")
        add.findViewById<View>(R.id.iv_add).performClick()
        val pick = app.runUntil(AddLogReportMemberActivity::class.java)
        app.run(1500)
        val members = pick.findViewById<RecyclerView>(R.id.rv_member)
        val names = rows(members)
        // indexOfFirst gives -1 when no row has the name; the holder lookup is then null and the
        // !! throws.
        val head = names.indexOfFirst { it.contains("李娜") }
        members.findViewHolderForAdapterPosition(head)!!.itemView.performClick()
        pick.findViewById<View>(R.id.tv_confirm).performClick()
        // The picker's result is handed to the add screen by hand, paired with the intent the add
        // screen started for a result.
        shadowOf(add).receiveResult(shadowOf(add).nextStartedActivityForResult.intent, shadowOf(pick).resultCode, shadowOf(pick).resultIntent)
        app.run(300)
        add.findViewById<View>(R.id.tv_submit).performClick()
        app.run(2000)
        assertTrue(add.isFinishing)
        // The new log must be the last record in the backend's array, with the picked recipient
        // stored as userId 10002.
        val log = app.backend.records().getAsJsonArray("workLogs").map { it.asJsonObject }.last()
        assertEquals("拜访企业客户 2 家", log["accomplishWork"].asString)
        assertEquals("需要新的宣传单", log["remark"].asString)
        assertEquals("10002", log.getAsJsonArray("recipients")[0].asJsonObject["userId"].asString)
        // The new log must head the hub's list.
        assertTrue(rows(xk.findViewById(R.id.rv_log_report))[0].contains("拜访企业客户 2 家"))
    }

    /** Rules: work and plan are required, and the picker needs at least one recipient. */
    @Test
    fun workLogRequiresWorkPlanAndRecipient() {
        openMenu("13800000003", 2)
        val xk = app.runUntil(XKActivity::class.java)
        xk.findViewById<View>(R.id.tv_add).performClick()
        val add = app.runUntil(AddLogReportActivity::class.java)
        // An empty summary is refused first, then a missing plan, in that order.
        add.findViewById<View>(R.id.tv_submit).performClick()
        assertEquals(listOf("请输入总结"), app.lastToast())
        add.findViewById<EditText>(R.id.et_today).setText("拜访企业客户 2 家")
        add.findViewById<View>(R.id.tv_submit).performClick()
        assertEquals(listOf("请输入明日计划"), app.lastToast())
        add.findViewById<View>(R.id.iv_add).performClick()
        val pick = app.runUntil(AddLogReportMemberActivity::class.java)
        app.run(1000)
        // Confirming the picker with nobody chosen is refused.
        pick.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals(listOf("请选择抄送人"), app.lastToast())
        // After the refusals, the backend's workLogs array must still hold 3 records.
        assertEquals(3, app.backend.records().getAsJsonArray("workLogs").size())
    }
}
