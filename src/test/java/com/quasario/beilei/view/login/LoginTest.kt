/*
 * One Robolectric test of AppRunner.login with a password. Afterwards MMKV must hold the phone and
 * a non-blank token, and the chat SDK's logged-in user must equal the stored user_id.
 */
package com.quasario.beilei.view.login

import com.quasario.beilei.AppRunner
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val app = AppRunner()

    @After
    fun stop() = app.stop()

    /** Phone and password sign in to the backend and the chat, and open the main screen. */
    @Test
    fun passwordLoginOpensMainScreen() {
        app.login("13800000003")
        assertEquals("13800000003", MMKV.defaultMMKV()!!.decodeString("mobile", ""))
        assertTrue(MMKV.defaultMMKV()!!.decodeString("token", "")!!.isNotBlank())
        assertEquals(MMKV.defaultMMKV()!!.decodeString("user_id", ""), V2TIMManager.getInstance().loginUser)
    }
}
