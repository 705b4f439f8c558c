package com.quasario.beilei.view.login

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.quasario.beilei.AppRunner
import com.quasario.beilei.R
import com.quasario.beilei.view.MainActivity
import com.quasario.beilei.view.WebActivity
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    private val app = AppRunner()
    private val mmkv get() = MMKV.defaultMMKV()!!

    @After
    fun stop() = app.stop()

    /** A session as a login leaves it, for the user, with the given token and user sig. */
    private fun storeSession(userId: String, token: String, sig: String) {
        // These are the keys a login leaves behind. is_agreement is true so no agreement dialog
        // shows.
        mmkv.encode("is_Login", true)
        mmkv.encode("is_agreement", true)
        mmkv.encode("token", token)
        mmkv.encode("user_id", userId)
        mmkv.encode("user_sign", sig)
    }

    /** From the launcher to the login screen, with the agreement accepted. */
    private fun toLogin(): LoginActivity {
        app.launch(LauncherActivity::class.java)
        val login = app.runUntil(LoginActivity::class.java)
        app.run(300)
        // The dialog is accepted only if one is showing. Once the agreement is accepted there is
        // none, and the null-safe chain does nothing.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.tv_ok)?.performClick()
        return login
    }

    /** Runs the app until the condition holds (the network answers on real threads), for up to 20 s. */
    private fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!cond() && System.currentTimeMillis() < end) app.run(200)
    }

    /** Nobody signed in: the splash waits, then login asks for the agreement until it is accepted. */
    @Test
    fun splashGoesToLoginWhereTheAgreementIsAskedUntilAccepted() {
        app.launch(LauncherActivity::class.java)
        // After 1 s the launcher is still on top, so the splash lasts longer than that.
        app.run(1000)
        assertTrue(app.current is LauncherActivity)
        val first = app.runUntil(LoginActivity::class.java)
        app.run(300)
        val refused = ShadowDialog.getLatestDialog()
        assertTrue(refused.isShowing)
        refused.findViewById<View>(R.id.tv_cancel).performClick()
        // Refusing closes login and leaves is_agreement false.
        assertTrue(first.isFinishing)
        assertFalse(mmkv.decodeBool("is_agreement", false))

        app.launch(LauncherActivity::class.java)
        app.runUntil(LoginActivity::class.java)
        app.run(300)
        val asked = ShadowDialog.getLatestDialog()
        // The next start asks again with a new dialog.
        assertTrue(asked !== refused && asked.isShowing)
        asked.findViewById<View>(R.id.tv_ok).performClick()
        assertTrue(mmkv.decodeBool("is_agreement", false))

        app.launch(LauncherActivity::class.java)
        app.runUntil(LoginActivity::class.java)
        app.run(300)
        // After acceptance no new dialog is made, so the latest is still the accepted, hidden one.
        assertTrue(ShadowDialog.getLatestDialog() === asked && !asked.isShowing)
    }

    /** The two links open the backend's agreement texts. */
    @Test
    fun agreementLinksShowTheBackendTexts() {
        val login = toLogin()
        for ((id, words) in listOf(R.id.tv_user_agreement to "使用本应用即表示", R.id.tv_privacy_agreement to "我们仅收集")) {
            login.findViewById<View>(id).performClick()
            val web = app.runUntil(WebActivity::class.java)
            // The agreement texts arrive through loadDataWithBaseURL, not as a URL.
            waitFor { shadowOf(web.mAgentWeb.webCreator.webView).lastLoadDataWithBaseURL != null }
            val loaded = shadowOf(web.mAgentWeb.webCreator.webView).lastLoadDataWithBaseURL
            assertNotNull(loaded)
            assertTrue(loaded.data, loaded.data.contains(words))
            web.finish()
        }
    }

    /** A stored login fetches the user, signs in to the chat and opens the main screen. */
    @Test
    fun storedLoginOpensMainScreen() {
        // The token is issued by the backend, so it is accepted.
        storeSession("10003", app.backend.issueToken("10003"), "usersig-10003")
        app.launch(LauncherActivity::class.java)
        app.runUntil(MainActivity::class.java)
        assertTrue(app.backend.log().any { it.contains("findMe") })
        assertEquals("10003", V2TIMManager.getInstance().loginUser)
    }

    /** A stale token (server code 40110) clears the session and goes to login. */
    @Test
    fun staleTokenClearsSessionAndGoesToLogin() {
        // "stale" was never issued, so the backend refuses it.
        storeSession("10003", "stale", "usersig-10003")
        app.launch(LauncherActivity::class.java)
        app.runUntil(LoginActivity::class.java)
        // The defaults "x" and true differ from the expected values, so the keys must really be
        // written.
        assertEquals("", mmkv.decodeString("token", "x"))
        assertFalse(mmkv.decodeBool("is_Login", true))
        assertEquals(null, V2TIMManager.getInstance().loginUser)
    }

    /** An expired user sig says so and goes to login, and the next start will not retry. */
    @Test
    fun expiredUserSigGoesToLogin() {
        // An empty user sig takes the expired-login path.
        storeSession("10003", app.backend.issueToken("10003"), "")
        app.launch(LauncherActivity::class.java)
        app.runUntil(LoginActivity::class.java)
        app.run(300)
        assertTrue(app.lastToast().toString(), app.lastToast().contains("登录过期"))
        assertFalse(mmkv.decodeBool("is_Login", true))
    }

    /** The code the backend sent logs in; the button counts down meanwhile. */
    @Test
    fun smsCodeLoginOpensMainScreen() {
        val login = toLogin()
        login.findViewById<EditText>(R.id.et_mobile).setText("13800000005")
        login.findViewById<View>(R.id.tv_login_type).performClick()
        val getCode = login.findViewById<TextView>(R.id.tv_get_code)
        getCode.performClick()
        // The button is disabled on click, before the countdown text appears.
        assertFalse(getCode.isEnabled)
        waitFor { getCode.text.endsWith("秒后重新获取") }
        assertTrue(getCode.text.toString(), getCode.text.endsWith("秒后重新获取"))
        // The code comes from the backend, not a fixed value.
        val code = app.backend.smsCode("13800000005")
        assertNotNull(code)
        login.findViewById<EditText>(R.id.et_code).setText(code)
        login.findViewById<View>(R.id.tv_login).performClick()
        app.runUntil(MainActivity::class.java)
        assertEquals("10005", mmkv.decodeString("user_id", ""))
        assertEquals("4", mmkv.decodeString("roleId", ""))
        assertEquals("10005", V2TIMManager.getInstance().loginUser)
    }

    /** The fields' rules and the server's refusals show their message and stay. */
    @Test
    fun badInputAndRefusalsStayOnLogin() {
        val login = toLogin()
        val mobile = login.findViewById<EditText>(R.id.et_mobile)
        val pwd = login.findViewById<EditText>(R.id.et_pwd)
        val button = login.findViewById<View>(R.id.tv_login)
        fun attempt(): List<String> {
            button.performClick()
            app.run(300)
            // The button is disabled while the request runs, so its re-enabling marks the end of
            // an attempt.
            waitFor { button.isEnabled }
            return app.lastToast()
        }
        // Ten digits are rejected before any request.
        mobile.setText("1380000000")
        pwd.setText("123456")
        assertEquals(listOf("请输入正确的手机号码"), attempt())
        mobile.setText("13800000003")
        pwd.setText("")
        assertEquals(listOf("请输入密码"), attempt())
        pwd.setText("654321")
        assertEquals(listOf("账号或密码错误"), attempt())
        assertTrue(button.isEnabled)

        login.findViewById<View>(R.id.tv_login_type).performClick()
        // "000000" was never sent, so the backend refuses it.
        login.findViewById<EditText>(R.id.et_code).setText("000000")
        assertEquals(listOf("验证码错误或已失效"), attempt())
        assertTrue(app.current === login)
        assertEquals("", mmkv.decodeString("token", ""))
    }
}
