package com.quasario.beilei.view

import android.view.View
import com.quasario.beilei.AppRunner
import com.quasario.beilei.R
import com.quasario.beilei.view.home.InviteInActivity
import com.quasario.beilei.wxapi.WXEntryActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ShareTest {
    private val app = AppRunner()

    @After
    fun stop() = app.stop()

    /** J61: a WeChat share from the invite page comes back through the app's WXEntryActivity. */
    @Test
    fun wechatShareReturnsThroughEntryActivity() {
        val main = app.login("13800000002")
        main.findViewById<View>(R.id.tv_invite).performClick()
        val invite = app.runUntil(InviteInActivity::class.java)
        app.run(1000)
        invite.findViewById<View>(R.id.ibtn_base_right).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_wechat).performClick()
        val started = app.run(500)
        assertTrue(started.toString(), started.any { it is WXEntryActivity })
        assertTrue(app.current is InviteInActivity)
        assertEquals(listOf("分享成功"), app.lastToast())
    }
}
