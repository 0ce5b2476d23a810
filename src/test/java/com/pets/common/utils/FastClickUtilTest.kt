/*
 * Drives FastClickUtil on Robolectric's shadowed clock. It checks that isFastClick and
 * isFastClick02 flag a repeat inside their own windows and that the two expire separately. It also
 * checks that isCall passes only calls that are at least CALL_WINDOW apart.
 */
package com.pets.common.utils

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FastClickUtilTest {

    /**
     * Jumps the clock ten seconds ahead so that no click from an earlier test still falls inside a
     * window.
     */
    @Before
    fun pastEveryWindow() = ShadowSystemClock.advanceBy(Duration.ofSeconds(10))

    @Test
    fun aSecondClickInsideTheWindowIsIgnoredAndTheTimersAreApart() {
        assertFalse(FastClickUtil.isFastClick())
        assertFalse(FastClickUtil.isFastClick02())
        ShadowSystemClock.advanceBy(Duration.ofMillis(FastClickUtil.CLICK_WINDOW - 1))
        assertTrue(FastClickUtil.isFastClick())
        assertTrue(FastClickUtil.isFastClick02())
        ShadowSystemClock.advanceBy(Duration.ofMillis(1))
        // One millisecond later the first window has lapsed, even though the previous call was
        // flagged fast, so a flagged click did not restart it; isFastClick02 is still inside its
        // longer window.
        assertFalse(FastClickUtil.isFastClick())
        assertTrue(FastClickUtil.isFastClick02())
        ShadowSystemClock.advanceBy(Duration.ofMillis(FastClickUtil.CLICK_WINDOW_02 - FastClickUtil.CLICK_WINDOW))
        assertFalse(FastClickUtil.isFastClick02())
    }

    @Test
    fun isCallLetsOnlyTheFirstInvitationOfABurstThrough() {
        assertTrue(FastClickUtil.isCall())
        ShadowSystemClock.advanceBy(Duration.ofMillis(FastClickUtil.CALL_WINDOW - 1))
        assertFalse(FastClickUtil.isCall())
        ShadowSystemClock.advanceBy(Duration.ofMillis(1))
        assertTrue(FastClickUtil.isCall())
    }
}
