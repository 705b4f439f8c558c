/*
 * Checks what the app does when a user taps a push notification, driven through AppRunner. Each
 * test signs in against the local backend. tap() then sends the push service's broadcast for an
 * opened notification and reads which activity, if any, the app asked to start. The first test
 * maps each pushType to its screen and counts findMe requests in the backend log to see the unread
 * count reload. The second test signs out through Settings first and expects no screen to start.
 * Each test instance builds its own runner, which resets the app's singletons, and stop() runs
 * after every test.
 */
package com.quasario.beilei.view

import android.content.Intent
import android.os.Looper
import androidx.viewpager.widget.ViewPager
import cn.jpush.android.api.JPushInterface
import com.quasario.beilei.AppRunner
import com.quasario.beilei.R
import com.quasario.beilei.view.home.ApplyInActivity
import com.quasario.beilei.view.login.LoginActivity
import com.quasario.beilei.view.message.MyQuestionActivity
import com.quasario.beilei.view.message.NoticeActivity
import com.quasario.beilei.view.message.XKActivity
import com.quasario.beilei.view.mine.SettingsActivity
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest {
    /**
     * Created per test instance, so every test gets its own backend, a reset HTTP client and a
     * freshly initialised chat kit.
     */
    private val app = AppRunner()

    /**
     * Pauses, stops and destroys the launched activities, newest first, and then shuts the backend
     * down.
     */
    @After
    fun stop() = app.stop()

    /** A tap on a notification with the extras given, as the push service hands it to the app. */
    private fun tap(extras: String): Intent? {
        val context = RuntimeEnvironment.getApplication()
        // setPackage limits delivery to the app's own receivers for this action. EXTRA_EVENT marks
        // the broadcast as an opened notification, and EXTRA_EXTRA carries the JSON the app parses
        // for pushType.
        context.sendBroadcast(Intent(JPushInterface.ACTION_RECEIVE_MESSAGE).setPackage(context.packageName)
            .putExtra(JPushInterface.EXTRA_EVENT, JPushInterface.ACTION_NOTIFICATION_OPENED)
            .putExtra(JPushInterface.EXTRA_EXTRA, extras))
        // The receiver runs on the main looper, so idling it lets any startActivity happen before
        // the check. A null result means the tap started nothing.
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(context).nextStartedActivity
    }

    /**
     * A rise in this count after a tap shows that the app requested the user's data again.
     */
    private fun findMes() = app.backend.log().count { it.startsWith("GET /api/app/user/findMe") }

    /** The alias is the user after login; a tap reloads the unread count and opens the screen of its pushType. */
    @Test
    fun notificationTapOpensItsScreen() {
        app.login("13800000002")
        val mmkv = MMKV.defaultMMKV()!!
        // After login, the push alias stored in MMKV must equal the signed-in user's id.
        assertEquals(mmkv.decodeString("user_id", ""), mmkv.decodeString("alias", ""))
        val before = findMes()
        // pushType 1 must open NoticeActivity with the int extra type set to 1.
        val notice = tap("{\"pushType\":1}")!!
        assertEquals(NoticeActivity::class.java.name, notice.component!!.className)
        assertEquals(1, notice.getIntExtra("type", 0))
        // The findMe reload goes over the network asynchronously, so the app runs for a second
        // before the counts are compared.
        app.run(1000)
        assertTrue(findMes() > before)
        assertEquals(MyQuestionActivity::class.java.name, tap("{\"pushType\":2}")!!.component!!.className)
        assertEquals(ApplyInActivity::class.java.name, tap("{\"pushType\":3}")!!.component!!.className)
        val xk = tap("{\"pushType\":4}")!!
        assertEquals(XKActivity::class.java.name, xk.component!!.className)
        // tap() only records the intent; launching it here lets XKActivity read its extras. For
        // pushType 4 the screen must select page 2 of its ViewPager.
        val screen = app.launch(XKActivity::class.java, xk)
        app.run(500)
        assertEquals(2, screen.findViewById<ViewPager>(R.id.viewpager).currentItem)
        // Both an unknown pushType and extras that are not JSON must start nothing.
        assertNull(tap("{\"pushType\":0}"))
        assertNull(tap("not json"))
    }

    /** After signing out, a tap opens nothing, even with push running again. */
    @Test
    fun notificationTapNeedsLogin() {
        val main = app.login("13800000003")
        main.findViewById<android.view.View>(R.id.tv_settings).performClick()
        app.runUntil(SettingsActivity::class.java).findViewById<android.view.View>(R.id.tv_logout).performClick()
        app.runUntil(LoginActivity::class.java)
        // Signing out stops push. Restarting it here shows that the refusal comes from the
        // signed-out session, not from push being off.
        JPushInterface.init(RuntimeEnvironment.getApplication())
        assertNull(tap("{\"pushType\":1}"))
    }
}
