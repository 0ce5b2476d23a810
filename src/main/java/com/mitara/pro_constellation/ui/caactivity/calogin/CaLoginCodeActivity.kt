/*
 * Logs in with a phone number and an SMS code, and is open so another screen can reuse that flow.
 * The code button checks the phone, asks presenter.send for a code, and starts a countdown once
 * the send succeeds. The login button checks phone and code, then calls submit. By default submit
 * runs login and then enter. login saves the phone under "tab_account", which initView reads to
 * prefill the field next time. enter runs the IM login, stores the user, opens the next screen and
 * closes the login screens. A subclass can replace submit while still calling login and enter.
 */
package com.mitara.pro_constellation.ui.caactivity.calogin

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.login.CaLoginBean
import com.mitara.pro_constellation.cahelper.CaIMLoingHelper
import com.mitara.pro_constellation.capresenter.LoginsPre
import com.mitara.pro_constellation.cautils.CaLoginUtils
import com.mitara.pro_constellation.cautils.CodeTimerUtils
import com.mitara.pro_constellation.ui.caactivity.camain.CaMainActivity
import com.mitara.pro_constellation.ui.caactivity.casplash.CaSplashActivity
import com.mitara.pro_constellation.ui.caactivity.casplash.PlotSplashActivity
import com.pets.common.dialog.DialogMaker
import com.pets.common.utils.FastClickUtil
import com.pets.progect.base.BaseActivity
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

/**
 * 验证码登录: the code sent by u/sms/send logs in with login type 2, then the same IM login as the
 * password screen.
 */
open class CaLoginCodeActivity : BaseActivity<LoginsPre>() {

    override fun getLayoutId(): Int = R.layout.activity_ca_login_code

    override fun createPresenter() = LoginsPre()

    override fun setTitle() {
    }

    override fun initView() {
        // Prefills the last number that logged in successfully; the field stays blank if none has.
        findViewById<AppCompatEditText>(R.id.et_phone_number).setText(SPUtils.getInstance("tab_account").getString("account"))
    }

    override fun initData() {
    }

    /**
     * Returns the entered number, or null after showing a toast. It checks only that the text is
     * present and exactly 11 characters long, so a 10-character entry is rejected.
     */
    private fun phone(): String? {
        val phone = findViewById<AppCompatEditText>(R.id.et_phone_number).text.toString()
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort(getString(R.string.ca_input_phone_number))
            return null
        }
        if (phone.length != 11) {
            ToastUtils.showShort(getString(R.string.ca_input_correct_phone_number))
            return null
        }
        return phone
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_get_code).setOnClickListener {
            // A null result means phone() has already shown a toast, so the click simply ends.
            val phone = phone() ?: return@setOnClickListener
            presenter.send(phone, object : SimpleCallBack<Any>() {
                override fun onError(e: ApiException) {
                    ToastUtils.showShort(e.message)
                }

                override fun onSuccess(t: Any) {
                    // The countdown starts only after the server accepts the send, so a failed
                    // send leaves the button ready for another try.
                    CodeTimerUtils.bindPhoneTimer(findViewById(R.id.tv_get_code))
                }
            })
        }
        findViewById<TextView>(R.id.sb_login).setOnClickListener {
            // Taps that FastClickUtil counts as too quick are dropped before any check or request.
            if (FastClickUtil.isFastClick02()) return@setOnClickListener
            val phone = phone() ?: return@setOnClickListener
            val code = findViewById<AppCompatEditText>(R.id.et_code).text.toString()
            if (TextUtils.isEmpty(code)) {
                ToastUtils.showShort(getString(R.string.ca_input_correct_code))
                return@setOnClickListener
            }
            submit(phone, code)
        }
    }

    /**
     * Override point for subclasses. Here a successful code login goes straight into enter.
     */
    open fun submit(phone: String, code: String) {
        login(phone, code) { enter(it) }
    }

    /**
     * Builds a type-2 login model from the phone and code, with null in the third position, and
     * runs it under a progress dialog. next runs only when the result is non-null; a null result
     * ends the flow silently.
     */
    fun login(phone: String, code: String, next: (CaLoginBean) -> Unit) {
        presenter.login(CaLoginUtils.loginModel(phone, 2, null, code),
            object : ProgressDialogCallBack<CaLoginBean?>(mProgressDialog, true, true) {
                override fun onError(e: ApiException?) {
                    super.onError(e)
                    ToastUtils.showShort(e?.message)
                }

                override fun onSuccess(result: CaLoginBean?) {
                    // Saved before next runs, so the number is remembered even if the later steps
                    // fail.
                    SPUtils.getInstance("tab_account").put("account", phone)
                    result?.let(next)
                }
            })
    }

    /**
     * IM login, then the user is stored and the main screen or the guide opens, as after a
     * password login.
     */
    fun enter(result: CaLoginBean) {
        // Uses yunxinId and userId from the login result. The user is stored only once this IM
        // login succeeds.
        CaIMLoingHelper.getInstance().onImKitLogin(result.yunxinId, result.userId, object : CaIMLoingHelper.LoginCallBack {
            override fun loginStart() {
                DialogMaker.showProgressDialog(this@CaLoginCodeActivity, "加载中...")
            }

            override fun loginSuc() {
                DialogMaker.dismissProgressDialog()
                CaLoginUtils.saveUserInfo(result)
                // Called with pwdStatus before navigating away, so a caller that changed pwdStatus
                // beforehand has that value used.
                CaLoginUtils.filterPwd(result.pwdStatus)
                // constellation 1 opens the main screen; any other value opens the guide screens.
                if (result.constellation == 1) {
                    ActivityUtils.startActivity(CaMainActivity::class.java)
                } else {
                    ActivityUtils.startActivity(PlotSplashActivity::class.java)
                }
                // Finishing the login and splash screens, then this one, means Back from the next
                // screen does not return to them.
                ActivityUtils.finishActivity(CaLoginActivity::class.java)
                ActivityUtils.finishActivity(CaSplashActivity::class.java)
                finish()
            }

            override fun loginFailed() {
                // Only the dialog is closed, so the user stays here and can try again.
                DialogMaker.dismissProgressDialog()
            }
        })
    }

    override fun onRetryBtnClick() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown started by the code button once this screen is gone.
        CodeTimerUtils.dispose()
    }
}
