package com.mitara.pro_constellation.jobs

import android.os.Looper
import com.mitara.pro_constellation.cabean.login.CaLoginBean
import com.mitara.pro_constellation.camodel.CaLoginModel
import com.mitara.pro_constellation.capresenter.LoginsPre
import com.mitara.pro_constellation.cautils.CaLoginUtils
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Waits for what the stand-ins answer, running the main looper meanwhile. */
fun until(what: String, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }
    assertTrue(what, done())
}

/** Logs in by password and stores what the app stores after a login. */
fun login(phone: String, pwd: String) {
    val model = CaLoginModel()
    model.a = phone
    model.b = 1
    model.d = pwd
    var ok = false
    LoginsPre().login(model, object : ProgressDialogCallBack<CaLoginBean>(null, false, false) {
        override fun onError(e: ApiException) = throw AssertionError(e.message)
        override fun onSuccess(t: CaLoginBean) {
            CaLoginUtils.saveUserInfo(t)
            ok = true
        }
    })
    until("login $phone") { ok }
}
