/*
 * Robolectric tests drive the account screens through AppRunner: each test logs in with a phone
 * number the in-process backend knows, clicks views to move between activities, and then checks
 * shown texts, toasts, the backend's stored records or intents sent to other apps. The open helper
 * chains most steps: it clicks a view, waits for the expected activity and lets it load before the
 * test reads it. Backend state is changed or read directly through app.backend.records(), and
 * codes sent by SMS are read back with smsCode. PictureSelector is faked by reading the intent it
 * was started with and calling its static result listener.
 */
package com.quasario.beilei.view.mine

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.quasario.beilei.AppRunner
import com.quasario.beilei.R
import com.quasario.beilei.view.MainActivity
import com.quasario.beilei.view.WebActivity
import com.quasario.beilei.view.login.LoginActivity
import com.quasario.beilei.view.chat.GroupMemberActivity
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.mmkv.MMKV
import org.robolectric.shadows.ShadowDialog
import com.quasario.beilei.weight.wheel.WheelView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MineTest {
    /**
     * JUnit makes a new instance for every test, so each test gets its own runner and backend
     * state.
     */
    private val app = AppRunner()

    /**
     * Runs after every test, including failing ones, so the next test does not inherit a running
     * app.
     */
    @After
    fun stop() = app.stop()

    /**
     * Clicks the view in the from activity, runs until an activity of cls is reached and returns
     * it. The extra run(1000) lets what the new screen loads on start arrive before the caller
     * reads its views.
     */
    private fun <T : Activity> open(from: Activity, id: Int, cls: Class<T>): T {
        from.findViewById<View>(id).performClick()
        return app.runUntil(cls).also { app.run(1000) }
    }

    private fun texts(a: Activity) = AppRunner.texts(a.window.decorView)

    /** The intent the app started for another app (browser, dialer), taken before the runner sees it. */
    private fun outside(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /**
     * Taps the row at adapter position pos of the RecyclerView with id list.
     */
    private fun clickRow(a: Activity, list: Int, pos: Int) {
        val rv = a.findViewById<RecyclerView>(list)
        // The list is not laid out on its own in the test window. Laying it out as 1080 by 1920
        // creates holders for the rows that fit.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        // The holder is null for a position that was not laid out, and the !! then throws, so pos
        // must be among the first rows.
        rv.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
    }

    /** The contacts come from the backend; a tap opens the dialer on the number. */
    @Test
    fun serviceListsContactsAndDials() {
        val main = app.login("13800000003")
        val service = open(main, R.id.tv_service, ServiceActivity::class.java)
        assertTrue(texts(service).containsAll(listOf("客服小贝", "400-800-0001", "技术支持", "400-800-0002")))
        // Position 1 is the second contact. The dial intent below must carry that contact's
        // number.
        clickRow(service, R.id.rv_service, 1)
        val dial = outside()
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:400-800-0002", dial.data.toString())
    }

    /** A newer version at the backend shows in settings and opens the update page; "下载" opens its address. */
    @Test
    fun settingsFindsNewVersionAndOpensUpdatePage() {
        val main = app.login("13800000003")
        var settings = open(main, R.id.tv_settings, SettingsActivity::class.java)
        // Against the backend's initial version list, the screen reports it is up to date and
        // disables the version row.
        assertEquals("已是最新版本v2.0.1", settings.findViewById<TextView>(R.id.tv_version).text.toString())
        assertTrue(!settings.findViewById<View>(R.id.layout_version).isEnabled)
        // Closing settings makes the next open build a new screen that queries the versions again.
        settings.finish()
        val v = JsonObject()
        // versionCode holds two parts split by a comma. Only the part after the comma, "v2.1.0",
        // appears in the texts checked below.
        v.addProperty("type", "1"); v.addProperty("versionCode", "20,v2.1.0"); v.addProperty("versionType", "0")
        v.addProperty("updateLog", "1. 新的版本"); v.addProperty("downloadUrl", "https://download.example/beilei/v2.1.0.apk")
        // The record is added directly to the backend's store, so the next version query returns
        // it.
        app.backend.records().getAsJsonArray("versions").add(v)
        settings = open(main, R.id.tv_settings, SettingsActivity::class.java)
        assertEquals("发现新版本v2.1.0", settings.findViewById<TextView>(R.id.tv_version).text.toString())
        // With a newer version found, the row is enabled and a tap opens the update page.
        assertTrue(settings.findViewById<View>(R.id.layout_version).isEnabled)
        val update = open(settings, R.id.layout_version, AppUpdateActivity::class.java)
        assertEquals("发现新版本v2.1.0", update.findViewById<TextView>(R.id.tv_version).text.toString())
        assertEquals("1. 新的版本", update.findViewById<TextView>(R.id.tv_content).text.toString())
        update.findViewById<View>(R.id.tv_download).performClick()
        val browse = outside()
        assertEquals(Intent.ACTION_VIEW, browse.action)
        assertEquals("https://download.example/beilei/v2.1.0.apk", browse.data.toString())
    }

    /** The cache size is shown as it is cleared; the notification row opens the system settings. */
    @Test
    fun settingsClearsCacheAndOpensNotificationSettings() {
        // Glide is a singleton that outlives a test's app (and its cache folder): a new process starts a new one
        com.bumptech.glide.Glide.tearDown()
        val main = app.login("13800000003")
        val settings = open(main, R.id.tv_settings, SettingsActivity::class.java)
        // Glide's photo cache folder for this app.
        val cache = com.bumptech.glide.Glide.getPhotoCacheDir(settings)!!
        // A file of 2048 bytes makes the reported size known: 2048 bytes is shown as "2KB".
        java.io.File(cache, "cached.0").writeBytes(ByteArray(2048))
        settings.findViewById<View>(R.id.tv_clear_cache).performClick()
        app.run(300)
        assertEquals("已清除2KB缓存", app.lastToast().joinToString())
        // The file is deleted after the toast and not within run(300). The loop polls up to 50
        // times, running the app and sleeping 100 ms while the file still exists.
        for (i in 0 until 50) if (java.io.File(cache, "cached.0").exists()) { app.run(100); Thread.sleep(100) }
        assertTrue(!java.io.File(cache, "cached.0").exists())
        settings.findViewById<View>(R.id.layout_message).performClick()
        val set = outside()
        assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS, set.action)
        // The notification settings intent names this app's package.
        assertEquals(settings.packageName, set.getStringExtra(android.provider.Settings.EXTRA_APP_PACKAGE))
    }

    /** About, agreement and privacy show the backend's texts (types 3, 1, 2) in the web view. */
    @Test
    fun settingsPagesShowBackendTexts() {
        val main = app.login("13800000003")
        val settings = open(main, R.id.tv_settings, SettingsActivity::class.java)
        // Each pair is a row in settings and the heading its page must show.
        for ((id, words) in listOf(R.id.tv_about to "关于我们", R.id.tv_user_agreement to "用户协议", R.id.tv_privacy_agreement to "隐私政策")) {
            val web = open(settings, id, WebActivity::class.java)
            assertTrue(texts(web).contains(words))
            // The HTML is read from what the WebView last got through loadDataWithBaseURL. findWeb
            // returns null if the page holds no WebView, and the !! then fails the test.
            val page = shadowOf(findWeb(web.window.decorView)!!).lastLoadDataWithBaseURL
            assertTrue(page.data, page.data.contains("<h3>$words</h3>"))
            // Finishing the page makes settings current again for the next row's click.
            web.finish()
        }
    }

    /** Type 4 shows the content it is given. */
    @Test
    fun webPageShowsGivenContent() {
        app.login("13800000003")
        // The page is started directly with type 4 and the content, without going through
        // settings.
        val web = app.launch(WebActivity::class.java, Intent(RuntimeEnvironment.getApplication(), WebActivity::class.java)
            .putExtra("type", 4).putExtra("title", "通知").putExtra("content", "<p>明天早会</p>"))
        // With type 4, the content extra is loaded unchanged as the page data.
        assertEquals("<p>明天早会</p>", shadowOf(findWeb(web.window.decorView)!!).lastLoadDataWithBaseURL.data)
    }

    /**
     * Searches the view tree depth first and returns the first WebView found, or null.
     */
    private fun findWeb(v: View): WebView? {
        if (v is WebView) return v
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) findWeb(v.getChildAt(i))?.let { return it }
        return null
    }

    /**
     * Logs in as phone and goes through settings to the account security screen, waiting at each
     * step.
     */
    private fun security(phone: String): AccountSecurityActivity {
        val main = app.login(phone)
        val settings = open(main, R.id.tv_settings, SettingsActivity::class.java)
        return open(settings, R.id.tv_account_security, AccountSecurityActivity::class.java)
    }

    /**
     * Finishes activities until MainActivity is current, then logs out through settings and waits
     * for the login screen.
     */
    private fun signOut() {
        while (app.current !is MainActivity) app.current.finish()
        val settings = open(app.current, R.id.tv_settings, SettingsActivity::class.java)
        settings.findViewById<View>(R.id.tv_logout).performClick()
        app.runUntil(LoginActivity::class.java)
    }

    /** A new password entered twice with the code sent to the phone; the next login needs it. */
    @Test
    fun newPasswordIsNeededAtNextLogin() {
        val edit = open(security("13800000005"), R.id.tv_edit_pwd, EditPwdActivity::class.java)
        // The mobile field shows the logged-in user's phone.
        assertEquals("13800000005", edit.findViewById<TextView>(R.id.tv_mobile).text.toString())
        edit.findViewById<View>(R.id.tv_get_code).performClick()
        app.run(1000)
        edit.findViewById<EditText>(R.id.et_pwd1).setText("654321")
        edit.findViewById<EditText>(R.id.et_pwd2).setText("654321")
        // smsCode returns the code the backend stored for the phone when tv_get_code was tapped.
        edit.findViewById<EditText>(R.id.et_code).setText(app.backend.smsCode("13800000005"))
        edit.findViewById<View>(R.id.tv_complete).performClick()
        app.run(1500)
        // A successful change closes the edit screen.
        assertTrue(edit.isFinishing)
        signOut()
        val login = app.current
        login.findViewById<EditText>(R.id.et_mobile).setText("13800000005")
        // 123456 is the old password. The login must fail and leave LoginActivity current.
        login.findViewById<EditText>(R.id.et_pwd).setText("123456")
        login.findViewById<View>(R.id.tv_login).performClick()
        app.run(1500)
        assertTrue(app.current is LoginActivity)
        // The same login screen is used again, now with the new password.
        login.findViewById<EditText>(R.id.et_pwd).setText("654321")
        login.findViewById<View>(R.id.tv_login).performClick()
        app.runUntil(MainActivity::class.java)
    }

    /** An empty or mismatched password, a missing code, a wrong code at the backend. */
    @Test
    fun passwordEntriesAreChecked() {
        val edit = open(security("13800000005"), R.id.tv_edit_pwd, EditPwdActivity::class.java)
        // Fills both password fields and the code, taps complete and returns the last toast's
        // text.
        fun submit(p1: String, p2: String, code: String): String {
            edit.findViewById<EditText>(R.id.et_pwd1).setText(p1)
            edit.findViewById<EditText>(R.id.et_pwd2).setText(p2)
            edit.findViewById<EditText>(R.id.et_code).setText(code)
            edit.findViewById<View>(R.id.tv_complete).performClick()
            app.run(1000)
            return app.lastToast().joinToString()
        }
        // The code is "1", so it is present, and the first two cases fail on the password rules
        // alone.
        assertEquals("请输入密码", submit("", "", "1"))
        assertEquals("两次密码不一致", submit("654321", "654322", "1"))
        assertEquals("请输入验证码", submit("654321", "654321", ""))
        // 000000 passes the screen's own checks, and the backend rejects it.
        assertEquals("验证码错误或已失效", submit("654321", "654321", "000000"))
        // None of the failed submits closes the screen.
        assertTrue(!edit.isFinishing)
    }

    /** A new mobile with the code sent to it; the next login uses it. */
    @Test
    fun newMobileIsTheNextLogin() {
        val edit = open(security("13800000005"), R.id.tv_edit_mobile, EditMobileActivity::class.java)
        // Seven digits are not accepted as a mobile, and no code is requested.
        edit.findViewById<EditText>(R.id.et_mobile).setText("1380000")
        edit.findViewById<View>(R.id.tv_get_code).performClick()
        app.run(300)
        assertEquals("请输入正确的手机号", app.lastToast().joinToString())
        edit.findViewById<EditText>(R.id.et_mobile).setText("13800000009")
        edit.findViewById<View>(R.id.tv_get_code).performClick()
        app.run(1000)
        // Submitting with a valid mobile but no code is refused with a toast.
        edit.findViewById<View>(R.id.tv_complete).performClick()
        app.run(300)
        assertEquals("请输入验证码", app.lastToast().joinToString())
        edit.findViewById<EditText>(R.id.et_code).setText(app.backend.smsCode("13800000009"))
        edit.findViewById<View>(R.id.tv_complete).performClick()
        app.run(1500)
        // After the change, MMKV holds the new mobile under "mobile".
        assertEquals("13800000009", MMKV.defaultMMKV()!!.decodeString("mobile", ""))
        signOut()
        val login = app.current
        login.findViewById<EditText>(R.id.et_mobile).setText("13800000009")
        // Only the mobile changed, so the old password still logs in.
        login.findViewById<EditText>(R.id.et_pwd).setText("123456")
        login.findViewById<View>(R.id.tv_login).performClick()
        app.runUntil(MainActivity::class.java)
    }

    /** The pictures a user picks in PictureSelector's screen, handed back as the library does. */
    private fun pick(vararg names: String) {
        // The last intent the app started must target a class in the picture library's package,
        // which shows its screen was opened.
        val started = outside()
        assertTrue(started.component!!.className, started.component!!.className.startsWith("com.luck.picture.lib."))
        // Each name becomes a temporary 20 by 20 PNG file.
        val files = names.map { n ->
            java.io.File.createTempFile(n, ".png").also { f ->
                f.outputStream().use { android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
            }
        }
        // The files are delivered through the library's static listener, with both path and
        // compressPath set to the file.
        PictureSelectionConfig.listener.onResult(files.map { LocalMedia().apply { compressPath = it.path; path = it.path } })
    }

    /**
     * Grants storage and camera permissions to the app before it opens the picture picker.
     */
    private fun grant() = shadowOf(RuntimeEnvironment.getApplication())
        .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)

    /**
     * The backend's record for the phone. first throws if no user has it.
     */
    private fun user(phone: String) = app.backend.records().getAsJsonArray("users").map { it.asJsonObject }.first { it["phone"].asString == phone }

    /**
     * Counts the findMe requests in the backend log, to tell when profile data is loaded again.
     */
    private fun findMes() = app.backend.log().count { it.startsWith("GET /api/app/user/findMe") }

    /** As a teacher, whose IM id has "P": the backend's user shown; a picked, cropped avatar uploaded and saved at the backend and in IM; the sex saved; the drawer reloads. */
    @Test
    fun profileSavesAvatarAndSex() {
        grant()
        val main = app.login("13900000001")
        val info = open(main, R.id.iv_user_info, UserInfoActivity::class.java)
        assertEquals("赵老师", info.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("女", info.findViewById<TextView>(R.id.tv_sex).text.toString())
        // Baseline for the reload check below.
        val before = findMes()
        info.findViewById<View>(R.id.layout_head).performClick()
        // The dialog opened by the avatar row offers the album, which starts the picker.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_album).performClick()
        pick("head")
        app.run(2000)
        // The saved avatar must be a PNG under the backend's base URL, which shows the picked file
        // was uploaded.
        val avatar = user("13900000001")["avatar"].asString
        assertTrue(avatar, avatar.startsWith(app.backend.baseUrl()) && avatar.endsWith(".png"))
        var face: String? = null
        // Reads the teacher's profile from IM under the id P20001 to check that the face URL
        // matches the saved avatar.
        V2TIMManager.getInstance().getUsersInfo(listOf("P20001"), object : V2TIMValueCallback<List<V2TIMUserFullInfo>> {
            override fun onSuccess(t: List<V2TIMUserFullInfo>) { face = t[0].faceUrl }
            override fun onError(code: Int, desc: String?) {}
        })
        app.run(300)
        assertEquals(avatar, face)
        // More than one extra findMe shows that the profile was loaded again after the save.
        assertTrue(findMes() > before + 1)
        info.findViewById<View>(R.id.layout_sex).performClick()
        val wheel = ShadowDialog.getLatestDialog()
        // Wheel item 0 is saved as sex "1" and shown as "男".
        wheel.findViewById<WheelView>(R.id.wheel).currentItem = 0
        wheel.findViewById<View>(R.id.tv_confirm).performClick()
        app.run(1500)
        assertEquals("1", user("13900000001")["sex"].asString)
        // Saving the sex leaves the stored avatar as it was.
        assertEquals(avatar, user("13900000001")["avatar"].asString)
        assertEquals("男", info.findViewById<TextView>(R.id.tv_sex).text.toString())
    }

    /** The team's texts edited and saved at the backend, the leader picked from the bank group's members, the members' list. */
    @Test
    fun teamEditsNameAndLeader() {
        val main = app.login("13800000002")
        // The bank id stored at login is the groupId of the logged-in user's team record.
        val bankId = MMKV.defaultMMKV()!!.decodeString("bankId", "")!!
        val team = open(main, R.id.tv_team, MyTeamActivity::class.java)
        assertEquals("人民路尖刀班", team.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("日日有进步", team.findViewById<TextView>(R.id.tv_slogan).text.toString())
        val edit = open(team, R.id.layout_slogan, EditInfoActivity::class.java)
        // An empty slogan is refused with a toast, and the screen stays open.
        edit.findViewById<EditText>(R.id.et_content).setText("")
        edit.findViewById<View>(R.id.tv_base_right).performClick()
        app.run(300)
        assertEquals("请输入", app.lastToast().joinToString())
        // The spaces are dropped: " 步步高 " is stored as "步步高".
        edit.findViewById<EditText>(R.id.et_content).setText(" 步步高 ")
        edit.findViewById<View>(R.id.tv_base_right).performClick()
        app.run(1500)
        assertTrue(edit.isFinishing)
        val row = app.backend.records().getAsJsonArray("teams").map { it.asJsonObject }.first { it["groupId"].asString == bankId }
        assertEquals("步步高", row["teamSlogan"].asString)
        // The edit screen's result is handed to the team screen by hand with request code 1, after
        // which it shows the new slogan.
        shadowOf(team).receiveResult(Intent(team, EditInfoActivity::class.java), 1, shadowOf(edit).resultIntent)
        assertEquals("步步高", team.findViewById<TextView>(R.id.tv_slogan).text.toString())
        val leader = open(team, R.id.layout_leader, TeamLeaderActivity::class.java)
        leader.findViewById<View>(R.id.tv_base_right).performClick()
        app.run(300)
        // Confirming with no member selected is refused.
        assertEquals("请选择成员", app.lastToast().joinToString())
        val names = texts(leader)
        assertTrue(names.toString(), names.contains("张伟"))
        val rv = leader.findViewById<RecyclerView>(R.id.rv_membr)
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        // Finds the position of the row showing 张伟 after laying the list out.
        val pos = (0 until rv.adapter!!.itemCount).first { AppRunner.texts(rv.findViewHolderForAdapterPosition(it)!!.itemView).contains("张伟") }
        clickRow(leader, R.id.rv_membr, pos)
        leader.findViewById<View>(R.id.tv_base_right).performClick()
        app.run(1500)
        // The chosen member's id, 10003, is saved as the team's userId.
        assertEquals("10003", app.backend.records().getAsJsonArray("teams").map { it.asJsonObject }.first { it["groupId"].asString == bankId }["userId"].asString)
        // The count row opens the group's member list.
        val members = open(team, R.id.tv_count, GroupMemberActivity::class.java)
        assertTrue(texts(members).containsAll(listOf("李娜", "张伟")))
    }

    /** The pictures uploaded, then the feedback stored with their URLs; empty fields are caught. */
    @Test
    fun feedbackWithPictures() {
        grant()
        val main = app.login("13800000003")
        val settings = open(main, R.id.tv_settings, SettingsActivity::class.java)
        val fb = open(settings, R.id.tv_feedback, FeedbackActivity::class.java)
        // With all fields empty, the contact is checked first; once it is filled, the description
        // is checked next.
        fb.findViewById<View>(R.id.tv_submit).performClick()
        app.run(300)
        assertEquals("请输入联系方式", app.lastToast().joinToString())
        fb.findViewById<EditText>(R.id.et_mobile).setText("13800000003")
        fb.findViewById<View>(R.id.tv_submit).performClick()
        app.run(300)
        assertEquals("请详细描述您遭遇的问题", app.lastToast().joinToString())
        val rv = fb.findViewById<RecyclerView>(R.id.rv_feedback_img)
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        // Position 0 holds the add button that opens the picker.
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_add).performClick()
        pick("pic_a", "pic_b")
        app.run(300)
        // Two pictures out of a limit of 9 are shown as "2/9".
        assertEquals("2/9", fb.findViewById<TextView>(R.id.tv_count).text.toString())
        fb.findViewById<EditText>(R.id.et_content).setText("播报发不出去")
        fb.findViewById<View>(R.id.tv_submit).performClick()
        // The pictures are uploaded before the feedback is stored, so more time is allowed.
        app.run(2500)
        assertTrue(fb.isFinishing)
        val f = app.backend.records().getAsJsonArray("feedbacks").last().asJsonObject
        assertEquals("播报发不出去", f["content"].asString)
        assertEquals("13800000003", f["contactInfo"].asString)
        // The picture URLs are stored as one comma-joined string: one URL for each of the two
        // pictures.
        val urls = f["img"].asString.split(",")
        assertEquals(2, urls.size)
        assertTrue(urls.all { it.startsWith(app.backend.baseUrl()) })
    }
}
