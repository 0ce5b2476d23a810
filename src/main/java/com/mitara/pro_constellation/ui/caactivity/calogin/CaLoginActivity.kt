/*
 * Provides a phone-and-password login screen. When the login button is tapped, the input is
 * checked locally and sent to the presenter. On success, an IM login runs through CaIMLoingHelper,
 * and the app then opens either the main screen or the plot splash screen, depending on the
 * returned constellation value. The fields account and pwd are filled inside the click handler
 * before the request is sent, and account is read again in the success callback. Text-change
 * subscriptions clear the matching error label as soon as the user edits a field.
 */
package com.mitara.pro_constellation.ui.caactivity.calogin

import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.pets.common.dialog.DialogMaker
import com.pets.common.utils.FastClickUtil
import com.pets.common.widget.super_view.SuperButton
import com.pets.progect.base.BaseActivity
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.login.CaLoginBean
import com.mitara.pro_constellation.caconfig.CaSPConfig
import com.mitara.pro_constellation.cahelper.CaIMLoingHelper
import com.mitara.pro_constellation.capresenter.LoginsPre
import com.mitara.pro_constellation.cautils.CaLoginUtils
import com.mitara.pro_constellation.ui.caactivity.camain.CaMainActivity
import com.mitara.pro_constellation.ui.caactivity.casplash.CaSplashActivity
import com.mitara.pro_constellation.ui.caactivity.casplash.PlotSplashActivity
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import java.util.concurrent.TimeUnit

class CaLoginActivity : BaseActivity<LoginsPre>() {
    companion object {
        fun startActivity() {
            ActivityUtils.startActivity(CaLoginActivity::class.java)
        }
    }

    /**
     * Assigned on each login tap before any check runs, then read in onSuccess to save it. Reading
     * it before the first tap would throw UninitializedPropertyAccessException.
     */
    lateinit var account: String
    /**
     * Assigned only after the phone number passes both of its checks.
     */
    lateinit var pwd: String
    override fun createPresenter(): LoginsPre {
        return LoginsPre()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ca_login
    }

    override fun initView() {
        // SpanUtils colours only the most recently appended segment, so only the ca_ca_login
        // string is shown in colorAccent. The greeting and the app name keep the default colour.
        SpanUtils.with(findViewById<TextView>(R.id.textView1))
            .append("欢迎").append(StringUtils.getString(R.string.ca_ca_login))
            .setForegroundColor(ColorUtils.getColor(R.color.colorAccent))
            .append(CaSPConfig.app_name())
            .create()
        CaLoginUtils.setAgreement(findViewById(R.id.tv_agreement))
        // Any exception while reading the "tab_account" preferences is swallowed, so the screen
        // still opens with an empty phone field.
        try {
            val string = SPUtils.getInstance("tab_account").getString("account")
            if (!TextUtils.isEmpty(string)) {
                findViewById<AppCompatEditText>(R.id.et_phone_number).setText(string)
            }
        } catch (e: Exception) {

        }
    }

