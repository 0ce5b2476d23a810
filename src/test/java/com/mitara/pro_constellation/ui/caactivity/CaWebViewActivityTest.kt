/*
 * Robolectric tests of CaWebViewActivity. They check that the title and url extras reach the title
 * bar and the web view's last loaded URL, and that the back arrow finishes the screen. They also
 * check that destroying the activity disposes what was registered with addDisposable.
 */
package com.mitara.pro_constellation.ui.caactivity

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cawidget.CaProgressWebView
import io.reactivex.disposables.Disposables
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CaWebViewActivityTest {

    /**
     * Both tests share this intent. The application context is used because it exists before any
     * activity is built.
     */
    private val intent = Intent(RuntimeEnvironment.getApplication(), CaWebViewActivity::class.java)
        .putExtra("title", "用户协议").putExtra("url", "http://127.0.0.1/agreement")

    // setTitle reads the extras after the content view exists and before initView and initData use them.
    @Test
    fun extrasReadInSetTitleReachInitViewAndInitData() {
        val activity = Robolectric.buildActivity(CaWebViewActivity::class.java, intent).setup().get()
        assertEquals("用户协议", activity.findViewById<TextView>(R.id.title_name)!!.text.toString())
        val webView = activity.findViewById<CaProgressWebView>(R.id.webView)!!
        assertEquals("http://127.0.0.1/agreement", shadowOf(webView).lastLoadedUrl)
        // title_left_view is the back arrow, and a click on it must finish the activity.
        activity.findViewById<ImageView>(R.id.title_left_view)!!.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun destroyDisposesWhatTheScreenKept() {
        val controller = Robolectric.buildActivity(CaWebViewActivity::class.java, intent).setup()
        // An empty Disposable is enough to observe disposal through isDisposed, without any real
        // work behind it.
        val timer = Disposables.empty()
        controller.get().addDisposable(timer)
        // The lifecycle is driven in Android's order: pause, then stop, then destroy.
        controller.pause().stop().destroy()
        assertTrue(timer.isDisposed)
    }
}
