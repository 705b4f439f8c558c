/*
 * Robolectric tests that sign in through AppRunner and check the home tab and the main shell
 * against the backend the runner exposes. They cover banners, menu counts and entries, the update
 * dialog, the drawer, tabs, the chat badge, bank switching, the invite screen and join
 * applications. Each test advances the app with run, runUntil or the waitFor poll, because backend
 * answers arrive on real threads. It then checks views, MMKV keys, the backend's JSON records and
 * its request log. Helpers seed records before the app asks for them, lay a RecyclerView out so a
 * view holder exists at a position, and read a field from a backend GET sent with the stored
 * token.
 */
package com.quasario.beilei.view.home

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.jeremyliao.liveeventbus.LiveEventBus
import com.quasario.beilei.AppRunner
import com.quasario.beilei.R
import com.quasario.beilei.view.MainActivity
import com.quasario.beilei.view.chat.ChatHomeFragment
import com.quasario.beilei.view.message.MessageActivity
import com.quasario.beilei.view.message.MyQuestionActivity
import com.quasario.beilei.view.message.XKActivity
import com.quasario.beilei.view.statistics.StatisticsHomeFragment
import com.quasario.beilei.view.task.TaskHomeFragment
import com.quasario.beilei.weight.wheel.WheelView
import com.quasario.beilei.wxapi.WXEntryActivity
import com.tencent.imsdk.v2.IMCloud
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * JUnit builds a new instance of the class for every test method, so each test gets its own
     * AppRunner.
     */
    private val app = AppRunner()
    /**
     * A getter, so MMKV.defaultMMKV() is read on every use; the !! throws NullPointerException if
     * it returns null.
     */
    private val mmkv get() = MMKV.defaultMMKV()!!

    /**
     * Runs after every test, passed or failed, so the runner is stopped before the next test
     * builds its own.
     */
    @After
    fun stop() = app.stop()

    /**
     * The pattern gives a 19-character local time on a 24-hour clock, used as createTime or
     * applyTime so seeded records carry the current time.
     */
    private fun now() = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))

    /**
     * Each pair becomes a string property, so values such as status "0" are stored as JSON
     * strings; a repeated key keeps only its last value, since JsonObject replaces a property
     * added under the same name.
     */
    private fun record(array: String, vararg fields: Pair<String, String>) {
        val o = JsonObject()
        fields.forEach { o.addProperty(it.first, it.second) }
        // The append holds the backend object's monitor, so it is serialized with any other code
        // that locks the same object.
        synchronized(app.backend) { app.backend.records().getAsJsonArray(array).add(o) }
    }

    /** Runs the app until the condition holds (the network answers on real threads), for up to 20 s. */
    private fun waitFor(cond: () -> Boolean) {
        // The deadline is wall-clock time; on timeout the loop just ends and the caller's next
        // assertion reports the failure.
        val end = System.currentTimeMillis() + 20000
        // The condition is checked before each 200 ms step, so an already-true condition runs
        // nothing.
        while (!cond() && System.currentTimeMillis() < end) app.run(200)
    }

    /** The item view at the position of the list, once the list has it. */
    private fun item(list: RecyclerView, position: Int): View {
        // Waits until the adapter has more than position items; a missing adapter counts as zero,
        // so position 4 needs at least five items.
        waitFor { (list.adapter?.itemCount ?: 0) > position }
        list.scrollToPosition(position)
        // Measuring exactly 1080 wide and at most 4000 tall, then laying out, makes the
        // RecyclerView bind view holders without a window; items past that height get none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        // The lookup returns null for a position that was not laid out, and the !! turns that into
        // a NullPointerException.
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun texts(view: View) = AppRunner.texts(view)

    /**
     * Looked up on every call, so a re-created view is found; first throws if no HomeFragment is
     * attached, and requireView throws if it has no view.
     */
    private fun home(main: MainActivity) = main.supportFragmentManager.fragments.first { it is HomeFragment }.requireView()

    /** The value of a field of the backend's answer to a GET, as the signed-in user. */
    private fun backendField(path: String, field: String): String {
        // The GET carries the accessToken header with the stored token, or an empty string when
        // none is stored.
        val c = URL(app.backend.baseUrl() + path).openConnection() as HttpURLConnection
        c.setRequestProperty("accessToken", mmkv.decodeString("token", ""))
        val body = c.inputStream.bufferedReader().readText()
        // Takes the first occurrence of the quoted field name anywhere in the body, skips an
        // optional opening quote and captures up to the next quote, comma or closing brace, so
        // both "msgNoReadNum":3} and "msgNoReadNum":"3" yield 3; an absent field makes find return
        // null and the !! throw.
        return Regex("\"$field\"\\s*:\\s*\"?([^\",}]*)").find(body)!!.groupValues[1]
    }

    /** The banners and the menu's counts come from the backend; each entry opens its screen. */
    @Test
    fun homeShowsBannersMenuCountsAndOpensEntries() {
        val main = app.login("13800000002")
        app.run(1500)
        val banners = home(main).findViewById<RecyclerView>(R.id.rv_banner)
        assertEquals(listOf("今日销冠：陈静", "恭喜陈静成为今日销冠"), texts(item(banners, 0)))
        assertEquals("今日首单：", texts(item(banners, 1)).first())

        // The old adapter is kept so the wait below can tell, by identity, when rv_banner holds a
        // new one after the refresh event.
        val old = banners.adapter
        // A bannerType "2" record with the current time is what banner position 1 must show by
        // name after the refresh.
        record("banners", "bankId" to "b1", "bannerType" to "2", "nickName" to "张伟", "createTime" to now())
        LiveEventBus.get<String>("refresh_banner").post("")
        waitFor { home(main).findViewById<RecyclerView>(R.id.rv_banner).adapter !== old }
        val refreshed = home(main).findViewById<RecyclerView>(R.id.rv_banner)
        assertEquals(listOf("今日首单：张伟", "恭喜张伟今日成功开首单"), texts(item(refreshed, 1)))

        val menu = home(main).findViewById<RecyclerView>(R.id.rv_menu)
        // With nothing pending the item shows only its label (see the last test), so two texts
        // mean the count has arrived.
        waitFor { texts(item(menu, 4)).size == 2 }
        assertEquals(listOf("1", "入驻审核"), texts(item(menu, 4)))
        // Menu positions 0 to 4 in order; positions 2 and 3 both open XKActivity, which
        // MessageJobsTest shows opening on different pages.
        val expected = listOf(MessageActivity::class.java, MyQuestionActivity::class.java, XKActivity::class.java,
            XKActivity::class.java, ApplyInActivity::class.java)
        for ((position, screen) in expected.withIndex()) {
            item(menu, position).performClick()
            // runUntil returns the opened activity, which is finished at once; the 300 ms step
            // lets main come back before the next click.
            app.runUntil(screen).finish()
            app.run(300)
        }
        // Positions 5 and 6 open no screen but switch main's tab, checked through the tab
        // fragment's isHidden.
        item(menu, 5).performClick()
        app.run(300)
        assertFalse(main.supportFragmentManager.fragments.first { it is ChatHomeFragment }.isHidden)
        item(menu, 6).performClick()
        app.run(300)
        assertFalse(main.supportFragmentManager.fragments.first { it is TaskHomeFragment }.isHidden)
    }

    /**
     * Tabs switch, the drawer shows the user and the backend's unread count, the chat badge
     * follows the chat, the push alias is set, and a newer version is offered.
     */
    @Test
    fun mainShellShowsUserTabsBadgesAndUpdate() {
        // versionType is "0" here and "1" in forcedUpdateCannotBeDismissed, where tv_cancel is
        // hidden and the dialog cannot be cancelled.
        record("versions", "type" to "1", "versionCode" to "20,v2.0.2", "updateLog" to "新版本说明",
            "downloadUrl" to "https://download.example/beilei/v2.0.2.apk", "versionType" to "0")
        val main = app.login("13800000003")
        app.run(1500)
        // The safe call and == true keep the wait going while no dialog exists yet.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val update = ShadowDialog.getLatestDialog()
        assertTrue(update.isShowing)
        assertEquals("新版本说明", update.findViewById<TextView>(R.id.tv_content).text.toString())
        assertEquals(View.VISIBLE, update.findViewById<View>(R.id.tv_cancel).visibility)
        update.findViewById<View>(R.id.tv_cancel).performClick()
        assertFalse(update.isShowing)

        waitFor { main.findViewById<TextView>(R.id.tv_nickname).text.isNotEmpty() }
        assertEquals("张伟", main.findViewById<TextView>(R.id.tv_nickname).text.toString())
        // The unread count is read from the backend rather than fixed, so the check holds for
        // whatever the records give.
        val unread = backendField("api/app/user/findMe", "msgNoReadNum")
        val count = main.findViewById<TextView>(R.id.tv_count)
        // A "0" count hides tv_count; any other value shows it with the same text, so "3" shows as
        // 3.
        assertEquals(if (unread == "0") View.GONE else View.VISIBLE, count.visibility)
        if (unread != "0") assertEquals(unread, count.text.toString())
        assertEquals("10003", mmkv.decodeString("alias", ""))

        val tabs = listOf(R.id.layout_chat to ChatHomeFragment::class.java, R.id.layout_task to TaskHomeFragment::class.java,
            R.id.layout_statistics to StatisticsHomeFragment::class.java, R.id.layout_home to HomeFragment::class.java)
        val classes: List<Class<*>> = tabs.map { it.second }
        for ((tab, fragment) in tabs) {
            main.findViewById<View>(tab).performClick()
            app.run(300)
            // Visible fragments are filtered to the four tab classes, so other fragments do not
            // count; after a click on layout_task the result must be exactly [TaskHomeFragment].
            val shown: List<Class<*>> = main.supportFragmentManager.fragments.filter { !it.isHidden }.map { it.javaClass }
            assertEquals(listOf<Class<*>>(fragment), shown.filter { it in classes })
        }

        val badge = main.findViewById<TextView>(R.id.tv_im_unread_count)
        val message = V2TIMManager.getMessageManager().createTextMessage("今天的任务完成了吗")
        // sendMessage must return 0 for a message from 10002 to 10003, the id the alias check
        // above expects.
        assertEquals(0, IMCloud.sendMessage("10002", message, "10003", ""))
        waitFor { badge.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, badge.visibility)
        assertEquals("1", badge.text.toString())
    }

    /** A version whose type is "1" must be taken: only the update button, no way to dismiss. */
    @Test
    fun forcedUpdateCannotBeDismissed() {
        record("versions", "type" to "1", "versionCode" to "21,v2.1.0", "updateLog" to "必须更新",
            "downloadUrl" to "https://download.example/beilei/v2.1.0.apk", "versionType" to "1")
        app.login("13800000004")
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val update = ShadowDialog.getLatestDialog()
        assertTrue(update.isShowing)
        // The shadow reports the dialog as not cancelable, so back and outside taps cannot close
        // it.
        assertFalse(shadowOf(update).isCancelable)
        assertEquals(View.GONE, update.findViewById<View>(R.id.tv_cancel).visibility)
        assertEquals(View.VISIBLE, update.findViewById<View>(R.id.tv_confirm1).visibility)
    }

    /** A teacher signs in as "P"+id and switches bank from the drawer; the tabs reload for it. */
    @Test
    fun teacherSwitchesBank() {
        // A pending application (status "0") for bank b2, seeded before login, is part of b2's
        // count checked after the switch.
        record("applications", "userApplyId" to "ap4", "bankId" to "b2", "nickName" to "郑凯", "status" to "0", "applyTime" to now())
        val main = app.login("13900000001")
        app.run(1500)
        // A teacher's id is stored with the "P" prefix, and the chat SDK signs in with the same
        // string.
        assertEquals("P20001", mmkv.decodeString("user_id", ""))
        assertEquals("P20001", V2TIMManager.getInstance().loginUser)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.layout_bank).visibility)
        // The wheel is opened only once main.banks holds both banks from the backend.
        waitFor { main.banks.size == 2 }
        main.findViewById<View>(R.id.layout_bank).performClick()
        val wheel = ShadowDialog.getLatestDialog()
        val names = wheel.findViewById<WheelView>(R.id.wheel)
        names.currentItem = 1
        // The log size taken before confirming lets drop(before) look only at requests made after
        // the switch.
        val before = app.backend.log().size
        wheel.findViewById<View>(R.id.tv_confirm).performClick()
        main.findViewById<View>(R.id.layout_task).performClick()
        waitFor { app.backend.log().drop(before).any { it.contains("/api/app/task") } }
        assertEquals("b2", mmkv.decodeString("bankId", ""))
        assertEquals("b2", mmkv.decodeString("topGroupId", ""))
        assertEquals("解放路", mmkv.decodeString("bank_name", ""))
        assertEquals("解放路", main.findViewById<TextView>(R.id.tv_bank).text.toString())
        val after = app.backend.log().drop(before)
        assertTrue(after.toString(), after.any { it.contains("/api/app/task") })
        // Home follows the switch: its banners and counts are those of the new outlet
        val menu = home(main).findViewById<RecyclerView>(R.id.rv_menu)
        waitFor { texts(item(menu, 4)) == listOf("2", "入驻审核") }
        assertEquals(listOf("2", "入驻审核"), texts(item(menu, 4)))
        assertEquals("解放路", home(main).findViewById<TextView>(R.id.tv_home_bank).text.toString())
        // The trailing space ends the matched path at b2, so a request for b20 would not match.
        assertTrue(app.backend.log().drop(before).any { it.startsWith("GET /api/app/bank/banner/homeBanner/b2 ") })
    }

    /** The invite link from the backend's settle URL and the bank, its QR code, copy and share. */
    @Test
    fun inviteShowsCopiesAndSharesTheLink() {
        val main = app.login("13800000002")
        main.findViewById<View>(R.id.tv_invite).performClick()
        val invite = app.runUntil(InviteInActivity::class.java)
        waitFor { invite.findViewById<TextView>(R.id.tv_url).text.isNotEmpty() }
        // Expected link: the backend's settle URL with the query bankId=b1.
        val link = "https://h5.example/settle/user?bankId=b1"
        assertEquals(link, invite.findViewById<TextView>(R.id.tv_url).text.toString())
        waitFor { invite.findViewById<ImageView>(R.id.iv_qr).drawable != null }
        assertNotNull(invite.findViewById<ImageView>(R.id.iv_qr).drawable)
        invite.findViewById<View>(R.id.tv_copy).performClick()
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(link, clipboard.primaryClip!!.getItemAt(0).text.toString())
        invite.findViewById<View>(R.id.ibtn_base_right).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_wechat).performClick()
        // The value run returns is searched for a WXEntryActivity, which the share must start.
        val started = app.run(300)
        assertTrue(started.toString(), started.any { it is WXEntryActivity })
        assertEquals(listOf("分享成功"), app.lastToast())
    }

    /** The applications of the leader's bank; passing and refusing change the record and the list. */
    @Test
    fun joinApplicationsPassAndRefuse() {
        val main = app.login("13800000001")
        app.run(1500)
        item(home(main).findViewById(R.id.rv_menu), 4).performClick()
        val list = app.runUntil(ApplyInActivity::class.java)
        val rv = list.findViewById<RecyclerView>(R.id.rv_apply)
        waitFor { rv.adapter!!.itemCount == 3 }
        assertEquals(3, rv.adapter!!.itemCount)
        // Finds a row by a name among its texts, laying out each position in turn; first throws if
        // no row has the name.
        fun row(name: String): Int = (0 until rv.adapter!!.itemCount).first { texts(item(rv, it)).contains(name) }
        // Reads an application's stored status straight from the backend's records, by
        // userApplyId.
        fun status(id: String) = app.backend.records().getAsJsonArray("applications")
            .map { it.asJsonObject }.first { it.get("userApplyId").asString == id }.get("status").asString

        // Each case is a List<Any>, destructured by position, so elements are cast back to String
        // or Int where used; passing must store status "2" and refusing "1".
        for ((name, id, button, shown) in listOf(
            listOf("孙磊", "ap1", R.id.tv_pass, "已通过"), listOf("周敏", "ap2", R.id.tv_refuse, "已拒绝"))) {
            assertTrue(texts(item(rv, row(name as String))).contains("待审核"))
            item(rv, row(name)).performClick()
            val info = app.runUntil(ApplyInInfoActivity::class.java)
            info.findViewById<View>(button as Int).performClick()
            waitFor { info.findViewById<TextView>(R.id.tv_status).text == shown }
            assertEquals(if (shown == "已通过") "2" else "1", status(id as String))
            assertEquals(shown, info.findViewById<TextView>(R.id.tv_status).text.toString())
            info.finish()
            waitFor { texts(item(rv, row(name))).contains(shown as String) }
            assertTrue(texts(item(rv, row(name))).contains(shown as String))
        }
        // Passing ap1 is expected to have added a user with this phone to the backend's users.
        assertTrue(app.backend.records().getAsJsonArray("users").any { it.asJsonObject.get("phone").asString == "13800000011" })
        // back on Home, the 入驻审核 badge is reloaded: nothing is left pending
        list.finish()
        // The list's result code and intent are handed to main by hand, as onActivityResult would
        // receive them.
        shadowOf(main).receiveResult(list.intent, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        val menu = home(main).findViewById<RecyclerView>(R.id.rv_menu)
        waitFor { texts(item(menu, 4)) == listOf("入驻审核") }
        assertEquals(listOf("入驻审核"), texts(item(menu, 4)))
    }
}