    /**
     * This override is used only to set the soft-input mode. With pan mode the window shifts up so
     * the focused field stays visible.
     */
    override fun setTitle() {
        //设置软键盘的模式：SOFT_INPUT_ADJUST_PAN，弹出软键盘时平移窗口内容
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * 验证码登录
     */

    private object LoginCodeClick : View.OnClickListener {
        /**
         * Nothing is opened when FastClickUtil.isFastClick02() returns true.
         */
        override fun onClick(p0: View?) {
            if (FastClickUtil.isFastClick02()) return
            ActivityUtils.startActivity(CaLoginCodeActivity::class.java)
        }
    }

    /**
     * The login button takes the first click in each one-second window and ignores later clicks in
     * that window. Each Rx subscription is registered through addDisposable.
     */
    override fun initListener() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }
        //确认登录
        addDisposable(
            RxView.clicks(findViewById<SuperButton>(R.id.sb_login))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    // The text is not trimmed, so spaces count toward the 11-character length
                    // check.
                    account = findViewById<AppCompatEditText>(R.id.et_phone_number).text.toString()
                    if (TextUtils.isEmpty(account)) {
                        findViewById<TextView>(R.id.tv_phone_error).visibility =
                            View.VISIBLE
                        findViewById<TextView>(R.id.tv_phone_error).text =
                            getString(R.string.ca_input_phone_number)
                        // return@subscribe leaves only this lambda. The click stream stays
                        // subscribed, so the next tap validates again.
                        return@subscribe
                    }
                    // Only the length is checked, not whether the characters are digits. For
                    // example, a 10-character entry is rejected and an 11-letter entry passes.
                    if (account.length != 11) {
                        findViewById<TextView>(R.id.tv_phone_error).visibility =
                            View.VISIBLE
                        findViewById<TextView>(R.id.tv_phone_error).text =
                            getString(R.string.ca_input_correct_phone_number)
                        return@subscribe
                    }
                    pwd = findViewById<AppCompatEditText>(R.id.et_pwd).text.toString()
                    // Password bounds are inclusive. A 7-character password shows
                    // ca_input_pwd_filter, while 8 and 16 characters are sent. An empty field gets
                    // its own message first.
                    if (TextUtils.isEmpty(pwd)) {
                        findViewById<TextView>(R.id.tv_pwd_error).visibility =
                            View.VISIBLE
                        findViewById<TextView>(R.id.tv_pwd_error).text =
                            getString(R.string.ca_input_login_pwd)
                        return@subscribe
                    } else if (pwd.length < 8 || pwd.length > 16) {
                        findViewById<TextView>(R.id.tv_pwd_error).visibility =
                            View.VISIBLE
                        findViewById<TextView>(R.id.tv_pwd_error).text =
                            getString(R.string.ca_input_pwd_filter)
                        return@subscribe
                    } else {
                        //调用登录接口
                        presenter.login(
                            CaLoginUtils.loginModel(account, 1, pwd, null),
                            object :
                                ProgressDialogCallBack<CaLoginBean?>(mProgressDialog, true, true) {
                                override fun onError(e: ApiException?) {
                                    super.onError(e)
                                    // Server codes 20002 through 20005 put the server message
                                    // under the phone field, and 20006 puts it under the password
                                    // field. Any other code is shown as a short toast.
                                    if (e?.code == 20002 || e?.code == 20003 || e?.code == 20004 || e?.code == 20005) {
                                        findViewById<TextView>(R.id.tv_phone_error).visibility =
                                            View.VISIBLE
                                        findViewById<TextView>(R.id.tv_phone_error).text =
                                            e.message.toString()
                                    } else if (e?.code == 20006) {
                                        findViewById<TextView>(R.id.tv_pwd_error).visibility =
                                            View.VISIBLE
                                        findViewById<TextView>(R.id.tv_pwd_error).text =
                                            e.message.toString()
                                    } else {
                                        ToastUtils.showShort(e?.message.toString())
                                    }
                                }

                                override fun onSuccess(result: CaLoginBean?) {
                                    // The account is saved after the server login succeeds but
                                    // before the IM login. The phone field is therefore prefilled
                                    // next time even if the IM step fails.
                                    SPUtils.getInstance("tab_account").put("account", account)
                                    // The result is passed on unchanged, and a null result is
                                    // dealt with inside onImKitLogin.
                                    onImKitLogin(result)
                                }

                            }

                        )
                    }


                }
        )
        //验证码登录
        findViewById<TextView>(R.id.tv_login_code).setOnClickListener(LoginCodeClick)
        //忘记密码
        findViewById<TextView>(R.id.tv_forget_pwd).setOnClickListener(ForgetPwdClick)
        //注册
        findViewById<TextView>(R.id.tv_register).setOnClickListener(RegisterClick)
        //输入监听
        addDisposable(
            RxTextView.textChanges(findViewById<AppCompatEditText>(R.id.et_phone_number))
                .subscribe {
                    //隐藏掉错误提示框
                    findViewById<TextView>(R.id.tv_phone_error).visibility = View.GONE
                }
        )
        //输入监听
        addDisposable(
            RxTextView.textChanges(findViewById<AppCompatEditText>(R.id.et_pwd))
                .subscribe {
                    //隐藏掉错误提示框
                    findViewById<TextView>(R.id.tv_pwd_error).visibility = View.GONE
                }
        )
    }

    override fun initData() {
    }

    override fun onRetryBtnClick() {

    }

    override fun useLoadSir(): Boolean {
        return false
    }

    /**
     * Opens CaRegisterActivity with 2, which the inline note maps to the forgot-password mode.
     */
    private object ForgetPwdClick : View.OnClickListener {
        override fun onClick(p0: View?) {
            if (FastClickUtil.isFastClick02()) return
            //1:注册  2忘记密码
            CaRegisterActivity.startActivity(2)
        }
    }

    /**
     * Opens CaRegisterActivity with 1, which the inline note maps to registration.
     */
    private object RegisterClick : View.OnClickListener {
        override fun onClick(p0: View?) {
            if (FastClickUtil.isFastClick02()) return
            //1:注册  2忘记密码
            CaRegisterActivity.startActivity(1)
        }
    }

    /**
     * imkit登录
     */

    fun onImKitLogin(result: CaLoginBean?) {
        // When result is null, nothing further happens and the user stays on this screen.
        result?.let {
            CaIMLoingHelper.getInstance().onImKitLogin(
                it.yunxinId,
                it.userId,
                object : CaIMLoingHelper.LoginCallBack {
                    override fun loginStart() {
                        // The progress dialog is shown with LoginCancelListener attached, so the
                        // user can cancel it to abort the IM login.
                        DialogMaker.showProgressDialog(
                            this@CaLoginActivity,
                            null,
                            "加载中...",
                            true,
                            LoginCancelListener
                        )
                    }

                    override fun loginSuc() {
                        DialogMaker.dismissProgressDialog()
                        // User info is saved before routing, so the next activity starts with it
                        // already stored.
                        CaLoginUtils.saveUserInfo(it)
                        CaLoginUtils.filterPwd(it.pwdStatus)
                        // A constellation value of exactly 1 opens CaMainActivity. Any other
                        // value, such as 0, opens PlotSplashActivity.
                        when (it.constellation) {
                            1 -> {
                                ActivityUtils.startActivity(CaMainActivity::class.java)
                            }
                            else -> {
                                ActivityUtils.startActivity(PlotSplashActivity::class.java)
                            }
                        }
                        // The code-login and splash activities are finished along with this one,
                        // so pressing back from the new screen does not return to any of them.
                        ActivityUtils.finishActivity(CaLoginCodeActivity::class.java)
                        ActivityUtils.finishActivity(CaSplashActivity::class.java)
                        finish()
                    }

                    // A failed IM login only closes the dialog. The user stays here and can tap
                    // login again, which repeats the server request.
                    override fun loginFailed() {
                        DialogMaker.dismissProgressDialog()
                    }

                }

            )
        }
    }

    /**
     * The keyboard is hidden when the screen is destroyed, so it does not stay open over whichever
     * screen comes next.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 在页面结束的时候
        // 隐藏输入法键盘
        KeyboardUtils.hideSoftInput(this);

    }

    /**
     * Cancelling the dialog calls abort on the helper and then dismisses the dialog. No navigation
     * happens, so the user stays on this screen.
     */
    private object LoginCancelListener : DialogInterface.OnCancelListener {
        override fun onCancel(p0: DialogInterface?) {
            //取消登录
            CaIMLoingHelper.getInstance().abort()
            DialogMaker.dismissProgressDialog()
        }
    }
}
