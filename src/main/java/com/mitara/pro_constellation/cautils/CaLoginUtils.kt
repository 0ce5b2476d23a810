/*
 * Manages the login session: it builds the login request model, writes login and profile results
 * into SPUtils storage, starts the Netty heartbeat connection once logged in, sets up the
 * agreement links on the login screen and tears everything down on logout. Profile data goes to
 * the default SPUtils file, while the password flag lives in its own sp_login_uppwd file.
 * filterPwd ends by calling joinAppLoginStartConnect, and set_up_status always ends in loginOut,
 * whether the server call succeeds or fails.
 */
package com.mitara.pro_constellation.cautils

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import cn.jiguang.verifysdk.api.JVerificationInterface

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.NotificationUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SpanUtils
import com.faceunity.nama.utils.ThreadHelper
import com.mitara.pro_constellation.CaGlideModule
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabase.CaBaseApplication
import com.mitara.pro_constellation.cabean.UserInfoBeanCa
import com.mitara.pro_constellation.cabean.login.CaLoginBean
import com.mitara.pro_constellation.caconfig.CaSPConfig
import com.mitara.pro_constellation.cahelper.CaIMLoingHelper
import com.mitara.pro_constellation.cahelper.CaPreferenceHelper
import com.mitara.pro_constellation.cahttp.CaBaseUrl
import com.mitara.pro_constellation.camodel.CaLoginModel
import com.mitara.pro_constellation.capresenter.UserInfoPre
import com.mitara.pro_constellation.chat_im.preference.CaNIMCache
import com.mitara.pro_constellation.heartbeat.CaNettyClient
import com.mitara.pro_constellation.ui.caactivity.CaWebViewActivity
import com.mitara.pro_constellation.ui.caactivity.casplash.CaSplashActivity
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

object CaLoginUtils {
    /**
     * Created lazily on first use, so the presenter is only built when a profile query or status
     * update actually runs.
     */
    private val userInfoPresenter by lazy { UserInfoPre() }

    /**
     * Combines the caller's arguments with the channel constant, the app version name, a device
     * string and the current province, city, longitude and latitude from CaLocationUtils; a null
     * pwd or smsCode leaves that field at its default.
     */
    fun loginModel(account: String, loginType: Int, pwd: String? = null, smsCode: String? = null): CaLoginModel {
        val loginModel = CaLoginModel()
        loginModel.a = account
        loginModel.b = loginType
        pwd?.apply { loginModel.d = pwd }
        smsCode?.apply { loginModel.c = smsCode }
        loginModel.e = CaSPConfig.CHANNEL
        loginModel.g = "1"
        loginModel.h = AppUtils.getAppVersionName()
        // Joins manufacturer, model and SDK name with underscores, so manufacturer X, model Y and
        // SDK 11 give "X_Y_11".
        loginModel.i = DeviceUtils.getManufacturer() + "_" + DeviceUtils.getModel() + "_" + DeviceUtils.getSDKVersionName()
        loginModel.j = CaLocationUtils.newInstance().province
        loginModel.k = CaLocationUtils.newInstance().city
        loginModel.l = CaLocationUtils.newInstance().lng.toString()
        loginModel.m = CaLocationUtils.newInstance().lat.toString()
        return loginModel
    }

    /**
     * Sets the sp_login_uppwd flag when pwdStatus is null or 2 and leaves it untouched for any
     * other value, then always posts the role-switch event and tries to connect.
     */
    fun filterPwd(pwdStatus: Int?) {
        pwdStatus?.apply {
            if (this == 2) {
                SPUtils.getInstance("sp_login_uppwd").put("sp_login_uppwd", true)
            }
        } ?: apply {
            SPUtils.getInstance("sp_login_uppwd").put("sp_login_uppwd", true)
        }
        BusUtils.post("user_role_switch")
        joinAppLoginStartConnect()
    }

    /**
     * Does nothing unless CaPreferenceHelper reports a login; the connect runs on the ThreadHelper
     * executor and is skipped when a connection already exists.
     */
    fun joinAppLoginStartConnect() {
        if (CaPreferenceHelper.isLogin()) {
            ThreadHelper.getInstance().execute {
                if (!CaNettyClient.newInstance().isConnected)
                    CaNettyClient.newInstance().connect()
            }
        }
    }

