/*
 * Starts the app's SDKs in a fixed order when the process starts, and holds the call objects that
 * every call screen shares. onCreate first publishes the instance. It then sets up utilities, HTTP
 * with its base URL and header interceptor, and the IM kit and client, logging in with stored
 * credentials when both are present. After that come the verification SDK and location, and
 * finally the call socket connection. The engine thread, video manager and beauty renderer are
 * built on first access and then shared.
 */
package com.mitara.pro_constellation.cabase

import android.app.Application
import android.content.pm.ApplicationInfo
import cn.jiguang.verifysdk.api.JVerificationInterface
import com.blankj.utilcode.util.CaBusRegistry
import com.blankj.utilcode.util.Utils
import com.faceunity.nama.FURenderer
import com.mitara.pro_constellation.cahelper.CaPreferenceHelper
import com.mitara.pro_constellation.cahttp.CaBaseUrl
import com.mitara.pro_constellation.cahttp.CaCustomHeadersInterceptor
import com.mitara.pro_constellation.cautils.CaLocationUtils
import com.mitara.pro_constellation.cautils.CaLoginUtils
import com.mitara.pro_constellation.chat_im.CaNimSDKOptionConfig
import com.mitara.pro_constellation.chat_im.CaSessionHelper
import com.mitara.pro_constellation.chat_im.api.CaNimUIKit
import com.mitara.pro_constellation.framework.agora.processor.media.manager.CaVideoManager
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.auth.LoginInfo
import com.zhouyou.http.EasyHttp

class CaBaseApplication : Application() {

    /**
     * True when the build or manifest marks the app as debuggable.
     */
    val isDebug: Boolean
        get() = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    /**
     * One engine thread, video manager and beauty renderer for every call screen.
     */
    val workerThread: CaWorkerThread by lazy { CaWorkerThread(this) }
    val videoManager: CaVideoManager by lazy { CaVideoManager() }
    /**
     * Built with the application context on first access; Kotlin's lazy synchronizes that first
     * access, so only one renderer is created.
     */
    val fURenderer: FURenderer by lazy { FURenderer.Builder(this).build() }

    override fun onCreate() {
        super.onCreate()
        // Set before anything else, so code run by the initialisers below can already reach
        // getInstance.
        instance = this
        Utils.init(this)
        CaBusRegistry.registerAll()
        EasyHttp.init(this)
        EasyHttp.getInstance().setBaseUrl(CaBaseUrl.getBaseUrl()).addInterceptor(CaCustomHeadersInterceptor())
        CaNimUIKit.init(this)
        NIMClient.init(this, storedLoginInfo(), CaNimSDKOptionConfig.getSDKOptions(this))
        CaSessionHelper.init()
        JVerificationInterface.init(this)
        CaLocationUtils.newInstance().initLocation()
        // A stored login connects the call socket as a fresh login does.
        CaLoginUtils.joinAppLoginStartConnect()
    }

    private fun storedLoginInfo(): LoginInfo? {
        val account = CaPreferenceHelper.imAccount()
        val token = CaPreferenceHelper.imPwd()
        // Both values must be non-empty; if either is missing there is no stored login.
        return if (account.isEmpty() || token.isEmpty()) null else LoginInfo(account, token)
    }

    /**
     * Status-bar notifications of IM messages are off while a call is open.
     */
    fun updateStatusBarNotificationConfig(open: Boolean) {
        NIMClient.toggleNotification(open)
    }

    companion object {
        /**
         * The getter is renamed because its default name would clash on the JVM with getInstance
         * below; reading it before onCreate throws UninitializedPropertyAccessException.
         */
        @get:JvmName("instance")
        lateinit var instance: CaBaseApplication

        fun getInstance(): CaBaseApplication = instance
    }
}
