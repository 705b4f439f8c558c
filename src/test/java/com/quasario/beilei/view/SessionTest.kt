/*
 * Checks the three ways a signed-in session ends, each driven through AppRunner from a fresh login
 * to the login screen. The three are sign-out from Settings, the IM service taking the account
 * offline, and a server reply that asks for a new login. Each test then calls assertSignedOut,
 * which checks that the main screen has gone and reads the stored session keys from MMKV. Each
 * test instance builds its own runner, and stop() tears its activities and backend down
 * afterwards.
 */
package com.quasario.beilei.view

import android.view.View
import android.widget.EditText
import cn.jpush.android.api.JPushInterface
import com.jeremyliao.liveeventbus.LiveEventBus
import com.quasario.beilei.AppRunner
import com.quasario.beilei.R
import com.quasario.beilei.view.login.LoginActivity
import com.quasario.beilei.view.mine.SettingsActivity
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SessionTest {
    private val app = AppRunner()
    /**
     * This is a getter, not a stored value, so every read asks for the default MMKV instance at
     * that moment.
     */
    private val mmkv get() = MMKV.defaultMMKV()!!

    @After
    fun stop() = app.stop()

    private fun assertSignedOut(main: MainActivity) {
        // How far the main looper has run decides whether the old main screen is only finishing or
        // already destroyed, so either state passes.
        assertTrue(main.isFinishing || main.isDestroyed)
        // The defaults are "x" and true, so a missing key fails these checks. Each key must hold a
        // value the app wrote on sign-out.
        assertEquals("", mmkv.decodeString("token", "x"))
        assertEquals("", mmkv.decodeString("user_id", "x"))
        assertEquals("", mmkv.decodeString("nickname", "x"))
        assertFalse(mmkv.decodeBool("is_Login", true))
    }

    /** Settings' sign-out leaves the chat, clears the session, stops push and shows login. */
    @Test
    fun signOutReturnsToLogin() {
        val main = app.login("13800000003")
        // Lets the main screen's startup requests and chat login settle before navigating away.
        app.run(500)
        main.findViewById<View>(R.id.tv_settings).performClick()
        app.runUntil(SettingsActivity::class.java).findViewById<View>(R.id.tv_logout).performClick()
        app.runUntil(LoginActivity::class.java)
        assertSignedOut(main)
        // Leaving the chat must leave the IM manager with no logged-in user.
        assertEquals(null, V2TIMManager.getInstance().loginUser)
        assertTrue(JPushInterface.isPushStopped(main))
    }

    /** Signed in elsewhere: the offline dialog; "重新登录" clears the session and shows login. */
    @Test
    fun forcedOfflineOffersLoginAgain() {
        val main = app.login("13800000003")
        app.run(500)
        // A second login with this user's id, made directly on the IM manager, is the event the
        // app must answer with its offline dialog.
        V2TIMManager.getInstance().login("10003", "usersig-10003", object : V2TIMCallback {
            override fun onSuccess() {}
            override fun onError(code: Int, desc: String?) {}
        })
        // The deadline is wall-clock time because the dialog depends on the IM service's
        // asynchronous callbacks. If none shows within 20 seconds, the assertion below fails.
        val end = System.currentTimeMillis() + 20000
        while (ShadowDialog.getLatestDialog()?.isShowing != true && System.currentTimeMillis() < end) app.run(200)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // tv_confirm is the dialog's re-login button, which must clear the session and lead to
        // login.
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        app.run(300)
        app.runUntil(LoginActivity::class.java)
        assertSignedOut(main)
    }

    /** A request the server refuses with 40110 on the main screen raises "relogin": to login. */
    @Test
    fun serverReloginCodeGoesToLogin() {
        val main = app.login("13800000003")
        app.run(500)
        // With the stored token replaced, the backend refuses the next authenticated request with
        // 40110. Posting refresh_unread makes the main screen send such a request.
        mmkv.encode("token", "expired")
        LiveEventBus.get<String>("refresh_unread").post("")
        val login = app.runUntil(LoginActivity::class.java)
        assertSignedOut(main)
        assertTrue(app.lastToast().toString(), app.lastToast().contains("登录已失效，请重新登录"))
        // After a forced sign-out, the login screen keeps the signed-out user's phone number
        // filled in.
        assertEquals("13800000003", login.findViewById<EditText>(R.id.et_mobile).text.toString())
    }
}
