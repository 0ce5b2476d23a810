package com.mitara.pro_constellation.ui.caactivity.camine

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitara.pro_constellation.cabean.login.CaLoginBean
import com.mitara.pro_constellation.camodel.CaLoginModel
import com.mitara.pro_constellation.capresenter.LoginsPre
import com.mitara.pro_constellation.cautils.CaLoginUtils
import com.pets.common.utils.FastClickUtil
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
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
        CaLoginUtils.saveUserInfo(bean)
        return bean!!
    }

    fun until(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertTrue(what())
    }

    /** utilcode's ToastUtils shows its own view with the text in android.R.id.message. */
    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()
        ?: ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    fun toastIs(text: String) = until { toast() == text }

    fun <T : Activity> next(cls: Class<T>): T {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** A tap past FastClickUtil's window: the clock starts again each test, its last click stays. */
    fun tap(v: View) {
        FastClickUtil::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, -FastClickUtil.CLICK_WINDOW)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10))
        v.performClick()
    }

    fun clickItem(rv: RecyclerView, position: Int, child: Int = 0) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        val item = rv.findViewHolderForAdapterPosition(position)!!.itemView
        tap(if (child == 0) item else item.findViewById<View>(child))
    }
}
