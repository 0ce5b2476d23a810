/*
 * Decides where the app goes at launch. On first run it shows an agreement dialog. With a stored
 * login it waits 2000 ms, then opens CaMainActivity or PlotSplashActivity. Otherwise it shows the
 * login panel through jVerificationInit. One-key login runs getToken, which styles and opens the
 * JVerificationInterface auth page; the token it returns goes to login, which posts it through the
 * LoginsPre presenter, and then to onImLogin, which signs into IM before saving user data, routing
 * and finishing.
 */
package com.mitara.pro_constellation.ui.caactivity.casplash

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast

import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.JVerifyUIConfig
import cn.jiguang.verifysdk.api.VerifyListener

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.pets.common.dialog.DialogMaker
import com.pets.common.utils.FastClickUtil
import com.pets.progect.base.BaseActivity
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.ca_db.CaCallOrderIdCacheManager
import com.mitara.pro_constellation.cabean.login.CaLoginBean
import com.mitara.pro_constellation.cadialog.DialogAggrementCa
import com.mitara.pro_constellation.cahelper.CaIMLoingHelper
import com.mitara.pro_constellation.cahelper.CaPreferenceHelper
import com.mitara.pro_constellation.capresenter.LoginsPre
import com.mitara.pro_constellation.cautils.CaLoginUtils
import com.mitara.pro_constellation.ui.caactivity.calogin.CaLoginActivity
import com.mitara.pro_constellation.ui.caactivity.camain.CaMainActivity
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.activity_ca_splash.*

/**
 * 登录界面splash页面
 */
class CaSplashActivity : BaseActivity<LoginsPre>() {

