package com.quasario.beilei.http

import android.app.Application
import android.os.Looper
import io.reactivex.rxjava3.core.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RxSchedulerTest {
    @Test
    fun obsIoMainWorksOffTheMainThreadAndDeliversOnIt() {
        var workThread: Thread? = null
        val seen = ArrayList<String>()
        var deliveredOnMain = false
        Observable.fromCallable { workThread = Thread.currentThread(); "ok" }
            .compose(RxScheduler.Obs_io_main())
            .subscribe { seen.add(it); deliveredOnMain = Looper.myLooper() == Looper.getMainLooper() }
        val deadline = System.currentTimeMillis() + 5000
        while (seen.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        }
        assertEquals(listOf("ok"), seen)
        assertTrue(deliveredOnMain)
        assertTrue(workThread != Looper.getMainLooper().thread)
    }
}
