package com.quasario.beilei

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quasario.beilei.http.HttpUtils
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
    }

    /** The activity on top: the last one started that is not finishing. */
    val current: Activity
        get() = controllers.map { it.get() }.last { !it.isFinishing }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T {
        val controller = Robolectric.buildActivity(cls, intent).setup()
        controllers.add(controller)
        return controller.get()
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
        check(cls.isInstance(current)) { "expected ${cls.simpleName}, on ${current.javaClass.simpleName}" }
        return cls.cast(current)!!
    }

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
