package com.mitara.pro_constellation.jobs

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.mitara.pro_constellation.R
import com.mitara.standin.backend.Backend
import com.mitara.pro_constellation.cadialog.DialogComm2Ca
import com.mitara.pro_constellation.ui.caactivity.CaReportActivity
import com.mitara.pro_constellation.ui.caactivity.camine.CaBlackListActivity
import com.mitara.pro_constellation.ui.caactivity.caprofile.UserInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** J12–J16 on a user's profile against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() { System.setProperty("ca.host", "127.0.0.1:" + Backend.start()) }   // no call socket: these jobs make no calls
    }

    private fun profile(userId: Long): UserInfoActivity =
        Robolectric.buildActivity(UserInfoActivity::class.java, Intent().putExtra("otherUserId", userId)).setup().get()

    private fun loaded(a: Activity) = until("profile") { a.findViewById<TextView>(R.id.tv_nickname).text.isNotEmpty() }

    private fun menu(a: Activity, item: Int) {
        a.findViewById<View>(R.id.title_right_view).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(item).performClick()
    }

    @Test
    fun j13FollowThenUnfollowAndJ15ARemark() {
        login("13900000002", "password02")
        val a = profile(10005).also { loaded(it) }
        val fans = a.findViewById<TextView>(R.id.tv_fansNum)
        val before = fans.text.toString().toInt()
        a.findViewById<View>(R.id.iv_follow).performClick()
        until("followed") { fans.text.toString().toInt() == before + 1 }

        menu(a, R.id.tv_menu3)
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.et_content).setText("小五")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_confirm).performClick()
        until("remark") { a.findViewById<TextView>(R.id.tv_nickname).text.toString() == "小五" }

        Thread.sleep(1100)   // the follow button lets one click a second through
        a.findViewById<View>(R.id.iv_follow).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_menu1).performClick()
        until("unfollowed") { fans.text.toString().toInt() == before }
    }

}
