/*
 * Logs into the NetEase IM SDK and keeps the result in shared preferences. onImKitLogin checks the
 * account and numeric password, reports loginStart, hashes the password and hands off through
 * postDelayed to loginIm. query_yunxin_id repeats the login with the account and token stored by
 * an earlier success. On success the credentials are saved, notifications are configured and a
 * push alias is set, and each outcome reaches the LoginCallBack on the UI thread. The pending
 * request is kept in loginRequest so that abort, cancelRequest and logout can stop it.
 */
package com.mitara.pro_constellation.cahelper

import android.text.TextUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.faceunity.nama.utils.ThreadHelper
import com.netease.nimlib.sdk.AbortableFuture
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.StatusBarNotificationConfig
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.LoginInfo
import com.mitara.pro_constellation.cautils.CaPushUtils
import com.mitara.pro_constellation.chat_im.api.CaNimUIKit
import com.mitara.pro_constellation.chat_im.preference.CaImConfigPreferences
import com.mitara.pro_constellation.chat_im.preference.CaNIMCache

class CaIMLoingHelper {
    val TAG = "IMHelper"

    object Holder {
        val instance = CaIMLoingHelper()
    }

    companion object {
        @get:JvmName("instance")
        val instance = Holder.instance

        fun getInstance() = instance
    }

    /**
     * This class always posts these callbacks to the UI thread.
     */
    interface LoginCallBack {
        fun loginStart()
        fun loginFailed()
        fun loginSuc()
    }

    /**
     * Both the notification toggle and the status bar config come from preferences.
     */
    fun initNotificationConfig() {
        // 初始化消息提醒
        NIMClient.toggleNotification(CaImConfigPreferences.getNotificationToggle())

        // load 状态栏配置
        var statusBarNotificationConfig: StatusBarNotificationConfig? =
            CaImConfigPreferences.getStatusConfig()
        // If no config has been saved yet, the default from CaNIMCache is stored so that later
        // calls read it back.
        if (statusBarNotificationConfig == null) {
            statusBarNotificationConfig = CaNIMCache.getNotificationConfig()
            CaImConfigPreferences.setStatusConfig(statusBarNotificationConfig)
        }
        // 更新配置
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig)
    }

    /**
     * A null loginInfo reports failure and returns before assigning loginRequest, so any earlier
     * request handle stays in place.
     */
    private fun loginIm(loginInfo: LoginInfo?, callBack: LoginCallBack?) {
        loginRequest = if (loginInfo != null) {
            CaNimUIKit.login(
                loginInfo,
                object : RequestCallback<LoginInfo> {
                    override fun onSuccess(param: LoginInfo?) {
                        LogUtils.i(TAG, "login success")
                        // This flag is what CaPreferenceHelper.imIsLogin reads.
                        SPUtils.getInstance().put("im_login_suc", true)
                        // The saved token is the already hashed value, which lets query_yunxin_id
                        // log in again without the raw password.
                        CaPreferenceHelper.saveImInfo(loginInfo.account, loginInfo.token)
                        CaNIMCache.setAccount(loginInfo.account)
                        initNotificationConfig()
                        CaPushUtils.getInstance().jPushSetAlias()
                        ThreadHelper.getInstance().runOnUiThread { callBack?.loginSuc() }
                    }

                    override fun onFailed(code: Int) {
                        LogUtils.i(TAG, "login failed $code")
                        ThreadHelper.getInstance().runOnUiThread {
                            callBack?.loginFailed()
                            // The same toast is shown whatever the failure code is.
                            ToastUtils.showShort("帐号或密码错误")
                        }
                        SPUtils.getInstance().put("im_login_suc", false)
                    }

                    // Unlike onFailed, an exception shows no toast but still clears the login
                    // flag.
                    override fun onException(exception: Throwable) {
                        LogUtils.i(TAG, "exception")
                        SPUtils.getInstance().put("im_login_suc", false)
                        ThreadHelper.getInstance().runOnUiThread { callBack?.loginFailed() }
                    }
                },
            )
        } else {
            ThreadHelper.getInstance().runOnUiThread {
                callBack?.loginFailed()
            }
            return
        }

    }

    // 直接登录，不做延迟
    private fun postDelayed(
        loginInfo: LoginInfo?,
        callBack: LoginCallBack?
    ) {
        // Despite its name, postDelayed calls loginIm at once on the caller's thread.
        loginIm(
            loginInfo,
            callBack
        )
    }

    /**
     * Handle of the in-flight login, set only when loginInfo is non-null.
     */
    var loginRequest: AbortableFuture<LoginInfo>? = null

    fun abort() {
        loginRequest?.abort()
    }

    /**
     * cancelRequest removes this from the ThreadHelper work queue and clears it.
     */
    var runnable: Runnable? = null

    fun cancelRequest() {
        ThreadHelper.getInstance().removeWorkCallbacks(runnable)
        runnable = null
        loginRequest?.abort()
    }

    /**
     * The pending login is cancelled first so that it cannot complete after the SDK logout.
     */
    fun logout() {
        cancelRequest()
        NIMClient.getService(AuthService::class.java).logout()
        CaNimUIKit.logout()
    }

    fun onImKitLogin(
        account: String?,
        pwd: Long?,
        callBack: LoginCallBack?
    ) {
        // A password of 0 is treated the same as a missing one.
        if (TextUtils.isEmpty(account) || pwd == null || pwd == 0L) {
            ThreadHelper.getInstance().runOnUiThread {
                callBack?.loginFailed()
            }
            return
        }
        ThreadHelper.getInstance().runOnUiThread {
            callBack?.loginStart()
        }
        // For example, pwd 123 becomes the lowercase 32-character hex MD5 of the string "123".
        val md5Pwd = EncryptUtils.encryptMD5ToString(pwd.toString()).lowercase()
        postDelayed(LoginInfo(account, md5Pwd), callBack)
    }

    /**
     * If either stored value is empty, nothing happens and the callback is never called.
     */
    fun query_yunxin_id(callBack: LoginCallBack?) {
        val account = CaPreferenceHelper.imAccount()
        val token = CaPreferenceHelper.imPwd()
        if (!TextUtils.isEmpty(account) &&
            !TextUtils.isEmpty(token)
        ) {
            // Unlike onImKitLogin, this path does not report loginStart.
            postDelayed(LoginInfo(account, token), callBack)
        }
    }

}
