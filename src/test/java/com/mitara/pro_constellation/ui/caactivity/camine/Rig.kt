package com.mitara.pro_constellation.ui.caactivity.camine

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.DoubleUtils
import com.pets.common.utils.FastClickUtil
import com.mitara.pro_constellation.cabean.login.CaLoginBean
import com.mitara.pro_constellation.camodel.CaLoginModel
import com.mitara.pro_constellation.capresenter.LoginsPre
import com.mitara.pro_constellation.cautils.CaLoginUtils
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.OutputStream
import java.io.PrintStream
import java.time.Duration

/** Logging in as the login screen does, waiting on the main looper, and following started screens. */
object Rig {
    fun login(phone: String, pwd: String): CaLoginBean {
        val model = CaLoginModel()
        model.a = phone
        model.b = 1
        model.d = pwd
        var bean: CaLoginBean? = null
        LoginsPre().login(model, object : ProgressDialogCallBack<CaLoginBean>(null, false, false) {
            override fun onSuccess(t: CaLoginBean) { bean = t }
            override fun onError(e: ApiException) {}
        })
        until { bean != null }
        // Stores the user so later screens read this login. A failed login never gets here; it
        // times out in until.
        CaLoginUtils.saveUserInfo(bean)
        return bean!!
    }

    /** Waits for what the stand-ins answer, running the main looper meanwhile. */
    fun until(what: String = "condition", done: () -> Boolean) {
        // 15 seconds. After that, assertTrue fails with what.
        val end = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < end) {
            // Runs posted main-looper work, moving its clock 50 ms a round. The sleep lets network
            // threads answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        // Checked once more, so a condition met in the last round still passes.
        assertTrue(what, done())
    }

    /** The backend out of reach while block runs, as when the network drops: requests fail with "网络连接失败". */
    fun offline(block: () -> Unit) {
        val base = EasyHttp.getBaseUrl()
        // Nothing listens on port 1 of the loopback, so every request fails at once.
        EasyHttp.getInstance().setBaseUrl("http://127.0.0.1:1/")
        try {
            block()
        } finally {
            // Restored even if block throws, so later tests are not left offline.
            EasyHttp.getInstance().setBaseUrl(base)
        }
    }

    /** What a presenter's request answers. */
    fun <T> answer(request: (SimpleCallBack<T>) -> Unit): T {
        var got: T? = null
        request(object : SimpleCallBack<T>() {
            override fun onSuccess(t: T) { got = t }
            // An error fails the test at once instead of waiting out the timeout.
            override fun onError(e: ApiException) = throw AssertionError(e.message)
        })
        until("answer") { got != null }
        return got!!
    }

    /** utilcode's ToastUtils shows its own view with the text in android.R.id.message. */
    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()
        ?: ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    fun toastIs(text: String) = until { toast() == text }

    fun <T : Activity> next(cls: Class<T>): T = Robolectric.buildActivity(cls, started(cls)).setup().get()

    /** The latest started screen, once it is one of cls. */
    fun started(cls: Class<*>): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Peeks, so nothing is taken off the queue while waiting; the next line then takes it.
        until { app.peekNextStartedActivity()?.component?.className == cls.name }
        return app.nextStartedActivity
    }

    /** The code the backend stand-in prints on stdout when send() has it text the phone. */
    fun sms(phone: String, send: () -> Unit): String {
        val seen = ByteArrayOutputStream()
        val out = System.out
        // Tees stdout: everything still reaches the real out, and a copy is kept to search.
        System.setOut(PrintStream(object : OutputStream() {
            // Single bytes go through the array write, so both streams get them.
            override fun write(b: Int) = write(byteArrayOf(b.toByte()), 0, 1)
            override fun write(b: ByteArray, off: Int, len: Int) { seen.write(b, off, len); out.write(b, off, len) }
        }, true))
        // Six digits. The wait needs any match, and find below returns the first.
        val code = Regex("SMS code for $phone is (\\d{6})")
        try {
            send()
            until { code.containsMatchIn(seen.toString()) }
        } finally {
            // Restores stdout even if send or the wait throws.
            System.setOut(out)
        }
        return code.find(seen.toString())!!.groupValues[1]
    }

    /** What the picker hands back for one chosen picture or video file. */
    fun picked(video: Boolean = false): MutableList<LocalMedia> {
        // Writes a few bytes so the file is not empty. Videos get the same content.
        val file = File.createTempFile("picked", if (video) ".mp4" else ".jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -39)) }
        return mutableListOf(LocalMedia().apply { path = file.path; mimeType = if (video) "video/mp4" else "image/jpeg" })
    }

    /** Taps a row of the menu dialog (DialogMenuOptionCa) last shown. */
    fun menu(row: Int) = tap(ShadowDialog.getLatestDialog().findViewById(row))

    /** A tap past the click windows of FastClickUtil and the picker, whose last clicks outlive a test while the clock starts again. */
    fun tap(v: View) {
        for (cls in listOf(FastClickUtil::class.java, DoubleUtils::class.java))
            // Both fields are static, hence the null receiver. A last click far in the past lets
            // the next tap through both guards.
            cls.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, -1_000_000_000_000L)
        // Also advances the shadow clock by 10 seconds for checks that read the system clock.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10))
        v.performClick()
    }

    fun clickItem(rv: RecyclerView, position: Int, child: Int = 0) {
        // An unattached RecyclerView has no row views. Measuring and laying out at 1080x1920
        // creates holders for the positions that fit.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        val item = rv.findViewHolderForAdapterPosition(position)!!.itemView
        // child 0 means the row itself; otherwise the view with that id inside the row.
        tap(if (child == 0) item else item.findViewById<View>(child))
    }
}
