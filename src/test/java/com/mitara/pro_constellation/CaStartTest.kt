/*
 * Checks that the app's launch intent opens CaSplashActivity under Robolectric and brings that
 * screen through setup. It then prints the visible texts of the screen and of any dialog that is
 * showing, and asserts the screen has not finished itself.
 */
package com.mitara.pro_constellation

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mitara.pro_constellation.cabase.CaBaseApplication
import com.mitara.pro_constellation.ui.caactivity.casplash.CaSplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/**
 * The README's start: the app from its launcher activity, against the stand-ins; prints what the
 * first screen holds.
 */
@RunWith(RobolectricTestRunner::class)
class CaStartTest {

    /**
     * StandIns.start runs once for the whole class, before the test methods.
     */
    companion object {
        @JvmStatic
        @BeforeClass
        fun standIns() = StandIns.start()
    }

    /**
     * Depth-first walk that skips the whole subtree of any view that is not VISIBLE and keeps only
     * non-blank TextView texts, in layout order, in the one list passed down.
     */
    private fun texts(view: View, out: MutableList<String>): List<String> {
        if (view.visibility == View.VISIBLE) {
            if (view is TextView && view.text.isNotBlank()) out.add(view.text.toString())
            if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
        }
        return out
    }

    @Test
    fun startsFromTheLauncherIntoTheSplashScreen() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is CaBaseApplication)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        assertEquals(CaSplashActivity::class.java, launcher)

        // setup drives the activity through create, start, resume and becoming visible, so
        // whatever the splash starts in those steps has run.
        val splash = Robolectric.buildActivity(launcher, launch).setup().get()
        println("screen: " + splash.javaClass.simpleName + " " + texts(splash.window.decorView, ArrayList()))
        val dialog = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog.isShowing) {
            println("dialog: " + texts(dialog.window!!.decorView, ArrayList()))
        }
        assertTrue(!splash.isFinishing)
    }
}
