/*
 * Drives the task tab through Robolectric with AppRunner: each test signs in with a phone number,
 * opens the task home, selects a ViewPager page, and clicks rows it finds by their text, letting
 * the run loop settle for a fixed time after each step. Assertions read both the screen and the
 * backend's stored records (userTargets, bankTargets, collects) and its request log, so each test
 * checks that an action reached the server or did not. The helpers depend on taskTab (or a direct
 * login) having set `main` and opened the tab first. `row` only sees rows that are currently laid
 * out, so a collapsed or reloaded list must be expanded again before it is searched.
 */
package com.quasario.beilei.view.task

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.quasario.beilei.AppRunner
import com.quasario.beilei.R
import com.quasario.beilei.dialog.ProductTargetObtainDialog
import com.quasario.beilei.dialog.TargetObtainSaveDialog
import com.quasario.beilei.dialog.TextWheelBottomDialog
import com.quasario.beilei.dialog.time.DatetimeTabBottomDialog
import com.quasario.beilei.view.MainActivity
import com.quasario.beilei.view.broadcast.BroadcastBatchActivity
import com.quasario.beilei.view.statistics.StatisticsHomeFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.quasario.beilei.weight.wheel.WheelView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class TaskTest {
    /**
     * JUnit builds a new test instance for every test method, so each test gets its own AppRunner.
     */
    private val app = AppRunner()

    /**
     * Runs after every test, including failed ones, so one test's app does not leak into the next.
     */
    @After
    fun stop() = app.stop()

    /**
     * Set on sign-in; after app.recreate this still points at the old activity, so the returned
     * activity must be used instead.
     */
    private lateinit var main: MainActivity

    /** Signs in and opens the task tab on the page given (its tab title clicked). */
    private fun taskTab(phone: String, page: Int = 0): TaskHomeFragment {
        main = app.login(phone)
        main.findViewById<View>(R.id.layout_task).performClick()
        app.run(1500)
        val home = main.supportFragmentManager.fragments.filterIsInstance<TaskHomeFragment>().first()
        // Sets the pager item directly rather than clicking a tab; page 0 holds
        // TargetObtainFragment and page 1 AssignTargetFragment, as the tests use them.
        home.requireView().findViewById<ViewPager>(R.id.viewpager).currentItem = page
        // Gives the newly selected page time to load its list before any rows are read.
        app.run(1500)
        return home
    }

    /**
     * first() throws if the page is not yet attached to the home's child fragment manager;
     * starCollectsAcrossPages reads the assign page while page 0 is selected.
     */
    private fun <T : Fragment> page(home: TaskHomeFragment, cls: Class<T>): T =
        home.childFragmentManager.fragments.filterIsInstance(cls).first()

    private fun list(f: Fragment, id: Int): RecyclerView = f.requireView().findViewById(id)

    /** The shown row of the list holding the text. */
    private fun row(rv: RecyclerView, text: String): View =
        (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { AppRunner.texts(it).contains(text) }
            ?: throw AssertionError("no row '$text' in ${(0 until rv.childCount).map { AppRunner.texts(rv.getChildAt(it)) }}")

    /**
     * Every click waits 1500 ms, so a slower request needs an extra app.run afterwards.
     */
    private fun click(v: View, id: Int) {
        v.findViewById<View>(id).performClick()
        app.run(1500)
    }

    /** The page's time picker set to this month (its third tab), and the page reloaded. */
    private fun pickThisMonth(f: Fragment) {
        click(f.requireView(), R.id.layout_time)
        // The date dialog is a child of the page fragment, not of the activity, so it is looked up
        // through the page's childFragmentManager.
        val dates = f.childFragmentManager.fragments.filterIsInstance<DatetimeTabBottomDialog>().first()
        dates.requireView().findViewById<View>(R.id.layout_tab3).performClick()
        dates.requireView().findViewById<View>(R.id.tv_ok).performClick()
        // The longer wait covers the page reloading its list for the new range.
        app.run(2000)
    }

    /**
     * The key column picks the table's owner (userId or bankId); first() throws when no record
     * matches the id and product.
     */
    private fun target(table: String, key: String, id: String, product: String): Double =
        app.backend.records().getAsJsonArray(table).map { it.asJsonObject }
            .first { it.get(key).asString == id && it.get("bankProductId").asString == product }.get("targetNum").asDouble

    /**
     * True if any collect record exists for the user and product, however many there are.
     */
    private fun collected(userId: String, product: String): Boolean =
        app.backend.records().getAsJsonArray("collects").map { it.asJsonObject }
            .any { it.get("userId").asString == userId && it.get("bankProductId").asString == product }

    /**
     * Compares by the resource id the star drawable was created from, which tests match against
     * the R.mipmap star icons.
     */
    private fun star(row: View): Int = shadowOf((row.findViewById<ImageView>(R.id.iv_collect)).drawable).createdFromResId

    /** A member's edited target is saved through the dialog shown on collapsing, and a reload shows it. */
    @Test
    fun claimTargetSavedOnCollapseAndReloaded() {
        val f = page(taskTab("13800000001"), TargetObtainFragment::class.java)
        val members = list(f, R.id.rv_task)
        assertTrue(AppRunner.texts(members).containsAll(listOf("王建国", "李娜", "张伟", "刘洋", "陈静")))
        // tv_handle toggles a member row; this first click expands it to show its per-product
        // targets.
        click(row(members, "张伟"), R.id.tv_handle)
        val products = row(members, "张伟").findViewById<RecyclerView>(R.id.rv_product_info)
        assertEquals("300", row(products, "个人存款").findViewById<EditText>(R.id.et_target).text.toString())
        row(products, "个人存款").findViewById<EditText>(R.id.et_target).setText("320")
        // Collapsing with an unsaved edit is what brings up TargetObtainSaveDialog.
        click(row(members, "张伟"), R.id.tv_handle)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is TargetObtainSaveDialog && dialog.isShowing)
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        app.run(1500)
        assertEquals(listOf("保存成功"), app.lastToast())
        assertEquals(320.0, target("userTargets", "userId", "10003", "p1"), 0.0)
        // The other member's target stays at 200, so the save sent only the edited member.
        assertEquals(200.0, target("userTargets", "userId", "10002", "p1"), 0.0)

        // autoRefresh starts the pull-to-refresh reload; the reload collapses the rows, hence the
        // new expand.
        f.requireView().findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
        app.run(3000)
        click(row(members, "张伟"), R.id.tv_handle)
        val reloaded = row(members, "张伟").findViewById<RecyclerView>(R.id.rv_product_info)
        assertEquals("320", row(reloaded, "个人存款").findViewById<EditText>(R.id.et_target).text.toString())
    }

    /** Rules: "cancel" drops the edits; the header's save sends only an expanded member's edits; a server refusal keeps them. */
    @Test
    fun claimCancelDropsEditsAndServerRefusalKeepsThem() {
        val home = taskTab("13800000001")
        val f = page(home, TargetObtainFragment::class.java)
        val members = list(f, R.id.rv_task)
        click(row(members, "陈静"), R.id.tv_handle)
        row(row(members, "陈静").findViewById(R.id.rv_product_info), "信用卡").findViewById<EditText>(R.id.et_target).setText("99")
        click(row(members, "陈静"), R.id.tv_handle)
        // Cancel in the collapse dialog discards the typed 99 without sending it.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_cancel).performClick()
        app.run(500)
        // nothing expanded: the header's save sends nothing
        click(home.requireView(), R.id.tv_right)
        // The trailing space matches that exact path, so calls to longer paths under it do not
        // count.
        assertFalse(app.backend.log().any { it.startsWith("POST /api/app/task ") })
        assertEquals(30.0, target("userTargets", "userId", "10005", "p2"), 0.0)
        click(row(members, "陈静"), R.id.tv_handle)
        val products = row(members, "陈静").findViewById<RecyclerView>(R.id.rv_product_info)
        assertEquals("30", row(products, "信用卡").findViewById<EditText>(R.id.et_target).text.toString())

        // a negative target is refused by the server with its message; the edit stays open
        row(products, "信用卡").findViewById<EditText>(R.id.et_target).setText("-5")
        // The negative value does reach the server; the refusal comes back as the toast below.
        click(home.requireView(), R.id.tv_right)
        assertEquals(listOf("目标不能小于0"), app.lastToast())
        assertEquals(30.0, target("userTargets", "userId", "10005", "p2"), 0.0)
        // After the refusal the typed value is still in the field and the row is still expanded.
        assertEquals("-5", row(row(members, "陈静").findViewById(R.id.rv_product_info), "信用卡")
            .findViewById<EditText>(R.id.et_target).text.toString())
    }

    /** Outlets' targets and completed numbers per product; nothing changed says so; a changed target is saved. */
    @Test
    fun assignTargetSaved() {
        val home = taskTab("13800000001", 1)
        val f = page(home, AssignTargetFragment::class.java)
        val products = list(f, R.id.rv_product)
        assertTrue(AppRunner.texts(products).containsAll(listOf("个人存款", "信用卡", "理财产品", "手机银行", "基金定投")))
        // With no edits the header's save only shows a toast.
        click(home.requireView(), R.id.tv_right)
        assertEquals(listOf("未改动数据"), app.lastToast())

        // layout_is_show expands a product to list its outlets, each with a target field and a
        // completed value.
        click(row(products, "个人存款"), R.id.layout_is_show)
        val outlets = row(products, "个人存款").findViewById<RecyclerView>(R.id.rv_product_info)
        assertEquals("500", row(outlets, "人民路").findViewById<EditText>(R.id.et_target).text.toString())
        assertEquals("20", row(outlets, "人民路").findViewById<TextView>(R.id.tv_value).text.toString())
        assertEquals("35", row(outlets, "解放路").findViewById<TextView>(R.id.tv_value).text.toString())
        row(outlets, "人民路").findViewById<EditText>(R.id.et_target).setText("550")
        click(home.requireView(), R.id.tv_right)
        assertEquals(listOf("保存成功"), app.lastToast())
        // The edited outlet's record (b1) now holds 550, while b2 keeps 400, so only the changed
        // target was written.
        assertEquals(550.0, target("bankTargets", "bankId", "b1", "p1"), 0.0)
        assertEquals(400.0, target("bankTargets", "bankId", "b2", "p1"), 0.0)
    }

    /** Filters: the first activity is chosen by default, products narrow the list, a date range reloads it. */
    @Test
    fun assignTargetFilters() {
        val home = taskTab("13800000001", 1)
        val f = page(home, AssignTargetFragment::class.java)
        val products = list(f, R.id.rv_product)
        // The range is switched first because the reload it triggers collapses the product rows.
        pickThisMonth(f)
        click(row(products, "个人存款"), R.id.layout_is_show)
        var outlets = row(products, "个人存款").findViewById<RecyclerView>(R.id.rv_product_info)
        // this month: today's 35, and the 60 of two days ago and the 25 of six days ago when in this month
        val day = LocalDate.now().dayOfMonth
        // A sale n days back counts only when n < dayOfMonth; on day 5 the 35 and 60 stay and the
        // 25 drops, giving "95".
        assertEquals(listOf(35 to 0, 60 to 2, 25 to 6).filter { it.second < day }.sumOf { it.first }.toString(),
            row(outlets, "解放路").findViewById<TextView>(R.id.tv_value).text.toString())

        click(f.requireView(), R.id.layout_type)
        val wheel = ShadowDialog.getLatestDialog() as TextWheelBottomDialog
        // Wheel index 1 selects the second activity type, and its label is checked next.
        wheel.findViewById<WheelView>(R.id.wheel).currentItem = 1
        wheel.findViewById<View>(R.id.tv_confirm).performClick()
        app.run(2000)
        assertEquals("开门红", f.requireView().findViewById<TextView>(R.id.tv_activity_type).text.toString())
        click(row(products, "个人存款"), R.id.layout_is_show)
        outlets = row(products, "个人存款").findViewById<RecyclerView>(R.id.rv_product_info)
        // within the activity (20 days back): 20 + 45.5 + 80 + 30
        assertEquals("175.5", row(outlets, "人民路").findViewById<TextView>(R.id.tv_value).text.toString())

        click(home.requireView(), R.id.tv_left)
        val picker = ShadowDialog.getLatestDialog() as ProductTargetObtainDialog
        // Waits for the picker's list to load before a row in it is clicked.
        app.run(1000)
        row(picker.rv_product, "信用卡").performClick()
        // a chosen product hidden by the search text stays chosen
        picker.findViewById<EditText>(R.id.et_search).setText("存款")
        picker.findViewById<View>(R.id.tv_confirm).performClick()
        app.run(2000)
        // Only the product ticked before filtering is left in the list, so the search text did not
        // clear the choice.
        assertEquals(listOf("信用卡"), (0 until products.childCount).map { products.getChildAt(it).findViewById<TextView>(R.id.tv_title).text.toString() })
    }

    /** From the statistics tab: each task's members with completed / target for the dates chosen. */
    @Test
    fun completionProgressFollowsDates() {
        main = app.login("13800000001")
        main.findViewById<View>(R.id.layout_statistics).performClick()
        app.run(1500)
        val stats = main.supportFragmentManager.fragments.filterIsInstance<StatisticsHomeFragment>().first()
        // The first entry of the statistics menu jumps to the task home rather than opening an
        // activity.
        stats.requireView().findViewById<RecyclerView>(R.id.rv_menu2).getChildAt(0).performClick()
        app.run(3000)
        val home = main.supportFragmentManager.fragments.filterIsInstance<TaskHomeFragment>().first()
        // It lands on page 2, the completion-progress page.
        assertEquals(2, home.requireView().findViewById<ViewPager>(R.id.viewpager).currentItem)
        val f = page(home, CompleteProgressFragment::class.java)
        val tasks = list(f, R.id.rv_product)
        click(row(tasks, "个人存款"), R.id.layout_is_show)
        var members = row(tasks, "个人存款").findViewById<RecyclerView>(R.id.rv_product_info)
        // drop(1) ignores the row's first text and checks name, role and completed/target.
        assertEquals(listOf("张伟", "客户经理", "20/300"), AppRunner.texts(row(members, "张伟")).drop(1))

        pickThisMonth(f)
        click(row(tasks, "个人存款"), R.id.layout_is_show)
        members = row(tasks, "个人存款").findViewById<RecyclerView>(R.id.rv_product_info)
        // this month: today's 20 and yesterday's 45.5 (when yesterday is in this month)
        val expected = if (LocalDate.now().dayOfMonth > 1) "65.5/300" else "20/300"
        assertEquals(expected, row(members, "张伟").findViewById<TextView>(R.id.tv_value).text.toString())

        // a rotation with the date dialog open: the dialog, now without a caller, closes
        fun all(fm: androidx.fragment.app.FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
        click(f.requireView(), R.id.layout_time)
        // The dialog is nested inside the home and page fragments, so the recursive walk is needed
        // to find it.
        assertTrue(all(main.supportFragmentManager).any { it is DatetimeTabBottomDialog })
        // recreate returns a new activity; `main` still refers to the destroyed one.
        val turned = app.recreate(main)
        app.run(1500)
        assertTrue(all(turned.supportFragmentManager).none { it is DatetimeTabBottomDialog })
    }

    /** The star collects and uncollects at the backend; the other task page and the batch broadcast's list follow. */
    @Test
    fun starCollectsAcrossPages() {
        val home = taskTab("13800000001")
        val claim = page(home, TargetObtainFragment::class.java)
        val assign = page(home, AssignTargetFragment::class.java)
        val members = list(claim, R.id.rv_task)
        click(row(members, "张伟"), R.id.tv_handle)
        var products = row(members, "张伟").findViewById<RecyclerView>(R.id.rv_product_info)
        // The credit-card star starts out as the plain icon.
        assertEquals(R.mipmap.icon_star_normal_small, star(row(products, "信用卡")))
        click(row(products, "信用卡"), R.id.iv_collect)
        assertEquals(listOf("收藏成功"), app.lastToast())
        // The collect is stored under 10001, the signed-in user, not under the member whose row
        // was clicked.
        assertTrue(collected("10001", "p2"))
        // Rows are found again because the list rebinds after the collect.
        products = row(members, "张伟").findViewById(R.id.rv_product_info)
        assertEquals(R.mipmap.icon_star_1_small, star(row(products, "信用卡")))
        // The assign page shows the same star without being reloaded.
        assertEquals(R.mipmap.icon_star_1_small, star(row(list(assign, R.id.rv_product), "信用卡")))

        // the batch broadcast (opened from a group chat's input) lists the collected products first
        val batch = app.launch(BroadcastBatchActivity::class.java)
        app.run(1500)
        // The batch list labels products together with their unit, so the collected one is matched
        // with its suffix.
        assertTrue(AppRunner.texts(batch.findViewById<RecyclerView>(R.id.rv_product)).containsAll(listOf("个人存款(万元)", "信用卡(张)")))
        // The batch screen is closed and allowed to finish before the task pages are used again.
        batch.finish()
        app.run(300)

        // Unstarring from the assign page removes the backend record and updates the claim page.
        click(row(list(assign, R.id.rv_product), "信用卡"), R.id.iv_collect)
        assertFalse(collected("10001", "p2"))
        products = row(members, "张伟").findViewById(R.id.rv_product_info)
        assertEquals(R.mipmap.icon_star_normal_small, star(row(products, "信用卡")))
    }

    /** Rule: a teacher's star does nothing. */
    @Test
    fun teacherStarDoesNothing() {
        // A different account on the assign page.
        val home = taskTab("13900000001", 1)
        val assign = page(home, AssignTargetFragment::class.java)
        click(row(list(assign, R.id.rv_product), "信用卡"), R.id.iv_collect)
        // No request under the product path was sent at all, not just a refused one.
        assertFalse(app.backend.log().any { it.contains("/api/app/user/product/") })
        assertFalse(collected("20001", "p2"))
    }
}
