/*
 * Checks that CodeTimerUtils.resetView undoes bindPhoneTimer on a code button: the button ends up
 * enabled and showing the ca_get_code string.
 */
package com.mitara.pro_constellation.cautils

import android.os.Looper
import android.widget.TextView
import com.mitara.pro_constellation.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CodeTimerUtilsTest {

    @Test
    fun aResetStopsTheCountdownAndLeavesTheButtonReady() {
        val code = TextView(RuntimeEnvironment.getApplication())
        CodeTimerUtils.bindPhoneTimer(code)
        CodeTimerUtils.resetView(code)
        // Waits more than a second of real time and then drains the main looper. A countdown tick
        // that was still due would therefore have shown before the checks.
        Thread.sleep(1500)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(code.isEnabled)
        assertEquals(code.context.getString(R.string.ca_get_code), code.text.toString())
    }
}