    fun loginOut() {
        // Skipped when the splash screen is already on top, so a repeated logout while the user is
        // already there does nothing.
        if (ActivityUtils.getTopActivity() !is CaSplashActivity) {
            NotificationUtils.cancelAll()
            // Pending UI tasks are dropped first, so the cache clear and IM logout posted just
            // after are not removed with them.
            ThreadHelper.getInstance().removeUiAllTasks()
            ThreadHelper.getInstance().runOnUiThread {
                CaGlideModule.clearMemoryCache(CaBaseApplication.getInstance())
                CaIMLoingHelper.getInstance().logout()
            }
            EasyHttp.clearCache()
            CaNIMCache.clear()
            CaPushUtils.getInstance().deletePush()
            CaNettyClient.newInstance().disConnect()
            // Only the default SPUtils file is cleared; the separate sp_login_uppwd file keeps its
            // flag.
            SPUtils.getInstance().clear()//清空缓存
            JVerificationInterface.clearPreLoginCache()
            // Splash is started before the other activities are finished, so the task is never
            // left without an activity.
            ActivityUtils.startActivity(CaSplashActivity::class.java)
            ActivityUtils.finishOtherActivities(CaSplashActivity::class.java)
        }
    }

    fun query_user_center() {
        if (CaPreferenceHelper.isLogin()) {
            // Errors are ignored; on success the profile is stored through the UserInfoBeanCa
            // overload of saveUserInfo.
            userInfoPresenter.query_user_center(object : SimpleCallBack<UserInfoBeanCa>() {
                override fun onError(e: ApiException?) {
                }

                override fun onSuccess(result: UserInfoBeanCa?) {
                    CaLoginUtils.saveUserInfo(result)
                }
            })
        }
    }

    /**
     * Writes each non-null profile field to the default SPUtils file; accountStatus falls back to
     * 1 when null.
     */
    fun saveUserInfo(result: UserInfoBeanCa?) {
        result?.apply {
            userId?.apply { SPUtils.getInstance().put("userId", userId!!) }
            nickname?.apply { SPUtils.getInstance().put("nickname", nickname) }
            avatar?.apply { SPUtils.getInstance().put("avatar", avatar) }
            userType?.apply { SPUtils.getInstance().put("userType", userType!!) }
            status?.apply { SPUtils.getInstance().put("online", status!!) }
            accountStatus?.apply { SPUtils.getInstance().put("accountStatus", accountStatus!!) } ?: apply { SPUtils.getInstance().put("accountStatus", 1) }
            // Rewrites "online", so it ends up as status, or as 1 when status is null.
            SPUtils.getInstance().put("online", status ?: 1)
        }
    }

    /**
     * Login-response version: nickName and portrait are saved under "nickname" and "avatar", plus
     * session; a null accountStatus stores 1, a null constellation stores 0 under sp_login_plot,
     * and a null status leaves "online" unchanged.
     */
    fun saveUserInfo(result: CaLoginBean?) {
        result?.apply {
            userId?.apply { SPUtils.getInstance().put("userId", userId!!) }
            session?.apply { SPUtils.getInstance().put("session", session) }
            nickName?.apply { SPUtils.getInstance().put("nickname", nickName) }
            portrait?.apply { SPUtils.getInstance().put("avatar", portrait) }
            userType?.apply { SPUtils.getInstance().put("userType", userType!!) }
            status?.apply { SPUtils.getInstance().put("online", status!!) }
            accountStatus?.apply { SPUtils.getInstance().put("accountStatus", accountStatus!!) } ?: apply { SPUtils.getInstance().put("accountStatus", 1) }
            constellation?.apply { SPUtils.getInstance().put("sp_login_plot", constellation!!) } ?: apply { SPUtils.getInstance().put("sp_login_plot", 0) }
        }
    }

    fun setAgreement(textView: TextView) {
        // The text reads "By logging in you agree to the User Agreement and the Privacy
        // Agreement", with each bracketed title clickable and opening its H5 page in
        // CaWebViewActivity.
        SpanUtils.with(textView).append("登录即表示您同意").append("《用户协议》")
                .setForegroundColor(ColorUtils.getColor(R.color.ca_agreement_txt_color))
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        CaWebViewActivity.startActivity("用户协议", CaBaseUrl.h5_yhxy)
                    }

                    // Keeps the link color and removes the default underline that ClickableSpan
                    // draws.
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = ColorUtils.getColor(R.color.ca_agreement_txt_color)
                        ds.isUnderlineText = false
                    }
                })
                .append("及")
                .append("《隐私协议》").setForegroundColor(ColorUtils.getColor(R.color.ca_agreement_txt_color))
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        CaWebViewActivity.startActivity("隐私协议", CaBaseUrl.h5_agreement)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = ColorUtils.getColor(R.color.ca_agreement_txt_color)
                        ds.isUnderlineText = false
                    }
                })
                .create()
        // A transparent highlight stops a colored background from flashing over a link when it is
        // tapped.
        textView.highlightColor = ColorUtils.getColor(android.R.color.transparent)
    }

    fun set_up_status() {
        // Logs out after the status call, whether it fails or succeeds.
        userInfoPresenter.set_status(4, object : SimpleCallBack<Any>() {
            override fun onError(e: ApiException?) {
                loginOut()
            }

            override fun onSuccess(result: Any?) {
                loginOut()
            }
        })
    }
}
