/*
 * Handles both sign-up and password reset on one screen, told apart only by the "type" extra set
 * in startActivity. It keeps the phone and code checks from its parent and overrides submit. The
 * new submit checks the password, logs in with the SMS code, stores the user, and calls
 * update_password. Only after that succeeds does it go on through enter.
 */
package com.mitara.pro_constellation.ui.caactivity.calogin

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.capresenter.UserInfoPre
import com.mitara.pro_constellation.cautils.CaLoginUtils
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

/**
 * 1: 注册, 2: 忘记密码. Both prove the phone with an SMS code login, then set the password with
 * update_password and go on into the app.
 */
class CaRegisterActivity : CaLoginCodeActivity() {

    /**
     * A second presenter next to the base one, used only for update_password; its request is
     * cancelled in onDestroy.
     */
    private val userInfoPre = UserInfoPre()

    override fun getLayoutId(): Int = R.layout.activity_ca_register

    override fun setTitle() {
        // A missing "type" counts as 1, so the title defaults to 注册.
        findViewById<TextView>(R.id.tv_title).text = if (intent.getIntExtra("type", 1) == 1) "注册" else "忘记密码"
    }

    override fun submit(phone: String, code: String) {
        val pwd = findViewById<AppCompatEditText>(R.id.et_pwd).text.toString()
        // Accepts 8 to 16 characters inclusive: 7 is rejected, while 8 and 16 pass.
        if (pwd.length < 8 || pwd.length > 16) {
            ToastUtils.showShort(getString(R.string.ca_input_pwd_filter))
            return
        }
        login(phone, code) { bean ->
            // Stored first so the request carries the new session.
            CaLoginUtils.saveUserInfo(bean)
            // A null userId is sent as 0.
            userInfoPre.update_password(bean.userId ?: 0L, pwd, object : SimpleCallBack<Any?>() {
                override fun onError(e: ApiException?) {
                    ToastUtils.showShort(e?.message)
                }

                override fun onSuccess(t: Any?) {
                    // Set to 1 before enter, which passes pwdStatus to filterPwd.
                    bean.pwdStatus = 1
                    enter(bean)
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the extra presenter's request, which the base class's cleanup does not cover.
        userInfoPre.cancelRequest()
    }

    companion object {
        /**
         * Puts type in the Bundle that setTitle reads back through the intent.
         */
        fun startActivity(type: Int) {
            val bundle = Bundle()
            bundle.putInt("type", type)
            ActivityUtils.startActivity(bundle, CaRegisterActivity::class.java)
        }
    }
}
