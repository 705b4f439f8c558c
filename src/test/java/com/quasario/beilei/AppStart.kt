package com.quasario.beilei

import com.quasario.beilei.view.login.LauncherActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start (README): `mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false`.
 * Starts the backend stand-in, opens LauncherActivity and lets the app run its own course for
 * -Dstart.seconds (default 10), printing each screen it reaches and writing a PNG of it to
 * target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val app = AppRunner()
        var n = 0
        fun show(activity: android.app.Activity) {
            // Each screen runs 1500ms before capture so it can load its data. That time is on top
            // of the start.seconds loop.
            app.run(1500)
            val texts = AppRunner.texts(activity.window.decorView)
            println("== screen ${++n}: ${activity.javaClass.name}\n   ${texts.joinToString(" | ")}")
            AppRunner.screenshot(activity, File("target/screens/$n-${activity.javaClass.simpleName}.png"))
        }
        show(app.launch(LauncherActivity::class.java))
        // With the default of 10 the loop below makes 20 steps of 500ms.
        val seconds = System.getProperty("start.seconds", "10").toLong()
        var left = seconds * 1000
        while (left > 0) {
            // Only activities the app starts by itself during a step are shown, in the order they
            // started.
            app.run(500).forEach { show(it) }
            left -= 500
        }
        app.stop()
    }
}
