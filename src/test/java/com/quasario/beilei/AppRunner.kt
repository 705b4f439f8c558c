package com.quasario.beilei

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.EditText
import com.quasario.beilei.http.HttpUtils
import com.quasario.beilei.utils.AppUtils
import com.quasario.beilei.view.MainActivity
import com.quasario.beilei.view.login.LauncherActivity
import com.quasario.beilei.view.login.LoginActivity
import com.tencent.imsdk.v2.IMCloud
import com.tencent.qcloud.tim.uikit.TUIKit
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.backend.BackendStandIn
import java.io.File
import java.time.Duration

/**
 * Runs the app as a user opens it: the backend stand-in on 127.0.0.1 with the API address setting
 * pointed at it, then the launcher, following every activity the app starts by itself.
 */
class AppRunner {
    val backend: BackendStandIn = BackendStandIn.start(0)
    private val controllers = ArrayList<ActivityController<out Activity>>()

    init {
        System.setProperty("beilei.api.url", backend.baseUrl())
        // the client is a singleton that outlives a test: a new one takes the new address
        HttpUtils.setInstance(null)
        // so are the loading dialog and the kit's listeners: a new process would start without them
        AppUtils.dialog = null
        TUIKit.unInit()
        // and the in-process IM service: it starts again from the data file, and the kit is set up
        // on it as MyApplication does
        IMCloud.reset()
        TUIKit.init(RuntimeEnvironment.getApplication(), 0, TUIKit.getConfigs())
    }

    /**
     * From the launcher, through the login screen (accepting the agreement), signs in with the
     * phone and password as a user types them, and runs until the main screen.
     */
    fun login(phone: String, password: String = "123456"): MainActivity {
        launch(LauncherActivity::class.java)
        val login = runUntil(LoginActivity::class.java)
        run(300)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.tv_ok)?.performClick()
        login.findViewById<EditText>(R.id.et_mobile).setText(phone)
        login.findViewById<EditText>(R.id.et_pwd).setText(password)
        login.findViewById<View>(R.id.tv_login).performClick()
        return runUntil(MainActivity::class.java)
    }

    /** The activity on top: the last one started that is not finishing. */
    val current: Activity
        get() = controllers.map { it.get() }.last { !it.isFinishing }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T {
        val controller = Robolectric.buildActivity(cls, intent).setup()
        controllers.add(controller)
        return controller.get()
    }

    /** Recreates the activity as a rotation does, saving and restoring its state; returns the new one. */
    fun <T : Activity> recreate(activity: T): T {
        val controller = controllers.first { it.get() === activity }.recreate()
        return activity.javaClass.cast(controller.get())!!
    }

    /**
     * Lets the app run for the given time (its main looper, and real time for the network), starting
     * each activity it asks for. Returns the activities started on the way.
     */
    fun run(millis: Long): List<Activity> {
        val started = ArrayList<Activity>()
        var left = millis
        while (left > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
            left -= 50
            while (true) {
                val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: break
                val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
                started.add(launch(cls, next))
            }
        }
        return started
    }

    /** Runs until an activity of the class is on top, or fails after the time given. */
    fun <T : Activity> runUntil(cls: Class<T>, millis: Long = 10000): T {
        var left = millis
        while (!cls.isInstance(current) && left > 0) {
            run(200)
            left -= 200
        }
        check(cls.isInstance(current)) {
            "expected ${cls.simpleName}, on ${current.javaClass.simpleName}; last toast: ${lastToast()}; " +
                "backend: ${backend.log().takeLast(5)}; errors logged: " +
                ShadowLog.getLogs().filter { it.type >= android.util.Log.WARN }.takeLast(5).map { "${it.tag}: ${it.msg}" }
        }
        return cls.cast(current)!!
    }

    /** The words of the last toast shown (the app's toasts put them in their own views). */
    fun lastToast(): List<String> = ShadowToast.getLatestToast()?.view?.let { texts(it) } ?: emptyList()

    fun stop() {
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        backend.stop()
    }

    companion object {
        /** The texts of the visible TextViews (buttons and fields too) under the view, in screen order. */
        fun texts(view: View): List<String> {
            if (view.visibility != View.VISIBLE) return emptyList()
            val own = if (view is TextView && view.text.isNotBlank()) listOf(view.text.toString()) else emptyList()
            if (view !is ViewGroup) return own
            return own + (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        }

        /** Draws the activity's window into a PNG file. */
        fun screenshot(activity: Activity, file: File) {
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            file.parentFile.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