    // The flag test is bitwise, so other flags on the intent do not matter; only the
    // brought-to-front bit leads to the early finish and the 0 return instead of a layout.
    override fun getLayoutId(): Int {
        //Activity被带到前台时直接finish，启动时Activity不能重复创建
        if ((intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish()
            return 0
        }
        return R.layout.activity_ca_splash
    }

    override fun createPresenter(): LoginsPre {
        return LoginsPre()
    }

    override fun initView() {

    }

    override fun useLoadSir(): Boolean {
        return false
    }

    override fun setTitle() {
    }

    // The first-run path and the not-logged-in path both end in jVerificationInit, while the
    // logged-in path never shows the login panel.
    override fun initData() {
        //删除过期的订单id缓存
        CaCallOrderIdCacheManager.deleteExpire()
        // The flag lives in its own SharedPreferences file named isFirst and defaults to true, so
        // a fresh install or cleared app data counts as a first run.
        val isFirst = SPUtils.getInstance("isFirst").getBoolean("isFirst", true)
        if (isFirst) { //是否是第一次运行
            // Only a click on yes clears the flag; a click on no finishes the activity and leaves
            // the flag true, so the dialog appears again on the next launch.
            DialogAggrementCa(this@CaSplashActivity, View.OnClickListener {
                if (it.id == R.id.yes) {
                    SPUtils.getInstance("isFirst").put("isFirst", false)
                    jVerificationInit()
                } else if (it.id == R.id.no) {
                    finish()
                }
            })
        } else {
            //登录过
            if (CaPreferenceHelper.isLogin()) {
                // The 2000 ms delay keeps the splash on screen, and the isDestroyed check stops
                // navigation from an activity the user already left during the wait.
                ThreadUtils.runOnUiThreadDelayed({
                    if (isDestroyed) return@runOnUiThreadDelayed
                    // Reads sp_login_plot from the default preferences; only 1 goes to the main
                    // screen, and any other value, including the missing-key default 0, goes to
                    // PlotSplashActivity.
                    if (SPUtils.getInstance()
                            .getInt("sp_login_plot", 0) == 1 //星座频道已经选择
                    ) {
                        ActivityUtils.startActivity(CaMainActivity::class.java)
                    } else {//还没有选择星座
                        ActivityUtils.startActivity(PlotSplashActivity::class.java)
                    }
                    finish()
                }, 2000)
            } else {
                jVerificationInit()
            }
        }
    }

    // One-key login repeats the SDK readiness checks at click time, so a failed check shows a
    // toast instead of requesting a token.
    override fun initListener() {
        //一键登录
        bt_one_login.setOnClickListener {
            if (FastClickUtil.isFastClick02()) {
                return@setOnClickListener
            }
            val initSuccess = JVerificationInterface.isInitSuccess()
            val checkVerifyEnable = JVerificationInterface.checkVerifyEnable(this)
            if (initSuccess && checkVerifyEnable) {
                getToken()
            } else {
                ToastUtils.showLong("请开启移动网络后重试")
            }
        }
        //其他方式登录
        bt_other_login.setOnClickListener {
            // Other-method login is ignored on fast repeat clicks and also whenever a login is
            // already stored.
            if (FastClickUtil.isFastClick02() || CaPreferenceHelper.isLogin()) {
                return@setOnClickListener
            }
            CaLoginActivity.startActivity()
        }

    }

    /**
     * 请求token
     */
    private fun getToken() {
        // The UI config is set before loginAuth so the auth page opens with it. Image paths are
        // given as resource names in strings, and setPrivacyState(true) starts the agreement box
        // checked.
        JVerificationInterface.setCustomUIWithConfig(
            JVerifyUIConfig.Builder()
                .setStatusBarColorWithNav(true)
                .setStatusBarDarkMode(true)
                .setNavColor(ColorUtils.getColor(R.color.ca_white))
                .setNavReturnImgPath("ca_ic_login_delete") //返回按钮图标
                .setNavTextColor(ColorUtils.getColor(R.color.ca_black_22))
                .setNavTextSize(17)
                .setNavText("登录")
                //logo
                .setLogoWidth(90)
                .setLogoHeight(90)
                .setLogoHidden(false)
                //手机号
                .setNumberColor(ColorUtils.getColor(R.color.ca_black_22))
                .setNumberSize(20)
                .setLogBtnTextColor(ColorUtils.getColor(R.color.ca_white))
                .setLogBtnWidth(280)
                .setLogBtnHeight(42)
                .setLogBtnTextSize(15)
                .setLogBtnImgPath("umcsdk_login_btn_bg")
                //协议
                .setCheckedImgPath("ca_icon_zhibo_yixuan")
                .setUncheckedImgPath("ca_icon_zhibo_weixuan")
                .setPrivacyCheckboxSize(15)
                .setPrivacyState(true)
                .enableHintToast(
                    true,
                    Toast.makeText(
                        applicationContext,
                        "请勾选协议",
                        Toast.LENGTH_SHORT
                    )
                )
                .setAppPrivacyColor(
                    ColorUtils.getColor(R.color.ca_gary_99),
                    ColorUtils.getColor(R.color.colorAccent)
                )
                .setPrivacyTextSize(10) //协议文字大小
                .setPrivacyWithBookTitleMark(true) //显示书名号
                .setSloganTextColor(ColorUtils.getColor(R.color.ca_gary_99))
                .setSloganTextSize(12)
                .build()
        )
        // The callback gets a code and two strings; only code 6000 with a non-empty second
        // argument continues, and that string is used as the login token. Every other code is only
        // logged, and the user stays on the splash screen.
        JVerificationInterface.loginAuth(this, true, object : VerifyListener {
            override fun onResult(i: Int, s: String?, s1: String?) {
                LogUtils.i("一键登录", "loginAuth [$i]   message=$s")
                if (i == 6000) {
                    if (!TextUtils.isEmpty(s)) {
                        login(s!!)
                    }
                }
            }
        })
    }

    // The token goes to CaLoginUtils.loginModel with the fixed arguments 4, null, null. The
    // presenter is force-unwrapped, so this relies on createPresenter having run. On error the
    // message is toasted, and the text is "null" when the exception or its message is null.
    private fun login(loginToken: String) {
        presenter!!.login(
            CaLoginUtils.loginModel(loginToken, 4, null, null),
            object : ProgressDialogCallBack<CaLoginBean?>(mProgressDialog, true, true) {
                override fun onError(e: ApiException?) {
                    super.onError(e)
                    ToastUtils.showShort(e?.message.toString())
                }

                override fun onSuccess(result: CaLoginBean?) {
                    onImLogin(result)
                }
            })
    }

    // A null result does nothing. After IM success, user info is saved and the password status
    // filtered before routing: constellation 1 opens the main screen, and any other value opens
    // PlotSplashActivity, the same split as the stored sp_login_plot check.
    private fun onImLogin(result: CaLoginBean?) {
        if (result != null) { //登录成功，初始化im，im登录成功后才算登录成功
            CaIMLoingHelper.getInstance()
                .onImKitLogin(result.yunxinId, result.userId, object : CaIMLoingHelper.LoginCallBack {
                    override fun loginSuc() {
                        //保存用户信息
                        CaLoginUtils.saveUserInfo(result)
                        //过滤密码
                        CaLoginUtils.filterPwd(result.pwdStatus)
                        if (result.constellation == 1) {
                            ActivityUtils.startActivity(CaMainActivity::class.java)
                        } else {
                            ActivityUtils.startActivity(PlotSplashActivity::class.java)
                        }
                        finish()
                    }

                    override fun loginFailed() {
                        DialogMaker.dismissProgressDialog()
                    }

                    // The dialog shown here can be cancelled, which aborts the IM login and closes
                    // it; loginFailed only closes it, leaving the user on the splash screen.
                    override fun loginStart() {
                        DialogMaker.showProgressDialog(
                            this@CaSplashActivity,
                            null,
                            "加载中...",
                            true
                        ) {
                            CaIMLoingHelper.getInstance().abort()
                            DialogMaker.dismissProgressDialog()
                        }
                    }
                })
        }
    }

    override fun onRetryBtnClick() {

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 初始化jvirification
     */
    private fun jVerificationInit() {
        // Makes layout_login visible on every call, then sets bt_one_login with the same two SDK
        // checks used at click time; GONE rather than INVISIBLE means the button takes no space
        // when one-key login is unavailable.
        layout_login.visibility = View.VISIBLE
        val initSuccess = JVerificationInterface.isInitSuccess()
        val checkVerifyEnable = JVerificationInterface.checkVerifyEnable(this)
        if (initSuccess && checkVerifyEnable) {
            bt_one_login.visibility = View.VISIBLE
        } else {
            bt_one_login.visibility = View.GONE
        }
    }

}
