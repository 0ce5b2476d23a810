/*
 * Moves Robolectric's clock to check that saved order ids survive 23 hours and are dropped by
 * deleteExpire after 25, and that null is neither stored nor found.
 */
package com.mitara.pro_constellation.ca_db

import android.os.SystemClock
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/**
 * The ca_db package is instrumented, so the manager's code there runs under Robolectric's clock.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.mitara.pro_constellation.ca_db"])
class CaCallOrderIdCacheManagerTest {

    @Test
    fun savedOrderStaysADayThenTheSplashCleanupDropsIt() {
        SystemClock.setCurrentTimeMillis(1_700_000_000_000)
        CaCallOrderIdCacheManager.save("o1")
        CaCallOrderIdCacheManager.save(null)
        assertTrue(CaCallOrderIdCacheManager.hasOrder("o1"))
        assertFalse(CaCallOrderIdCacheManager.hasOrder("o2"))
        assertFalse(CaCallOrderIdCacheManager.hasOrder(null))

        // o2 is saved at hour 23, so at hour 25 it is two hours old and stays, while o1, now 25
        // hours old, is dropped.
        ShadowSystemClock.advanceBy(Duration.ofHours(23))
        CaCallOrderIdCacheManager.save("o2")
        CaCallOrderIdCacheManager.deleteExpire()
        assertTrue(CaCallOrderIdCacheManager.hasOrder("o1"))

        ShadowSystemClock.advanceBy(Duration.ofHours(2))
        CaCallOrderIdCacheManager.deleteExpire()
        assertFalse(CaCallOrderIdCacheManager.hasOrder("o1"))
        assertTrue(CaCallOrderIdCacheManager.hasOrder("o2"))
    }
}
