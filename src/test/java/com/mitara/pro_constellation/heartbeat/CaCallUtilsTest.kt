/*
 * Checks that CaCallUtils turns a call message naming an existing order into the call screen. One
 * account creates a video order, then a second account passes callNettyMsgProcess a message
 * carrying that order id. The test then waits for VideoCallActivity to start with the same order
 * attached as orderBean.
 */
package com.mitara.pro_constellation.heartbeat

import android.content.Intent
import android.os.Looper
import com.mitara.pro_constellation.StandIns
import com.mitara.pro_constellation.cabean.CallOrderBean
import com.mitara.pro_constellation.caenums.CaCallTypeEnum
import com.mitara.pro_constellation.capresenter.OrdersPre
import com.mitara.pro_constellation.ui.caactivity.camine.Rig
import com.mitara.pro_constellation.ui.caactivity.live.VideoCallActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CaCallUtilsTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun standIns() = StandIns.start()
    }

    /**
     * Polls for up to ten seconds of real time. Each pass drains the main looper, pops the next
     * started activity and returns it if it carries an orderBean extra. Started activities without
     * that extra are dropped. The 5 ms sleep happens only when nothing was started. On timeout it
     * returns null, which the caller's !! turns into a failure.
     */
    private fun callScreenOpened(): Intent? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val intent = app.nextStartedActivity
            if (intent?.getParcelableExtra<CallOrderBean>("orderBean") != null) return intent
            if (intent == null) Thread.sleep(5)
        }
        return null
    }

    @Test
    fun aNewInvitationIsValidatedAndOpensTheCallScreen() {
        Rig.login("13900000004", "password04")
        // The order is created while the first account is logged in, and only its id is kept.
        val orderId = Rig.answer<CallOrderBean> { OrdersPre().create(10001L, CaCallTypeEnum.VIDEO, it) }.orderId

        Rig.login("13800000001", "password01")
        // Runs as the second account, with the message naming the order just created.
        CaCallUtils.getInstance().callNettyMsgProcess("{\"a\":\"1\",\"b\":\"$orderId\"}")
        val opened = callScreenOpened()!!
        assertEquals(VideoCallActivity::class.java.name, opened.component!!.className)
        assertEquals(orderId, opened.getParcelableExtra<CallOrderBean>("orderBean")!!.orderId)
    }
}
