/*
 * Checks the countdowns in CaCallTimerUtils on a virtual clock. Computation work is routed to a
 * TestScheduler, and io and main-thread work run inline. As a result, every tick is delivered to
 * the callback during advanceTimeBy, in order, with no real waiting.
 */
package com.mitara.pro_constellation.cautils

import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CaCallTimerUtilsTest {
    /**
     * Interval ticks scheduled on this clock fire only when the test advances it.
     */
    private val clock = TestScheduler()

    @Before
    fun schedulers() {
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        // Trampoline runs io and main-thread work on the calling thread, so seen is filled before
        // advanceTimeBy returns.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun reset() {
        // The plugin handlers are global, so they are cleared after each test.
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    @Test
    fun countdownRunsFromCountToZeroOncePerSecond() {
        val seen = mutableListOf<Int>()
        CaCallTimerUtils().startCallCountdown30(3) { seen.add(it) }
        clock.advanceTimeBy(10, TimeUnit.SECONDS)
        // The list holds four values rather than ten, so the countdown stops once it reaches zero.
        assertEquals(listOf(3, 2, 1, 0), seen)
    }

    @Test
    fun disposeStopsTheJoinCountdown() {
        val seen = mutableListOf<Int>()
        val timer = CaCallTimerUtils()
        timer.startIntervalJoin6(6) { seen.add(it) }
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        timer.dispose6()
        clock.advanceTimeBy(10, TimeUnit.SECONDS)
        // The 6 comes at time zero and the 5 after one second. dispose6 then stops the rest.
        assertEquals(listOf(6, 5), seen)
    }
}
