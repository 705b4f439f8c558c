/*
 * One Robolectric test reaches the report screen from a team member's page and checks that a
 * report is stored only once it has content. It drives the app with AppRunner and a waitFor poll.
 * It counts the backend's userReports records before and after, so drop(before) isolates what the
 * test added.
 */
package com.quasario.beilei.view.home

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quasario.beilei.AppRunner
import com.quasario.beilei.R
import com.quasario.beilei.view.mine.MyTeamActivity
import com.quasario.beilei.weight.wheel.WheelView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ReportTest {
    private val app = AppRunner()

    @After
    fun stop() = app.stop()

    private fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!cond() && System.currentTimeMillis() < end) app.run(200)
    }

    /**
     * Reads the records fresh on every call.
     */
    private fun reports() = app.backend.records().getAsJsonArray("userReports").map { it.asJsonObject }

    /** From a team member's page, a reason from the wheel and a text are stored by the backend. */
    @Test
    fun reportFromMemberPageIsStored() {
        val main = app.login("13800000002")
        main.findViewById<View>(R.id.tv_team).performClick()
        val team = app.runUntil(MyTeamActivity::class.java)
        val members = team.findViewById<RecyclerView>(R.id.rv_member)
        waitFor { (members.adapter?.itemCount ?: 0) > 0 }
        // Laying the list out 1080 wide and at most 4000 tall gives it a view holder for position
        // 0.
        members.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        members.layout(0, 0, 1080, members.measuredHeight)
        members.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val member = app.runUntil(MemberActivity::class.java)
        // The member page gets 500 ms to load before its title button is used.
        app.run(500)
        member.findViewById<View>(R.id.tv_base_right).performClick()
        val report = app.runUntil(ReportActivity::class.java)
        val before = reports().size

        // Submitting without content only shows a toast and stores nothing.
        report.findViewById<View>(R.id.tv_base_right).performClick()
        waitFor { app.lastToast() == listOf("请填写举报内容") }
        assertEquals(listOf("请填写举报内容"), app.lastToast())
        assertEquals(before, reports().size)

        report.findViewById<View>(R.id.tv_type).performClick()
        val wheel = ShadowDialog.getLatestDialog()
        // Wheel index 2, the third reason, must be stored as type "3".
        wheel.findViewById<WheelView>(R.id.wheel).currentItem = 2
        wheel.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("存在侵权行为", report.findViewById<TextView>(R.id.tv_type).text.toString())
        report.findViewById<EditText>(R.id.et_content).setText("冒用网点名义发广告")
        report.findViewById<View>(R.id.tv_base_right).performClick()
        // A stored report finishes the screen, so the poll waits for that.
        waitFor { report.isFinishing }
        assertTrue(report.isFinishing)
        val stored = reports().drop(before)
        assertEquals(1, stored.size)
        assertEquals("3", stored[0].get("type").asString)
        assertEquals("冒用网点名义发广告", stored[0].get("content").asString)
        // The report carries the signed-in user's id.
        assertEquals("10002", stored[0].get("userId").asString)
    }
}
